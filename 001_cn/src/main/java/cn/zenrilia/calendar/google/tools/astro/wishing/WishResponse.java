/*
 * Parses a server reply wrapping one wish into a status code plus an optional WishInfo built from
 * the data object.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.text.TextUtils;

import org.json.JSONObject;

public class WishResponse {
    public int status;
    public WishInfo data;

    public static WishResponse parse(String json) {
        // Null or empty text gives null. If the text is not a JSON object, the constructor throws,
        // resp is still null, and null is returned.
        if (TextUtils.isEmpty(json)) return null;
        WishResponse resp = null;
        try {
            JSONObject root = new JSONObject(json);
            resp = new WishResponse();

            root.optString("desc");
            resp.status = root.optInt("status");
            root.optInt("version");

            // 解析 data 字段
            JSONObject dataObj = root.optJSONObject("data");
            // data stays null when the key is missing, so callers must check it as well as status.
            if (dataObj != null) {
                WishInfo wish = WishInfo.fromJson(dataObj);
                if (wish != null) {
                    resp.data = wish;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }
}
