/*
 * Holds one alarm row: next-trigger fields that are filled in elsewhere, plus a DataAlarmBean that
 * setTag parses from the JSON tag and getAlarmData serializes back. getRepeatText turns the
 * inherited cycle and cycleWeek values into a label from the cycle_array resource. It also reads
 * alarmBean's skip_holiday flag when that bean exists. parseSnoozeAtTime pulls a snooze time out
 * of the otherData JSON into snoozeAtTime.
 */
package cn.zenrilia.calendar.google.refactoring.bean;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom class for alarm data
 * <p>
 * 闹钟提醒数据
 */
public class EcalendarTableDataAlarmBean extends EcalendarTableDataBean {

    public int nextYear;
    public int nextMonth;
    public int nextDate;
    public int nextHour;
    public int nextMinute;
    public int nextSlot;
    public int jiangeDays = 0;
    public String nextString = "";//下次提醒
    public long nextRemindTimeMillis = 0;
    public boolean isTodayAlarmButPassed = false;
    public boolean isSnoozing = false;
    /**
     * Empty until parseSnoozeAtTime runs; after that call it holds the parsed value or "0".
     */
    public String snoozeAtTime = "";

    /**
     * Created lazily by setTag or getAlarmData; getRepeatText reads skip_holiday from it only when
     * it is non-null.
     */
    public DataAlarmBean alarmBean;

    @Override
    public void setTag(String json) {
        // 把json数据析出来
        if (alarmBean == null) {
            // The bean is reused on later calls, so repeated setTag calls parse into the same
            // instance rather than into a fresh one.
            alarmBean = new DataAlarmBean();
        }
        alarmBean.json2DataBean(json);
    }

    public String getRepeatText() {
        String[] listString = ApplicationManager.appContext.getResources().getStringArray(R.array.cycle_array);
        // If either value is zero the alarm never repeats, and this test runs before the holiday
        // and weekday cases.
        if (cycle == 0 || cycleWeek == 0) {
            return listString[0];//永不重复
        } else {
            // Special judgment: this repetition skips holidays.
            // 特殊判断：该重复方式跳过节假日
            if (alarmBean != null && alarmBean.skip_holiday == 1) {
                // Holiday skipping is checked before the weekday mask, so an alarm with all seven
                // days set but skip_holiday 1 still gets this label.
                return listString[3];//跳过节假日
            }
            // If the number of weeks is completely "1" (that is, all 7 days, 0111 1111)
            // 如果周数完全为“1”（即，全部7天，0111 1111）
            if (cycleWeek == 127) {
                return listString[1];//每天重复
            }
            // If the number of weeks is completely "1" except Sunday and Saturday (that is, 5 days, 0111 1100)
            // 如果周数完全为“1”，周日、周六除外（即 5 天，0111 1100）
            else if (cycleWeek == 124) {
                return listString[2];//每周重复
            } else {
                // Any other mask, such as a few chosen days, is turned into a binary string,
                // padded, and rendered as weekday text by ViewUtils.
                String repeat = ViewUtils.getWeekDaysText(ViewUtils.padBinaryString(Integer.toBinaryString(cycleWeek)));
                // A one-character result gets the get_week_based string put in front of it.
                if (repeat.length() == 1) {
                    repeat = ApplicationManager.appContext.getResources().getString(R.string.get_week_based) + repeat;
                }
                return repeat;
            }
        }
    }

    public void parseSnoozeAtTime() {
        // snoozeAtTime ends as "0" when otherData is empty, lacks the key, or is not valid JSON.
        if (TextUtils.isEmpty(otherData)) {
            snoozeAtTime = "0";
        } else {
            // The default is set before parsing, so a JSONException still leaves "0" in place.
            snoozeAtTime = "0";
            try {
                JSONObject dataJson = new JSONObject(otherData);
                if (dataJson.has("snoozeAtTime")) {
                    snoozeAtTime = dataJson.getString("snoozeAtTime");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public String getAlarmData() {
        if (alarmBean == null) {
            alarmBean = new DataAlarmBean();
        }
        // Creating an empty bean here means a row whose tag was never set still returns an empty
        // bean's string instead of failing.
        return alarmBean.getDataStr();
    }


    @Override
    public String toString() {
        return "EcalendarTableDataAlarmBean{" +
                "nextYear=" + nextYear +
                ", nextMonth=" + nextMonth +
                ", nextDate=" + nextDate +
                ", nextHour=" + nextHour +
                ", nextMinute=" + nextMinute +
                ", jiangeDays=" + jiangeDays +
                ", nextString='" + nextString + '\'' +
                ", nextRemindTimeMills=" + nextRemindTimeMillis +
                ", isTodayAlarmButPassed=" + isTodayAlarmButPassed +
                ", isSoozing=" + isSnoozing +
                ", snoozeAtTime='" + snoozeAtTime + '\'' +
                ", dataAlarmBean=" + alarmBean +
                '}';
    }
}
