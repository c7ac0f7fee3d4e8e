package cn.zenrilia.calendar.google.tools.cycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The cycle screen names the state of today from the cycle table's code. */
@RunWith(RobolectricTestRunner.class)
public class MCResultTest {

    @Test
    public void onTheFirstDayOfAPeriodTheCycleSaysPeriod() throws Exception {
        AppState.reset();
        // The settings screen starts the last period today; saving opens the cycle screen.
        MCActivity settings = Robolectric.buildActivity(MCActivity.class).setup().get();
        settings.findViewById(R.id.btn_save).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        MCResult result = Robolectric.buildActivity(MCResult.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        TextView today = result.findViewById(R.id.mc_result_dateTextView);
        assertEquals(result.getString(R.string.tools_today, "经期"), today.getText().toString());
    }
}
