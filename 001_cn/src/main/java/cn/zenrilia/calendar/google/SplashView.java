/*
 * Runs the app's launch screen: it asks for permissions, sets up stored settings and the ad SDK,
 * picks and shows one splash ad, and then sends the user to the screen the launching intent asks
 * for. Control starts at onResumeCheck, which either shows a privacy dialog on first launch or
 * calls checkPermissions. Both paths end in initAppData, whose finally block calls loadSplashData.
 * That method fetches ads on a background thread and passes the chosen ad to showSplashAd on the
 * UI thread. A WeakHandler handles message 3 (jump), 4 (weather load) and 6 (record a displayed
 * ad), and the timeout and the SplashListener callbacks all lead to jumpToTarget. Rotation state
 * (last shown ad id, its index and per-ad show times) is kept in AppSettings and CalendarDatabase,
 * so each launch carries on from the previous one.
 */
package cn.zenrilia.calendar.google;

import app.core.log.Logger;
import app.support.StringUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CityLocator;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.GuidePrefs;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.WeatherLoader;
import cn.zenrilia.calendar.google.common.PrivacyDialogFragment;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionResult;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.common.splash.SplashAdBase;
import cn.zenrilia.calendar.google.common.splash.SplashAdView;
import cn.zenrilia.calendar.google.common.splash.SplashListener;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.home.panel.VipInfoRequest;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ServerConfigLoader;
import cn.zenrilia.calendar.google.manager.SystemInfoStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.module.main.component.widget.SplashPerGuideView;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.push.PushRouter;
import cn.zenrilia.calendar.google.settings.ProfileSyncManager;
import cn.zenrilia.calendar.google.settings.WeatherNotificationSettingActivity;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.settings.skin.BgSkinUpdater;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;
import cn.zenrilia.calendar.google.tools.weather.AddCityActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashView extends RelativeLayout implements SplashListener, MessageHandler {
    /**
     * Intent extra key whose int value picks the branch in jumpToTarget; a missing extra reads as
     * 0 and takes the default branch to MainActivity.
     */
    public static String startActivityWhenFinishExtra = "startActivityWhenFinish";
    /**
     * Intent extra key for the URL that launch type 15 hands to ViewUtils.handleUrl.
     */
    public static String startActivityDataExtra = "startActivityData";
    /**
     * Intent extra key for a Class object that launch type 7 starts directly.
     */
    public static String pageGoToExtra = "page_go_to";
    private ImageView adImageView;
    private SettingsStore userSettings;
    private ApplicationManager dataSyncManager;
    private AppSettings preferenceManager;
    private Handler adHandler;
    private PeacockManager peacockManager;
    private FrameLayout adContainer;
    private String launchUrl;
    private EFragmentActivity activity;
    private RelativeLayout splashLayout;
    private long splashShownTime;
    private long startTime;
    private AdDexBean currentSplashAd;
    private int currentAdIndex;
    private LinearLayout bottomContainer;
    private RelativeLayout splashContainer;
    private SplashPerGuideView splashGuideView;
    private ETNetworkCustomView networkAdView;
    private SplashAdBase splashAdLoader;
    private boolean resumed;
    /**
     * Version code stored before this launch, 0 on a first install; reportAppUpgrade reads it
     * after initAppData has already written the new code to AppSettings.
     */
    private int lastVersionCode = 0;
    /**
     * Read from the intent in findViews; jumpToTarget sets it to -1 when the referrer deep link is
     * handled, and case 7 resets it to 0.
     */
    public int launchType = 0;
    private String currentTabName = "eCalendarFragment";
    private int jumpToTab = 0;
    /**
     * Set when loadSplashData starts; onError uses it so that at least 800 ms pass between loading
     * and jumping.
     */
    private long lastLoadTime = 0;
    /**
     * Delay in ms before message 3 forces the jump; it starts at 800 and becomes 5000 once a
     * SplashAdView is created.
     */
    private long splashTimeout = 800;
    /**
     * Set by onShow once an ad is on screen; after that no new timeout is scheduled, and
     * onResumeCheck jumps on a later resume.
     */
    public boolean splashTimedOut = false;
    public boolean isContentAd = false;
    /**
     * True while the network ad fetch runs with its own 2000 ms fallback message, so showSplashAd
     * does not schedule a second timeout.
     */
    private boolean waitingForAd = false;
    /**
     * Guards jumpToTarget, which the timeout, onError, onSkip and onResumeCheck can all call.
     */
    private boolean jumpDone = false;
    private boolean isReturningUser = false;
    private boolean permissionChecking = false;
    private boolean permissionRequested = false;
    /**
     * Set by an onSkip that arrives before any resume, so the next onSkip jumps.
     */
    boolean pendingJump = false;
    /**
     * Posts the message codes 3, 4 and 6 that handlerMessage dispatches.
     */
    private WeakHandler splashHandler = new WeakHandler(this);

    /**
     * Only inflates the layout and finds views; data loading waits until onResumeCheck leads to
     * initAppData.
     */
    public SplashView(Context context, EFragmentActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    /**
     * Updates launch counters and version bookkeeping in AppSettings, applies default skins when
     * needed, handles one-time upgrade steps, and always finishes by calling loadSplashData. It
     * needs dataSyncManager, which findViews sets in the constructor.
     */
    private void initAppData() {
        SystemInfoStore.initInfoFile();
        ApplicationManager.getInstance().fetchOaid();
        peacockManager = PeacockManager.getInstance(activity.getApplicationContext(),
                StoragePaths.exitPageDir);
        peacockManager.setEnableLog(false);
        try {
            Calendar rightNow = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so March reads as 2 and is passed as 3.
            dataSyncManager.preloadMonth(rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH)
                    + 1);
            preferenceManager = AppSettings.getInstance(activity.getApplicationContext());
            int openCount = preferenceManager.getAppOpenCount();
            preferenceManager.setAppOpenCount(openCount + 1);
            // The counter is raised only while below 3, so 2 becomes 3 and then it stays at 3.
            if (GuidePrefs.getInstance(activity).getTimeFromWeek2Month() < 3)
                GuidePrefs.getInstance(activity).setTimeFromWeek2Month(
                        GuidePrefs.getInstance(activity).getTimeFromWeek2Month() + 1);
            getRecentFesTime();
            startTime = System.currentTimeMillis();
            userSettings = SettingsStore.getInstance(activity);
            // An empty skin name means no skin is set yet, so the first entries of the default
            // skin arrays are applied.
            if (TextUtils.isEmpty(userSettings.getSkinName()))
                initDefaultTabs();
            userSettings.setUpdateTimestamp(System.currentTimeMillis());
           // Keeps the stored version code from before this launch, 0 when nothing was stored, and
           // also copies it into AppStatus.counter.
           AppStatus.counter = lastVersionCode = preferenceManager.getNowVersionCode();
            AppStatus.getInstance().setReady(false);
            int versionCode = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionCode;
            long lastTime = preferenceManager.getLastUpdateOrInstallTime();
            // A stored time of 0 means none was recorded. The 7-day limit is 604,800,000 ms, which
            // still fits in an int.
            if (lastTime != 0)
                isReturningUser = System.currentTimeMillis() - lastTime > 7 * 24 * 3600 * 1000;
            // A different version code means either a first install or an upgrade; the new code is
            // stored below, so this branch runs once per version.
            if (lastVersionCode != versionCode) {
                if (AlmanacApi.getCalendarMode() == 2) {
                    AlmanacApi.setCalendarMode(1);
                    BgSkinDefaults.applyBgSkin(BgSkinDefaults.createYanzhiBean(), true);
                }
                if (SettingsStore.getInstance(activity).getSkinName().startsWith("bg_skin_"))
                    AppSettings.getInstance(activity).setNeedCheckUpdateTheme(true);
                preferenceManager.setLastUpdateOrInstallTime(System.currentTimeMillis());
                preferenceManager.setNowVersionCode(versionCode);
                // No stored version code means a first install, so only the install time is
                // recorded.
                if (lastVersionCode == 0) {
                    preferenceManager.setFirstInstallTime(System.currentTimeMillis());
                } else {
                    // Each one-time flag is cleared before its work runs, so the work happens only
                    // once per flag.
                    if (preferenceManager.isInstallOrUpdateTo706()) {
                        preferenceManager.setInstallOrUpdateTo706(false);
                        ProfileSyncManager.getInstance().syncProfile(activity, true);
                    }
                    if (preferenceManager.isInstallOrUpdateTo731()) {
                        preferenceManager.setInstallOrUpdateTo731(false);
                        String token = userSettings.getSkinName().toLowerCase();
                        if ("bg_spring_festival_2017".equals(token)
                                || "bg_spring_festival_2017_single".equals(token)
                                || "bg_yanzhi".equals(token))
                            initDefaultTabs();
                    }
                    cn.zenrilia.calendar.google.fortune.FortuneManager.initPageCount();
                }
                // Any version change resets the open count to 1, replacing the increment made
                // above.
                preferenceManager.setAppOpenCount(1);
            }
            BgSkinUpdater.checkBgSkinUpdate(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loadSplashData();
        }
    }

    /**
     * Checks each ad once, starting at currentAdIndex and wrapping around, and returns the first
     * one its frequency cap allows. With isLoadNetworkData it also needs the current time inside
     * [startTime, endTime], both ends inclusive. currentAdIndex is set to the returned position,
     * which is later stored as the last index. It returns null when no ad passes.
     */
    private AdDexBean pickAdFromList(ArrayList<AdDexBean> ads, boolean isLoadNetworkData) {
        for (int i = 0; i < ads.size(); i++) {
            int index = currentAdIndex + i;
            // Wraps the position: with 3 ads and currentAdIndex 2, the positions checked are 2, 0,
            // 1.
            if (index >= ads.size())
                index = index - ads.size();
            if (isAdFrequencyAllowed(ads.get(index))) {
                if (!isLoadNetworkData) {
                    currentAdIndex = index;
                    return ads.get(index);
                }
                if (ads.get(index).startTime <= System.currentTimeMillis()
                        && System.currentTimeMillis() <= ads.get(index).endTime) {
                    currentAdIndex = index;
                    return ads.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Sorts the list in place by priority, highest first, then sets the starting index for
     * pickAdFromList from the stored last-shown id and index. Null or empty input gives null.
     */
    private AdDexBean selectSplashAd(ArrayList<AdDexBean> splashADS, boolean isLoadNetworkData) {
        if (splashADS != null && splashADS.size() != 0) {
            if (splashADS.size() > 1)
                Collections.sort(splashADS, new Comparator<AdDexBean>() {
                    @Override
                    public int compare(AdDexBean ad1, AdDexBean ad2) {
                        // The subtraction puts higher priority first; for example, priorities 5
                        // and 9 sort as 9, 5.
                        return ad2.priority - ad1.priority;
                    }
                });
            long successId = preferenceManager.getLastShowSplashSuccessId();
            int lastIndex = preferenceManager.getSplashLastIndex();
            // A value of -1 for either stored field means there is no earlier show to continue
            // from.
            if (successId != -1 && lastIndex != -1) {
                CalendarDatabase adDao = CalendarDatabase.getInstance(activity);
                long lastTimestamp = adDao.getLastSplashTime();
                // A recorded success but no stored show times: rotation restarts at the first ad.
                if (lastTimestamp == 0) {
                    currentAdIndex = 0;
                    return pickAdFromList(splashADS, isLoadNetworkData);
                }
                // The last show was on an earlier day, so all show times are cleared and rotation
                // restarts, which resets the daily counts checked in isAdFrequencyAllowed.
                if (ViewUtils.isBeforeToday(lastTimestamp)) {
                    adDao.clearSplashTimes();
                    currentAdIndex = 0;
                    return pickAdFromList(splashADS, isLoadNetworkData);
                }
                // Starts just after the last shown ad, wrapping around: with 4 ads, a match at
                // position 3 starts at 0 and a match at 1 starts at 2.
                for (int i = 0; i < splashADS.size(); i++) {
                    if (splashADS.get(i).id == successId) {
                        if (i == splashADS.size() - 1)
                            currentAdIndex = 0;
                        else
                            currentAdIndex = i + 1;
                        return pickAdFromList(splashADS, isLoadNetworkData);
                    }
                }
                // The last shown id is no longer in the list, so the stored index is used instead:
                // lastIndex 5 with 3 ads gives 0, and lastIndex 0 gives 1.
                if (lastIndex >= splashADS.size() - 1)
                    currentAdIndex = 0;
                else
                    currentAdIndex = lastIndex + 1;
                return pickAdFromList(splashADS, isLoadNetworkData);
            } else {
                currentAdIndex = 0;
                return pickAdFromList(splashADS, isLoadNetworkData);
            }
        } else {
            return null;
        }
    }

    /**
     * Reads launch parameters from the activity's intent and finds the layout's views; it runs
     * from the constructor, before any setting is loaded.
     */
    private void findViews() {
        dataSyncManager = ApplicationManager.getInstance();
        adHandler = dataSyncManager.getMessageHandler();
        // A missing extra gives 0, which takes the default branch in jumpToTarget.
        launchType = activity.getIntent().getIntExtra(startActivityWhenFinishExtra, 0);
        currentTabName = activity.getIntent().getStringExtra("currentTabPosition");
        jumpToTab = activity.getIntent().getIntExtra("jumpToTab", 0);
        launchUrl = activity.getIntent().getStringExtra(ECalendar.fromOutsideChannelKey);
        // The numeric resource ids are used as given.
        splashContainer = (RelativeLayout) findViewById(2131300121);
        adContainer = findViewById(R.id.native_ad_container);
        splashLayout = (RelativeLayout) findViewById(2131300391);
        networkAdView = (ETNetworkCustomView) findViewById(R.id.et_img_content);
        adImageView = findViewById(2131298550);
        bottomContainer = findViewById(R.id.skip_layout);
        adImageView.setVisibility(View.GONE);
        // Gives the network image view a fixed image before any ad is chosen.
        networkAdView.setImageResource(2131232153);
        if (isReturningUser) {
            adImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the user id, city code, message handler and device data to the ad SDK, starts it with
     * the fixed id list, and then reports an upgrade if there was one. Any exception is printed
     * and ignored.
     */
    private void initAdSdk() {
        try {
            JSONObject adstr = userSettings.getLocationDetail();
            String pcode = adstr.optString("cityKey1", "");
            // Falls back to the current city code when the stored location detail has no
            // "cityKey1".
            if (TextUtils.isEmpty(pcode))
                pcode = userSettings.getCurrentCityCode();
            peacockManager.setCommonData(
                    SyncSettings.getInstance(activity.getApplicationContext()).getUid(), pcode,
                    adHandler);
            peacockManager.setCommonJSONData(SystemInfoStore.readDevice());
            peacockManager
                    .initPeacockAD(
                            "5,9,11,14,17,26,28,29,30,31,32,36,39,45,46,51,52,54,62,63,65,67,68,69,70,71,72,74,75,76,77,79,81,82,84",
                            adHandler);
            // Runs here because lastVersionCode has already been read in initAppData.
            reportAppUpgrade();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current skin's source and id as a "skin_theme_report" event. Skin names without a
     * known prefix, or with an empty id, send nothing.
     */
    private void reportSkinTheme() {
        String id = "", type = "";
        String skinTheme = userSettings.getSkinName();
        if (!TextUtils.isEmpty(skinTheme)) {
            if (skinTheme.startsWith("bg_skin_")) {
                // The longer prefix is checked first because "bg_skin_ad_" also starts with
                // "bg_skin_". The offset 11 is its length, so "bg_skin_ad_42" gives the id "42".
                if (skinTheme.startsWith("bg_skin_ad_")) {
                    id = skinTheme.substring(11,
                            skinTheme.length());
                    type = "server_skin_ad";
                } else {
                    // The offset 8 is the length of "bg_skin_", so "bg_skin_7" gives the id "7".
                    id = skinTheme.substring(8,
                            skinTheme.length());
                    type = "server_skin";
                }
            } else if (skinTheme.startsWith("bg_")) {
                id = userSettings.getTextColorHex();
                type = "client_skin";
            }
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("skin_source", type);
                    jsonObject.put("skin_id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PeacockManager.getInstance(activity, StoragePaths.exitPageDir).onEvent(activity,
                        "skin_theme_report", jsonObject);
                MLog.d("skin_theme_report<<<>>>jsonObject--->" + jsonObject.toString());
            }
        }
    }

    /**
     * Inflates the layout straight into this RelativeLayout (attachToRoot is true), so findViews
     * can then look up its children.
     */
    private void initView() {
        activity.getLayoutInflater().inflate(2131493744, this, true);
        findViews();
    }

    /**
     * Starts the target screen chosen by launchType and closes the splash activity. A handled
     * referrer deep link skips the switch's activity launch.
     */
    public void jumpToTarget() {
        if (jumpDone)
            return;
        // Marks the ad loader as interactive before leaving, as setIsExit also does.
        if (splashAdLoader != null)
            splashAdLoader.interactive = true;
        jumpDone = true;
        // A deferred deep link from the referrer provider comes first; when ViewUtils handles it,
        // launchType -1 makes the switch start nothing.
        String deepLink = getHwMarketReferrer();
        if (!StringUtils.isBlank(deepLink) && ViewUtils.handleUrl(activity, deepLink))
            launchType = -1;
        switch (launchType) {
            // Types -1 and 10 start no activity here, but the activity is still closed below.
            case -1:
            case 10:
                break;
            case 1:
                Intent intent1 = new Intent();
                intent1.putExtra("notification", true);
                intent1.putExtra("isFromMsgCenterOrNotification", activity.getIntent()
                        .getBooleanExtra("isFromMsgCenterOrNotification", false));
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ViewUtils.startMainActivity(activity, intent1);
                break;
            case 2:
                Intent intent2 = new Intent();
                intent2.putExtra("currentTabPosition", "weatherFragment");
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("btn_name", activity.getIntent().getStringExtra("btn_name"));
                intent2.putExtra("backurl", activity.getIntent().getStringExtra("backurl"));
                ViewUtils.startMainActivity(activity, intent2);
                break;
            case 3:
                Intent chooseIntent = new Intent(activity, AddCityActivity.class);
                chooseIntent.putExtra("isFromWidgetChangeCity", true);
                chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(chooseIntent);
                break;
            case 4:
                Intent notifyIntent = new Intent(activity, WeatherNotificationSettingActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notifyIntent.setAction("notification_weather");
                activity.startActivity(notifyIntent);
                break;
            case 6:
                PushRouter.handlePushClick(activity, activity.getIntent());
                break;
            // Type 7 starts the Class stored in the page_go_to extra, with the incoming extras
            // copied.
            case 7:
                Intent dispatchIntent = activity.getIntent();
                Serializable clazz = dispatchIntent.getSerializableExtra(pageGoToExtra);
                if (clazz instanceof Class) {
                    Intent newIntent = new Intent(dispatchIntent);
                    newIntent.putExtras(dispatchIntent);
                    newIntent.setClass(activity, (Class<?>) clazz);
                    activity.startActivity(newIntent);
                } else {
                    // No Class was found, so the method is re-entered with type 0. jumpDone is
                    // cleared first so the guard lets the second call reach the default branch.
                    launchType = 0;
                    jumpDone = false;
                    jumpToTarget();
                }
                break;
            case 12:
                // Reuses the incoming intent, or a new one when it is null, and adds the tab and
                // source extras before starting MainActivity.
                Intent idiomIntent = activity.getIntent();
                if (idiomIntent == null)
                    idiomIntent = new Intent();
                idiomIntent.putExtra("fromLoadingView", true);
                idiomIntent.putExtra("currentTabPosition", "huangLiFragment");
                idiomIntent.putExtra(ECalendar.fromClassNameKey, activity.getIntent()
                        .getStringExtra(ECalendar.fromClassNameKey));
                if (idiomIntent.getIntExtra("tabId", 0) == 1)
                    ViewUtils.startMainActivity(activity, idiomIntent);
                else
                    ViewUtils.startMainActivity(activity, idiomIntent);
                break;
            case 13:
                Intent intent3 = new Intent();
                intent3.putExtra("isFromHome", true);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.putExtra(ECalendar.fromClassNameKey, activity.getIntent()
                        .getStringExtra(ECalendar.fromClassNameKey));
                ViewUtils.startMainActivity(activity, intent3);
                break;
            case 14:
                Intent mainIntent = new Intent(activity, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("jumpToTab", 6);
                mainIntent.putExtra("toutiao_tab_pos", 0);
                activity.startActivity(mainIntent);
                break;
            case 15:
                // Opens plain MainActivity when ViewUtils cannot handle the URL from the
                // startActivityData extra.
                if (!ViewUtils.handleUrl(activity,
                        activity.getIntent().getStringExtra(startActivityDataExtra))) {
                    Intent mainIntent2 = new Intent(activity, MainActivity.class);
                    activity.startActivity(mainIntent2);
                }
                break;
            case 16:
                Intent yunshiIntent = activity.getIntent();
                if (yunshiIntent == null)
                    yunshiIntent = new Intent();
                yunshiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                yunshiIntent.putExtra("currentTabPosition", "todayFragment");
                ViewUtils.startMainActivity(activity, yunshiIntent);
                break;
            case 17:
                Intent bjb = activity.getIntent();
                if (bjb == null)
                    bjb = new Intent();
                bjb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ViewUtils.startMainActivity(activity, bjb);
                break;
            // Also covers type 0. It logs a launch event when a launch URL is present, then opens
            // MainActivity with the tab, widget and back-link extras.
            default:
                if (!StringUtils.isBlank(launchUrl))
                    AdEventLogger.logEventWithArgs("view", -999L, 99,
                            AdEventLogger.toJsonString("launch", launchUrl));
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("currentTabPosition", currentTabName);
                intent.putExtra("jumpToTab", jumpToTab);
                // Each widget date extra is copied through, and becomes -1 when the incoming
                // intent lacks it.
                for (String key : new String[]{"bootInterfaceFromWidget", "yearFromWidget", "monthFromWidget", "dateFromWidget"})
                    intent.putExtra(key, activity.getIntent().getIntExtra(key, -1));
                intent.putExtra(ECalendar.fromOutsideChannelKey, launchUrl);
                intent.putExtra("btn_name", activity.getIntent().getStringExtra("btn_name"));
                intent.putExtra("backurl", activity.getIntent().getStringExtra("backurl"));
                activity.startActivity(intent);
                break;
        }
        // Each launch type ends by closing the activity with the fade-in and fade-out animations.
        activity.close();
        activity.overridePendingTransition(R.anim.f_in, R.anim.f_out);
    }

    /**
     * Decides whether an ad may show under its limits: at most limitView shows within any
     * limitTime ms, and the count restarts each day.
     */
    private boolean isAdFrequencyAllowed(AdDexBean ad) {
        // dsp ads without a frequency cap are limited to one show per six hours
        if (TextUtils.equals(ad.sdkType, "dsp") && ad.limitTime == 0 && ad.limitView == 0) {
            ad.limitTime = (long) 21600 * 1000;
            ad.limitView = 1;
        }
        // A limit of 0 in either field means the ad is uncapped.
        if (ad.limitTime == 0 || ad.limitView == 0)
            return true;
        CalendarDatabase adDao = CalendarDatabase.getInstance(activity);
        // The last element of the stored show times is treated as the most recent.
        ArrayList<Long> ads = adDao.getSplashTimes(ad.id);
        if (ads != null && ads.size() != 0) {
            long lastTimestamp = ads.get(ads.size() - 1);
            // The latest show was on an earlier day, so the ad's history is deleted and the show
            // is allowed.
            if (ViewUtils.isBeforeToday(lastTimestamp)) {
                adDao.deleteSplashTime(ad.id);
                return true;
            }
            // Fewer recorded shows than the cap, so the cap cannot be reached yet.
            if (ad.limitView > ads.size())
                return true;
            // Takes the limitView-th most recent show. With limitView 2 and times [t1, t2, t3] it
            // reads t2, and the ad may show only once more than limitTime ms have passed since t2.
            long time = ads.get(ads.size() - ad.limitView);
            return System.currentTimeMillis() - time > ad.limitTime;
        }
        return true;
    }

    /**
     * Runs on a background thread through getTabDataFromNet. It sets up fortune data, server
     * config and VIP info, then passes the user agent to the ad SDK; any exception is logged and
     * ignored.
     */
    private void reportUserAgent() {
        try {
            FortuneManager.getInstance().init();
            ServerConfigLoader.applyServerConfig(activity);
            VipInfoRequest.refreshVipInfo();
            String ua = ViewUtils.getUserAgent(activity);
            if (peacockManager != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_agent", ua);
                peacockManager.setCommonJSONData(jsonObject.toString());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Confirm handler of the privacy dialog. On the first confirmation it turns on the static
     * cloudSyncEnabled flag, starts third-party SDKs and tools, and reports a launch event when
     * the activity is an ECalendar. It always goes on to checkPermissions.
     */
    private void onGuideClick(View v) {
        if (!ApplicationManager.cloudSyncEnabled) {
            ApplicationManager.cloudSyncEnabled = true;
            ApplicationManager.getInstance().initThirdPartySdks(true);
            ApplicationManager.getInstance().initToolsIfEnabled();
            EFragmentActivity mainActivity = activity;
            if (mainActivity != null && mainActivity instanceof ECalendar) {
                ((ECalendar) mainActivity).reportLaunchEvent();
            }
        }
        checkPermissions();
    }

    /**
     * Starts the splash ad fetch and the data loads that run alongside it, then counts this launch
     * and reports the skin.
     */
    private void loadSplashData() {
        lastLoadTime = System.currentTimeMillis();
        try {
            // Returns at once; the ad is chosen on a background thread and shown later through
            // showSplashAd.
            getSplashAD();
            CityLocator.getInstance(activity.getApplicationContext()).addCallback(getClass().getName(),
                    dataSyncManager.weatherListener);
            initAdSdk();
            getTabDataFromNet();
            TodayOverviewCache.getInstance(activity).refresh(null);
            AlmanacApi.loadAlmanacList(null, null, false);
            getBgData();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the loads above still schedules the jump, unless an ad is already
            // showing.
            if (!splashTimedOut)
                splashHandler.sendEmptyMessageDelayed(3, splashTimeout);
        }
        // Message 4 starts a weather load whether or not the steps above failed.
        splashHandler.sendEmptyMessage(4);
        MobclickAgent.onEvent(activity.getApplicationContext(), "ad", "loading");
        // checkPermissions reads this counter, and a value of 0 there means this method has never
        // run.
        preferenceManager.setAppLunchTime(preferenceManager.getAppLunchTime() + 1);
        reportSkinTheme();
    }

    /**
     * Stores the ad as current and, for content ads, creates a SplashAdView that reports back
     * through the SplashListener callbacks. It then arms the timeout.
     */
    private void showSplashAd(AdDexBean ad) {
        currentSplashAd = ad;
        // displayContent is true only when the promotion window is open and the ad reports isAd();
        // a SplashAdView is built only when it is false.
        boolean displayContent = FortuneManager.getInstance().isPromotionWindowOpen()
                && currentSplashAd.isAd();
        boolean isContent = !displayContent;
        boolean isFastApp = StringUtils.equalsContent("fastApp", launchUrl);
        // A SplashAdView is skipped for a "fastApp" launch, when the user is ad-free, or for dsp
        // ads. Without a loader, the current timeout (800 ms by default) leads straight to the
        // jump.
        if ((isContent) && (!isFastApp) && !ViewUtils.isAdFree()
                && !TextUtils.equals(currentSplashAd.sdkType, "dsp")) {
            splashTimeout = 5000;
            isContentAd = true;
            splashAdLoader = new SplashAdView(activity, adContainer, bottomContainer,
                    currentSplashAd, peacockManager, this);
        }
        // No timeout is armed when an ad is already showing or when the network fetch's 2000 ms
        // message is still pending.
        if (!splashTimedOut && !waitingForAd)
            splashHandler.sendEmptyMessageDelayed(3, splashTimeout);
    }

    /**
     * Logs a warning event naming each permission that was denied and has no rationale to show.
     * Exceptions are printed and ignored.
     */
    private void checkPermissionResults(PermissionResult... permissionResults) {
        if (permissionResults == null) {
            return;
        }
        try {
            for (PermissionResult permission : permissionResults) {
                if (!permission.granted ) {
                    if(!permission.shouldShowRationale) {
                        AdEventLogger.sendLogEvent("warn", "root", "permission",
                                AdEventLogger.toJsonString("name", permission.name));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for phone-state and calendar permissions at most once every 24 hours (86,400,000 ms).
     * The timestamp is stored right after the request, before its result arrives. Within the
     * window it calls initAppData directly.
     */
    private void checkPermissions() {
        long lastCheckTime = AppSettings.getInstance(activity).getLongByKey("launch_check_permission_time", 0);
        if (System.currentTimeMillis() - lastCheckTime >= (3600 * 24 * 1000)) {
            String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            // A launch counter of 0 means loadSplashData has never run, so a guide overlay is
            // shown on top of the request.
            if (AppSettings.getInstance(activity).getAppLunchTime() == 0) {
                showSplashGuide(false);
            }
            permissionChecking = true;
            PermissionUtils.requestEach(activity, new PermissionCallback() {
                @Override
                public void onResult(PermissionResult... permissionResults) {
                    super.onResult(permissionResults);
                    // The result callback hides the guide, runs initAppData and logs the denials,
                    // in that order.
                    permissionChecking = false;
                    refreshSplashGuide();
                    initAppData();
                    checkPermissionResults(permissionResults);
                }
            }, permission);
            AppSettings.getInstance(activity).putLongValue("launch_check_permission_time",
                    System.currentTimeMillis());
        } else {
            permissionChecking = false;
            initAppData();
        }
    }

    /**
     * Applies the first entry of three parallel resource arrays (skin name, accent colour, text
     * colour) and copies the colours into the static fields of StoragePaths.
     */
    private void initDefaultTabs() {
        String[] textBg = activity.getResources().getStringArray(R.array.bgSkins);
        String[] defaultColors = activity.getResources().getStringArray(R.array.bgSkinsAccentColor);
        String[] textColor = activity.getResources().getStringArray(R.array.bgSkinsTxts);
        userSettings.setSkinName(textBg[0]);
        userSettings.setWarningAndTextColors(defaultColors[0], textColor[0]);
        dataSyncManager.setCurrentBitmap(null, userSettings.getTextColor());
        StoragePaths.primaryColor = userSettings.getWarningColor();
        StoragePaths.secondaryColor = userSettings.getTextColor();
    }

    /**
     * Loads circle data in the background, tagged with this class's name.
     */
    private void getBgData() {
        new CircleLoader(getClass().getName()).loadCircle(activity, 1, 0, null);
    }

    /**
     * Reads the first column of the first row from a content provider query. It returns null when
     * the cursor is null or empty. try-with-resources closes the cursor.
     */
    private String getHwMarketReferrer() {
        Uri referrerUri = Uri.parse("content://com.huawei.appmarket.commondata/item/14");
        try (Cursor cursor = activity.getContentResolver().query(referrerUri,
                null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String deferredDeeplink = cursor.getString(0);
                Logger.d("deferredDeeplink=" + deferredDeeplink);
                return deferredDeeplink;
            } else {
                Logger.d("deferredDeeplink is null");
            }
        }
        return null;
    }

    /**
     * Keeps a per-day launch counter keyed by the date in yyyyMMdd form. On the first launch of a
     * day it resets the counter to 1 and starts a background ad data request.
     */
    private void getRecentFesTime() {
        String toDay = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        if (!toDay.equals(preferenceManager.getRecentFesRecordDate())) {
            preferenceManager.setAppStartNum(1);
            preferenceManager.setRecentFesRecordDate(toDay);
            dataSyncManager.ensureCachedExecutor();
            // Runs on the cached executor, passing the next holiday reminder time to the ad SDK as
            // a decimal string.
            dataSyncManager.cachedExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long possibleNextHolidaDay = HolidayManager
                            .getNextReminderTime(activity.getApplicationContext());
                    if (peacockManager != null) {
                        peacockManager.getCommonADJSONDataNet(activity, 5, "",
                                possibleNextHolidaDay + "");
                    }
                }
            });
        } else
            preferenceManager.setAppStartNum(preferenceManager.getAppStartNum() + 1);
    }

    /**
     * Uses the ad SDK's cached splash list first. Only when that list is empty does it fetch from
     * the network, at most once a day. Every path either shows an ad on the UI thread or schedules
     * message 3, except a network fetch that finds no usable ad, which relies on the 2000 ms
     * message posted before it.
     */
    private void getSplashAD() {
        dataSyncManager.executeBackground(new Runnable() {
            @Override
            public void run() {
                String splashADS =
                        peacockManager.getCommonADJSONData(ApplicationManager.appContext, 9, "");
                AdItemList splashBean =
                        AdItemList.parseAdList(splashADS, preferenceManager);
                if (splashBean != null && splashBean.items.size() > 0) {
                    final AdDexBean targetAd = selectSplashAd(splashBean.items, false);
                    if (targetAd != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("Target splash ad is [" + targetAd.sdkKey
                                        + "] sdk is [" + targetAd.sdkType + "]");
                                showSplashAd(targetAd);
                            }
                        });
                    } else {
                        splashHandler.sendEmptyMessageDelayed(3, splashTimeout);
                    }
                } else {
                    long lastTime = preferenceManager.getSplashGetNetDataTime();
                    // the network is asked for splash ads at most once a day
                    if (lastTime != 0 && !ViewUtils.isBeforeToday(lastTime)
                            || AppStatus.getInstance().isIdle()) {
                        if (!splashTimedOut)
                            splashHandler.sendEmptyMessageDelayed(3, splashTimeout);
                    } else {
                        // The fetch time is stored before the request, so a failed or empty fetch
                        // still counts as today's attempt.
                        preferenceManager.setSplashGetNetDataTime(System.currentTimeMillis());
                        waitingForAd = true;
                        // Fallback jump in case the synchronous network fetch below is slow or
                        // finds nothing usable.
                        splashHandler.sendEmptyMessageDelayed(3, 2000);
                        String ads = peacockManager
                                .getCommonADJSONDataNet(ApplicationManager.appContext, 9, "");
                        AdItemList bean = AdItemList.parseAdList(ads, preferenceManager);
                        if (bean != null && bean.items.size() > 0) {
                            final AdDexBean falloutAd =
                                    selectSplashAd(bean.items, true);
                            if (falloutAd != null) {
                                // Cancels the 2000 ms fallback and clears waitingForAd, so
                                // showSplashAd arms its own timeout.
                                splashHandler.removeMessages(3);
                                waitingForAd = false;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.d("Target splash ad is [" + falloutAd.sdkKey
                                                + "] sdk is [" + falloutAd.sdkType + "]");
                                        showSplashAd(falloutAd);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs reportUserAgent on a background thread.
     */
    private void getTabDataFromNet() {
        dataSyncManager.executeBackground(() -> reportUserAgent());
    }

    /**
     * Called when the current ad fails. It tries the backup SDK, then the bottoming SDK, and
     * otherwise jumps. The jump comes no sooner than 800 ms after loadSplashData started.
     */
    @Override
    public void onError(String errorMsg) {
        // A non-dsp ad with an empty sdkKey is recorded as shown even on error, so rotation and
        // frequency counting still move on.
        if (!TextUtils.equals(currentSplashAd.sdkType, "dsp")
                && TextUtils.isEmpty(currentSplashAd.sdkKey)) {
            preferenceManager.setLastShowSplashSuccessId(currentSplashAd.id);
            preferenceManager.setSplashLastIndex(currentAdIndex);
            CalendarDatabase adDao = CalendarDatabase.getInstance(activity);
            adDao.insertSplashTime(currentSplashAd.id, System.currentTimeMillis());
        }
        if(!StringUtils.isBlank(currentSplashAd.backupSdk)) {
            currentSplashAd.sdkType = currentSplashAd.backupSdk;
            currentSplashAd.sdkKey = currentSplashAd.backupAdId;
            Logger.d("Backup splash sdk is [" + currentSplashAd.sdkType + "]");
            // backupSdk is cleared so that a second error falls through to the bottoming SDK, and
            // a third error to the jump.
            currentSplashAd.backupSdk = "";
            currentSplashAd.sdkParams = "";
            currentSplashAd.fallbackLevel = 2;
            showSplashAd(currentSplashAd);
        } else if(!StringUtils.isBlank(currentSplashAd.bottomingSdk)) {
            currentSplashAd.sdkType = currentSplashAd.bottomingSdk;
            currentSplashAd.sdkKey = currentSplashAd.bottomingAdId;
            Logger.d("Leak splash sdk is [" + currentSplashAd.sdkType + "]");
            currentSplashAd.bottomingSdk = "";
            currentSplashAd.sdkParams = "";
            currentSplashAd.fallbackLevel = 2;
            showSplashAd(currentSplashAd);
        } else if(System.currentTimeMillis() - lastLoadTime > 800) {
            jumpToTarget();
        } else {
            splashHandler.sendEmptyMessageDelayed(3,
                    800 - (System.currentTimeMillis() - lastLoadTime));
        }
    }

    /**
     * Cancels the timeout, marks the ad as shown, and queues message 6 to record the display.
     */
    @Override
    public void onShow() {
        splashHandler.removeMessages(3);
        splashTimedOut = true;
        splashHandler.sendEmptyMessage(6);
    }

    /**
     * Hides the splash layout when the ad takes the full screen.
     */
    @Override
    public void onFullscreenReady() {
        if (splashLayout != null) {
            splashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps at once after a resume, or on the second skip. The first skip before any resume only
     * sets pendingJump.
     */
    @Override
    public void onSkip() {
        if (resumed || pendingJump) {
            jumpToTarget();
        } else {
            pendingJump = true;
        }
    }

    /**
     * When the version changed, sends an "app-upgrade" event with the previous version code,
     * channel and version name, then stores the current channel and version name for the next
     * report.
     */
    public void reportAppUpgrade() {
        final AppInfo appInfo = new AppInfo(activity);
        int nowVersioncode = appInfo.getVersionCode();
        if (lastVersionCode != nowVersioncode) {
            if (preferenceManager == null) {
                preferenceManager = AppSettings.getInstance(activity);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pre_version_code", lastVersionCode);
                jsonObject.put("pre_channel", preferenceManager.getLastChannel());
                jsonObject.put("pre_version", preferenceManager.getLastVersionName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (peacockManager != null) {
                peacockManager.onEvent(activity, "app-upgrade", jsonObject);
            }
            // Storing these after the event means the next upgrade reports this version as its
            // previous one.
            preferenceManager.setLastChannel(AppInfo.getUmengChannel(activity));
            preferenceManager.setLastVersionName(appInfo.getVersionName());
        }
    }

    /**
     * Hides the permission guide overlay if showSplashGuide created one.
     */
    public void refreshSplashGuide() {
        if (splashGuideView != null) {
            splashGuideView.hide();
        }
    }

    /**
     * Calls show() on the ad loader when one has been created; otherwise it does nothing.
     */
    public void cancelSplashAd() {
        if (splashAdLoader != null) {
            splashAdLoader.show();
        }
    }

    /**
     * Once an ad is showing, clears resumed so that only the next onResumeCheck, not the current
     * one, triggers the jump.
     */
    public void resetPendingFlag() {
        if (splashTimedOut) {
            resumed = false;
        }
    }

    /**
     * On each resume it jumps if an ad has shown and an earlier resume was seen. On the first call
     * only, it starts the privacy or permission flow, which leads to initAppData.
     */
    public void onResumeCheck() {
        if (splashTimedOut && resumed)
            jumpToTarget();
        resumed = true;
        if (permissionRequested){
            return;
        }
        permissionRequested = true;
        AppSettings preferStore = AppSettings.getInstance(activity);
        boolean isShowPermission = preferStore.getBooleanByKey("is_show_permission",
                false);
        // A stored version code of 0 means initAppData has not yet recorded a version, so the
        // privacy dialog is shown instead of asking for permissions.
        if (preferStore.getNowVersionCode() == 0 && !isShowPermission) {
            PrivacyDialogFragment dialogFragment = new PrivacyDialogFragment();
            dialogFragment.setConfirmListener(view -> onGuideClick(view));
            Activity mainActivity = activity;
            if (mainActivity != null
                    && !mainActivity.isFinishing()) {
                dialogFragment.show(activity.getSupportFragmentManager(),
                        PrivacyDialogFragment.class.getName());
            }
        } else {
            checkPermissions();
        }
    }

    /**
     * Removes any pending message 3, so no timeout jump fires.
     */
    public void cancelTimeout() {
        splashHandler.removeMessages(3);
    }

    /**
     * True from the permission request until its result callback runs.
     */
    public boolean isCheckingPermission() {
        return permissionChecking;
    }

    /**
     * Adds a new guide view to the splash container on each call and shows its permission guide;
     * nothing happens when the container was not found.
     */
    public void showSplashGuide(boolean shouldShowNotBlock) {
        if (splashContainer != null) {
            splashGuideView = new SplashPerGuideView(activity);
            splashContainer.addView(splashGuideView);
            splashGuideView.showPermissionGuide(shouldShowNotBlock);
        }
    }

    /**
     * Dispatches handler messages: 3 jumps, 4 starts a weather load, and 6 records the display of
     * the current ad.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 3:
                jumpToTarget();
                break;
            case 4:
                new WeatherLoader(activity, dataSyncManager, null, 1, true);
                break;
            // Records the display: sends a view event to the ad SDK, stores the id, index and time
            // for rotation and frequency limits, and logs load time by category.
            case 6: {
                ADEventBean adEventBean = new ADEventBean("view",
                        System.currentTimeMillis(), currentSplashAd.id, 3, currentSplashAd.anchorFlag);
                adEventBean.tongji_type = 1;
                adEventBean.tongji_url = currentSplashAd.viewOther;
                peacockManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
                // The ad image view is hidden unless the analytics channel equals the literal
                // checked here.
                if (adImageView != null && !TextUtils.equals("360", AppInfo.getUmengChannel(ApplicationManager.appContext))) {
                    adImageView.setVisibility(View.GONE);
                }
                splashShownTime = System.currentTimeMillis();
                MobclickAgent.onEvent(activity.getApplicationContext(), "ad",
                        "loading_success");
                preferenceManager.setLastShowSplashSuccessId(currentSplashAd.id);
                preferenceManager.setSplashLastIndex(currentAdIndex);
                CalendarDatabase adDao = CalendarDatabase.getInstance(activity);
                adDao.insertSplashTime(currentSplashAd.id, System.currentTimeMillis());
                // Elapsed ms since initAppData set startTime; for example, a start at 1000 and a
                // display at 2500 logs 1500 under "content" or "ad".
                if (isContentAd)
                    UmengLogger.logSyncEvent(activity, "display", "content",
                            (int) (splashShownTime - startTime));
                else
                    UmengLogger.logSyncEvent(activity, "display", "ad",
                            (int) (splashShownTime - startTime));
                break;
            }
        }
    }

    /**
     * Removes any pending message 3, so no timeout jump fires after the view has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        splashHandler.removeMessages(3);
    }

    /**
     * Marks the ad loader as interactive when one exists, as jumpToTarget does.
     */
    public void setIsExit(boolean isExit) {
        if (splashAdLoader != null) {
            splashAdLoader.interactive = true;
        }
    }
}
