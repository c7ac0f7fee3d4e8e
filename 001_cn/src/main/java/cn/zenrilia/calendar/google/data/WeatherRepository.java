/*
 * Loads weather for a city key, preferring the local database cache and falling back to the
 * weather API. getWeather calls getCachedWeather, and on a miss or a stale cache calls
 * requestWeather, which wraps fetchWeatherFromNetwork. That method makes two requests in a row,
 * one for the main forecast and one for minute precipitation, passes both bodies to parseWeather,
 * and writes an accepted result back to the database under the city key. Across these methods the
 * flags field marks outcome: 1 means a rejected or failed response, requestWeather treats 0 as
 * success, and null means the main body was empty.
 */
package cn.zenrilia.calendar.google.data;

import app.core.log.Logger;

import app.support.JsonUtils;
import app.support.StringUtils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.gson.WeatherAnomalyBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherForecastBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherRainBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherVideoBean;
import cn.zenrilia.calendar.google.bean.WeatherDetail;
import cn.zenrilia.calendar.google.bean.AirQuality;
import cn.zenrilia.calendar.google.bean.WeatherData;
import cn.zenrilia.calendar.google.bean.ShareAction;
import cn.zenrilia.calendar.google.bean.WeatherAlarm;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.InfoItem;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and keep no state of their own; the database and settings stores are
 * reached through getInstance on each call.
 */
public class WeatherRepository {
    /**
     * Returns the cached record for cityKey, or the default row when that key has no row. Returns
     * null when nothing is cached or any exception occurs. The cityKey is always set to the
     * requested cityKey, even when the data came from the default row.
     */
    public static WeatherData2 getCachedWeather(Context context, String cityKey) {
        boolean malformed = false;
        WeatherData2 weatherData = null;
        try {
            CalendarDatabase database = CalendarDatabase.getInstance(context);
            Cursor cursor = database.getWeatherByIdKey(cityKey);
            // A null cursor is treated like an empty cache; the default-row lookup is only tried
            // when the by-key cursor exists but has no rows.
            if (cursor == null) {
                weatherData = null;
            } else {
                if (cursor.getCount() == 0) {
                    cursor.close();
                    // The by-key cursor is closed before being replaced, so the finally block
                    // below only has the replacement left to close.
                    cursor = database.getCurrentWeatherCursor();
                }
                try {
                    if (cursor.moveToFirst()) {
                        weatherData = new WeatherData2();
                        weatherData.setCityKey(cityKey);
                        // Values are read by column position, so this depends on the column order
                        // of the cursors returned by CalendarDatabase.
                        weatherData.cacheTime = cursor.getLong(4);
                        weatherData.parseJson(cursor.getString(3));
                    } else {
                        weatherData = null;
                    }
                } finally {
                    cursor.close();
                }
            }
            // Cached data is dropped when its first forecast date contains this resource string
            if (weatherData != null && weatherData.weathers.size() > 0) {
                malformed = weatherData.weathers.get(0).date.contains(ApplicationManager.appContext.getString(2131756843));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record flagged as malformed is reported as a miss, so getWeather goes to the network
        // for that city.
        return malformed ? null : weatherData;
    }

    /**
     * Cache first. The network is asked only on a miss or when the cache is stale. If a refresh
     * returns null or an object flagged with 1, the stale cached data is kept.
     */
    public static WeatherData2 getWeather(Context context, String cityName, String cityKey) throws Exception {
        WeatherData2 weather = getCachedWeather(context, cityKey);
        if (weather != null) {
            SettingsStore store = SettingsStore.getInstance(context);
            // A refresh needs all three conditions: a positive duration, and both updateTime and
            // cacheTime older than it. With a 30-minute duration, an updateTime 40 minutes old but
            // a cacheTime 10 minutes old keeps the cache. A duration of 0 or less turns refreshing
            // off entirely.
            boolean shouldRefresh = store.getCacheDuration() > 0
                && System.currentTimeMillis() - weather.updateTime > store.getCacheDuration()
                && System.currentTimeMillis() - weather.cacheTime > store.getCacheDuration();
            if (shouldRefresh) {
                WeatherData2 freshWeather = requestWeather(context, cityName, cityKey);
                if (freshWeather != null && freshWeather.flags != 1) {
                    weather = freshWeather;
                }
            }
        } else {
            // On a miss the network result is returned as is, so the caller can get null or an
            // object with flags 1.
            weather = requestWeather(context, cityName, cityKey);
        }
        return weather;
    }

    /**
     * The WeatherData2 built first is replaced by parseWeather's result; the method returns null
     * when the main body is empty.
     */
    private static WeatherData2 fetchWeatherFromNetwork(Context context, String cityName, String cityKey) throws Exception {
        WeatherData2 weather = new WeatherData2();
        weather.setCityKey(cityKey);
        NetworkManager networkManager = NetworkManager.getInstance();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("citykey", cityKey);
        // The request date is the current date in the device time zone, formatted as eight digits
        // in year, month, day order; Locale.US keeps the digits ASCII whatever the device locale
        // is.
        params.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis())));
        params.put("pic_ver", "2");

