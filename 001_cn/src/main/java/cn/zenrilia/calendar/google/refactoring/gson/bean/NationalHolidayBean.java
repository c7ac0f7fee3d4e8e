package cn.zenrilia.calendar.google.refactoring.gson.bean;

import org.json.JSONObject;

/**
 * A statutory holiday: its first day as "yyyyMMdd", name, days-off and make-up-day texts and
 * length. y, m, d, dateStr, weekStr and ifInSameYear are filled in for display.
 */
public class NationalHolidayBean {
    public String date = "";
    public String name = "";
    public String fangjiaStr = "";
    public String tiaoxiuStr = "";
    public int totalDays;
    public int y;
    public int m;
    public int d;
    public String dateStr = "";
    public String weekStr = "";
    public boolean ifInSameYear;

    public static NationalHolidayBean convert2DataBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        NationalHolidayBean bean = new NationalHolidayBean();
        bean.date = object.optString("date", "");
        bean.name = object.optString("name", "");
        bean.fangjiaStr = object.optString("fangjia", "");
        bean.tiaoxiuStr = object.optString("tiaoxiu", "");
        bean.totalDays = object.optInt("days", 0);
        return bean;
    }
}
