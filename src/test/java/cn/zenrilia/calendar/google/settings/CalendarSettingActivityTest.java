package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.utils.CalendarUtils;
import cn.zenrilia.calendar.google.manager.HolidayManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarSettingActivityTest {

    @Before
    public void freshApp() throws Exception {
        AppState.reset();
    }

    @Test
    public void weeksStartOnMondayOnceTheBoxIsTicked() {
        CalendarSettingActivity activity = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        SettingsStore store = SettingsStore.getInstance(activity);
        // 2024-01-07 is a Sunday: the end of week 1 when weeks start on Monday, week 2 otherwise.
        assertEquals(0, store.getWeekStart());
        assertEquals(2, CalendarUtils.getWeekOfYear(2024, 1, 7));

        ((CheckBox) activity.findViewById(R.id.ck_fullscreen_distotion_mode)).performClick();

        // The month view, the week titles and the week numbers all follow it.
        assertEquals(1, store.getWeekStart());
        assertEquals(1, CalendarUtils.getWeekOfYear(2024, 1, 7));
    }

    @Test
    public void itNamesTheCalendarStyleTheBackgroundPageSaved() {
        // The background page saves full screen as 1 (BgSettingFragment).
        SettingsStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setVersionCode(1);
        CalendarSettingActivity activity = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        assertEquals(activity.getString(R.string.full_screen),
                ((TextView) activity.findViewById(R.id.tv_calendar_theme)).getText().toString());
    }

    @Test
    public void theFestivalsFollowTheRegionPickedHere() {
        // Festival data is cached, so the pick needs no network.
        AppSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setFestivalsData("[]");
        CalendarSettingActivity activity = Robolectric.buildActivity(CalendarSettingActivity.class).setup().get();
        activity.findViewById(R.id.week_start_layout).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.options_list);
        list.performItemClick(null, 1, 1);

        assertEquals(activity.getString(R.string.hk_city),
                ((TextView) activity.findViewById(R.id.tv_manual_desc)).getText().toString());
        // Hong Kong keeps Good Friday and Easter: 29 and 31 March 2024.
        int[] march = new int[2];
        for (int i = 0; i < 2; i++) {
            march[i] = HolidayManager.getNoticeEvents(activity, 2024, 3).get(i).startDay;
        }
        assertEquals(31, march[0]);
        assertEquals(29, march[1]);
    }
}
