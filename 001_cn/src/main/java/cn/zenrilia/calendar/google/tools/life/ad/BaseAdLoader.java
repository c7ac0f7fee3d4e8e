/*
 * Serves ads to listeners from a time-limited cache and queues callers when none is cached.
 * obtainAd returns a reused or cached ad at once, or queues the request and calls maybeLoad, which
 * starts a subclass load at most once per interval and arms a delayed MSG_LOAD_NEXT. A successful
 * load refills adCache and calls drainQueue; when the timer fires, LoadHandler hands what is still
 * queued to AdManager.dispatchQueue. Requests that arrive while either runs go to deferredRequests
 * and are merged back afterwards.
 */
package cn.zenrilia.calendar.google.tools.life.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdLoader {

    /**
     * 0 opens the throttle in maybeLoad, so the next call loads immediately.
     */
    protected long lastLoadTime = 0;
    /**
     * One-shot switch: when false, the next scheduleNextLoad skips the timer and then restores it
     * to true.
     */
    public boolean shouldReschedule = true;
    protected AppSettings preferences;
    /**
     * Stays 0 until the first resetCache, so nothing is served from the cache before then.
     */
    protected long expireTime;
    protected AdManager adManager;
    /**
     * 1,200,000 ms, i.e. 20 minutes after each resetCache.
     */
    protected static long cacheDurationMs = 1200000;
    protected List<AdBase> adCache;
    protected List<AdManager.AdRequest> requestQueue;
    protected List<AdManager.AdRequest> deferredRequests;
    protected Handler handler;
    protected static int MSG_LOAD_NEXT = 1000;
    protected boolean dispatching = false;
    protected boolean draining = false;


    public BaseAdLoader(Activity activity, AdManager adManager){
        this.adManager = adManager;
        this.adCache = new ArrayList<>();
        // The no-argument Handler binds to the constructing thread's Looper, so that thread must
        // have one.
        this.handler = new LoadHandler();
        this.preferences = AppSettings.getInstance(activity);
    }

    public BaseAdLoader(AdManager adManager){
        this((Activity) null, adManager);
    }

    /**
     * Does nothing offline. With a 10,000 ms interval, a call 5 s after a load is ignored and one
     * after more than 10,010 ms loads again. The fallback timer is armed before each load, so
     * queued requests are dispatched even if the load never answers.
     */
    protected void maybeLoad() {
        if (ViewUtils.isNetworkAvailable(ApplicationManager.appContext)) {
            if (lastLoadTime == 0) {
                lastLoadTime = System.currentTimeMillis();
                scheduleNextLoad();
                loadAds();
            } else if (System.currentTimeMillis() - lastLoadTime > (getLoadIntervalMs() + 10)) {
                lastLoadTime = System.currentTimeMillis();
                scheduleNextLoad();
                loadAds();
            }
        }
    }

    protected abstract void onDestroy();
    protected abstract void loadAds();
    protected abstract boolean isCacheEnabled();
    protected abstract int getLoadIntervalMs();


    /**
     * Returns null unless an ad is handed back at once; queued callers are answered later through
     * their listener. An old ad is reused while showNum is below the configured limit: with a
     * limit of 3, an ad at 1 returns at 2, then 3, then falls through.
     */
    public AdBase obtainAd(AdBase oldAd, AdManager.AdActionListener listener, String adType, String sdkOrder) {
        ViewUtils.log("kwan adType = " + adType + "  sdkOrder = " + sdkOrder);
        try {
            if (oldAd != null && oldAd.showNum < preferences.getOneAdShowTimes()) {
                oldAd.showNum++;
                return oldAd;
            } else if (dispatching || draining) {
                AdManager.AdRequest deferredRequest = new AdManager.AdRequest(listener, adType, sdkOrder);

                if (deferredRequests == null) {
                    deferredRequests = new ArrayList<>();
                }

                // A listener already waiting is not added twice, even with a different type or
                // order.
                if (!deferredRequests.contains(deferredRequest)) {
                    deferredRequests.add(deferredRequest);
                }
            } else {
                if (adCache != null && adCache.size() > 0 && System.currentTimeMillis() < expireTime) {
                    AdBase ad = adCache.remove(0);
                    ad.showNum = 1;

                    if (isCacheEnabled() && adCache.size() == 0) {
                        maybeLoad();
                    }

                    return ad;
                } else {
                    AdManager.AdRequest request = new AdManager.AdRequest(listener, adType, sdkOrder);

                    if (requestQueue == null) {
                        requestQueue = new ArrayList<>();
                    }

                    if (!requestQueue.contains(request)) {
                        requestQueue.add(request);
                    }
                    maybeLoad();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exceptions are only printed, so AdManager can go on destroying the other loaders.
     */
    public void destroy() {
        try {
            adManager = null;

            if (adCache != null) {
                adCache.clear();
                adCache = null;
            }

            if (requestQueue != null) {
                requestQueue.clear();
                requestQueue = null;
            }

            if (deferredRequests != null) {
                deferredRequests.clear();
                deferredRequests = null;
            }

            if (handler != null) {
                cancelPendingLoad();
                handler = null;
            }
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces any armed timer with an immediate message, so queued requests are dispatched on the
     * next loop turn.
     */
    protected void postLoadNow() {
        if (handler == null) {
            handler = new LoadHandler();
        }
        cancelPendingLoad();
        handler.sendEmptyMessage(MSG_LOAD_NEXT);
    }

    /**
     * Pairs cached ads with queued requests in FIFO order, one ad each with showNum 1. If the
     * cache runs out first it asks for a load and returns, and finally still runs. While draining,
     * obtainAd calls made from onAdReady are deferred; finally merges them back and drains again
     * until none remain.
     */
    protected void drainQueue() {
        if (dispatching) {
            return;
        }
        draining = true;
        try {
            while ((requestQueue != null) && (requestQueue.size() > 0)) {
                if ((adCache != null) && (adCache.size() > 0)) {
                    AdBase ad = adCache.remove(0);
                    ad.showNum = 1;
                    AdManager.AdRequest request = requestQueue.remove(0);

                    AdManager.AdActionListener listener = request.listener;
                    if (listener != null) {
                        listener.onAdReady(request.adType, request.sdkOrder, ad);
                    }
                } else {
                    maybeLoad();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            draining = false;
            if ((deferredRequests != null) && (deferredRequests.size() > 0)) {
                requestQueue.addAll(deferredRequests);
                deferredRequests.clear();
                drainQueue();
            }
        }
    }

    /**
     * Restarts the 20-minute expiry and reopens the throttle; only with caching enabled are older
     * ads discarded, otherwise they stay ahead of the new batch.
     */
    protected void resetCache() {
        cancelPendingLoad();
        expireTime = System.currentTimeMillis() + cacheDurationMs;
        lastLoadTime = 0;
        if (isCacheEnabled() && adCache != null) {
            adCache.clear();
        }
    }


    public void removeListener(AdManager.AdActionListener listener) {
        try {
            // The blank strings are irrelevant because equality looks only at the listener; the
            // loops repeat since remove drops one match per call.
            AdManager.AdRequest removeRequest = new AdManager.AdRequest(listener, "", "");
            if ((requestQueue != null) && (requestQueue.size() > 0)) {
                while (requestQueue.contains(removeRequest)) {
                    requestQueue.remove(removeRequest);
                }
            }

            if ((deferredRequests != null) && (deferredRequests.size() > 0)) {
                while (deferredRequests.contains(removeRequest)) {
                    deferredRequests.remove(removeRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * dispatching is cleared only when a pending message was actually removed.
     */
    protected void cancelPendingLoad() {
        if (handler == null) {
            handler = new LoadHandler();
        }
        if (handler.hasMessages(MSG_LOAD_NEXT)) {
            dispatching = false;
            handler.removeMessages(MSG_LOAD_NEXT);
        }
    }

    protected void scheduleNextLoad() {
        if (shouldReschedule) {
            cancelPendingLoad();
            handler.sendEmptyMessageDelayed(MSG_LOAD_NEXT, getLoadIntervalMs());
        }
        shouldReschedule = true;
    }

    protected class LoadHandler extends Handler {

        public LoadHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == MSG_LOAD_NEXT) {
                    // Set first so obtainAd calls for this loader made during dispatch go to
                    // deferredRequests, not into the list being emptied.
                    dispatching = true;
                    adManager.dispatchQueue(requestQueue);
                    dispatching = false;

                    // Reopens the throttle so the maybeLoad below starts a load at once for the
                    // deferred requests.
                    lastLoadTime = 0;

                    if ((deferredRequests != null) && (deferredRequests.size() > 0)) {
                        requestQueue.addAll(deferredRequests);
                        deferredRequests.clear();
                        maybeLoad();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
