/*
 * Shows a daily fortune panel built from a layout inflated at construction, filling it from three
 * sources: configuration lists read through PeacockManager under key 31, a cached FortuneResponse
 * from FortuneRepository, and a fresh fortune fetched on a worker thread. The constructor wires
 * the views and then posts loadAllData, which reads the configuration first so that fortuneData
 * exists before bindAlmanacInfo reaches selectTab. It then binds the cached fortune, or demo
 * values when there is none, and starts the network load. Worker threads report back through the
 * WeakHandler: message 0 carries a new FortuneResponse, 4001 and 4002 carry the outcome of the
 * score-relationship request, and 2 and 3 drive the loading view. Fields such as almanacInfo,
 * scoreValue, isLoading, userBean and the birth fields are written on worker threads and read by
 * handler callbacks. An EventBus subscription reloads the panel when the stored profile changes.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.FortuneInfo;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.GridViewInScrollView;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.data.holder.ExpiryFlag;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.LunarHelper;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.component.widget.BannerAndItemPoffAdView;
import cn.zenrilia.calendar.google.module.main.component.widget.HuangLiPoffAdView;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.settings.UserInfoSettingsActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.astro.wishing.RiseNumberTextView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A plain object rather than a View; callers place the result of getView() in their own hierarchy
 * and forward activity results through onReturnRefresh.
 */
