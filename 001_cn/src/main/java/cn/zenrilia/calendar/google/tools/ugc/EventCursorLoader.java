/*
 * Loads one event row by id from CalendarDatabase into an alarm, festival or record bean, reading
 * every column by fixed position, so the column order of getEventById's query is part of the
 * contract. Each loader returns null when the cursor is null or empty, and closes any non-null
 * cursor before returning. The alarm and festival loaders apply small value adjustments after
 * reading. fillTaskFromRecord takes an already loaded record bean and overwrites an AccountInfo
 * task with times, recurrence, description and a single reminder derived from it.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.SysCalendarDataBean;
import cn.zenrilia.calendar.google.tools.task.util.AccountInfo;
import cn.zenrilia.calendar.google.tools.task.util.CalendarCursorParser;

import java.util.ArrayList;
import java.util.Calendar;

public class EventCursorLoader {

    /**
     * Columns 0 to 30 are read by index, so adding or reordering columns in the query shifts every
     * field after the change.
     */
    public static EcalendarTableDataAlarmBean loadAlarmBean(Context context, int id) {
        Cursor cursor = CalendarDatabase.getInstance(context).getEventById(id);
        EcalendarTableDataAlarmBean bean = null;
        if (cursor != null && cursor.moveToFirst()) {
            bean = new EcalendarTableDataAlarmBean();
            bean.eventId = cursor.getInt(0);
            bean.serverId = cursor.getString(1);
            bean.flag = cursor.getInt(2);
            bean.syncState = cursor.getInt(3);
            bean.txId = cursor.getLong(4);
            bean.lineType = cursor.getInt(5);
            bean.title = cursor.getString(6);
            bean.note = cursor.getString(7);
            bean.categoryId = cursor.getInt(8);
            bean.ringFlag = cursor.getInt(9);
            bean.ringName = cursor.getString(10);
            bean.calendarType = cursor.getInt(11);
            bean.startYear = cursor.getInt(12);
            bean.startMonth = cursor.getInt(13);
            bean.startDay = cursor.getInt(14);
            bean.startHour = cursor.getInt(15);
            bean.startMinute = cursor.getInt(16);
            bean.notifyYear = cursor.getInt(17);
            bean.notifyMonth = cursor.getInt(18);
            bean.notifyDay = cursor.getInt(19);
            bean.notifyHour = cursor.getInt(20);
            bean.notifyMinute = cursor.getInt(21);

            bean.advanceTime = cursor.getLong(22);
            bean.cycle = cursor.getInt(23);
            bean.cycleWeek = cursor.getInt(24);
            // A zero cycleWeek forces cycle to 0, so a row with cycle 2 and cycleWeek 0 loads with
            // cycle 0.
            if (bean.cycleWeek == 0) {
                bean.cycle = 0;
            }
            bean.data = cursor.getString(25);
            bean.otherData = cursor.getString(26);
            bean.time = cursor.getLong(27);
            bean.subCatId = cursor.getInt(28);
            bean.formatVersion = cursor.getInt(29);
            bean.createTime = cursor.getLong(30);
            // Runs after data is assigned so setTag receives the column-25 string just read.
            bean.setTag(bean.data);

        }
        // Closed whether or not a row was found; for an empty result the bean stays null.
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    public static EcalendarTableDataFestivalBean loadFestivalBean(Context context, int id) {
        Cursor cursor = CalendarDatabase.getInstance(context).getEventById(id);
        EcalendarTableDataFestivalBean bean = null;
        if (cursor != null && cursor.moveToFirst()) {
            bean = new EcalendarTableDataFestivalBean();
            bean.eventId = cursor.getInt(0);
            bean.serverId = cursor.getString(1);
            bean.flag = cursor.getInt(2);
            bean.syncState = cursor.getInt(3);
            bean.txId = cursor.getLong(4);
            bean.lineType = cursor.getInt(5);
            // The non-greedy pattern removes each bracketed tag separately, so "<b>Spring</b> Day"
            // becomes "Spring Day" rather than losing everything between the first and last
            // bracket.
            bean.title = cursor.getString(6).replaceAll("<.*?>", "");
            bean.note = cursor.getString(7);
            bean.categoryId = cursor.getInt(8);
            bean.ringFlag = cursor.getInt(9);
            bean.ringName = cursor.getString(10);
            bean.calendarType = cursor.getInt(11);
            bean.startYear = cursor.getInt(12);
            bean.startMonth = cursor.getInt(13);
            bean.startDay = cursor.getInt(14);
            bean.startHour = cursor.getInt(15);
            bean.startMinute = cursor.getInt(16);
            bean.notifyYear = cursor.getInt(17);
            bean.notifyMonth = cursor.getInt(18);
            bean.notifyDay = cursor.getInt(19);
            bean.notifyHour = cursor.getInt(20);
            bean.notifyMinute = cursor.getInt(21);
            bean.advanceTime = cursor.getLong(22);
            bean.cycle = cursor.getInt(23);
            bean.cycleWeek = cursor.getInt(24);
            bean.data = cursor.getString(25);
            bean.otherData = cursor.getString(26);
            bean.time = cursor.getLong(27);
            bean.subCatId = cursor.getInt(28);
            bean.formatVersion = cursor.getInt(29);
            bean.createTime = cursor.getLong(30);

            // Only for calendarType 0, a startDay above 30 is clamped, so 31 is stored as 30;
            // other calendar types keep the stored day.
            if (bean.calendarType == 0 && bean.startDay > 30) {
                bean.startDay = 30;
            }
            // Called before the cycle adjustment below, so setTag sees only data, not the final
            // cycle value.
            bean.setTag(bean.data);
            // A subCatId of 1004 with no cycle and no start year is given cycle 1; any nonzero
            // startYear or cycle leaves the value unchanged.
            if (bean.subCatId == 1004 && bean.cycle == 0 && bean.startYear == 0) {
                bean.cycle = 1;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    /**
     * Uses the same column layout but skips column 10, and reads advanceTime with getInt rather
     * than getLong.
     */
    public static EcalendarTableDataRecordBean loadRecordBean(Context context, int id) {
        Cursor cursor = CalendarDatabase.getInstance(context).getEventById(id);
        EcalendarTableDataRecordBean bean = null;
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                bean = new EcalendarTableDataRecordBean();
                bean.eventId = cursor.getInt(0);
                bean.serverId = cursor.getString(1);
                bean.flag = cursor.getInt(2);
                bean.syncState = cursor.getInt(3);
                bean.txId = cursor.getLong(4);
                bean.lineType = cursor.getInt(5);
                bean.title = cursor.getString(6);
                bean.note = cursor.getString(7);
                bean.categoryId = cursor.getInt(8);
                bean.ringFlag = cursor.getInt(9);
                bean.calendarType = cursor.getInt(11);
                bean.startYear = cursor.getInt(12);
                bean.startMonth = cursor.getInt(13);
                bean.startDay = cursor.getInt(14);
                bean.startHour = cursor.getInt(15);
                bean.startMinute = cursor.getInt(16);
                bean.notifyYear = cursor.getInt(17);
                bean.notifyMonth = cursor.getInt(18);
                bean.notifyDay = cursor.getInt(19);
                bean.notifyHour = cursor.getInt(20);
                bean.notifyMinute = cursor.getInt(21);
                bean.advanceTime = cursor.getInt(22);
                bean.cycle = cursor.getInt(23);
                bean.cycleWeek = cursor.getInt(24);
                bean.data = cursor.getString(25);
                bean.otherData = cursor.getString(26);
                bean.time = cursor.getLong(27);
                bean.subCatId = cursor.getInt(28);
                bean.formatVersion = cursor.getInt(29);
                bean.createTime = cursor.getLong(30);
                bean.setTag(bean.data);
            }
            // Both branches close a non-null cursor, so the cursor is released whether it had rows
            // or not.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns without change if either argument is null; otherwise every field assigned below
     * overwrites the task.
     */
    public static void fillTaskFromRecord(Context context, AccountInfo task, EcalendarTableDataRecordBean record) {
        if (task == null || record == null) {
            return;
        }

        // Cleared first, so fields not set below, such as calendarId or calendarUri when
        // sysCalendarData is null, hold whatever clear leaves rather than values from an earlier
        // use of the task.
        task.clear();

        SysCalendarDataBean sysDefaultCal = record.sysCalendarData;
        if (sysDefaultCal != null) {
            task.calendarId = sysDefaultCal.calendarId;
        }
        task.title = record.title;
        if (sysDefaultCal != null) {
            Uri uri = sysDefaultCal.mUri;
            // The URI string is kept only when the URI exists and its string form is non-empty;
            // otherwise calendarUri is null.
            task.calendarUri = (uri != null && !TextUtils.isEmpty(uri.toString()))
                    ? record.sysCalendarData.mUri.toString() : null;
        }

        // Dereferences recordData and place, so the record must have both loaded before this call.
        task.location = record.recordData.place.address;

        // Computed before the end time because an empty rule decides whether an all-day end is
        // extended below.
        task.rrule = CalendarCursorParser.buildRecurrence(context, record);

        Calendar startTime = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the begin time falls exactly on the stored
        // minute in the default time zone.
        startTime.clear();
        // Record months are 1-based while Calendar months are 0-based, so startMonth 3 becomes 2,
        // which is March.
        startTime.set(record.startYear, record.startMonth - 1, record.startDay, record.startHour, record.startMinute);
        task.beginTime = startTime.getTimeInMillis();

        startTime.clear();
        startTime.setTimeInMillis(record.recordData.end_date);
        // Only pinned events with no recurrence get one day added: an end_date at midnight of day
        // D becomes midnight of day D+1.
        if (record.isPinned && TextUtils.isEmpty(task.rrule)) {
            startTime.add(Calendar.DATE, 1);
        }
        task.endTime = startTime.getTimeInMillis();
        task.allDay = record.isPinned;
        task.hasAlarm = record.ringFlag != 0;
        task.status = 0;
        task.visible = true;
        task.syncId = null;
        task.localId = -1L;
        task.organizer = null;
        // Removes tags and newline characters, then trims: " <p>Hi</p>\n" becomes "Hi".
        task.description = record.note.replaceAll("(<.*?>)|\n", "").trim();
        task.visibility = 0;
        task.availability = 1;
        task.hasAttendees = true;

        task.importance = 500;

        SysCalendarDataBean sys = record.sysCalendarData;
        if (sys != null) {
            task.accountName = sys.calendarAccount;
        }
        // The original begin and end copy the values computed above, so they must be set after
        // beginTime and endTime.
        task.originalBegin = task.beginTime;
        task.originalEnd = task.endTime;

        // Single reminder, advance time converted from seconds to minutes
        ArrayList<AccountInfo.ReminderItem> reminders = new ArrayList<AccountInfo.ReminderItem>();
        // The cast applies to advanceTime before dividing, and integer division truncates, so 900
        // seconds gives 15 and 90 seconds gives 1.
        reminders.add(AccountInfo.ReminderItem.create((int) record.advanceTime / 60, 1));
        task.reminders = reminders;
    }
}
