package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.utils.CalendarUtils;

@RunWith(RobolectricTestRunner.class)
public class CalendarSettingActivityTest {

    @Test
    public void mondayFirstChosenOnTheSettingsScreenIsWhatTheCalendarsRead() {
        ActivityController<CalendarSettingActivity> controller =
                Robolectric.buildActivity(CalendarSettingActivity.class).setup();
        CalendarSettingActivity activity = controller.get();
        SettingsStore settings = SettingsStore.getInstance(activity);
        CheckBox mondayFirst = activity.findViewById(R.id.ck_fullscreen_distotion_mode);
        assertFalse(mondayFirst.isChecked());
        // 2024-01-07 is a Sunday: it opens week 2 when weeks start on Sunday, and still closes
        // week 1 when they start on Monday.
        assertEquals(2, CalendarUtils.getWeekOfYear(2024, 1, 7));

        mondayFirst.performClick();

        assertTrue(mondayFirst.isChecked());
        // The month panel, the today list and the month fragment read getWeekStart().
        assertEquals(1, settings.getWeekStart());
        assertEquals(1, CalendarUtils.getWeekOfYear(2024, 1, 7));

        mondayFirst.performClick();
        assertEquals(0, settings.getWeekStart());
    }

    @Test
    public void fullScreenChosenOnTheBackgroundScreenShowsOnTheCalendarSettings() {
        // The background screen stores full screen as 1 and half screen as 0 (BgSettingFragment).
        SettingsStore settings = SettingsStore.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication());
        settings.setVersionCode(1);
        CalendarSettingActivity activity =
                Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        TextView style = activity.findViewById(R.id.tv_calendar_theme);
        assertEquals(activity.getString(R.string.full_screen), style.getText().toString());
        settings.setVersionCode(0);
    }
}
