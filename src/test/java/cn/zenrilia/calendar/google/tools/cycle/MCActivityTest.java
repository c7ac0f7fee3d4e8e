package cn.zenrilia.calendar.google.tools.cycle;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import cn.zenrilia.calendar.google.AppState;
import cn.zenrilia.calendar.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The period settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MCActivityTest {

    @Test
    public void anUnselectedReminderDayReadsOnTheWhitePage() throws Exception {
        AppState.reset();
        MCActivity settings = Robolectric.buildActivity(MCActivity.class).setup().get();
        // Repeating reminders show the day chips; 当天 is selected, 提前1天 is not.
        settings.findViewById(R.id.ll_repeat).performClick();
        TextView dayBefore = settings.findViewById(R.id.tv_day2);
        assertTrue(Integer.toHexString(dayBefore.getCurrentTextColor()),
                ColorUtils.calculateContrast(dayBefore.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }
}
