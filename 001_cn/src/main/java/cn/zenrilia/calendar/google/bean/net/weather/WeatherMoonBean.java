/*
 * Moon record for one day that can be written to a JSON string and read back. beanToString writes
 * ten fields with org.json, stringToBean reads the same keys into this instance, and isToday
 * parses date as yyyyMMdd and compares it with the current day. The rise and fall flags use the
 * TIME_FLAG constants.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import app.support.DateUtils;
import app.support.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherMoonBean {
    public String fall_time;
    public int fall_time_flag;
    public String img;
    public String moon_icon;
    public String name;
    public String rise_time;
    public int rise_time_flag;
    public int type;
    public String date;
    public String notice;

    // 今天
    public static final int TIME_FLAG_TODAY     =  0;
    // 昨天
    public static final int TIME_FLAG_YESTERDAY = -1;
    // 明天
    public static final int TIME_FLAG_TOMORROW  =  1;

    /**
     * 请参照stringToBean的字段列表，避免自定义用不到的内容。
     */
    public String beanToString(){
        // JSONObject.put with a null value removes that key, so unset string fields are left out
        // of the output. After stringToBean they come back as empty strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date", date);
            jsonObject.put("fall_time", fall_time);
            jsonObject.put("img", img);
            jsonObject.put("name", name);
            jsonObject.put("rise_time", rise_time);
            jsonObject.put("type", type);
            jsonObject.put("notice", notice);
            jsonObject.put("moon_icon", moon_icon);
            jsonObject.put("rise_time_flag", rise_time_flag);
            jsonObject.put("fall_time_flag", fall_time_flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * A blank date returns false. Otherwise a value such as 20190821 is parsed with pattern
     * yyyyMMdd and checked against System.currentTimeMillis().
     */
    public boolean isToday(){
        if (!StringUtils.isBlank(date)){
            long dayTimestamp = DateUtils.parseTime(date, "yyyyMMdd");
            return DateUtils.isSameDay(dayTimestamp,System.currentTimeMillis());
        }
        return false;
    }

    public void stringToBean(String json){
        // Blank input returns at once and leaves every field as it was.
        if (StringUtils.isBlank(json) )
            return;
        JSONObject mWeatherObject = null;
        try {
            // A malformed string throws here, before any field is assigned, so the bean keeps its
            // previous values and only the stack trace is printed.
            mWeatherObject = new JSONObject(json);

            date         = mWeatherObject.optString("date");
            fall_time    = mWeatherObject.optString("fall_time");
            img          = mWeatherObject.optString("img");
            name         = mWeatherObject.optString("name");
            rise_time    = mWeatherObject.optString("rise_time");
            moon_icon    = mWeatherObject.optString("moon_icon");
            notice       = mWeatherObject.optString("notice");
            // optInt returns 0 for a missing key, which equals TIME_FLAG_TODAY, so an absent flag
            // reads as today.
            type         = mWeatherObject.optInt("type");
            rise_time_flag = mWeatherObject.optInt("rise_time_flag");
            fall_time_flag = mWeatherObject.optInt("fall_time_flag");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
