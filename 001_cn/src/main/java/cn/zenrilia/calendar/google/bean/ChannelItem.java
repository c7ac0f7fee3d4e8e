/*
 * Holds one channel entry and fills it from a JSON object with optInt and optString.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONObject;

public class ChannelItem {

    /**
     * 频道id
     */
    public int id = -1;
    public String name = "";
    public int dragState = 0;
    public String url = "";

    public void parseFromJson(JSONObject jsonObject){
        try {
            // optInt yields 0 for a missing key, so the -1 default does not survive a parse.
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            jsonObject.optString("icon");
            url = jsonObject.optString("url");
            dragState = jsonObject.optInt("drag_state");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
