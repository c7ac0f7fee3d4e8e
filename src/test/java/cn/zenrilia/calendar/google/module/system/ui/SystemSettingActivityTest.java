package cn.zenrilia.calendar.google.module.system.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.ServerSession;
import cn.zenrilia.calendar.google.update.UpdateDialog;
import cn.zenrilia.calendar.google.settings.CalendarSettingActivity;
import cn.zenrilia.calendar.google.settings.PrivateSettingActivity;
import cn.zenrilia.calendar.google.settings.RemindSettingActivity;
import cn.zenrilia.calendar.google.settings.WeatherNotificationSettingActivity;
import cn.zenrilia.calendar.google.settings.WeatherSettingActivity;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;

/** The system settings rows: each opens its screen, clear cache asks first, back closes. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        AppState.reset();
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        Object[][] rows = {{R.id.settings_time, CalendarSettingActivity.class},
                {R.id.settings_bell, RemindSettingActivity.class},
                {R.id.ll_weather_setting, WeatherSettingActivity.class},
                {R.id.ll_private_setting, PrivateSettingActivity.class},
                {R.id.ll_weather_notification_setting, WeatherNotificationSettingActivity.class},
                {R.id.settings_widget, SystemSettingWidgetActivity.class},
                {R.id.settings_theme, DiySkinActivity.class}};
        for (Object[] row : rows) {
            activity.findViewById((Integer) row[0]).performClick();
            // The rows' listener takes one tap until the main thread has run.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
        }

        activity.findViewById(R.id.mSystemClearCache).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePrivacyScreenShowsAGrantedLocation() throws Exception {
        AppState.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        PrivateSettingActivity privacy = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        assertEquals("已开启", ((TextView) privacy.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void checkUpdateOffersTheServersNewerRelease() throws Exception {
        AppState.reset();
        ServerSession.start();
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals("版本：1.0.0", ((TextView) activity.findViewById(R.id.tv_more_isnewversion_code)).getText().toString());
        activity.findViewById(R.id.et_checkupdate).performClick();
        ServerSession.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("发现新版本 1.0.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_dialog_title)).getText().toString());
    }
}
