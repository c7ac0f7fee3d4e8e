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

import java.util.ArrayList;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;

/**
 * A date picker on wheels (year, month, day) that switches between the solar and the lunar
 * calendar, or a time picker (hour, minute) when built with an hour and a minute. The picked
 * values are in year, month, day (lunar ones when isSolar is false, with leapMonth 1 for a leap
 * month) and hour, minute. The buttons' listeners read them; the dialog does not close by itself.
 */
public class DatePickerDialog extends Dialog {
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    public int year;
    public int month;
    public int day;
    /** 1 when the picked lunar month is a leap month. */
    public int leapMonth;
    public boolean isSolar;
    public int hour;
    public int minute;

    private final boolean timeMode;
    private final CnNongLiManager lunarManager = new CnNongLiManager();
    private final TextView titleView;
    private final Button modeButton;
    private final WheelView firstWheel;
    private final WheelView secondWheel;
    private final WheelView thirdWheel;
    private final Button positiveButton;
    private final Button negativeButton;
    /** In lunar mode, the month of each row of the month wheel, negative for a leap month. */
    private final ArrayList<Integer> lunarMonths = new ArrayList<>();

    public DatePickerDialog(Context context, boolean isSolar, int year, int month, int day, int leapMonth) {
        this(context, false);
        this.isSolar = isSolar;
        this.year = year;
        this.month = month;
        this.day = day;
        this.leapMonth = leapMonth;
        init();
    }

    public DatePickerDialog(Context context, int hour, int minute) {
        this(context, true);
        this.hour = hour;
        this.minute = minute;
        init();
    }

    private DatePickerDialog(Context context, boolean timeMode) {
        super(context);
        this.timeMode = timeMode;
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
        LinearLayout wheels = new LinearLayout(context);
        firstWheel = new WheelView(context);
        secondWheel = new WheelView(context);
        thirdWheel = new WheelView(context);
        int wheelHeight = (int) (200 * density);
        wheels.addView(firstWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1.3f));
        wheels.addView(secondWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(thirdWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        root.addView(wheels);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        WheelChangedListener listener = (wheel, oldValue, newValue) -> onWheelChanged(wheel);
        firstWheel.addChangingListener(listener);
        secondWheel.addChangingListener(listener);
        thirdWheel.addChangingListener(listener);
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
        year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        modeButton.setText(isSolar ? "农历" : "公历");
        firstWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR, null));
        firstWheel.setLabel("年");
        firstWheel.setCurrentItem(year - MIN_YEAR);
        fillMonths();
        fillDays();
    }

    private void fillMonths() {
        if (isSolar) {
            secondWheel.setAdapter(new NumericWheelAdapter(1, 12, null));
            secondWheel.setLabel("月");
            secondWheel.setCurrentItem(Math.max(0, Math.min(11, month - 1)));
            return;
        }
        lunarMonths.clear();
        int leap = lunarManager.leapMonth(year);
        ArrayList<String> names = new ArrayList<>();
        int selected = 0;
        for (int m = 1; m <= 12; m++) {
            if (m == month && leapMonth != 1) {
                selected = lunarMonths.size();
            }
            lunarMonths.add(m);
            names.add(CnNongLiManager.lunarMonth[m - 1]);
            if (m == leap) {
                if (m == month && leapMonth == 1) {
                    selected = lunarMonths.size();
                }
                lunarMonths.add(-m);
                names.add("闰" + CnNongLiManager.lunarMonth[m - 1]);
            }
        }
        secondWheel.setAdapter(new ArrayWheelAdapter<>(names.toArray(new String[0])));
        secondWheel.setLabel("");
        secondWheel.setCurrentItem(selected);
    }

    private void fillDays() {
        int days;
        String[] names;
        if (isSolar) {
            days = lunarManager.getGongliOneMonthDays(year, month);
            day = Math.max(1, Math.min(days, day));
            thirdWheel.setAdapter(new NumericWheelAdapter(1, days, null));
            thirdWheel.setLabel("日");
        } else {
            days = leapMonth == 1 ? lunarManager.leapDays(year) : lunarManager.monthDays(year, month);
            day = Math.max(1, Math.min(days, day));
            names = new String[days];
            System.arraycopy(CnNongLiManager.lunarDate, 0, names, 0, days);
            thirdWheel.setAdapter(new ArrayWheelAdapter<>(names));
            thirdWheel.setLabel("");
        }
        thirdWheel.setCurrentItem(day - 1);
    }

    private void onWheelChanged(WheelView wheel) {
        if (timeMode) {
            hour = firstWheel.getCurrentItem();
            minute = secondWheel.getCurrentItem();
            return;
        }
        if (wheel == firstWheel) {
            year = MIN_YEAR + firstWheel.getCurrentItem();
            if (!isSolar && leapMonth == 1 && lunarManager.leapMonth(year) != month) {
                leapMonth = 0;
            }
            fillMonths();
            fillDays();
        } else if (wheel == secondWheel) {
            if (isSolar) {
                month = secondWheel.getCurrentItem() + 1;
            } else {
                int value = lunarMonths.get(secondWheel.getCurrentItem());
                month = Math.abs(value);
                leapMonth = value < 0 ? 1 : 0;
            }
            fillDays();
        } else {
            day = thirdWheel.getCurrentItem() + 1;
        }
    }

    /** Converts the picked date to the other calendar and shows it there. */
    private void switchMode() {
        if (isSolar) {
            long[] lunar = lunarManager.calGongliToNongli(year, month, day);
            year = (int) lunar[0];
            month = (int) lunar[1];
            day = (int) lunar[2];
            leapMonth = (int) lunar[6];
        } else {
            long[] solar = lunarManager.nongliToGongli(year, month, day, leapMonth == 1);
            year = (int) solar[0];
            month = (int) solar[1];
            day = (int) solar[2];
            leapMonth = 0;
        }
        isSolar = !isSolar;
        init();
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
