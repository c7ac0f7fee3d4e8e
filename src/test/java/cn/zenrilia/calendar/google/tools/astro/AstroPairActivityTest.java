package cn.zenrilia.calendar.google.tools.astro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.astro.wheelview.WheelView;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AstroPairActivityTest {

    @Test
    public void theSignedInUsersLunarBirthdaySetsTheirSignOnTheWheel() {
        Application app = RuntimeEnvironment.getApplication();
        // The device is offline: the screen's own requests are not made.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SyncSettings.getInstance(app).setUid("10001");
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

    @Test
    public void twoSignsSentFromThePairScreenGetTheirMatch() throws Exception {
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        Application app = RuntimeEnvironment.getApplication();
        AstroPairActivity pair = Robolectric.buildActivity(AstroPairActivity.class, new Intent(app, AstroPairActivity.class)).setup().get();
        // Leo and Aries on the wheels (Aries is 0).
        ((WheelView) pair.findViewById(R.id.wheel_view_1)).setCurrentItem(4);
        ((WheelView) pair.findViewById(R.id.wheel_view_2)).setCurrentItem(0);
        ((EditText) pair.findViewById(R.id.edt_name1)).setText("小明");
        ((EditText) pair.findViewById(R.id.edt_name2)).setText("小红");
        pair.findViewById(R.id.btn_submit).performClick();

        AstroPairNextActivity match = Robolectric.buildActivity(AstroPairNextActivity.class,
                shadowOf(pair).getNextStartedActivity()).setup().get();
        TextView percent = match.findViewById(R.id.match_percent);
        waitFor(() -> percent.getText().length() > 0);
        assertTrue(percent.getText().toString().matches("\\d*\\.\\d%"));
        String words = ((TextView) match.findViewById(R.id.match_block_content_3)).getText().toString();
        assertTrue(words, words.contains("狮子座") && words.contains("白羊座"));
    }

    @Test
    public void theMatchsSignNamesReadOnTheirGround() throws Exception {
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        Application app = RuntimeEnvironment.getApplication();
        AstroPairActivity pair = Robolectric.buildActivity(AstroPairActivity.class, new Intent(app, AstroPairActivity.class)).setup().get();
        ((WheelView) pair.findViewById(R.id.wheel_view_1)).setCurrentItem(4);
        ((WheelView) pair.findViewById(R.id.wheel_view_2)).setCurrentItem(0);
        pair.findViewById(R.id.btn_submit).performClick();
        AstroPairNextActivity match = Robolectric.buildActivity(AstroPairNextActivity.class,
                shadowOf(pair).getNextStartedActivity()).setup().get();
        TextView percent = match.findViewById(R.id.match_percent);
        waitFor(() -> percent.getText().length() > 0);
        // The signs under the two names: 狮子座 and 白羊座.
        for (int id : new int[]{R.id.be_checked_sign, R.id.checked_sign}) {
            TextView sign = match.findViewById(id);
            View ground = sign;
            while (!(ground.getBackground() instanceof ColorDrawable)) ground = (View) ground.getParent();
            double contrast = ColorUtils.calculateContrast(sign.getCurrentTextColor(), ((ColorDrawable) ground.getBackground()).getColor());
            assertTrue(sign.getText() + " " + contrast, sign.getText().toString().endsWith("座") && contrast >= 4.5);
        }
    }

    @Test
    public void aMatchRequestThatGetsNoAnswerTakesTheLoadingViewAway() throws Exception {
        AppState.reset();
        ApiUrls.useServer(AppServer.shared().url());
        String answering = ApiUrls.horoscopePeiUrl;
        // Nothing listens on port 1, so the request comes back with an empty body.
        ApiUrls.horoscopePeiUrl = "http://127.0.0.1:1/horoscopePei";
        try {
            Application app = RuntimeEnvironment.getApplication();
            AstroPairActivity pair = Robolectric.buildActivity(AstroPairActivity.class, new Intent(app, AstroPairActivity.class)).setup().get();
            ((EditText) pair.findViewById(R.id.edt_name1)).setText("小明");
            ((EditText) pair.findViewById(R.id.edt_name2)).setText("小红");
            pair.findViewById(R.id.btn_submit).performClick();
            AstroPairNextActivity match = Robolectric.buildActivity(AstroPairNextActivity.class,
                    shadowOf(pair).getNextStartedActivity()).setup().get();
            View loading = match.findViewById(R.id.ll_loading);
            waitFor(() -> loading.getVisibility() == View.GONE);
        } finally {
            ApiUrls.horoscopePeiUrl = answering;
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
