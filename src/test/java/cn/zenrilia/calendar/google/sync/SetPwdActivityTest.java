package cn.zenrilia.calendar.google.sync;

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

@RunWith(RobolectricTestRunner.class)
public class SetPwdActivityTest {

    /** The show/hide switch beside the password reads on the white form once the password is hidden again. */
    @Test
    public void theHiddenPasswordSwitchReads() throws Exception {
        AppState.reset();
        SetPwdActivity page = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        TextView toggle = page.findViewById(R.id.tv_switch);
        toggle.performClick();
        toggle.performClick();
        assertTrue(ColorUtils.calculateContrast(toggle.getCurrentTextColor(), Color.WHITE) >= 4.5);
    }
}
