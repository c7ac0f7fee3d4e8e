/*
 * Holds one city's weather snapshot: current observations, daily and hourly forecasts, life
 * indices, traffic restrictions, alarms, air quality, moon phases and several sub-beans encoded
 * through JsonUtils. toJson and parseJson make a round trip over one JSON string with short keys
 * such as wendu, zhishus, hourfc and xianhao, so renaming a key in one needs the same change in
 * the other. Each nested element is written by its own serializer and read back as a string by the
 * matching parse method. The index helpers build a date key from year, padded month and day and
 * compare it with each list date after ViewUtils.cleanNumber.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.gson.WeatherAnomalyBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherForecastBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMinuteBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherRainBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherVideoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.JsonUtils;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class WeatherData2 {
    /**
     * Neither toJson nor parseJson touches this, so after a parse it keeps whatever setCityKey
     * last stored.
     */
    public String cityKey = "";
    public int flags = 0;
    public String city = "";
    public String time = "";
    public String temperature = "";
    public String windPower = "";
    public String humidity = "";
    public String windDirection = "";
    public String bodyFeel = "";
    public String upper = "";
    public String dayBgPic = "";
    public String daySmPic = "";
    public String nightBgPic = "";
    public String nightSmPic = "";
    public int observeIcon = 0;
    public String observeType = "";

    public long updateTime = 0;
    public String sourceTitle = "";
    public String sourceUrl = "";
    public String shareUrl = "";
    public int postCount = 0;

    public String sourceIcon = "";
    public String postId = "";
    public String desc = "";
    public String wCity = "";
    public int circleCount;

    /**
     * Short daily list searched by indexOfTodayWeather; parseJson clears it in place, so a
     * reference taken earlier sees the new contents.
     */
    public ArrayList<WeatherForecast> weathers = new ArrayList<WeatherForecast>();
    public ArrayList<InfoItem> lifeIndices = new ArrayList<InfoItem>();
    public ArrayList<WeatherData> hourlyForecasts = new ArrayList<WeatherData>();
    public ArrayList<ShareAction> trafficRestrictions = new ArrayList<ShareAction>();
    /**
     * Full daily list searched by indexOfWeatherDate. When the JSON has no weathersall array,
     * parseJson points this at the same object as weathers, so a change to one shows in the other.
     */
    public ArrayList<WeatherForecast> weathersAll = new ArrayList<WeatherForecast>();

    public ArrayList<WeatherMoonBean> moonPhases = new ArrayList<>();
    public WeatherMoonBean todayMoon;
    /**
     * Moon beans keyed by their raw date string. Blank dates are skipped and a repeated date keeps
     * the later bean; parseJson rebuilds this together with moonPhases and todayMoon.
     */
    public HashMap<String, WeatherMoonBean> moonByDate = new HashMap<>();

    public ArrayList<WeatherAlarm> alarms = new ArrayList<>();
    public String thirdCityKey;

    public WeatherAnomalyBean anomaly;
    public WeatherForecastBean forecast;

    /**
     * Single alarm kept apart from the alarms list; parseJson sets it to null when the JSON has no
     * alarm key, and does the same for environment.
     */
    public WeatherAlarm alarm = null;
    public AirQuality environment = null;
    public long cacheTime = 0;
    public WeatherDetail weatherUrls = new WeatherDetail();
    public WeatherMinuteBean minuteData;
    public WeatherVideoBean videoForecast;

    /**
     * Formats a high/low pair with degree marks and puts -- for a null or empty side: ("30", "20")
     * gives 30˚/20˚ and ("30", null) gives 30˚/--˚.
     */
    public static String joinWithSeparator(String high, String low) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(high)) {
            result.append(high).append("˚/");
        } else {
            result.append("--").append("˚/");
        }
        if (!TextUtils.isEmpty(low)) {
            result.append(low).append("˚");
        } else {
            result.append("--").append("˚");
        }
        return result.toString();
    }

    /**
     * Returns {name, value} of the first life index whose name contains 紫外线. The array itself is
     * never null, but both entries are null when no index matches.
     */
    public String[] findUvIndex() {
        String name = null;
        String value = null;
        for (int i = 0; i < lifeIndices.size(); i++) {
            InfoItem info = lifeIndices.get(i);
            if (info.name.contains("紫外线")) {
                name = info.name;
                value = info.value;
                break;
            }
        }
        return new String[]{name, value};
    }

    /**
     * Serializes the fields under the keys parseJson reads. A JSONException is only printed, so
     * the returned string holds whatever keys were put before the failure.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("city", city);
            jsonObject.put("time", time);
            jsonObject.put("wendu", temperature);
            jsonObject.put("fengli", windPower);
            jsonObject.put("shidu", humidity);
            jsonObject.put("tigan", bodyFeel);
            jsonObject.put("fengxiang", windDirection);
            jsonObject.put("updatetime", updateTime);
            jsonObject.put("dayBgPic", dayBgPic);
            jsonObject.put("daySmPic", daySmPic);
            jsonObject.put("nightBgPic", nightBgPic);
            jsonObject.put("nightSmPic", nightSmPic);
            jsonObject.put("observeIcon", observeIcon);
            jsonObject.put("observeType", observeType);
            jsonObject.put("upper", upper);

            // Each element is stored as the value its own toJson returns, and parseJson reads
            // elements back with getString, so the two element formats must match.
            JSONArray weathersJsonArray = new JSONArray();
            for (WeatherForecast w : weathers) {
                weathersJsonArray.put(w.toJson());
            }
            jsonObject.put("weathers", weathersJsonArray);

            // weathersall is written only when it is non-empty; when it is absent on reading,
            // weathersAll shares the weathers list.
            if (weathersAll != null && !weathersAll.isEmpty()) {
                JSONArray weathersAllJsonArray = new JSONArray();
                for (WeatherForecast w : weathersAll) {
                    weathersAllJsonArray.put(w.toJson());
                }
                jsonObject.put("weathersall", weathersAllJsonArray);
            }

            JSONArray lifeIndicesJsonArray = new JSONArray();
            for (InfoItem info : lifeIndices) {
                lifeIndicesJsonArray.put(info.toJson());
            }
            jsonObject.put("zhishus", lifeIndicesJsonArray);

            JSONArray hourlyForecastsJsonArray = new JSONArray();
            for (WeatherData hf : hourlyForecasts) {
                hourlyForecastsJsonArray.put(hf.toJson());
            }
            jsonObject.put("hourfc", hourlyForecastsJsonArray);

            JSONArray trafficRestrictionsJsonArray = new JSONArray();
            for (ShareAction tr : trafficRestrictions) {
                trafficRestrictionsJsonArray.put(tr.toJson());
            }
            jsonObject.put("xianhao", trafficRestrictionsJsonArray);

            // The alarms key is always present, as an empty array when there are no alarms.
            JSONArray alarmsJsonArray = new JSONArray();
            if (alarms != null && !alarms.isEmpty()) {
                for (WeatherAlarm alarm : alarms) {
                    alarmsJsonArray.put(alarm.toJson());
                }
            }
            jsonObject.put("alarms", alarmsJsonArray);

            // anomaly and forecast are embedded as JSON text strings, not nested objects, which is
            // why parseJson reads them with optString before decoding.
            if (anomaly != null) {
                String bean = JsonUtils.toJson2(anomaly);
                jsonObject.put("anomaly", bean);
            }

            if (forecast != null) {
                String bean = JsonUtils.toJson2(forecast);
                jsonObject.put("forecast40_v2", bean);
            }


            if (alarm != null) {
                jsonObject.put("alarm", alarm.toJson());
            }

            if (environment != null) {
                jsonObject.put("environment", environment.toJson());
            }

            // Each moon bean goes through beanToString here and through stringToBean in parseJson;
            // with no phases the key is left out, and parseJson then clears the moon state.
            if (moonPhases != null && !moonPhases.isEmpty()) {
                JSONArray moonArray = new JSONArray();
                for (WeatherMoonBean m : moonPhases) {
                    moonArray.put(m.beanToString());
                }
                jsonObject.put("moon_phases", moonArray);
            }

            jsonObject.put("source_title", sourceTitle);
            jsonObject.put("source_icon", sourceIcon);
            jsonObject.put("source_url", sourceUrl);
            jsonObject.put("share_url", shareUrl);
            // thirdCityKey may be null; JSONObject.put with a null value drops the key, and
            // parseJson then falls back to an empty string.
            jsonObject.put("third_city_key", thirdCityKey);
            jsonObject.put("post_id", postId);
            jsonObject.put("desc", desc);
            jsonObject.put("circle_count", circleCount);
            jsonObject.put("post_count", postCount);
            jsonObject.put("wcity", wCity);
            jsonObject.put("weatherUrls",weatherUrls.toJson());
            // minuteData is wrapped in a WeatherRainBean before encoding, and parseJson unwraps
            // rainBean.data, so the stored form keeps that extra level.
            if (minuteData!=null){
                WeatherRainBean rainBean = new WeatherRainBean();
                rainBean.data=minuteData;
                jsonObject.put("rain_detail",JsonUtils.toJson2(rainBean));
            }
            if (videoForecast!=null){
                jsonObject.put("video_fc",JsonUtils.toJson2(videoForecast));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public String getCityKey() {
        return cityKey;
    }

    /**
     * 未找到时返回列表长度
     */
    public int indexOfWeatherDate(int year, int month, int day) {
        // The key is the year followed by StringUtils.padTwo of month and day, and month is used
        // as given, not shifted like Calendar.MONTH. The first weathersAll match wins; no match or
        // an empty list returns size(), so callers must range-check before calling get.
        String date = year + StringUtils.padTwo(month) + StringUtils.padTwo(day);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        int len = weathersAll.size();
        int index = len;
        for (int i = 0; i < len; i++) {
            String weatherDate = ViewUtils.cleanNumber(weathersAll.get(i).date);
            if (weatherDate.equals(date)) {
                index = i;
                break;
            }

        }
        return index;
    }

    /**
     * 无月相数据时返回0，未找到时返回列表长度
     */
    public int indexOfMoonDate(int year, int month, int day) {
        // Unlike indexOfWeatherDate, a null or empty moonPhases gives 0 rather than the size, so 0
        // means a match only when the list has data.
        int index = 0;
        if (moonPhases != null && !moonPhases.isEmpty()) {
            String date = year + StringUtils.padTwo(month) + StringUtils.padTwo(day);
            int len = moonPhases.size();
            index = len;
            for (int i = 0; i < len; i++) {
                String moonDate = ViewUtils.cleanNumber(moonPhases.get(i).date);
                if (moonDate.equals(date)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Searches weathers, not weathersAll, for the device's current date. No match returns 0 and
     * points at the first entry, and an empty list also returns 0, which is then not a valid
     * index.
     */
    public int indexOfTodayWeather() {
        int index = 0;
        ArrayList<WeatherForecast> localWeathers = weathers;
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month in the key built
        // below.
        int month = today.get(Calendar.MONTH) + 1;
        int date = today.get(Calendar.DAY_OF_MONTH);

        String todayStr = year + StringUtils.padTwo(month) + StringUtils.padTwo(date);
        int len = localWeathers.size();
        for (int i = 0; i < len; i++) {
            String weatherDate = ViewUtils.cleanNumber(localWeathers.get(i).date);
            if (weatherDate.equals(todayStr)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Finds today's entry in trafficRestrictions by its fDate and returns -1 when nothing matches
     * or the list is empty.
     */
    public int indexOfTodayRestriction() {
        int index = -1;
        ArrayList<ShareAction> restrictions = trafficRestrictions;
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int date = today.get(Calendar.DAY_OF_MONTH);

        String todayStr = year + StringUtils.padTwo(month) + StringUtils.padTwo(date);

        int len = restrictions.size();
        for (int i = 0; i < len; i++) {
            String restrictionDate = ViewUtils.cleanNumber(restrictions.get(i).fDate);
            if (restrictionDate.equals(todayStr)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Reads the string as a number laid out as year*10000 + month*100 + day and returns a 周
     * weekday label; a null, non-numeric or unparsable string yields an empty string.
     */
    public String weekdayOf(String date) {
        try {
            int dateInt = Integer.parseInt(date);
            // Splits by place value: for n = Y*10000 + M*100 + D with M and D below 100, the
            // division gives Y, subtracting Y*10000 and dividing by 100 gives M, and the remainder
            // is D.
            int year = dateInt / 10000;
            int month = (dateInt - (year * 10000)) / 100;
            int day = dateInt - (year * 10000) - (month * 100);

            String dateString = year + "-" + month + "-" + day;
            // SimpleDateFormat ignores pattern width when parsing and is lenient by default, so
            // unpadded parts such as 3 still parse, and an out-of-range day rolls forward instead
            // of failing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date d = sdf.parse(dateString);
            int weekDay = 0;
            Calendar c = Calendar.getInstance();

            c.setTime(d);
            String s = "";

            weekDay = c.get(Calendar.DAY_OF_WEEK);

            // All seven DAY_OF_WEEK values have a case, so a parsed date always gets a label.
            switch (weekDay) {
                case Calendar.SUNDAY:
                    s = "周日";
                    break;
                case Calendar.MONDAY:
                    s = "周一";
                    break;
                case Calendar.TUESDAY:
                    s = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    s = "周三";
                    break;
                case Calendar.THURSDAY:
                    s = "周四";
                    break;
                case Calendar.FRIDAY:
                    s = "周五";
                    break;
                case Calendar.SATURDAY:
                    s = "周六";
                    break;
            }
            return s;
        } catch (Exception e) {
            return "";
        }
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }

    /**
     * Replaces this object's contents from a string produced by toJson. A null or empty string
     * returns with every field unchanged; a JSONException stops parsing partway, so fields set
     * before it are updated and later ones keep their old values.
     */
    public void parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr))
            return;
        try {
            JSONObject json = new JSONObject(jsonStr);
            city = json.optString("city", "");
            time = json.optString("time", "");
            temperature = json.optString("wendu", "");
            windPower = json.optString("fengli", "");
            humidity = json.optString("shidu", "");
            bodyFeel = json.optString("tigan", "");
            windDirection = json.optString("fengxiang", "");

            updateTime = json.optLong("updatetime", 0);
            dayBgPic = json.optString("dayBgPic", "");
            daySmPic = json.optString("daySmPic", "");
            nightBgPic = json.optString("nightBgPic", "");
            nightSmPic = json.optString("nightSmPic", "");
            observeType = json.optString("observeType", "");
            observeIcon = json.optInt("observeIcon", 0);
            upper = json.optString("upper", "");

            // Most lists are cleared in place so that references held elsewhere see the new data;
            // weathersAll, moonPhases and moonByDate are instead replaced with new objects.
            weathers.clear();
            JSONArray weathersJsonArray = json.optJSONArray("weathers");
            if (weathersJsonArray != null) {
                for (int i = 0; i < weathersJsonArray.length(); i++) {
                    WeatherForecast w = new WeatherForecast();
                    w.fromJson(weathersJsonArray.getString(i));
                    weathers.add(w);
                }
            }
            weathersAll = new ArrayList<WeatherForecast>();
            JSONArray weathersAllJsonArray = json.optJSONArray("weathersall");
            if (weathersAllJsonArray != null) {
                for (int i = 0; i < weathersAllJsonArray.length(); i++) {
                    WeatherForecast w = new WeatherForecast();
                    w.fromJson(weathersAllJsonArray.getString(i));
                    weathersAll.add(w);
                }
            } else {
                // Without weathersall the full list becomes the short list itself, so
                // indexOfWeatherDate then searches the weathers entries.
                weathersAll = weathers;
            }
            lifeIndices.clear();

            JSONArray lifeIndicesJsonArray = json.optJSONArray("zhishus");
            if (lifeIndicesJsonArray != null) {
                for (int i = 0; i < lifeIndicesJsonArray.length(); i++) {
                    InfoItem info = new InfoItem();
                    info.fromJson(lifeIndicesJsonArray.getString(i));
                    lifeIndices.add(info);
                }
            }

            hourlyForecasts.clear();
            JSONArray hourlyForecastsJsonArray = json.optJSONArray("hourfc");

            if (hourlyForecastsJsonArray != null) {
                for (int i = 0; i < hourlyForecastsJsonArray.length(); i++) {
                    WeatherData hf = new WeatherData();
                    hf.parseJson(hourlyForecastsJsonArray.getString(i));
                    hourlyForecasts.add(hf);
                }
            }

            trafficRestrictions.clear();
            JSONArray trafficRestrictionsJsonArray = json.optJSONArray("xianhao");
            if (trafficRestrictionsJsonArray != null) {
                for (int i = 0; i < trafficRestrictionsJsonArray.length(); i++) {
                    ShareAction tr = new ShareAction();
                    tr.parseJson(trafficRestrictionsJsonArray.getString(i));
                    trafficRestrictions.add(tr);
                }
            }

            alarms.clear();
            JSONArray alarmsJsonArray = json.optJSONArray("alarms");
            if (alarmsJsonArray != null && alarmsJsonArray.length() > 0) {
                for (int i = 0; i < alarmsJsonArray.length(); i++) {
                    WeatherAlarm alarm = new WeatherAlarm();
                    alarm.parseJson(alarmsJsonArray.getString(i));
                    alarms.add(alarm);
                }
            }
            // optString gives an empty string, not null, for a missing key, so this check always
            // passes and anomaly is replaced by whatever fromJsonTyped returns even when the key
            // is absent; the same holds for forecast below.
            String anomalyJson = json.optString("anomaly");
            if (anomalyJson != null) {
                anomaly = JsonUtils.fromJsonTyped(anomalyJson, WeatherAnomalyBean.class);
            }

            String forecastJson = json.optString("forecast40_v2");
            if (forecastJson != null) {
                forecast = JsonUtils.fromJsonTyped(forecastJson, WeatherForecastBean.class);
            }

            // has() chooses between a fresh alarm and null, so an earlier alarm does not outlive a
            // parse that lacks the key.
            if (json.has("alarm")) {
                alarm = new WeatherAlarm();
                alarm.parseJson(json.optString("alarm", ""));
            } else {
                alarm = null;
            }

            if (json.has("environment")) {
                environment = new AirQuality();
                environment.parseJson(json.optString("environment", ""));
            } else {
                environment = null;
            }

            // Moon state is reset before reading, so a JSON without moon_phases, or with an empty
            // array, leaves no phases, no map entries and no todayMoon.
            moonPhases.clear();
            moonByDate = new HashMap<>();
            todayMoon = null;

            if (json.has("moon_phases")) {
                JSONArray arr = json.optJSONArray("moon_phases");
                if (arr != null && arr.length() > 0) {
                    moonPhases = new ArrayList<>();
                    moonByDate = new HashMap<>();

                    for (int i = 0; i < arr.length(); i++) {
                        WeatherMoonBean b = new WeatherMoonBean();
                        b.stringToBean(arr.getString(i));
                        // todayMoon keeps the first bean whose isToday is true; later beans that
                        // also report today are only added to the list and the map.
                        if (todayMoon == null && b.isToday()) {
                            todayMoon = b;
                        }

                        moonPhases.add(b);

                        if (!StringUtils.isBlank(b.date)) {
                            moonByDate.put(b.date, b);
                        }
                    }

                }
            }

            sourceTitle = json.optString("source_title", "");
            sourceIcon = json.optString("source_icon", "");
            sourceUrl = json.optString("source_url", "");
            thirdCityKey = json.optString("third_city_key", "");
            shareUrl = json.optString("share_url", "");
            postId = json.optString("post_id", "");
            desc = json.optString("desc", "");
            circleCount = json.optInt("circle_count");
            postCount = json.optInt("post_count");
            wCity = json.optString("wcity");
            // weatherUrls is filled in place, and receives an empty string when the key is absent.
            weatherUrls.fromJson(json.optString("weatherUrls"));
            // Unlike alarm and environment, minuteData and videoForecast keep their previous
            // values when rain_detail or video_fc is missing, and minuteData also stays unchanged
            // when decoding returns null.
            if (json.has("rain_detail")){
                WeatherRainBean rainBean = (WeatherRainBean) JsonUtils.fromJson2(json.optString("rain_detail"), WeatherRainBean.class);
                if (rainBean!=null){
                    minuteData=rainBean.data;
                }
            }
            if (json.has("video_fc")){
                String videojson = json.optString("video_fc");
                if (videojson != null) {
                    videoForecast = JsonUtils.fromJsonTyped(videojson, WeatherVideoBean.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
