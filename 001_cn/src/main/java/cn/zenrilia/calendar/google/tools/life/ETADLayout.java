/*
 * Wraps content in a relative layout that reports view and click events for an ad or content item,
 * and opens the item when it is tapped. Callers first set the identifiers with setAdInfo,
 * setAdBase or setAdInfoWithEvents, then add setTongjiInfo and setThirdUrls. onExposureChanged
 * checks the on-screen position, throttles repeats through the caches held by AdLayoutHelper and
 * hands ADEventBean records to PeacockManager. The open methods (the openItem family for LifeCard,
 * the launch family for AdDexBean) send the click event first, then build and start an Intent
 * chosen by the item's action type. Rounded clipping is optional: setRoundLayoutRadius enables a
 * Path that onLayout resizes and draw applies before children are painted.
 */
package cn.zenrilia.calendar.google.tools.life;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.AppsAndGameActivity;
import cn.zenrilia.calendar.google.settings.CustomCalendarSettingActivity;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.tools.almanac.QueryYiJiActivity;
import cn.zenrilia.calendar.google.tools.calculate.CalculateActivity;
import cn.zenrilia.calendar.google.tools.dream.DreamActivity;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.eventlog.EventLogOverlay;
import cn.zenrilia.calendar.google.tools.cycle.MCActivity;
import cn.zenrilia.calendar.google.tools.cycle.MCResult;
import cn.zenrilia.calendar.google.tools.todo.TodoActivity;
import cn.zenrilia.calendar.google.tools.wongtaisin.WongTaiSinActivity;
import cn.zenrilia.calendar.google.tools.window.ApkInstaller;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class ETADLayout extends RelativeLayout {
    /**
     * Optional exposure callback. Each ad setter clears it, and while it is null
     * scheduleExposureCheck does nothing.
     */
    public AdBase exposureTracker;
    private Path clipPath;
    private RectF clipRect;
    private int roundRadius;
    /**
     * Ad identifier sent in every ad event and launch intent. It is -1 until a setter runs, and
     * the value -10000 suppresses the view event in onExposureChanged.
     */
    private long adItemId = -1;
    /**
     * Card identifier, where -1000 means no card, so onExposureChanged skips sendCardEvent. The ad
     * setters put it back to -1000.
     */
    private int cardId = -1000;
    private int md = 1;
    /**
     * Screen band saved by scheduleExposureCheck for the exposureCheck runnable, which cannot take
     * arguments.
     */
    private int exposureTop;
    private int exposureBottom;
    /**
     * Event names used for view and click reports. Only setAdInfoWithEvents replaces these
     * defaults.
     */
    private String viewEventType = "view";
    private String clickEventType = "click";
    /**
     * When this is 100, shouldReportEvent also stamps the secondary string cache for each accepted
     * report.
     */
    private int itemPvAddType = 0;
    /**
     * Master switch for reporting. When false, onExposureChanged and reportPendingEvent return
     * without sending anything; the ad setters turn it on.
     */
    private boolean needTongji = false;
    /**
     * Held weakly, so the layout does not keep the listener alive, and it may already be cleared
     * by the time the view is detached.
     */
    private WeakReference<Destroyable> destroyListener;
    private boolean showShare = true;

    /**
     * Hook that lets a caller add or change extras on the Intent just before it is started.
     */
    public interface IntentPreparer {
        void prepareIntent(Intent intent);
    }

    /**
     * Each constructor runs initPeacock, so context and peacockManager are set before any event
     * can be sent.
     */
    public ETADLayout(Context context) {
        super(context);
        initPeacock(context);
    }

    public ETADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPeacock(context);
    }

    public ETADLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPeacock(context);
    }

    private void initPeacock(Context context) {
        this.context = context;
        // The manager is obtained with the application context rather than the view's own context.
        peacockManager = PeacockManager.getInstance(context.getApplicationContext(), StoragePaths.exitPageDir);
    }

    /**
     * Builds one ad event from the current identifiers and hands it to the manager. Any exception
     * is printed and dropped, so a failed report does not stop a click or scroll.
     */
    private void sendAdEvent(String event, String thirdUrl) {
        try {
            ADEventBean ugcBean = new ADEventBean(event, System.currentTimeMillis(), adItemId, md, isAnchor);
            ugcBean.c_m = cMark;
            ugcBean.pos = pos;
            ugcBean.args = args;
            // A non-blank third-party URL is attached and flagged with tongji_type 1. A blank or
            // null URL leaves both fields at their defaults.
            if (!StringUtils.isBlank(thirdUrl)) {
                ugcBean.tongji_url = thirdUrl;
                ugcBean.tongji_type = 1;
            }
            ugcBean.store_type = 0;
            // Fetches the manager again if it is null, using the stored context.
            if (peacockManager == null) {
                peacockManager = PeacockManager.getInstance(this.context.getApplicationContext(), StoragePaths.exitPageDir);
            }
            peacockManager.addAdEventUGC(ApplicationManager.appContext, ugcBean);
            // The debug overlay gets a copy of the event only when ViewUtils.reportEnabled is set.
            if (ViewUtils.reportEnabled) {
                EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(ugcBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a card event keyed by cardId and throttled by shouldReportCard. The event name falls
     * back to card_view when eventName is empty or null.
     */
    private void sendCardEvent() {
        try {
            if (shouldReportCard()) {
                ADEventBean ugcBean = null;
                if (TextUtils.isEmpty(eventName)) {
                    ugcBean = new ADEventBean("card_view", System.currentTimeMillis(), cardId, md, 0);
                } else {
                    ugcBean = new ADEventBean(eventName, System.currentTimeMillis(), cardId, md, 0);
                }
                // Card events carry an empty c_m plus the card position and arguments, not the ad
                // ones.
                ugcBean.c_m = "";
                ugcBean.pos = cardPos;
                ugcBean.args = cardArgs;
                if (peacockManager == null) {
                    peacockManager = PeacockManager.getInstance(this.context.getApplicationContext(), StoragePaths.exitPageDir);
                }
                peacockManager.addAdEventUGC(ApplicationManager.appContext, ugcBean);
                if (ViewUtils.reportEnabled) {
                    EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(ugcBean);
                }
                ViewUtils.log("peacock---->event_type:" + ugcBean.e + "----card_id:" + cardId + "----pos:" + cardPos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows one report per cardId every ten seconds, shared by all instances through
     * AdLayoutHelper. The timestamp is refreshed only when a report is allowed: after a first
     * report at 0 ms, a call at 5000 ms returns false and a call at 10001 ms returns true.
     * Checking also records, so a call that sends nothing still uses the slot.
     */
    public boolean shouldReportCard() {
        if (AdLayoutHelper.getIntCache().containsKey(cardId)) {
            long lastReportTime = AdLayoutHelper.getIntCache().get(cardId);
            if (System.currentTimeMillis() - lastReportTime > 10000) {
                AdLayoutHelper.getIntCache().put(cardId, System.currentTimeMillis());
                return true;
            } else {
                return false;
            }
        } else {
            AdLayoutHelper.getIntCache().put(cardId, System.currentTimeMillis());
            return true;
        }
    }

    /**
     * Treats the view as visible when its centre lies strictly inside the band: vertically between
     * top and bottom, horizontally between 0 and StoragePaths.minCount. For top 0, bottom 1000 and
     * height 200, the screen y must lie between -100 and 900. Any exception yields false.
     */
    public boolean isInScreenRange(int top, int bottom) {
        try {
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            return location[1] > top - this.getHeight() / 2
                    && location[1] < bottom - this.getHeight() / 2
                    && location[0] > -this.getWidth() / 2
                    && location[0] < StoragePaths.minCount - this.getWidth() / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same ten-second throttle as shouldReportCard, but keyed by the whole identity
     * string, so one ad at two positions counts separately. For adItemId 5, md 1, pos "2", args
     * "x" and no card, the key is "5#1#2#x#-1000".
     */
    public boolean shouldReportEvent() {
        String key = adItemId + "#" + md + "#" + pos + "#" + args + "#" + cardId;
        if (AdLayoutHelper.getPrimaryStringCache().containsKey(key)) {
            long lastReportTime = AdLayoutHelper.getPrimaryStringCache().get(key);
            if (System.currentTimeMillis() - lastReportTime > 10000) {
                AdLayoutHelper.getPrimaryStringCache().put(key, System.currentTimeMillis());
                if (itemPvAddType == 100) {
                    AdLayoutHelper.getSecondaryStringCache().put(key, System.currentTimeMillis());
                }
                return true;
            } else {
                return false;
            }
        } else {
            AdLayoutHelper.getPrimaryStringCache().put(key, System.currentTimeMillis());
            if (itemPvAddType == 100) {
                AdLayoutHelper.getSecondaryStringCache().put(key, System.currentTimeMillis());
            }
            return true;
        }
    }

    /**
     * Opens the card without an IntentPreparer.
     */
    public void openItem(LifeCard lifeCard) {
        this.openItemWithListener(lifeCard, null);
    }

    /**
     * Sends the click event, then routes by the card's fields: a non-empty specialSubjectId wins
     * over actionType, and after it come the inner, webview, post and novelView targets. Any
     * exception is printed and swallowed. This includes a null actionType reaching the equals
     * calls, in which case the click is already reported but nothing opens.
     */
    public void openItemWithListener(LifeCard lifeCard, IntentPreparer intentPreparer) {
        if (lifeCard == null) {
            return;
        }
        try {
            reportPendingEvent();
            Intent intent;
            if (!TextUtils.isEmpty(lifeCard.specialSubjectId)) {
                intent = new Intent(context, SpecialSubjectDetailActivity.class);
                // The id extra carries itemId as a string, even though this branch is chosen by
                // specialSubjectId.
                intent.putExtra("id", "" + lifeCard.itemId);
                context.startActivity(intent);
                return;
            }
            if (TextUtils.equals(lifeCard.actionType, "inner")) {
                Intent intent2;
                // Only these three clickUrl values open anything for inner cards; other values do
                // nothing.
                if ("ETConstellation".equals(lifeCard.clickUrl)) {
                    intent2 = new Intent();
                    ViewUtils.setMainIntent(context, intent2, false);
                    context.startActivity(intent2);
                } else if ("ETHuangDaXian".equals(lifeCard.clickUrl)) {
                    intent2 = new Intent(context, WongTaiSinActivity.class);
                    intent2.putExtra("title", lifeCard.title);
                    context.startActivity(intent2);
                } else if ("ETZeRi".equals(lifeCard.clickUrl)) {
                    intent2 = new Intent(context, QueryYiJiActivity.class);
                    context.startActivity(intent2);
                }
            } else if (lifeCard.actionType.equals("webview")) {
                // If the target app is installed and some activity resolves the wake-up link, that
                // link opens and the web fallback is skipped.
                if (!StringUtils.isBlank(lifeCard.pkg) && !StringUtils.isBlank(lifeCard.wakeUpLink)) {
                    if (ApkInstaller.isInstalled(this.context, lifeCard.pkg)) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse(lifeCard.wakeUpLink));
                        List<ResolveInfo> dataList = this.context.getPackageManager().queryIntentActivities(intent, 0);
                        // queryIntentActivities is checked first so startActivity is not called
                        // with a link nothing can handle.
                        if (dataList != null && dataList.size() > 0) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent);
                            return;
                        }
                    }
                }
                if (!TextUtils.isEmpty(lifeCard.clickUrl)) {
                    // handleUrl returning true means the URL was dealt with there, so no web page
                    // is opened.
                    if (!ViewUtils.handleUrl(this.context, lifeCard.clickUrl)) {
                        intent = new Intent(this.context, WebViewActivity.class);
                        intent.putExtra("webUrl", lifeCard.clickUrl);
                        intent.putExtra("requireUserid", lifeCard.requireUserId);
                        intent.putExtra("requireLoc", lifeCard.requireLoc);
                        // The hide flag is added only when sharing is off; otherwise the extra is
                        // absent.
                        if (!showShare) {
                            intent.putExtra("isNeedHideShareBtn", true);
                        }
                        intent.putExtra("webTitle", lifeCard.title);
                        intent.putExtra("md", md);
                        intent.putExtra("domain", lifeCard.domain);
                        intent.putExtra("ad_item_id", adItemId);
                        intent.putExtra("is_anchor", isAnchor);
                        intent.putExtra("pos", pos);
                        intent.putExtra("args", args);
                        intent.putExtra("coll_id", lifeCard.collId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } else if (lifeCard.actionType.equals("post")) {
                intent = new Intent(context, LifeDetailsActivity.class);
                // NEW_TASK is set because the stored context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("md", md);
                intent.putExtra("ad_item_id", adItemId);
                intent.putExtra("is_anchor", isAnchor);
                intent.putExtra("tid", "" + lifeCard.postId);
                intent.putExtra("pos", pos);
                intent.putExtra("args", args);
                intent.putExtra("title", lifeCard.title);
                intent.putExtra("c_m", cMark);
                intent.putExtra("isPlayVideo", lifeCard.isPlayVideo);
                intent.putExtra("rcmd_tag_type", lifeCard.rcmdTagType);
                intent.putExtra("contact_scheme", lifeCard.contactScheme != null ? lifeCard.contactScheme : "");
                // Any positive collect count marks the post as already collected.
                if (lifeCard.collectCount > 0) {
                    intent.putExtra("hasAdded", true);
                }
                intent.putExtra("coll_id", lifeCard.collId);
                if (lifeCard.viewType == 18) {
                    intent.putExtra("isFromFunnyCard", true);
                }
                // The preparer runs after the main extras, so it can override them. It runs before
                // the tag and category extras below, so it cannot change those.
                if (intentPreparer != null) {
                    intentPreparer.prepareIntent(intent);
                }
                // The card's page token and tags are serialised into one JSON extra for the detail
                // screen.
                PostListResponse response = new PostListResponse();
                response.pageToken = lifeCard.pageToken;
                response.items = lifeCard.tags;
                intent.putExtra("transDislikeTags", PostListResponse.toJson5(response));
                intent.putExtra("headline_category_id", lifeCard.headlineCategoryId);
                context.startActivity(intent);
                // The title is stored only if startActivity returned without throwing.
                AppSettings.getInstance(ApplicationManager.appContext).setLastPostTitle(lifeCard.title);
            } else if (lifeCard.actionType.equals("topic")) {
            } else if (lifeCard.actionType.endsWith("novelView")) {
                intent = new Intent(this.context, WebViewActivity.class);
                intent.putExtra("webTitle", lifeCard.title);
                intent.putExtra("webUrl", lifeCard.clickUrl);
                intent.putExtra("more_url", lifeCard.moreUrl);
                intent.putExtra("nid", lifeCard.itemId);
                intent.putExtra("md", md);
                intent.putExtra("ad_item_id", adItemId);
                intent.putExtra("is_anchor", isAnchor);
                intent.putExtra("pos", pos);
                intent.putExtra("args", args);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (lifeCard.actionType.equals("giftGold")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These wrappers all call launchIntent; launch and launchWithListener pass false for
     * delayReport.
     */
    public boolean launchWithListener(AdDexBean adDexBean, IntentPreparer intentPreparer) {
        return launchIntent(adDexBean, false, intentPreparer);
    }

    public boolean launch(AdDexBean adDexBean) {
        return launchIntent(adDexBean, false, null);
    }

    public boolean launchWithFlag(AdDexBean adDexBean, boolean delayReport) {
        return launchIntent(adDexBean, delayReport, null);
    }

    /**
     * Sends the click event, builds an Intent from the bean's returnType and npath, then starts
     * it. Returns true only after startActivity returns. Returns false when no intent could be
     * built, when it has neither a component class nor a data scheme, or when anything throws,
     * including for a null adDexBean.
     */
    public boolean launchIntent(AdDexBean adDexBean, boolean delayReport, IntentPreparer intentPreparer) {
        boolean success = false;
        try {
            reportPendingEvent();
            Intent intent = null;
            if ("inner".equals(adDexBean.returnType)) {
                if ("ETPersonalize".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, CustomCalendarSettingActivity.class);
                    intent.putExtra("personlize_num", "0");
                } else if ("ETStream".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, DreamActivity.class);
                } else if ("ETMeli".equals(adDexBean.npath)) {
                    // When SettingsStore holds a non-empty weather source, MCResult opens
                    // directly; otherwise MCActivity opens.
                    if (!TextUtils.isEmpty(SettingsStore.getInstance(this.context).getWeatherSource())) {
                        intent = new Intent(this.context, MCResult.class);
                    } else {
                        intent = new Intent(this.context, MCActivity.class);
                    }
                } else if ("ETConstellation".equals(adDexBean.npath)) {
                    intent = new Intent();
                    ViewUtils.setMainIntent(this.context, intent, false);
                } else if ("ETHuangDaXian".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, WongTaiSinActivity.class);
                    intent.putExtra("title", adDexBean.title);
                } else if ("ETHuangLi".equals(adDexBean.npath)) {
                    intent = new Intent();
                    ViewUtils.setMainIntent(this.context, intent, false);
                } else if ("ETNaNianJinRi".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, WebViewActivity.class);
                    intent.putExtra("webTitle", this.context.getString(2131756968));
                    intent.putExtra("webUrl", "http://yun.calendarapp.example/history_day_new.html#/index?platform=android");
                } else if ("ETGetDays".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, CalculateActivity.class);
                } else if ("ETZeRi".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, QueryYiJiActivity.class);
                } else if ("ETTodo".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, TodoActivity.class);
                } else if ("ETTheme".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, DiySkinActivity.class);
                    intent.putExtra("type", 0);
                } else if ("ETLive".equals(adDexBean.npath)) {
                }
            } else if ("post".equals(adDexBean.returnType)) {
                intent = new Intent(this.context, LifeDetailsActivity.class);
                intent.putExtra("tid", "" + adDexBean.postId);
                intent.putExtra("title", adDexBean.title);
                intent.putExtra("md", md);
                intent.putExtra("ad_item_id", adItemId);
                intent.putExtra("is_anchor", isAnchor);
                // Unlike openItem, this path sends a fixed extra_from value and no pos, args or
                // c_m.
                intent.putExtra("extra_from", "jrjq");
            } else if ("fastapp".equals(adDexBean.returnType)) {
                // If parsing the action URL throws, the error is logged and the intent keeps an
                // action but no data, so the check below returns false.
                try {
                    intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(adDexBean.actionUrl));
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            } else {
                // Only native with npath 17 opens the apps screen; every other type goes through
                // AdItemList.buildAdIntent.
                if ("native".equals(adDexBean.returnType) && "17".equals(adDexBean.npath)) {
                    intent = new Intent(this.context, AppsAndGameActivity.class);
                    intent.putExtra("title", adDexBean.title);
                } else {
                    intent = AdItemList.buildAdIntent(this.context, adDexBean, md, false, showShare, true);
                }

                if (adDexBean.actionUrl.startsWith("calendarapp://mall/yydb")) {
                } else if (adDexBean.actionUrl.startsWith("calendarapp://tools/live")) {
                }
            }

            try {
                // Two launch shapes are accepted: an explicit component with a class name, or an
                // implicit intent whose data has a non-blank scheme. Anything else returns false
                // without starting.
                if (intent == null || intent.getComponent() == null || TextUtils.isEmpty(intent.getComponent().getClassName())) {
                    if (intent == null || intent.getData() == null || StringUtils.isBlank(intent.getData().getScheme())) {
                        return success;
                    }
                    // setFlags replaces any flags set while building, leaving only NEW_TASK before
                    // the preparer runs.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intentPreparer != null) {
                        intentPreparer.prepareIntent(intent);
                    }
                    this.context.startActivity(intent);
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (intentPreparer != null) {
                        intentPreparer.prepareIntent(intent);
                    }
                    this.context.startActivity(intent);
                }
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Switches the layout to ad reporting: sets identity and arguments, turns reporting on, and
     * clears the exposure tracker and card fields so stale card events are not sent.
     */
    public void setAdInfo(long adItemId, int md, int isAnchor, String args) {
        this.adItemId = adItemId;
        this.md = md;
        this.isAnchor = isAnchor;
        this.args = args;
        this.needTongji = true;
        exposureTracker = null;
        cardId = -1000;
        cardPos = "";
    }

    /**
     * Same as setAdInfo, but the current args are kept.
     */
    public void setAdBase(long adItemId, int md, int isAnchor) {
        this.adItemId = adItemId;
        this.md = md;
        this.isAnchor = isAnchor;
        this.needTongji = true;
        exposureTracker = null;
        cardId = -1000;
        cardPos = "";
    }

    /**
     * Same as setAdBase, but the view and click event names are also replaced.
     */
    public void setAdInfoWithEvents(long adItemId, int md, int isAnchor, String viewEventType, String clickEventType) {
        this.adItemId = adItemId;
        this.md = md;
        this.isAnchor = isAnchor;
        this.viewEventType = viewEventType;
        this.clickEventType = clickEventType;
        this.needTongji = true;
        exposureTracker = null;
        cardId = -1000;
        cardPos = "";
    }

    /**
     * Sends the click event whenever reporting is on. Unlike view events there is no throttle, so
     * each call reports once.
     */
    public void reportPendingEvent() {
        if (needTongji) {
            ViewUtils.log("peacock---->event_type:" + this.clickEventType + "---c_id:" + this.adItemId + "---md:" + this.md + "---pos:" + this.pos + "---args:" + this.args + "---c_m:" + this.cMark + "----third_url:" + this.clickThirdUrl);
            sendAdEvent(this.clickEventType, this.clickThirdUrl);
        }
    }

    /**
     * The two URLs are attached to view and click events respectively; sendAdEvent ignores blank
     * values.
     */
    public void setThirdUrls(String viewThirdUrl, String clickThirdUrl) {
        this.viewThirdUrl = viewThirdUrl;
        this.clickThirdUrl = clickThirdUrl;
    }

    /**
     * Also overwrites args, so calling this after setAdInfo replaces the args given there.
     */
    public void setTongjiInfo(String cmark, String pos, String args) {
        this.cMark = cmark;
        this.pos = pos;
        this.args = args;
    }

    /**
     * Stores the band and clears any pending check so only one stays queued, then posts the check
     * for the next message loop pass. A 1500 ms delay is used only when called from an exposure
     * change and the tracker does not force views.
     */
    public void scheduleExposureCheck(int top, int bottom, boolean fromExposureChange) {
        if (exposureTracker != null) {
            exposureTop = top;
            exposureBottom = bottom;
            removeCallbacks(exposureCheck);
            if (fromExposureChange) {
                if (exposureTracker != null && exposureTracker.forceView()) {
                    post(exposureCheck);
                } else {
                    postDelayed(exposureCheck, 1500);
                }
            } else {
                post(exposureCheck);
            }
        }
    }

    /**
     * Runs on the UI thread and needs the view to be VISIBLE and in range. A forced tracker is
     * notified on every run; any other tracker at most once every ten seconds, measured with
     * showTime, which is updated after onExposured.
     */
    private Runnable exposureCheck = new Runnable() {
        @Override
        public void run() {
            if (ETADLayout.this.getVisibility() == View.VISIBLE) {
                if (ETADLayout.this.isInScreenRange(exposureTop, exposureBottom)) {
                    try {
                        if (exposureTracker != null) {
                            if (exposureTracker.forceView()) {
                                exposureTracker.onExposured(ETADLayout.this);
                            } else {
                                long nowTime = System.currentTimeMillis();
                                if (nowTime - exposureTracker.showTime > 10000) {
                                    exposureTracker.onExposured(ETADLayout.this);
                                    exposureTracker.showTime = System.currentTimeMillis();
                                    ViewUtils.log("peacock---->event_type: ad" + " --> " + adItemId);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Entry point for scroll or layout changes, given the visible band. It exits unless reporting
     * is on and the window has focus. It then queues the tracker check, and when the view is in
     * range and the throttle passes, it sends the view event and, if a card is set, the card
     * event.
     */
    public void onExposureChanged(int top, int bottom) {
        if (!needTongji) {
            return;
        }

        if (!hasWindowFocus()) {
            return;
        }

        scheduleExposureCheck(top, bottom, false);

        if (isInScreenRange(top, bottom)) {
            // shouldReportEvent records the timestamp even when adItemId is -10000, so the card
            // event shares the same throttle slot.
            if (shouldReportEvent()) {
                if (adItemId != -10000) {
                    ViewUtils.log("peacock---->event_type:" + this.viewEventType + "---c_id:" + this.adItemId + "---md:" + this.md + "---pos:" + this.pos + "---args:" + this.args + "---c_m:" + this.cMark + "----third_url:" + this.viewThirdUrl);
                    sendAdEvent(this.viewEventType, this.viewThirdUrl);
                }

                if (cardId != -1000) {
                    sendCardEvent();
                }
            }
        }
    }

    /**
     * Clipping before super.draw keeps the background and all children inside the rounded outline.
     */
    @Override
    public void draw(Canvas canvas) {
        try {
            if (clipPath != null && clipRect != null) {
                canvas.clipPath(clipPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.draw(canvas);
    }

    public int getMd() {
        return md;
    }

    /**
     * Date.getMonth is zero-based, hence the +1. The numeric addition happens before the string
     * concatenation, so month index 2 and day 7 give "3-7", with no zero padding.
     */
    public String getNowDateStr() {
        Date today = new Date();
        return today.getMonth() + 1 + "-" + today.getDate();
    }

    public String getPos() {
        return this.pos;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Notifies the destroy listener, if it is still reachable, before the view is detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (destroyListener != null && destroyListener.get() != null) {
            destroyListener.get().onDestroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The path is rebuilt on every layout so the outline follows the measured size. With radius 16
     * and a size of 300 by 200, the clip is a 300 by 200 rectangle with 16 px corners.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped when rounding is off, since both objects are null then.
        if (clipPath != null && clipRect != null) {
            clipRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            // rebuild the clip outline for the current size
            clipPath.reset();
            clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        }
    }

    public void setIsNeedTongji(boolean isNeedTongji) {
        this.needTongji = isNeedTongji;
    }

    public void setItemPvAddType(int pvType) {
        itemPvAddType = pvType;
    }

    /**
     * Replaces any previous listener. Only a weak reference is kept, so the caller must hold the
     * listener itself.
     */
    public void setOnDestroyListener(Destroyable destroyable) {
        destroyListener = new WeakReference<Destroyable>(destroyable);
    }

    /**
     * A positive radius enables clipping by creating the path and rectangle that onLayout fills;
     * zero or a negative radius removes clipping. setLayerType is guarded by the version check
     * because it exists only from API 11.
     */
    public void setRoundLayoutRadius(int pxRadius) {
        if (pxRadius > 0) {
            if (Build.VERSION.SDK_INT > 11) {
                // A software layer lets canvas.clipPath in draw take effect on
                // hardware-accelerated windows.
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            roundRadius = pxRadius;
            clipPath = new Path();
            clipRect = new RectF();
            this.postInvalidate();
        } else {
            clipPath = null;
            clipRect = null;
        }
    }

    /**
     * When false, webview cards opened through openItem carry the hide-share extra, and
     * launchIntent passes the flag to AdItemList.buildAdIntent.
     */
    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    /**
     * Identity and tracking fields copied into every event and launch intent; they start empty
     * rather than null.
     */
    private int isAnchor = 0;
    private String cMark = "";
    private String pos = "";
    private String args = "";
    private Context context;
    private PeacockManager peacockManager;
    /**
     * When non-empty, this replaces the card_view name in sendCardEvent.
     */
    private String eventName;
    private String viewThirdUrl = "";
    private String clickThirdUrl = "";
    /**
     * Position and arguments used only by card events; the ad setters reset cardPos to empty.
     */
    private String cardPos = "";
    private String cardArgs = "";
}
