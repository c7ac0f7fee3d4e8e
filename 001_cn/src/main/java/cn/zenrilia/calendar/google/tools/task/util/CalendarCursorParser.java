package cn.zenrilia.calendar.google.tools.task.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.SysCalendarDataBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads system-calendar events into AccountInfo and record beans, and writes events and their
 * reminders back to the calendar provider.
 */
public class CalendarCursorParser {

    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,               // 0
            CalendarContract.Events.TITLE,             // 1
            CalendarContract.Events.RRULE,             // 2
            CalendarContract.Events.ALL_DAY,           // 3
            CalendarContract.Events.CALENDAR_ID,       // 4
            CalendarContract.Events.DTSTART,           // 5
            CalendarContract.Events.DTEND,             // 6
            CalendarContract.Events._SYNC_ID,          // 7
            CalendarContract.Events.EVENT_TIMEZONE,    // 8
            CalendarContract.Events.DESCRIPTION,       // 9
            CalendarContract.Events.EVENT_LOCATION,    // 10
            CalendarContract.Events.HAS_ALARM,         // 11
            CalendarContract.Events.ORGANIZER,         // 12
            CalendarContract.Events.OWNER_ACCOUNT,     // 13
            CalendarContract.Events.ACCOUNT_NAME,      // 14
            CalendarContract.Events.HAS_ATTENDEE_DATA, // 15
            CalendarContract.Events.AVAILABILITY,      // 16
            CalendarContract.Events.ACCESS_LEVEL,      // 17
            CalendarContract.Events.STATUS,            // 18
            CalendarContract.Events.DURATION,          // 19
    };

    public static final String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD,
    };

    private final Context context;
    private final AccountInfo model;

    public CalendarCursorParser(Context context, AccountInfo model) {
        this.context = context;
        this.model = model;
    }

    public static long getEventId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Events._ID));
    }

    public static boolean hasReminders(Cursor cursor) {
        int index = cursor.getColumnIndex(CalendarContract.Events.HAS_ALARM);
        return index >= 0 && cursor.getInt(index) != 0;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static long getLong(Cursor cursor, String column, long fallback) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : fallback;
    }

    private static long parseDurationMillis(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return -1;
        }
        long total = 0;
        long num = 0;
        boolean negative = false;
        for (char c : duration.toCharArray()) {
            if (c == '-') {
                negative = true;
            } else if (Character.isDigit(c)) {
                num = num * 10 + (c - '0');
            } else {
                switch (c) {
                    case 'W': total += num * 604800; break;
                    case 'D': total += num * 86400; break;
                    case 'H': total += num * 3600; break;
                    case 'M': total += num * 60; break;
                    case 'S': total += num; break;
                    default: break;
                }
                num = 0;
            }
        }
        return (negative ? -total : total) * 1000;
    }

    /**
     * Copies the current row (columns of EVENT_PROJECTION) into info.
     */
    public static void fill(AccountInfo info, Cursor cursor) {
        if (info == null || cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return;
        }
        info.eventId = getLong(cursor, CalendarContract.Events._ID, -1);
        info.title = getString(cursor, CalendarContract.Events.TITLE);
        info.rrule = getString(cursor, CalendarContract.Events.RRULE);
        info.allDay = getLong(cursor, CalendarContract.Events.ALL_DAY, 0) != 0;
        info.calendarId = getLong(cursor, CalendarContract.Events.CALENDAR_ID, -1);
        info.startMillis = getLong(cursor, CalendarContract.Events.DTSTART, -1);
        info.endMillis = getLong(cursor, CalendarContract.Events.DTEND, -1);
        if (info.endMillis == -1 && info.startMillis != -1) {
            long duration = parseDurationMillis(getString(cursor, CalendarContract.Events.DURATION));
            if (duration >= 0) {
                info.endMillis = info.startMillis + duration;
            }
        }
        info.beginTime = info.startMillis;
        info.endTime = info.endMillis;
        info.syncId = getString(cursor, CalendarContract.Events._SYNC_ID);
        info.timeZone = getString(cursor, CalendarContract.Events.EVENT_TIMEZONE);
        info.description = getString(cursor, CalendarContract.Events.DESCRIPTION);
        info.location = getString(cursor, CalendarContract.Events.EVENT_LOCATION);
        info.hasAlarm = getLong(cursor, CalendarContract.Events.HAS_ALARM, 0) != 0;
        info.organizer = getString(cursor, CalendarContract.Events.ORGANIZER);
        info.ownerAccount = getString(cursor, CalendarContract.Events.OWNER_ACCOUNT);
        info.accountName = getString(cursor, CalendarContract.Events.ACCOUNT_NAME);
        info.email = info.ownerAccount;
        info.hasAttendees = getLong(cursor, CalendarContract.Events.HAS_ATTENDEE_DATA, 0) != 0;
        info.availability = (int) getLong(cursor, CalendarContract.Events.AVAILABILITY, 0);
        info.visibility = (int) getLong(cursor, CalendarContract.Events.ACCESS_LEVEL, 0);
        info.status = (int) getLong(cursor, CalendarContract.Events.STATUS, 0);
    }

    /**
     * Fills record from the event row for the occurrence begin..end and returns the record as
     * JSON, or "" when the cursor holds no row.
     */
    public static String parseEvent(Context context, EcalendarTableDataRecordBean record, Cursor cursor, long begin, long end) {
        if (record == null || cursor == null || !cursor.moveToFirst()) {
            return "";
        }
        AccountInfo info = new AccountInfo();
        fill(info, cursor);
        long start = begin > 0 ? begin : info.startMillis;
        long stop = end > 0 ? end : info.endMillis;

        record.eventId = (int) info.eventId;
        record.serverId = "";
        record.flag = 5;
        record.syncState = 1;
        record.lineType = 3;
        record.subCatId = 1000;
        record.calendarType = 1;
        record.title = info.title == null ? "" : info.title;
        record.note = info.description == null ? "" : info.description;
        record.ringFlag = info.hasAlarm ? 1 : 0;
        record.isPinned = info.allDay;

        Calendar calendar = Calendar.getInstance();
        if (info.allDay) {
            // All-day times are stored at UTC midnight.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        calendar.setTimeInMillis(start);
        record.startYear = calendar.get(Calendar.YEAR);
        record.startMonth = calendar.get(Calendar.MONTH) + 1;
        record.startDay = calendar.get(Calendar.DAY_OF_MONTH);
        record.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        record.startMinute = calendar.get(Calendar.MINUTE);
        record.notifyYear = record.startYear;
        record.notifyMonth = record.startMonth;
        record.notifyDay = record.startDay;
        record.notifyHour = record.startHour;
        record.notifyMinute = record.startMinute;
        record.time = start;

        if (record.recordData == null) {
            record.recordData = new DataRecordBean();
        }
        record.recordData.end_date = stop;
        record.recordData.is_allday = info.allDay ? 1 : 0;
        record.recordData.place.address = info.location == null ? "" : info.location;
        if (record.sysCalendarData == null) {
            record.sysCalendarData = new SysCalendarDataBean();
        }
        record.sysCalendarData.calendarId = info.calendarId;
        record.sysCalendarData.calendarAccount = info.accountName == null ? "" : info.accountName;
        record.cycle = 0;
        record.cycleWeek = 0;
        ReminderUtils.applyRrule(info.rrule, record);
        record.data = record.getRecordData();
        return record.toJson();
    }

    /**
     * The RRULE for the record's repeat: cycle 3 with every day is DAILY, other weekday masks are
     * WEEKLY with BYDAY (Monday 64 .. Sunday 1), cycle 2 MONTHLY and cycle 1 YEARLY. A stop date
     * adds UNTIL. No repeat gives null.
     */
    public static String buildRecurrence(Context context, EcalendarTableDataRecordBean record) {
        String rule;
        if (record.cycle == 3) {
            if (record.cycleWeek == 127 || record.cycleWeek == 0) {
                rule = "FREQ=DAILY";
            } else {
                String[] days = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
                StringBuilder byDay = new StringBuilder();
                for (int i = 0; i < 7; i++) {
                    if ((record.cycleWeek & (64 >> i)) != 0) {
                        if (byDay.length() > 0) {
                            byDay.append(',');
                        }
                        byDay.append(days[i]);
                    }
                }
                rule = "FREQ=WEEKLY;WKST=SU;BYDAY=" + byDay;
            }
        } else if (record.cycle == 2) {
            rule = "FREQ=MONTHLY";
        } else if (record.cycle == 1) {
            rule = "FREQ=YEARLY";
        } else {
            return null;
        }
        if (record.recordData != null && record.recordData.stop_date > 0) {
            Time until = new Time("UTC");
            until.set(record.recordData.stop_date);
            rule = rule + ";UNTIL=" + until.format2445();
        }
        return rule;
    }

    /**
     * Queries one event; the row goes to callback.onEventLoaded with the event's own times.
     */
    public void loadEvent(long eventId, CalendarCallback callback) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, EVENT_PROJECTION, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (callback != null) {
                    callback.onEventLoaded(null, null, 0, 0, false);
                }
                return;
            }
            long begin = cursor.getLong(5);
            long end = cursor.getLong(6);
            if (callback != null) {
                callback.onEventLoaded(cursor, uri, begin, end, true);
            }
        } catch (SecurityException e) {
            if (callback != null) {
                callback.onEventLoaded(null, null, 0, 0, false);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static ArrayList<ContentProviderOperation> reminderOperations(long eventId, ArrayList<AccountInfo.ReminderItem> reminders) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newDelete(CalendarContract.Reminders.CONTENT_URI)
                .withSelection(CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)})
                .build());
        if (reminders != null) {
            for (AccountInfo.ReminderItem item : reminders) {
                ops.add(ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI)
                        .withValue(CalendarContract.Reminders.EVENT_ID, eventId)
                        .withValue(CalendarContract.Reminders.MINUTES, item.getMinutes())
                        .withValue(CalendarContract.Reminders.METHOD, item.getMethod())
                        .build());
            }
        }
        ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId))
                .withValue(CalendarContract.Events.HAS_ALARM, reminders != null && reminders.size() > 0 ? 1 : 0)
                .build());
        return ops;
    }

    /**
     * Replaces the event's reminders with the list (an empty list removes them all).
     */
    public void saveReminders(long eventId, ArrayList<AccountInfo.ReminderItem> reminders, CalendarCallback callback) {
        ContentProviderResult[] results = null;
        try {
            results = context.getContentResolver().applyBatch(CalendarContract.AUTHORITY, reminderOperations(eventId, reminders));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onBatchComplete(0, null, results);
        }
    }

    private static ContentValues eventValues(AccountInfo event) {
        ContentValues values = new ContentValues();
        String timeZone = event.timeZone;
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = event.allDay ? "UTC" : TimeZone.getDefault().getID();
        }
        values.put(CalendarContract.Events.CALENDAR_ID, event.calendarId);
        values.put(CalendarContract.Events.TITLE, event.title);
        values.put(CalendarContract.Events.DESCRIPTION, event.description);
        values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        values.put(CalendarContract.Events.ALL_DAY, event.allDay ? 1 : 0);
        values.put(CalendarContract.Events.DTSTART, event.beginTime);
        values.put(CalendarContract.Events.HAS_ALARM, event.hasAlarm ? 1 : 0);
        values.put(CalendarContract.Events.AVAILABILITY, event.availability);
        values.put(CalendarContract.Events.ACCESS_LEVEL, event.visibility);
        values.put(CalendarContract.Events.STATUS, event.status);
        if (TextUtils.isEmpty(event.rrule)) {
            values.put(CalendarContract.Events.RRULE, (String) null);
            values.put(CalendarContract.Events.DURATION, (String) null);
            values.put(CalendarContract.Events.DTEND, event.endTime);
        } else {
            // A repeating event keeps its length as a duration instead of an end time.
            long seconds = Math.max(0, (event.endTime - event.beginTime) / 1000);
            values.put(CalendarContract.Events.RRULE, event.rrule);
            values.put(CalendarContract.Events.DURATION, event.allDay ? "P" + Math.max(1, seconds / 86400) + "D" : "P" + seconds + "S");
            values.put(CalendarContract.Events.DTEND, (Long) null);
        }
        return values;
    }

    /**
     * Writes event to the calendar: a new row when it has no event id, else an update of that
     * row, then its reminders. original is the event as loaded (null for a new one); modifyWhich
     * is kept for callers that edit one occurrence, and every change here applies to the whole
     * event. Returns false when the event has no calendar or the provider refuses.
     */
    public boolean syncAccounts(AccountInfo event, AccountInfo original, int modifyWhich) {
        if (event == null || event.calendarId == -1) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            long eventId = event.eventId;
            if (eventId == -1 && original != null) {
                eventId = original.eventId;
            }
            ContentValues values = eventValues(event);
            if (eventId == -1) {
                Uri inserted = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
                if (inserted == null) {
                    return false;
                }
                eventId = ContentUris.parseId(inserted);
                event.eventId = eventId;
            } else {
                resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), values, null, null);
            }
            resolver.applyBatch(CalendarContract.AUTHORITY, reminderOperations(eventId, event.hasAlarm ? event.reminders : null));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
