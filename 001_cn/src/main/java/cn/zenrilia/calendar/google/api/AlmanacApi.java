/*
 * Wraps almanac storage and network calls behind static and instance helpers. loadAlmanacList gets
 * a type index from resolveDay and looks for a cached AlmanacListBean stored under a per-type key.
 * If the cached list is from the current year and month it is used; otherwise the list is fetched,
 * cached and pushed to ApplicationManager before the callback runs. needsRefresh and
 * recordFetchTime share per-key request times in CalendarDatabase, and the count that needsRefresh
 * compares against only grows through recordFetchTime. The video and feed requests report through
 * a NoOpListener and can be cancelled by their fixed tags, while the remaining methods read and
 * write AppSettings values.
 */
package cn.zenrilia.calendar.google.api;

import com.android.volley.VolleyError;
import app.support.StringUtils;

import app.core.log.Logger;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.main.AlmanacListBean;
import cn.zenrilia.calendar.google.bean.net.main.AlmanacPostResBean;
import cn.zenrilia.calendar.google.bean.net.main.AlmanacVideoResBean;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import cn.zenrilia.calendar.google.R;

public class AlmanacApi {
    public AlmanacApi() {
        String popInfoKey = "request_pop_info" + toString();
    }

    /**
     * 日历改变样式
     */
    public static void setCalendarMode(int mode){
        AppSettings.getInstance(ApplicationManager.appContext).setIntByKey("calendar_mode",mode);
    }

    /**
     * 获取日历样式
     */
    public static int getCalendarMode(){
        // Returns 1 while calendar_mode has never been written by setCalendarMode.
        return AppSettings.getInstance(ApplicationManager.appContext).getIntByKey("calendar_mode",1);
    }

    /**
     * 检测是否需要重新请求
     */
    public static boolean needsRefresh(AdDexBean dexAdBean){
        // Null yields false. No recorded times for dexAdBean.key yields true. If the first
        // recorded time is older than limitTime, the record is cleared and the result is true.
        // Otherwise the number of recorded times must stay below limitView.
        if(dexAdBean == null){
            return false;
        }
        // Zero fields are overwritten on the bean itself, so later calls see the defaults:
        // limitTime becomes 24*60*60*1000 = 86,400,000 ms and limitView becomes 1.
        if(dexAdBean.limitTime == 0){
            dexAdBean.limitTime = 24 * 60 * 60 * 1000;
        }
        if(dexAdBean.limitView == 0){
            dexAdBean.limitView = 1;
        }
        CalendarDatabase database = CalendarDatabase.getInstance(ApplicationManager.appContext);
        ArrayList<Long> time = database.getRequestTimes(dexAdBean.key);
        if(time == null || time.isEmpty()){
            return true;
        }
        //第一次请求时间超过刷新间隔时，清空记录并刷新
        long mLong = time.get(0);
        // Example: with limitTime 86,400,000 and a first entry 90,000,000 ms old, the key's times
        // are cleared and true is returned, so the window restarts with the next recordFetchTime.
        if(System.currentTimeMillis() - mLong > dexAdBean.limitTime){
            database.clearRequestTimes(dexAdBean.key);
            return true;
        }
        //请求次数未达到上限则继续刷新
        return dexAdBean.limitView > time.size();
    }

    /**
     * 记录请求时间
     */
    public static void recordFetchTime(AdDexBean dexAdBean) {
        // Appends the current time for the key; these entries are what needsRefresh counts against
        // limitView and measures limitTime from.
        if (dexAdBean == null) return;
        CalendarDatabase.getInstance(ApplicationManager.appContext)
                .addRequestTime(dexAdBean.key,System.currentTimeMillis());
    }

    /**
     * 解析类型下标
     */
    private static int resolveDay(String day,int month,int dex){
        // Any exception escaping the lookups below is logged and turned into -1, which
        // loadAlmanacList treats as no data.
        try {
            String inputDay = day;
            // A blank day falls back to the stored star sign index. If that is blank or not a number,
            // the type comes from month and day of month.
            if (StringUtils.isBlank(inputDay)) {
                inputDay = SettingsStore.getInstance(ApplicationManager.appContext).getCityName();
            }

            int dayType;
            if (!StringUtils.isBlank(inputDay)) {
                try {
                    // Non-numeric text throws here and is caught, so it falls back to the month
                    // and day-of-month lookup instead of reaching the outer -1.
                    dayType = Integer.parseInt(inputDay);
                } catch (Exception ex) {
                    dayType = ViewUtils.getAstroIndex(month, dex);
                }
            } else {
                dayType = ViewUtils.getAstroIndex(month, dex);
            }
            return dayType;
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
            return -1;
        }
    }

    /***
     * 今天要做的事
     */
    public static void setDayYi(String yi){
        AppSettings.getInstance(ApplicationManager.appContext).putStringValue("day_yi",yi);
    }

    /**
     * 获取今天要做的事
     */
    public static String getDayYi(){
       return AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault("day_yi","嫁娶");
    }

