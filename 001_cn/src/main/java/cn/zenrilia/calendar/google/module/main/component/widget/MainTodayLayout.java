/*
 * Builds the "today" card: the Gregorian date, lunar and cyclical date text, a fortune summary, a
 * banner image, one calendar event or a history note for today, a headline and a wish badge. The
 * constructor inflates the views and then runs initDate, which fires several loaders. The Rx
 * loaders read storage or the network on the IO scheduler and write views on the main thread,
 * while TodayInfoApi results come back through a callback. Each loader also copies its text into
 * the shared shareInfo, which the share button hands to TodayShareActivity. The two sources that
 * write historyText (loadTodayInfo and updateEventView) each check the other's field, so the
 * result does not depend on which finishes first.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.support.StringUtils;
import app.core.log.Logger;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.bean.net.TodayInfoResult;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.TaskCallback;
import cn.zenrilia.calendar.google.common.util.ChineseNumerals;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.TodayShareActivity;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.api.TodayInfoApi;
import cn.zenrilia.calendar.google.api.InfoBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.settings.UserInfoSettingsActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.astro.wishing.WishingGardenMainActivity;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Custom LinearLayout that handles clicks for all its interactive children itself, telling them
 * apart by comparing the clicked view with the stored view fields.
 */
public class MainTodayLayout extends LinearLayout implements View.OnClickListener {
    public TextView backButton;
    public RelativeLayout wishLayout;
    public TextView headlineLabel;
    public TextView userInfoView;
    public TextView loginView;
    public TextView eventLabel;
    public TextView dateView;
    /**
     * Converts between Gregorian and lunar dates; shared by initDate, buildGanzhiText and the
     * lunar-birthday branch of loadFortuneData.
     */
    private CnNongLiManager lunarManager;


    private TextView guideText;

    private TextView guideKeywordText;
    private TextView headlineText;


    private TextView countText;


    private TextView nameText;

    private TextView subtitleText;
    private TextView adviceText;


    /**
     * Created by the field initializer so it exists before any loader writes to it; its fields are
     * filled piecemeal as each loader completes and it is sent whole with the share intent.
     */
    private InfoBean shareInfo = new InfoBean();
    public TextView shareButton;
    public RelativeLayout eventLayout;
    /**
     * Set through setBackListener; stays null until then, and the back click does nothing while it
     * is null.
     */
    private BackListener backListener;


    /**
     * Inflation constructor; delegates with a default style attribute of 0.
     */
    public MainTodayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTodayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be stored before initViews and initDate, because both resolve resources and strings
        // through this context.
        this.context = context;

