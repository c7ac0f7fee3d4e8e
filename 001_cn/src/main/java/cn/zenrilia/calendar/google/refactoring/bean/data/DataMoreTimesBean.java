package cn.zenrilia.calendar.google.refactoring.bean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a reminder that rings several times a day (sub category 5017): "times" is a comma list
 * of minutes of the day, such as "480,720,1080".
 */
public class DataMoreTimesBean extends DataBaseBean {
    public String times = "";

    @Override
    protected void putData(JSONObject object) throws JSONException {
        object.put("times", times);
    }

    @Override
    protected void readData(JSONObject object) {
        times = object.optString("times", "");
    }
}
