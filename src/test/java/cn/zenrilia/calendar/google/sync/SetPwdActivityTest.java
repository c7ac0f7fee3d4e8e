package cn.zenrilia.calendar.google.sync;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

    /** With the password still empty, a tap on the dimmed submit button does nothing. */
    @Test
    public void theDimmedSubmitIgnoresATap() throws Exception {
        AppState.reset();
        SetPwdActivity page = Robolectric.buildActivity(SetPwdActivity.class).setup().get();
        View submit = page.findViewById(R.id.bt_submit);
        long now = SystemClock.uptimeMillis();
        submit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        submit.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((EditText) page.findViewById(R.id.et_password)).getError());
    }
}
