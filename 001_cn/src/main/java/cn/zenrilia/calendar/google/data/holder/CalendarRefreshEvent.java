package cn.zenrilia.calendar.google.data.holder;

/**
 * Asks the calendar page to reload its month data. No members besides the constructor.
 */
public class CalendarRefreshEvent {
    public CalendarRefreshEvent() {}
}
