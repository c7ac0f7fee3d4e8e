/*
 * Serves the weather screen with promotional ad entries, saved city rows, a per-city monthly
 * history cache and four network calls. Ads live in static fields shared by all instances:
 * loadAllAds fills them, getAdBean and getAdList read them, and clearAdCache drops them so the
 * next getAdBean reloads. History is cached per instance: cacheHistory stores one month of beans
 * and records the city, and getHistoryBean only answers for that same city. Every request passes
 * its result through a callback: onNext(null) at start, onError with the data when the server
 * status is 1000, and onCancel with a description or a VolleyError otherwise.
 */
package cn.zenrilia.calendar.google.weather;

import app.support.JsonUtils;
import app.support.StringUtils;

import com.android.volley.VolleyError;

import android.content.Context;
import android.database.Cursor;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherFeedbackBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherFeedbackResultBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherHistoryBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherHistoryResultBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherWeekResponse;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 天气数据仓库：广告加载、历史缓存、网络请求、反馈提交。
 */
public class WeatherRepository {

    /* ---------- 广告静态缓存 ---------- */
    private static HashMap<String, AdDexBean> adMap;
    /**
     * Holds the list read for the "weather_top_icon" key; it is kept apart from adMap and is not
     * reset by loadAllAds, so a list from an earlier load survives until clearAdCache.
     */
    private static List<AdDexBean> adList;

    /* ---------- 实例级缓存 ---------- */
    private HashMap<String, HashMap<String, WeatherHistoryBean>> historyCache;
    /**
     * City that the cached months belong to; set by cacheHistory and compared in getHistoryBean.
     */
    private String cityKey;

    /* ---------- 请求标签 ---------- */
    private final String rainRequestTag;
    private final String historyRequestTag;
    private final String weekRequestTag;

    /**
     * Each tag appends toString() to a fixed prefix; since no toString override is shown, the
     * default identity text makes each instance's tags distinct, so cancelling affects only that
     * instance's requests.
     */
    public WeatherRepository() {
        rainRequestTag = "request_weather_rain" + toString();
        historyRequestTag = "request_weather_history" + toString();
        String anomalyRequestTag = "request_weather_anomaly" + toString();
        weekRequestTag = "request_weather_week" + toString();
    }

    /* ======================== 广告管理 ======================== */

    public static List<AdDexBean> getAdList() {
        // A null or empty cache yields null, not an empty list, so callers must check for null.
        if (adList == null || adList.isEmpty()) {
            return null;
        }
        // With no promotion active the cached list itself is returned unfiltered; otherwise a new
        // list holds only the entries whose isEnabled() is true.
        if (!FortuneManager.getInstance().isPromotionActiveSafe()) {
            return adList;
        }
        List<AdDexBean> visibleAds = new ArrayList<>();
        for (AdDexBean ad : adList) {
            if (ad.isEnabled()) {
                visibleAds.add(ad);
            }
        }
        return visibleAds;
    }

    public static void clearAdCache() {
        if (adMap != null) {
            adMap.clear();
            adList = null;
            adMap = null;
        }
    }

