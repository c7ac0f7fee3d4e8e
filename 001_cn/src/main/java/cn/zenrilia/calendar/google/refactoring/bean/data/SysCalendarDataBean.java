package cn.zenrilia.calendar.google.refactoring.bean.data;

import android.net.Uri;

/**
 * The link of a record to the system calendar: the calendar and account it is written to, the
 * event's uri there and the calendar's colour.
 */
public class SysCalendarDataBean {
    public long calendarId = 0;
    public String calendarAccount = "";
    public Uri mUri;
    public int colorIntValue = 0;
}
