/*
 * Holds name, avatar and horoscope for two people, a and b, read from a JSON object by parse.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONObject;

public class LoveMatch {
    public String aAvatar = "";
    public String aHoroscope = "";
    public String aName = "";
    public String bAvatar = "";
    public String bHoroscope = "";
    public String bName = "";

    /**
     * Missing keys become empty strings; a null json throws on the first read inside the try, is
     * printed, and leaves every field as it was.
     */
    public void parse(JSONObject json) {
        try {
            this.aHoroscope = json.optString("aHoroscope");
            json.optString("aSex");
            this.aName = json.optString("aName");
            this.aAvatar = json.optString("aAvatar");
            this.bHoroscope = json.optString("bHoroscope");
            json.optString("bSex");
            this.bName = json.optString("bName");
            this.bAvatar = json.optString("bAvatar");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
