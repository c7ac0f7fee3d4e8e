/*
 * Receives the results of calendar, event and reminder queries that complete asynchronously. The
 * caller implements it once and gets each result through the method that matches the query it
 * started.
 */
package cn.zenrilia.calendar.google.tools.task.util;

import android.content.ContentProviderResult;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public interface CalendarCallback {
    void onCalendarList(Cursor cursor);

    void onCalendarResult(Cursor cursor, boolean hasError);

    void onEventLoaded(Cursor eventCursor, Uri uri, long beginTime, long endTime, boolean hasError);

    void onEventCursor(Cursor attendeeCursor);

    void onReminders(ArrayList<AccountInfo.ReminderItem> reminderCursor);

    void onBatchComplete(int tokenQuery, Object cookies, ContentProviderResult[] results);
}
