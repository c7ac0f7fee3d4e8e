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
 * A birthday picker on wheels (year, month, day, hour) that switches between the solar and the
 * lunar calendar. The picked values are copied into the selected fields just before the positive
 * button's listener runs; selectedHour is -1 when the hour is unknown. The dialog does not close by
 * itself.
 */
public class BirthdayPickerDialog extends Dialog {
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    public int selectedHour;
    public int selectedLeapMonth;
    public boolean isNormal;

    private final BirthdayWheels wheels;
    private final TextView titleView;
    private final Button modeButton;
    private final Button positiveButton;
    private final Button negativeButton;

    public BirthdayPickerDialog(Context context, boolean isNormal, int year, int month, int day, int hour, int leapMonth) {
        super(context);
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
        WheelView yearWheel = new WheelView(context);
        WheelView monthWheel = new WheelView(context);
        WheelView dayWheel = new WheelView(context);
        WheelView hourWheel = new WheelView(context);
        int wheelHeight = (int) (200 * density);
        wheelRow.addView(yearWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1.3f));
        wheelRow.addView(monthWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheelRow.addView(dayWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheelRow.addView(hourWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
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

        wheels = new BirthdayWheels(yearWheel, monthWheel, dayWheel, hourWheel);
        wheels.setDate(isNormal ? 1 : 0, year, month, day, hour, leapMonth);
        modeButton.setText(wheels.normal == 1 ? "农历" : "公历");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Converts the picked date to the other calendar and shows it there. */
    private void switchMode() {
        wheels.setSolar(wheels.normal != 1);
        modeButton.setText(wheels.normal == 1 ? "农历" : "公历");
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(v -> {
            selectedYear = wheels.year;
            selectedMonth = wheels.month;
            selectedDay = wheels.day;
            selectedHour = wheels.hour;
            selectedLeapMonth = wheels.leapMonth;
            isNormal = wheels.normal == 1;
            if (listener != null) {
                listener.onClick(v);
            }
        });
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
    }
}
