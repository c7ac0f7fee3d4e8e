/*
 * Keeps four detail payloads as raw strings under keys starting with w_. fromJson and toJson use
 * the same keys, so they round-trip.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放天气的详细数据
 */
public class WeatherDetail {
	/**
	 * hourForecast starts null, and org.json's put drops a null value, so calling toJson before
	 * fromJson leaves w_hourfc out.
	 */
	public String lifeIndexMore = "",  forecast90 = "",  gradualHour = "",  hourForecast;

	public void fromJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			lifeIndexMore = object.optString("w_life_index_more");
			forecast90 = object.optString("w_forecast_90");
			gradualHour = object.optString("w_gradual_hour");
			hourForecast = object.optString("w_hourfc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string if building the object throws.
	 */
	public String toJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("w_life_index_more", lifeIndexMore);
			object.put("w_forecast_90", forecast90);
			object.put("w_gradual_hour", gradualHour);
			object.put("w_hourfc", hourForecast);
			return object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
