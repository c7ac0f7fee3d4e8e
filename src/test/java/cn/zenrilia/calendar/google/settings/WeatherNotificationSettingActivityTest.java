package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.SettingsStore;

import cn.zenrilia.calendar.google.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationSettingActivityTest {

    @Before
    public void freshApp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theSwitchesTurnOffWhatTheNotificationBarsRead() {
        ActivityController<WeatherNotificationSettingActivity> controller =
                Robolectric.buildActivity(WeatherNotificationSettingActivity.class).setup();
        WeatherNotificationSettingActivity activity = controller.get();
        SettingsStore store = SettingsStore.getInstance(activity);

        activity.findViewById(R.id.weather_row).performClick();
        activity.findViewById(R.id.calendar_row).performClick();
        activity.findViewById(R.id.almanac_row).performClick();

        // The weather, weekly-calendar and almanac notifiers check these before posting.
        assertFalse(store.isWeatherNoticeEnabled());
        assertFalse(store.isCalendarBarEnabled());
        assertFalse(store.isAlmanacBarEnabled());
        // Switching weather off switches its forecast row off too.
        assertFalse(store.isForecastBarEnabled());

        // The forecast row can't be switched on while weather is off; with weather on it can.
        activity.findViewById(R.id.weather_sub_row).performClick();
        assertFalse(store.isForecastBarEnabled());
        activity.findViewById(R.id.weather_row).performClick();
        assertTrue(store.isWeatherNoticeEnabled());
        assertTrue(store.isForecastBarEnabled());
    }

    @Test
    public void eachRowShowsTheStyleItsPickerSaved() {
        SettingsStore store = SettingsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The picker saves -1 for off; each row asks its own picker type (0, 2 and 1).
        store.setNotificationStyle(-1);
        store.setWeeklyNotificationStyle(2);
        store.setAlmanacNotificationStyle(7);
        WeatherNotificationSettingActivity activity =
                Robolectric.buildActivity(WeatherNotificationSettingActivity.class).setup().get();
        String[] labels = activity.getResources().getStringArray(R.array.advise_notify_time_choices);

        assertEquals(labels[0], text(activity, R.id.notification_first_txt));
        assertEquals(labels[3], text(activity, R.id.notification_second_txt));
        assertEquals(labels[8], text(activity, R.id.notification_third_txt));
    }

    private static String text(WeatherNotificationSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
