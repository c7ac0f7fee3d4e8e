/*
 * Routes ad requests to per-platform loaders held by one process-wide instance. loadAd and
 * dispatchQueue split a comma-separated order string into a platform name and the rest of the
 * order. They then fetch or create the matching loader, ask it for an ad and report the result to
 * a non-null listener through onAdReady, with a null ad when nothing is ready yet. Loaders answer
 * later by handing their waiting requests back to dispatchQueue from their timer. destroy tears
 * down every loader and drops the instance.
 */
package cn.zenrilia.calendar.google.tools.life.ad;

import android.app.Activity;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;

import java.util.HashMap;
import java.util.List;

public class AdManager {

    private static AdManager instance;
    /**
     * Keyed by platform name joined to the resolved code with no separator; created on first use
     * and set back to null by clearLoaders.
     */
    private HashMap<String, BaseAdLoader> loaders;
    private Activity activity;

    private AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Dropping the instance makes the next getInstance build a fresh manager around the activity
     * it is given.
     */
    public static void destroy(){
        if (instance != null) {
            instance.clearLoaders();
        }
        instance = null;
    }

    /**
     * For names containing "kuaima", index 3, 4 or 5 selects a fixed code, other indexes keep the
     * given code, and an empty code falls back to a fixed default; any other name gets an empty
     * code. Example: ("gdt", "x", 3) yields "".
     */
    private String resolveSdkOrder(String adType, String sdkOrder, int index){
        if (adType.contains("kuaima")){
            if (index==3){
                sdkOrder= "2000000107";
            }else if (index==4){
                sdkOrder= "2000000215";
            }else if (index==5){
                sdkOrder= "2000000219";
            }else if (TextUtils.isEmpty(sdkOrder)){
                sdkOrder= "2000000005";
            }
        }else {
            sdkOrder="";
        }
        return sdkOrder;
    }

    /**
     * Joins both strings with a comma, splits on commas and keeps only pieces mentioning one of
     * the four platform names, rejoined with commas. Example: ("kuaima,other", "123") splits into
     * "kuaima", "other", "123" and returns "kuaima"; both null gives "".
     */
    private String filterAdTypes(String adType, String sdkOrder){
        if (adType==null)
            adType="";
        if (sdkOrder==null)
            sdkOrder="";

        StringBuffer buffer=new StringBuffer();
        if (TextUtils.isEmpty(adType)&&TextUtils.isEmpty(sdkOrder)){

        }else {
            String adOrder=adType+","+sdkOrder;
            String[] split = adOrder.split(",");
            for (String str:split){
                if (str.contains("gdt")
                        ||str.contains("kuaima")
                        ||str.contains("toutiao")
                        ||str.contains("baidu")){
                    buffer.append(str);
                    buffer.append(",");
                }
            }
            // Removes the trailing comma; guarded so lastIndexOf is never -1 here.
            if (buffer.length()>0){
                int i = buffer.lastIndexOf(",");
                buffer.deleteCharAt(i);
            }
        }
        return buffer.toString();
    }

    /**
     * Not synchronized; the activity only matters on the first call after creation or destroy.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdManager(activity);
        }
        return instance;
    }

    /**
     * Creates a loader only for types containing "kuaima"; any other type gets null and nothing is
     * cached, so callers must handle a null loader. Example: type "kuaima" with empty code and
     * index 0 resolves to the default code and shares one loader with every such call.
     */
    private BaseAdLoader getOrCreateLoader(String adType,String sdkOrder,int index) {

        if (adType==null)
            adType="";

        if (loaders == null) {
            loaders = new HashMap<>();
        }

        BaseAdLoader loader = null;
        sdkOrder=resolveSdkOrder(adType,sdkOrder,index);
        String key = adType+sdkOrder;
        if (loaders.containsKey(key)) {
            loader = loaders.get(key);
        } else {
            if (adType.contains("kuaima")) {
                loader = new KuaimaAdLoader(activity,adType,sdkOrder,this);
                loaders.put(key, loader);
            }
        }
        return loader;
    }

