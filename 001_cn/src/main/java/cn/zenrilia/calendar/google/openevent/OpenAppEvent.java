/*
 * Holds an event name and URL copied from a JSON object; a null object leaves both fields as they
 * are.
 */
package cn.zenrilia.calendar.google.openevent;

import org.json.JSONObject;

public class OpenAppEvent {
    public String event = "";
    public String url = "";

    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) return;

        event = jsonObject.optString("event");
        url = jsonObject.optString("url");
    }
}
