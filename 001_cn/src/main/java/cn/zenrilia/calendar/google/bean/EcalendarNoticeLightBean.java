/*
 * Holds public fields for a lighter table-data row and has no logic. title2 and content start as
 * "", the flags start false and daysUntilNext starts at 0. The other ints, the next, start, end,
 * solar and selected date and time parts, start at 0 until a caller sets them.
 */
package cn.zenrilia.calendar.google.bean;

public class EcalendarNoticeLightBean extends EcalendarTableDataBean {
    public String title2 = "";
    public int nextDay;
    public int startHour2;
    public int startMinute2;
    public int endHour;
    public int endMinute;
    public int repeatType;
    public int nextMonth;
    public int nextYear;
    public int daysUntilNext = 0;
    public String content = "";
    public boolean read = false;
    public boolean pinned = false;
    public boolean deleted = false;
    public int subCatIcon;
    public int solarYear;
    public int solarMonth;
    public int solarDay;
    public boolean sameYearAsPrevious = false;
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public boolean isExpired = false;
    public boolean isOneOff = false;
    public int endYear;
    public int endMonth;
    public int endDay;
}
