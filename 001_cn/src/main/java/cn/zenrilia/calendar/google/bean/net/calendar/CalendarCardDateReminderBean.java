package cn.zenrilia.calendar.google.bean.net.calendar;

/**
 * 另一个提醒
 */
public class CalendarCardDateReminderBean {
}
