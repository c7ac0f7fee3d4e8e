package cn.zenrilia.calendar.google.tools.systemcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CalendarDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The device calendar's events shown on the app's day, read from the calendar provider. */
@RunWith(RobolectricTestRunner.class)
public class SystemCalendarEventsTest {

    /** The device's calendar provider, holding three instances; it answers for the asked window. */
    public static class DeviceCalendar extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private static Object[] row(String title, String description, int allDay, int year, int month, int day, int hour) {
            Calendar start = Calendar.getInstance();
            start.clear();
            start.set(year, month - 1, day, hour, 0);
            long begin = start.getTimeInMillis();
            long end = begin + (allDay == 1 ? 86400000L : 3600000L);
            // Julian day numbers: 1970-01-01 is 2440588.
            int julianDay = (int) (2440588 + (begin + start.get(Calendar.ZONE_OFFSET) + start.get(Calendar.DST_OFFSET)) / 86400000L);
            return new Object[]{title, "会议室", allDay, "Asia/Shanghai", 7L, begin, end, 1L, julianDay, julianDay,
                    hour * 60, hour * 60 + 60, 0, null, null, 0, "me", 1, description, allDay, 3L, 0, 0xff3366cc};
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            long windowStart = Long.parseLong(path.get(path.size() - 2));
            long windowEnd = Long.parseLong(path.get(path.size() - 1));
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {row("周会", "", 0, 2024, 3, 8, 10), row("", "牙医", 1, 2024, 3, 8, 0),
                    row("出差", "", 0, 2024, 3, 10, 9)};
            for (Object[] row : rows) {
                if ((Long) row[5] <= windowEnd && (Long) row[6] > windowStart) {
                    cursor.addRow(row);
                }
            }
            return cursor;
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

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theDaysDeviceEventsAreRead() {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        CalendarDataManager manager = CalendarDataManager.getInstance(application);
        // Not before the permission is granted and the app has been started more than once.
        assertEquals(0, manager.getEvents(2024, 3, 8).size());
        Shadows.shadowOf(application).grantPermissions("android.permission.READ_CALENDAR");
        AppSettings.getInstance(application).setAppLunchTime(2);

        ArrayList<CalendarEvent> day = manager.getEvents(2024, 3, 8);
        assertEquals(2, day.size());
        assertEquals("周会", day.get(0).title.toString());
        assertEquals("会议室", day.get(0).location.toString());
        assertEquals(0xff3366cc, day.get(0).color);
        // An event without a title is named by its description.
        assertEquals("牙医", day.get(1).title.toString());
        assertTrue(day.get(1).allDay);
        assertEquals(0, manager.getEvents(2024, 3, 9).size());
        assertEquals(3, manager.getMonthEvents(2024, 3).size());
    }
}
