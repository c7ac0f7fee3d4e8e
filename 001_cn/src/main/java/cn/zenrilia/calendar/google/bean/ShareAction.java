/*
 * Share request whose eight string fields map to snake_case JSON keys in both toJson and
 * parseJson, so the two must change together.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAction {
	public String title;
	public String fDate;
	public String shareLink;
	public String actionType;
	public String itemId;
	public String fNumber;
	public String postId;
	public String clickUrl;

	/**
	 * Fields start null, and org.json's put removes the key for a null value, so any unset field
	 * is absent from the output.
	 */
	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("title", title);
			object.put("f_date", fDate);
			object.put("share_link", shareLink);
			object.put("action_type", actionType);
			object.put("item_id", itemId);
			object.put("f_number", fNumber);
			object.put("post_id", postId);
			object.put("click_url", clickUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Null or empty input returns early and leaves every field as it was. Otherwise a missing key
	 * becomes an empty string.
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
			title = object.optString("title");
			fDate = object.optString("f_date");
			shareLink = object.optString("share_link");
			actionType = object.optString("action_type");
			itemId = object.optString("item_id");
			fNumber = object.optString("f_number");
			postId = object.optString("post_id");
			clickUrl = object.optString("click_url");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
