/*
 * Builds and runs a horoscope card for one of twelve signs, with five period tabs: today,
 * tomorrow, week, month and year. The constructor inflates the layout and picks the sign index
 * from a passed position, a saved value or today's date. It then finds the views and selects the
 * first tab. Each tab choice sends a fetch to a background thread, which reads a per-tab cache or
 * calls FortuneApi and hands the result to a main-thread Handler. The Handler binds the result
 * only if the tab and sign still match the current selection. An ad row is loaded the same way,
 * through the same Handler. Picker, share, calendar-card and click handling all read the shared
 * fields selectedIndex, selectedTab, currentRange and astroBean.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.support.StringUtils;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.AstroBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardStarBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.core.fortune.xm.model.AngleRange;
import cn.zenrilia.calendar.google.data.FortuneApi;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.HuangLiPoffAdView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One instance owns one inflated view tree, which the host gets from getRootView. Background work
 * never touches views; it only posts messages to uiHandler.
 */
public class AstroCardView implements OnClickListener {
    private Activity mContext;
    private Dialog progressDialog;
    /**
     * Last bean bound or dropped by message 4. It is null before the first load finishes and after
     * a failed load, and share and buildCalendarCard check for that.
     */
    private AstroBean astroBean;
    /**
     * Entry type 3 makes the sign icon unclickable and hides the close icon. Types 1, 2 and 4
     * choose the event position in selectAstro.
     */
    private int entryType;
    /**
     * Width of one of the five tab slots in pixels. It is set in initViews and used to place the
     * tab indicator.
     */
    private int itemWidth;

    private View rootView;
    private ViewFlipper astroFlipper;
    private ViewFlipper dateFlipper;
    private ImageView imageIcon1;
    private ImageView imageIcon2;
    private ImageView imageIcon3;
    private ImageView imageIcon4;
    private ImageView adCloseIcon;
    private AstroMeteorView meteorView;// 流星动画

    private TextView tabToday;
    private TextView tabDay;
    private TextView tabWeek;
    private TextView tabMonth;
    private TextView tabYear;

    private TextView textDetail1;
    private TextView textDetail2;
    private TextView textDetail3;
    private TextView textDetail4;
    private TextView textDetail5;
    private TextView textDetail6;
    private TextView textDetail7;
    private TextView textDetail8;
    private TextView textDetail9;

    private TextView textScore; // 总运势分数

    private RatingBar ratingOne; // 运势星级
    private RatingBar ratingTwo;
    private RatingBar ratingThree;
    private RatingBar ratingFour;

    private LinearLayout layoutDetail1; // 运势明细
    private LinearLayout layoutDetail2;
    private LinearLayout layoutDetail3;
    private LinearLayout layoutDetail4;
    private LinearLayout layoutDetail5;
    private LinearLayout adRow; // 信息流广告图片
    private PeacockManager peacockManager;
    private AdItemList adList;
    private RelativeLayout.LayoutParams adLayoutParams;
    private ImageView adImageView;

    private ShareDialog shareDialog;

    /**
     * Index into astroNames, astroSlugs, astroDisplayNames and the four icon arrays. It must be 0
     * to 11 before selectTab or bindAstroInfo runs, because those index the arrays directly.
     */
    private int selectedIndex = -1;        // 选中标记
    private int todayMonth;        //今天所处月
    private int todayDay;        //今天所处日

    /**
     * Both dates are formatted once, in the constructor, as yyyyMMdd, and they are passed
     * unchanged to every later fetch.
     */
    private String todayDate = "";  //'今日'
    private String tomorrowDate = "";  // '明日'
    private String[] astroNames; // 12星座名称
    private String[] astroSlugs;
    /**
     * bindAstroInfo indexes this and the next three arrays with selectedIndex, the same index used
     * for astroSlugs, so each array lists the signs in the same order.
     */
    private int[] iconRes1 = new int[]{
            R.drawable.ic_fortune_overall_aries, R.drawable.ic_fortune_overall_taurus, R.drawable.ic_fortune_overall_gemini,
            R.drawable.ic_fortune_overall_cancer, R.drawable.ic_fortune_overall_leo, R.drawable.ic_fortune_overall_virgo,
            R.drawable.ic_fortune_overall_libra, R.drawable.ic_fortune_overall_scorpio, R.drawable.ic_fortune_overall_sagittarius,
            R.drawable.ic_fortune_overall_capricorn, R.drawable.ic_fortune_overall_aquarius, R.drawable.ic_fortune_overall_pisces
    };
    private int[] iconRes2 = new int[]{
            R.drawable.tab_icon_aries2, R.drawable.tab_icon_taurus2, R.drawable.tab_icon_gemini2,
            R.drawable.tab_icon_cancer2, R.drawable.tab_icon_leo2, R.drawable.tab_icon_virgo2,
            R.drawable.tab_icon_libra2, R.drawable.tab_icon_scorpio2, R.drawable.tab_icon_sagittarius2,
            R.drawable.tab_icon_capricorn2, R.drawable.tab_icon_aquarius2, R.drawable.tab_icon_pisces2
    };
    private int[] iconRes3 = new int[]{
            R.drawable.tab_icon_aries3, R.drawable.tab_icon_taurus3, R.drawable.tab_icon_gemini3,
            R.drawable.tab_icon_cancer3, R.drawable.tab_icon_leo3, R.drawable.tab_icon_virgo3,
            R.drawable.tab_icon_libra3, R.drawable.tab_icon_scorpio3, R.drawable.tab_icon_sagittarius3,
            R.drawable.tab_icon_capricorn3, R.drawable.tab_icon_aquarius3, R.drawable.tab_icon_pisces3
    };
    private int[] iconRes4 = new int[]{
            R.drawable.tab_icon_aries4, R.drawable.tab_icon_taurus4, R.drawable.tab_icon_gemini4,
            R.drawable.tab_icon_cancer4, R.drawable.tab_icon_leo4, R.drawable.tab_icon_virgo4,
            R.drawable.tab_icon_libra4, R.drawable.tab_icon_scorpio4, R.drawable.tab_icon_sagittarius4,
            R.drawable.tab_icon_capricorn4, R.drawable.tab_icon_aquarius4, R.drawable.tab_icon_pisces4
    };

