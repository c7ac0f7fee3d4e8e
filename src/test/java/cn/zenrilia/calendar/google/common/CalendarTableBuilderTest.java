package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.DayEventList;

/** The month table: one cell per day with its lunar date, solar term and shujiu or sanfu day. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTableBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private DayEventList cell(ArrayList<DayEventList> month, int day) {
        DayEventList cell = month.get(day - 1);
        assertEquals(day, cell.day);
        return cell;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void februaryCellsCarryTheirLunarDatesSolarTermsAndNines() {
        ArrayList<DayEventList> february = new CalendarTableBuilder().getMonthDays(context, 2024, 2, false, false);
        assertEquals(29, february.size());

        // 2024-02-10 is the lunar new year; 2024-02-04 is a Sunday.
        assertEquals("正月", cell(february, 10).lunarMonthText);
        assertEquals("初一", cell(february, 10).description);
        assertEquals("腊月", cell(february, 9).lunarMonthText);
        assertEquals(0, cell(february, 4).weekday);

        assertEquals("立春", cell(february, 4).solarTermName);
        assertEquals("雨水", cell(february, 19).solarTermName);
        assertEquals("", cell(february, 5).solarTermName);

        // The nines count from the winter solstice of 2023-12-22: 2024-02-23 is day 64, the
        // first day of the eighth nine, and 2024-02-01 day 42, the sixth day of the fifth.
        assertEquals("八九", cell(february, 23).url);
        assertEquals("八九第1天", cell(february, 23).remark);
        assertEquals("", cell(february, 1).url);
        assertEquals("五九第6天", cell(february, 1).remark);
    }

    @Test
    public void sanfuRunsFromTheThirdGengDayAfterTheSummerSolstice() {
        // 2024: chufu 07-15, zhongfu 07-25, mofu 08-14 (the first geng day after liqiu, 08-07).
        ArrayList<DayEventList> july = new CalendarTableBuilder().getMonthDays(context, 2024, 7, false, false);
        ArrayList<DayEventList> august = new CalendarTableBuilder().getMonthDays(context, 2024, 8, false, false);
        assertEquals("", cell(july, 14).remark);
        assertEquals("初伏", cell(july, 15).url);
        assertEquals("中伏", cell(july, 25).url);
        assertEquals("中伏第20天", cell(august, 13).remark);
        assertEquals("末伏", cell(august, 14).url);
        assertEquals("末伏第10天", cell(august, 23).remark);
        assertEquals("", cell(august, 24).remark);
        assertEquals("立秋", cell(august, 7).solarTermName);
        assertEquals("处暑", cell(august, 22).solarTermName);
    }
}
