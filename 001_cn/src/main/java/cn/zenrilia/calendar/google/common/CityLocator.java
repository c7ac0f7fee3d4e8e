/*
 * Resolves a city for the app from a keyword search or from coordinates, through a network
 * request, and reports the outcome to listeners. One shared instance keeps a table of
 * LocationCallback listeners, keyed by string, that are added through addCallback. searchCity
 * builds the request parameters, parses the response's data array into CityInfo objects and posts
 * each outcome to mainHandler. Keyword search results go only to the SearchCallback passed in,
 * while gps outcomes go to every registered listener. Message 1 on mainHandler saves the stored
 * location fields to settings, sends them to every listener and then empties the table. release()
 * empties and drops the table and the instance, so the next getInstance call builds a fresh one.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityLocator {
    /**
     * Built lazily by getInstance and set back to null by release().
     */
    private static CityLocator instance;
    /**
     * These are the two type values searchCity acts on. They are compared with equals, so a lookup
     * of any other type reaches no callback on success or on failure.
     */
    public static String searchType = "search";
    public static String gpsType = "gps";

    private Context appContext;
    /**
     * Listeners are keyed by caller-chosen strings, and addCallback keeps the first listener for
     * each key. The table becomes null after release(), and every reader checks for that.
     */
    private Hashtable<String, LocationCallback> callbacks = new Hashtable<>();
    private String cityName = "";
    private String cityId = "";
    private String provinceName = "";
    private String latitude = "";
    private String longitude = "";
    private String searchKeyword = "";
    private String adCode = "";
    /**
     * For a gps result, this value is written into the pinyin field before the city is handed out.
     */
    private String sourceType = "";

    /**
     * Listeners are cleared first and then the table is set to null, so runnables already posted
     * to mainHandler find null and skip delivery.
     */
    public static void release() {
        if (instance != null) {
            instance.clearCallbacks();
            instance.callbacks = null;
            instance.cancel();
        }
        instance = null;
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that first called getInstance. Every callback in this class is delivered there.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Persist the located position and hand it to every waiting callback
                    SettingsStore.getInstance(appContext).saveLocation(latitude, searchKeyword,
                            longitude, adCode, cityId, cityName, provinceName);
                    if (callbacks != null && callbacks.size() > 0) {
                        Iterator it = callbacks.values().iterator();
                        while (it.hasNext()) {
                            LocationCallback callback = (LocationCallback) it.next();
                            callback.onResult(latitude, searchKeyword, longitude, adCode, cityId, cityName, sourceType);
                        }
                        // Clearing after delivery means each listener receives one result and must
                        // register again for the next one.
                        callbacks.clear();
                    }
                    break;
            }
        }
    };

    /**
     * Posts a failure to mainHandler. A search failure goes only to the given callback. A gps
     * failure goes to all listeners, which stay registered afterwards.
     */
    private void notifyCallbacks(final String type, final SearchCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type.equals(searchType)) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else if (type.equals(gpsType)) {
                    if (callbacks != null && callbacks.size() > 0) {
                        Iterator it = callbacks.values().iterator();
                        while (it.hasNext()) {
                            LocationCallback locationCallback = (LocationCallback) it.next();
                            locationCallback.onFailure();
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the application context rather than the given one, so the shared instance does not
     * hold on to an activity.
     */
    public static CityLocator getInstance(Context context) {
        if (instance == null) {
            instance = new CityLocator(context.getApplicationContext());
        }
        return instance;
    }

    private CityLocator(Context appContext) {

        this.appContext = appContext;
        init();
    }

    private void init() {
    }

    /**
     * Returns null when the data array is absent, empty or unreadable, which searchCity treats as
     * a failed lookup. Otherwise it returns one CityInfo per array entry, in order, with missing
     * fields as empty strings. JSON keys map onto differently named fields, for example prov to
     * province and upper to searchKey.
     */
    private ArrayList<CityInfo> parseCities(String cityInfo) {
        try {
            JSONObject obj = new JSONObject(cityInfo);
            JSONArray cityArray = obj.optJSONArray("data");
            int cityCount = cityArray == null ? 0 : cityArray.length();
            if (cityCount == 0) {
                return null;
            }
            ArrayList<CityInfo> cities = new ArrayList<>();
            for (int i = 0; i < cityCount; i++) {
                JSONObject node = cityArray.getJSONObject(i);
                CityInfo cityInfo1 = new CityInfo();
                cityInfo1.name = node.optString("name", "");
                cityInfo1.country = node.optString("country", "");
                cityInfo1.province = node.optString("prov", "");
                cityInfo1.cityId = node.optString("cityid", "");
                cityInfo1.shortName = node.optString("city_level_id", "");
                cityInfo1.searchKey = node.optString("upper", "");
                cities.add(cityInfo1);
            }
            return cities;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Packs the three values into a JSON object and sends it as a location failure event. Every
     * caller in this class passes type 2.
     */
    private void reportError(final int type, final int errorCode, final String errorDesc) {
        JsonObject logObj = new JsonObject();
        logObj.addProperty("type", type);
        logObj.addProperty("errorCode", errorCode);
        logObj.addProperty("errorDesc", errorDesc);
        AdEventLogger.sendLogEvent("info", "location", "failed",
                logObj.toString());
    }

    /**
     * Looks up cities by keyword or coordinates. For a gps lookup the first match is
     * returned and passed to the registered location callbacks.
     */
    public CityInfo searchCity(final String type, final String keyword, final String lat, final String lon,
                               final SearchCallback callback, String adcode, boolean isForeign) {
        // Returns the first city only for a gps success. Search results arrive only through the
        // callback, and every other outcome returns null.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("app_key", "YOUR_APP_KEY");
        // An empty type is sent as gps, and the comparisons below use the same value.
        final String lookupType = TextUtils.isEmpty(type) ? gpsType : type;
        params.put("type", lookupType);
        params.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        params.put("lat", TextUtils.isEmpty(lat) ? "" : lat);
        params.put("lon", TextUtils.isEmpty(lon) ? "" : lon);
        params.put("foreign", isForeign + "");
        if (!TextUtils.isEmpty(adcode)) {
            params.put("adcode", adcode);
        }
        if (lookupType.equals(gpsType)) {
            params.put("t", System.currentTimeMillis() + "");
            params.put("gpstype", "gd");
        }
        // An empty result counts as a failure and is reported with code -1.
        String result = NetworkManager.getInstance().request(ApiUrls.signCityUrl, params);
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                int status = obj.optInt("status");
                // Only status 1000 takes the parse path. Any other status is reported with the
                // whole response text as its description.
                if (status == 1000) {
                    final ArrayList<CityInfo> cities = parseCities(result);
                    // This post covers search success and an empty result for either type. A gps
                    // success is posted separately below.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cities == null) {
                                if (lookupType.equals(searchType)) {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                } else if (lookupType.equals(gpsType)) {
                                    if (callbacks != null && callbacks.size() > 0) {
                                        Iterator it = callbacks.values().iterator();
                                        while (it.hasNext()) {
                                            LocationCallback locationCallback = (LocationCallback) it.next();
                                            locationCallback.onFailure();
                                        }
                                    }
                                }
                            } else {
                                if (lookupType.equals(searchType)) {
                                    if (callback != null) {
                                        callback.onSuccess(cities);
                                    }
                                }
                            }
                        }
                    });
                    // A gps success gives each listener only the first city, delivered through
                    // mainHandler. The city's pinyin is overwritten with sourceType first.
                    if (lookupType.equals(gpsType) && cities != null && cities.size() > 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callbacks != null && callbacks.size() > 0) {
                                    Iterator it = callbacks.values().iterator();
                                    while (it.hasNext()) {
                                        LocationCallback locationCallback = (LocationCallback) it.next();
                                        // Every listener receives the same CityInfo instance, so a
                                        // change one listener makes to it is seen by the rest.
                                        if (cities.get(0) != null)
                                            cities.get(0).pinyin = sourceType;
                                        locationCallback.onCitySelected(cities.get(0));
                                    }
                                }
                            }
                        });
                        return cities.get(0);
                    }
                } else {
                    String errorInfo = result;
                    notifyCallbacks(lookupType, callback);
                    reportError(2, status, errorInfo);

                }
            } else {
                notifyCallbacks(lookupType, callback);
                reportError(2, -1, "result is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(2, -1, e.getMessage());
            notifyCallbacks(lookupType, callback);
        }
        return null;
    }

    /**
     * Used for keyword search. onSuccess gets the whole parsed list, and onFailure covers request
     * errors and empty results.
     */
    public interface SearchCallback {
        void onSuccess(ArrayList<CityInfo> cities);

        void onFailure();
    }

    /**
     * onFailure and onCitySelected come from gps lookups, while onResult comes only from message 1
     * on mainHandler.
     */
    public interface LocationCallback {
        void onFailure();

        void onResult(String lat, String address, String lng, String cityin, String cityvalue, String cityName, String sourceType);

        void onCitySelected(CityInfo cityinfo);
    }

    public void cancel() {
    }

    /**
     * Leaves the table usable for later additions, unlike release(), which also sets it to null.
     */
    public void clearCallbacks() {
        if (callbacks != null)
            callbacks.clear();
    }

    /**
     * Ignores null listeners, keys already present and calls made after release(). To replace a
     * listener for a key, clear the table first.
     */
    public void addCallback(String key, LocationCallback callback) {
        if (callback != null && callbacks != null && !callbacks.containsKey(key)) {
            callbacks.put(key, callback);
        }
    }
}
