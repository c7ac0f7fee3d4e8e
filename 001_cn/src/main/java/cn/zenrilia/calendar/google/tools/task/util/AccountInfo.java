package cn.zenrilia.calendar.google.tools.task.util;

import android.content.Context;

import java.util.ArrayList;

/**
 * One system-calendar event as the editor and the loaders hold it: its calendar and account,
 * times, recurrence rule and reminders. clear() puts every field back to its start value.
 */
public class AccountInfo {

    /**
     * One reminder row: minutes before the event and the reminder method (1 is an alert).
     */
    public static class ReminderItem implements Comparable<ReminderItem> {
        private final int minutes;
        private final int method;

        private ReminderItem(int minutes, int method) {
            this.minutes = minutes;
            this.method = method;
        }

        public static ReminderItem of(int minutes, int method) {
            return new ReminderItem(minutes, method);
        }

        public static ReminderItem create(int minutes, int method) {
            return of(minutes, method);
        }

        public int getMinutes() {
            return minutes;
        }

        public int getMethod() {
            return method;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ReminderItem)) {
                return false;
            }
            ReminderItem other = (ReminderItem) o;
            return other.minutes == minutes && other.method == method;
        }

        @Override
        public int hashCode() {
            return minutes * 10 + method;
        }

        @Override
        public int compareTo(ReminderItem other) {
            if (other.minutes != minutes) {
                return other.minutes - minutes;
            }
            return method - other.method;
        }
    }

    public String calendarUri = null;
    public long eventId = -1;
    public long calendarId = -1;
    public String accountName = null;
    public String ownerAccount = null;
    public String email = null;
    public String syncId = null;
    public long localId = -1;
    public String title = null;
    public String location = null;
    public String description = null;
    public String rrule = null;
    public String organizer = null;
    public String timeZone = null;
    public long startMillis = -1;
    public long endMillis = -1;
    public long beginTime = -1;
    public long endTime = -1;
    public long originalBegin = -1;
    public long originalEnd = -1;
    public boolean allDay = false;
    public boolean hasAlarm = false;
    public boolean hasAttendees = false;
    public boolean visible = true;
    public int status = 0;
    public int visibility = 0;
    public int availability = 0;
    public int importance = 0;
    public ArrayList<ReminderItem> reminders = new ArrayList<ReminderItem>();

    public AccountInfo() {
    }

    public AccountInfo(Context context) {
        this();
    }

    public void clear() {
        calendarUri = null;
        eventId = -1;
        calendarId = -1;
        accountName = null;
        ownerAccount = null;
        email = null;
        syncId = null;
        localId = -1;
        title = null;
        location = null;
        description = null;
        rrule = null;
        organizer = null;
        timeZone = null;
        startMillis = -1;
        endMillis = -1;
        beginTime = -1;
        endTime = -1;
        originalBegin = -1;
        originalEnd = -1;
        allDay = false;
        hasAlarm = false;
        hasAttendees = false;
        visible = true;
        status = 0;
        visibility = 0;
        availability = 0;
        importance = 0;
        reminders = new ArrayList<ReminderItem>();
    }
}
