/*
 * Current weather snapshot saved as JSON with short keys such as wthr, shidu, wp and wd. The air
 * quality reading is nested as a compact JSON string under cma. type defaults to 14, both on the
 * field and when parsing finds the key missing.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherData {
	public String time = "";
	public String weather = "";
	public String windPower = "";
	public String humidity = "";
	public String windDirection = "";
	public int aqi;
	public String aqiLevelName = "";
	public int aqiLevel;
	public int type = 14;
	public String typeDesc = "";
	public String hourfcUrl = "";
	public AirQuality airQuality;

	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("time", time);
			object.put("wthr", weather);
			object.put("shidu", humidity);
			object.put("wp", windPower);
			object.put("wd", windDirection);
			object.put("type", type);
			object.put("aqi", aqi);
			object.put("aqi_level", aqiLevel);
			object.put("aqi_level_name", aqiLevelName);
			object.put("type_desc", typeDesc);
			// Left out when there is no reading, and only the compact fields of AirQuality survive
			// this nesting.
			if (airQuality != null) {
				object.put("cma", airQuality.toCompactJson());
			}
			object.put("hourfcUrl", hourfcUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Null or empty input leaves all fields unchanged.
	 */
	public void parseJson(String json) {
		if (json == null) {
			return;
		}
		if (json.equals("")) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			time = object.optString("time");
			weather = object.optString("wthr");
			humidity = object.optString("shidu");
			windPower = object.optString("wp");
			windDirection = object.optString("wd");
			type = object.optInt("type", 14);
			typeDesc = object.optString("type_desc");
			aqi = object.optInt("aqi");
			aqiLevel = object.optInt("aqi_level");
			aqiLevelName = object.optString("aqi_level_name");
			// A new AirQuality is made only when cma is present; otherwise airQuality keeps its
			// previous object, or null.
			if (object.has("cma")) {
				airQuality = new AirQuality();
				airQuality.parseCompactJson(object.optString("cma"));
			}
			hourfcUrl = object.optString("hourfcUrl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
