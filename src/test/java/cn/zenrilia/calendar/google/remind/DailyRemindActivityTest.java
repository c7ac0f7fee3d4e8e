package cn.zenrilia.calendar.google.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.service.CheckWeatherNoticeReceiver;

@RunWith(RobolectricTestRunner.class)
public class DailyRemindActivityTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theDailyReminderOpensFromItsBroadcastAndLaysOutItsLifePanel() {
        Application app = RuntimeEnvironment.getApplication();
        new CheckWeatherNoticeReceiver().onReceive(app,
                new Intent("cn.etouch.ecalendar_ACTION_CHECK_WEATHER_NOTICE").putExtra("KEY_SAVED_DATE", "20240501"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyRemindActivity.class.getName(), started.getComponent().getClassName());

        // The life panel's header background is sized by its code as a LinearLayout child.
        DailyRemindActivity activity = Robolectric.buildActivity(DailyRemindActivity.class, started).setup().get();
        View header = activity.findViewById(R.id.iv_background);
        assertTrue(header.getHeight() > 0);
    }
}
