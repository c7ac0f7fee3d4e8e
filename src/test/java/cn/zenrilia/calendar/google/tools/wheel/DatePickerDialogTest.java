package cn.zenrilia.calendar.google.tools.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a time, and picking a birthday that the confirm button hands on; a wheel under the finger. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    @Test
    public void timePickerStartsAtTheGivenHourAndMinute() {
        DatePickerDialog dialog = new DatePickerDialog(RuntimeEnvironment.getApplication(), 9, 30);
        assertEquals(9, dialog.hour);
        assertEquals(30, dialog.minute);
    }

    @Test
    public void confirmingABirthdayCopiesThePickedValues() {
        // 2023 has a leap second lunar month; its first day at 5 o'clock stays as given.
        BirthdayPickerDialog lunar = new BirthdayPickerDialog(RuntimeEnvironment.getApplication(), false,
                2023, 2, 1, 5, 1);
        confirm(lunar);
        assertFalse(lunar.isNormal);
        assertEquals(2023, lunar.selectedYear);
        assertEquals(2, lunar.selectedMonth);
        assertEquals(1, lunar.selectedDay);
        assertEquals(5, lunar.selectedHour);
        assertEquals(1, lunar.selectedLeapMonth);

        // No birthday yet: 1 January 1990 on the solar calendar, hour unknown.
        BirthdayPickerDialog unknown = new BirthdayPickerDialog(RuntimeEnvironment.getApplication(), false,
                0, 0, 0, 0, 0);
        confirm(unknown);
        assertTrue(unknown.isNormal);
        assertEquals(1990, unknown.selectedYear);
        assertEquals(1, unknown.selectedMonth);
        assertEquals(1, unknown.selectedDay);
        assertEquals(-1, unknown.selectedHour);
    }

    @Test
    public void aWheelHeldStillMidDragWaitsForTheFingerToLift() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
        screen.addView(wheel, 200, 500);
        screen.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 200, 500);
        List<Integer> settled = new ArrayList<>();
        wheel.addChangedListener((w, from, to) -> settled.add(to));

        // Five rows of 100 pixels: the finger goes up one and a half rows and stays there while
        // the screen redraws.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 500, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            screen.draw(canvas);
        }
        assertTrue(wheel.isScrolling());
        assertTrue(settled.isEmpty());
    }

    private static void confirm(BirthdayPickerDialog dialog) {
        dialog.setPositiveButton("OK", null);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        buttons.getChildAt(1).performClick();
    }
}
