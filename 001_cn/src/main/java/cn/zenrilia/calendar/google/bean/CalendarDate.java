/*
 * Date record for an event: lunar fields and week of year are stored as passed, while solar year,
 * month, day, hour and minute are split out of a millisecond time using the device's default
 * calendar and time zone.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.Calendar;

public class CalendarDate extends BaseBean {
    public int day;
    public int hour;
    public boolean hasAlarm;
    public int lunarDay;
    public int lunarMonth;
    public int lunarYear;
    public int minute;
    public int month;
    /**
     * repeatType starts at 1 even with the no-argument constructor, which leaves every other field
     * at zero or false.
     */
    public int repeatType = 1;
    public int solarType;
    public int weekOfYear;
    public int year;

    public CalendarDate() {
    }

    public CalendarDate(int solarType, int lunarYear, int lunarMonth, int lunarDay, int weekOfYear, long timeMillis, int repeatType, boolean hasAlarm) {
        this.solarType = solarType;
        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
        this.weekOfYear = weekOfYear;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeMillis);
        // MONTH starts at 0, hence the plus 1.
        this.year = instance.get(Calendar.YEAR);
        this.month = instance.get(Calendar.MONTH) + 1;
        this.day = instance.get(Calendar.DAY_OF_MONTH);
        this.hour = instance.get(Calendar.HOUR_OF_DAY);
        this.minute = instance.get(Calendar.MINUTE);
        this.repeatType = repeatType;
        this.hasAlarm = hasAlarm;
    }
}
