package cn.zenrilia.calendar.google.tools.astro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.astro.wheelview.WheelView;

@RunWith(RobolectricTestRunner.class)
public class AstroPairActivityTest {

    @Test
    public void theSignedInUsersLunarBirthdaySetsTheirSignOnTheWheel() {
        Application app = RuntimeEnvironment.getApplication();
        // The device is offline: the screen's own requests are not made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SyncSettings.getInstance(app).setSetting1("10001");
        AccountPrefs prefs = AccountPrefs.getInstance(app);
        prefs.setUserSex(1);
        // Lunar 1990-01-01 is the spring festival, 27 January 1990: Aquarius (index 10, Aries 0).
        prefs.setUserBirth("1990-01-01");
        prefs.setUserIsNormal(0);

        Intent intent = new Intent(app, AstroPairActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("userInfo", "{\"name\":\"B\",\"sex\":0,\"astroPosition\":3}");
        AstroPairActivity activity = Robolectric.buildActivity(AstroPairActivity.class, intent).setup().get();

        // Sex 1 puts the user on side A; the person passed in, with their own sign, on side B.
        assertEquals(10, ((WheelView) activity.findViewById(R.id.wheel_view_1)).getCurrentItem());
        assertEquals(3, ((WheelView) activity.findViewById(R.id.wheel_view_2)).getCurrentItem());
    }
}
