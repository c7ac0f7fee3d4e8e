package cn.zenrilia.calendar.google.refactoring.gson.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The holiday data as the holiday endpoint (or the bundled holidays.json) sends it: the version
 * number (update), the holiday tables and statutory holidays of each region (cn, hk, tw, ma),
 * festival and solar-term data kept as JSON text, blocked words, the region list (crosser), ad
 * display settings (dsp_setting) and two intervals.
 */
public class HolidayInfoBean {
    public long update;
    public String crosser = "";
    public String dsp_setting = "";
    public String festivals = "";
    public String solar_terms = "";
    public ArrayList<String> forbidden = new ArrayList<>();
    public int waken_int;
    public long chargeint;
    public Regions<HolidayBean> holidays = new Regions<>();
    public Regions<NationalHolidayBean> nationalHolidaysBean = new Regions<>();

    /** One list per region. */
    public static class Regions<T> {
        public ArrayList<T> cn = new ArrayList<>();
        public ArrayList<T> hk = new ArrayList<>();
        public ArrayList<T> tw = new ArrayList<>();
        public ArrayList<T> ma = new ArrayList<>();
    }

    /** Parses the JSON text; null when it is not a JSON object. */
    public static HolidayInfoBean convert2DataBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            HolidayInfoBean bean = new HolidayInfoBean();
            bean.update = object.optLong("update", 0);
            bean.crosser = object.optString("crosser", "");
            bean.dsp_setting = object.optString("dsp_setting", "");
            bean.festivals = textOf(object.opt("festivals"));
            bean.solar_terms = textOf(object.opt("solar_terms"));
            bean.waken_int = object.optInt("waken_int", 0);
            bean.chargeint = object.optLong("chargeint", 0);
            JSONArray forbidden = object.optJSONArray("forbidden");
            for (int i = 0; forbidden != null && i < forbidden.length(); i++) {
                bean.forbidden.add(forbidden.optString(i));
            }
            JSONObject holidays = object.optJSONObject("holidays");
            if (holidays != null) {
                readHolidays(holidays.optJSONArray("cn"), bean.holidays.cn);
                readHolidays(holidays.optJSONArray("hk"), bean.holidays.hk);
                readHolidays(holidays.optJSONArray("tw"), bean.holidays.tw);
                readHolidays(holidays.optJSONArray("ma"), bean.holidays.ma);
            }
            JSONObject national = object.optJSONObject("national_holidays");
            if (national != null) {
                readNational(national.optJSONArray("cn"), bean.nationalHolidaysBean.cn);
                readNational(national.optJSONArray("hk"), bean.nationalHolidaysBean.hk);
                readNational(national.optJSONArray("tw"), bean.nationalHolidaysBean.tw);
                readNational(national.optJSONArray("ma"), bean.nationalHolidaysBean.ma);
            }
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    private static String textOf(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    private static void readHolidays(JSONArray array, ArrayList<HolidayBean> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            HolidayBean holiday = HolidayBean.convert2DataBean(array.optJSONObject(i));
            if (holiday != null) {
                out.add(holiday);
            }
        }
    }

    private static void readNational(JSONArray array, ArrayList<NationalHolidayBean> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            NationalHolidayBean holiday = NationalHolidayBean.convert2DataBean(array.optJSONObject(i));
            if (holiday != null) {
                out.add(holiday);
            }
        }
    }
}
