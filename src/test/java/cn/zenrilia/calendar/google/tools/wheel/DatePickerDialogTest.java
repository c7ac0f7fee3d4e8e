package cn.zenrilia.calendar.google.tools.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a time, and picking a birthday that the confirm button hands on. */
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

    private static void confirm(BirthdayPickerDialog dialog) {
        dialog.setPositiveButton("OK", null);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        buttons.getChildAt(1).performClick();
    }
}
