package cn.zenrilia.calendar.google.tools.lunar;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.tools.wheel.ArrayWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * A date picker view on three wheels (year, month, day) that a screen puts into its own layout. A
 * button switches it between the solar and the lunar calendar and converts the picked date. Each
 * change goes to the listener: the date in the shown calendar, whether that is solar, whether a
 * lunar month is a leap month, and the days of the shown month; the date also shows as text above
 * the wheels.
 */
public class CalendarDatePicker {
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    private final CnNongLiManager lunarManager = new CnNongLiManager();
    private final LinearLayout rootView;
    private final TextView dateText;
    private final Button modeButton;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    /** In lunar mode, the month of each row of the month wheel, negative for a leap month. */
    private final ArrayList<Integer> lunarMonths = new ArrayList<>();
    private CalendarDateListener listener;

    private boolean isSolar;
    private int year;
    private int month;
    private int day;
    /** 1 when the picked lunar month is a leap month. */
    private int leapMonth;
    private int monthDays;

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
        this.isSolar = isSolar;
        this.year = year;
        this.month = month;
        this.day = day;
        this.leapMonth = leapMonth;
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
        LinearLayout wheels = new LinearLayout(context);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        int wheelHeight = (int) (160 * density);
        wheels.addView(yearWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1.3f));
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(0, wheelHeight, 1));
        rootView.addView(wheels);
        fillWheels();
        WheelChangedListener wheelListener = (wheel, oldValue, newValue) -> onWheelChanged(wheel);
        yearWheel.addChangingListener(wheelListener);
        monthWheel.addChangingListener(wheelListener);
        dayWheel.addChangingListener(wheelListener);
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
        isSolar = bean.calendarType == 1;
        year = bean.startYear;
        month = bean.startMonth;
        day = bean.startDay;
        leapMonth = 0;
        fillWheels();
    }

    /** The picked date as {calendarType (1 solar, 0 lunar), year, month, day}. */
    public int[] getDateValues() {
        return new int[]{isSolar ? 1 : 0, year, month, day};
    }

    private void fillWheels() {
        year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        modeButton.setText(isSolar ? "农历" : "公历");
        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR, null));
        yearWheel.setLabel("年");
        yearWheel.setCurrentItem(year - MIN_YEAR);
        fillMonths();
        fillDays();
        showDate();
    }

    private void fillMonths() {
        if (isSolar) {
            month = Math.max(1, Math.min(12, month));
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12, null));
            monthWheel.setLabel("月");
            monthWheel.setCurrentItem(month - 1);
            return;
        }
        lunarMonths.clear();
        int leap = lunarManager.leapMonth(year);
        if (leap != month) {
            leapMonth = 0;
        }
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
        monthWheel.setAdapter(new ArrayWheelAdapter<>(names.toArray(new String[0])));
        monthWheel.setLabel("");
        monthWheel.setCurrentItem(selected);
    }

    private void fillDays() {
        if (isSolar) {
            monthDays = lunarManager.getGongliOneMonthDays(year, month);
            dayWheel.setAdapter(new NumericWheelAdapter(1, monthDays, null));
            dayWheel.setLabel("日");
        } else {
            monthDays = leapMonth == 1 ? lunarManager.leapDays(year) : lunarManager.monthDays(year, month);
            String[] names = new String[monthDays];
            System.arraycopy(CnNongLiManager.lunarDate, 0, names, 0, monthDays);
            dayWheel.setAdapter(new ArrayWheelAdapter<>(names));
            dayWheel.setLabel("");
        }
        day = Math.max(1, Math.min(monthDays, day));
        dayWheel.setCurrentItem(day - 1);
    }

    private void onWheelChanged(WheelView wheel) {
        if (wheel == yearWheel) {
            year = MIN_YEAR + yearWheel.getCurrentItem();
            fillMonths();
            fillDays();
        } else if (wheel == monthWheel) {
            if (isSolar) {
                month = monthWheel.getCurrentItem() + 1;
            } else {
                int value = lunarMonths.get(monthWheel.getCurrentItem());
                month = Math.abs(value);
                leapMonth = value < 0 ? 1 : 0;
            }
            fillDays();
        } else {
            day = dayWheel.getCurrentItem() + 1;
        }
        showDate();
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
        fillWheels();
    }

    private void showDate() {
        String text;
        if (isSolar) {
            text = year + "年" + month + "月" + day + "日";
        } else {
            text = year + "年" + (leapMonth == 1 ? "闰" : "") + CnNongLiManager.lunarMonth[month - 1]
                    + CnNongLiManager.lunarDate[day - 1];
        }
        dateText.setText(text);
        if (listener != null) {
            listener.onDateSelected(year, month, day, isSolar, leapMonth == 1, monthDays);
            listener.onDisplayChanged(text);
        }
    }

    public interface CalendarDateListener {
        void onDateSelected(int year, int month, int day, boolean isSolar, boolean isLeapMonth, int monthDays);

        void onDisplayChanged(String displayDate);
    }
}
