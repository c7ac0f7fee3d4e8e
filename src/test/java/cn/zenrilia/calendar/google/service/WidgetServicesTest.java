package cn.zenrilia.calendar.google.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The widgets' services, started as foreground services, put up their notification on a channel. */
@RunWith(RobolectricTestRunner.class)
public class WidgetServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void theServiceTheMainScreenStartsGoesToTheForeground() {
        MyService.start(app);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertShownOnAChannel(service.get());
        service.destroy();
    }

    @Test
    public void aTapOnTheCountdownWidgetStartsItsServiceOnAChannel() {
        // The widget's tap, as MyWidget_daoshuri sets it up for widget 7.
        Intent tap = new Intent(app, DaoshuriWidgetService.class).setAction("daoshuri7")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        assertShownOnAChannel(Robolectric.buildService(DaoshuriWidgetService.class, tap).create().get());
    }

    private void assertShownOnAChannel(Service service) {
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertNotNull(shown.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(shown.getChannelId()));
    }
}
