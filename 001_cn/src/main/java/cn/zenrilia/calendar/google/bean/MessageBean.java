package cn.zenrilia.calendar.google.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row of the message table: id, server message id, tag, creation time and status come from the
 * columns; the message body (type, source, content, time texts, session) is kept as JSON in the
 * data column (toJson / fromJson).
 */
public class MessageBean {
    public int id;
    public long msgId;
    public int msgTag;
    public long createTime;
    public int status;
    public int msgType;
    public long sourceId;
    public String content = "";
    public String createTimeText = "";
    public String dateline = "";
    public String sessionId = "";

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("msgType", msgType);
            object.put("sourceId", sourceId);
            object.put("content", content);
            object.put("createTimeText", createTimeText);
            object.put("dateline", dateline);
            object.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /** Reads the body written by toJson; other or missing text leaves the defaults. */
    public void fromJson(String json) {
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            msgType = object.optInt("msgType", msgType);
            sourceId = object.optLong("sourceId", sourceId);
            content = object.optString("content", content);
            createTimeText = object.optString("createTimeText", createTimeText);
            dateline = object.optString("dateline", dateline);
            sessionId = object.optString("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
