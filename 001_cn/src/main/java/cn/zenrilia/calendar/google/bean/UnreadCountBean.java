/*
 * Unread counters per message category, filled from a response that has a top-level status and a
 * nested data object.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnreadCountBean extends BaseBean {
	public int note = 0; //"备忘";
	public int festival = 0; //"节日";
	public int event = 0;
	public int status = 0;
	public int alert = 0;
	public int todo = 0;
	public int rec = 0;
	public int article = 0;

	
	/**
	 * The data value is read as text and parsed a second time. When it is absent or empty, only
	 * status changes and the category counts keep their earlier values. Returns this for chaining,
	 * even after a parse error.
	 */
	public UnreadCountBean parseCounts(String json) {
		try {
			JSONObject object = new JSONObject(json);
			status = object.optInt("status");
			String data = object.optString("data");
			if (!TextUtils.isEmpty(data)) {
				JSONObject list = new JSONObject(data);
				festival = list.optInt("FESTIVAL");
				note = list.optInt("NOTE");
				event = list.optInt("EVENT");
				alert = list.optInt("ALERT");
				todo = list.optInt("TODO");
				rec = list.optInt("REC");
				article = list.optInt("ARTICLE");
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}
	
	
}
