/*
 * Holds one air quality reading as strings plus integer grade levels, and converts it to and from
 * two JSON forms. The full form, written by toJson and read by parseJson, carries every field
 * under descriptive keys. The compact form, from toCompactJson and parseCompactJson, carries only
 * the time, the six pollutant values, the index and the quality text, under the keys k0 to k7 and
 * aqi_zh. A compact round trip therefore never touches suggest, majorPollutants or any level
 * field.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AirQuality {
	public String aqi = "";
	public int aqiLevel;
	public String pm25 = "";
	public String suggest = "";
	public String majorPollutants = "";
	public String o3 = "";
	public String pm10 = "";
	public String so2 = "";
	public String no2 = "";
	public String time = "";
	public String quality = "";
	public String co = "";
	public int no2Level;
	public int o3Level;
	public int pm10Level;
	public int pm25Level;
	public int so2Level;
	public int coLevel;

	/**
	 * Overwrites the nine compact fields, and optString turns a missing key into an empty string.
	 * If the text is not valid JSON, the exception is printed and every field keeps its old value.
	 */
	public void parseCompactJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			time = object.optString("k0");
			so2 = object.optString("k1");
			no2 = object.optString("k2");
			pm10 = object.optString("k3");
			co = object.optString("k4");
			o3 = object.optString("k5");
			pm25 = object.optString("k6");
			aqi = object.optString("k7");
			quality = object.optString("aqi_zh");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String toCompactJson() {
		JSONObject object = new JSONObject();

		try {
			object.put("k0", time);
			object.put("k1", so2);
			object.put("k2", no2);
			object.put("k3", pm10);
			object.put("k4", co);
			object.put("k5", o3);
			object.put("k6", pm25);
			object.put("k7", aqi);
			object.put("aqi_zh", quality);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * Level fields are written as numbers and the rest as strings. The key MajorPollutants keeps
	 * its capital letter, and parseJson reads the same spelling.
	 */
	public String toJson() {
		JSONObject object = new JSONObject();

		try {
			object.put("aqi", aqi);
			object.put("pm25", pm25);
			object.put("suggest", suggest);
			object.put("MajorPollutants", majorPollutants);
			object.put("o3", o3);
			object.put("pm10", pm10);
			object.put("so2", so2);
			object.put("no2", no2);
			object.put("time", time);
			object.put("quality", quality);
			object.put("co", co);
			object.put("aqi_level", aqiLevel);
			object.put("no2_level", no2Level);
			object.put("o3_level", o3Level);
			object.put("pm10_level", pm10Level);
			object.put("pm25_level", pm25Level);
			object.put("so2_level", so2Level);
			object.put("co_level", coLevel);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	public void parseJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			aqi = object.optString("aqi");
			pm25 = object.optString("pm25");
			suggest = object.optString("suggest");
			majorPollutants = object.optString("MajorPollutants");
			o3 = object.optString("o3");
			pm10 = object.optString("pm10");
			so2 = object.optString("so2");
			no2 = object.optString("no2");
			time = object.optString("time");
			quality = object.optString("quality");
			co = object.optString("co");
			// optInt yields 0 for a missing or non-numeric level, so a stored 0 cannot be told
			// apart from an absent grade.
			aqiLevel = object.optInt("aqi_level");
			no2Level = object.optInt("no2_level");
			o3Level = object.optInt("o3_level");
			pm10Level = object.optInt("pm10_level");
			pm25Level = object.optInt("pm25_level");
			so2Level = object.optInt("so2_level");
			coLevel = object.optInt("co_level");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