    // 0:今日 1:明日 2:本周 3:本月 4:本年
    private int selectedTab = -1;

    /**
     * Read once from ApplicationManager.isInitialized. It decides whether the back button only
     * finishes the activity or first starts ECalendar.
     */
    private boolean isLoggedIn = false;

    private String[] astroDisplayNames;

    private HuangLiPoffAdView adView;
    private LinearLayout adContainer;

    private IconPickerDialog pickerDialog;

    private LinearLayout dayLayout;  // day
    private LinearLayout monthLayout; // month
    private LinearLayout yearLayout; // year
    // day
    private TextView todayLabel;
    private TextView dayLabel;
    private TextView weekLabel;
    // month
    private TextView monthLabel;
    // year
    private TextView yearLabel;


    /**
     * Set by selectTab to "day", "week", "month" or "year". It is sent with each fetch and read by
     * bindAstroInfo to choose which detail layout to show.
     */
    private String currentRange = ""; // 当前查看周期

    /**
     * The call order matters. initViews must run before selectTab(0), because selectTab writes tab
     * colours and adLayoutParams, which initViews sets up.
     */
    public AstroCardView(Activity context, int selectedPosition,
                         int entry) {
        this.mContext = context;
        this.entryType = entry;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.astro_detail, null);
        Calendar calendar = Calendar.getInstance();

        isLoggedIn = ApplicationManager.getInstance().isInitialized();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        // 今天的日期
        todayDate = sdf.format(calendar.getTime());
        // Calendar.add rolls over month and year ends, so at a month's last day tomorrowDate lands
        // in the next month. Subtracting one day afterwards restores the calendar for the month
        // and day reads below.
        calendar.add(Calendar.DATE, 1);
        tomorrowDate = sdf.format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        astroNames = mContext.getResources().getStringArray(R.array.astro_names);
        astroSlugs = mContext.getResources().getStringArray(R.array.astro_types);

        final SettingsStore store = SettingsStore.getInstance(mContext);
        // There are three sources for the sign, tried in order: an explicit position of zero or
        // more, a saved integer from SettingsStore, then the sign for today's month and day.
        if (selectedPosition >= 0) {
            // 指定选中星座,默认选中'今日'
            todayMonth = calendar.get(Calendar.MONTH) + 1;
            todayDay = calendar.get(Calendar.DAY_OF_MONTH);
            selectedIndex = selectedPosition;
        } else {
            // selectAstro stores the chosen index here as a decimal string, so a later card opened
            // without a position reopens that sign.
            String value = store.getCityName();

            if (!TextUtils.isEmpty(value)) {
                try {
                    // A parsed value is used as it is. A string that is not a number falls back to
                    // the date-based index through the catch.
                    selectedIndex = Integer.parseInt(value);
                } catch (Exception e) {
                    setTodayDate(calendar);
                }
            } else {
                setTodayDate(calendar);
            }
        }

        astroDisplayNames = context.getResources().getStringArray(R.array.astro_display_names);

        initViews();
        // Tab 0 starts the first load, for today, with range "day".
        selectTab(0);

