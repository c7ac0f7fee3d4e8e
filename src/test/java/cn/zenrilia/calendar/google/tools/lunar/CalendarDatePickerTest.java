package cn.zenrilia.calendar.google.tools.lunar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/** Picking a date and switching it between the solar and the lunar calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDatePickerTest {

    private boolean pickedLeap;
    private int pickedMonthDays;
    private int pickedHour = -1;

    @Test
    public void aSolarDateShownInItsLeapMonthAndBack() {
        CalendarDatePicker picker = new CalendarDatePicker(RuntimeEnvironment.getApplication(), true,
                false, false, false, 2023, 3, 22);
        picker.setDateListener(new CalendarDatePicker.CalendarDateListener() {
            @Override
            public void onDateSelected(int year, int month, int day, boolean isSolar, boolean isLeapMonth, int monthDays) {
                pickedLeap = isLeapMonth;
                pickedMonthDays = monthDays;
            }

            @Override
            public void onDisplayChanged(String displayDate) {
            }
        });
        LinearLayout header = (LinearLayout) picker.getView().getChildAt(0);
        TextView shown = (TextView) header.getChildAt(0);
        Button mode = (Button) header.getChildAt(1);
        assertEquals("2023年3月22日", shown.getText().toString());

        // 2023-03-22 opens the leap second month, 29 days long.
        mode.performClick();
        assertEquals("2023年闰二月初一", shown.getText().toString());
        assertArrayEquals(new int[]{0, 2023, 2, 1}, picker.getDateValues());
        assertTrue(pickedLeap);
        assertEquals(29, pickedMonthDays);

        mode.performClick();
        assertArrayEquals(new int[]{1, 2023, 3, 22}, picker.getDateValues());
        assertEquals(31, pickedMonthDays);
    }

    @Test
    public void noonKeepsItsHourWhenOnlyTheMinuteMoves() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        TimeWheelPicker picker = new TimeWheelPicker(RuntimeEnvironment.getApplication(), 12, 0);
        picker.setOnTimeChangedListener(new TimeWheelPicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int hour, int minute) {
                pickedHour = hour;
            }
        });
        // 12-hour mode shows noon as 12 under the PM label; a drag on the minute wheel alone keeps it.
        WheelView minutes = picker.getView().findViewById(R.id.minute_wheel);
        long now = SystemClock.uptimeMillis();
        minutes.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 500, 0));
        minutes.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 400, 0));
        minutes.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 400, 0));
        for (int i = 0; i < 1000 && pickedHour == -1; i++) {
            minutes.computeScroll();
        }
        assertEquals(12, pickedHour);
    }
}