public class AlmanacFortuneView
        implements View.OnAttachStateChangeListener, View.OnClickListener, MessageHandler {
    private ETADLayout bottomAdLayout;
    private LinearLayout cardContainer;
    private Executor executor;
    private AdItemList fortuneData;
    private TextView fortuneColorView;
    private LinearLayout fortuneLayout;
    private ETADLayout adLayout;
    private LinearLayout adContainer;
    private TextView adDescView;
    private TextView adNameView;
    private TextView adDetailView;
    private LinearLayout goodLayout;
    private LinearLayout auspiciousLayout;
    private TextView fortuneDescView;
    private TextView fortuneDirectionView;
    private TextView fortuneNumberView;
    private ImageView tendencyIconView;
    private TextView luckyItemView;
    private TextView luckyColorView;
    private TextView luckyNumberView;
    private TextView goodItemView;
    private GridViewInScrollView almanacGridView;
    private ETNetworkImageView adImageView;
    private FortuneInfo fortuneListBean;
    private TextView fortuneTipView;
    private AlmanacCardHolder recommendCard;
    private AlmanacFortuneCard luckSlider;
    private LoadingView loadingView;
    private FortuneResponse almanacInfo;
    private PeacockManager peacockManager;
    private Fragment fragment;
    private ETADLayout fortuneAdLayout;
    /**
     * Static, so every instance shares the chosen tab; selectTab writes it and the recommend-ad
     * click branch reads it to pick the matching item.
     */
    private static int selectedTab;
    private AppSettings fortuneCache;
    private LinearLayout almanacMineLayout;
    private TextView birthInfoShortView;
    private ETNetworkImageView headerImageView;
    private LinearLayout guestLayout;
    private LinearLayout toggleLayout;
    private AlmanacYunShiTrendView trendView;
    private RelativeLayout tabIndicatorLayout;
    private TextView recommendText;
    private ETADLayout recommendAdLayout;
    private TextView tab1Text;
    private YunShiProgressView progressView;
    private YunShiProgressView luckProgressA;
    private YunShiProgressView luckProgressB;
    private TextView trendText;
    private LinearLayout tab1Layout;
    private ImageView tab2Indicator;
    private LinearLayout tab2Layout;
    private TextView tab2Text;
    private LinearLayout tab3Layout;
    private TextView tab3Text;
    private ImageView tab1Indicator;
    private ImageView dividerTop;
    private ImageView dividerMiddle;
    private ImageView dividerBottom;
    private TextView loginButton;
    private ETNetworkImageView avatarView;
    private TextView nameView;
    private TextView birthInfoView;
    private RiseNumberTextView scoreView;
    private AlmanacScoreView scoreRingView;
    private LinearLayout userInfoLayout;
    private RelativeLayout userGuideLayout;
    private RelativeLayout loginLayout;
    private TextView fortuneTitleView;
    private ETNetworkImageView fortuneIconView;
    private ETADLayout topAdLayout;
    private BannerAndItemPoffAdView bannerAdView;

    private Activity activity;
    private View rootView;

    /**
     * Profile parsed from AppSettings feed info; it is refilled by loadBirthInfo and replaced by
     * onEvent when the stored profile differs.
     */
    private FortuneUserBean userBean = new FortuneUserBean();
    /**
     * -1 means no score is known yet; requestAlmanacScore then falls back to
     * almanacInfo.user.score, and both binding paths copy the score here.
     */
    private int scoreValue = -1;
    /**
     * Set when a score request starts and cleared on its early return or in the 4001 and 4002
     * handlers; the recommend card's listener skips a new request while it is true.
     */
    private boolean isLoading = false;
    /**
     * The three birth fields are set only when hasBirthInfo is true and parseDate returns a value;
     * depending on userBean.normal they hold a lunar or a solar date.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Start value of the next count-up, so a later score animates from the previously shown score
     * rather than from zero.
     */
    private int lastScore = 0;
    /**
     * Set when a new score arrives while the counter is still running; the end listener installed
     * in initViews then replays it.
     */
    private boolean pendingScoreAnim = false;
    private boolean hasBirthInfo = false;
    /**
     * Delivers posted runnables and messages to handlerMessage; every message code sent by the
     * worker threads is handled there.
     */
    private WeakHandler handler = new WeakHandler(this);
    public HuangLiPoffAdView huangLiAdView;

    /**
     * Returns true if any of the six profile fields differs; TextUtils.equals treats two nulls as
     * equal, so two missing avatars do not count as a change.
     */
    private boolean isUserChanged(FortuneUserBean bean) {
        if (!TextUtils.equals(bean.avatar, userBean.avatar)) {
            return true;
        }
        if (bean.sex != userBean.sex) {
            return true;
        }
        if (bean.normal != userBean.normal) {
            return true;
        }
        if (!TextUtils.equals(bean.name, userBean.name)) {
            return true;
        }
        if (!TextUtils.equals(bean.birthDate, userBean.birthDate)) {
            return true;
        }
        return !TextUtils.equals(bean.birthTime, userBean.birthTime);
    }

    /**
     * Refills userBean from the stored feed info and sets hasBirthInfo only when name, sex,
     * calendar type and birth date are all present; birthTime is optional. If parsing throws,
     * hasBirthInfo and the birth fields keep their previous values, and if parseDate returns null
     * the birth fields keep theirs while hasBirthInfo is set to true.
     */
    private void loadBirthInfo() {
        try {
            userBean.json2Bean(fortuneCache.getHuangLiFeedInfo());
            if (TextUtils.isEmpty(userBean.name) || userBean.sex == -1 || userBean.normal == -1 || TextUtils.isEmpty(userBean.birthDate)) {
                hasBirthInfo = false;
                return;
            }
            hasBirthInfo = true;
            int[] birth = ViewUtils.parseDate(userBean.birthDate);
            if (birth != null) {
                birthYear = birth[0];
                birthMonth = birth[1];
                birthDay = birth[2];
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The ring jumps to the new score at once, while the number counts up from lastScore; for
     * example, after 0 to 85, a later score of 90 animates from 85 to 90.
     */
    private void animateScore() {
        scoreRingView.setScore(almanacInfo.user.score);
        // A count-up already in progress is not interrupted; the new range is played by the end
        // listener once the current one finishes.
        if (scoreView.isAnimating()) {
            pendingScoreAnim = true;
            return;
        }
        scoreView.setRange(lastScore, almanacInfo.user.score);
        lastScore = almanacInfo.user.score;
        scoreView.play();
    }

    /**
     * Reads four configuration lists in turn: "put_text" for the tip text, "fortune_tools" for the
     * tool grid and the slider card, "fortune_trend" for the recommend links under the tabs, and
     * "almanac_mine" for the second grid.
     */
    private void loadFortuneData() {
        String adJson = peacockManager.getCommonADJSONData(activity, 31, "put_text");
        bannerAdView.refreshAds(72);
        AdItemList adList = AdItemList.parseAdList(adJson, fortuneCache);
        String tip = "";
        // Only the first item's title is used; when it is missing or empty the tip falls back to
        // the bundled string arrays below.
        if (adList != null && adList.items != null && adList.items.size() > 0) {
            tip = adList.items.get(0).title;
        }
        if (TextUtils.isEmpty(tip)) {
            String[] titles = activity.getResources().getStringArray(R.array.almanac_fortune_copy_titles);
            String[] subtitles = activity.getResources().getStringArray(R.array.almanac_fortune_copy_subtitles);
            int randomIndex = fortuneCache.getAlmanacFortuneCopyIndex();
            // The cached index must fit both arrays, since the title and subtitle at that index
            // are joined with a line break; otherwise the single default string is shown.
            if (randomIndex >= 0 && randomIndex < titles.length && randomIndex < subtitles.length) {
                tip = titles[randomIndex] + "\n" + subtitles[randomIndex];
                fortuneTipView.setText(tip);
            } else {
                fortuneTipView.setText(R.string.almanac_fortune_copy);
            }
        } else {
            // An ampersand in the configured title marks a line break, so a title with one
            // ampersand shows as two lines.
            fortuneTipView.setText(tip.replace("&", "\n"));
        }
        String gridJson = peacockManager.getCommonADJSONData(activity, 31, "fortune_tools");
        AdItemList gridList = AdItemList.parseAdList(gridJson, fortuneCache);
        // gridList.items may be null or empty here; showFortuneGrid then hides the grid container.
        if (gridList != null) {
            showFortuneGrid(gridList.items);
            if (luckSlider != null) {
                luckSlider.setAdItems(gridList.items);
            }
        }
        String trendJson = peacockManager.getCommonADJSONData(activity, 31, "fortune_trend");
        // Kept in a field because selectTab and the tab-right-ad click both read it later to
        // choose which item to show or launch.
        fortuneData = AdItemList.parseAdList(trendJson, fortuneCache);
        ArrayList<AlmanacItem> mineList = new ArrayList<>();
        AlmanacItemAdapter adapter = new AlmanacItemAdapter(activity, 2);
        String mineJson = peacockManager.getCommonADJSONData(activity, 31, "almanac_mine");
        AdItemList mineAdList = AdItemList.parseAdList(mineJson, fortuneCache);
        // The mine grid is shown and given an adapter only when items exist; with none, the layout
        // keeps the visibility it has in the inflated layout.
        if (mineAdList != null && mineAdList.items != null && mineAdList.items.size() > 0) {
            for (int i = 0; i < mineAdList.items.size(); i++) {
                AdDexBean adBean = mineAdList.items.get(i);
                mineList.add(new AlmanacItem(adBean.title, adBean.iconUrl, adBean, R.mipmap.ic_almanac_mine_default));
            }
            adapter.setItems(mineList);
            almanacMineLayout.setVisibility(View.VISIBLE);
            almanacGridView.setAdapter(adapter);
        }
        // Posted 500 ms later on the handler, so exposure and sizing updates run after this pass
        // returns and the new grid rows and adapter have been added.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustLayouts();
                pauseAds();
            }
        }, 500);
    }

    /**
     * Posts the current score to the relationship endpoint on the executor and reports 4001 or
     * 4002. refreshType 1 comes only from the recommend card's listener and is the only case that
     * sends message 2 first.
     */
    private void requestAlmanacScore(int refreshType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (refreshType == 1) {
                    handler.sendEmptyMessage(2);
                }
                isLoading = true;
                Hashtable<String, String> params = new Hashtable<>();
                // With no score known, the score is taken from almanacInfo; without almanacInfo or
                // its user, the request ends after sending 3 and clearing isLoading.
                if (scoreValue == -1) {
                    if (almanacInfo == null) {
                        handler.sendEmptyMessage(3);
                        isLoading = false;
                        return;
                    }
                    if (almanacInfo.user == null) {
                        handler.sendEmptyMessage(3);
                        isLoading = false;
                        return;
                    }
                    scoreValue = almanacInfo.user.score;
                }
                params.put("score", String.valueOf(scoreValue));
                NetworkManager.addCommonParams(activity, params);
                String response = NetworkManager.getInstance().post(ApiUrls.fortuneRelationshipUrl, params);
                try {
                    if (TextUtils.isEmpty(response)) {
                        handler.sendEmptyMessage(4002);
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    // Success requires status 1000, a "data" object, and parseJson returning true;
                    // every other path, including an exception, ends in 4002.
                    if (json.optInt("status") == 1000) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // The same FortuneInfo is reused across requests, so parseJson fills
                            // the object that 4001 later hands to the card and slider.
                            if (fortuneListBean == null) {
                                fortuneListBean = new FortuneInfo();
                            }
                            if (fortuneListBean.parseJson(data)) {
                                handler.sendEmptyMessage(4001);
                            } else {
                                handler.sendEmptyMessage(4002);
                            }
                            return;
                        }
                        handler.sendEmptyMessage(4002);
                        return;
                    }
                    handler.sendEmptyMessage(4002);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4002);
                }
            }
        });
    }

    /**
     * Fetches the fortune for the stored profile, or for a guest built from the current time, and
     * hands a successful response to the handler as message 0. Without a network it only shows a
     * toast and returns.
     */
    private void loadPersonalFortune() {
        if (!NetworkManager.isNetworkAvailable(activity)) {
            ViewUtils.showToast(activity, activity.getString(R.string.error_network_not_connected));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Message 2 is sent before the request, and the finally block sends 3 whether the
                // request succeeds, fails or throws.
                handler.sendEmptyMessage(2);
                CnNongLiManager nongliManager = new CnNongLiManager();
                FortuneRepository repository = new FortuneRepository(activity);
                try {
                    // Reloaded here, on the worker thread, so a profile saved since the last
                    // refresh is used for this request.
                    loadBirthInfo();
                    Hashtable<String, String> params;
                    if (hasBirthInfo) {
                        params = new Hashtable<>();
                        params.put("name", userBean.name);
                        params.put("gender", "" + userBean.sex);
                        // normal 1 means the stored date is already solar and is sent as is; any
                        // other value is treated as lunar and converted with nongliToGongli, whose
                        // first three entries are year, month and day.
                        if (userBean.normal == 1) {
                            params.put("birthDate", userBean.birthDate);
                        } else {
                            long[] solar = nongliManager.nongliToGongli(birthYear, birthMonth, birthDay, false);
                            params.put("birthDate", solar[0] + StringUtils.padTwo((int) solar[1]) + StringUtils.padTwo((int) solar[2]));
                        }
                        // Empty or "-1" means no birth time was given, and "0000" is sent instead.
                        if (!TextUtils.isEmpty(userBean.birthTime) && !TextUtils.equals(userBean.birthTime, "-1")) {
                            params.put("birthTime", userBean.birthTime);
                        } else {
                            params.put("birthTime", "0000");
                        }
                    } else {
                        // Guest request: a fixed name, gender "1", and today's date and time as
                        // the birth data. Calendar.MONTH counts from zero, so March is read as 2
                        // and sent as 3.
                        Calendar calendar = Calendar.getInstance();
                        params = new Hashtable<>();
                        params.put("name", "万年历");
                        params.put("gender", "1");
                        params.put("birthDate", calendar.get(Calendar.YEAR) + StringUtils.padTwo(calendar.get(Calendar.MONTH) + 1) + StringUtils.padTwo(calendar.get(Calendar.DAY_OF_MONTH)));
                        params.put("birthTime", StringUtils.padTwo(calendar.get(Calendar.HOUR_OF_DAY)) + StringUtils.padTwo(calendar.get(Calendar.MINUTE)));
                    }
                    FortuneResponse response = repository.fetchFortune(params);
                    // Only status 1000 updates the view; any other response ends with just the
                    // loading message from the finally block.
                    if (response != null && response.status == 1000) {
                        Message message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = response;
                        handler.sendMessage(message);
                        // This instance is itself subscribed, and with ThreadMode.POSTING its
                        // onEvent runs right here on the worker thread; it acts only when the
                        // posted flag has expired set.
                        EventBus.getDefault().post(new ExpiryFlag());
                        IntentUtils.sendAction(activity, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * isGongli is true for any normal value other than 0, and the hour name from birthTime is
     * followed by the 时 suffix.
     */
    private String getLunarBirthText() {
        if (!hasBirthInfo || userBean == null) return "";
        boolean isGongli = userBean.normal != 0;
        String dateText = LunarHelper.ganZhiDateSimple(isGongli, birthYear, birthMonth, birthDay, true);
        String hourText = LunarHelper.shichenNameFromTime(isGongli, birthYear, birthMonth, birthDay, userBean.birthTime);
        return dateText + hourText + "时";
    }

    /**
     * Returns "" without birth info or on any exception. For a solar date the text is year, month
     * and day joined by dots with a trailing space; birthTime is read as four characters, so
     * "0830" appends " 08:30", while a shorter value throws in substring and yields "".
     */
    private String getBirthDateText() {
        try {
            if (!hasBirthInfo || userBean == null) return "";
            String bd = "";
            if (userBean.normal == 1) {
                bd = birthYear + "." + StringUtils.padTwo(birthMonth) + "." + StringUtils.padTwo(birthDay) + " ";
            } else {
                bd = ViewUtils.formatDate(activity, birthYear, birthMonth, birthDay, false);
            }
            if (TextUtils.isEmpty(userBean.birthTime) || userBean.birthTime.equals("-1")) {
                return bd;
            }
            return bd + " " + userBean.birthTime.substring(0, 2) + ":" + userBean.birthTime.substring(2, 4);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs on the handler thread as part of loadAllData; with no cached fortune the view shows
     * fixed demo values until the network response arrives.
     */
    private void loadCachedAlmanac() {
        FortuneRepository repository = new FortuneRepository(activity);
        FortuneResponse response = repository.getAlmanacFortune(false);
        if (response != null) {
            almanacInfo = response;
            if (almanacInfo.user != null) {
                scoreValue = almanacInfo.user.score;
            }
            bindAlmanacInfo();
        } else {
            showDefaultData();
        }
    }

    /**
     * Registers with EventBus before the view is attached; the attach listener re-registers only
     * when needed and detaching unregisters. Loading is always posted, delayed 200 ms when
     * switching tabs, so it runs after the constructor returns.
     */
    public AlmanacFortuneView(Activity _activity, Fragment fragment, final boolean isSwitchTab) {
        EventBus.getDefault().register(this);
        this.activity = _activity;
        this.fragment = fragment;
        rootView = LayoutInflater.from(_activity).inflate(R.layout.frag_almanac_fortune, null);
        rootView.addOnAttachStateChangeListener(this);
        initServices();
        initViews();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAllData();
            }
        }, isSwitchTab ? 200 : 0);
    }

    /**
     * A cached pool starts a new thread when none is idle, so the profile fetch and a score
     * request can run at the same time.
     */
    private void initServices() {
        peacockManager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        fortuneCache = AppSettings.getInstance(activity);
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Order matters: fortuneData is read by selectTab, which bindAlmanacInfo and showDefaultData
     * both call, so the configuration is loaded first.
     */
    private void loadAllData() {
        loadFortuneData();
        loadCachedAlmanac();
        loadPersonalFortune();
    }

    private void initViews() {
        Calendar cal = Calendar.getInstance();
        int nowYear = cal.get(Calendar.YEAR);
        int nowMonth = cal.get(Calendar.MONTH) + 1;
        int nowDay = cal.get(Calendar.DAY_OF_MONTH);

        scoreView = rootView.findViewById(R.id.main_content);
        nameView = rootView.findViewById(R.id.name);
        fortuneTitleView = rootView.findViewById(R.id.title);
        fortuneNumberView = rootView.findViewById(R.id.number);
        fortuneColorView = rootView.findViewById(R.id.color);
        fortuneDirectionView = rootView.findViewById(R.id.direction);
        fortuneDescView = rootView.findViewById(R.id.tv_description);
        almanacGridView = rootView.findViewById(R.id.yunshi_h);
        bannerAdView = rootView.findViewById(R.id.view_banner_ad);
        huangLiAdView = rootView.findViewById(R.id.view_banner_ad2);
        loginLayout = rootView.findViewById(R.id.rl_login);
        birthInfoShortView = rootView.findViewById(R.id.birthday);
        headerImageView = rootView.findViewById(R.id.head_image);
        toggleLayout = rootView.findViewById(R.id.toggle_ll);
        guestLayout = rootView.findViewById(R.id.tourist_layout);
        fortuneTipView = rootView.findViewById(R.id.fortune_tip);
        topAdLayout = rootView.findViewById(R.id.top_ad_layout);
        topAdLayout.setAdBase(-204, 4, 0);
        TextView changeBaseInfoBtn = rootView.findViewById(R.id.change_baseinfo_btn);
        changeBaseInfoBtn.setOnClickListener(this);
        ViewUtils.setShapeBackground(changeBaseInfoBtn,
                ViewUtils.dip2px(activity, 1),
                activity.getResources().getColor(R.color.transparent),
                activity.getResources().getColor(R.color.white_2),
                activity.getResources().getColor(R.color.cp_bg_line_c),
                activity.getResources().getColor(R.color.zxz_almanac_growth_path_circle_big),
                ViewUtils.dip2px(activity, 4));
        bottomAdLayout = rootView.findViewById(R.id.bottom_ad_layout);
        bottomAdLayout.setAdBase(-205, 4, 0);

        // The guest login button opens a login screen for result with request code 0, which
        // onReturnRefresh checks.
        loginButton = rootView.findViewById(R.id.login_btn_guest);
        loginButton.setOnClickListener(this);
        ViewUtils.setShapeBackground(loginButton,
                0,
                activity.getResources().getColor(R.color.transparent),
                activity.getResources().getColor(R.color.transparent),
                activity.getResources().getColor(R.color.transparent),
                activity.getResources().getColor(R.color.zxz_tab_item_text_selected),
                ViewUtils.dip2px(activity, 4));

        userGuideLayout = rootView.findViewById(R.id.rl_user_guide);
        userInfoLayout = rootView.findViewById(R.id.rl_content);
        userInfoLayout.setOnClickListener(this);
        avatarView = rootView.findViewById(R.id.avatar);
        avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        fortuneIconView = rootView.findViewById(R.id.icon);
        birthInfoView = rootView.findViewById(R.id.birthday2);
        scoreRingView = rootView.findViewById(R.id.main_ring);
        cardContainer = rootView.findViewById(R.id.card_container);
        fortuneLayout = rootView.findViewById(R.id.fortune_layout);
        tendencyIconView = rootView.findViewById(R.id.tendencyIcon);
        luckyNumberView = rootView.findViewById(R.id.lucky_number);
        luckyItemView = rootView.findViewById(R.id.lucky_desc2);
        luckyColorView = rootView.findViewById(R.id.lucky_state);
        goodLayout = rootView.findViewById(R.id.shiyijian_layout);
        goodItemView = rootView.findViewById(R.id.good_desc);
        auspiciousLayout = rootView.findViewById(R.id.jiyong_layout);
        adDescView = rootView.findViewById(R.id.tv_ad_title);
        adLayout = rootView.findViewById(R.id.ly_ad);
        adLayout.setAdBase(-203, 4, 0);
        adLayout.setOnClickListener(this);
        adImageView = rootView.findViewById(R.id.iv_ad);
        adNameView = rootView.findViewById(R.id.item_title);
        adDetailView = rootView.findViewById(R.id.item_detail);
        dividerTop = rootView.findViewById(R.id.divider_top);
        dividerMiddle = rootView.findViewById(R.id.divider_middle);
        dividerBottom = rootView.findViewById(R.id.divider_bottom);
        loadingView = rootView.findViewById(R.id.loading_view);
        progressView = rootView.findViewById(R.id.progress_view);
        progressView.setType(1);
        luckProgressA = rootView.findViewById(R.id.progress_view2);
        luckProgressA.setType(2);
        luckProgressB = rootView.findViewById(R.id.progress_view3);
        luckProgressB.setType(3);
        trendText = rootView.findViewById(R.id.trend_title);
        trendView = rootView.findViewById(R.id.trend_view);
        trendView.setType(1);
        trendView.setVisibility(View.GONE);
        if (nowYear != 0) {
            cal.set(nowYear, nowMonth - 1, nowDay);
        }
        int todayIndex = cal.get(Calendar.DAY_OF_WEEK);
        // Monday-based index of today (Sunday maps to 6)
        int calPosition = (todayIndex == 1 ? 6 : todayIndex - 2);
        // Selects today in the weekly trend; for example a Wednesday gives DAY_OF_WEEK 4, so item
        // 2 is selected.
        trendView.setSelectItem(calPosition);
        tabIndicatorLayout = rootView.findViewById(R.id.tab_line_ll);
        ViewUtils.setShapeBackground(tabIndicatorLayout,
                ViewUtils.dip2px(activity, 2),
                activity.getResources().getColor(R.color.zxz_almanac_tab_line_selected),
                activity.getResources().getColor(R.color.zxz_almanac_tab_line_selected),
                activity.getResources().getColor(R.color.cp_bg_line_c),
                activity.getResources().getColor(R.color.cp_bg_line_c),
                0);
        // The card reports count changes; each change logs a click and, unless a request is
        // already running, asks for a new relationship result with a loading indicator.
        recommendCard = new AlmanacCardHolder(activity, new AlmanacCardHolder.IndexChangeListener() {
            @Override
            public void onCountChanged(int count) {
                AdEventLogger.logEventDetailed("click", -241, 4, 0, "", "");
                if (!isLoading) {
                    requestAlmanacScore(1);
                }
            }
        });
        luckSlider = new AlmanacFortuneCard(activity);
        adContainer = rootView.findViewById(R.id.ad_layout);
        adContainer.addView(luckSlider.getRootView());
        // Replays a deferred count-up, reading almanacInfo.user.score at the end of the running
        // animation so the latest score is shown.
        scoreView.setOnEndListener(new RiseNumberTextView.OnEndListener() {
            @Override
            public void onEnd() {
                if (pendingScoreAnim) {
                    pendingScoreAnim = false;
                    scoreView.setRange(lastScore, almanacInfo.user.score);
                    lastScore = almanacInfo.user.score;
                    scoreView.play();
                }
            }
        });
        scoreView.setDuration(800);
        // Hosts the recommend card and stays hidden until a 4001 result with at least one user
        // entry arrives.
        fortuneAdLayout = rootView.findViewById(R.id.almanac_fortune_layout);
        fortuneAdLayout.setAdBase(-24, 4, 0);
        fortuneAdLayout.addView(recommendCard.getRootView());
        fortuneAdLayout.setVisibility(View.GONE);
        LinearLayout tabParentLayout = rootView.findViewById(R.id.recliner_ad_ll);
        ViewUtils.setShapeBackground(tabParentLayout,
                ViewUtils.dip2px(activity, 2),
                activity.getResources().getColor(R.color.zxz_tab_item_text_selected),
                activity.getResources().getColor(R.color.zxz_tab_item_text_selected),
                activity.getResources().getColor(R.color.cp_bg_line_c),
                activity.getResources().getColor(R.color.cp_bg_line_c),
                0);
        tab1Text = rootView.findViewById(R.id.tab_text_01);
        tab2Text = rootView.findViewById(R.id.tab_text_02);
        tab3Text = rootView.findViewById(R.id.tab_text_03);
        tab1Layout = rootView.findViewById(R.id.tab_ll_01);
        // tabClickListener is a field initializer, and those run before the constructor body, so
        // it is already set when initViews uses it.
        tab1Layout.setOnClickListener(tabClickListener);
        tab3Layout = rootView.findViewById(R.id.tab_ll_03);
        tab3Layout.setOnClickListener(tabClickListener);
        tab2Layout = rootView.findViewById(R.id.tab_ll_02);
        tab2Layout.setOnClickListener(tabClickListener);
        recommendText = rootView.findViewById(R.id.tab_right_text);
        recommendAdLayout = rootView.findViewById(R.id.tab_right_ad);
        // Hidden until selectTab finds a configured item with a title for the chosen tab.
        recommendAdLayout.setVisibility(View.GONE);
        recommendAdLayout.setOnClickListener(tabClickListener);
        tab1Indicator = rootView.findViewById(R.id.tab_indicator_01);
        tab2Indicator = rootView.findViewById(R.id.tab_indicator_02);
        almanacMineLayout = rootView.findViewById(R.id.almanac_mine_layout);
        resizeHeaderImage();
    }

    private void resizeHeaderImage() {
        // Width is a third of the space left after subtracting 36 dp, scaled by 0.762, and height
        // is 3/7 of the width; for example, 972 px left gives 324 per third, 246 px wide after
        // truncation, and 105 px high.
        int imageWidth = (int) ((StoragePaths.minCount - ViewUtils.dip2px(activity, 36)) / 3 * 0.762);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerImageView.getLayoutParams();
        params.width = imageWidth;
        params.height = imageWidth * 3 / 7;
    }

    private void showFortuneGrid(final ArrayList<AdDexBean> items) {
        if (items == null || items.size() == 0) {
            cardContainer.setVisibility(View.GONE);
            return;
        }
        cardContainer.setVisibility(View.VISIBLE);
        // Old rows are removed first, so each call rebuilds the grid from the given list instead
        // of adding to it.
        cardContainer.removeAllViews();
        // Ceiling division into rows of four; for example, 6 items give 2 rows, and the two unused
        // cells of the last row are made invisible.
        int gridRows = (items.size() % 4 == 0 ? items.size() / 4 : items.size() / 4 + 1);
        for (int row = 0; row < gridRows; row++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 4; col++) {
                final int itemIndex = row * 4 + col;
                View gridCell = LayoutInflater.from(activity).inflate(R.layout.item_almanac_fortune_grid, null);
                final ETADLayout itemLayout = gridCell.findViewById(R.id.tool);
                if (itemIndex < items.size()) {
                    final AdDexBean adItem = items.get(itemIndex);
                    itemLayout.setAdBase(adItem.id, 4, adItem.anchorFlag);
                    // The statistics position is 1-based, so the first cell is reported as
                    // "-2.1.1".
                    itemLayout.setTongjiInfo("", "-2.1." + (itemIndex + 1), "");
                    ETNetworkImageView itemIcon = itemLayout.findViewById(R.id.tool_icon);
                    TextView itemTitle = itemLayout.findViewById(R.id.tool_title);
                    itemIcon.loadUrl(adItem.iconUrl, R.mipmap.ic_example);
                    if (TextUtils.isEmpty(adItem.title)) {
                        itemTitle.setVisibility(View.GONE);
                    } else {
                        itemTitle.setVisibility(View.VISIBLE);
                        itemTitle.setText(adItem.title);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemLayout.launch(adItem);
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the empty cell's weight, so the items in a
                    // short last row line up with the columns above.
                    itemLayout.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cellParams.weight = 1f;
                rowLayout.addView(gridCell, cellParams);
            }

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cardContainer.addView(rowLayout, rowParams);
        }
    }

    /**
     * Only the first "fortune_cebazi" item is used; a view event is logged each time this runs,
     * and refreshUi calls it on every refresh with birth info.
     */
    private void loadCebaziAd() {
        String json = peacockManager.getCommonADJSONData(activity, 31, "fortune_cebazi");
        AdItemList list = AdItemList.parseAdList(json, AppSettings.getInstance(activity));
        if (list != null && list.items != null && list.items.size() > 0) {
            final AdDexBean item = list.items.get(0);
            headerImageView.loadUrl(item.iconUrl, -1);
            AdEventLogger.logEventDetailed("view", item.id, 4, 0, "", "");
            headerImageView.setOnClickListener(view -> openAdLink(item, view));
        }
    }

    /**
     * Logs the click first; when handleUrl does not take the URL, a WebViewActivity is opened with
     * the item's link, title and identifiers.
     */
    private void openAdLink(final AdDexBean item, final View view) {
        AdEventLogger.logEventDetailed("click", item.id, 4, 0, "", "");
        if (!ViewUtils.handleUrl(activity, item.actionUrl)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webUrl", item.actionUrl);
            intent.putExtra("webTitle", item.title);
            intent.putExtra("md", 13);
            intent.putExtra("ad_item_id", item.id);
            intent.putExtra("is_anchor", item.anchorFlag);
            activity.startActivity(intent);
        }
    }

    /**
     * Real lucky numbers use 19 dp bold, while the single placeholder value uses 17 dp regular.
     */
    private void setGoodTextStyle(boolean isChess) {
        if (isChess) {
            fortuneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            fortuneNumberView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            fortuneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            fortuneNumberView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Switches between the profile view, with avatar, name and both birth texts, and the guest
     * view, which shows the login button only when the user is not logged in.
     */
    private void refreshUi() {
        loadBirthInfo();
        if (hasBirthInfo) {
            loginLayout.setVisibility(View.VISIBLE);
            loadCebaziAd();
            userInfoLayout.setVisibility(View.VISIBLE);
            avatarView.loadUrl(userBean.avatar, R.mipmap.ic_default_user);
            nameView.setText(userBean.name);
            birthInfoView.setText(getBirthDateText());
            birthInfoShortView.setText(getLunarBirthText());
            guestLayout.setVisibility(View.GONE);
            userGuideLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
            userGuideLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(SinaLoginChecker.isLoggedIn(activity) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fills every section from almanacInfo inside one try block, so a missing nested field, such
     * as a null luckyNumbers list, stops binding at that point and leaves the later sections as
     * they were.
     */
    private void bindAlmanacInfo() {
        try {
            refreshUi();
            if (almanacInfo.user != null) {
                progressView.setProgress(almanacInfo.user.loveFortune.score);
                luckProgressA.setProgress(almanacInfo.user.causeFortune.score);
                luckProgressB.setProgress(almanacInfo.user.moneyFortune.score);
                // The count-up starts one second later on the handler, so the ring and progress
                // bars are drawn before the number animates.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateScore();
                    }
                }, 1000);
            }

            if (almanacInfo.info != null) {
                if (almanacInfo.info.luckyAdvices != null) {
                    if (!TextUtils.isEmpty(almanacInfo.info.luckyAdvices.all)) {
                        fortuneDescView.setVisibility(View.VISIBLE);
                        fortuneDescView.setText(almanacInfo.info.luckyAdvices.all);
                    } else {
                        fortuneDescView.setVisibility(View.GONE);
                    }
                } else {
                    fortuneDescView.setVisibility(View.GONE);
                }
                fortuneTitleView.setText(almanacInfo.info.wealthPosition);
                if (almanacInfo.info.luckyNumbers.size() > 0) {
                    String chessList = "";
                    // Joins the numbers with single spaces and no trailing space; for example 3
                    // and 8 become "3 8".
                    for (int i = 0; i < almanacInfo.info.luckyNumbers.size(); i++) {
                        if (i == almanacInfo.info.luckyNumbers.size() - 1) {
                            chessList += almanacInfo.info.luckyNumbers.get(i);
                        } else {
                            chessList += almanacInfo.info.luckyNumbers.get(i) + " ";
                        }
                    }
                    if (TextUtils.equals(chessList, "无")) {
                        setGoodTextStyle(false);
                    } else {
                        setGoodTextStyle(true);
                    }
                    fortuneNumberView.setText(chessList);
                }
                if (!TextUtils.isEmpty(almanacInfo.info.luckyColorUrl)) {
                    fortuneIconView.setVisibility(View.VISIBLE);
                    fortuneIconView.loadUrl(almanacInfo.info.luckyColorUrl, R.mipmap.ic_example);
                } else {
                    fortuneIconView.setVisibility(View.GONE);
                }
                fortuneColorView.setText(almanacInfo.info.luckyColor);
                if (!TextUtils.isEmpty(almanacInfo.info.luckyFood)) {
                    // Only the part before the first 、 is shown; index must be above 0, so a value
                    // that starts with 、 is shown whole.
                    int index = almanacInfo.info.luckyFood.indexOf("、");
                    if (index > 0) {
                        String substring = almanacInfo.info.luckyFood.substring(0, index);
                        fortuneDirectionView.setText(substring);
                    } else {
                        fortuneDirectionView.setText(almanacInfo.info.luckyFood);
                    }
                } else {
                    fortuneDirectionView.setText("");
                }
                if (TextUtils.isEmpty(almanacInfo.info.proverbs)) {
                    goodLayout.setVisibility(View.GONE);
                } else {
                    goodLayout.setVisibility(View.VISIBLE);
                    goodItemView.setText(almanacInfo.info.proverbs);
                }
                if (TextUtils.isEmpty(almanacInfo.info.description)) {
                    auspiciousLayout.setVisibility(View.GONE);
                } else {
                    auspiciousLayout.setVisibility(View.VISIBLE);
                    adDescView.setText(almanacInfo.info.description);
                    if (almanacInfo.info.product != null) {
                        adLayout.setVisibility(View.VISIBLE);
                        adImageView.loadUrl(almanacInfo.info.product.icon, R.mipmap.ic_example);
                        adNameView.setText(almanacInfo.info.product.title);
                        adDetailView.setText(almanacInfo.info.product.description.replace("\n", ""));
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                goodLayout.setVisibility(View.GONE);
                auspiciousLayout.setVisibility(View.GONE);
            }
            // The trend tabs are refreshed only when trend items are present; otherwise the tab
            // state is left unchanged.
            if (almanacInfo.items != null) {
                selectTab(0);
            }
            if (almanacInfo.weather != null && almanacInfo.weather.errorCode == 0) {
                if (!TextUtils.isEmpty(almanacInfo.weather.temperatureDescription) && !TextUtils.isEmpty(almanacInfo.weather.weatherDescription)) {
                    fortuneLayout.setVisibility(View.VISIBLE);
                    luckyNumberView.setText("" + almanacInfo.weather.temperatureScore);
                    luckyItemView.setText(almanacInfo.weather.temperatureDescription);
                    luckyColorView.setText(almanacInfo.weather.weatherDescription);
                    // Level 1 and level 2 have their own icons, and every other level, including
                    // 0, uses the third.
                    if (almanacInfo.weather.temperatureLevel == 1) {
                        tendencyIconView.setImageResource(R.mipmap.ic_fortune_ling);
                    } else if (almanacInfo.weather.temperatureLevel == 2) {
                        tendencyIconView.setImageResource(R.mipmap.ic_fortune_lu);
                    } else {
                        tendencyIconView.setImageResource(R.mipmap.ic_fortune_sheng);
                    }
                } else {
                    fortuneLayout.setVisibility(View.GONE);
                }
            } else {
                fortuneLayout.setVisibility(View.GONE);
            }
            if (luckSlider != null) {
                luckSlider.bindData(almanacInfo);
            }
            dividerTop.setBackgroundColor(StoragePaths.secondaryColor);
            dividerMiddle.setBackgroundColor(StoragePaths.secondaryColor);
            dividerBottom.setBackgroundColor(StoragePaths.secondaryColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixed demo content used when no cached fortune exists; almanacInfo is still null here, so
     * selectTab(0) keeps these trend values and only updates colors and the recommend link.
     */
    private void showDefaultData() {
        refreshUi();
        scoreView.setRange(0, 80);
        scoreView.setDuration(800);
        scoreView.play();
        scoreRingView.setScore(80);
        progressView.setProgress(80);
        luckProgressA.setProgress(70);
        luckProgressB.setProgress(90);
        fortuneDirectionView.setText("鱼");
        fortuneTitleView.setText("西南");
        fortuneColorView.setText("红色");
        fortuneNumberView.setText("8");
        fortuneDescView.setText("今天的运势不错，神清气爽。奋斗吧骚年！");
        ArrayList<Integer> trendValues = new ArrayList<>();
        trendValues.add(3);
        trendValues.add(4);
        trendValues.add(2);
        trendValues.add(5);
        trendValues.add(3);
        trendValues.add(1);
        trendValues.add(4);
        trendView.setVisibility(View.VISIBLE);
        trendView.setData(trendValues, 70);
        if (luckSlider != null) {
            luckSlider.showDemoData();
        }
        selectTab(0);
    }

    /**
     * Restyles the tab strip in the chosen tab's colors and shows that tab's trend and advice
     * text. Trend items map as tab 0 to index 1, tab 1 to index 3 and tab 2 to index 2, so items
     * must reach index 3 for the second tab.
     */
    private void selectTab(int index) {
        selectedTab = index;
        if (selectedTab == 0) {
            ViewUtils.setShapeBackground(tabIndicatorLayout,
                    ViewUtils.dip2px(activity, 2),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_a),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_a),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    0);
            tab1Layout.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_a));
            tab1Indicator.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_a));
            tab2Indicator.setBackgroundColor(activity.getResources().getColor(R.color.zxz_tab_item_text_selected));

            tab1Text.setTextColor(activity.getResources().getColor(R.color.white));
            tab2Layout.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_c));
            tab2Text.setTextColor(activity.getResources().getColor(R.color.text_color_black));
            tab3Layout.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_c));
            tab3Text.setTextColor(activity.getResources().getColor(R.color.text_color_black));

            trendView.setType(1);
            if (almanacInfo != null && almanacInfo.items != null && almanacInfo.user != null) {
                trendView.setVisibility(View.VISIBLE);
                trendView.setData(almanacInfo.items.get(1).values, almanacInfo.user.loveFortune.score);
            }
            if (almanacInfo != null && almanacInfo.info != null && almanacInfo.info.luckyAdvices != null) {
                trendText.setText(almanacInfo.info.luckyAdvices.love);
            }
            // Only the progress bar matching the chosen tab is drawn in its highlighted state.
            progressView.updateBitmaps(true);
            luckProgressA.updateBitmaps(false);
            luckProgressB.updateBitmaps(false);

            ViewUtils.setShapeBackground(recommendAdLayout,
                    ViewUtils.dip2px(activity, 1),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_b),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_b),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    ViewUtils.dip2px(activity, 4));
            recommendText.setTextColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_love_b));
        } else if (selectedTab == 1) {
            ViewUtils.setShapeBackground(tabIndicatorLayout,
                    ViewUtils.dip2px(activity, 2),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_job_a),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_job_a),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    0);
            tab1Layout.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_c));
            tab1Text.setTextColor(activity.getResources().getColor(R.color.text_color_black));
            tab2Layout.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_job_a));
            tab1Indicator.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_job_a));
            tab2Indicator.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_job_a));
            tab2Text.setTextColor(activity.getResources().getColor(R.color.white));
            tab3Layout.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_c));
            tab3Text.setTextColor(activity.getResources().getColor(R.color.text_color_black));

            trendView.setType(2);
            if (almanacInfo != null && almanacInfo.items != null && almanacInfo.user != null) {
                trendView.setVisibility(View.VISIBLE);
                trendView.setData(almanacInfo.items.get(3).values, almanacInfo.user.causeFortune.score);
            }
            if (almanacInfo != null && almanacInfo.info != null && almanacInfo.info.luckyAdvices != null) {
                trendText.setText(almanacInfo.info.luckyAdvices.cause);
            }
            progressView.updateBitmaps(false);
            luckProgressA.updateBitmaps(true);
            luckProgressB.updateBitmaps(false);

            ViewUtils.setShapeBackground(recommendAdLayout,
                    ViewUtils.dip2px(activity, 1),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_highlight_bonus_80),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_highlight_bonus_80),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    ViewUtils.dip2px(activity, 4));
            recommendText.setTextColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_highlight_bonus_80));
        } else if (selectedTab == 2) {
            ViewUtils.setShapeBackground(tabIndicatorLayout,
                    ViewUtils.dip2px(activity, 2),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_a),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_a),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    0);
            tab1Layout.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_c));
            tab1Indicator.setBackgroundColor(activity.getResources().getColor(R.color.zxz_tab_item_text_selected));
            tab2Indicator.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_a));
            tab1Text.setTextColor(activity.getResources().getColor(R.color.text_color_black));
            tab2Layout.setBackgroundColor(activity.getResources().getColor(R.color.cp_bg_line_c));
            tab2Text.setTextColor(activity.getResources().getColor(R.color.text_color_black));
            tab3Layout.setBackgroundColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_a));
            tab3Text.setTextColor(activity.getResources().getColor(R.color.white));

            trendView.setType(3);
            if (almanacInfo != null && almanacInfo.items != null && almanacInfo.user != null) {
                trendView.setVisibility(View.VISIBLE);
                trendView.setData(almanacInfo.items.get(2).values, almanacInfo.user.moneyFortune.score);
            }
            if (almanacInfo != null && almanacInfo.info != null && almanacInfo.info.luckyAdvices != null) {
                trendText.setText(almanacInfo.info.luckyAdvices.money);
            }
            progressView.updateBitmaps(false);
            luckProgressA.updateBitmaps(false);
            luckProgressB.updateBitmaps(true);

            ViewUtils.setShapeBackground(recommendAdLayout,
                    ViewUtils.dip2px(activity, 1),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_b),
                    activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_b),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    activity.getResources().getColor(R.color.cp_bg_line_c),
                    ViewUtils.dip2px(activity, 4));
            recommendText.setTextColor(activity.getResources().getColor(R.color.zxz_almanac_fortune_progress_money_b));
        }

        // Picks the recommend link: the item at selectedTab + 1 when it exists and has a title,
        // else item 0 when it has a title, else the link is hidden. For example, with 3 items tab
        // 2 needs 4 and falls back to item 0.
        if (fortuneData != null && fortuneData.items != null && fortuneData.items.size() > 0) {
            if (fortuneData.items.size() >= selectedTab + 2) {
                if (!TextUtils.isEmpty(fortuneData.items.get(selectedTab + 1).title)) {
                    recommendAdLayout.setVisibility(View.VISIBLE);
                    recommendText.setText(fortuneData.items.get(selectedTab + 1).title);
                    recommendAdLayout.setAdBase(fortuneData.items.get(selectedTab + 1).id, 4, 0);
                } else if (!TextUtils.isEmpty(fortuneData.items.get(0).title)) {
                    recommendAdLayout.setVisibility(View.VISIBLE);
                    recommendText.setText(fortuneData.items.get(0).title);
                    recommendAdLayout.setAdBase(fortuneData.items.get(0).id, 4, 0);
                } else {
                    recommendAdLayout.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(fortuneData.items.get(0).title)) {
                    recommendAdLayout.setVisibility(View.VISIBLE);
                    recommendText.setText(fortuneData.items.get(0).title);
                    recommendAdLayout.setAdBase(fortuneData.items.get(0).id, 4, 0);
                } else {
                    recommendAdLayout.setVisibility(View.GONE);
                }
            }
        } else {
            recommendAdLayout.setVisibility(View.GONE);
        }

        // The tab strip has just been restyled and may show a different link, so ad exposure below
        // it is re-evaluated against the visible band.
        try {
            int statusBarHeight = ViewUtils.getStatusBarHeight(activity.getApplicationContext());
            int titleBarHeight = (int) activity.getResources().getDimension(R.dimen.titlebar_height);
            int minY = statusBarHeight + titleBarHeight;
            int maxY = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(tabIndicatorLayout, minY, maxY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tab_ll_01:
                    selectTab(0);
                    break;
                case R.id.tab_ll_02:
                    selectTab(1);
                    break;
                case R.id.tab_ll_03:
                    selectTab(2);
                    break;
                // Launches the same item selectTab chose to display; the item-0 fallback checks
                // only for null, not for a title.
                case R.id.tab_right_ad:
                    if (fortuneData != null && fortuneData.items != null) {
                        if (fortuneData.items.size() >= selectedTab + 2) {
                            if (!TextUtils.isEmpty(fortuneData.items.get(selectedTab + 1).title)) {
                                recommendAdLayout.launch(fortuneData.items.get(selectedTab + 1));
                            } else if (fortuneData.items.get(0) != null) {
                                recommendAdLayout.launch(fortuneData.items.get(0));
                            }
                        } else {
                            if (fortuneData.items.get(0) != null) {
                                recommendAdLayout.launch(fortuneData.items.get(0));
                            }
                        }
                    }
                    break;
            }
        }
    };

    public View getView() {
        return rootView;
    }

    /**
     * All activities launched from this view use request code 0, so only their successful results
     * reload the profile and the fortune.
     */
    public void onReturnRefresh(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            refreshUi();
            loadPersonalFortune();
        }
    }

    public void pauseAds() {
        if (bannerAdView != null) {
            bannerAdView.adjustItemSizes();
        }
        if (huangLiAdView != null) {
            huangLiAdView.updateAdLayoutPosition();
        }
    }

    /**
     * The visible band runs from the bottom of the status bar plus title bar down to
     * StoragePaths.maxCount; each ad container and ad layout is checked against it.
     */
    public void adjustLayouts() {
        try {
            int statusBarHeight = ViewUtils.getStatusBarHeight(activity.getApplicationContext());
            int titleBarHeight = (int) activity.getResources().getDimension(R.dimen.titlebar_height);
            int minY = statusBarHeight + titleBarHeight;
            int maxY = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(cardContainer, minY, maxY);
            AdLayoutHelper.updateAllAdViews(almanacGridView, minY, maxY);
            AdLayoutHelper.updateAllAdViews(adLayout, minY, maxY);
            AdLayoutHelper.updateAllAdViews(tabIndicatorLayout, minY, maxY);
            topAdLayout.onExposureChanged(minY, maxY);
            bottomAdLayout.onExposureChanged(minY, maxY);
            fortuneAdLayout.onExposureChanged(minY, maxY);
            if (recommendCard != null) {
                recommendCard.refreshAdLayouts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registration is checked first because the constructor already registered, and EventBus
     * rejects a second registration of the same subscriber.
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                FortuneResponse tempAlmanac = (FortuneResponse) msg.obj;
                // A null payload keeps the previous almanacInfo, and binding goes on with it.
                if (tempAlmanac != null) {
                    almanacInfo = tempAlmanac;
                }
                if (almanacInfo.user != null) {
                    scoreValue = almanacInfo.user.score;
                }
                bindAlmanacInfo();
                // A fresh fortune always triggers a relationship request, without message 2 since
                // refreshType is 0.
                requestAlmanacScore(0);
                break;
            }

            // Messages 2 and 3 both call showOrHideLoading.
            case 2: {
                loadingView.showOrHideLoading();
                break;
            }

            case 3: {
                loadingView.showOrHideLoading();
                break;
            }

            case 4001: {
                // The card is shown only when the parsed result lists at least one user; the
                // slider receives the result either way.
                if (fortuneListBean != null && fortuneListBean.userInfos != null && fortuneListBean.userInfos.size() > 0) {
                    fortuneAdLayout.setVisibility(View.VISIBLE);
                    recommendCard.setData(fortuneListBean);
                } else {
                    fortuneAdLayout.setVisibility(View.GONE);
                }
                handler.sendEmptyMessage(3);
                isLoading = false;
                if (luckSlider != null) {
                    luckSlider.bindRecommend(fortuneListBean);
                }
                break;
            }

            case 4002: {
                // When the card already shows an earlier result it stays visible and a toast
                // reports the failure; otherwise it stays hidden.
                if (fortuneAdLayout.getVisibility() == View.VISIBLE) {
                    ViewUtils.showToast(activity, activity.getString(R.string.error_huandeng_recommend_request));
                } else {
                    fortuneAdLayout.setVisibility(View.GONE);
                }
                isLoading = false;
                handler.sendEmptyMessage(3);
                break;
            }
        }
    }

    public void setToggleVisible(boolean visible) {
        toggleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The profile entry and the change-info button open the same settings screen for result; the
     * fragment is preferred, so the result reaches its onActivityResult.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.login_btn_guest:
                intent = new Intent(activity, LoginTransActivity.class);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 0);
                } else {
                    activity.startActivityForResult(intent, 0);
                }
                bottomAdLayout.reportPendingEvent();
                break;
            case R.id.ly_ad:
                // The click is logged even when there is no product link to open.
                if (almanacInfo != null && almanacInfo.info != null && almanacInfo.info.product != null) {
                    String fsJump = almanacInfo.info.product.link;
                    if (!ViewUtils.handleUrl(activity, fsJump)) {
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("webUrl", almanacInfo.info.product.link);
                        activity.startActivity(intent);
                    }
                }
                AdEventLogger.logEventDetailed("click", -203, 4, 0, "", "");
                break;
            case R.id.rl_content:
                intent = new Intent(activity, UserInfoSettingsActivity.class);
                intent.putExtra("fromType", 1);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 0);
                } else {
                    activity.startActivityForResult(intent, 0);
                }
                AdEventLogger.logEventDetailed("click", -202, 4, 0, "", "");
                break;
            case R.id.change_baseinfo_btn:
                intent = new Intent(activity, UserInfoSettingsActivity.class);
                intent.putExtra("fromType", 1);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 0);
                } else {
                    activity.startActivityForResult(intent, 0);
                }
                topAdLayout.reportPendingEvent();
                break;
        }
    }

    /**
     * With ThreadMode.POSTING this runs on the poster's thread, which may be a worker thread. It
     * reloads only when the flag has expired set and the stored profile differs in at least one
     * compared field.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ExpiryFlag needUpdate) {
        if (needUpdate.expired) {
            FortuneUserBean tmpUser = new FortuneUserBean();
            tmpUser.json2Bean(fortuneCache.getHuangLiFeedInfo());
            if (isUserChanged(tmpUser)) {
                userBean = tmpUser;
                refreshUi();
                loadPersonalFortune();
            }
        }
    }
}
