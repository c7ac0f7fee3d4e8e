package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The place of a record: longitude x, latitude y, its name, its address and a map picture.
 */
public class PlaceItem {
    public String x = "";
    public String y = "";
    public String name = "";
    public String address = "";
    public String mapPicPath = "";


    public JSONObject toJson() throws JSONException {
        JSONObject item = new JSONObject();
        item.put("x", x);
        item.put("y", y);
        item.put("name", name);
        item.put("address", address);
        item.put("mapPicPath", mapPicPath);
        return item;
    }

    /** The place of a "place" object; an empty place for null. */
    public static PlaceItem fromJson(JSONObject item) {
        PlaceItem place = new PlaceItem();
        if (item != null) {
            place.x = item.optString("x", "");
            place.y = item.optString("y", "");
            place.name = item.optString("name", "");
            place.address = item.optString("address", "");
            place.mapPicPath = item.optString("mapPicPath", "");
        }
        return place;
    }
}
