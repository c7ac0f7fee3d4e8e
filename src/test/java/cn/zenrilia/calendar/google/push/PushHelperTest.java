package cn.zenrilia.calendar.google.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.AppSettings;

/** A push message ("A" title, "B" content, "C" jump data) becomes a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private JSONObject message(int jumpType, int tag, String link) throws Exception {
        JSONObject data = new JSONObject().put("a", jumpType).put("h", tag).put("b", link).put("g", 1).put("e", "77");
        return new JSONObject().put("A", "Title").put("B", "Body").put("C", data);
    }

    private Notification shown(int id) {
        for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications()) {
            if (posted.getId() == id) {
                return posted.getNotification();
            }
        }
        return null;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void aMessageIsShownAsANotificationWhoseTapOpensTheAppWithItsJump() throws Exception {
        // The push SDK hands each pass-through message to the receiver that the manifest names.
        app.getPackageManager().getServiceInfo(new ComponentName(app, GetuiIntentService.class), 0);
        GetuiIntentService receiver = Robolectric.setupService(GetuiIntentService.class);
        byte[] payload = message(1, 1, "https://example.com/a?x=1").toString().getBytes(StandardCharsets.UTF_8);
        receiver.onReceiveMessageData(receiver, new GTTransmitMessage("task", "msg", payload));

        // Tag 1 notifications share one fixed id, so a newer one replaces the last.
        Notification notification = shown(-90400);
        assertNotNull(notification);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ECalendar.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra(PushRouter.firstJumpTypeKey, 0));
        assertEquals("https://example.com/a?x=1", tap.getStringExtra(PushRouter.jumpDataKey));
        assertEquals("77", tap.getStringExtra(PushRouter.messageIdKey));
        assertEquals(1, tap.getIntExtra(PushRouter.tagKey, -1));
    }

    @Test
    public void unsupportedJumpsAndSwitchedOffMessageTypesShowNothing() throws Exception {
        PushHelper.handlePushMessage(app, message(2, 1, "https://example.com/"), "t", "m");
        PushHelper.handlePushMessage(app, new JSONObject().put("A", "no data"), "t", "m");
        // Types 6 and 7 are always off; type 1 follows its switch in the message settings.
        PushHelper.handlePushMessage(app, message(1, 6, "https://example.com/"), "t", "m");
        AppSettings.getInstance(app).setMessageTypeEnabled(1, false);
        PushHelper.handlePushMessage(app, message(1, 1, "https://example.com/"), "t", "m");
        assertEquals(0, notifications().size());
        AppSettings.getInstance(app).setMessageTypeEnabled(1, true);
    }

    @Test
    public void tappingTheNotificationOpensTheWebPageMarkedAsFromPush() {
        Intent tap = new Intent(app, ECalendar.class);
        tap.putExtra(PushRouter.firstJumpTypeKey, 1);
        tap.putExtra(PushRouter.backJumpTypeKey, 1);
        tap.putExtra(PushRouter.jumpDataKey, "https://example.com/a?x=1");
        tap.putExtra(PushRouter.messageIdKey, "77");
        // SplashView hands the launch activity in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushRouter.handlePushClick(activity, tap);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/a?x=1&from=push", started.getStringExtra("webUrl"));
        assertEquals(77L, started.getLongExtra("ad_item_id", 0));
        // The page can route back to the main screen afterwards.
        assertTrue(started.getBooleanExtra(PushRouter.isIntentFromPushKey, false));
        assertEquals(1, started.getIntExtra(PushRouter.backJumpTypeKey, -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
