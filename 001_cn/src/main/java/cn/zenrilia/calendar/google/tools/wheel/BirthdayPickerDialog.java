package cn.zenrilia.calendar.google.tools.wheel;

import android.content.Context;
import android.view.View;

/**
 * A birthday picker on wheels (year, month, day, hour) that switches between the solar and the
 * lunar calendar. The picked values are copied into the selected fields just before the positive
 * button's listener runs; selectedHour is -1 when the hour is unknown. The dialog does not close by
 * itself.
 */
public class BirthdayPickerDialog extends DatePickerDialog {
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public int selectedHour;
    public int selectedLeapMonth;
    public boolean isNormal;

    public BirthdayPickerDialog(Context context, boolean isNormal, int year, int month, int day, int hour, int leapMonth) {
        super(context, isNormal, year, month, day, hour, leapMonth);
    }

    public void setTitleText(String title) {
        setDialogTitle(title);
    }

    @Override
    public void setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, v -> {
            selectedYear = year;
            selectedMonth = month;
            selectedDay = day;
            selectedHour = hour;
            selectedLeapMonth = leapMonth;
            isNormal = isSolar;
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
