package cn.zenrilia.calendar.google.refactoring.gson.bean;

import org.json.JSONObject;

/**
 * One day of a region's holiday table: the date as yyyyMMdd and its status (a day off or a
 * make-up working day).
 */
public class HolidayBean {
    public int date;
    public int status;

    public static HolidayBean convert2DataBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        HolidayBean bean = new HolidayBean();
        bean.date = object.optInt("date", 0);
        bean.status = object.optInt("status", 0);
        return bean;
    }
}
