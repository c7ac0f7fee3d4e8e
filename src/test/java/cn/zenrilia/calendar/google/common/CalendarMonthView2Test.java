package cn.zenrilia.calendar.google.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import cn.zenrilia.calendar.google.tools.systemcalendar.SystemCalendarEventsTest;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CalendarMonthView2Test {

    @Test
    public void anAllDayDeviceEventShowsWithoutATime() throws Exception {
        AppState.reset();
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SystemCalendarEventsTest.DeviceCalendar.class, "com.android.calendar");
        Shadows.shadowOf(application).grantPermissions("android.permission.READ_CALENDAR");
        AppSettings.getInstance(application).setAppLunchTime(2);
        // The week of 2024-03-04; on Friday the 8th the device calendar holds 周会 at 10:00 and an all-day 牙医.
        ArrayList<DayEventList> week = new ArrayList<>(new CalendarTableBuilder().getMonthDays(application, 2024, 3, false, false).subList(3, 10));
        for (CalendarEvent event : CalendarDataManager.getInstance(application).getEvents(2024, 3, 8)) {
            week.get(4).eventList.add(ViewUtils.toRecordBean(event, application));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarMonthView2 view = new CalendarMonthView2(activity, null);
        view.setData(week);

        Field cells = CalendarMonthView2.class.getDeclaredField("cells");
        cells.setAccessible(true);
        Object friday = Array.get(cells.get(view), 4);
        String[] texts = (String[]) friday.getClass().getField("texts").get(friday);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < (Integer) friday.getClass().getField("count").get(friday); i++) {
            shown.add(texts[i]);
        }
        assertEquals(2, shown.size());
        assertEquals(true, shown.contains("10:00 周会"));
        assertEquals(true, shown.contains("牙医"));
    }
}
