package cn.zenrilia.calendar.google.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

/** The almanac bar in the notification shade: a tap goes through the start screen to the main screen, once. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacNotifierTest {

    @Test
    public void aTapOnTheAlmanacBarReachesTheMainScreenOnce() throws Exception {
        AppState.reset();
        Application app = RuntimeEnvironment.getApplication();
        AlmanacNotifier.getInstance().showNotification(null);
        Notification bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(-90600);
        Intent tap = shadowOf(bar.contentIntent).getSavedIntent();
        assertEquals(ECalendar.class.getName(), tap.getComponent().getClassName());

        Activity start = Robolectric.buildActivity(ECalendar.class, tap).setup().get();
        int ok = app.getResources().getIdentifier("ok", "id", app.getPackageName());
        List<String> started = new ArrayList<>();
        // Runs on for two seconds after the first start, which a restarted start screen would use.
        for (int round = 0, left = 8; round < 40 && left > 0; round++, left -= started.isEmpty() ? 0 : 1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(ok) != null) {
                // The first-run privacy terms.
                dialog.findViewById(ok).performClick();
            }
            Intent next = shadowOf(start).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                started.add(next.getComponent().getClassName());
            } else if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                String[] names = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                shadowOf(app).grantPermissions(names);
                shadowOf(start).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            }
        }
        assertEquals(List.of(MainActivity.class.getName()), started);
    }
}
