package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * A date and time as a record's JSON holds it; month counts from 1.
 */
public class DateItem {
    public int year = 0;
    public int month = 0;
    public int date = 0;
    public int hour = 0;
    public int minute = 0;
}
