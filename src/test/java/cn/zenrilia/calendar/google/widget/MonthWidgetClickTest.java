package cn.zenrilia.calendar.google.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.common.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonthWidgetClickTest {

    @Test
    public void tappingTheDateOpensTheAppAndTheWidgetFollowsTodayAgain() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(7, new ComponentName(app, myWidget_Month.class));
        AppSettings settings = AppSettings.getInstance(app);
        // The widget was paged to another month.
        settings.setMonthWidget4X3Month(5);
        settings.setMonthWidget4X3Year(2020);

        // The date's click intent: the relay activity broadcasts the command in its actionType extra.
        Intent click = new Intent(app, KeepWidgetLiveActivity.class).putExtra("actionType", myWidget_Month.clickAction);
        Robolectric.buildActivity(KeepWidgetLiveActivity.class, click).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ECalendar.class.getName(), started.getComponent().getClassName());
        assertEquals(0, settings.getMonthWidget4X3Month());
        assertEquals(0, settings.getMonthWidget4X3Year());
    }
}
