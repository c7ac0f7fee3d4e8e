package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.tools.wheel.ArrayWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

/**
 * Drives the date wheels (year, month, day and, for a birthday, hour) shared by the date and
 * birthday pickers, in the solar or the lunar calendar. The picked values are year, month, day
 * (lunar ones when normal is 0, with leapMonth 1 for a leap month), the days of the shown month and
 * hour, which is -1 when the hour is unknown or there is no hour wheel.
 */
public class BirthdayWheels {
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;

    public int year;
    public int month;
    public int day;
    public int hour;
    /** 1 for the solar calendar, 0 for the lunar one. */
    public int normal;
    /** 1 when the picked lunar month is a leap month. */
    public int leapMonth;
    /** The days of the shown month. */
    public int monthDays;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView hourWheel;
    private final CnNongLiManager lunarManager = new CnNongLiManager();
    /** In lunar mode, the month of each row of the month wheel, negative for a leap month. */
    private final ArrayList<Integer> lunarMonths = new ArrayList<>();
    private Runnable changeListener;
    /** Set while the wheels are refilled, so the refill reports no change. */
    private boolean filling;

    /** hourWheel may be null for a picker of the date alone. */
    public BirthdayWheels(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel, WheelView hourWheel) {
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
        this.hourWheel = hourWheel;
        yearWheel.addChangingListener((wheel, oldValue, newValue) -> onWheelChanged(wheel));
        monthWheel.addChangingListener((wheel, oldValue, newValue) -> onWheelChanged(wheel));
        dayWheel.addChangingListener((wheel, oldValue, newValue) -> onWheelChanged(wheel));
        if (hourWheel != null) {
            hourWheel.addChangingListener((wheel, oldValue, newValue) -> onWheelChanged(wheel));
        }
    }

    /** Called after every change of a picked value. */
    public void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    /** Shows the given date; a year of 0 or less starts from 1 January 1990 at an unknown hour. */
    public void setDate(int normal, int year, int month, int day, int hour, int leapMonth) {
        if (year <= 0) {
            normal = 1;
            year = 1990;
            month = 1;
            day = 1;
            hour = -1;
            leapMonth = 0;
        }
        showDate(normal, year, month, day, hour, leapMonth);
    }

    /** Shows the given date, the year kept within the wheel's years. */
    public void showDate(int normal, int year, int month, int day, int hour, int leapMonth) {
        this.normal = normal;
        this.year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        this.month = Math.max(1, Math.min(12, month));
        this.day = day;
        this.hour = Math.max(-1, Math.min(23, hour));
        this.leapMonth = normal == 1 ? 0 : leapMonth;
        fillAll();
    }

    /** Today's date in the current calendar, used as the starting point of the guide. */
    public void setToday() {
        Calendar c = Calendar.getInstance();
        setDate(1, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), -1, 0);
    }

    /** A row of the four wheels with the ids year, month, day and hour, for the pickers to bind. */
    public static LinearLayout newWheelRow(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout wheelRow = new LinearLayout(context);
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour};
        float[] weights = {1.3f, 1, 1, 1};
        for (int i = 0; i < ids.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setId(ids[i]);
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, (int) (200 * density), weights[i]));
        }
        return wheelRow;
    }

    /** A label of the pickers' header. */
    public static TextView newText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(color);
        return view;
    }

    /** Converts the picked date to the given calendar and marks its label of the two. */
    public void setSolar(boolean solar, TextView gongLiText, TextView nongLiText) {
        setSolar(solar);
        gongLiText.setTextColor(solar ? 0xFF333333 : 0xFF999999);
        nongLiText.setTextColor(solar ? 0xFF999999 : 0xFF333333);
    }

    /** Converts the picked date to the other calendar and shows it there. */
    public void setSolar(boolean solar) {
        if (solar == (normal == 1)) {
            return;
        }
        if (solar) {
            long[] gongli = lunarManager.nongliToGongli(year, month, day, leapMonth == 1);
            year = (int) gongli[0];
            month = (int) gongli[1];
            day = (int) gongli[2];
            leapMonth = 0;
        } else {
            long[] nongli = lunarManager.calGongliToNongli(year, month, day);
            year = (int) nongli[0];
            month = (int) nongli[1];
            day = (int) nongli[2];
            leapMonth = (int) nongli[6];
        }
        normal = solar ? 1 : 0;
        year = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        fillAll();
        notifyChanged();
    }

    private void fillAll() {
        filling = true;
        yearWheel.setAdapter(new NumericWheelAdapter(MIN_YEAR, MAX_YEAR, null));
        yearWheel.setLabel("年");
        yearWheel.setCurrentItem(year - MIN_YEAR);
        fillMonths();
        fillDays();
        if (hourWheel == null) {
            filling = false;
            return;
        }
        String[] hours = new String[25];
        hours[0] = "未知";
        for (int h = 0; h < 24; h++) {
            hours[h + 1] = h + "时";
        }
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hours));
        hourWheel.setCurrentItem(hour + 1);
        filling = false;
    }

    private void fillMonths() {
        if (normal == 1) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12, null));
            monthWheel.setLabel("月");
            monthWheel.setCurrentItem(month - 1);
            return;
        }
        lunarMonths.clear();
        int leap = lunarManager.leapMonth(year);
        if (leapMonth == 1 && leap != month) {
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
        if (normal == 1) {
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
            if (normal == 1) {
                month = monthWheel.getCurrentItem() + 1;
            } else {
                int value = lunarMonths.get(monthWheel.getCurrentItem());
                month = Math.abs(value);
                leapMonth = value < 0 ? 1 : 0;
            }
            fillDays();
        } else if (wheel == dayWheel) {
            day = dayWheel.getCurrentItem() + 1;
        } else {
            hour = hourWheel.getCurrentItem() - 1;
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (changeListener != null && !filling) {
            changeListener.run();
        }
    }
}
