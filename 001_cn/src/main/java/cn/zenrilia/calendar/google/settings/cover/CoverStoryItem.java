/*
 * Holds one cover story entry built from a JSON object. CoverStoryList calls fromJson for each
 * element of its data array, and CoverStoryLoader passes an item's title and cover to the share
 * dialog.
 */
package cn.zenrilia.calendar.google.settings.cover;

import org.json.JSONObject;

public class CoverStoryItem {
    public String title = "";
    public String cover = "";
    public String timeText = "";
    public long id;
    public long displayTime;
    public String actionType = "";
    public String actionUrl = "";
    public String contentModel = "";

    /**
     * Returns null for a null object. Otherwise an absent key leaves its string empty and its
     * number 0, so a missing key never leaves a field null.
     */
    public static CoverStoryItem fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CoverStoryItem coverStoryItem = new CoverStoryItem();
        coverStoryItem.id = jsonObject.optLong("id");
        coverStoryItem.cover = jsonObject.optString("cover");
        coverStoryItem.title = jsonObject.optString("title");
        coverStoryItem.timeText = jsonObject.optString("time_txt");
        coverStoryItem.displayTime = jsonObject.optLong("display_time");
        coverStoryItem.actionType = jsonObject.optString("action_type");
        coverStoryItem.actionUrl = jsonObject.optString("action_url");
        coverStoryItem.contentModel = jsonObject.optString("content_model");
        return coverStoryItem;
    }
}
