package cn.zenrilia.calendar.google.charging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.ScreenTexts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        // The app's service registers it in code; power broadcasts skip manifest receivers.
        ChargingReceiver.register(app);
    }

    private void plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluggingInShowsTheChargingPage() {
        plugIn();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ChargingPrefs.getInstance(app).getChargingPageTime() > 0);

        // The page opens over the wallpaper and shows the battery's level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100).putExtra("status", 2));
        ChargingActivity page = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();
        assertTrue(ScreenTexts.texts(page.getWindow().getDecorView()).contains("|57%|"));
    }

    @Test
    public void aSwitchedOffPageStaysHidden() {
        ChargingPrefs.getInstance(app).setChargingPageEnabled(false);
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
