package cn.zenrilia.calendar.google.common.callback;

import org.json.JSONObject;

public class BaseResponse {
    public int status;
    public String desc;

    /** Reads the status and desc that every answer of the app's servers carries. */
    public void json2Bean(JSONObject jsonObject) {
        status = jsonObject.optInt("status");
        desc = jsonObject.optString("desc");
    }
}
