/*
 * Round-trips a named item through a JSON string: toJson writes six fields and fromJson reads the
 * same six back. fromJson also parses ext as nested JSON to fill icon. Neither method reads or
 * writes type or shortText.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoItem {
    public String name = "";
    public String value = "";
    public String detail = "";
    public String link = "";
    public String valueV2 = "";
    public String shortText = "";

    public String type;
    public String icon = "";
    public String ext = "";

    /**
     * Only name, value, detail, link, valueV2 and ext are written, so icon reaches the output only
     * inside ext.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("value", value);
            jsonObject.put("detail", detail);
            jsonObject.put("link", link);
            jsonObject.put("valueV2", valueV2);
            jsonObject.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Null or empty input leaves every field unchanged. Invalid JSON in data is caught and
     * printed. If only ext is malformed, the six top-level fields are already set but icon keeps
     * its old value.
     */
    public void fromJson(String data) {
        if (data == null) {
            return;
        }
        if (data.equals("")) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            name = jsonObject.optString("name");
            value = jsonObject.optString("value");
            detail = jsonObject.optString("detail");
            link = jsonObject.optString("link");
            valueV2 = jsonObject.optString("valueV2");
            ext = jsonObject.optString("ext");

            if (!TextUtils.isEmpty(ext)) {
                JSONObject objExt = new JSONObject(ext);
                icon = objExt.optString("icon");
                String statsKey = objExt.optString("statsKey");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
