package cn.zenrilia.calendar.google.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotifierTest {
    private Context context;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        WeatherData2 weather = new WeatherData2();
        weather.city = "Beijing";
        weather.temperature = "35";
        weather.updateTime = System.currentTimeMillis();
        WeatherForecast today = new WeatherForecast();
        today.date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        today.high = "30";
        today.low = "20℃";
        today.dayType = "Sunny";
        today.nightType = "Sunny";
        weather.weathers.add(today);
        CalendarDatabase.getInstance(context).saveWeatherForId("101010100", "Beijing", weather.toJson(),
                System.currentTimeMillis(), 0, "");
        SettingsStore.getInstance(context).setCurrentCity("Beijing", "101010100");
    }

    private Notification waitForNotice() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification notice = notifications.getNotification(-90000);
            if (notice != null) {
                return notice;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void theNoticeShowsTodaysWeatherOfTheCurrentCity() throws Exception {
        WeatherNotifier.getInstance().showWeatherNotice("正月初一", " 星期六", "", false);
        Notification notice = waitForNotice();
        assertNotNull(notice);

        View view = notice.contentView.apply(context, new FrameLayout(context));
        assertEquals("Beijing", text(view, R.id.txt_address));
        assertEquals("Sunny", text(view, R.id.txt_description));
        // The current temperature is held within the day's range.
        assertEquals("30°", text(view, R.id.day_temperature));
        assertEquals("30/20°", text(view, R.id.txt_range_temperature));
        assertEquals("正月初一 星期六", text(view, R.id.txt_day));
    }

    @Test
    public void aSwitchedOffNoticeIsNotPosted() throws Exception {
        SettingsStore.getInstance(context).setWeatherNoticeEnabled(false);
        WeatherNotifier.getInstance().showWeatherNotice("正月初一", " 星期六", "", false);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(-90000));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
