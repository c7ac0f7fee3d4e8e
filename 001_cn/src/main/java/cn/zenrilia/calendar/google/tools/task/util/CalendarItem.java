package cn.zenrilia.calendar.google.tools.task.util;

/**
 * One writable system calendar in the editor's calendar list.
 */
public class CalendarItem {
    public long id;
    public String accountName = "";
}
