/*
 * Holds one title and value pair parsed from JSON.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import org.json.JSONObject;

/**
 * Data bean for festival info item.
 *
 */
public class FestivalInfoItem {
    public String title = "";
    public String value = "";

    /**
     * Returns null for a null object; optString yields an empty string for missing keys, matching
     * the field defaults.
     */
    public static FestivalInfoItem fromJson(JSONObject json) {
        if (json == null) return null;
        FestivalInfoItem bean = new FestivalInfoItem();
        bean.title = json.optString("title");
        bean.value = json.optString("value");
        return bean;
    }
}