        // Ads are requested only when ViewUtils reports them enabled. Otherwise adList stays null.
        if (ViewUtils.isAdEnabled()) {
            loadAdAsync();
        }
    }

    /**
     * The arguments are copied into final locals before the hop to the background thread. A later
     * tab or sign change therefore cannot alter a request already in flight; message 4 filters
     * such results instead.
     */
    private void fetchAstroAsync(final Context context, final String todayDate, final String astroType, final int selectedTab, final String currentRange) {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                fetchAstroInfo(context, selectedTab, todayDate, astroType, currentRange);
            }
        });
    }

    /**
     * Sign name, a colon, then the fortune text. selectedIndex must be a valid index here.
     */
    private String buildShareTitle(AstroBean astroBean) {
        return astroNames[selectedIndex] + ":" + astroBean.fortune;
    }

    private static final String SHARE_BASE_URL = "http://share.astro.example/xingzuo/";

    /**
     * All view updates run here on the main thread. Message 1 shows a loading dialog that does not
     * close on an outside tap. Message 4 closes it and binds the loaded bean if it was requested
     * for the current tab and sign. Message 1000 rebuilds the ad row.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Overlapping fetches, such as quick tab taps, each send message 1. The check
                    // keeps a single dialog rather than stacking one per request.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        break;
                    }
                    progressDialog = ViewUtils.createLoadingDialog(mContext, mContext.getResources().getString(R.string.dlg_msg), true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    break;
                case 4:
                    if (progressDialog != null) {
                        // The dialog closes on every message 4, including results that are then
                        // dropped as stale.
                        progressDialog.cancel();
                    }
                    Pair<String, AstroBean> result = (Pair<String, AstroBean>) msg.obj;
                    // Stale results are dropped. For example, if Week (tab 2) is tapped and then
                    // Month (tab 3), the Week reply arrives with arg1 2 while selectedTab is 3, so
                    // it is ignored. A reply for a sign no longer selected fails the slug check in
                    // the same way.
                    if (msg.arg1 == selectedTab && result.first.equals(astroSlugs[selectedIndex])) {
                        astroBean = result.second;
                        // When the fetch failed, astroBean becomes null here and bindAstroInfo
                        // returns at once, leaving the previous content on screen.
                        bindAstroInfo(astroBean);
                    }
                    break;
                case 1000:
                    showAdBanner();
                    break;
            }
        }
    };

    private String buildShareUrl(AstroBean astroBean) {
        // The URL is the fixed base plus the bean's type plus ".html".
        return SHARE_BASE_URL + astroBean.type + ".html";
    }

    /**
     * Runs on a background thread, from loadAdAsync. Message 1000 moves the row building to the
     * main thread, because showAdBanner changes views. On an exception no message is sent and the
     * row keeps its current state.
     */
    private void fetchAdData() {
        try {
            adList = AdItemList.parseAdList(peacockManager.getCommonADJSONData(mContext, 52, "horoscope_icon"),
                    AppSettings.getInstance(mContext));
            uiHandler.sendEmptyMessage(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a background thread. It asks the main thread for the loading dialog (message 1),
     * fills a local bean from cache or network, and always ends with message 4 carrying it. Any
     * exception is swallowed, so message 4 still arrives and closes the dialog, but the bean may
     * then be null.
     */
    private void fetchAstroInfo(Context context, int tabIndex, String todayDate, String astroType, String currentRange) {
        uiHandler.sendEmptyMessage(1);
        FortuneApi api = new FortuneApi();
        AstroBean bean = null;
        try {
            HistoryCacheManager manager = HistoryCacheManager.getInstance(context);
            String prefix = "AstroHeaderView_";
            // There is one cache slot per tab index, not per sign. After a sign change, the type
            // comparison below fails, so the network is used.
            Cursor cursor = manager.queryHistory(prefix + tabIndex);
            if (cursor != null && cursor.moveToFirst()) {
                bean = new AstroBean();
                // The cached JSON is read from column index 2 of the first row.
                bean.parseJson(cursor.getString(2));
            } else {
                bean = null;
            }
            if (cursor != null) cursor.close();

            // A cached bean is reused only when its status is 1, its date equals the requested
            // date and its type matches the slug ignoring case. The tomorrow tab passes
            // tomorrowDate; week, month and year pass todayDate, so their cache lasts for the day
            // the card was opened.
            if (bean == null || bean.status != 1
                    || !bean.date.equals(todayDate)
                    || !bean.type.toLowerCase().equals(astroType.toLowerCase())) {

                bean = api.loadDailyFortune(context, todayDate, astroType, currentRange);
                // The fresh result replaces the tab's cache slot, stamped with the current time in
                // milliseconds.
                manager.saveHistory(prefix + tabIndex, bean.toJsonString(),
                        new Date().getTime());

                // For the today tab only, a second copy is saved under the key returned by
                // bean.typeName().
                if (tabIndex == 0) {
                    manager.saveHistory(bean.typeName(), bean.toJsonString(),
                            new Date().getTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This send sits after the try block, so every call ends with exactly one message 4. arg1
        // carries the tab and obj pairs the requested slug with the bean, which may be null.
        uiHandler.obtainMessage(4, tabIndex, 0, new Pair<String, AstroBean>(astroType, bean)).sendToTarget();
    }

    /**
     * The month is converted from Calendar's 0-based value to 1 to 12 before the sign index is
     * looked up from month and day.
     */
    private void setTodayDate(Calendar calendar) {
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        selectedIndex = ViewUtils.getAstroIndex(todayMonth, todayDay);
    }

    /**
     * Makes a tab current, recolours the tab labels, sets currentRange, moves the indicator and
     * starts a fetch. A value of -1 is ignored, which covers a call before any tab was chosen.
     */
    private void selectTab(int newTab) {

        if (newTab == -1) {
            return;
        }
        // Only tab 1 asks for tomorrowDate; each other tab sends today's date together with its
        // range.
        String dateStr = "";
        selectedTab = newTab;

        switch (newTab) {
            case 0: // 今日
                dateStr = todayDate;
                this.tabToday.setTextColor(mContext.getResources().getColor(R.color.txt_green));
                this.tabDay.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabWeek.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabMonth.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabYear.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                currentRange = "day";
                break;
            case 1: // 明日
                dateStr = tomorrowDate;
                this.tabToday.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabDay.setTextColor(mContext.getResources().getColor(R.color.txt_green));
                this.tabWeek.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabMonth.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabYear.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                currentRange = "day";
                break;
            case 2: // 本周
                dateStr = todayDate;
                this.tabToday.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabDay.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabWeek.setTextColor(mContext.getResources().getColor(R.color.txt_green));
                this.tabMonth.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabYear.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                currentRange = "week";
                break;
            case 3: // 本月
                dateStr = todayDate;
                this.tabToday.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabDay.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabWeek.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabMonth.setTextColor(mContext.getResources().getColor(R.color.txt_green));
                this.tabYear.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                currentRange = "month";
                break;
            case 4: // 本年
                dateStr = todayDate;
                this.tabToday.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabDay.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabWeek.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabMonth.setTextColor(mContext.getResources().getColor(R.color.btn_tab_unselected));
                this.tabYear.setTextColor(mContext.getResources().getColor(R.color.txt_green));
                currentRange = "year";
                break;
        }

        // Centers the indicator under the tab, offset left by 8dp. For example, with itemWidth
        // 201, tab 2 and 8dp being 24px, the margin is 402 + 100 - 24 = 478.
        adLayoutParams.leftMargin = itemWidth * newTab + itemWidth / 2 - ViewUtils.dip2px(mContext, 8.0F);
        adImageView.setLayoutParams(adLayoutParams);

        // The application context is passed so the background work does not hold the activity.
        fetchAstroAsync(mContext.getApplicationContext(), dateStr, astroSlugs[selectedIndex], newTab, currentRange);
    }


    public void initViews() {

        ViewUtils.isAdEnabled();
        // The five tabs share StoragePaths.minCount less 24dp of padding. For example, with
        // minCount 1080 and 24dp being 72px, the result is 1008 / 5 = 201, using integer division.
        itemWidth = (StoragePaths.minCount - ViewUtils.dip2px(mContext, 24.0F)) / 5;

        peacockManager = PeacockManager.getInstance(mContext, StoragePaths.exitPageDir);
        View layerViews = rootView.findViewById(R.id.layout_bg_2);
        View layerViews2 = rootView.findViewById(R.id.layer_view2);
        // setLayerType exists only from API 11, hence the version check before both background
        // layers are switched to software rendering.
        if (Build.VERSION.SDK_INT >= 11) {
            layerViews.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            layerViews2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        meteorView = (AstroMeteorView) rootView.findViewById(R.id.meteor_view);

        // 星座运势相关
        astroFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper_astro);
        dateFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper_date);

        imageIcon2 = (ImageView) rootView.findViewById(R.id.image_astro2);
        imageIcon3 = (ImageView) rootView.findViewById(R.id.image_astro3);
        imageIcon4 = (ImageView) rootView.findViewById(R.id.image_astro4);
        imageIcon1 = (ImageView) rootView.findViewById(R.id.image_astro);

        ratingOne = (RatingBar) rootView.findViewById(R.id.ratingBar1); // 总运势
        ratingTwo = (RatingBar) rootView.findViewById(R.id.ratingBar2); // 爱情
        ratingThree = (RatingBar) rootView.findViewById(R.id.ratingBar3); // 事业
        ratingFour = (RatingBar) rootView.findViewById(R.id.ratingBar4); // 钱财

        adImageView = (ImageView) rootView.findViewById(R.id.ad_banner);
        adLayoutParams = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();

        tabToday = (TextView) rootView.findViewById(R.id.tab_today);
        adRow = (LinearLayout) rootView.findViewById(R.id.ad_row);

        tabDay = (TextView) rootView.findViewById(R.id.tab_day);
        tabWeek = (TextView) rootView.findViewById(R.id.tab_week);
        tabMonth = (TextView) rootView.findViewById(R.id.tab_month);
        tabYear = (TextView) rootView.findViewById(R.id.tab_year);
        textScore = (TextView) rootView.findViewById(R.id.text_score);

        textDetail3 = (TextView) rootView.findViewById(R.id.text_detail_3);
        textDetail2 = (TextView) rootView.findViewById(R.id.text_detail_2);
        textDetail5 = (TextView) rootView.findViewById(R.id.text_detail_5);
        textDetail6 = (TextView) rootView.findViewById(R.id.text_detail_6);

        textDetail1 = (TextView) rootView.findViewById(R.id.text_detail_1);
        textDetail8 = (TextView) rootView.findViewById(R.id.text_detail_8);
        textDetail7 = (TextView) rootView.findViewById(R.id.text_detail_7);
        textDetail9 = (TextView) rootView.findViewById(R.id.text_detail_9);

        textDetail4 = (TextView) rootView.findViewById(R.id.text_detail_4);

        layoutDetail1 = (LinearLayout) rootView.findViewById(R.id.astro_detail_1);
        layoutDetail2 = (LinearLayout) rootView.findViewById(R.id.astro_detail_2);
        layoutDetail3 = (LinearLayout) rootView.findViewById(R.id.astro_detail_3);
        layoutDetail4 = (LinearLayout) rootView.findViewById(R.id.astro_detail_4);
        layoutDetail5 = (LinearLayout) rootView.findViewById(R.id.astro_detail_5);

        adView = (HuangLiPoffAdView) rootView.findViewById(R.id.ad_view_astro);
        adView.adjustAdLayout();
        adContainer = (LinearLayout) rootView.findViewById(R.id.ad_container);
        adCloseIcon = (ImageView) rootView.findViewById(R.id.ad_close);

        // All five detail sections start hidden. bindAstroInfo shows each one only when its text
        // is not empty.
        layoutDetail1.setVisibility(View.GONE);
        layoutDetail2.setVisibility(View.GONE);
        layoutDetail3.setVisibility(View.GONE);
        layoutDetail4.setVisibility(View.GONE);
        layoutDetail5.setVisibility(View.GONE);

        layoutDetail5.setOnClickListener(this);
        tabToday.setOnClickListener(this);
        tabDay.setOnClickListener(this);
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        tabYear.setOnClickListener(this);
        imageIcon1.setOnClickListener(this);
        // For entry type 3 the sign icon still has the listener but is made unclickable, so the
        // picker cannot open.
        imageIcon1.setClickable(entryType != 3);
        adCloseIcon.setVisibility(entryType == 3 ? View.GONE : View.VISIBLE);

        dayLayout = (LinearLayout) rootView.findViewById(R.id.ll_detal_day);
        monthLayout = (LinearLayout) rootView.findViewById(R.id.ll_detal_month);
        yearLayout = (LinearLayout) rootView.findViewById(R.id.ll_detail_year);

        todayLabel = (TextView) rootView.findViewById(R.id.today_label);
        monthLabel = (TextView) rootView.findViewById(R.id.month_label);
        yearLabel = (TextView) rootView.findViewById(R.id.year_label);
        weekLabel = (TextView) rootView.findViewById(R.id.week_label);
        dayLabel = (TextView) rootView.findViewById(R.id.day_label);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns null until a bean has been bound. Each text field passes through emptyIfNull and
     * trim, so the card never holds null strings from the bean.
     */
    public CalendarCardBean buildCalendarCard() {
        if (astroBean == null) return null;

        CalendarCardBean card = new CalendarCardBean();
        card.module_name = mContext.getString(R.string.module_astro);

        CalendarCardStarBean data = new CalendarCardStarBean();
        CalendarCardStarBean.HoroscopeInfoBean horoscopeInfo = new CalendarCardStarBean.HoroscopeInfoBean();
        horoscopeInfo.setScopePosition(selectedIndex);
        horoscopeInfo.setStar_sign(astroBean.type);
        horoscopeInfo.setIndex_total(astroBean.overall);
        horoscopeInfo.setMatch_star_sign_name(StringUtils.emptyIfNull(astroBean.match).trim());
        horoscopeInfo.setLuck_color(StringUtils.emptyIfNull(astroBean.luckyColor).trim());
        horoscopeInfo.setLuck_num(StringUtils.emptyIfNull(astroBean.luckyNumber).trim());
        horoscopeInfo.setIndex_desc(StringUtils.emptyIfNull(astroBean.fortune).trim());

        data.setHoroscope_info(horoscopeInfo);
        card.data = data;
        return card;
    }

    /**
     * Rebuilds the ad row from the current adList on the main thread, by the same path that
     * fetchAdData uses.
     */
    public void requestRefresh() {
        // 在主线程刷新广告视图
        uiHandler.obtainMessage(1000).sendToTarget();
    }

    /**
     * Fills adRow from adList in one of two layouts. Wide screens get one horizontal strip. Other
     * screens get a vertical stack of rows holding two ads each.
     */
    private void showAdBanner() {
        int firstLen;
        int secondLen;
        try {
            if (adList != null && adList.items.size() > 0) {

                int cnt = adList.items.size();
                adRow.setVisibility(View.VISIBLE);
                // Old children are removed first, so repeated refreshes do not pile up duplicate
                // ads.
                adRow.removeAllViews();

                if (ApkInstaller.isWideScreen()) {
                    adRow.setOrientation(LinearLayout.HORIZONTAL);
                    int adv_midMargin = ViewUtils.dip2px(mContext, 8.0F);
                    for (int i = 0; i < cnt; i++) {
                        final AdDexBean item = adList.items.get(i);
                        final ETADLayout adWidget = new ETADLayout(mContext);

                        adWidget.setAdBase(item.id, 5, 0);
                        // The tracking path encodes the tab and the ad position, both counted from
                        // 1. For example, tab 3 and the first ad give "-1.2.4.2.1".
                        adWidget.setTongjiInfo("", "-1.2." + (selectedTab + 1) + ".2." + (i + 1), "");

                        ETNetworkImageView adImage = new ETNetworkImageView(mContext);

                        float divisor = 1.0f * 3f;
                        // Each wide-screen ad is a third of minCount wide, with a 2.5 to 1 aspect
                        // ratio. For example, 1080 gives 360 by 144 px.
                        float adv_w = StoragePaths.minCount * 1f / divisor;
                        adImage.setLayoutParams(new RelativeLayout.LayoutParams((int) adv_w, (int) (adv_w / 2.5f)));
                        adImage.setScaleType(ScaleType.CENTER_CROP);
                        adImage.loadUrl(item.iconUrl, -1);

                        adWidget.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adWidget.launch(item);
                            }
                        });
                        adWidget.addView(adImage);
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = adv_midMargin;
                        adRow.addView(adWidget, lp);
                    }
                } else {
                    adRow.setOrientation(LinearLayout.VERTICAL);

                    // The number of rows is cnt / 2 rounded up. For example, 5 ads need 3 rows,
                    // and the last row holds one ad and one placeholder.
                    if (cnt % 2 > 0) {
                        firstLen = (cnt / 2) + 1;
                    } else {
                        firstLen = cnt / 2;
                    }
                    // Each row spans minCount less 12dp on each side and is 65dp high, with an 8dp
                    // gap below.
                    int adv_w = StoragePaths.minCount - ViewUtils.dip2px(mContext, 12.0F) * 2;
                    int adv_h = ViewUtils.dip2px(mContext, 65.0F);

                    LinearLayout.LayoutParams firstRowLP = new LinearLayout.LayoutParams(adv_w, adv_h);
                    firstRowLP.setMargins(0, 0, 0, ViewUtils.dip2px(mContext, 8.0F));

                    // The left cell (j == 0) gets rightLP, with a 4dp right margin, and the right
                    // cell gets leftLP, with a 4dp left margin, giving an 8dp gap between the two.
                    // These two objects are shared by every cell.
                    LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(0, adv_h);
                    leftLP.setMargins(ViewUtils.dip2px(mContext, 4.0F), 0, 0, 0);
                    LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(0, adv_h);
                    rightLP.setMargins(0, 0, ViewUtils.dip2px(mContext, 4.0F), 0);
                    secondLen = 2;

                    for (int i = 0; i < firstLen; i++) {
                        LinearLayout firstRow = new LinearLayout(mContext);
                        firstRow.setLayoutParams(firstRowLP);
                        firstRow.setOrientation(LinearLayout.HORIZONTAL);

                        for (int j = 0; j < secondLen; j++) {
                            int index = i * secondLen + j;

                            // With width 0 and weight 1 on both cells, each row splits its width
                            // equally between its two slots.
                            leftLP.weight = 1;
                            rightLP.weight = 1;
                            if (index < cnt) {
                                final AdDexBean item = adList.items.get(index);

                                final ETADLayout leftText = new ETADLayout(mContext);
                                if (j == 0) {
                                    leftText.setLayoutParams(rightLP);
                                } else {
                                    leftText.setLayoutParams(leftLP);
                                }

                                leftText.setAdBase(item.id, 5, 0);
                                leftText.setTongjiInfo("", "-1.2." + (selectedTab + 1) + ".2." + (index + 1), "");

                                ETNetworkImageView leftImage = new ETNetworkImageView(mContext);
                                leftImage.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                                leftImage.setScaleType(ScaleType.CENTER_CROP);
                                leftImage.loadUrl(item.iconUrl, -1);

                                leftText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leftText.launch(item);
                                    }
                                });
                                leftText.addView(leftImage);
                                firstRow.addView(leftText);
                            } else {
                                // The placeholder is INVISIBLE rather than GONE, so it still takes
                                // its half of the row and a lone last ad keeps the same width as
                                // the others.
                                View view = new View(mContext);
                                if (j == 0) {
                                    view.setLayoutParams(rightLP);
                                } else {
                                    view.setLayoutParams(leftLP);
                                }
                                view.setVisibility(View.INVISIBLE);
                                firstRow.addView(view);
                            }
                        }
                        adRow.addView(firstRow);
                    }
                }

            } else {
                // A null or empty ad list hides the row completely.
                adRow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building fails, the row is hidden instead of being shown half built.
            adRow.setVisibility(View.GONE);
        }
    }

    private void loadAdAsync() {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                fetchAdData();
            }
        });
    }

    /**
     * Does nothing if the index is already selected. Otherwise it saves the index through
     * SettingsStore, reloads the current tab for the new sign, and, when record is true, posts an
     * AngleRange event. Only entry types 1, 2 and 4 post an event, with positions 2, 3 and 4.
     */
    public void selectAstro(int index, boolean record) {
        if (selectedIndex != index) {
            SettingsStore store = SettingsStore.getInstance(mContext);
            // The index is saved as a decimal string. The constructor parses it back when no
            // position is passed.
            store.setCityName("" + index);
            selectedIndex = index;
            // Reloads the current tab. The new selectedIndex changes the slug sent to the fetch,
            // so the tab's cache is bypassed.
            selectTab(selectedTab);

            if (record) {
                int position = -1;
                switch (entryType) {
                    case 1:
                        position = 2;
                        break;
                    case 2:
                        position = 3;
                        break;
                    case 4:
                        position = 4;
                        break;
                }

                if (position > -1) {
                    EventBus.getDefault().post(new AngleRange(index, position));
                }
            }
        }
    }

    /**
     * Shows a toast instead of sharing unless a bean with both a type and a fortune text is
     * loaded.
     */
    public void share() {
        if (astroBean == null || TextUtils.isEmpty(astroBean.type) || TextUtils.isEmpty(astroBean.fortune)) {
            ViewUtils.showToast(mContext, R.string.astro_share_error);
            return;
        }

        if (shareDialog == null) {
            shareDialog = new ShareDialog(mContext);
        }

        String topic = "";
        // The topic is built only when selectedIndex is set, so a -1 index leaves it empty.
        if (selectedIndex != -1) {
            topic = String.format(mContext.getString(R.string.astro_topic_format), astroDisplayNames[selectedIndex]);
        }

        if (astroBean != null) {
            shareDialog.setShareContentWithType(topic, buildShareTitle(astroBean), R.drawable.ic_share_icon, buildShareUrl(astroBean));
        } else {
            shareDialog.setShareContentWithType(topic, "", R.drawable.ic_share_icon, "");
        }

        shareDialog.setShareSource(topic);
        shareDialog.markWeChatDisabled();
        // "aries" is used as the slug whenever selectedIndex falls outside astroSlugs.
        String astroType = "aries";
        if (selectedIndex >= 0 && selectedIndex < astroSlugs.length) {
            astroType = astroSlugs[selectedIndex];
        }
        shareDialog.setShareDescription("pages/horoscope/horoscope?astro=" + astroType);
        shareDialog.setShareMode(R.drawable.share_thumb);
        shareDialog.show();
    }

    /**
     * Writes one bean into every view. A null bean returns without changes, so the screen keeps
     * the previous sign's data.
     */
    public void bindAstroInfo(AstroBean astro) {

        if (astro == null) {
            return;
        }

        // An exception at any step, such as trim on a missing string, stops the rest of the
        // binding. Views already set keep their new values.
        try {
            // Load static resources
            imageIcon1.setImageResource(iconRes1[selectedIndex]);
            imageIcon2.setImageResource(iconRes2[selectedIndex]);
            imageIcon3.setImageResource(iconRes3[selectedIndex]);
            imageIcon4.setImageResource(iconRes4[selectedIndex]);

            dateFlipper.startFlipping();
            astroFlipper.startFlipping();

            // Load fortune data
            ratingOne.setProgress(astro.overall * 2);
            ratingTwo.setProgress(astro.love * 2);
            ratingThree.setProgress(astro.career * 2);
            ratingFour.setProgress(astro.finance * 2);

            textScore.setText(astro.overall + "");
            textDetail3.setText(astro.health.trim()); // Health Status
            textDetail2.setText(astro.luckyColor.trim()); // Lucky Color
            textDetail6.setText(astro.match.trim()); // Matching With
            textDetail5.setText(astro.luckyNumber.trim());

            textDetail1.setText(astro.fortune.trim());

            textDetail8.setText(astro.loveFortune.trim());
            textDetail7.setText(astro.careerFortune.trim());
            textDetail9.setText(astro.wealthFortune.trim());
            textDetail4.setText(mContext.getString(R.string.astro_tip) + astro.websiteTitle.trim());

            // Each section is shown only when its text is not empty. Section 5 depends on
            // websiteUrl, the same value the click handler opens.
            layoutDetail1.setVisibility(astro.fortune.equals("") ? View.GONE : View.VISIBLE);
            layoutDetail2.setVisibility(astro.loveFortune.equals("") ? View.GONE : View.VISIBLE);
            layoutDetail3.setVisibility(astro.careerFortune.equals("") ? View.GONE : View.VISIBLE);
            layoutDetail4.setVisibility(astro.wealthFortune.equals("") ? View.GONE : View.VISIBLE);
            layoutDetail5.setVisibility(astro.websiteUrl.equals("") ? View.GONE : View.VISIBLE);

            // Day and week share dayLayout; month and year each have their own layout. With any
            // other currentRange, the visibility is left as it was.
            if (TextUtils.equals(currentRange, "day") || TextUtils.equals(currentRange, "week")) {

                dayLayout.setVisibility(View.VISIBLE);
                monthLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.GONE);

            } else if (TextUtils.equals(currentRange, "month")) {

                dayLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.VISIBLE);
                yearLayout.setVisibility(View.GONE);

            } else if (TextUtils.equals(currentRange, "year")) {

                dayLayout.setVisibility(View.GONE);
                monthLayout.setVisibility(View.GONE);
                yearLayout.setVisibility(View.VISIBLE);

            }

            // All five labels are filled on every bind, whichever layout is visible.
            todayLabel.setText(astro.luckyDirection.trim());
            monthLabel.setText(astro.goodThisMonth.trim());
            yearLabel.setText(astro.badThisMonth.trim());

            weekLabel.setText(astro.luckyMonth.trim());
            dayLabel.setText(astro.luckyColor.trim());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdVisible(boolean visible) {
        adContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Any exception from the animation stop or start is printed and swallowed, so lifecycle
     * callbacks can call these freely.
     */
    public void pauseMeteor() {
        try {
            meteorView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeMeteor() {
        try {
            meteorView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyAd() {
        if (adView != null) {
            adView.updateAdLayoutPosition();
        }
    }

    /**
     * Each tab tap selects the tab and logs two events. The ids run -1001 to -1005 and the path
     * "-1.2.n" has n equal to the tab index plus 1.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tab_today:
                selectTab(0);
                AdEventLogger.logEventDetailed("tab_change", -1001, 5, 0, "-1.2.1", "");
                AdEventLogger.logEventDetailed("page_view", -1001, 5, 0, "-1.2.1", "");
                break;
            case R.id.tab_day:
                selectTab(1);
                AdEventLogger.logEventDetailed("tab_change", -1002, 5, 0, "-1.2.2", "");
                AdEventLogger.logEventDetailed("page_view", -1002, 5, 0, "-1.2.2", "");
                break;
            case R.id.tab_week:
                selectTab(2);
                AdEventLogger.logEventDetailed("tab_change", -1003, 5, 0, "-1.2.3", "");
                AdEventLogger.logEventDetailed("page_view", -1003, 5, 0, "-1.2.3", "");
                break;
            case R.id.tab_month:
                selectTab(3);
                AdEventLogger.logEventDetailed("tab_change", -1004, 5, 0, "-1.2.4", "");
                AdEventLogger.logEventDetailed("page_view", -1004, 5, 0, "-1.2.4", "");
                break;
            case R.id.tab_year:
                selectTab(4);
                AdEventLogger.logEventDetailed("tab_change", -1005, 5, 0, "-1.2.5", "");
                AdEventLogger.logEventDetailed("page_view", -1005, 5, 0, "-1.2.5", "");
                break;
            case R.id.image_astro:
                // Returns early while a picker is showing, so repeated taps do not open a second
                // dialog.
                if (pickerDialog != null && pickerDialog.isShowing())
                    return;
                pickerDialog = new IconPickerDialog(mContext, pickerListener);
                pickerDialog.setSelectedPosition(selectedIndex);
                pickerDialog.show();
                AdEventLogger.logEventDetailed("change", -1, 5, 0, "", "");
                break;
            case R.id.astro_detail_5:
                // ViewUtils.handleUrl gets the first chance at the URL. Only when it returns false
                // does a WebViewActivity open with the site's title and URL.
                if (astroBean != null && !ViewUtils.handleUrl(mContext, astroBean.websiteUrl)) {
                    intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("webTitle", astroBean.websiteTitle);
                    intent.putExtra("webUrl", astroBean.websiteUrl);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.button_back:
                // When isLoggedIn is false, ECalendar is started before this activity finishes.
                if (isLoggedIn) {
                    mContext.finish();
                } else {
                    Intent i = new Intent(mContext, ECalendar.class);
                    mContext.startActivity(i);
                    mContext.finish();
                }
                break;
        }
    }

    /*------------------------------------- Picker ------------------------------------------------
     * 图标选择 Picker
     */
    private IconPickerDialog.OnIconSelectListener pickerListener = new IconPickerDialog.OnIconSelectListener() {
        // A pick always calls selectAstro with record true, so entry types 1, 2 and 4 post an
        // AngleRange event whenever a different sign is chosen.
        @Override
        public void onIconSelected(int index) {
            selectAstro(index, true);
        }
    };
    /*------------------------------------- Picker - End ----------------------------------------*/

}
