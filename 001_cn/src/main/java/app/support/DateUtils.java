/*
 * Static helpers for epoch-millisecond times and compact integer dates in yyyyMMdd form.
 * Formatting and parsing go through SimpleDateFormat, usually a new instance per call. Parse
 * failures are logged and reported as -1 rather than thrown. Day comparisons turn UTC millis into
 * local epoch days using the default time zone offset. Integer dates are split by division into
 * year, month and day, which feed month/day labels and weekday names, while millisecond durations
 * become clock strings.
 */
package app.support;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.core.log.Logger;

public class DateUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String getToday() {
        return DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String formatWith(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatTime(long time, String pattern) {
        // A new formatter is built on each call, so no formatter state is shared between callers;
        // it uses the device's default locale, unlike formatNow.
        SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatWith(time, sf);
    }

    public static String formatNow(String pattern) {
        // The locale is fixed to China whatever the device setting, which affects locale-dependent
        // pattern letters such as month or weekday names.
        SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sf.format(new Date());
    }

    private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Returns epoch millis, or -1 after logging when the text does not match the format, so
     * callers must check for -1 before using the value.
     */
    public static long parseWith(String time, SimpleDateFormat format) {
        try {
            Date date = format.parse(time);
            long millionSeconds = date.getTime();
            return millionSeconds;
        } catch (ParseException e) {
            Logger.d(e.getMessage());
            return -1;
        }
    }

    /**
     * Same contract as parseWith, but the formatter is built from the pattern in the default
     * locale; this local sf hides the static field of the same name.
     */
    public static long parseTime(String time, String pattern) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = sf.parse(time);
            long millionSeconds = date.getTime();
            return millionSeconds;
        } catch (ParseException e) {
            Logger.d(e.getMessage());
            return -1;
        }
    }

    public static Date parseDate(String time, String pattern) {
        SimpleDateFormat sf = new SimpleDateFormat(pattern, Locale.getDefault());
        // A failed parse gives -1, which becomes a Date one millisecond before the epoch rather
        // than null.
        long ms = parseWith(time, sf);
        return new Date(ms);
    }

    public static int[] splitDate(String date) {
        int[] ymd = new int[3];
        try {
            if (!TextUtils.isEmpty(date)) {
                // Reads the string as yyyyMMdd, so 12345678 becomes {1234, 56, 78}; empty or
                // non-numeric input leaves all three slots at 0.
                int t = Integer.parseInt(date);
                ymd[0] = t / 10000;
                t = t - 10000 * ymd[0];
                ymd[1] = t / 100;
                ymd[2] = t - 100 * ymd[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ymd;
    }

    /**
     * 转换为纪元日（从1970.1.1开始，所经历的天数总计）
     *
     * @param utcMillis 格林威治毫秒数
     */
    public static long toEpochDay(long utcMillis) {
        TimeZone tz = TimeZone.getDefault();
        // The offset applies to that exact instant, including daylight saving, and turns UTC
        // millis into local wall-clock millis, so days break at local midnight.
        int offsetMillis = tz.getOffset(utcMillis);
        // Integer division truncates toward zero, so local times shortly before the epoch also map
        // to day 0.
        return (utcMillis + offsetMillis) / 86400000;
    }

    public static int daysBetween(long time1, long time2) {
        // Counts local calendar days, not elapsed 24-hour spans, so 23:59 and 00:01 of the next
        // day give 1 when time1 is the later one.
        return (int) (toEpochDay(time1) - toEpochDay(time2));
    }

    public static boolean isSameDay(long time1, long time2) {
        long interval = time1 - time2;
        // Pairs 86400000 ms or more apart return false without consulting the time zone; closer
        // pairs compare their local epoch days.
        if (interval < 86400000 && interval > -86400000) {
            return toEpochDay(time1) == toEpochDay(time2);
        } else {
            return false;
        }
    }

    public static String formatMonthDay(String date) {
        try {
            if (TextUtils.isEmpty(date)) {
                return "";
            }
            // The year is dropped, so 12340506 gives month 5 and day 6, printed as 05/06; empty or
            // non-numeric input gives an empty string.
            int intDate = Integer.parseInt(date);
            int y = intDate / 10000;
            intDate = intDate - 10000 * y;
            int m = intDate / 100;
            int d = intDate - 100 * m;
            return StringUtils.padTwo(m) + "/" + StringUtils.padTwo(d);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String formatMonthDayChinese(String date) {
        try {
            if (TextUtils.isEmpty(date)) {
                return "";
            }
            int intDate = Integer.parseInt(date);
            int y = intDate / 10000;
            intDate = intDate - 10000 * y;
            int m = intDate / 100;
            int d = intDate - 100 * m;
            // Same split as formatMonthDay, with Chinese month and day suffixes in place of the
            // slash.
            return StringUtils.padTwo(m) + "月" + StringUtils.padTwo(d) + "日";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 通过日期获取星期几
     */
    public static String getWeekday(int year, int month, int day) {
        try {
            // Month and day are not zero-padded, so the text can look like y-3-5;
            // SimpleDateFormat's numeric fields still parse it.
            String userDate = year + "-" + month + "-" + day;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date myDate = null;
            myDate = format.parse(userDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(myDate);
            // Calendar numbers days from Sunday as 1 to Saturday as 7, so 7 falls to the default
            // branch.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    return "周日";
                case 2:
                    return "周一";
                case 3:
                    return "周二";
                case 4:
                    return "周三";
                case 5:
                    return "周四";
                case 6:
                    return "周五";
                default:
                    return "周六";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike getWeekday, 1 means Monday and 7 means Sunday; values outside 1 to 7 return an empty
     * string.
     */
    public static String getWeekdayName(int dayOfWeek) {//1->7
        String res = "";
        switch (dayOfWeek) {
            case 1:
                res = "周一";
                break;
            case 2:
                res = "周二";
                break;
            case 3:
                res = "周三";
                break;
            case 4:
                res = "周四";
                break;
            case 5:
                res = "周五";
                break;
            case 6:
                res = "周六";
                break;
            case 7:
                res = "周日";
                break;
        }
        return res;
    }

    public static String getWeekdayOf(String date) {
        String weekName = "";
        try {
            // A null or non-numeric date throws here and is swallowed, leaving the empty name;
            // getWeekday also returns empty on its own failures.
            int intDate = Integer.parseInt(date);
            int y = intDate / 10000;
            intDate = intDate - 10000 * y;
            int m = intDate / 100;
            int d = intDate - 100 * m;
            weekName = getWeekday(y, m, d);
        } catch (Exception e) {

        }
        return weekName;
    }

    public static String formatDuration(int duration) {
        // The input is in milliseconds and truncated to whole seconds: 3725000 gives 1:02:05, and
        // 125000 gives 02:05.
        int seconds = duration / 1000;
        int secondsDisplay = seconds % 60;
        int minutesDisplay = (seconds / 60) % 60;
        int hoursDisplay = seconds / (60 * 60);
        if (hoursDisplay > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hoursDisplay, minutesDisplay, secondsDisplay);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutesDisplay, secondsDisplay);
        }
    }

    public static String formatHourMinute(int duration) {
        int seconds = duration / 1000;
        int secondsDisplay = seconds % 60;
        int minutesDisplay = (seconds / 60) % 60;
        int hoursDisplay = seconds / (60 * 60);
        // From one hour up, seconds are dropped and 3725000 gives 01:02; below an hour the result
        // is minutes and seconds, as in formatDuration.
        if (hoursDisplay > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d", hoursDisplay, minutesDisplay);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutesDisplay, secondsDisplay);
        }
    }

}