        // The API object and the lunar manager must exist before initDate, which calls loaders
        // that use both.
        todayPresenter = new TodayInfoApi();
        lunarManager = new CnNongLiManager();
        // Views are bound before the date is set up, so every loader started from initDate finds
        // its target views non-null.
        initViews();
        initDate();

    }

    /**
     * Requests today's info and applies it to the history, guide, headline and wish sections;
     * called from updateLoginState.
     */
    private void loadTodayInfo() {
        // The result is delivered through the listener's onError method, whose tag argument
        // carries the TodayInfo object; onCancel is left empty.
        todayPresenter.loadTodayInfo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object tag) {
                // Stored even when null, so later clicks and updateEventView see the latest
                // result.
                TodayInfoResult.TodayInfo data = (TodayInfoResult.TodayInfo) tag;
                todayInfo = data;
                if (null != data) {
                    // History text is only written when no calendar event has been chosen; if
                    // updateEventView has already set selectedEvent, the event text is kept.
                    if (null == selectedEvent) {
                        eventLabel.setVisibility(View.GONE);
                        iconView.setImageResource(R.drawable.bg_light_gold);
                        if (null != todayInfo && null != todayInfo.today_history) {
                            historyText.setText(todayInfo.today_history.content);
                            shareInfo.date = todayInfo.today_history.content;
                        }
                    }

                    // Guide and headline sections are hidden when their part of the response is
                    // missing, so stale content from an earlier load is not left on screen.
                    if (data.today_guide != null) {
                        guideText.setText(data.today_guide.content);
                        guideKeywordText.setText(data.today_guide.keyword);
                        shareInfo.content = data.today_guide.keyword;
                        shareInfo.lunarDate = data.today_guide.content;
                        guideLayout.setVisibility(View.VISIBLE);
                    } else {
                        guideLayout.setVisibility(View.GONE);
                    }


                    // Both the headline wrapper and the headline object must be present; headline
                    // label and layout are shown or hidden together.
                    if (data.today_select != null && data.today_select.headline != null) {
                        headlineText.setText(data.today_select.headline.title);
                        headlineLayout.setVisibility(View.VISIBLE);
                        headlineLabel.setVisibility(View.VISIBLE);
                    } else {
                        headlineLayout.setVisibility(View.GONE);
                        headlineLabel.setVisibility(View.GONE);
                    }
                    // The badge is left unchanged when wish_info is missing; it starts GONE from
                    // initViews.
                    if (null != data.wish_info) {
                        praiseBadge.setVisibility(data.wish_info.new_praise ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onCancel(Object tag) {

            }
        });

    }

    // 末尾的 suffix 着色并加下划线
    private SpannableStringBuilder highlightSuffix(String original, String suffix) {
        // Returns an empty builder for a blank original, and the unstyled original for a blank
        // suffix. Otherwise colours and underlines the last suffix.length() characters: original
        // "abcxy" with suffix "xy" gets spans over positions 3 to 5. The caller appends the suffix
        // to the original, so the suffix is always the tail.
        if (StringUtils.isBlank(original)) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(original);

        if (StringUtils.isBlank(suffix)) {
            return spannableStringBuilder;
        }

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the suffix from taking on
        // the styling.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.fortune_gold)), original.length() - suffix.length(), original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), original.length() - suffix.length(), original.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;

    }

    /**
     * Runs loadFortuneData on the IO scheduler and fills the fortune views on the main thread; the
     * unchecked warning comes from the raw Subscriber parameter of loadFortuneData.
     */
    @SuppressWarnings("unchecked")
    private void loadFortuneInfo() {
        // loadFortuneData always emits a response with user and info filled, but the null checks
        // here still guard the inner fields.
        Observable.<FortuneResponse>create(this::loadFortuneData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskCallback<FortuneResponse>() {
            @Override
            public void onNext(FortuneResponse fortuneResponse) {
                if (null != fortuneResponse) {
                    if (fortuneResponse.user != null) {
                        // The score is shown as plain digits, for example 80 for the default
                        // response.
                        countText.setText(String.valueOf(fortuneResponse.user.score));
                        shareInfo.weekday = String.valueOf(fortuneResponse.user.score);
                    }
                    if (null != fortuneResponse.info) {
                        if (null != fortuneResponse.info.luckyAdvices) {
                            String whole = context.getString(R.string.fortune_today_ci);
                            // The localized suffix string is appended to the advice text and then
                            // passed again as the suffix, so only that appended tail is
                            // highlighted.
                            dateView.setText(highlightSuffix(fortuneResponse.info.luckyAdvices.all + whole, whole));
                            shareInfo.summary = fortuneResponse.info.luckyAdvices.all;
                        }
                        // Only the first lucky number is shown and shared; the rest of the list is
                        // ignored.
                        if (null != fortuneResponse.info.luckyNumbers && !fortuneResponse.info.luckyNumbers.isEmpty()) {
                            adviceText.setText(fortuneResponse.info.luckyNumbers.get(0));
                            shareInfo.iconUrl = fortuneResponse.info.luckyNumbers.get(0);
                        }
                        // Colour and description are set even when null, which clears the views.
                        nameText.setText(fortuneResponse.info.luckyColor);
                        subtitleText.setText(fortuneResponse.info.description);
                        shareInfo.linkUrl = fortuneResponse.info.luckyColor;
                        shareInfo.imageUrl = fortuneResponse.info.description;
                    }


                }
            }
        });
    }

    /**
     * Looks up a banner ad off the main thread and loads its icon into photoView when one is
     * found.
     */
    @SuppressWarnings("unchecked")
    private void loadBanner() {
        // loadPopupAd emits at most one bean; if it emits none, onNext never runs and photoView is
        // left as it is.
        Observable.<AdDexBean>create(this::loadPopupAd).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskCallback<AdDexBean>() {
            @Override
            public void onNext(AdDexBean adDexBean) {
                if (null != adDexBean) {
                    // The drawable is passed as the fallback image for the loader.
                    photoView.loadUrl(adDexBean.iconUrl, R.drawable.default_head_new);
                    shareInfo.title = adDexBean.iconUrl;
                }
            }
        });
    }

    /**
     * Runs synchronously on the calling thread and needs year, month and day set by initDate
     * first.
     */
    private void updateLunarDate() {
        // The trailing true is passed through to ReminderUtils.getDateDisplayDefault; the
        // displayed text is then read back so shareInfo holds exactly what is shown.
        almanacLabel.setText(ReminderUtils.getDateDisplayDefault(year, month, day, true));
        shareInfo.tag = almanacLabel.getText().toString();
    }

    /**
     * Fills the cyclical-date text asynchronously and the Chinese-numeral Gregorian date
     * synchronously.
     */
    @SuppressWarnings("unchecked")
    private void updateAlmanacInfo() {
        // buildGanzhiText repeats the lunar conversion off the main thread and emits one
        // StringBuilder.
        Observable.<StringBuilder>create(this::buildGanzhiText).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskCallback<StringBuilder>() {
            @Override
            public void onNext(StringBuilder builder) {
                if (null != builder) {
                    ganzhiText.setText(builder.toString());
                    shareInfo.extra = builder.toString();
                }
            }
        });

        // Each numeric part is converted to Chinese numerals and followed by its localized year,
        // month or day unit string.
        String solarText = ChineseNumerals.toChineseYear(year) + context.getString(R.string.oper_year) + ChineseNumerals.toChineseMonth(month) + context.getString(R.string.oper_month) + ChineseNumerals.toChineseNumber(day) + context.getString(R.string.oper_date);
        almanacText.setText(solarText);
        shareInfo.remark = solarText;


    }

    /**
     * Callback for the back button; onBack is invoked only when a listener has been set.
     */
    public interface BackListener {
        void onBack();
    }

    private Context context;
    /**
     * Gregorian date of today with a 1-based month, set once in initDate and not refreshed when
     * the date changes.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Lunar date parts taken from indices 0 to 2 of calGongliToNongli; used with the Gregorian
     * date to query today's events.
     */
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;

    private ETNetworkImageView photoView;
    private TextView almanacLabel;
    private TextView ganzhiText;
    private TextView almanacText;
    private TextView historyText;
    public RelativeLayout headlineLayout;
    public RelativeLayout guideLayout;
    private View praiseBadge;
    private ImageView iconView;
    private TodayInfoApi todayPresenter;
    /**
     * Event chosen by updateEventView; when non-null it takes over the history line and the event
     * click. Cleared on logout by updateLoginState.
     */
    private EcalendarTableDataBean selectedEvent;
    /**
     * Last result from loadTodayInfo, possibly null; read by onClick and by the null branch of
     * updateEventView.
     */
    private TodayInfoResult.TodayInfo todayInfo;

    /**
     * Inflates the layout into this view, binds the children, styles the badge and back button,
     * and routes their clicks to onClick.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById can find them.
        inflater.inflate(R.layout.main_today_layout, this, true);

        backButton = (TextView) findViewById(R.id.back_button);
        photoView = (ETNetworkImageView) findViewById(R.id.photo_view);
        loginView = (TextView) findViewById(R.id.user_info_view);
        almanacLabel = (TextView) findViewById(R.id.almanac_label);
        ganzhiText = (TextView) findViewById(R.id.ganzhi_text);
        almanacText = (TextView) findViewById(R.id.almanac_text);
        historyText = (TextView) findViewById(R.id.history_text);
        guideText = (TextView) findViewById(R.id.guide_text);
        guideKeywordText = (TextView) findViewById(R.id.guide_keyword_text);
        headlineText = (TextView) findViewById(R.id.headline_text);
        wishLayout = (RelativeLayout) findViewById(R.id.landing_wish_rl);
        headlineLabel = (TextView) findViewById(R.id.headline_label);
        userInfoView = (TextView) findViewById(R.id.userInfoView);
        countText = (TextView) findViewById(R.id.count);
        dateView = (TextView) findViewById(R.id.date);
        nameText = (TextView) findViewById(R.id.name);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        adviceText = (TextView) findViewById(R.id.advice_text);
        iconView = (ImageView) findViewById(R.id.icon_view);
        eventLabel = (TextView) findViewById(R.id.event_label);
        shareButton = (TextView) findViewById(R.id.share_button);
        eventLayout = (RelativeLayout) findViewById(R.id.event_layout);
        headlineLayout = (RelativeLayout) findViewById(R.id.headline_layout);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        praiseBadge = findViewById(R.id.praise_badge);
        // The badge starts hidden and becomes visible only when a today-info result reports
        // new_praise.
        praiseBadge.setVisibility(View.GONE);
        // ViewUtils.setRoundBackground is given the badge and a corner size read from resources.
        ViewUtils.setRoundBackground(praiseBadge, context.getResources().getDimensionPixelSize(R.dimen.dimen_17_dp));

        //设置返回按钮背景选择器
        int dimen = context.getResources().getDimensionPixelSize(R.dimen.landing_dialog_corner);
        // The same colour is passed for both colour arguments of setRoundBackground.
        ViewUtils.setRoundBackground(backButton, dimen, ContextCompat.getColor(context, R.color.main_blue), ContextCompat.getColor(context, R.color.main_blue));

        backButton.setOnClickListener(this);
        headlineLabel.setOnClickListener(this);
        headlineLayout.setOnClickListener(this);
        wishLayout.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        eventLabel.setOnClickListener(this);
        eventLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    /**
     * Sets today's Gregorian and lunar date, then starts every loader; the date must be set first
     * because each loader reads these fields.
     */
    private void initDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January (0) becomes 1 here, matching the 1-based
            // months used by the lunar manager and database query.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);

            // Only the first three entries are kept as the lunar year, month and day;
            // buildGanzhiText reads further entries from its own call.
            long[] lunarArray = lunarManager.calGongliToNongli(year, month, day);
            lunarYear = (int) lunarArray[0];
            lunarMonth = (int) lunarArray[1];
            lunarDay = (int) lunarArray[2];

            // Any exception from a step is logged and the steps after it are skipped, so a failure
            // in one step can leave later sections empty.
            updateLoginState();
            loadBanner();
            updateLunarDate();
            updateAlmanacInfo();
            loadFortuneInfo();
            updateEventView();
        } catch (Exception ex) {
            Logger.d(ex.getMessage());
        }
    }

    /**
     * Produces one FortuneResponse for loadFortuneFortune's subscriber, trying in turn the
     * repository's almanac fortune, a fetch built from the saved user profile, and a built-in
     * default.
     */
    private void loadFortuneData(Subscriber callback) {
        FortuneRepository repository = new FortuneRepository(context);
        // Passes false to getAlmanacFortune; the profile-based fetch runs only if this returns
        // null.
        FortuneResponse response = repository.getAlmanacFortune(false);

        // The profile fetch needs saved profile JSON; with a blank JSON the code falls through to
        // the defaults below.
        if (response == null) {
            FortuneUserBean bean = new FortuneUserBean();
            // The profile is read from app settings through the application context, not the view
            // context.
            String json = AppSettings.getInstance(ApplicationManager.appContext).getFortuneUserJson();
            if (!StringUtils.isBlank(json)) {
                bean.json2Bean(json);
                int year = 0, month = 0, day = 0;
                // The birth date is parsed only when the name, sex, calendar type and birth date
                // are all set; otherwise year, month and day stay 0.
                if (!StringUtils.isBlank(bean.name) && bean.sex != -1 && bean.normal != -1 && !StringUtils.isBlank(bean.birthDate)) {
                    int[] ymd = ViewUtils.parseDate(bean.birthDate);
                    if (ymd != null) {
                        year = ymd[0];
                        month = ymd[1];
                        day = ymd[2];
                    }
                }
                Hashtable<String, String> params = new Hashtable<>();
                params.put("name", bean.name);
                params.put("gender", bean.sex + "");
                // A normal value of 1 sends the stored birth date as is; any other value treats it
                // as lunar and converts it to Gregorian first.
                if (bean.normal == 1) {
                    params.put("birthDate", bean.birthDate);
                } else {
                    // The false argument is passed through to nongliToGongli; the returned year is
                    // concatenated with month and day, each run through StringUtils.padTwo.
                    long[] result = lunarManager.nongliToGongli(year, month, day, false);
                    params.put("birthDate", result[0] + StringUtils.padTwo((int) result[1]) + StringUtils.padTwo((int) result[2]));
                }
                // An empty birth time, or the value "-1", is sent as "0000".
                if (!TextUtils.isEmpty(bean.birthTime) && !TextUtils.equals(bean.birthTime, "-1")) {
                    params.put("birthTime", bean.birthTime);
                } else {
                    params.put("birthTime", "0000");
                }
                // May still return null, in which case the full default below is used.
                response = repository.fetchFortune(params);
            }
        }

        // With no response at all, a complete default with a score of 80 and localized test
        // strings is built, so the subscriber always gets a non-null value.
        if (response == null) {
            response = new FortuneResponse();

            response.user = new FortuneResponse.UserFortune();
            response.user.score = 80;

            response.info = new FortuneResponse.FortuneDetail();
            response.info.luckyAdvices = new FortuneResponse.FortuneDetail.LuckyAdvice();
            response.info.luckyAdvices.all = context.getString(R.string.fortune_test_wealth_position);
            response.info.luckyColor = context.getString(R.string.fortune_test_lucky_color);
            response.info.luckyNumbers = new ArrayList<>();
            response.info.luckyNumbers.add(context.getString(R.string.fortune_test_lucky_number));
            response.info.description = context.getString(R.string.fortune_test_description);
        } else {
            if (response.user == null) {
                response.user = new FortuneResponse.UserFortune();
                response.user.score = 80;
            }
            if (response.info == null) {
                response.info = new FortuneResponse.FortuneDetail();

                response.info.luckyAdvices = new FortuneResponse.FortuneDetail.LuckyAdvice();
                response.info.luckyAdvices.all = context.getString(R.string.fortune_test_wealth_position);
                response.info.luckyColor = context.getString(R.string.fortune_test_lucky_color);
                response.info.luckyNumbers = new ArrayList<>();
                response.info.luckyNumbers.add(context.getString(R.string.fortune_test_lucky_number));
                response.info.description = context.getString(R.string.fortune_test_description);
            }
        }

        callback.onNext(response);
    }

    /**
     * Finds the first ad in the list whose time window covers the current moment and that is
     * enabled, and emits it.
     */
    private void loadPopupAd(Subscriber callback) {
        PeacockManager manager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        // Reads the stored ad JSON for slot 28 with key "drop_screen" from the manager bound to
        // the exit-page directory and parses it into an item list.
        AdItemList adItemList = AdItemList.parseAdList(manager.getCommonADJSONData(context, 28, "drop_screen", false), AppSettings.getInstance(ApplicationManager.appContext));
        long now = System.currentTimeMillis();
        // Items are checked in list order; the loop stops at the first match, so at most one bean
        // is emitted.
        for (int i = 0; i < adItemList.items.size(); i++) {
            AdDexBean bean = adItemList.items.get(i);
            // Both window ends are inclusive: an item with startTime equal to now is accepted.
            if (bean.startTime <= now && bean.endTime >= now) {
                if (bean.isEnabled()) {
                    callback.onNext(bean);
                    break;
                }
            }
        }
    }

    /**
     * Builds the cyclical year, month and day text, then the separator string and the animal-year
     * text, and emits it.
     */
    private void buildGanzhiText(Subscriber callback) {
        StringBuilder ganzhiBuilder = new StringBuilder();
        // Entries 3 to 5 of the array go to cyclicalm for year, month and day; entry 0 goes to
        // AnimalsYear.
        long[] lunarArray = lunarManager.calGongliToNongli(year, month, day);
        ganzhiBuilder.append(lunarManager.cyclicalm((int) lunarArray[3]));
        ganzhiBuilder.append(context.getString(R.string.oper_year));
        ganzhiBuilder.append(lunarManager.cyclicalm((int) lunarArray[4]));
        ganzhiBuilder.append(context.getString(R.string.oper_month));
        ganzhiBuilder.append(lunarManager.cyclicalm((int) lunarArray[5]));
        ganzhiBuilder.append(context.getString(R.string.oper_date));
        ganzhiBuilder.append(context.getString(R.string.order_pair));
        ganzhiBuilder.append(lunarManager.AnimalsYear((int) lunarArray[0]));
        // Always emits a builder; the subscriber only checks it for null.
        callback.onNext(ganzhiBuilder);
    }

    /**
     * Chooses the single event shown on the card, or null when there are no events today.
     */
    private void loadSelectedEvent(Subscriber callback) {
        List<EcalendarTableDataBean> list = getUgcDataList();
        List<EcalendarTableDataBean> filteredList = new ArrayList<>();
        // Events with lineType 3, subCatId 8001, or lineType 5 with any subCatId other than 5001
        // are preferred over the rest.
        for (EcalendarTableDataBean dataBean : list) {
            if (dataBean.lineType == 3
                    || dataBean.subCatId == 8001
                    || (dataBean.lineType == 5 && dataBean.subCatId != 5001)) {
                filteredList.add(dataBean);
            }
        }
        // Within the chosen group the last element after the descending sort is taken, that is the
        // smallest time. For times 100, 300 and 200 the sort gives 300, 200, 100 and 100 is
        // picked.
        if (!filteredList.isEmpty()) {
            sortEvents(filteredList);
            callback.onNext(filteredList.get(filteredList.size() - 1));
        } else {
            // With no preferred event, the same earliest-time rule is applied to the whole list;
            // an empty list emits null so the subscriber falls back to today's history text.
            sortEvents(list);
            if (null != list && !list.isEmpty()) {
                callback.onNext(list.get(list.size() - 1));
            } else {
                callback.onNext(null);
            }
        }
    }

    /**
     * Sorts in place by time, largest first, and returns the same list; null or empty input is
     * returned untouched.
     */
    private List<EcalendarTableDataBean> sortEvents(List<EcalendarTableDataBean> events) {
        if (null != events && !events.isEmpty()) {
            // Returns 1 when lhs is earlier, which places later times first.
            Collections.sort(events, (lhs, rhs) -> lhs.time < rhs.time ? 1 : -1);
        }
        return events;
    }

    /**
     * Reads today's events from the local database into beans, skipping some types while a lock
     * pattern is set and the app is on its first run.
     */
    private List<EcalendarTableDataBean> getUgcDataList() {
        ApplicationManager app = ApplicationManager.getInstance();
        // Both conditions must hold for the filter below to apply.
        boolean shouldFilterFirstRunAd = app.getLockScreenHelper().isPatternSet() && app.firstRun;
        final List<EcalendarTableDataBean> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query receives both the Gregorian and the lunar date, so events stored against
            // either calendar can match.
            cursor = CalendarDatabase.getInstance(ApplicationManager.appContext).getEventsOnDate(year, month, day, lunarYear, lunarMonth, lunarDay);

            if (null != cursor) {
                // Rows are read by fixed column index; changing the query's column order would mix
                // up these fields.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        EcalendarTableDataBean bean;
                        // lineType and subCatId are read before the bean exists because they
                        // decide which bean subclass is created.
                        int lineType = cursor.getInt(5);
                        int subCatId = cursor.getInt(28);
                        // When filtering is active, rows with subCatId 8002 or lineType 1 or 10
                        // are skipped; otherwise every row is kept.
                        if (!shouldFilterFirstRunAd || (8002 != subCatId && 1 != lineType && 10 != lineType)) {
                            // The bean class depends on the type pair, which is what makes the
                            // record-bean cast below valid for lineType 1 and 8.
                            bean = RepeatCalculator.createBeanByType(lineType, subCatId);
                            bean.subCatId = subCatId;

                            bean.eventId = cursor.getInt(0);

                            bean.flag = cursor.getInt(2);
                            bean.lineType = cursor.getInt(5);
                            bean.title = cursor.getString(6);
                            // A blank title is replaced by the category name for the sub-category.
                            if (TextUtils.isEmpty(bean.title.trim())) {
                                bean.title = ViewUtils.getCategoryName(ApplicationManager.appContext, bean.subCatId);
                            }
                            bean.location = cursor.getString(6);
                            bean.note = cursor.getString(7);
                            bean.calendarType = cursor.getInt(11);
                            bean.startYear = cursor.getInt(12);
                            bean.startMonth = cursor.getInt(13);
                            bean.startDay = cursor.getInt(14);
                            bean.startHour = cursor.getInt(15);
                            bean.startMinute = cursor.getInt(16);
                            bean.notifyYear = cursor.getInt(17);
                            bean.notifyMonth = cursor.getInt(18);
                            bean.notifyDay = cursor.getInt(19);
                            bean.notifyHour = cursor.getInt(20);
                            bean.notifyMinute = cursor.getInt(21);
                            bean.data = cursor.getString(25);
                            bean.otherData = cursor.getString(26);
                            bean.time = cursor.getLong(27);

                            // These line types are cast to EcalendarTableDataRecordBean and
                            // prepare their short display text before use.
                            if (lineType == 1 || lineType == 8) {
                                EcalendarTableDataRecordBean recordBean = (EcalendarTableDataRecordBean) bean;
                                recordBean.prepareShortDisplayText();
                            }
                            // The raw data string is also stored as the bean's tag.
                            bean.setTag(bean.data);
                            dataList.add(bean);
                        }
                    } while (cursor.moveToNext());
                }

                // The cursor is closed after the loop; if a row throws, the catch block closes it
                // instead and the rows read so far are still returned.
                cursor.close();
            }
        } catch (Exception ex) {
            Logger.d(ex.getMessage());
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Updates the login text and reloads today's info; also called from outside to refresh after a
     * login change.
     */
    public void updateLoginState() {
        if (SinaLoginChecker.isLoggedIn(context)) {
            loginView.setText(R.string.landing_personal_center);
        } else {
            // Clearing the chosen event on logout lets the coming today-info result write its
            // history text in place of the event.
            selectedEvent = null;
            loginView.setText(R.string.landing_login);
        }

        // Reloads in both the logged-in and logged-out branches.
        loadTodayInfo();
    }

    /**
     * Requests today's info again but only updates the praise badge, leaving todayInfo and the
     * other sections untouched.
     */
    public void refreshWishBadge() {
        todayPresenter.loadTodayInfo(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object tag) {
                TodayInfoResult.TodayInfo data = (TodayInfoResult.TodayInfo) tag;
                if (null != data) {
                    if (null != data.wish_info) {
                        praiseBadge.setVisibility(data.wish_info.new_praise ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onCancel(Object tag) {

            }
        });

    }

    /**
     * Only calls cancelTodayInfo on the API object; no data is reloaded here.
     */
    public void refresh() {
        todayPresenter.cancelTodayInfo();
    }

    /**
     * Loads the chosen event off the main thread and shows it, or shows today's history text when
     * there is none.
     */
    @SuppressWarnings("unchecked")
    public void updateEventView() {

        // loadSelectedEvent always emits exactly once, possibly null, so one of the two branches
        // below always runs.
        Observable.<EcalendarTableDataBean>create(this::loadSelectedEvent).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskCallback<EcalendarTableDataBean>() {
            @Override
            public void onNext(EcalendarTableDataBean bean) {
                if (bean != null) {
                    selectedEvent = bean;
                    eventLabel.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.bg_light_red);
                    String name = null;
                    // For lineType 1 the note is shown when present, else the title; lineType 10
                    // uses the title or a default string. These two use the birth-style template,
                    // other types use the plain history template, each with the start year and the
                    // chosen name.
                    if (bean.lineType == 1) {
                        if (StringUtils.isBlank(bean.note)) {
                            name = bean.title;
                        } else {
                            name = bean.note;
                        }
                        historyText.setText(context.getString(R.string.today_info_history_birth, String.valueOf(bean.startYear), name));
                    } else if (bean.lineType == 10) {
                        if (StringUtils.isBlank(bean.title)) {
                            name = context.getString(R.string.recall_title_default);
                        } else {
                            name = bean.title;
                        }
                        historyText.setText(context.getString(R.string.today_info_history_birth, String.valueOf(bean.startYear), name));
                    } else {
                        name = bean.title;
                        historyText.setText(context.getString(R.string.today_info_history, String.valueOf(bean.startYear), name));
                    }
                    shareInfo.subtitle = name;
                } else {
                    // Only writes the history text once todayInfo has arrived; if it arrives
                    // later, loadTodayInfo writes it because selectedEvent is still null.
                    if (null != todayInfo) {
                        eventLabel.setVisibility(View.GONE);
                        iconView.setImageResource(R.drawable.bg_light_gold);
                        if (null != todayInfo && null != todayInfo.today_history) {
                            historyText.setText(todayInfo.today_history.content);
                            shareInfo.date = todayInfo.today_history.content;
                        }
                    }
                }
            }
        });

    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; most branches log a click
     * event with a fixed code after acting.
     */
    @Override
    public void onClick(View v) {
        // Only hands off to the listener; the layout does nothing else on back.
        if (v == backButton) {
            if (null != backListener) {
                backListener.onBack();
            }
        } else if (v == headlineLabel || v == headlineLayout) {
            // Opens the headline post only when today's info and its headline are loaded;
            // otherwise the click is ignored.
            if (null != todayInfo && null != todayInfo.today_select) {
                TodayInfoResult.TodaySelectBean.HeadLine headline = todayInfo.today_select.headline;
                if (null != headline) {
                    Intent intent = new Intent(context, LifeDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tid", headline.post_id + "");
                    intent.putExtra("title", headline.title);
                    intent.putExtra("isPlayVideo", headline.isVideo);
                    intent.putExtra("rcmd_tag_type", headline.rcmd_tag_type);
                    intent.putExtra("contact_scheme", headline.contact_scheme != null ? headline.contact_scheme : "");
                    // hasAdded is sent only when nativeId is positive, and isFromFunnyCard only
                    // when lineType is 18; the other extras are always sent.
                    if (headline.nativeId > 0) {
                        intent.putExtra("hasAdded", true);
                    }
                    intent.putExtra("coll_id", headline.coll_id);
                    if (headline.lineType == 18) {
                        intent.putExtra("isFromFunnyCard", true);
                    }
                    intent.putExtra("extra_from", "other");
                    context.startActivity(intent);
                    AdEventLogger.logEventDetailed("click", -5L, 53, 0, "", "");
                }
            }
        } else if (v == wishLayout) {
            // Started for a result with request code 0x101, which requires the context to be an
            // EFragmentActivity.
            Intent intent = new Intent(context, WishingGardenMainActivity.class);
            ((EFragmentActivity) context).startActivityForResult(intent, 0x101);
            AdEventLogger.logEventDetailed("click", -7L, 53, 0, "", "");
        } else if (v == userInfoView) {
            // Opens the user settings screen when logged in, the login screen otherwise; the click
            // is logged either way.
            if (SinaLoginChecker.isLoggedIn(context)) {
                Intent intent = new Intent(context, UserInfoSettingsActivity.class);
                intent.putExtra("fromType", 1);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginTransActivity.class);
                context.startActivity(intent);
            }
            AdEventLogger.logEventDetailed("click", -3L, 53, 0, "", "");
        } else if (v == loginView) {
            // When logged in, this view does nothing on click.
            if (!SinaLoginChecker.isLoggedIn(context)) {
                Intent intent = new Intent(context, LoginTransActivity.class);
                context.startActivity(intent);
                AdEventLogger.logEventDetailed("click", -6L, 53, 0, "", "");
            }
        } else if (v == dateView) {
            Intent intent = new Intent();
            ViewUtils.startMainActivity(context, intent, true);
            AdEventLogger.logEventDetailed("click", -4L, 53, 0, "", "");
        } else if (v == eventLabel || v == eventLayout) {
            // Shows the chosen calendar event's detail; without one, opens today's history page if
            // its URL is not blank.
            if (null != selectedEvent) {
                CalendarItemActions itemActions = new CalendarItemActions((EFragmentActivity) context);
                itemActions.showDetail(selectedEvent);
                AdEventLogger.logEventDetailed("click", -9L, 53, 0, "", "");
            } else {
                // The web view is opened with collecting disabled and the share button hidden.
                if (null != todayInfo && null != todayInfo.today_history && !StringUtils.isBlank(todayInfo.today_history.url)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webUrl", todayInfo.today_history.url);
                    intent.putExtra("canCollect", false);
                    intent.putExtra("isNeedHideShareBtn", true);
                    context.startActivity(intent);
                    AdEventLogger.logEventDetailed("click", -8L, 53, 0, "", "");
                }
            }
        } else if (v == shareButton) {
            // Sends whatever shareInfo holds at click time, so sections still loading are missing
            // from the share screen.
            if (shareInfo != null) {
                // The context is also cast to Activity to set the transition animation right after
                // starting the share screen.
                Intent intent = new Intent(context, TodayShareActivity.class);
                intent.putExtra("today_info", shareInfo);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fade_del, R.anim.activity_anim_alpha_static);
                AdEventLogger.logEventDetailed("click", -2L, 53, 0, "", "");
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the back click into a no-op.
     */
    public void setBackListener(BackListener listener) {
        backListener = listener;
    }


}
