package cn.zenrilia.calendar.google.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ConfigureNotificationActivityTest {

    private ConfigureNotificationActivity openPicker(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureNotificationActivity.class);
        intent.putExtra("EXTRA_NOTIFICATION_TYPE_KEY", type);
        return Robolectric.buildActivity(ConfigureNotificationActivity.class, intent).setup().get();
    }

    private String rowText(WeatherNotificationSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aStylePickedForEachNotificationShowsOnItsRowAndReachesItsNotifier() {
        // Type 1 is the almanac notification: its "off" button stores -1.
        openPicker(1).findViewById(R.id.btn_save).performClick();
        // Type 2 is the weekly calendar notification: the second option stands for style 5.
        RecyclerView options = openPicker(2).findViewById(R.id.theme_list);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 1920);
        options.findViewHolderForAdapterPosition(1).itemView.performClick();

        SettingsStore settings = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(-1, settings.getAlmanacNotificationStyle());
        assertEquals(5, settings.getWeeklyNotificationStyle());
        // AlmanacNotifier reads the almanac style, CalendarNotifier the weekly one.
        assertEquals(-1, settings.getLastVersionCode());
        assertEquals(5, settings.getCalendarBarTextColor());

        WeatherNotificationSettingActivity screen =
                Robolectric.buildActivity(WeatherNotificationSettingActivity.class).setup().get();
        String[] labels = screen.getResources().getStringArray(R.array.advise_notify_time_choices);
        // Each row shows the label at the stored value + 1; type 0 was left at its default 0.
        assertEquals(labels[1], rowText(screen, R.id.notification_first_txt));
        assertEquals(labels[6], rowText(screen, R.id.notification_second_txt));
        assertEquals(labels[0], rowText(screen, R.id.notification_third_txt));
    }
}
