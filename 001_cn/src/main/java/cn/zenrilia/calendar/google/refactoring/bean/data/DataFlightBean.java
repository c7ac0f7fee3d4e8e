package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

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
    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("fight", fight);
            object.put("from", new JSONObject().put("city", from.city));
            object.put("dst", new JSONObject().put("city", dst.city));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void json2DataBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            fight = object.optString("fight", "");
            JSONObject fromObject = object.optJSONObject("from");
            from.city = fromObject != null ? fromObject.optString("city", "") : "";
            JSONObject dstObject = object.optJSONObject("dst");
            dst.city = dstObject != null ? dstObject.optString("city", "") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
