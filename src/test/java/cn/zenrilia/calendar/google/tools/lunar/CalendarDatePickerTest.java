package cn.zenrilia.calendar.google.tools.lunar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a date and switching it between the solar and the lunar calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDatePickerTest {

    private boolean pickedLeap;
    private int pickedMonthDays;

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
}
