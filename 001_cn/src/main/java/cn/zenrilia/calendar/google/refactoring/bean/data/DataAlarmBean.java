package cn.zenrilia.calendar.google.refactoring.bean.data;

import cn.zenrilia.calendar.google.tools.alarm.PollAlarmBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data of an alarm: its rounds when it polls (is_polling 1), the snooze interval in seconds,
 * whether it skips statutory (skip_holiday) or custom (custom_skip_holidays) holidays, and its
 * cover picture.
 */
public class DataAlarmBean extends DataBaseBean {
    public ArrayList<PollAlarmBean> pollAlarmBeans = new ArrayList<>();
    public int interval = 0;
    public int is_polling = 0;
    public int skip_holiday = 0;
    public int custom_skip_holidays = 0;
    public String cover = "";

    @Override
    protected void putData(JSONObject object) throws JSONException {
        JSONArray array = new JSONArray();
        if (pollAlarmBeans != null) {
            for (PollAlarmBean poll : pollAlarmBeans) {
                array.put(poll.toJson());
            }
        }
        object.put("pollAlarmBeans", array);
        object.put("interval", interval);
        object.put("is_polling", is_polling);
        object.put("skip_holiday", skip_holiday);
        object.put("custom_skip_holidays", custom_skip_holidays);
        object.put("cover", cover);
    }

    @Override
    protected void readData(JSONObject object) throws JSONException {
        pollAlarmBeans = new ArrayList<>();
        JSONArray array = object.optJSONArray("pollAlarmBeans");
        int length = array != null ? array.length() : 0;
        for (int i = 0; i < length; i++) {
            PollAlarmBean poll = new PollAlarmBean();
            poll.json2DataBean(array.getJSONObject(i).toString());
            pollAlarmBeans.add(poll);
        }
        interval = object.optInt("interval", 0);
        is_polling = object.optInt("is_polling", 0);
        skip_holiday = object.optInt("skip_holiday", 0);
        custom_skip_holidays = object.optInt("custom_skip_holidays", 0);
        cover = object.optString("cover", "");
    }
}
