/*
 * Thin wrappers that send click, view and share events to AdEventLogger with fixed module and
 * event codes, position 0 unless given, and an optional JSON extra.
 */
package cn.zenrilia.calendar.google.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计接口的工具类型
 */
public class StatsHelper {

    /**
     * The logger takes the event before the module.
     */
    public static void recordClick(int module, int event) {
        AdEventLogger.logEventDetailed("click", event, module, 0, "", "");
    }

    public static void recordDismiss() {
        recordView(10, -105, "");
    }

    public static void recordPromptClick() {
        recordClick(10, -202);
    }

    /**
     * Sends four separate view events for the same ID under module 10, with codes -103, -104, -202
     * and -203.
     */
    public static void recordSourceEvents(String ID) {
        recordView(10, -103, ID);
        recordView(10, -104, ID);
        recordView(10, -202, ID);
        recordView(10, -203, ID);
    }

    public static void recordViewEvent(int module, int event, int position, String ID) {
        // The ID is wrapped as a one-key JSON string in the last argument; clicks pass an empty
        // string there instead.
        AdEventLogger.logEventDetailed("view", event, module, position, "", AdEventLogger.toJsonString("ID", ID));
    }

    public static void recordShareTarget(String target) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failed put is only printed, and the event is still sent with whatever the object
            // holds, normally the text {"share_to":target}.
            jsonObject.put("share_to", target);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AdEventLogger.logEventDetailed("share", -2L, 10, 0, "", "" + jsonObject);
    }

    public static void recordView(int module, int event, String ID) {
        recordViewEvent(module, event, 0, ID);
    }
}
