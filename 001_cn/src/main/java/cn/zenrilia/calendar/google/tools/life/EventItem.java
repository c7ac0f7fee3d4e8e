/*
 * Holds one event read from a JSON object, with each value copied into a public mutable field.
 */
package cn.zenrilia.calendar.google.tools.life;

import org.json.JSONObject;

public class EventItem {

    /**
     * Missing keys fall back to empty strings or zero. The address comes from the "addr" key, and
     * the two post fields come from "postid" and "picurl" through the no-default optString form.
     */
    public EventItem(JSONObject json) {
        this.uuid = json.optString("uuid", "");
        this.title = json.optString("title", "");
        this.startTime = json.optLong("startTime", 0L);
        this.endTime = json.optLong("endTime", 0L);
        this.address = json.optString("addr", "");
        this.advance = json.optInt("advance", 0);
        this.cycle = json.optInt("cycle", 0);
        this.cycleWeek = json.optInt("cycleWeek", 0);
        this.url = json.optString("url", "");
        this.postId = json.optString("postid");
        this.picUrl = json.optString("picurl");
    }

    public String address;

    public int advance;

    public int cycle;

    public int cycleWeek;

    public long endTime;

    public String postId;

    public String picUrl;

    public long startTime;

    public String title;

    public String url;

    public String uuid;
}
