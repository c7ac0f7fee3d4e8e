/*
 * Holds one weather alert for a city. parseJson and toJson use the same keys, so a toJson result
 * parses back to equal fields. getAlarmColorOffset turns the alert's colour grade into a pixel
 * offset that is a multiple of one dimension resource.
 */
package cn.zenrilia.calendar.google.bean;

import android.content.Context;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;

import org.json.JSONObject;

public class WeatherAlarm {
    public int anomalyType = 0;
    public String cityKey = ""; // 城市key
    public String cityName = ""; // 城市名称
    public String alarmType = ""; // 预警类型
    public String alarmDegree = ""; // 预警等级
    public String alarmText = ""; // 预警内容
    public String detail = ""; // 预警内容详细
    public String desc = "";
    public String imgUrl = ""; // 预警图标url
    public String time = "";
    public String iconBig = ""; // 通用预警图标url
    public String shortDesc = ""; // 通用预警短描述
    
    /**
     * Null or empty input returns without touching any field. A parse failure of any exception
     * type is printed, and fields assigned before the failure keep their new values.
     */
    public void parseJson(String json) {
        if (json == null || "".equals(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // anomalyType is read only when the key is present, so a missing key keeps the earlier
            // value. getInt throws on a non-numeric value; the catch absorbs it, and every field
            // below is then skipped.
            if (object.has("anomalyType")) {
                anomalyType = object.getInt("anomalyType");
            }
            cityKey = object.optString("cityKey", "");
            cityName = object.optString("cityName", "");
            alarmType = object.optString("alarmType", "");
            alarmDegree = object.optString("alarmDegree", "");
            alarmText = object.optString("alarmText", "");
            detail = object.optString("detail", "");
            desc = object.optString("desc", "");
            imgUrl = object.optString("imgUrl", "");
            time = object.optString("time", "");
            // These two call optString without a fallback, which still yields an empty string for
            // a missing key.
            iconBig = object.optString("icon_big");
            shortDesc = object.optString("short_desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String toJson() {
    	JSONObject object = new JSONObject();
    	try {
    		object.put("anomalyType", anomalyType);
    		object.put("cityKey", cityKey);
    		object.put("cityName", cityName);
    		object.put("alarmType", alarmType);
    		object.put("alarmDegree", alarmDegree);
    		object.put("alarmText", alarmText);
    		object.put("detail", detail);
    		object.put("desc", desc);
    		object.put("imgUrl", imgUrl);
    		object.put("time", time);
    		object.put("icon_big", iconBig);
    		object.put("short_desc", shortDesc);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return object.toString();
    }
    /**
     * Red gives 0, orange one dimension height, yellow two, blue three and white four; any other
     * grade also gives 0. With a 30 px dimension, yellow returns 60 px.
     */
    public int getAlarmColorOffset(Context context) {
        int offset = 0;
        if (StringUtils.equalsContent(alarmDegree, "红色")) {
            offset= 0;
        } else if (StringUtils.equalsContent(alarmDegree, "橙色")) {
            offset = context.getResources().getDimensionPixelSize(R.dimen.weather_sky_alarm_gradient_image_height);
        } else if (StringUtils.equalsContent(alarmDegree, "黄色")) {
            offset = context.getResources().getDimensionPixelSize(R.dimen.weather_sky_alarm_gradient_image_height) * 2;
        } else if (StringUtils.equalsContent(alarmDegree, "蓝色")) {
            offset = context.getResources().getDimensionPixelSize(R.dimen.weather_sky_alarm_gradient_image_height) * 3;
        } else if (StringUtils.equalsContent(alarmDegree, "白色")) {
            offset = context.getResources().getDimensionPixelSize(R.dimen.weather_sky_alarm_gradient_image_height) * 4;
        }
        return offset;
    }
}
