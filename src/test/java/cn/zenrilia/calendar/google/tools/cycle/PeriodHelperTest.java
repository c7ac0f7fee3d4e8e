package cn.zenrilia.calendar.google.tools.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeriodHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private DayEventList find(ArrayList<DayEventList> days, int month, int day) {
        for (DayEventList item : days) {
            if (item.month == month && item.day == day) return item;
        }
        throw new AssertionError("no day " + month + "-" + day);
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theNextPeriodOvulationAndFertileDaysArePredicted() throws Exception {
        // A 28-day cycle (index 8 of 20..45) with 5-day periods (index 2 of 3..14), the last one
        // starting 2026-01-05.
        Calendar last = Calendar.getInstance();
        last.set(2026, Calendar.JANUARY, 5, 12, 0, 0);
        JSONObject saved = new JSONObject().put("cycle", 8).put("period", 2).put("lastDate", last.getTimeInMillis());
        SettingsStore.getInstance(context).setWeatherSource(saved.toString());

        ArrayList<DayEventList> february = new ArrayList<>();
        for (int d = 1; d <= 28; d++) {
            DayEventList item = new DayEventList();
            item.year = 2026;
            item.month = 2;
            item.day = d;
            february.add(item);
        }
        PeriodHelper.fillDayStates(context, 2026, 2, february);

        // 28 days on: the next period runs 2026-02-02 to 02-06, numbered from its first day.
        for (int d = 2; d <= 6; d++) {
            assertEquals(2, find(february, 2, d).count);
            assertEquals(d - 1, find(february, 2, d).selectedIndex);
        }
        assertEquals(0, find(february, 2, 1).count);
        assertEquals(0, find(february, 2, 7).count);
        // Ovulation 14 days before the following period (03-02): 02-16, inside the ten fertile
        // days 02-11 to 02-20.
        assertEquals(3, find(february, 2, 16).count);
        assertEquals(1, find(february, 2, 11).count);
        assertEquals(1, find(february, 2, 20).count);
        assertEquals(0, find(february, 2, 10).count);
        assertEquals(0, find(february, 2, 21).count);
    }

    @Test
    public void aClockChangeInBetweenDoesNotShiftThePeriod() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // 28-day cycle, 5-day periods, the last one starting 2026-02-20; clocks go forward on
            // 2026-03-08, so 2026-04-01 is 40 days less an hour later.
            Calendar last = Calendar.getInstance();
            last.set(2026, Calendar.FEBRUARY, 20, 12, 0, 0);
            JSONObject saved = new JSONObject().put("cycle", 8).put("period", 2).put("lastDate", last.getTimeInMillis());
            SettingsStore.getInstance(context).setWeatherSource(saved.toString());

            ArrayList<DayEventList> april = new ArrayList<>();
            for (int d = 1; d <= 30; d++) {
                DayEventList item = new DayEventList();
                item.year = 2026;
                item.month = 4;
                item.day = d;
                april.add(item);
            }
            PeriodHelper.fillDayStates(context, 2026, 4, april);

            // Two cycles on: the period runs 2026-04-17 to 04-21.
            assertEquals(0, find(april, 4, 16).count);
            assertEquals(2, find(april, 4, 17).count);
            assertEquals(1, find(april, 4, 17).selectedIndex);
            assertEquals(0, find(april, 4, 22).count);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theSettingsScreenSavesWhatTheReminderReads() throws Exception {
        MCActivity activity = Robolectric.buildActivity(MCActivity.class).setup().get();
        activity.findViewById(R.id.ll_remind).performClick();
        activity.findViewById(R.id.btn_save).performClick();

        // PeriodHelper.refreshAlarm schedules the reminder only from these two settings.
        AppSettings settings = AppSettings.getInstance(context);
        assertTrue(settings.isMcAlarmAdvance());
        JSONArray offsets = new JSONArray(settings.getMcAlarmAdvanceData());
        // Only the same-day offset is chosen at first.
        assertEquals(1, offsets.length());
        assertEquals(0, offsets.getLong(0));
    }
}
