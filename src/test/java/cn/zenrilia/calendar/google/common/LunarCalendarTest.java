package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarCalendarTest {

    private final LunarCalendar calendar = new LunarCalendar();

    @Test
    public void dayCycleFollowsTheLunarMonthAndDay() {
        // Lunar new year, 2024-02-10: month 1, day 1.
        assertEquals(0, calendar.computeWeekday(2024, 2, 10));
        // 2023-03-22 opens the leap second month: month 2, day 1.
        assertEquals(1, calendar.computeWeekday(2023, 3, 22));
        // 2023-04-20 opens the third month.
        assertEquals(2, calendar.computeWeekday(2023, 4, 20));
    }

    @Test
    public void aMonthHasOneValuePerDay() {
        int[] february = calendar.getWeekdays(2024, 2);
        assertEquals(29, february.length);
        assertArrayEquals(new int[]{0, 1, 2}, new int[]{february[9], february[10], february[11]});
    }
}
