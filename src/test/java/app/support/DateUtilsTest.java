package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilsTest {
    private static final TimeZone SHANGHAI = TimeZone.getTimeZone("Asia/Shanghai");
    private TimeZone saved;

    @Before
    public void useShanghaiTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(SHANGHAI);
    }

    @After
    public void restoreTime() {
        TimeZone.setDefault(saved);
    }

    private static long local(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(SHANGHAI);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void almanacDatesGiveTheirWeekdayAndParts() {
        assertEquals("周四", DateUtils.getWeekdayOf("20261217"));
        assertEquals("周六", DateUtils.getWeekdayOf("20000101"));
        assertEquals("周四", DateUtils.getWeekday(2024, 2, 29));
        assertEquals("", DateUtils.getWeekdayOf("not a date"));
        assertEquals("周一", DateUtils.getWeekdayName(1));
        assertEquals("周日", DateUtils.getWeekdayName(7));
        assertEquals("", DateUtils.getWeekdayName(0));
        assertArrayEquals(new int[]{2026, 12, 17}, DateUtils.splitDate("20261217"));
        assertArrayEquals(new int[]{0, 0, 0}, DateUtils.splitDate(""));
        assertEquals("03/05", DateUtils.formatMonthDay("20260305"));
        assertEquals("03月05日", DateUtils.formatMonthDayChinese("20260305"));
        assertEquals("", DateUtils.formatMonthDay("x"));
    }

    @Test
    public void daysAreCountedByLocalMidnight() {
        // 16:00 UTC on 1970-01-01 is midnight of the 2nd in Shanghai.
        assertEquals(0, DateUtils.toEpochDay(57_599_999L));
        assertEquals(1, DateUtils.toEpochDay(57_600_000L));
        assertTrue(DateUtils.isSameDay(local(2026, 12, 17, 0, 1), local(2026, 12, 17, 23, 59)));
        assertFalse(DateUtils.isSameDay(local(2026, 12, 17, 23, 59), local(2026, 12, 18, 0, 1)));
        // A birthday a week ahead is 7 days away whatever the hours of the two times.
        assertEquals(7, DateUtils.daysBetween(local(2026, 12, 24, 0, 30), local(2026, 12, 17, 23, 30)));
        assertEquals(-1, DateUtils.daysBetween(local(2026, 12, 31, 12, 0), local(2027, 1, 1, 12, 0)));
    }

    @Test
    public void playerDurationsShowHoursOnlyWhenThereAreAny() {
        assertEquals("1:02:05", DateUtils.formatDuration(3_725_000));
        assertEquals("01:05", DateUtils.formatDuration(65_999));
        assertEquals("00:00", DateUtils.formatDuration(0));
        assertEquals("01:02", DateUtils.formatHourMinute(3_725_000));
        assertEquals("02:05", DateUtils.formatHourMinute(125_000));
    }
}
