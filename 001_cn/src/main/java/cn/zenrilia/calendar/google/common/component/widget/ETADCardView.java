/*
 * Wraps a card so it reports ad-style view and click events and opens the card's target when
 * tapped. Callers set the item identity with setCardInfo or setContentInfo, then call
 * checkExposure on scroll. checkExposure reports a view event and an optional card-level event,
 * each throttled through timestamp caches in AdLayoutHelper. It also posts exposureCheckTask so an
 * attached AdBase listener gets its own throttled callback. openAdLink reports a click, builds an
 * Intent from an AdDexBean and starts it. Rounded-corner clipping is set up separately through
 * setRoundLayoutRadius, onLayout and draw.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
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
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.Destroyable;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.eventlog.EventLogOverlay;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.cycle.MCActivity;
import cn.zenrilia.calendar.google.tools.cycle.MCResult;
import cn.zenrilia.calendar.google.tools.todo.TodoActivity;
import cn.zenrilia.calendar.google.tools.wongtaisin.WongTaiSinActivity;

import java.lang.ref.WeakReference;
import java.util.Date;

import app.support.StringUtils;
import app.core.log.Logger;

/**
 * 广告卡片控件两个功能:
 * 1. 负责上报PV曝光、点击数据
 * 2. 封装跳转操作
 */
public class ETADCardView extends CardView {

    // 外部指定
    private long contentId = -1L;
    /**
     * Together with contentId, anchor, contentMessage, pos and args, this forms the item identity
     * copied into each ADEventBean built by reportEvent and into the shouldReportItem key; mode
     * and anchor are also passed as "md" and "is_anchor" when a post is opened.
     */
    private int mode = 1;
    private int anchor = 0;

    private String contentMessage = "";
    private String pos = "";
    private String args = "";
    /**
     * Only the value 100 is tested, in shouldReportItem.
     */
    private int pvAddType = 0; // 0:不处理，100：上报时同时写入二级缓存
    /**
     * thirdUrl goes with view events and tongjiUrl with click events; either is attached to the
     * event only when not blank.
     */
    private String thirdUrl = "";
    private String tongjiUrl = "";
    /**
     * Gates both checkExposure and reportClick; setCardInfo and setContentInfo switch it on.
     */
    private boolean needTongji = false;


    // 生命周期全析构
    private WeakReference<Destroyable> destroyListener;

    /**
     * Clipping is active only while clipPath and clipRect are both non-null; draw and onLayout
     * each check both.
     */
    private Path clipPath; // 手动clip圆角
    private RectF clipRect;
    private int roundRadius; // 圆角半径
    /**
     * exposureY and exposureBottom hold the bounds saved by scheduleExposureCheck, because the
     * posted Runnable takes no arguments and reads them when it runs.
     */
    private int exposureY;
    private int exposureBottom;


    // 卡片level统计
    private String cardEventName;
    /**
     * -1000 means no card: checkExposure then skips the card-level event, and both info setters
     * reset to it.
     */
    private int cardId = -1000;

    // 卡片曝光
    public AdBase exposureListener;
    /**
     * This is the view's own context, used to build and start intents in openAdLink.
     */
    private Context context;
    private PeacockManager peacockManager;
    private String position = "";
    private String extraArgs = "";
    /**
     * These are the event type strings that checkExposure and reportClick pass to reportEvent.
     */
    private String viewEventType = "view";
    private String clickEventType = "click";
    private boolean showShare = true;

