package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.refactoring.gson.bean.HolidayInfoBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The month view's day cells: lunar day names, solar terms, holiday marks and festivals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MonthDayCellsTest {

    @Test
    public void februaryTwentyTwentyFourCells() {
        Context context = RuntimeEnvironment.getApplication();
        // The holiday endpoint's answer: the new year's day off and a make-up working Sunday.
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
        assertEquals("正月", newYear.category);
        assertEquals("初一", newYear.description);
        assertEquals("甲辰", newYear.note);
        DayEventList eve = days.get(8);
        assertEquals("腊月", eve.category);
        assertEquals("三十", eve.description);
        assertEquals("立春", days.get(3).location);
        assertEquals("雨水", days.get(18).location);
        assertEquals(0, newYear.alarmId);
        assertEquals(1, days.get(17).alarmId);
        assertEquals(-1, days.get(0).alarmId);
        boolean shown = false;
        for (EcalendarTableDataBean event : newYear.eventList) {
            shown |= "春节".equals(event.title);
        }
        assertTrue(shown);
        for (EcalendarTableDataBean event : eve.eventList) {
            assertTrue(!"春节".equals(event.title));
        }
    }
}
