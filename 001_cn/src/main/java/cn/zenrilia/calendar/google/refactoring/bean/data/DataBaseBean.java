package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of a record that lives in the record's JSON "data" column: json2DataBean reads it from
 * that text, getDataStr writes it back. A part puts its fields into the JSON in putData and reads
 * them in readData.
 */
public abstract class DataBaseBean {

    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            putData(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Empty text leaves the defaults.
     */
    public void json2DataBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            readData(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Parts that override getDataStr and json2DataBean themselves leave these two empty. */
    protected void putData(JSONObject object) throws JSONException {
    }

    protected void readData(JSONObject object) throws JSONException {
    }
}