    // 曝光定时器
    private Runnable exposureCheckTask = new Runnable() {
        @Override
        public void run() {
            // Visibility is checked again when the task runs, since it may run up to 1.5 s after
            // being posted. With forceView every run reports. Otherwise the listener's showTime
            // limits reports to one per 10 s: with showTime 0 and a run at 12000 ms it reports and
            // stamps 12000, and a run at 15000 ms is skipped.
            if (getVisibility() == VISIBLE && isVisibleOnScreen(exposureY, exposureBottom)) {
                try {
                    if (exposureListener != null) {
                        if(exposureListener.forceView()) {
                            exposureListener.onExposured(ETADCardView.this); // 上报曝光
                        } else {
                            if(System.currentTimeMillis() - exposureListener.showTime > 10 * 1000) {  // 控制上报频次
                                exposureListener.onExposured(ETADCardView.this); // 上报曝光
                                exposureListener.showTime = System.currentTimeMillis(); // 重置计时器
                                ViewUtils.log("peacock---->event_type: ad --> " + contentId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    public ETADCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPeacock(context);
    }

    public ETADCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPeacock(context);
    }

    /**
     * The application context, not the view's context, is handed to PeacockManager.getInstance;
     * the view's context is kept separately for intents.
     */
    private void initPeacock(Context ctx) {
        context = ctx;
        peacockManager = PeacockManager.getInstance(ctx.getApplicationContext(), StoragePaths.exitPageDir);
    }


    public void setIsNeedTongji(boolean b) {
        needTongji = b;
    }


	/**
	 * The listener is held weakly so this view does not keep it reachable; onDetachedFromWindow
	 * calls it only if it is still alive.
	 */
	public void setOnDestroyListener(Destroyable destroyListener) {
        this.destroyListener = new WeakReference<Destroyable>(destroyListener);
    }

    public void setItemPvAddType(int type) {
        this.pvAddType = type;
    }

    /**
     * A positive radius enables clipping. Zero or a negative radius turns it off by nulling both
     * the path and the rect.
     */
    public void setRoundLayoutRadius(int radius) {
        if (radius > 0) {
            // Software rendering is forced because Canvas.clipPath is not supported on hardware
            // layers in older Android releases.
            if (Build.VERSION.SDK_INT > 11) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            roundRadius = radius;
            clipPath = new Path();
            clipRect = new RectF();
            // The path stays empty here; its rounded shape is built from the measured size in
            // onLayout.
            postInvalidate();
        } else {
            clipPath = null;
            clipRect = null;
        }
    }

    /**
     * Builds one event from the item fields. When url is not blank it sets tongji_url and
     * tongji_type 1. It queues the event through PeacockManager and mirrors it to EventLogOverlay
     * in debug builds. Any exception is printed and swallowed, so a failed report never reaches
     * the caller.
     */
    private void reportEvent(String type, String url) {
        try {
            ADEventBean bean = new ADEventBean(type, System.currentTimeMillis(), contentId, mode, anchor);
            bean.c_m = contentMessage;
            bean.pos = pos;
            bean.args = args;
            if (!StringUtils.isBlank(url)) {
                bean.tongji_url = url;
                bean.tongji_type = 1;
            }
            bean.store_type = 0;
            // The manager is fetched again if missing, so reporting does not depend on the
            // constructor having run initPeacock.
            if (peacockManager == null) {
                peacockManager = PeacockManager.getInstance(context.getApplicationContext(), StoragePaths.exitPageDir);
            }
            peacockManager.addAdEventUGC(ApplicationManager.appContext, bean);
            if (ViewUtils.isDebug) {
                EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the card-level event under cardEventName, or "card_view" when that is empty, with
     * anchor 0 and an empty c_m. It is sent only when shouldReportCard allows, which limits it to
     * once per 10 s for each cardId across every view sharing the cache.
     */
    private void reportCardEvent() {
        try {
            if (shouldReportCard()) {
                ADEventBean cardbean;
                if (TextUtils.isEmpty(cardEventName)) {
                    cardbean = new ADEventBean("card_view", System.currentTimeMillis(), cardId, mode, 0);
                } else {
                    cardbean = new ADEventBean(cardEventName, System.currentTimeMillis(), cardId, mode, 0);
                }
                cardbean.c_m = "";
                cardbean.pos = position;
                cardbean.args = extraArgs;
                if(peacockManager == null)
                    peacockManager = PeacockManager.getInstance(context.getApplicationContext(), StoragePaths.exitPageDir);
                peacockManager.addAdEventUGC(ApplicationManager.appContext, cardbean);
                if (ViewUtils.isDebug) {
                    EventLogOverlay.getInstance(ApplicationManager.appContext).addEvent(cardbean);
                }
                ViewUtils.log("peacock---->event_type:" + cardbean.e + "----card_id:" + cardId + "----pos:" + position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The view counts as visible when its top edge on screen is between visibleY minus half its
     * height and countHeight minus half its height, and its left edge is between minus half its
     * width and StoragePaths.minCount minus half its width. Example: height 200, visibleY 100 and
     * countHeight 1000 accept a top of 1 to 899. Any exception yields false.
     */
    public boolean isVisibleOnScreen(int visibleY, int countHeight) {
        try {
            int[] location = new int[2];
            getLocationOnScreen(location);
            return ((location[1] > visibleY - getHeight() / 2) && (location[1] < countHeight - getHeight() / 2)) && (location[0] > -1 * (getWidth() / 2) && location[0] < (StoragePaths.minCount - (getWidth() / 2)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /*
     * 卡片曝光去重机制
     */
    public boolean shouldReportCard() {
            // AdLayoutHelper.getIntCache maps a cardId to its last report time. If there is no
            // entry, or the entry is more than 10 s old, the time is stamped and the method
            // returns true. Example: stamped at 5000 ms, a check at 9000 is refused and one at
            // 15001 passes and restamps.
            if (AdLayoutHelper.getIntCache().containsKey(cardId)) {
                long lastReport = AdLayoutHelper.getIntCache().get(cardId);
                if (System.currentTimeMillis() - lastReport > 10 * 1000) {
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

    /*
     * 曝光、点击单个条目去重机制
     */
    public boolean shouldReportItem() {
            // The key joins the whole item identity, for example contentId 42, mode 1, pos "a",
            // empty args and cardId -1000 give "42#1#a##-1000". Changing any of these fields makes
            // the item count as new.
            String key = contentId + "#" + mode + "#" + pos + "#" + args + "#" + cardId;
            if (AdLayoutHelper.getPrimaryStringCache().containsKey(key)) {
                long lastReport = AdLayoutHelper.getPrimaryStringCache().get(key);
                if (System.currentTimeMillis() - lastReport > 10 * 1000) {
                    AdLayoutHelper.getPrimaryStringCache().put(key, System.currentTimeMillis());
                    // The primary cache is stamped on every accepted report. The secondary cache
                    // is stamped only when pvAddType is 100.
                    if (pvAddType == 100) {
                        // pvAddType为100时一并添加到二级缓存中
                        AdLayoutHelper.getSecondaryStringCache().put(key, System.currentTimeMillis());
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                AdLayoutHelper.getPrimaryStringCache().put(key, System.currentTimeMillis());
                if (pvAddType == 100) {
                    // pvAddType为100时一并添加到二级缓存中
                    AdLayoutHelper.getSecondaryStringCache().put(key, System.currentTimeMillis());
                }
                return true;
            }
    }


    /**
     * Only the primary-cache entry is removed, so the next checkExposure may report at once. A
     * copy placed in the secondary cache stays there.
     */
    public void clearReportRecord() {
        try {
            String key = contentId + "#" + mode + "#" + pos + "#" + args + "#" + cardId;
            if (AdLayoutHelper.getPrimaryStringCache().containsKey(key)) {
                AdLayoutHelper.getPrimaryStringCache().remove(key);
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    // 设置文章条目字段及是否需要统计
    public void setCardInfo(long id, int mode, int isAnchor, String mlist) {
        // This sets the item identity, including args, and turns reporting on. It also clears
        // exposureListener, cardId and position, so any of these must be set again after this
        // call.
        this.contentId = id;
        this.mode = mode;
        anchor = isAnchor;
        args = mlist;

        needTongji = true;
        exposureListener = null;
        cardId = -1000;
        position = "";
    }

    /**
     * Same reset as setCardInfo, except args keeps its previous value.
     */
    public void setContentInfo(long id, int mode, int isAnchor) {
        this.contentId = id;
        this.mode = mode;
        anchor = isAnchor;
        needTongji = true;
        exposureListener = null;
        cardId = -1000;
        position = "";
    }

    public void setThirdPartyUrls(String third_url, String tongji_url) {
        thirdUrl = third_url;
        tongjiUrl = tongji_url;
    }

    /**
     * Runs on each scroll or layout pass. It posts the listener check first, then reports the item
     * view if the view is visible and shouldReportItem allows.
     */
    public void checkExposure(int visibleY, int countHeight) {
        if (!needTongji) return;

        // Without window focus nothing is checked, scheduled or reported.
        if (!hasWindowFocus()) return;

        // 检查效果卡片曝光
        scheduleExposureCheck(visibleY, countHeight, false);
        if (isVisibleOnScreen(visibleY, countHeight)) {
            if (shouldReportItem()) {
                // shouldReportItem has already stamped the cache, so for contentId -10000 the item
                // event is skipped but the card event below can still fire.
                if (contentId != -10000) {
                    ViewUtils.log("peacock---->event_type:" + viewEventType + "---c_id:" + contentId + "---md:" + mode + "---pos:" + pos + "---args:" + args + "---c_m:" + contentMessage + "----third_url:" + thirdUrl);
                    reportEvent(viewEventType, thirdUrl);
                }

                // The card event rides on the same item dedup, and shouldReportCard then applies
                // its own 10 s limit per cardId.
                if (cardId != -1000) {
                    reportCardEvent();
                }
            }
        }
    }

    /**
     * Reports a click without any dedup, using tongjiUrl as the attached URL.
     */
    public void reportClick() {
        if (!needTongji) return;
        ViewUtils.log("peacock---->event_type:" + clickEventType + "---c_id:" + contentId + "---md:" + mode + "---pos:" + pos + "---args:" + args + "---c_m:" + contentMessage + "----third_url" + tongjiUrl);
        reportEvent(clickEventType, tongjiUrl);
    }

    /**
     * Does nothing without an exposureListener. Pending runs are removed first, so repeated calls
     * leave at most one queued. During load-more preloading the run is delayed 1500 ms unless the
     * listener forces views.
     */
    public void scheduleExposureCheck(int visibleY, int countY, boolean isLoadMorePreLoading) {
        if (exposureListener != null) {
            exposureY = visibleY;
            exposureBottom = countY;
            removeCallbacks(exposureCheckTask);
            if(isLoadMorePreLoading) {
                if((exposureListener != null && exposureListener.forceView()))
                    post(exposureCheckTask);
                else
                    postDelayed(exposureCheckTask, 1500);
            } else {
                post(exposureCheckTask);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // The canvas is clipped before super.draw, so the card background and all children are
            // cut to the rounded path.
            if (clipPath != null && clipRect != null) {
                canvas.clipPath(clipPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The destroy callback fires on every detach, including when a list recycles the view,
        // before the superclass detaches.
        if (destroyListener != null && destroyListener.get() != null) {
            destroyListener.get().onDestroy();
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (clipPath != null && clipRect != null) {
            // The path is rebuilt on each layout so the rounded rect always matches the current
            // measured size.
            clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        }
    }

    /**
     * Reports the click first, so it is counted even when no activity starts. It then picks an
     * Intent from returnType: "inner" maps key to a tool screen, "post" opens LifeDetailsActivity,
     * "fastapp" views actionUrl, and anything else goes to AppsAndGameActivity or
     * AdItemList.buildAdIntent. It returns true only when startActivity was called. useBuzz is not
     * read.
     */
    public boolean openAdLink(AdDexBean adItem, boolean useBuzz, ETADLayout.IntentPreparer transfer) {
        try {
            reportClick();
            Intent intent = null;
            if ("inner".equals(adItem.returnType)) {
                if ("ETPersonalize".equals(adItem.key)) {
                    intent = new Intent(context, CustomCalendarSettingActivity.class);
                    intent.putExtra("personlize_num", "0");
                } else if ("ETStream".equals(adItem.key)) {
                    intent = new Intent(context, DreamActivity.class);
                } else if ("ETMeli".equals(adItem.key)) {
                    // For the "ETMeli" key, a non-empty weather source opens MCResult and
                    // otherwise MCActivity.
                    if (!TextUtils.isEmpty(SettingsStore.getInstance(context).getWeatherSource())) {
                        intent = new Intent(context, MCResult.class);
                    } else {
                        intent = new Intent(context, MCActivity.class);
                    }
                } else if ("ETConstellation".equals(adItem.key)) {
                    intent = new Intent();
                    ViewUtils.startMainActivity(context, intent, false);
                } else if ("ETHuangDaXian".equals(adItem.key)) {
                    intent = new Intent(context, WongTaiSinActivity.class);
                    intent.putExtra("title", adItem.title);
                } else if ("ETHuangLi".equals(adItem.key)) {
                    intent = new Intent();
                    ViewUtils.startMainActivity(context, intent, false);
                } else if ("ETNaNianJinRi".equals(adItem.key)) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webTitle", context.getString(R.string.ET_HistoryOneday));
                    intent.putExtra("webUrl", "http://cloud.calendar.example/history_day_new.html#/index?platform=android");
                } else if ("ETGetDays".equals(adItem.key)) {
                    intent = new Intent(context, CalculateActivity.class);
                } else if ("ETZeRi".equals(adItem.key)) {
                    intent = new Intent(context, QueryYiJiActivity.class);
                } else if ("ETTodo".equals(adItem.key)) {
                    intent = new Intent(context, TodoActivity.class);
                } else if ("ETTheme".equals(adItem.key)) {
                    intent = new Intent(context, DiySkinActivity.class);
                    intent.putExtra("type", 0);
                } else if ("ETLive".equals(adItem.key)) {
                }
            } else if ("post".equals(adItem.returnType)) {
                intent = new Intent(context, LifeDetailsActivity.class);
                // tid is sent as a String, while ad_item_id carries this card's contentId as a
                // long.
                intent.putExtra("tid", "" + adItem.id);
                intent.putExtra("title", adItem.title);
                intent.putExtra("md", mode);
                intent.putExtra("ad_item_id", contentId);
                intent.putExtra("is_anchor",  anchor);
                intent.putExtra("extra_from", "jrjq");
            } else if ("fastapp".equals(adItem.returnType)) {
                try {
                    // An exception while parsing actionUrl is logged and leaves intent null or
                    // without data, so nothing is launched.
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(adItem.actionUrl));
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            } else {
                // Only returnType "native" combined with npath "17" goes to AppsAndGameActivity;
                // all other types are built by AdItemList.buildAdIntent.
                if ("native".equals(adItem.returnType) && "17".equals(adItem.npath)) {
                    intent = new Intent(context, AppsAndGameActivity.class);
                    intent.putExtra("title", adItem.title);
                } else {
                    intent = AdItemList.buildAdIntent(context, adItem, mode, false, showShare, true);
                }
                if (adItem.actionUrl.startsWith("calendar://mall/yydb")) {

                } else if (adItem.actionUrl.startsWith("calendar://tools/live")) {

                }
            }
            try {
                // An Intent is launched if it names a component class or carries a URI with a
                // scheme; otherwise the method falls through to false. transfer can still change
                // the Intent just before it starts.
                if (intent != null && intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
                    // FLAG_ACTIVITY_NEW_TASK is set so startActivity also works when context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (transfer != null) {
                        transfer.prepareIntent(intent);
                    }
                    context.startActivity(intent);
                    return true;
                } else if (intent != null && intent.getData() != null && !StringUtils.isBlank(intent.getData().getScheme())) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (transfer != null) {
                        transfer.prepareIntent(intent);
                    }
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Convenience form with no useBuzz and no IntentPreparer.
     */
    public boolean openAdItem(AdDexBean adItem) {
        return openAdLink(adItem, false, null);
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public int getMd() {
        return mode;
    }

    /**
     * Date.getMonth is zero-based, hence the +1: March 5 gives "3-5", with no zero padding.
     */
    public String getNowDateStr() {
        Date nowTime = new Date();
        return (nowTime.getMonth() + 1) + "-" + nowTime.getDate();
    }

    public String getPos() {
        return pos;
    }
}
