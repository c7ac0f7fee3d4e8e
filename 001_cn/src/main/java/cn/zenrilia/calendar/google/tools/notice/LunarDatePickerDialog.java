package cn.zenrilia.calendar.google.tools.notice;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import java.util.Calendar;

/**
 * Picks the date of a record on the solar or the lunar calendar, then (when built with showTime)
 * its time, on the wheels of DatePickerDialog. The result goes to the DatePickedListener: whether
 * the date is solar (calendarType 1), whether it has no year, the date, the time and 1 for a lunar
 * leap month.
 */
public class LunarDatePickerDialog {
    /** Mode 1 starts on the date page; mode 2 opens the time page only. */
    public static final int MODE_DATE = 1;
    public static final int MODE_TIME = 2;

    private final Context context;
    private final boolean showTime;
    private boolean canSwitchCalendar = true;
    private boolean noYear;
    private boolean isSolar = true;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int leapMonth;
    private int mode = MODE_DATE;
    private DatePickedListener listener;

    public LunarDatePickerDialog(Context context, boolean showTime) {
        this.context = context;
        this.showTime = showTime;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
    }

    /**
     * Presets the picker from the record's start date and time. A record with year 0 has no year
     * when canOmitYear is set; the current year stands in on the wheels. isLeapMonth is used when
     * withLeapMonth is set and the record is lunar.
     */
    public void setData(EcalendarTableDataBean bean, boolean canSwitchCalendar, boolean canOmitYear, boolean withLeapMonth, int isLeapMonth) {
        this.canSwitchCalendar = canSwitchCalendar;
        if (bean == null) {
            return;
        }
        isSolar = bean.calendarType == 1;
        noYear = canOmitYear && bean.startYear == 0;
        if (bean.startYear > 0) {
            year = bean.startYear;
        }
        if (bean.startMonth > 0) {
            month = bean.startMonth;
        }
        if (bean.startDay > 0) {
            day = bean.startDay;
        }
        hour = bean.startHour;
        minute = bean.startMinute;
        leapMonth = withLeapMonth && !isSolar ? isLeapMonth : 0;
    }

    public void setDatePickedListener(DatePickedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void show() {
        if (mode == MODE_TIME) {
            showTimePicker();
        } else {
            showDatePicker();
        }
    }

    private void showDatePicker() {
        final DatePickerDialog dialog = new DatePickerDialog(context, isSolar, year, month, day, leapMonth);
        if (!canSwitchCalendar) {
            dialog.hideModeSwitch();
        }
        setCancelButton(dialog);
        dialog.setPositiveButton("确定", v -> {
            dialog.dismiss();
            isSolar = dialog.isSolar;
            year = dialog.year;
            month = dialog.month;
            day = dialog.day;
            leapMonth = dialog.leapMonth;
            if (showTime) {
                showTimePicker();
            } else {
                notifyPicked();
            }
        });
        dialog.show();
    }

    /** Cancel closes the dialog and tells the listener. */
    private void setCancelButton(DatePickerDialog dialog) {
        dialog.setNegativeButton("取消", v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    private void showTimePicker() {
        final DatePickerDialog dialog = new DatePickerDialog(context, hour, minute);
        setCancelButton(dialog);
        dialog.setPositiveButton("确定", v -> {
            dialog.dismiss();
            hour = dialog.hour;
            minute = dialog.minute;
            notifyPicked();
        });
        dialog.show();
    }

    private void notifyPicked() {
        if (listener != null) {
            listener.onDatePicked(isSolar, noYear, year, month, day, hour, minute, leapMonth);
        }
    }

    public interface DatePickedListener {
        void onDatePicked(boolean isSolar, boolean isNoYear, int year, int month, int day, int hour, int minute, int isLeapMonth);

        void onCancel();
    }
}
