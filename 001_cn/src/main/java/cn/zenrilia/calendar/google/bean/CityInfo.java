/*
 * City record with location, search and weather fields; parse fills name, cityId, province and
 * country from a JSON object and leaves every other field as it was.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONObject;

public class CityInfo extends ValueBean {
    public String cityId = "";
    public String country = "";
    public String firstLetter = "";
    public boolean isHot;
    public boolean selected = false;
    public int rank;
    /** Drawable of the city's current weather; rank stays its place in the saved order. */
    public int iconRes;
    public String lookupKey = "";
    public long lastUpdate;
    public String name = "";
    public String pinyin;
    public String poi = "";
    public String province = "";
    public String searchKey = "";
    public String shortName = "";
    public String timeZone = "";
    /**
     * weatherType starts at -1 until something assigns it.
     */
    public int weatherType = -1;
    public String zoneCode = "";

    /**
     * Missing keys become empty strings instead of throwing, and returning this allows new
     * CityInfo().parse(json) in one expression.
     */
    public CityInfo parse(JSONObject response) {
        this.name = response.optString("name");
        this.cityId = response.optString("cityid");
        this.province = response.optString("prov");
        this.country = response.optString("country");
        return this;
    }
}
