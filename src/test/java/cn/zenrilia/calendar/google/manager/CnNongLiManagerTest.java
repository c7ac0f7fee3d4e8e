package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CnNongLiManagerTest {

    private final CnNongLiManager manager = new CnNongLiManager();

    /** {lunar year, month, day, leap flag} of a solar date. */
    private long[] lunar(int year, int month, int day) {
        long[] r = manager.calGongliToNongli(year, month, day);
        return new long[]{r[0], r[1], r[2], r[6]};
    }

    @Test
    public void solarToLunarOnBothSidesOfALeapMonth() {
        // 2023 has a leap second month.
        assertArrayEquals(new long[]{2023, 2, 30, 0}, lunar(2023, 3, 21));
        assertArrayEquals(new long[]{2023, 2, 1, 1}, lunar(2023, 3, 22));
        assertArrayEquals(new long[]{2023, 3, 1, 0}, lunar(2023, 4, 20));
        assertArrayEquals(new long[]{2024, 1, 1, 0}, lunar(2024, 2, 10));
        assertArrayEquals(new long[]{2023, 12, 30, 0}, lunar(2024, 2, 9));
    }

    @Test
    public void lunarToSolarTellsTheLeapMonthApart() {
        assertArrayEquals(new long[]{2023, 2, 20}, manager.nongliToGongli(2023, 2, 1, false));
        assertArrayEquals(new long[]{2023, 3, 22}, manager.nongliToGongli(2023, 2, 1, true));
        // A year without that leap month takes the ordinary month.
        assertArrayEquals(new long[]{2024, 3, 10}, manager.nongliToGongli(2024, 2, 1, true));
        assertEquals(29, manager.calNongliJiangeDays(2023, 2, 1, true, 2023, 3, 1, false));
    }

    @Test
    public void yearStemsTurnAtTheBeginningOfSpring() {
        assertEquals("癸卯", manager.cyclicalm((int) manager.calGongliToNongli(2024, 2, 3)[3]));
        assertEquals("甲辰", manager.cyclicalm((int) manager.calGongliToNongli(2024, 2, 4)[3]));
        assertEquals("龙", manager.AnimalsYear(2024));
    }

    @Test
    public void solarTermDays() {
        assertEquals(4, manager.getJieqi(2024, 2));
        assertEquals(4, manager.getJieqi(2024, 6));
        assertEquals(21, manager.getJieqi(2024, 23));
        assertEquals(22, manager.getJieqi(2023, 23));
    }
}
