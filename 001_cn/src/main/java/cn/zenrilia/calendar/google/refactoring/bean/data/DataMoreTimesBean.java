package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of a reminder that rings several times a day (sub category 5017): "times" is a comma list
 * of minutes of the day, such as "480,720,1080".
 */
public class DataMoreTimesBean extends DataBaseBean {
    public String times = "";

    @Override
    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("times", times);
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
            times = new JSONObject(jsonStr).optString("times", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
