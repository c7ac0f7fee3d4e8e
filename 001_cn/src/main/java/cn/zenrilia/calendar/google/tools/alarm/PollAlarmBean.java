/*
 * Holds one poll entry, a type and a time that default to 0 and 450, and converts it to and from
 * JSON with the keys poll_type and poll_time.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.refactoring.bean.data.DataBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PollAlarmBean extends DataBaseBean {
    public int pollType = 0;
    public int pollTime = 450;

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("poll_type",pollType);
            object.put("poll_time",pollTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getDataStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("poll_type",pollType);
            object.put("poll_time",pollTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void json2DataBean(String jsonStr) {
        if(TextUtils.isEmpty(jsonStr)){
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            pollType = object.optInt("poll_type");
            pollTime = object.optInt("poll_time");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