    /**
     * 加载日历列表数据
     */
    public static void loadAlmanacList(String day,AlmanacCallback callback, boolean isShow) {
        final Gson mGson = new Gson();
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int dex = calendar.get(Calendar.DAY_OF_MONTH);
        // Month and day are padded to two digits, e.g. 3 becomes 03, so with a four-digit year the
        // string has the eight characters the cache check below requires.
        final String currentDate = year + StringUtils.padTwo(month) + StringUtils.padTwo(dex);

        final int dayType = resolveDay(day,month, dex);
        // A failed type lookup ends the load with onEmpty and sends no request.
        if(dayType == -1){
            if(callback != null){
                callback.onEmpty();
            }
            return;
        }

        //按类型缓存数据的键
        final int cacheKey = dayType + 86400000;

        SettingsStore store = SettingsStore.getInstance(ApplicationManager.appContext);

        // The key is the type index plus 86400000, e.g. type 3 reads and writes key 86400003, so
        // each type keeps its own cached list.
        String cachePrevData = store.getRawValue(cacheKey);
        if (!StringUtils.isBlank(cachePrevData)) {
            AlmanacListBean cacheBean = mGson.fromJson(cachePrevData, AlmanacListBean.class);
            // Only a parsed bean with at least one item counts, and the date of its first item
            // decides whether it is current.
            if (cacheBean != null && cacheBean.data != null && !cacheBean.data.isEmpty()) {
                //这里只判断年月是否是现在的，如果不是则表示是脏数据
                String cacheDate = cacheBean.data.get(0).date;
                if (!StringUtils.isBlank(cacheDate) && cacheDate.length() == 8) {
                    if (!StringUtils.isBlank(currentDate) && currentDate.length() == 8) {
                        // The first six characters are year and month, so a list cached earlier in
                        // the same month is reused even when the day differs; any mismatch falls
                        // through to the network request.
                        String cacheSub = cacheDate.substring(0, 6);
                        String currentSub = currentDate.substring(0, 6);
                        if (StringUtils.equalsContent(cacheSub,currentSub)) {
                            //获取到旧数据进行刷新
                            ApplicationManager.getInstance().updateAlmanac(cacheBean, isShow);
                            if (callback != null) {
                                callback.onSuccess(cacheBean);
                            }
                            return;
                        }
                    }
                }
            }
        }

        // dayType indexes the astro_types string array directly, and that entry is sent as the
        // type parameter.
        String[] result = ApplicationManager.appContext.getResources().getStringArray(R.array.astro_types);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", result[dayType]);
        HttpRequests.getJson("get_almanac_list", ApplicationManager.appContext
                , ApiUrls.almanacListUrl, params, AlmanacListBean.class
                , new HttpRequests.JsonCallback<AlmanacListBean>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(AlmanacListBean bean) {
                        // An empty or missing list reports onEmpty and leaves the previously
                        // cached value in place.
                        if (bean == null || bean.data == null || bean.data.isEmpty()) {
                            if (callback != null) {
                                callback.onEmpty();
                            }
                            return;
                        }

                        // As on the cached path, updateAlmanac runs before the callback; the fresh
                        // list then overwrites the cache entry for this type before onSuccess.
                        ApplicationManager.getInstance().updateAlmanac(bean,isShow);
                        //更新日历数据
                        //保存请求记录
                        SettingsStore.getInstance(ApplicationManager.appContext)
                                .setRawValue(cacheKey, mGson.toJson(bean));

                        //通知外部
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures also surface as onEmpty, so callers see them the same
                        // way as an empty result.
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    }
                });
    }


    /**
     * 请求日历视频
     */
    public void requestAlmanacVideo(BaseCallbacks.NoOpListener listener){
        // Common parameters fill the map before the GET, and the tag request_almanac_video is the
        // one cancelAlmanacVideo passes to cancelRequest.
        HashMap<String,String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext,params);
        HttpRequests.getJson("request_almanac_video", ApplicationManager.appContext
                , ApiUrls.lizhiApi + "/album/hl_video", params
                , AlmanacPostResBean.class, new HttpRequests.JsonCallback<AlmanacPostResBean>() {
                    @Override
                    public void onStart() {
                        // onNext(null) signals that the request has started, before any response.
                        if(listener != null){
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(AlmanacPostResBean data) {
                        // A null response reports nothing. Status 1000 passes data.data to
                        // onError, any other status passes desc to onCancel, and onReset follows
                        // either way.
                        if(data != null && listener != null){
                            if(data.status == 1000){
                                listener.onError(data.data);
                            }else {
                                listener.onCancel(data.desc);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if(listener != null){
                            // A transport failure passes the VolleyError to onCancel and is then
                            // followed by onReset.
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 取消拉取日历视频
     */

    public void cancelAlmanacVideo(){
        // Uses the same fixed tag as requestAlmanacVideo.
        HttpRequests.cancelRequest("request_almanac_video",ApplicationManager.appContext);
    }

    /**
     * 拉取今日视频信息流
     */
    public void requestAlmanacFeed(BaseCallbacks.NoOpListener listener){
        HashMap<String,String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext,params);
        // Same flow as the video request, but against the hl_card path and parsed as
        // AlmanacVideoResBean.
        HttpRequests.getJson("request_almanac_feed", ApplicationManager.appContext
                , ApiUrls.lizhiApi + "/album/hl_card", params
                , AlmanacVideoResBean.class, new HttpRequests.JsonCallback<AlmanacVideoResBean>() {
                    @Override
                    public void onStart() {
                        if(listener != null){
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(AlmanacVideoResBean data) {
                        if(data != null && listener != null){
                            if(data.status == 1000){
                                listener.onError(data.data);
                            }else {
                                // Unlike the video request, a status other than 1000 goes to
                                // onMessage with both desc and the status code.
                                listener.onMessage(data.desc, data.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError e) {
                        if(listener != null){
                            listener.onCancel(e);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * 取消获取feed数据
     */
    public void cancelAlmanacFeed(){
        // Matches the tag used by requestAlmanacFeed.
        HttpRequests.cancelRequest("request_almanac_feed",ApplicationManager.appContext);
    }


    /**
     * Receives loadAlmanacList results. onSuccess gets cached or fetched lists with at least one
     * item. onEmpty covers a failed type lookup, an empty response and a network error.
     */
    public interface AlmanacCallback {
        /**
         * 空结果回调
         */
        void onEmpty();

        /**
         * 请求成功回调
         *
         * @param bean 结果
         */
        void onSuccess(AlmanacListBean bean);
    }

}
