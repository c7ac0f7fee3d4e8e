package cn.zenrilia.calendar.google.tools.task.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import cn.zenrilia.calendar.google.AppState;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device calendar event read from the calendar provider and written back to it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarCursorParserTest {

    /** The device's calendar provider: one weekly event of an hour, kept as a duration; keeps what is written. */
    public static class DeviceCalendar extends ContentProvider {
        static ContentValues updated;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(CalendarContract.Events._ID, 7L);
            row.add(CalendarContract.Events.TITLE, "周会");
            row.add(CalendarContract.Events.RRULE, "FREQ=WEEKLY;WKST=SU;BYDAY=MO");
            row.add(CalendarContract.Events.ALL_DAY, 0);
            row.add(CalendarContract.Events.CALENDAR_ID, 3L);
            row.add(CalendarContract.Events.DTSTART, 1709863200000L);
            row.add(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
            row.add(CalendarContract.Events.DURATION, "P3600S");
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = values;
            return 1;
        }

        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
            return new ContentProviderResult[0];
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aRepeatingEventKeepsItsLengthWhenSavedBack() {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        Cursor cursor = application.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                CalendarCursorParser.EVENT_PROJECTION, null, null, null);
        assertTrue(cursor.moveToFirst());
        AccountInfo event = new AccountInfo();
        CalendarCursorParser.fill(event, cursor);
        cursor.close();

        assertTrue(new CalendarCursorParser(application, event).syncAccounts(event, null, 0));
        assertEquals("P3600S", DeviceCalendar.updated.getAsString(CalendarContract.Events.DURATION));
    }
}