    /**
     * Picks the greeting from the current hour of the day: for example, hour 4 gives the night
     * text, 7 the early-morning text, 12 the noon text, 16 the afternoon text, and 17 or later the
     * evening text.
     */
    public static String getGreeting(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 5) return context.getString(R.string.greeting_good_night);
        if (hour < 8) return context.getString(R.string.greeting_good_morning);
        if (hour < 11) return context.getString(R.string.greeting_good_morning_period);
        if (hour < 13) return context.getString(R.string.greeting_good_noon);
        if (hour < 17) return context.getString(R.string.greeting_good_afternoon);
        return context.getString(R.string.greeting_good_evening);
    }

    private void clearHistory() {
        if (historyCache != null) historyCache.clear();
    }

    /**
     * Loads lazily on first use. If the user is ad-free, loadAllAds leaves an empty but non-null
     * map, so this returns null every time and does not try to load again until clearAdCache sets
     * adMap back to null.
     */
    public static AdDexBean getAdBean(String adKey) {
        if (adMap == null) {
            loadAllAds();
        }
        if (adMap == null || adMap.isEmpty()) {
            return null;
        }
        return adMap.get(adKey);
    }

    /**
     * Adds only the first parsed item for the key; a blank response, a failed parse or an empty
     * item list leaves the map without that key. adMap must already be created, which loadAllAds
     * does before calling this.
     */
    private static void loadAdToMap(PeacockManager peacockManager, int willPage, String willAdKey) {
        String json = peacockManager.getCommonADJSONData(ApplicationManager.appContext, willPage, willAdKey);
        if (StringUtils.isBlank(json)) return;
        AdItemList adItemList = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
        if (adItemList == null) return;
        ArrayList<AdDexBean> items = adItemList.items;
        if (items != null && !items.isEmpty()) {
            adMap.put(willAdKey, adItemList.items.get(0));
        }
    }

    /**
     * Same fetch and parse as loadAdToMap, but keeps the whole item list in adList instead of one
     * entry in the map.
     */
    private static void loadAdList(PeacockManager peacockManager, int willPage, String willAdKey) {
        String json = peacockManager.getCommonADJSONData(ApplicationManager.appContext, willPage, willAdKey);
        if (StringUtils.isBlank(json)) return;
        AdItemList adItemList = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
        if (adItemList == null) return;
        ArrayList<AdDexBean> items = adItemList.items;
        if (items != null && !items.isEmpty()) {
            adList = adItemList.items;
        }
    }

    /**
     * Always starts from a fresh map, so ads loaded earlier under keys that now return nothing are
     * dropped. The page numbers are passed to the ad manager as they stand, and "weather_banner"
     * uses a different one from the other keys.
     */
    public static HashMap<String, AdDexBean> loadAllAds() {
        adMap = new HashMap<>();
        adMap.clear();
        PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
        if (!ViewUtils.isAdFree()) {
            loadAdToMap(peacockManager, 70, "weather_header_icon");
            loadAdToMap(peacockManager, 70, "weather_right_icon");
            loadAdToMap(peacockManager, 70, "weather_right_banner");
            loadAdToMap(peacockManager, 70, "weather_24_hour");
            loadAdToMap(peacockManager, 70, "weather_15_day");
            loadAdToMap(peacockManager, 70, "weather_sunrise_sunset");
            loadAdToMap(peacockManager, 29, "weather_banner");
            loadAdToMap(peacockManager, 70, "weather_rainfall");
            loadAdToMap(peacockManager, 70, "weather_alarm");
            loadAdToMap(peacockManager, 70, "weather_anomaly");
            loadAdList(peacockManager, 70, "weather_top_icon");
            loadAdToMap(peacockManager, 70, "weather_40_day");
            loadAdToMap(peacockManager, 70, "weather_15_day_detail");
            loadAdToMap(peacockManager, 70, "weather_bottom_banner");
            loadAdToMap(peacockManager, 70, "weather_feedback");
        }
        return adMap;
    }

    public static void reportAdClick(AdDexBean ad) {
        if (ad == null) return;
        // Records the ad id together with an "id,redRemindTime" string in the app settings, then
        // hands a "click" event with the current time and the ad's anchor flag to the ad manager.
        AppSettings.getInstance(ApplicationManager.appContext).setWeatherRedPointIdAndTime(ad.id, ad.id + "," + ad.redRemindTime);
        ADEventBean adEventBean = new ADEventBean("click", System.currentTimeMillis(), ad.id, 13, ad.anchorFlag);
        adEventBean.tongji_type = 1;
        adEventBean.tongji_url = "";
        PeacockManager peacockManager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
        peacockManager.addAdEventUGC(ApplicationManager.appContext, adEventBean);
    }

    /* ======================== 请求取消 ======================== */

    public void cancelFeedbackRequest() {
        // The feedback tag is a fixed string shared by requestFeedback and submitWeatherFeedback
        // in every instance, so this cancels both kinds of request app-wide.
        HttpRequests.cancelRequest("request_weather_feedback", ApplicationManager.appContext);
    }

    public void cancelHistoryRequest() {
        HttpRequests.cancelRequest(historyRequestTag, ApplicationManager.appContext);
    }

    public void cancelRainRequest() {
        HttpRequests.cancelRequest(rainRequestTag, ApplicationManager.appContext);
    }

    /* ======================== 城市加载 ======================== */

    public ArrayList<CityInfo> loadLocations() {
        // Builds a city from each row: column 0 becomes the weather type and is also the key used
        // to delete rows, column 1 is the city id, and column 2 is the name. The "poi" and
        // optional "sort" columns are found by name. On an exception the cities gathered so far
        // are returned.
        ArrayList<CityInfo> cityList = new ArrayList<>();
        try {
            CalendarDatabase db = CalendarDatabase.getInstance(ApplicationManager.appContext);
            Cursor cursor = db.getWeatherCursor();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String cityId = cursor.getString(1);
                    // Rows without a city id are deleted from the database and skipped, so they do
                    // not show up on later loads either.
                    if (StringUtils.isBlank(cityId)) {
                        db.deleteWeatherCache(cursor.getInt(0));
                    } else {
                        CityInfo city = new CityInfo();
                        city.name = cursor.getString(2);
                        city.cityId = cityId;
                        city.weatherType = cursor.getInt(0);
                        city.pinyin = cursor.getString(cursor.getColumnIndex("poi"));
                        int sortIndex = cursor.getColumnIndex("sort");
                        // getColumnIndex returns -1 when the column is absent; rank then keeps its
                        // default.
                        if (sortIndex != -1) {
                            city.rank = cursor.getInt(sortIndex);
                        }
                        cityList.add(city);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /* ======================== 历史天气 ======================== */

    public void cacheHistory(String cityKey, String monthKey, List<WeatherHistoryBean> historyList) {
        // Records the city even when the list is empty, so a later lookup for that city does not
        // wipe the cache.
        if (historyCache == null) {
            historyCache = new HashMap<>();
        }
        this.cityKey = cityKey;
        if (historyList == null || historyList.isEmpty()) return;
        // Beans with a blank date are dropped; if two share a date the later one wins. The new
        // month map replaces any earlier one under the same monthKey, and other months stay
        // cached.
        HashMap<String, WeatherHistoryBean> monthMap = new HashMap<>();
        for (WeatherHistoryBean historyItem : historyList) {
            if (!StringUtils.isBlank(historyItem.date)) {
                monthMap.put(historyItem.date, historyItem);
            }
        }
        historyCache.put(monthKey, monthMap);
    }

    public WeatherHistoryBean getHistoryBean(String cityKey, String monthKey, String date) {
        // A different city clears every cached month and returns null, but this.cityKey is left
        // unchanged. For example, with "A" cached, a lookup for "B" empties the cache, and further
        // "B" lookups keep returning null until cacheHistory records "B".
        if (!StringUtils.equalsContent(cityKey, this.cityKey)) {
            clearHistory();
            return null;
        }
        if (StringUtils.isBlank(date) || StringUtils.isBlank(monthKey)) {
            return null;
        }
        if (historyCache == null || historyCache.isEmpty()) return null;
        if (!historyCache.containsKey(monthKey)) return null;
        HashMap<String, WeatherHistoryBean> monthMap = historyCache.get(monthKey);
        if (monthMap == null || monthMap.isEmpty()) return null;
        if (!monthMap.containsKey(date)) return null;
        WeatherHistoryBean historyBean = monthMap.get(date);
        return historyBean != null ? historyBean : null;
    }

    /* ======================== 网络请求 ======================== */

    public void requestFeedback(final BaseCallbacks.SimpleListener callback) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // A GET with only the common parameters; a status of 1000 passes the data to onError, and
        // any other status passes desc to onCancel. A null body calls nothing after onNext.
        HttpRequests.getJson("request_weather_feedback", ApplicationManager.appContext,
                ApiUrls.Account_API + "/feedback/weather_feedback", params, WeatherFeedbackResultBean.class,
                new HttpRequests.JsonCallback<WeatherFeedbackResultBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (callback != null) callback.onCancel(error);
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) callback.onNext(null);
                    }

                    @Override
                    public void onSuccess(WeatherFeedbackResultBean resultBean) {
                        if (callback == null || resultBean == null) return;
                        if (resultBean.status == 1000) {
                            callback.onError(resultBean.data);
                        } else {
                            callback.onCancel(resultBean.desc);
                        }
                    }
                });
    }

    /**
     * Sends the city key plus the common parameters. The tag is specific to this instance, but the
     * class has no cancel method that uses it.
     */
    public void requestWeekWeather(String cityKey, final BaseCallbacks.SimpleListener callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city_key", cityKey);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(weekRequestTag, ApplicationManager.appContext,
                ApiUrls.WEATHER_API + "/Ecalender/api/sign/weather/weekly_board", params, WeatherWeekResponse.class,
                new HttpRequests.JsonCallback<WeatherWeekResponse>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (callback != null) callback.onCancel(error);
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) callback.onNext(null);
                    }

                    @Override
                    public void onSuccess(WeatherWeekResponse weekResponse) {
                        if (callback == null || weekResponse == null) return;
                        if (weekResponse.status == 1000) {
                            callback.onError(weekResponse.data);
                        } else {
                            callback.onCancel(weekResponse.desc);
                        }
                    }
                });
    }

    /**
     * Unlike the other requests, this sends only city_key, year and month and does not add the
     * common parameters. The same status-1000 split applies, and cancelHistoryRequest cancels it
     * through the instance tag.
     */
    public void requestHistory(int year, int month, String cityKey, final BaseCallbacks.SimpleListener callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("city_key", cityKey);
        params.put("year", String.valueOf(year));
        params.put("month", String.valueOf(month));
        HttpRequests.getJson(historyRequestTag, ApplicationManager.appContext,
                ApiUrls.WEATHER_API + "/Ecalender/api/weather/history", params, WeatherHistoryResultBean.class,
                new HttpRequests.JsonCallback<WeatherHistoryResultBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (callback != null) callback.onCancel(error);
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) callback.onNext(null);
                    }

                    @Override
                    public void onSuccess(WeatherHistoryResultBean historyResultBean) {
                        if (callback == null || historyResultBean == null) return;
                        if (historyResultBean.status == 1000) {
                            callback.onError(historyResultBean.data);
                        } else {
                            callback.onCancel(historyResultBean.desc);
                        }
                    }
                });
    }

    /**
     * Sends the feedback bean as a JSON body built by JsonUtils.toJson2, with the common
     * parameters added and method code 1, under the shared feedback tag.
     */
    public void submitWeatherFeedback(WeatherFeedbackBean feedbackBean, final BaseCallbacks.NoOpListener callback) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        String body = JsonUtils.toJson2(feedbackBean);
        HttpRequests.requestWithBody("request_weather_feedback", ApplicationManager.appContext, 1,
                ApiUrls.Account_API + "/feedback/weather_feedback", params, body, false, WeatherFeedbackResultBean.class,
                new HttpRequests.JsonCallback<WeatherFeedbackResultBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        // onReset follows onCancel on a network error, so the caller can reset its
                        // state whether the submission succeeded or failed.
                        if (callback != null) {
                            callback.onCancel(error);
                            callback.onReset();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (callback != null) callback.onNext(null);
                    }

                    @Override
                    public void onSuccess(WeatherFeedbackResultBean resultBean) {
                        // A null result returns before onReset, so in that case the caller only
                        // gets the earlier onNext(null).
                        if (callback == null || resultBean == null) return;
                        if (resultBean.status == 1000) {
                            callback.onError(resultBean.data);
                        } else {
                            callback.onCancel(resultBean.desc);
                        }
                        callback.onReset();
                    }
                });
    }
}
