package cn.zenrilia.calendar.google.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.AppSettings;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The festivals that the calendar works out itself, per region, on their dates. */
@RunWith(RobolectricTestRunner.class)
public class FestivalNoticeTest {

    private static int[] dates(ArrayList<EcalendarNoticeLightBean> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).startMonth * 100 + list.get(i).startDay;
        }
        return result;
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void mainlandAndHongKongFestivalsOfAYear() {
        Context context = RuntimeEnvironment.getApplication();
        // 2024: Qingming Apr 4, Mother's Day May 12, Father's Day Jun 16, the autumn equinox
        // Sep 22, Thanksgiving Nov 28; no such festival in January.
        assertArrayEquals(new int[]{404}, dates(HolidayManager.getNoticeEvents(context, 2024, 4)));
        assertArrayEquals(new int[]{512}, dates(HolidayManager.getNoticeEvents(context, 2024, 5)));
        assertArrayEquals(new int[]{616}, dates(HolidayManager.getNoticeEvents(context, 2024, 6)));
        assertArrayEquals(new int[]{922}, dates(HolidayManager.getNoticeEvents(context, 2024, 9)));
        assertArrayEquals(new int[]{1128}, dates(HolidayManager.getNoticeEvents(context, 2024, 11)));
        assertNull(HolidayManager.getNoticeEvents(context, 2024, 1));
        assertNull(HolidayManager.getNoticeEvents(context, 2024, 3));

        // Hong Kong adds Good Friday and Easter: in March in 2024 (29th, 31st), April in 2025.
        AppSettings.getInstance(context).setWhereFes("hk");
        assertArrayEquals(new int[]{331, 329}, dates(HolidayManager.getNoticeEvents(context, 2024, 3)));
        assertArrayEquals(new int[]{404}, dates(HolidayManager.getNoticeEvents(context, 2024, 4)));
        assertArrayEquals(new int[]{420, 418, 404}, dates(HolidayManager.getNoticeEvents(context, 2025, 4)));
    }

    @Test
    public void weekdayRulesOfTheMovingFestivals() {
        // The month's 1st on a Sunday and on other days.
        assertEquals(8, HolidayManager.getMothersDay(2016, 5));
        assertEquals(10, HolidayManager.getMothersDay(2015, 5));
        assertEquals(15, HolidayManager.getFathersDay(2025, 6));
        assertEquals(18, HolidayManager.getFathersDay(2023, 6));
        assertEquals(26, HolidayManager.getThanksgivingDay(2020, 11));
        assertEquals(23, HolidayManager.getThanksgivingDay(2023, 11));
        assertEquals(22, HolidayManager.getThanksgivingDay(2029, 11));
        assertArrayEquals(new int[]{4, 16}, HolidayManager.calcEasterDate(2017));
        assertEquals(-1, HolidayManager.getMothersDay(2024, 4));
    }
}
