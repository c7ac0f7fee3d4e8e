/*
 * Holds a water or medicine reminder row whose reminder times come from a JSON field.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喝水喝药
 *
 */
public class EcalendarTableWaterDrugBean extends EcalendarTableDataBean {
    /**
     * Filled only by parseTimes, which replaces the whole contents on each successful read of the
     * times key.
     */
    public LinkedList<Integer> times = new LinkedList<>();//提醒时间点

    /**
     * Presets lineType 5, cycle 6 and calendarType 1 on the inherited fields.
     */
    public EcalendarTableWaterDrugBean() {
        lineType = 5;
        cycle = 6;
        calendarType = 1;
    }

    /**
     * Expects an object whose "times" value is a comma-separated string. It clears the list, then
     * trims each piece and skips empty ones, so '{"times":"480, 1200,"}' gives [480, 1200]. A
     * missing times key is caught as a JSONException after the list is already cleared. A
     * non-numeric piece throws NumberFormatException to the caller, leaving the earlier numbers
     * already added.
     */
    public void parseTimes(String time) {
        try {
            JSONObject obj = new JSONObject(time);
            times.clear();
            String temps[] = obj.getString("times").split(",");
            for (String t : temps) {
                t = t.trim();
                if (!t.isEmpty()) {
                    times.add(Integer.parseInt(t));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
