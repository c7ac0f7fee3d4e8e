package cn.zenrilia.calendar.google;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.ShareEventLoader;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.ui.CalendarShareActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneMoreIndexActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAlbumActivity;
import cn.zenrilia.calendar.google.push.PushRouter;
import cn.zenrilia.calendar.google.remind.DailyRemindActivity;
import cn.zenrilia.calendar.google.tools.almanac.QueryYiJiActivity;
import cn.zenrilia.calendar.google.tools.astro.wishing.WishingGardenMainActivity;
import cn.zenrilia.calendar.google.tools.calculate.CalculateActivity;
import cn.zenrilia.calendar.google.tools.cycle.MCActivity;
import cn.zenrilia.calendar.google.tools.cycle.MCResult;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.Calendar;

/**
 * 处理外部链接跳转与分享数据的保存
 */
public class DealIntentActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Bound only on the share-save path; the Handler uses it, so it stays null on every other
     * path.
     */
    private LoadingView loadingView;
    /**
     * Raw share payload, taken from the saveshare link's params query or from the params extra; it
     * must be non-empty before any loading starts.
     */
    private String shareParams;
    private Context context;
    /**
     * Filled by handleShareLink from the mch_id and appid query items and left empty when they are
     * absent, so the result action then reads __calapp_share_succ and so on.
     */
    private String mchId = "";
    private String appId = "";
    /**
     * Created in onCreate before routing; all three share callbacks reuse it and only change its
     * action.
     */
    private Intent shareIntent;
    /**
     * True keeps the activity open after onCreate, so the share dialog or its callbacks can finish
     * it later.
     */
    private boolean shareHandled = false;

    /**
     * Each outcome tags shareIntent with an action built as mchId_appId_suffix, sends it through
     * IntentUtils and then closes. For example, mchId m1 and appId a2 give m1_a2_calapp_share_succ
     * on success.
     */
    private ShareDialog.ShareCallback shareCallback = new ShareDialog.ShareCallback() {
        @Override
        public void onShareSuccess() {
            ViewUtils.log("share--->_calapp_share_succ");
            shareIntent.setAction(mchId + "_" + appId + "_calapp_share_succ");
            IntentUtils.sendIntent(context, shareIntent);
            DealIntentActivity.this.close();
        }

        @Override
        public void onShareCancel() {
            ViewUtils.log("share--->_calapp_share_cancel");
            shareIntent.setAction(mchId + "_" + appId + "_calapp_share_cancel");
            IntentUtils.sendIntent(context, shareIntent);
            DealIntentActivity.this.close();
        }

        @Override
        public void onShareFailed() {
            ViewUtils.log("share--->_calapp_share_fail");
            shareIntent.setAction(mchId + "_" + appId + "_calapp_share_fail");
            IntentUtils.sendIntent(context, shareIntent);
            DealIntentActivity.this.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the callbacks and the Handler run after onCreate has returned
        // and still need it.
        this.context = this;
        ViewUtils.checkAppRunning(this);

        String action = getIntent().getAction();
        shareIntent = new Intent();

        // 为true时显示加载界面并保存分享数据，否则直接关闭
        boolean isShowLoadingHud = false;
        Uri uri;
        if (Intent.ACTION_VIEW.equals(action)) {
            uri = getIntent().getData();
            if (uri != null) {
                // Routes are matched on this rewritten string, while query values are still read
                // from the original uri.
                String url = toCalappLink(uri.toString());

                if (url.startsWith("calapp://calendar")) {
                    int[] dateParts = parseDateParts(uri.getQueryParameter("date"));
                    Intent intent = new Intent(context, ECalendar.class);
                    // The date is applied only when day and month parsed as non-zero; the year is
                    // not checked here, unlike the almanac route.
                    if (dateParts[2] != 0 && dateParts[1] != 0) {
                        intent.putExtra("bootInterfaceFromWidget", 0);
                        intent.putExtra("yearFromWidget", dateParts[0]);
                        intent.putExtra("monthFromWidget", dateParts[1]);
                        intent.putExtra("dateFromWidget", dateParts[2]);
                    }
                    String from = uri.getQueryParameter("from");
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra(ECalendar.fromOutsideChannelKey, from);
                    }
                    intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                    addVivoParams(uri, intent);
                    context.startActivity(intent);

                    // A from value of fastApp makes the reported source fastApp unless start_from
                    // overrides it.
                    reportAppStart(uri, "app_third_party", StringUtils.equalsContent("fastApp", from));
                }
                else if (url.startsWith("calapp://almanac")) {
                    // Only type 1 is passed through as tab 1; any other number, an unparsable
                    // value or a missing type selects tab 0.
                    int tabId = 0;
                    int[] dateParts = parseDateParts(uri.getQueryParameter("date"));
                    String type = uri.getQueryParameter("type");
                    if (!TextUtils.isEmpty(type)) {
                        try {
                            tabId = Integer.parseInt(type);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent();
                    if (dateParts[2] != 0 && dateParts[1] != 0 && dateParts[0] != 0) {
                        intent.putExtra("year", dateParts[0]);
                        intent.putExtra("month", dateParts[1]);
                        intent.putExtra("date", dateParts[2]);
                    }
                    if (tabId == 1) {
                        intent.putExtra("tabId", 1);
                    }
                    else {
                        intent.putExtra("tabId", 0);
                    }
                    intent.setClass(this, ECalendar.class);
                    String from = uri.getQueryParameter("from");
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra(ECalendar.fromOutsideChannelKey, from);
                    }
                    intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                    intent.putExtra("startActivityWhenFinish", 12);
                    addVivoParams(uri, intent);
                    startActivity(intent);

                    reportAppStart(uri, "lahuo_almanac", StringUtils.equalsContent("fastApp", from));
                }
                else if (url.startsWith("calapp://saveshare")) {
                    this.shareParams = uri.getQueryParameter("params");
                    // An empty or missing params leaves the loading flag false, so the activity
                    // simply closes.
                    isShowLoadingHud = !TextUtils.isEmpty(this.shareParams);
                }
                else if (url.startsWith("calapp://main/adddata")) {
                    addDataFromLink(url);
                }
                else if (url.startsWith("calapp://tools/share")) {
                    // The result decides whether the final close is skipped.
                    this.shareHandled = handleShareLink(url);
                }
                else if (url.startsWith("calapp://login")) {
                    ViewUtils.startLoginActivity(context, new Intent());
                }
                else if (url.startsWith("calapp://tools/post")) {
                    String start_from = uri.getQueryParameter("start_from");
                    // Unlike reportAppStart, this route defaults the source to lahuo_detail and
                    // ignores from.
                    PeacockManager.getInstance(context, StoragePaths.exitPageDir)
                            .onEvent(ApplicationManager.appContext,
                                    "app-start", UmengLogger.buildStartObject(TextUtils.isEmpty(start_from) ? "lahuo_detail" : start_from), 1);
                    LifeDetailsActivity.startWithTid(context, uri.getQueryParameter("id"), "other");
                }
                else if (url.startsWith("calapp://weather")) {
                    Intent intent = new Intent(context, ECalendar.class);
                    intent.putExtra("startActivityWhenFinish", 2);
                    intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                    String from = uri.getQueryParameter("from");
                    if (!TextUtils.isEmpty(from)) intent.putExtra(ECalendar.fromOutsideChannelKey, from);
                    addVivoParams(uri, intent);
                    context.startActivity(intent);

                    reportAppStart(uri, "lahuo_weather", false);
                }
                else if (url.startsWith("calapp://fortune")) {
                    Intent intent = new Intent(context, ECalendar.class);
                    intent.putExtra("startActivityWhenFinish", 16);
                    intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                    String from = uri.getQueryParameter("from");
                    if (!TextUtils.isEmpty(from)) intent.putExtra(ECalendar.fromOutsideChannelKey, from);
                    addVivoParams(uri, intent);
                    context.startActivity(intent);

                    reportAppStart(uri, "lahuo_fortune", false);
                }
                else if (url.startsWith("calapp://todayHistory")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webUrl", "http://web.calapp.example/history_day_new.html#/index?platform=android");
                    intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                    intent.putExtra(PushRouter.isIntentFromPushKey, true);
                    context.startActivity(intent);

                    // A from value of fastApp replaces the default source, but a start_from query
                    // still wins inside reportAppStart.
                    String source = "app_third_party";
                    if (StringUtils.equalsContent("fastApp", uri.getQueryParameter("from"))) {
                        source = "fastApp";
                    }
                    reportAppStart(uri, source, false);
                }
                else if (url.startsWith("calapp://main/festival")) {
                    Intent intent = new Intent(context, UGCDataListActivity.class);
                    intent.putExtra("intent_pos", 3);
                    intent.putExtra(ECalendar.fromClassNameKey, getClass().getName());
                    context.startActivity(intent);

                    String source = "app_third_party";
                    if (StringUtils.equalsContent("fastApp", uri.getQueryParameter("from"))) {
                        source = "fastApp";
                    }
                    reportAppStart(uri, source, false);
                }
                else if (url.startsWith("calapp://tools/calculate")) {
                    startActivity(new Intent(context, CalculateActivity.class));
                }
                else if (url.startsWith("calapp://tools/selectdate")) {
                    startActivity(new Intent(context, QueryYiJiActivity.class));
                }
                else if (url.startsWith("calapp://tools/femaleperiod")) {
                    // The result page once a cycle is saved, else the cycle settings.
                    boolean saved = !TextUtils.isEmpty(SettingsStore.getInstance(context).getWeatherSource());
                    startActivity(new Intent(context, saved ? MCResult.class : MCActivity.class));
                }
                else if (url.startsWith("calapp://astro/wish")) {
                    startActivity(new Intent(context, WishingGardenMainActivity.class));
                }
                else if (url.startsWith("calapp://daily/remind")) {
                    startActivity(new Intent(context, DailyRemindActivity.class));
                }
                else if (url.startsWith("calapp://festival/detail")) {
                    Intent intent = new Intent(context, FestivalDetailWebActivity.class);
                    intent.putExtra("name", uri.getQueryParameter("name"));
                    intent.putExtra("type", uri.getQueryParameter("type"));
                    startActivity(intent);
                }
                else if (url.startsWith("calapp://album/detail")) {
                    Intent intent = new Intent(context, TodayAlbumActivity.class);
                    intent.putExtra("albumId", uri.getQueryParameter("id"));
                    startActivity(intent);
                }
                else if (url.startsWith("calapp://main/calendar/share")) {
                    Calendar today = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so one is added to give months 1 to 12.
                    CalendarShareActivity.start(context, today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                            today.get(Calendar.DAY_OF_MONTH));
                }
                else if (url.startsWith("calapp://goodLuck/askQuestion")) {
                    QuestionAskActivity.start(context, uri.getQueryParameter("content"));
                }
                else if (url.startsWith("calapp://goodLuck/fortuneDetail")) {
                    startActivity(new Intent(context, FortuneMoreIndexActivity.class));
                }
                else if (url.startsWith("calapp://")) {
                    startActivity(new Intent(context, ECalendar.class));
                }
            }
        }
        else {
            // Non-VIEW intents with data do not route the link contents; they only open the main
            // screen for app-scheme links or for the one fixed key string.
            uri = getIntent().getData();
            if (uri != null) {
                String url = toCalappLink(uri.toString());
                if (url.startsWith("calapp://") || url.equals("tbopenYOUR_APP_KEY")) {
                    // When ApplicationManager counts no activities, a plain start is enough.
                    // Otherwise a MAIN/LAUNCHER intent with NEW_TASK and RESET_TASK_IF_NEEDED
                    // brings the existing task forward, the way a launcher tap does.
                    if (ApplicationManager.getInstance().getActivityCount() == 0) {
                        startActivity(new Intent(context, ECalendar.class));
                    }
                    else {
                        try {
                            ComponentName name = new ComponentName(getPackageName(), ECalendar.class.getName());
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(intent);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {
                // Without data, share requests arrive as extras: action must equal saveshare and
                // params must be non-empty for loading to start.
                String action_1 = getIntent().getStringExtra("action");
                this.shareParams = getIntent().getStringExtra("params");
                boolean isIntentEqual = TextUtils.equals(action_1, "saveshare");
                isShowLoadingHud = isIntentEqual && !TextUtils.isEmpty(shareParams);
            }
        }

        // Returning before setContentView means the routing paths never inflate a layout; close is
        // skipped only when handleShareLink returned true.
        if (!isShowLoadingHud) {
            if (!this.shareHandled) close();
            return;
        }

        // bindViews must run before saveDataToDB because the Handler touches loadingView as soon
        // as messages arrive.
        setContentView(R.layout.layout_loading_content);
        bindViews();
        saveDataToDB(shareParams);
    }

    /**
     * The url argument is not read; every adddata link opens the same add screen.
     */
    public void addDataFromLink(String url) {
        startActivity(new Intent(this, UGCDataAddActivity.class));
    }

    /**
     * The app's links come with the scheme of ViewUtils.SCHEME_PREFIX, or calendar:// or
     * calendarapp://, as well as calapp://; all of them take the calapp:// routes.
     */
    private static String toCalappLink(String url) {
        return url.replaceFirst("^(" + ViewUtils.SCHEME_PREFIX.replace("://", "") + "|calendar|calendarapp)://", "calapp://");
    }

    /**
     * Only when from equals vivo are btn_name and backurl copied as extras, and they may be null
     * when the link lacks them.
     */
    private void addVivoParams(Uri uri, Intent intent) {
        String from = uri.getQueryParameter("from");
        Logger.d("dealViVoDeepLink uri: " + uri + ", from : " + from);
        if (StringUtils.equalsContent(from, "vivo")) {
            String btnName = uri.getQueryParameter("btn_name");
            String backurl = uri.getQueryParameter("backurl");
            intent.putExtra("btn_name", btnName);
            intent.putExtra("backurl", backurl);
        }
    }

    /**
     * Source priority: a non-empty start_from query wins, then fastApp when the flag is set, else
     * the given default. For example, source lahuo_weather with start_from=push reports push.
     */
    private void reportAppStart(Uri uri, String source, boolean isDefaultFastApp) {
        String start_from = uri.getQueryParameter("start_from");
        if (!TextUtils.isEmpty(start_from)) source = start_from;
        else {
            if (isDefaultFastApp) source = "fastApp";
        }
        PeacockManager.getInstance(context, StoragePaths.exitPageDir)
                .onEvent(ApplicationManager.appContext,
                        "app-start", UmengLogger.buildStartObject(source), 1);
    }

    /**
     * Expects eight characters: a four-digit year, a two-digit month and a two-digit day. Any
     * other length, or a null or empty string, gives {0, 0, 0}. A parse failure keeps the fields
     * already parsed, so a bad month leaves the year set and month and day at 0.
     */
    private int[] parseDateParts(String date) {
        int[] ints = new int[3];
        if (!TextUtils.isEmpty(date) && date.length() == 8) {
            try {
                ints[0] = Integer.parseInt(date.substring(0, 4));
                ints[1] = Integer.parseInt(date.substring(4, 6));
                ints[2] = Integer.parseInt(date.substring(6, 8));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ints;
    }

    /**
     * Returns true when type is weibo, when the picker dialog is shown for an empty or unknown
     * type, or when parsing throws. Returns false when the link has no query and after the
     * direct-share branch runs.
     */
    private boolean handleShareLink(String url) {
        // Stays false on the direct-share path and becomes true only when an exception escapes the
        // parsing or the dialog setup.
        boolean dealHandlerFlag = false;
        try {
            if (!url.contains("?")) return false;

            String type = "";
            String title = "";
            String desc = "";
            String img = "";
            String targetUrl = "";

            // Takes everything after the first ? and splits it on &. Values are kept raw with no
            // URL decoding, and an item without = yields the whole item, since indexOf gives -1
            // and the substring starts at 0.
            String[] urlItems = TextUtils.split(TextUtils.substring(url, TextUtils.indexOf(url, "?") + 1, url.length()), "&");
            int size = urlItems.length;
            String result = "";
            for (int i = 0; i < size; i++) {
                result = urlItems[i];
                // Keys are tested by substring, not equality, in the order type, title, desc, img,
                // url, mch_id, appid; the first key that appears in an item takes its value.
                if (result.contains("type")) {
                    type = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
                else if (result.contains("title")) {
                    title = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
                else if (result.contains("desc")) {
                    desc = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
                else if (result.contains("img")) {
                    img = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
                else if (result.contains("url")) {
                    targetUrl = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
                else if (result.contains("mch_id")) {
                    mchId = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
                else if (result.contains("appid")) {
                    appId = TextUtils.substring(result, TextUtils.indexOf(result, "=") + 1, result.length());
                }
            }

            // setShareTitle and setShareContent read the values parsed above, so parsing must come
            // first. The dialog is prepared before the switch so the default case can show it.
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.setCallback(shareCallback);
            shareDialog.prepare();
            shareDialog.unregisterEventBus();
            shareDialog.setShareTitle(mchId, appId);
            shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            // A missing title falls back to the app name; empty desc, img and url are passed
            // through as they are.
            shareDialog.setShareContent(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title,
                    desc, img, targetUrl);

            // wx and pyq also call ShareManager.reserved with the merchant and app ids before
            // sharing; qzone and copy are mapped to the controller's own type names.
            boolean needReserve = false;
            switch (type) {
                case "wx":
                    needReserve = true;
                    type = "wx";
                    break;
                case "pyq":
                    needReserve = true;
                    type = "pyq";
                    break;
                case "qq":
                    type = "qq";
                    break;
                case "qzone":
                    type = "qq_zone";
                    break;
                case "weibo":
                    // Cancels the weibo task and returns true without showing anything, so
                    // onCreate leaves the activity open.
                    ShareDialog.shareController.cancelTask("weibo");
                    return true;
                case "copy":
                    type = "cpty_2_clip";
                    break;
                default:
                    // For an empty or unrecognised type, the picker dialog is shown and closing is
                    // left to shareCallback.
                    shareDialog.show();
                    return true;
            }
            // 直接分享失败时仍按未处理返回
            try {
                if (needReserve) ShareManager.reserved(mchId, appId);
                ShareDialog.shareController.cancelTask(type);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            dealHandlerFlag = true;
        }
        return dealHandlerFlag;
    }

    /**
     * Message codes for the Handler: the first shows the loading view, and the second carries the
     * saved event bean, or null, and ends the activity.
     */
    private static final int MESSAGE_REQUEST_FOR_DATA = 10000;
    private static final int MESSAGE_UPDATE_DATA = 10001;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity, the main thread. saveDataToDB passes it to ShareEventLoader.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_REQUEST_FOR_DATA) {     //显示加载动画
                loadingView.setVisibility(View.VISIBLE);
            }
            else if (msg.what == MESSAGE_UPDATE_DATA) {
                loadingView.setVisibility(View.GONE);
                EcalendarTableDataBean bean = (EcalendarTableDataBean) msg.obj;
                // A null bean means nothing was saved. In either case close follows, so the detail
                // view is started from this activity just before it finishes.
                if (bean != null) {
                    new CalendarItemActions(DealIntentActivity.this).showDetail(bean);
                }
                else {
                    ViewUtils.showToast(context, "数据保存失败，或此类数据已经不支持添加");
                }
                close();
            }
            super.handleMessage(msg);
        }
    };

    private void bindViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces what getIntent returns; the routing in onCreate does not run again for
        // this intent.
        super.setIntent(intent);
    }

    @Override
    public boolean isNeedUserInputPsw() {
        return false;
    }

    @Override public boolean isUseGestureView() { return false; }

    @Override public boolean isGotoSlideGuide() { return false; }

    /**
     * 解析添加日历事项 shareParams
     */
    public void saveDataToDB(String params) {
        //将数据保存到数据库，并且显示预览界面
        new ShareEventLoader().loadSharedEvent(this, params, handler);
    }
}