        // Exceptions from either request propagate to requestWeather, which turns them into flags
        // 1.
        String json = networkManager.request(ApiUrls.weatherSignUrl, params);
        // The same table is reused, so it is cleared to send only city_key to the precipitation
        // endpoint.
        params.clear();
        params.put("city_key", cityKey);
        // The rain body is fetched before the main body is checked; parseWeather only reads it
        // after the main body passes validation.
        String rainJson = networkManager.request(ApiUrls.WEATHER_API + "/Ecalender/api/sign/weather/minute_precipication", params);
        weather = parseWeather(json, rainJson);
        // Only an accepted result with a non-empty city is written; rejected or empty results
        // leave the existing database row untouched, so getCachedWeather keeps returning the older
        // data.
        if (weather != null && weather.flags != 1 && !TextUtils.isEmpty(weather.city)) {
            // parseWeather builds a new object, so the cityKey set on the first instance is lost
            // and has to be set again.
            weather.setCityKey(cityKey);
            CalendarDatabase.getInstance(context).updateWeatherContent(cityKey, weather.city, weather.toJson(), System.currentTimeMillis());
        }
        return weather;
    }

    /**
     * Wraps the network fetch and swallows its exceptions. On an exception, the WeatherData2
     * constructed here is returned with flags 1 instead of null. May still return null when the main response
     * body is empty.
     */
    public static WeatherData2 requestWeather(Context context, String cityName, String cityKey) throws Exception {
        // Created up front so the catch block has an object to flag; when fetchWeatherFromNetwork
        // returns normally this instance is replaced, even by null.
        WeatherData2 weather = new WeatherData2();
        try {
            weather = fetchWeatherFromNetwork(context, cityName, cityKey);
        } catch (Exception e) {
            e.printStackTrace();
            weather.flags = 1;
        }
        // Only a result with flags 0 counts as a successful fetch and advances the last-locate
        // time; null and flagged results leave it unchanged.
        if (weather != null && weather.flags == 0) {
            SettingsStore.getInstance(context).setLastLocateTime(System.currentTimeMillis());
        }
        return weather;
    }

    /**
     * Returns null only for an empty main body; otherwise it always returns an object, flagged 1
     * on any rejection or exception.
     */
    private static WeatherData2 parseWeather(String json, String rainJson) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        WeatherData2 weather = new WeatherData2();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject meta = root.optJSONObject("meta");
            // Any status other than 1000, or a missing meta block, returns early with flags 1 and
            // without updateTime, so nothing after this point is parsed.
            if (meta == null || meta.optInt("status", 0) != 1000) {
                weather.flags = 1;
                return weather;
            }

            // Missing text fields come back as empty strings and missing counts as 0, so a partial
            // meta block does not fail the parse.
            weather.city = meta.optString("city", "");
            weather.shareUrl = meta.optString("html_url", "");
            weather.postId = meta.optString("post_id", "");
            weather.postCount = meta.optInt("post_count");
            weather.desc = meta.optString("desc", "");
            weather.circleCount = meta.optInt("circle_count");
            weather.wCity = meta.optString("wcity");
            weather.upper = meta.optString("upper", "");

            // observe, source and the other optional blocks are each skipped when absent; only
            // meta is required.
            JSONObject observe = root.optJSONObject("observe");
            if (observe != null) {
                weather.temperature = observe.optString("temp", "");
                weather.windPower = observe.optString("wp", "");
                weather.humidity = observe.optString("shidu", "");
                weather.bodyFeel = observe.optString("tigan", "");
                weather.windDirection = observe.optString("wd", "");
                weather.observeType = observe.optString("wthr", "");
                weather.observeIcon = observe.optInt("type", 0);
                JSONObject observeDay = observe.optJSONObject("day");
                if (observeDay != null) {
                    weather.dayBgPic = observeDay.optString("bgPic");
                    weather.daySmPic = observeDay.optString("smPic");
                }
                JSONObject observeNight = observe.optJSONObject("night");
                if (observeNight != null) {
                    weather.nightBgPic = observeNight.optString("bgPic");
                    weather.nightSmPic = observeNight.optString("smPic");
                }
            }

            JSONObject source = root.optJSONObject("source");
            if (source != null) {
                weather.sourceTitle = source.optString("title", "");
                weather.sourceIcon = source.optString("icon", "");
                weather.sourceUrl = source.optString("link", "");
                weather.thirdCityKey = source.optString("third_city_key", "");
            }

            JSONArray forecast15List = root.optJSONArray("forecast15");
            // Counts i down from the length to 1 and reads index length - i, so items are still
            // added in array order: for 3 items, i = 3, 2, 1 reads indexes 0, 1, 2. A missing
            // array gives no iterations.
            for (int i = forecast15List != null ? forecast15List.length() : 0; i > 0; i--) {
                WeatherForecast forecast = new WeatherForecast();
                JSONObject item = forecast15List.getJSONObject(forecast15List.length() - i);
                forecast.date = item.optString("date", "");
                forecast.high = item.optString("high", "");
                forecast.low = item.optString("low", "");
                forecast.sunrise = item.optString("sunrise", "");
                forecast.sunset = item.optString("sunset", "");
                // aqi is only assigned when the key is present, so a missing key leaves the field
                // as WeatherForecast initialises it rather than an empty string.
                if (item.has("aqi")) {
                    forecast.aqi = item.optString("aqi");
                }
                forecast.forecastUrl = item.optString("forecastUrl");
                forecast.forecastAirUrl = item.optString("forecastAirUrl");
                JSONObject day = item.optJSONObject("day");
                if (day != null) {
                    forecast.dayType = day.optString("wthr", "");
                    forecast.dayWind = day.optString("wd", "");
                    forecast.dayWindLevel = day.optString("wp", "");
                    forecast.dayIcon = day.optInt("type", 0);
                    forecast.dayBgPic = day.optString("bgPic");
                    forecast.daySmPic = day.optString("smPic");
                    forecast.dayNotice = day.optString("notice");
                }
                JSONObject night = item.optJSONObject("night");
                if (night != null) {
                    forecast.nightType = night.optString("wthr", "");
                    forecast.nightWind = night.optString("wd", "");
                    forecast.nightWindLevel = night.optString("wp", "");
                    forecast.nightIcon = night.optInt("type", 0);
                    forecast.nightBgPic = night.optString("bgPic");
                    forecast.nightSmPic = night.optString("smPic");
                    forecast.nightNotice = night.optString("notice");
                }
                forecast.comfortLevel = item.optString("comfort_level");
                forecast.humidity = item.optString("humidity");
                forecast.precipitation = item.optString("precipitation");
                forecast.windPowerMax = item.optInt("wp_max");
                forecast.uvIndex = item.optInt("uv_index");
                forecast.uvIndexMax = item.optInt("uv_index_max");
                forecast.uvLevel = item.optString("uv_level");
                weather.weathers.add(forecast);
            }

            JSONArray forecast40List = root.optJSONArray("forecast40");
            // When there is no 40-day list, weathersAll becomes the same list object as weathers,
            // so both show the 15-day entries and a later change to one appears in the other.
            if (forecast40List != null && forecast40List.length() > 0) {
                int size = forecast40List.length();
                for (int i = 0; i < size; i++) {
                    WeatherForecast forecast = new WeatherForecast();
                    JSONObject item = forecast40List.getJSONObject(i);
                    forecast.date = item.optString("date", "");
                    forecast.high = item.optString("high", "");
                    forecast.low = item.optString("low", "");
                    forecast.sunrise = item.optString("sunrise", "");
                    forecast.sunset = item.optString("sunset", "");
                    if (item.has("aqi")) {
                        forecast.aqi = item.optString("aqi");
                    }
                    forecast.forecastUrl = item.optString("forecastUrl");
                    forecast.forecastAirUrl = item.optString("forecastAirUrl");
                    // prep is only read for 40-day entries; the 15-day entries carry comfort,
                    // humidity and UV fields instead.
                    forecast.precipProbability = item.optInt("prep");
                    JSONObject day = item.optJSONObject("day");
                    if (day != null) {
                        forecast.dayType = day.optString("wthr", "");
                        forecast.dayWind = day.optString("wd", "");
                        forecast.dayWindLevel = day.optString("wp", "");
                        forecast.dayIcon = day.optInt("type", 0);
                        forecast.dayBgPic = day.optString("bgPic");
                        forecast.daySmPic = day.optString("smPic");
                        forecast.dayNotice = day.optString("notice");
                    }
                    JSONObject night = item.optJSONObject("night");
                    if (night != null) {
                        forecast.nightType = night.optString("wthr", "");
                        forecast.nightWind = night.optString("wd", "");
                        forecast.nightWindLevel = night.optString("wp", "");
                        forecast.nightIcon = night.optInt("type", 0);
                        forecast.nightBgPic = night.optString("bgPic");
                        forecast.nightSmPic = night.optString("smPic");
                        forecast.nightNotice = night.optString("notice");
                    }
                    weather.weathersAll.add(forecast);
                }
            } else {
                weather.weathersAll = weather.weathers;
            }

            JSONArray indexes = root.optJSONArray("indexes");
            int indexCount = indexes != null ? indexes.length() : 0;
            for (int i = 0; i < indexCount; i++) {
                InfoItem info = new InfoItem();
                JSONObject item = indexes.getJSONObject(i);
                info.name = item.optString("name", "");
                info.value = item.optString("value", "");
                info.detail = item.optString("desc", "");
                info.link = item.optString("link", "");
                info.valueV2 = item.optString("valueV2", "");
                info.ext = item.optString("ext");
                String ext = item.optString("ext");
                // ext is itself a JSON string; if it is non-empty but not valid JSON, the
                // JSONException reaches the outer catch and the whole result is flagged 1, not
                // just this index.
                if (!TextUtils.isEmpty(ext)) {
                    JSONObject extObj = new JSONObject(ext);
                    info.icon = extObj.optString("icon");
                    extObj.optString("statsKey");
                }
                weather.lifeIndices.add(info);
            }

            JSONObject evn = root.optJSONObject("evn");
            if (evn != null) {
                AirQuality airQuality = new AirQuality();
                airQuality.aqi = evn.optString("aqi", "");
                airQuality.majorPollutants = evn.optString("mp", "");
                airQuality.pm25 = evn.optString("pm25", "");
                airQuality.pm10 = evn.optString("pm10", "");
                airQuality.o3 = evn.optString("o3", "");
                airQuality.so2 = evn.optString("so2", "");
                airQuality.no2 = evn.optString("no2", "");
                airQuality.suggest = evn.optString("suggest", "");
                airQuality.time = evn.optString("time", "");
                airQuality.quality = evn.optString("quality");
                airQuality.co = evn.optString("co");
                airQuality.aqiLevel = evn.optInt("aqi_level");
                airQuality.no2Level = evn.optInt("no2_level");
                airQuality.o3Level = evn.optInt("o3_level");
                airQuality.pm10Level = evn.optInt("pm10_level");
                airQuality.pm25Level = evn.optInt("pm25_level");
                airQuality.so2Level = evn.optInt("so2_level");
                airQuality.coLevel = evn.optInt("co_level");
                weather.environment = airQuality;
            }

            JSONObject anomaly = root.optJSONObject("anomaly");
            if (anomaly != null) {
                // These three blocks are bound to bean classes by JsonUtils instead of being read
                // field by field, so their shape is defined by those classes.
                weather.anomaly = JsonUtils.fromJsonTyped(anomaly.toString(), WeatherAnomalyBean.class);
            }
            JSONObject forecast40V2 = root.optJSONObject("forecast40_v2");
            if (forecast40V2 != null) {
                weather.forecast = JsonUtils.fromJsonTyped(forecast40V2.toString(), WeatherForecastBean.class);
            }
            JSONObject videoForecast = root.optJSONObject("video_fc");
            if (videoForecast != null) {
                weather.videoForecast = JsonUtils.fromJsonTyped(videoForecast.toString(), WeatherVideoBean.class);
            }

            JSONObject alarm = root.optJSONObject("alarm");
            if (alarm != null) {
                WeatherAlarm weatherAlarm = new WeatherAlarm();
                weatherAlarm.alarmType = alarm.optString("type", "");
                weatherAlarm.alarmDegree = alarm.optString("degree", "");
                weatherAlarm.alarmText = alarm.optString("desc", "");
                weatherAlarm.detail = alarm.optString("details", "");
                weatherAlarm.cityName = alarm.optString("location", "");
                // The same "desc" value fills both alarmText and desc.
                weatherAlarm.desc = alarm.optString("desc", "");
                weatherAlarm.imgUrl = alarm.optString("icon", "");
                weatherAlarm.time = alarm.optString("pub_time", "");
                weatherAlarm.iconBig = alarm.optString("icon_big", "");
                weather.alarm = weatherAlarm;
            }

            JSONArray alarms = root.optJSONArray("alarms");
            // alarms is always replaced with a new list, left empty when the array is missing, so
            // after a successful parse it is never null.
            weather.alarms = new ArrayList<>();
            if (alarms != null && alarms.length() > 0) {
                for (int i = 0; i < alarms.length(); i++) {
                    JSONObject item = alarms.optJSONObject(i);
                    if (item != null) {
                        WeatherAlarm weatherAlarm = new WeatherAlarm();
                        // List entries are marked with anomalyType 1, which the single alarm above
                        // does not set, and they also carry short_desc.
                        weatherAlarm.anomalyType = 1;
                        weatherAlarm.alarmType = item.optString("type", "");
                        weatherAlarm.alarmDegree = item.optString("degree", "");
                        weatherAlarm.alarmText = item.optString("desc", "");
                        weatherAlarm.detail = item.optString("details", "");
                        weatherAlarm.cityName = item.optString("location", "");
                        weatherAlarm.desc = item.optString("desc", "");
                        weatherAlarm.imgUrl = item.optString("icon", "");
                        weatherAlarm.time = item.optString("pub_time", "");
                        weatherAlarm.iconBig = item.optString("icon_big", "");
                        weatherAlarm.shortDesc = item.optString("short_desc", "");
                        weather.alarms.add(weatherAlarm);
                    }
                }
            }

            JSONArray hourForecast = root.optJSONArray("hourfc");
            int hourCount = hourForecast != null ? hourForecast.length() : 0;
            for (int i = 0; i < hourCount; i++) {
                WeatherData hourWeather = new WeatherData();
                JSONObject item = hourForecast.getJSONObject(i);
                hourWeather.time = item.optString("time", "");
                hourWeather.weather = item.optString("wthr", "");
                hourWeather.humidity = item.optString("shidu", "");
                hourWeather.windPower = item.optString("wp", "");
                hourWeather.windDirection = item.optString("wd", "");
                // type defaults to 14 when absent, unlike the icon fields above, which default to
                // 0.
                hourWeather.type = item.optInt("type", 14);
                hourWeather.typeDesc = item.optString("type_desc");
                hourWeather.hourfcUrl = item.optString("hourfcUrl");
                hourWeather.aqi = item.optInt("aqi");
                hourWeather.aqiLevel = item.optInt("aqi_level");
                hourWeather.aqiLevelName = item.optString("aqi_level_name");
                // An hour without a cma block still gets an empty AirQuality, so airQuality is set
                // on every hourly entry.
                if (item.has("cma")) {
                    AirQuality cma = new AirQuality();
                    cma.parseCompactJson(item.optJSONObject("cma").toString());
                    hourWeather.airQuality = cma;
                } else {
                    hourWeather.airQuality = new AirQuality();
                }
                weather.hourlyForecasts.add(hourWeather);
            }

            JSONArray restrictions = root.optJSONArray("xianhao");
            int restrictionCount = restrictions != null ? restrictions.length() : 0;
            for (int i = 0; i < restrictionCount; i++) {
                ShareAction shareAction = new ShareAction();
                shareAction.parseJson(restrictions.getString(i));
                weather.trafficRestrictions.add(shareAction);
            }

            JSONObject weatherUrls = root.optJSONObject("weatherUrls");
            if (weatherUrls != null) {
                WeatherDetail detail = new WeatherDetail();
                detail.lifeIndexMore = weatherUrls.optString("w_life_index_more");
                detail.forecast90 = weatherUrls.optString("w_forecast_90");
                detail.gradualHour = weatherUrls.optString("w_gradual_hour");
                detail.hourForecast = weatherUrls.optString("w_hourfc");
                weather.weatherUrls = detail;
            }

            JSONArray moonPhases = root.optJSONArray("moon_phases");
            // Both moon collections are only created when the array has entries; otherwise they
            // keep their previous values. The map indexes phases by date and skips blank dates,
            // and when a date repeats, the later phase replaces the earlier one.
            if (moonPhases != null && moonPhases.length() > 0) {
                weather.moonPhases = new ArrayList<>();
                weather.moonByDate = new HashMap<>();
                for (int i = 0; i < moonPhases.length(); i++) {
                    WeatherMoonBean moon = new WeatherMoonBean();
                    moon.stringToBean(moonPhases.getString(i));
                    weather.moonPhases.add(moon);
                    if (!StringUtils.isBlank(moon.date)) {
                        weather.moonByDate.put(moon.date, moon);
                    }
                }
            }

            // Minute precipitation is optional: a blank body or a null bean leaves minuteData as
            // it was without failing the parse.
            if (!StringUtils.isBlank(rainJson)) {
                WeatherRainBean rain = (WeatherRainBean) JsonUtils.fromJson2(rainJson, WeatherRainBean.class);
                if (rain != null) {
                    weather.minuteData = rain.data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
            weather.flags = 1;
            return weather;
        }
        // updateTime is only set after a full successful parse; getWeather compares it with the
        // cache duration when deciding whether to refresh.
        weather.updateTime = System.currentTimeMillis();
        return weather;
    }
}
