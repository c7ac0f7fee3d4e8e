package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.gson.bean.HolidayInfoBean;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The month view's day cells: lunar day names, solar terms, holiday marks and festivals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MonthDayCellsTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void februaryTwentyTwentyFourCells() {
        Context context = RuntimeEnvironment.getApplication();
        // The holiday endpoint's answer marks two days (status 0 and status 1); the cells carry the mark.
        HolidayInfoBean info = HolidayInfoBean.convert2DataBean("{\"update\":7,\"holidays\":{\"cn\":"
                + "[{\"date\":20240210,\"status\":0},{\"date\":20240218,\"status\":1}]}}");
        for (int i = 0; i < info.holidays.cn.size(); i++) {
            HolidayDatabase.getInstance(context).insertHoliday(info.holidays.cn.get(i), "cn");
        }
        // The spring festival as the festival loader stores it: lunar 1/1, yearly.
        EcalendarTableDataBean festival = new EcalendarTableDataBean();
        festival.title = "春节";
        festival.lineType = 2;
        festival.subCatId = 999;
        festival.calendarType = 0;
        festival.cycle = 1;
        festival.startYear = 1900;
        festival.startMonth = 1;
        festival.startDay = 1;
        CalendarDatabase.getInstance(context).insertEvent(festival);

        ArrayList<DayEventList> days = new CalendarTableBuilder().getMonthDays(context, 2024, 2, true, false);

        assertEquals(29, days.size());
        DayEventList newYear = days.get(9);
        assertEquals(10, newYear.day);
        assertEquals(6, newYear.weekday);
        assertEquals("周六", newYear.weekname);
        assertEquals("正月", newYear.lunarMonthText);
        assertEquals("初一", newYear.description);
        assertEquals("甲辰", newYear.note);
        DayEventList eve = days.get(8);
        assertEquals("腊月", eve.lunarMonthText);
        assertEquals("三十", eve.description);
        assertEquals("立春", days.get(3).solarTermName);
        assertEquals("雨水", days.get(18).solarTermName);
        assertEquals(0, newYear.holidayStatus);
        assertEquals(1, days.get(17).holidayStatus);
        assertEquals(-1, days.get(0).holidayStatus);
        boolean shown = false;
        for (EcalendarTableDataBean event : newYear.eventList) {
            shown |= "春节".equals(event.title);
        }
        assertTrue(shown);
        for (EcalendarTableDataBean event : eve.eventList) {
            assertTrue(!"春节".equals(event.title));
        }
    }

    @Test
    public void dogDaysAndNinesOfTheWinter() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarTableBuilder builder = new CalendarTableBuilder();
        // 2024: the summer solstice on Jun 21 (a 丙 day); the third 庚 day after it, Jul 15, opens
        // the first dog days, ten days on the middle ones; the first 庚 day after the beginning of
        // autumn (Aug 7), Aug 14, the last ones.
        ArrayList<DayEventList> july = builder.getMonthDays(context, 2024, 7, false, false);
        assertEquals("初伏", july.get(14).url);
        assertEquals("", july.get(15).url);
        assertEquals("中伏", july.get(24).url);
        assertEquals("末伏", builder.getMonthDays(context, 2024, 8, false, false).get(13).url);
        // The nines count from the winter solstice, 2024-12-21.
        ArrayList<DayEventList> december = builder.getMonthDays(context, 2024, 12, false, false);
        assertEquals("冬至", december.get(20).solarTermName);
        assertEquals("一九", december.get(20).url);
        assertEquals("一九第1天", december.get(20).remark);
        assertEquals("二九", december.get(29).url);
    }

    @Test
    public void aOneOffLunarDayIsLabelledOnItsOwnCell() {
        Context context = RuntimeEnvironment.getApplication();
        // Lunar 2024-01-15 (the lantern festival) is 2024-02-24; lunar 2024-01-30 does not exist
        // (the first month has 29 days) and is kept on its last day, 2024-03-09.
        for (int lunarDay : new int[]{15, 30}) {
            EcalendarTableDataBean day = new EcalendarTableDataBean();
            day.title = "纪念日" + lunarDay;
            day.lineType = 2;
            day.subCatId = 1005;
            day.calendarType = 0;
            day.cycle = 0;
            day.startYear = 2024;
            day.startMonth = 1;
            day.startDay = lunarDay;
            CalendarDatabase.getInstance(context).insertEvent(day);
        }

        ArrayList<DayEventList> february = new CalendarTableBuilder().getMonthDays(context, 2024, 2, true, false);
        assertEquals("纪念日15", february.get(23).subItems.get(0).optString("title"));
        assertEquals("纪念日15", february.get(23).eventList.get(0).title);
        assertTrue(february.get(14).subItems == null);
        ArrayList<DayEventList> march = new CalendarTableBuilder().getMonthDays(context, 2024, 3, true, false);
        assertEquals("纪念日30", march.get(8).subItems.get(0).optString("title"));
    }
}
