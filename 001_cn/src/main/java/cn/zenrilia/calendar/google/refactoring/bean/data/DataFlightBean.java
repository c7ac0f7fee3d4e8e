package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a flight reminder (sub category 5019): the flight number and the cities it flies from
 * and to.
 */
public class DataFlightBean extends DataBaseBean {
    public String fight = "";
    public FlightPlace from = new FlightPlace();
    public FlightPlace dst = new FlightPlace();

    public static class FlightPlace {
        public String city = "";
    }

    @Override
    protected void putData(JSONObject object) throws JSONException {
        object.put("fight", fight);
        object.put("from", new JSONObject().put("city", from.city));
        object.put("dst", new JSONObject().put("city", dst.city));
    }

    @Override
    protected void readData(JSONObject object) throws JSONException {
        fight = object.optString("fight", "");
        JSONObject fromObject = object.optJSONObject("from");
        from.city = fromObject != null ? fromObject.optString("city", "") : "";
        JSONObject dstObject = object.optJSONObject("dst");
        dst.city = dstObject != null ? dstObject.optString("city", "") : "";
    }
}
