package cn.zenrilia.calendar.google.tools.lunar;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.module.fortune.component.widget.BirthdayWheels;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * A date picker view on three wheels (year, month, day) that a screen puts into its own layout. A
 * button switches it between the solar and the lunar calendar and converts the picked date. Each
 * change goes to the listener: the date in the shown calendar, whether that is solar, whether a
 * lunar month is a leap month, and the days of the shown month; the date also shows as text above
 * the wheels.
 */
public class CalendarDatePicker {
    private final LinearLayout rootView;
    private final TextView dateText;
    private final Button modeButton;
    private final BirthdayWheels wheels;
    private CalendarDateListener listener;

    public CalendarDatePicker(Context context, boolean isSolar, boolean option1, boolean option2,
                              boolean option3, int year, int month, int day) {
        this(context, isSolar, option1, option2, option3, year, month, day, 0, false);
    }

    /**
     * The callers also pass four flags (option1 to option4) that no code explains; this picker has
     * no such options, so they change nothing.
     *
     * @param leapMonth 1 when a lunar month is a leap month
     */
    public CalendarDatePicker(Context context, boolean isSolar, boolean option1, boolean option2,
                              boolean option3, int year, int month, int day, int leapMonth,
                              boolean option4) {
        float density = context.getResources().getDisplayMetrics().density;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        dateText = new TextView(context);
        dateText.setTextSize(15);
        header.addView(dateText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        modeButton = new Button(context);
        modeButton.setOnClickListener(v -> switchMode());
        header.addView(modeButton);
        rootView.addView(header);
        LinearLayout wheelRow = new LinearLayout(context);
        WheelView yearWheel = new WheelView(context);
        WheelView monthWheel = new WheelView(context);
        WheelView dayWheel = new WheelView(context);
        int wheelHeight = (int) (160 * density);
        wheelRow.addView(yearWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1.3f));
        wheelRow.addView(monthWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheelRow.addView(dayWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        rootView.addView(wheelRow);
        wheels = new BirthdayWheels(yearWheel, monthWheel, dayWheel, null);
        wheels.setChangeListener(this::showDate);
        showWheels(isSolar ? 1 : 0, year, month, day, leapMonth);
    }

    public LinearLayout getView() {
        return rootView;
    }

    public void setDateListener(CalendarDateListener listener) {
        this.listener = listener;
    }

    /** Shows the start date of the bean in its calendar (calendarType 1 is solar). */
    public void setData(EcalendarTableDataBean bean) {
        if (bean == null) {
            return;
        }
        showWheels(bean.calendarType == 1 ? 1 : 0, bean.startYear, bean.startMonth, bean.startDay, 0);
    }

    /** The picked date as {calendarType (1 solar, 0 lunar), year, month, day}. */
    public int[] getDateValues() {
        return new int[]{wheels.normal, wheels.year, wheels.month, wheels.day};
    }

    private void showWheels(int normal, int year, int month, int day, int leapMonth) {
        wheels.showDate(normal, year, month, day, -1, leapMonth);
        modeButton.setText(normal == 1 ? "农历" : "公历");
        showDate();
    }

    /** Converts the picked date to the other calendar and shows it there. */
    private void switchMode() {
        wheels.setSolar(wheels.normal != 1);
        modeButton.setText(wheels.normal == 1 ? "农历" : "公历");
    }

    private void showDate() {
        String text;
        if (wheels.normal == 1) {
            text = wheels.year + "年" + wheels.month + "月" + wheels.day + "日";
        } else {
            text = wheels.year + "年" + (wheels.leapMonth == 1 ? "闰" : "") + CnNongLiManager.lunarMonth[wheels.month - 1]
                    + CnNongLiManager.lunarDate[wheels.day - 1];
        }
        dateText.setText(text);
        if (listener != null) {
            listener.onDateSelected(wheels.year, wheels.month, wheels.day, wheels.normal == 1, wheels.leapMonth == 1,
                    wheels.monthDays);
            listener.onDisplayChanged(text);
        }
    }

    public interface CalendarDateListener {
        void onDateSelected(int year, int month, int day, boolean isSolar, boolean isLeapMonth, int monthDays);

        void onDisplayChanged(String displayDate);
    }
}
