package cn.zenrilia.calendar.google.tools.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.module.fortune.component.widget.BirthdayWheels;

/**
 * A date picker on wheels (year, month, day) that switches between the solar and the lunar
 * calendar, or a time picker (hour, minute) when built with an hour and a minute. The picked
 * values are in year, month, day (lunar ones when isSolar is false, with leapMonth 1 for a leap
 * month) and hour, minute. The buttons' listeners read them; the dialog does not close by itself.
 * A birthday picker (BirthdayPickerDialog) adds an hour wheel to the date, hour -1 when unknown.
 */
public class DatePickerDialog extends Dialog {
    public int year;
    public int month;
    public int day;
    /** 1 when the picked lunar month is a leap month. */
    public int leapMonth;
    public boolean isSolar;
    public int hour;
    public int minute;

    private final boolean timeMode;
    private final boolean withHour;
    private final TextView titleView;
    private final Button modeButton;
    private final WheelView firstWheel;
    private final WheelView secondWheel;
    private final WheelView thirdWheel;
    private final Button positiveButton;
    private final Button negativeButton;
    /** Drives the date wheels; null in time mode. */
    private final BirthdayWheels wheels;

    public DatePickerDialog(Context context, boolean isSolar, int year, int month, int day, int leapMonth) {
        this(context, false, false);
        this.isSolar = isSolar;
        this.year = year;
        this.month = month;
        this.day = day;
        this.leapMonth = leapMonth;
        init();
    }

    public DatePickerDialog(Context context, int hour, int minute) {
        this(context, true, false);
        this.hour = hour;
        this.minute = minute;
        init();
    }

    /** A date and hour picker; a year of 0 or less starts from 1 January 1990 at an unknown hour. */
    protected DatePickerDialog(Context context, boolean isSolar, int year, int month, int day, int hour, int leapMonth) {
        this(context, false, true);
        wheels.setDate(isSolar ? 1 : 0, year, month, day, hour, leapMonth);
        readWheels();
        modeButton.setText(this.isSolar ? "农历" : "公历");
    }

    private DatePickerDialog(Context context, boolean timeMode, boolean withHour) {
        super(context);
        this.timeMode = timeMode;
        this.withHour = withHour;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(0xFF333333);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        modeButton = new Button(context);
        modeButton.setOnClickListener(v -> switchMode());
        header.addView(modeButton);
        root.addView(header);
        LinearLayout wheelRow = new LinearLayout(context);
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        thirdWheel = new WheelView(context);
        int wheelHeight = (int) (200 * density);
        wheelRow.addView(firstWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1.3f));
        wheelRow.addView(secondWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheelRow.addView(thirdWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        WheelView hourWheel = withHour ? new WheelView(context) : null;
        if (withHour) {
            wheelRow.addView(hourWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        }
        root.addView(wheelRow);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        if (timeMode) {
            wheels = null;
            WheelChangedListener listener = (wheel, oldValue, newValue) -> {
                if (wheel == firstWheel) {
                    hour = newValue;
                } else {
                    minute = newValue;
                }
            };
            firstWheel.addChangingListener(listener);
            secondWheel.addChangingListener(listener);
        } else {
            wheels = new BirthdayWheels(firstWheel, secondWheel, thirdWheel, hourWheel);
            wheels.setChangeListener(this::readWheels);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Sets the wheels from year, month, day (or hour, minute) and the mode. */
    public void init() {
        if (timeMode) {
            modeButton.setVisibility(View.GONE);
            thirdWheel.setVisibility(View.GONE);
            firstWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
            firstWheel.setCyclic(true);
            firstWheel.setCurrentItem(hour);
            secondWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
            secondWheel.setCyclic(true);
            secondWheel.setCurrentItem(minute);
            return;
        }
        wheels.showDate(isSolar ? 1 : 0, year, month, day, hour, leapMonth);
        readWheels();
        modeButton.setText(isSolar ? "农历" : "公历");
    }

    private void readWheels() {
        year = wheels.year;
        month = wheels.month;
        day = wheels.day;
        leapMonth = wheels.leapMonth;
        isSolar = wheels.normal == 1;
        if (withHour) {
            hour = wheels.hour;
        }
    }

    /** Converts the picked date to the other calendar and shows it there. */
    private void switchMode() {
        wheels.setSolar(!isSolar);
        modeButton.setText(isSolar ? "农历" : "公历");
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    /** Keeps the picker in its current calendar. */
    public void hideModeSwitch() {
        modeButton.setVisibility(View.GONE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        positiveButton.setVisibility(View.VISIBLE);
    }

    /** A null listener makes the button close the dialog. */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener != null ? listener : v -> cancel());
        negativeButton.setVisibility(View.VISIBLE);
    }
}
