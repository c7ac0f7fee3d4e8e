package cn.zenrilia.calendar.google.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;

/** The week in the notification shade: one note under each day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CalendarNotifierTest {

    @Test
    public void aPlainDayShowsItsLunarDateInTheBarsGrey() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        CalendarNotifier.getInstance().refresh();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification bar = null;
        for (long end = System.currentTimeMillis() + 10_000; bar == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            bar = shadowOf(manager).getNotification(-90300);
        }
        assertNotNull(bar);
        View week = bar.contentView.apply(app, new FrameLayout(app));
        String today = Integer.toString(Calendar.getInstance().get(Calendar.DATE));
        int plainDays = 0;
        for (int i = 0; i < 7; i++) {
            TextView date = week.findViewById(app.getResources().getIdentifier("day_" + i + "_text", "id", app.getPackageName()));
            TextView note = week.findViewById(app.getResources().getIdentifier("day_" + i + "_beizhu_or_jieri", "id", app.getPackageName()));
            // A day with no festival or solar term shows its lunar date, in the layout's grey; red is for names.
            if (!today.equals(date.getText().toString()) && Arrays.asList(CnNongLiManager.lunarDate).contains(note.getText().toString())) {
                plainDays++;
                assertEquals(note.getText().toString(), Color.parseColor("#888888"), note.getCurrentTextColor());
            }
        }
        assertTrue(plainDays > 0);
    }
}
