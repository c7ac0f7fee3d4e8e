/*
 * Carries a banner's id, image and anchor flag, filled from a JSON object.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONObject;

public class BannerBean {
    public int id;
    public String banner = "";
    public int isAnchor = 0;

    public BannerBean() {
    }

    /**
     * Only id, banner and is_anchor are stored; the opt reads fall back to 0, an empty string and
     * 0 when a key is missing, and a null object leaves the bean unchanged.
     */
    public void fromJson(JSONObject object) {
        if(object == null) {
            return;
        }

        try {
            object.optString("title");
            id = object.optInt("id");
            object.optString("actionUrl");
            banner = object.optString("banner");
            object.optString("key");
            object.optBoolean("isShowAlways");
            object.optString("startTime", "");
            object.optString("stopTime", "");
            object.optInt("requireUserid", 0);
            isAnchor = object.optInt("is_anchor", 0);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
