package cn.zenrilia.calendar.google.common.utils;

import java.util.Calendar;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;

/**
 * Calendar arithmetic shared by the share cards.
 */
public class CalendarUtils {

    /**
     * The week of the year of the date (month 1-based). The week starts on Sunday when the region
     * index is 0 and on Monday otherwise; the week holding January 1 is week 1. Any exception
     * gives 0.
     */
    public static int getWeekOfYear(int year, int month, int day) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setFirstDayOfWeek(SettingsStore.getInstance(ApplicationManager.appContext).getRegionIndex() == 0
                    ? Calendar.SUNDAY : Calendar.MONDAY);
            calendar.setMinimalDaysInFirstWeek(1);
            calendar.set(year, month - 1, day);
            return calendar.get(Calendar.WEEK_OF_YEAR);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