    /**
     * AdWrapper ads report the click with the layout's getMd() value, others through onClicked;
     * the pending event is reported afterwards in both cases.
     */
    public void dispatchClick(AdBase ad, ETADLayout etadLayout) {
        try {
            if (ad instanceof AdWrapper) {
                AdWrapper wrapper = (AdWrapper) ad;
                wrapper.reportClick(etadLayout.getMd());
            } else {
                ad.onClicked(etadLayout);
            }
            etadLayout.reportPendingEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroying each loader cancels its pending timer and empties its queues; the manager itself
     * survives and rebuilds the map on the next getOrCreateLoader.
     */
    public void clearLoaders() {
        try {
            if (loaders != null) {
                for (BaseAdLoader loader : loaders.values()) {
                    loader.destroy();
                }
                if (loaders != null) {
                    loaders.clear();
                    loaders = null;
                }
            }
            activity = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The filtered order's first piece is the platform and the rest the order, but the loader is
     * looked up with defaultCode and index. Example: "kuaima,gdt" with an empty default order
     * gives type "kuaima" and order "gdt". The listener is told even when the ad is null.
     */
    public void loadAd(AdBase oldAd, AdActionListener listener, String adOrder,String defaultSdkOrder,
                       String defaultCode,int index) {
        try {
            String adType;//广告平台
            String sdkOrder;//广告代码位
            adOrder=filterAdTypes(adOrder,defaultSdkOrder);
            if (TextUtils.isEmpty(adOrder)){
                adType="";
                sdkOrder="";
            }else if (adOrder.contains(",")){
                adType=adOrder.substring(0,adOrder.indexOf(","));
                sdkOrder=adOrder.substring(adOrder.indexOf(",")+1,adOrder.length());
            }else {
                adType=adOrder;
                sdkOrder="";
            }

            BaseAdLoader loader = getOrCreateLoader(adType,defaultCode,index);
            AdBase ad = loader == null ? null : loader.obtainAd(oldAd, listener, adType,sdkOrder);
            if (listener != null) {
                listener.onAdReady(adType,sdkOrder, ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the given list in FIFO order, normally a loader's own requestQueue handed over by
     * its timer. Each request's sdkOrder is re-split, so "kuaima,a,b" gives type "kuaima" and
     * order "a,b"; a string with no comma becomes the type with an empty order.
     */
    public void dispatchQueue(List<AdRequest> requestQueue) {
        try {
            StringBuffer ordersBuffer = new StringBuffer();
            while (requestQueue.size() > 0) {
                // Resets the buffer so the previous request's order does not carry over.
                ordersBuffer.delete(0, ordersBuffer.length());
                AdRequest request = requestQueue.remove(0);
                AdActionListener listener = request.listener;

                String adType;//广告平台
                String sdkOrder= request.sdkOrder;//广告代码位

                if (TextUtils.isEmpty(sdkOrder)){
                    adType="";
                    sdkOrder="";
                }else if (sdkOrder.contains(",")){
                    int i = sdkOrder.indexOf(",");
                    adType=sdkOrder.substring(0,i);
                    ordersBuffer.append(sdkOrder);
                    ordersBuffer.delete(0,i+1);
                }else {
                    adType=sdkOrder;
                    sdkOrder="";
                }

                // An empty code and index 0 make kuaima types resolve to the default code. If this
                // is the loader whose handler is running the dispatch, its dispatching flag makes
                // obtainAd defer the request and return null.
                BaseAdLoader loader = getOrCreateLoader(adType,"",0);
                if (TextUtils.isEmpty(adType) && loader != null) {
                    loader.shouldReschedule = false;
                }
                ViewUtils.log("kwan jump adType = " + adType
                        +"  sdkOrder = " + ordersBuffer.toString());
                AdBase ad = loader == null ? null : loader.obtainAd(null, listener, adType,ordersBuffer.toString());
                if (listener != null) {
                    listener.onAdReady(adType,ordersBuffer.toString(), ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests match by listener alone, so every queued or deferred request of this listener is
     * dropped from all loaders.
     */
    public void removeFromAll(AdManager.AdActionListener listener) {
        try {
            if (loaders != null) {
                for (BaseAdLoader loader : loaders.values()) {
                    loader.removeListener(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface AdActionListener {
        public abstract void onAdReady(String adType,String sdkOrder,AdBase ad);
    }

    /**
     * The ad becomes the layout's exposure tracker before the check is scheduled, so the check
     * reports against it.
     */
    public void scheduleExposure(AdBase ad, ETADLayout exposureView, int disableDuration, int icBucketMinSize) {
        try {
            exposureView.exposureTracker = ad;
            exposureView.scheduleExposureCheck(disableDuration, icBucketMinSize, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class AdRequest {
        public AdManager.AdActionListener listener;
        public String adType;
        public String sdkOrder;

        public AdRequest(AdManager.AdActionListener listener, String adType, String sdkOrder) {
            this.listener = listener;
            this.adType = adType;
            this.sdkOrder = sdkOrder;
        }

        /**
         * Compares listeners by identity only, so queue contains checks keep one request per
         * listener.
         */
        @Override
        public boolean equals(Object obj) {
            try {
                if (this == obj) return true;
                return obj instanceof AdManager.AdRequest && this.listener == ((AdManager.AdRequest) obj).listener;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
