package cn.zenrilia.calendar.google.refactoring.gson.bean;

import org.json.JSONObject;

/**
 * A festival from the festival data: name (n), description, date (y, m, d) in the solar (gl 1)
 * or lunar calendar, repetition (cyc 2 for once), popup flag, reminder time ("H:mm") with a
 * random spread of delta seconds, detail text and link (u, t).
 */
public class FestivalBean {
    public String n = "";
    public String desc = "";
    public int cal;
    public int pop;
    public int gl;
    public int y;
    public int m;
    public int d;
    public String fire = "10:00";
    public int delta;
    public int cyc;
    public String details = "";
    public String u = "";
    public String t = "";

    /** Null for a missing object or one without a name. */
    public static FestivalBean convert2DataBean(JSONObject object) {
        if (object == null || object.optString("n", "").length() == 0) {
            return null;
        }
        FestivalBean bean = new FestivalBean();
        bean.n = object.optString("n", "");
        bean.desc = object.optString("desc", "");
        bean.cal = object.optInt("cal", 0);
        bean.pop = object.optInt("pop", 0);
        bean.gl = object.optInt("gl", 1);
        bean.y = object.optInt("y", 0);
        bean.m = object.optInt("m", 0);
        bean.d = object.optInt("d", 0);
        bean.fire = object.optString("fire", "10:00");
        bean.delta = object.optInt("delta", 0);
        bean.cyc = object.optInt("cyc", 0);
        bean.details = object.optString("details", "");
        bean.u = object.optString("u", "");
        bean.t = object.optString("t", "");
        return bean;
    }
}
