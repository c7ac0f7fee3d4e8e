/*
 * Holds one day's weather forecast, with day and night halves, and converts it to and from a flat
 * JSON string; toString returns the same JSON. toJson and fromJson use the same key set, so a
 * forecast survives a round trip. Several keys differ from the field names, such as daytype,
 * dayfx, dayfl, prep and wp_max.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecast {
    public String date = "";
    public String high = "";
    public String low = "";
    public String dayType = "";
    public String dayWind = "";
    public String dayWindLevel = "";
    public String dayBgPic = "";
    public String daySmPic = "";
    public String dayNotice = "";
    /**
     * dayIcon and nightIcon are numeric and read with optInt, so a missing or non-numeric value
     * becomes 0.
     */
    public int dayIcon = 0;
    public String nightType = "";
    public String nightWind = "";
    public String nightWindLevel = "";
    public int nightIcon = 0;
    public String nightBgPic = "";
    public String nightSmPic = "";
    public String sunrise = "";
    public String nightNotice = "";
    public String sunset = "";
    public String aqi = "";
    /**
     * Written as a JSON boolean and read back with false as the default.
     */
    public boolean yesterday = false;
    public String forecastUrl = "";
    public String forecastAirUrl = "";

    /**
     * These eight fields have no initializer, so the strings start null and the ints 0, unlike the
     * empty-string defaults above.
     */
    public int precipProbability;
    public String humidity;
    public String comfortLevel;
    public String precipitation;
    public int windPowerMax;
    public int uvIndex;
    public int uvIndexMax;
    public String uvLevel;

    /**
     * Writes every field under its JSON key. put with a null value drops the key, so a fresh
     * forecast's humidity, comfortLevel, precipitation and uvLevel are absent from the output.
     */
    public String toJson() {
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("date", date);
            json_data.put("high", high);
            json_data.put("low", low);
            json_data.put("sunrise", sunrise);
            json_data.put("sunset", sunset);
            json_data.put("daytype", dayType);
            // Wind fields use the keys dayfx and dayfl, and fromJson must read the same names for
            // the round trip to hold.
            json_data.put("dayfx", dayWind);
            json_data.put("dayfl", dayWindLevel);
            json_data.put("dayicon", dayIcon);
            json_data.put("dayBgPic", dayBgPic);
            json_data.put("daySmPic", daySmPic);
            json_data.put("nightBgPic", nightBgPic);
            json_data.put("nightSmPic", nightSmPic);
            json_data.put("nighttype", nightType);
            json_data.put("nightfx", nightWind);
            json_data.put("nightfl", nightWindLevel);
            json_data.put("nighticon", nightIcon);
            json_data.put("yesterday", yesterday);
            json_data.put("nightNotice", nightNotice);
            json_data.put("dayNotice", dayNotice);
            json_data.put("aqi", aqi);
            json_data.put("forecastUrl", forecastUrl);
            json_data.put("forecastAirUrl", forecastAirUrl);

            json_data.put("prep", precipProbability);
            json_data.put("humidity", humidity);
            json_data.put("comfort_level", comfortLevel);
            json_data.put("precipitation", precipitation);
            json_data.put("wp_max", windPowerMax);
            json_data.put("uv_index", uvIndex);
            json_data.put("uv_index_max", uvIndexMax);
            json_data.put("uv_level", uvLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json_data.toString();
    }

    /**
     * Null or empty input leaves all fields as they were. Otherwise every key is read, so a
     * missing key overwrites its field with "" for strings, 0 for ints and false for yesterday. A
     * string field that was null before toJson therefore comes back as "". Invalid JSON is caught
     * and printed with no field changed.
     */
    public void fromJson(String data) {
        if (data == null) {
            return;
        }
        if (data.equals("")) {
            return;
        }

        try {
            JSONObject json_data = new JSONObject(data);
            date = json_data.optString("date");
            high = json_data.optString("high");
            low = json_data.optString("low");
            sunrise = json_data.optString("sunrise");
            sunset = json_data.optString("sunset");
            dayType = json_data.optString("daytype");
            dayWind = json_data.optString("dayfx");
            dayWindLevel = json_data.optString("dayfl");
            dayIcon = json_data.optInt("dayicon");
            dayBgPic = json_data.optString("dayBgPic");
            daySmPic = json_data.optString("daySmPic");
            nightBgPic = json_data.optString("nightBgPic");
            nightSmPic = json_data.optString("nightSmPic");
            nightType = json_data.optString("nighttype");
            nightWind = json_data.optString("nightfx");
            nightWindLevel = json_data.optString("nightfl");
            nightIcon = json_data.optInt("nighticon");
            nightNotice = json_data.optString("nightNotice");
            dayNotice = json_data.optString("dayNotice");
            yesterday = json_data.optBoolean("yesterday", false);
            aqi = json_data.optString("aqi");
            forecastUrl = json_data.optString("forecastUrl");
            forecastAirUrl = json_data.optString("forecastAirUrl");

            // precipProbability is read from "prep" and windPowerMax from "wp_max", matching
            // toJson.
            precipProbability = json_data.optInt("prep");
            humidity = json_data.optString("humidity");
            comfortLevel = json_data.optString("comfort_level");
            precipitation = json_data.optString("precipitation");
            windPowerMax = json_data.optInt("wp_max");
            uvIndex = json_data.optInt("uv_index");
            uvIndexMax = json_data.optInt("uv_index_max");
            uvLevel = json_data.optString("uv_level");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to toJson, so logging a forecast prints its serialized JSON text.
     */
    @Override
    public String toString() {
        return toJson();
    }
}
