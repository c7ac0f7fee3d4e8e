package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertArrayEquals;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Next occurrence of a repeating note, reminder or birthday: {days away, year, month, day, leap}. */
@RunWith(RobolectricTestRunner.class)
public class RepeatCalculatorTest {

    private static int[] solar(int y, int m, int d, int fromY, int fromM, int fromD, int cycle, int cycleWeek) {
        return RepeatCalculator.calcNextDate(true, y, m, d, false, fromY, fromM, fromD, cycle, cycleWeek);
    }

    @Test
    public void solarRepeatsFollowTheCalendar() {
        // Yearly on Feb 29: Feb 28 stands in for it in a common year; once past, 2024-02-29.
        assertArrayEquals(new int[]{0, 2023, 2, 28, 0}, solar(2023, 2, 28, 2020, 2, 29, 1, 0));
        assertArrayEquals(new int[]{365, 2024, 2, 29, 0}, solar(2023, 3, 1, 2020, 2, 29, 1, 0));
        // Monthly on the 31st: April's last day, then May 31; December rolls into January.
        assertArrayEquals(new int[]{0, 2023, 4, 30, 0}, solar(2023, 4, 30, 2023, 1, 31, 2, 0));
        assertArrayEquals(new int[]{30, 2023, 5, 31, 0}, solar(2023, 5, 1, 2023, 1, 31, 2, 0));
        assertArrayEquals(new int[]{16, 2024, 1, 5, 0}, solar(2023, 12, 20, 2023, 1, 5, 2, 0));
        // Weekly on Mondays (bit 0x40): from Thursday 2026-12-17 to Monday 12-21.
        assertArrayEquals(new int[]{4, 2026, 12, 21, 0}, solar(2026, 12, 17, 2026, 1, 1, 3, 0x40));
        // Every 2 months from Jan 31: Mar 31. Every 3 days from Jan 1: Jan 13. Every 2 weeks: Jan 15.
        assertArrayEquals(new int[]{30, 2024, 3, 31, 0}, solar(2024, 3, 1, 2024, 1, 31, 4, 2));
        // Every month (cycle 4) from Jan 31, after February's 28th: Mar 31 is 16 days from Mar 15.
        assertArrayEquals(new int[]{16, 2025, 3, 31, 0}, solar(2025, 3, 15, 2025, 1, 31, 4, 1));
        assertArrayEquals(new int[]{2, 2024, 1, 13, 0}, solar(2024, 1, 11, 2024, 1, 1, 5, 3));
        assertArrayEquals(new int[]{5, 2024, 1, 15, 0}, solar(2024, 1, 10, 2024, 1, 1, 7, 2));
    }

    @Test
    public void lunarRepeatsFollowTheLunarCalendar() {
        // Yearly on 8/15: from 2024 8/1 (2024-09-03) to 2024-09-17; from 2024 8/20 (09-22) to
        // 2025 8/15, 2025-10-06.
        assertArrayEquals(new int[]{14, 2024, 8, 15, 0},
                RepeatCalculator.calcNextDate(false, 2024, 8, 1, false, 1990, 8, 15, 1, 0));
        assertArrayEquals(new int[]{379, 2025, 8, 15, 0},
                RepeatCalculator.calcNextDate(false, 2024, 8, 20, false, 1990, 8, 15, 1, 0));
        // Yearly on 12/30 when the twelfth month of 2024 has 29 days: 12/29, 2025-01-28.
        assertArrayEquals(new int[]{28, 2024, 12, 29, 0},
                RepeatCalculator.calcNextDate(false, 2024, 12, 1, false, 2000, 12, 30, 1, 0));
        // Monthly on the 10th, from 2023 2/20 (2023-03-11): the leap second month comes next,
        // its 10th is 2023-03-31.
        assertArrayEquals(new int[]{20, 2023, 2, 10, 1},
                RepeatCalculator.calcNextDate(false, 2023, 2, 20, false, 2023, 1, 10, 2, 0));
    }

    private static int[] notify(EcalendarTableDataBean bean) {
        return new int[]{bean.notifyYear, bean.notifyMonth, bean.notifyDay, bean.notifyHour, bean.notifyMinute, bean.displayOrder};
    }

    @Test
    public void eachAdvanceOfAReminderFiresThatLongBeforeTheNextOccurrence() {
        // Yearly on March 1 at 09:00, reminded on the day and one day (86,400 s) before; from
        // 2024-02-20 the next is 2024-03-01, and the day before it is the leap day.
        EcalendarTableDataBean solar = new EcalendarTableDataBean();
        solar.calendarType = 1;
        solar.startYear = 2020;
        solar.startMonth = 3;
        solar.startDay = 1;
        solar.startHour = 9;
        solar.cycle = 1;
        solar.data = "{\"advances\":[0,86400]}";
        ArrayList<EcalendarTableDataBean> reminders = RepeatCalculator.expandAdvanceReminders(solar, 2024, 2, 20, 2024, 1, 11, false);
        assertArrayEquals(new int[]{2024, 3, 1, 9, 0, 0}, notify(reminders.get(0)));
        assertArrayEquals(new int[]{2024, 2, 29, 9, 0, 0}, notify(reminders.get(1)));

        // Lunar monthly on the 1st at 08:00, nine hours ahead: from 2023 2/20 the next 1st opens
        // the leap second month (2023-03-22), so the reminder is 03-21 23:00, the 30th of the
        // ordinary second month.
        EcalendarTableDataBean lunar = new EcalendarTableDataBean();
        lunar.calendarType = 0;
        lunar.startYear = 2023;
        lunar.startMonth = 1;
        lunar.startDay = 1;
        lunar.startHour = 8;
        lunar.cycle = 2;
        lunar.data = "{\"advances\":[32400]}";
        reminders = RepeatCalculator.expandAdvanceReminders(lunar, 2023, 3, 11, 2023, 2, 20, false);
        assertArrayEquals(new int[]{2023, 2, 30, 23, 0, 0}, notify(reminders.get(0)));
    }
}
