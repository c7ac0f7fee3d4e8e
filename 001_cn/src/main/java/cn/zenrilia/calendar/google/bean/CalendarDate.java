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
     * 1 unless the full constructor sets it.
     */
    public int repeatType = 1;
    public int solarType;
    public int weekOfYear;
    public int year;

    public CalendarDate() {
    }

    /**
     * The date and time fields come from timeMillis in the default time zone.
     */
    public CalendarDate(int solarType, int lunarYear, int lunarMonth, int lunarDay, int weekOfYear, long timeMillis, int repeatType, boolean hasAlarm) {
        this.solarType = solarType;
        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
        this.weekOfYear = weekOfYear;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(timeMillis);
        // Fields 1, 2, 5, 11 and 12 are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE. MONTH
        // starts at 0, hence the plus 1.
        this.year = instance.get(1);
        this.month = instance.get(2) + 1;
        this.day = instance.get(5);
        this.hour = instance.get(11);
        this.minute = instance.get(12);
        this.repeatType = repeatType;
        this.hasAlarm = hasAlarm;
    }
}
