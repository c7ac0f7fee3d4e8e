/*
 * Holds one app entry's public fields and fills them from JSON in two ways: updateFromJson reads
 * an already parsed object, and parseJson parses raw text first. Both reset each field they read
 * to its default when its key is absent, so a bean can be refilled in place. They differ in two
 * keys: updateFromJson joins an images array into one comma-separated string and parses vercode
 * from a string, while parseJson reads images and vercode as stored.
 */
package cn.zenrilia.calendar.google.bean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBean {

    public long appId;
    public String title = "";
    public String pkg = "";
    public String icon = "";
    public String actionUrl = "";
    public String banner = "";
    public String size = "";
    public String desc = "";
    public String details = "";
    public String images = "";
    public int versionCode = 0;

    public AppBean() {

    }

    /**
     * A null object changes nothing. Any exception, including a NumberFormatException from
     * vercode, is swallowed without output, so fields assigned before the failing key keep their
     * new values and the rest keep their old ones.
     */
    public void updateFromJson(Context context, JSONObject obj) {
        if(obj == null) {
            return;
        }

        try {
            appId = obj.has("id") ? obj.getLong("id") : 0;

            if(obj.has("key")) {
                obj.getString("key");
            }

            title = obj.has("title") ? obj.getString("title") : "";
            pkg = obj.has("pkg") ? obj.getString("pkg") : "";
            icon = obj.has("icon") ? obj.getString("icon") : "";
            actionUrl = obj.has("actionUrl") ? obj.getString("actionUrl") : "";
            banner = obj.has("banner") ? obj.getString("banner") : "";
            size = obj.has("size") ? obj.getString("size") : "";
            desc = obj.has("desc") ? obj.getString("desc") : "";

            details = obj.has("details") ? obj.getString("details") : "";

            // Joins the array with commas and no spaces: ["a.png", "b.png"] becomes "a.png,b.png",
            // and an empty array gives "".
            if(obj.has("images")) {
                JSONArray images = obj.getJSONArray("images");
                StringBuffer sb = new StringBuffer();
                int len = images.length();

                for(int i = 0; i < len; i++) {
                    if(i > 0) {
                        sb.append(",");
                    }

                    sb.append(images.getString(i));
                }

                this.images = sb.toString();
            } else {
                images = "";
            }

            if(obj.has("vername")) {
                obj.getString("vername");
            }

            if(obj.has("vercode")) {
                // vercode is read as text and then parsed, so "12" gives 12; a non-numeric value
                // throws and leaves versionCode unchanged.
                versionCode = Integer.parseInt(obj.getString("vercode"));
            } else {
                versionCode = 0;
            }

        } catch(Exception e) {
        }
    }

    /**
     * Null or empty text returns with nothing changed. Here images must already be a single string
     * rather than an array, and a JSONException is printed instead of being silently dropped.
     */
    public void parseJson(String json) {
        if(TextUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(json);
            appId = object.has("id") ? object.getLong("id") : 0;

            if(object.has("key")) {
                object.getString("key");
            }

            title = object.has("title") ? object.getString("title") : "";
            pkg = object.has("pkg") ? object.getString("pkg") : "";
            icon = object.has("icon") ? object.getString("icon") : "";
            actionUrl = object.has("actionUrl") ? object.getString("actionUrl") : "";
            banner = object.has("banner") ? object.getString("banner") : "";
            size = object.has("size") ? object.getString("size") : "";
            desc = object.has("desc") ? object.getString("desc") : "";
            details = object.has("details") ? object.getString("details") : "";
            images = object.has("images") ? object.getString("images") : "";

            if(object.has("vername")) {
                object.getString("vername");
            }

            versionCode = object.has("vercode") ? object.getInt("vercode") : 0;
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
