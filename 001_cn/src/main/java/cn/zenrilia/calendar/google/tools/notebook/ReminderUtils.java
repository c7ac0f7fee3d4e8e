/*
 * Static helpers behind a calendar's reminder and repeat screens. They turn reminder lead times in
 * seconds into checkbox flag arrays and back, and into display text. They also format solar and
 * lunar dates and weekday names, step repeat settings forward and back, read a note's title, place
 * and media from its stored JSON, and map an iCalendar-style RRULE onto a record's cycle fields.
 * The nine-slot timed panel lines up with the seconds {none, 0, 5m, 15m, 30m, 1h, 1d, 2d, 3d}, and
 * the six-slot all-day panel with {none, 0, 1d, 2d, 3d, 7d}. Lunar input is converted through
 * CnNongLiManager before any Calendar weekday lookup.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.StringUtils;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFlightBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.tools.lunar.LunarMonthUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static and shares only the resources field below.
 */
public class ReminderUtils {
    /**
     * Read once when the class loads, so ApplicationManager.appContext must already be set before
     * any method here is first called.
     */
    private static Resources resources = ApplicationManager.appContext.getResources();

    /**
     * 提醒秒数
     *
     * @param flags 索引{-1，0，5，15，30，60，1440，2880，4320}
     */
    public static long[] toAdvanceSeconds(boolean[] flags) {
        // Slot 0 is the "no reminder" box: when it is ticked, the other ticks are ignored and an
        // empty array is returned.
        if (flags[0]) {
            return new long[0];
        }

        // Slot i of the flag array maps to entry i here. Entry 0 is never copied, because the
        // flag-0 case has already returned above.
        long[] advanceSeconds = {-1, 0, 5 * 60, 15 * 60, 30 * 60, 60 * 60, 24 * 60 * 60, 2 * 24 * 60 * 60, 3 * 24 * 60 * 60};

        // First pass only counts the ticked boxes so the result array can be sized exactly. For
        // example, ticks at slots 1 and 3 give length 2.
        int num = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                num++;
            }
        }

        long[] advances = new long[num];
        int index = 0;
        // Second pass copies in slot order, so the result is ascending. Ticks at slots 1 and 3
        // give {0, 900}.
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                advances[index] = advanceSeconds[i];
                index++;
            }
        }

        return advances;
    }

    /**
     * 检查是否是周末
     */
    public static boolean isWeekend(int year, int month, int day, boolean solar) {
        Calendar calendar = Calendar.getInstance();
        // The Calendar month is zero-based, hence month - 1. The time of day kept from getInstance
        // does not change the weekday.
        if (solar) {
            calendar.set(year, month - 1, day);
        } else {
            // Lunar input is first converted to a solar {year, month, day} triple, because
            // Calendar only understands solar dates.
            long[] _g = new CnNongLiManager().nongliToGongli(year, month, day, false);
            year = (int) _g[0];
            month = (int) _g[1];
            day = (int) _g[2];

            calendar.set(year, month - 1, day);
        }
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return week == Calendar.SUNDAY || week == Calendar.SATURDAY;
    }

    /**
     * 机票标题
     */
    public static String getFlightTitle(DataFlightBean flight) {
        // A null flight yields an empty title rather than throwing.
        if (flight != null) {
            return "航班" + flight.fight + flight.from.city + "-" + flight.dst.city;
        }
        return "";
    }

    /**
     * 获取提醒文本
     */
    public static String getRecordReminderText(EcalendarTableDataRecordBean record) {
        String result = "";

        DataRecordBean rbean = record.recordData;
        // All-day records are worded from the single advanceTime using the all-day option list.
        // Timed records prefer the multi-value advances array and fall back to advanceTime when it
        // is empty. A record with no recordData uses the timed wording.
        if (rbean != null) {
            if (rbean.is_allday == 1) {
                result = getAllDayAdvanceText(record.advanceTime);
            } else {
                if (rbean.advances.length > 0) {
                    // getAdvancesText sorts rbean.advances in place, so the record's array is left
                    // in ascending order afterwards.
                    result = getAdvancesText(rbean.advances);
                } else {
                    result = getAdvanceText(record.advanceTime);
                }
            }
        } else {
            result = getAdvanceText(record.advanceTime);
        }

        return result;
    }

    /**
     * 接收秒数，提取面板标记
     *
     * @param advances 秒数数组
     * @param type     面板类型
     */
    public static boolean[] advancesToFlags(long[] advances, int type) {
        boolean[] advanceChecked = null;
        // Type 0 treats an empty list as "no reminder" (slot 0); any other type treats it as "at
        // the time" (slot 1). Either way the loop below can add ticks.
        if (type == 0) {
            advanceChecked = new boolean[9];
            advanceChecked[0] = advances.length > 0 ? false : true;
            advanceChecked[1] = false;
            advanceChecked[2] = false;
            advanceChecked[3] = false;
            advanceChecked[4] = false;
            advanceChecked[5] = false;
            advanceChecked[6] = false;
            advanceChecked[7] = false;
            advanceChecked[8] = false;
        } else {
            advanceChecked = new boolean[9];
            advanceChecked[0] = false;
            advanceChecked[1] = advances.length > 0 ? false : true;
            advanceChecked[2] = false;
            advanceChecked[3] = false;
            advanceChecked[4] = false;
            advanceChecked[5] = false;
            advanceChecked[6] = false;
            advanceChecked[7] = false;
            advanceChecked[8] = false;
        }

        // Inverse of toAdvanceSeconds. For example, {300, 3600} ticks slots 2 and 5. A negative
        // value ticks slot 0 and stops the scan, so later values are not marked. Values not in the
        // table are skipped silently.
        for (int i = 0; i < advances.length; i++) {
            if (advances[i] < 0) {
                advanceChecked[0] = true;
                break;
            } else if (advances[i] == 0) {
                advanceChecked[1] = true;
            } else if (advances[i] == 5 * 60) {
                advanceChecked[2] = true;
            } else if (advances[i] == 15 * 60) {
                advanceChecked[3] = true;
            } else if (advances[i] == 30 * 60) {
                advanceChecked[4] = true;
            } else if (advances[i] == 60 * 60) {
                advanceChecked[5] = true;
            } else if (advances[i] == 24 * 60 * 60) {
                advanceChecked[6] = true;
            } else if (advances[i] == 2 * 24 * 60 * 60) {
                advanceChecked[7] = true;
            } else if (advances[i] == 3 * 24 * 60 * 60) {
                advanceChecked[8] = true;
            }
        }

        return advanceChecked;
    }

    /**
     * 秒数显示文本
     *
     * @param mark 秒数
     */
    public static String getAdvanceText(long mark) {
        // Preset values pick the matching entry of the nine-item option array, in the same order
        // as the flag slots. Any other positive value is worded by getAdvanceLabel, for example
        // 7200 gives "提前2小时".
        String[] advances = resources.getStringArray(R.array.reminder_time_optios);
        String advanceText = "";

        if (mark < 0) {
            advanceText = advances[0];
        } else if (mark == 0) {
            advanceText = advances[1];
        } else if (mark == 5 * 60) {
            advanceText = advances[2];
        } else if (mark == 15 * 60) {
            advanceText = advances[3];
        } else if (mark == 30 * 60) {
            advanceText = advances[4];
        } else if (mark == 60 * 60) {
            advanceText = advances[5];
        } else if (mark == 24 * 60 * 60) {
            advanceText = advances[6];
        } else if (mark == 2 * 24 * 60 * 60) {
            advanceText = advances[7];
        } else if (mark == 3 * 24 * 60 * 60) {
            advanceText = advances[8];
        } else {
            advanceText = getAdvanceLabel(mark);
        }

        return advanceText;
    }

    /**
     * 秒数提取面板标签
     */
    public static boolean[] advanceToFlags(long mark) {
        // Flags for the six-slot all-day panel: none, at time, 1, 2, 3 and 7 days. A value outside
        // that set leaves every flag false.
        boolean[] advanceChecked = {false, false, false, false, false, false};
        if (mark < 0) {
            advanceChecked = new boolean[]{true, false, false, false, false, false};
        } else if (mark == 0) {
            advanceChecked = new boolean[]{false, true, false, false, false, false};
        } else if (mark == 24 * 60 * 60) {
            advanceChecked = new boolean[]{false, false, true, false, false, false};
        } else if (mark == 2 * 24 * 60 * 60) {
            advanceChecked = new boolean[]{false, false, false, true, false, false};
        } else if (mark == 3 * 24 * 60 * 60) {
            advanceChecked = new boolean[]{false, false, false, false, true, false};
        } else if (mark == 7 * 24 * 60 * 60) {
            advanceChecked = new boolean[]{false, false, false, false, false, true};
        }
        return advanceChecked;
    }

    /**
     * 多个秒数返回字符
     */
    public static String getAdvancesText(long[] advances) {
        try {
            String[] ads = resources.getStringArray(R.array.reminder_time_optios);
            // The loop is capped at the option array's length. Sorting happens before the loop, so
            // when input is longer than the options, the largest values are the ones left out.
            int len = advances.length > ads.length ? ads.length : advances.length;

            if (advances.length > 0) {
                // Sorting ascending puts a negative "no reminder" value first and lists lead times
                // from shortest to longest. It also reorders the caller's array.
                Arrays.sort(advances);
            }

            String result = "";
            boolean label = false;

            for (int i = 0; i < len; i++) {
                // A negative value outputs only the "none" text and ends the loop. Any zero values
                // come before it after sorting, so they are never written either.
                if (advances[i] < 0) {
                    result += ads[0] + "，";
                    break;
                } else if (advances[i] == 0) {
                    result += ads[1] + "，";
                } else if (advances[i] == 5 * 60) {
                    // The "before" prefix is written once, ahead of the first positive lead time.
                    // For example, {3600, 300} becomes before + 5m + "，" + 60m.
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_5m) + "，";
                } else if (advances[i] == 15 * 60) {
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_15m) + "，";
                } else if (advances[i] == 30 * 60) {
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_30m) + "，";
                } else if (advances[i] == 60 * 60) {
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_60m) + "，";
                } else if (advances[i] == 24 * 60 * 60) {
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_1d) + "，";
                } else if (advances[i] == 2 * 24 * 60 * 60) {
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_2d) + "，";
                } else if (advances[i] == 3 * 24 * 60 * 60) {
                    if (label == false) {
                        result += resources.getString(R.string.before);
                        label = true;
                    }
                    result += resources.getString(R.string.s_3d) + "，";
                }
            }
            // Nothing matched (for example, all values unrecognised): fall back to the "at the
            // time" option text.
            if (TextUtils.isEmpty(result)) {
                return ads[1];
            }

            // Every piece ends with a full-width comma, so dropping the last character removes
            // only the trailing separator.
            return result.substring(0, result.length() - 1);
        } catch (Exception e) {
        }
        // Reached only if an exception was thrown, such as an index error or a null array; the
        // caller then gets an empty string.
        return "";
    }

    /**
     * All-day version of getAdvanceText. Its indexes line up with the six slots of advanceToFlags,
     * and other values are worded by getAdvanceLabel.
     */
    public static String getAllDayAdvanceText(long mark) {
        String[] advances = resources.getStringArray(R.array.allday_reminder_time_optios);
        String advanceText = "";

        if (mark < 0) {
            advanceText = advances[0];
        } else if (mark == 0) {
            advanceText = advances[1];
        } else if (mark == 24 * 60 * 60) {
            advanceText = advances[2];
        } else if (mark == 2 * 24 * 60 * 60) {
            advanceText = advances[3];
        } else if (mark == 3 * 24 * 60 * 60) {
            advanceText = advances[4];
        } else if (mark == 7 * 24 * 60 * 60) {
            advanceText = advances[5];
        } else {
            advanceText = getAdvanceLabel(mark);
        }

        return advanceText;
    }

    /**
     * 根据id获取标题
     */
    public static String getTitleById(Context context, int _id) {
        // Reads column 4 of the group row with the given id. The cursor is closed whether or not a
        // row was found.
        Cursor cursor = CalendarDatabase.getInstance(context).getGroupCursorById(_id);

        String status = "";
        if (cursor != null && cursor.moveToFirst()) {
            status = cursor.getString(4);
        }
        if (cursor != null) {
            cursor.close();
        }

        // A missing row or an empty column falls back to the default schedule name.
        if (TextUtils.isEmpty(status)) {
            status = context.getResources().getString(R.string.def_schedule);
        }

        return status;
    }

    /**
     * 计算下一个重复
     *
     * @param repeat 当前重复
     * @param detail 当前细节
     */
    public static int[] nextRepeatState(int repeat, int detail, int IterationMode) {
        // Unlisted repeat codes, including 6, fall through the switch and give {0, 0}.
        int nextRepeat = 0, nextDetail = 0;
        switch (repeat) {
            case 0: {
                nextRepeat = 0;
                nextDetail = 0;
                break;
            }
            case 1: {
                nextRepeat = 1;
                nextDetail = 0;
                break;
            }
            case 2: {
                // In iteration mode 1, a monthly repeat with a nonzero detail moves on to code 4
                // and raises the detail by one. Otherwise it stays on code 2 and the detail is
                // reset to 0.
                if (IterationMode == 1 && detail != 0) {
                    nextRepeat = 4;
                    nextDetail = detail + 1;
                } else {
                    nextRepeat = 2;
                    nextDetail = 0;
                }
                break;
            }
            case 3: {
                nextRepeat = 3;
                // For code 3, detail is taken as a weekday index and replaced by its one-day bit
                // pattern from weekdayToBits.
                nextDetail = weekdayToBits(detail);
                break;
            }
            case 4: {
                // Codes 4 and 5 are stepped through in turn. For example, (4, 2) becomes (5, 3),
                // and (5, 3) then becomes (3, 3).
                nextRepeat = 5;
                nextDetail = detail + 1;
                break;
            }
            case 5: {
                nextRepeat = 3;
                nextDetail = detail;
                break;
            }
            case 7: {
                nextRepeat = 7;
                nextDetail = detail + 1;
                break;
            }
        }
        return new int[]{nextRepeat, nextDetail};
    }

    /**
     * timeMark is in epoch milliseconds, and only a positive value adds a date. calendar == 1
     * formats it as solar; any other value converts it to lunar first. The date gets "前" appended,
     * and the cycle text from ViewUtils always follows. With timeMark <= 0, only the cycle text is
     * returned.
     */
    public static String getAdvanceDateText(int repeat, int repeatDetails, long timeMark, int calendar) {
        Calendar ca = Calendar.getInstance();
        String dateText = "";
        if (timeMark > 0) {
            ca.setTimeInMillis(timeMark);
            if (calendar == 1) {
                dateText = getDateDisplayDefault(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE), true) + "前";
            } else {
                long[] na = new CnNongLiManager().calGongliToNongli(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH) + 1, ca.get(Calendar.DATE));
                dateText = getDateDisplayDefault((int) na[0], (int) na[1], (int) na[2], false) + "前";
            }
        }

        dateText += ViewUtils.getCycleText(repeat, repeatDetails);

        return dateText;
    }

    /**
     * 根据时间提取标签
     *
     * @param flag  是否公历
     * @param week  是否精简显示
     */
    public static String getDateLabel(int year, int month, int day, boolean flag, boolean week) {
        int[] today = ViewUtils.getCurrentDate();
        // nowDate is the day labelled "tomorrow", and nextDate the day after it, labelled "day
        // after tomorrow".
        int[] nowDate = ViewUtils.getNextDayDate();
        int[] nextDate = ViewUtils.getNextDate(nowDate[0], nowDate[1], nowDate[2]);
        String label = "";
        if (today[0] == year && today[1] == month && today[2] == day) {
            label = ApplicationManager.appContext.getString(R.string.today);
        } else if (nowDate[0] == year && nowDate[1] == month && nowDate[2] == day) {
            label = ApplicationManager.appContext.getString(R.string.tomorrow);
        } else if (nextDate[0] == year && nextDate[1] == month && nextDate[2] == day) {
            label = ApplicationManager.appContext.getString(R.string.aftertomorrow);
        } else {
            // Passing 0 as the year when it matches the current year makes getDateRangeTextWithDay
            // leave the year out. Dates in other years show their year.
            label = getDateDisplay(year == today[0] ? 0 : year, month, day, flag, week);
        }
        return label;
    }

    /**
     * 星期转二进制
     */
    public static int weekdayToBits(int week) {
        // One slot per weekday index 0 to 6. An index outside that range leaves every slot 0.
        int[] weekdays = {0, 0, 0, 0, 0, 0, 0};
        switch (week) {
            case 0: {
                weekdays[0] = 1;
                break;
            }
            case 1: {
                weekdays[1] = 1;
                break;
            }
            case 2: {
                weekdays[2] = 1;
                break;
            }
            case 3: {
                weekdays[3] = 1;
                break;
            }
            case 4: {
                weekdays[4] = 1;
                break;
            }
            case 5: {
                weekdays[5] = 1;
                break;
            }
            case 6: {
                weekdays[6] = 1;
                break;
            }
        }
        // The digit string has its single '1' at position week, counted from the left. Index 0
        // gives "1000000", the same left-most position that applyRrule and rruleDaysToBits give
        // Monday as 64.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < weekdays.length; i++) {
            if (weekdays[i] == 1) {
                sb.append("1");
            } else {
                sb.append("0");
            }
        }

        return ViewUtils.parseBinary(sb.toString());
    }

    /**
     * 时间
     *
     * @param h 小时
     * @param m 分钟
     */
    public static String formatTime(int h, int m) {
        // Joins the padded hour and minute with a colon.
        return StringUtils.padTwo(h) + ":" + StringUtils.padTwo(m);
    }

    /**
     * 展示提醒日期
     *
     * @param year       年
     * @param month      月
     * @param day        日
     * @param isSolar    是否公历
     * @param isSimple   是否精简显示
     */
    public static String getDateRangeText(int year, int month, int day, boolean isSolar, boolean isSimple, final int dateOffset) {
        // Solar branch. A year of 0 or less shows only month and day. A positive year adds the
        // reminder-date prefix in simple mode, or a leading hyphen otherwise, but the year number
        // itself is not written.
        if (isSolar) {
            if (year <= 0) {
                if (isSimple) {
                    return StringUtils.padTwo(month) + resources.getString(R.string.rq_month) + StringUtils.padTwo(day) + resources.getString(R.string.common_day);
                } else {
                    return StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day);
                }
            } else {
                if (isSimple) {
                    return resources.getString(R.string.remind_date) + StringUtils.padTwo(month) + resources.getString(R.string.rq_month) + StringUtils.padTwo(day) + resources.getString(R.string.common_day);
                } else {
                    return "-" + StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day);
                }
            }
        } else {
            // Lunar branch. A month or day of 0 or less gives an empty string.
            if (month <= 0 || day <= 0) {
                return "";
            } else {
                // Clamping keeps the indexes below at most 11 for months and 29 for days. For
                // example, day 31 is shown as day 30.
                if (month > 12) {
                    month = 12;
                }
                if (day > 30) {
                    day = 30;
                }
                if (year <= 0) {
                    return CnNongLiManager.lunarMonth[month - 1] + CnNongLiManager.lunarDate[day - 1];
                } else {
                    // With a known year, the month name comes from that year's LunarMonthUtil
                    // list, indexed by getPreviousMonth with dateOffset applied, instead of the
                    // fixed lunarMonth table.
                    String[] yearsList = LunarMonthUtil.getMonthNames(year);
                    return resources.getString(R.string.remind_date) + yearsList[LunarMonthUtil.getPreviousMonth(year, month, dateOffset)] + CnNongLiManager.lunarDate[day - 1];
                }
            }
        }
    }

    /**
     * Drops the query string, URL-decodes as UTF-8 and keeps the text after the last '/'. For
     * example, "/files/a%20b.jpg?v=2" gives "a b.jpg". With no '/', lastIndexOf returns -1, so the
     * whole string is kept. If decoding fails, the undecoded text is used.
     */
    public static String getFileNameFromUrl(String url) {
        // 通过 ‘？’ 和 ‘/’ 判断文件名
        if (url.contains("?")) {
            // 去掉查询参数
            url = url.substring(0, url.indexOf("?"));
        }
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 超过一天用天时表示，小于一天用时分表示
     *
     * @param advance 需要表示的秒数
     */
    public static String getAdvanceLabel(long advance) {
        String advanceText = "";
        // Whole days, then leftover hours. Leftover minutes and seconds are dropped. For example,
        // 90000 s is 1 day plus 3600 s and gives "提前1天1小时".
        if (advance >= 24 * 60 * 60) {
            advanceText = "提前" + (advance / (24 * 60 * 60)) + "天" + (advance % (24 * 60 * 60) != 0 ? (advance % (24 * 60 * 60) / (60 * 60)) + "小时" : "");
        } else {
            if (advance >= 60 * 60 && advance < 24 * 60 * 60) {
                // From one hour up to one day, shows hours plus leftover minutes. For example,
                // 5400 s gives "提前1小时30分钟".
                advanceText = "提前" + (advance / (60 * 60)) + "小时" + (advance % (60 * 60) != 0 ? advance % (60 * 60) / 60 + "分钟" : "");
            } else {
                // Under an hour, whole minutes only, so 30 s gives "提前0分钟". Zero or negative is
                // worded as no reminder.
                if (advance > 0) {
                    advanceText = "提前" + (advance / 60) + "分钟";
                } else {
                    advanceText = "不提醒";
                }
            }
        }
        return advanceText;
    }

    /**
     * 逆向前进重复设置
     *
     * @param repeat 当前的重复设置
     * @param detail 当前否细节
     */
    public static int[] previousRepeatState(int repeat, int detail) {
        int preRepeat = 0, preDetail = 0;
        // Steps back through the same codes nextRepeatState uses: 4 goes back to 2, 3 to 5 and 5
        // to 4. For example, (5, 3) gives (4, 2). Any other code keeps its repeat value and lowers
        // the detail.
        if (repeat == 4) {
            preRepeat = 2;
            preDetail = detail - 1;
        } else if (repeat == 3) {
            preRepeat = 5;
            preDetail = detail;
        } else if (repeat == 5) {
            preRepeat = 4;
            preDetail = detail - 1;
        } else {
            preRepeat = repeat;
            preDetail = detail - 1;
        }

        // The detail never goes below 0. For example, (1, 0) stays (1, 0).
        preDetail = preDetail < 0 ? 0 : preDetail;

        return new int[]{preRepeat, preDetail};
    }

    /**
     * 展示提醒日期&添加天
     *
     * @param year    年
     * @param month   月
     * @param day     日
     * @param isSolar 是否公历
     * @param isf     是否精简显示
     */
    public static String getDateDisplay(int year, int month, int day, boolean isSolar, boolean isf) {
        // Same as getDateRangeTextWithDay with no month offset.
        return getDateRangeTextWithDay(year, month, day, isSolar, isf, 0);
    }

    /**
     * Simple-mode shortcut, used by getAdvanceDateText.
     */
    public static String getDateDisplayDefault(int year, int month, int day, boolean isSolar) {
        return getDateDisplay(year, month, day, isSolar, true);
    }

    /**
     * 解析提醒日期向导
     *
     * @param year       年
     * @param month      月
     * @param day        日
     * @param isSolar    是否公历
     * @param isSimple   是否精简显示
     */
    public static String getDateRangeTextWithDay(int year, int month, int day, boolean isSolar, boolean isSimple, final int dateOffset) {
        // Unlike getDateRangeText, a positive year is written out in front in both modes. For
        // example, 2024, 3, 5 in non-simple mode gives "2024-03-05".
        if (isSolar) {
            if (year <= 0) {
                if (isSimple) {
                    return StringUtils.padTwo(month) + resources.getString(R.string.rq_month) + StringUtils.padTwo(day) + resources.getString(R.string.common_day);
                } else {
                    return StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day);
                }
            } else {
                if (isSimple) {
                    return year + resources.getString(R.string.remind_date) + StringUtils.padTwo(month) + resources.getString(R.string.rq_month) + StringUtils.padTwo(day) + resources.getString(R.string.common_day);
                } else {
                    return year + "-" + StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day);
                }
            }
        } else {
            // Same lunar guard and clamping as getDateRangeText; only the year prefix differs.
            if (month <= 0 || day <= 0) {
                return "";
            } else {
                if (month > 12) {
                    month = 12;
                }
                if (day > 30) {
                    day = 30;
                }
                if (year <= 0) {
                    return CnNongLiManager.lunarMonth[month - 1] + CnNongLiManager.lunarDate[day - 1];
                } else {
                    String[] yearsList = LunarMonthUtil.getMonthNames(year);
                    return year + resources.getString(R.string.remind_date) + yearsList[LunarMonthUtil.getPreviousMonth(year, month, dateOffset)] + CnNongLiManager.lunarDate[day - 1];
                }
            }
        }
    }

    public static String getWeekdayName(int year, int month, int day, boolean isSolar) {
        Calendar calendar = Calendar.getInstance();
        // Same solar/lunar handling as isWeekend, so lunar dates are named by the weekday of their
        // converted solar date.
        if (isSolar) {
            calendar.set(year, month - 1, day);
        } else {
            long[] _g = new CnNongLiManager().nongliToGongli(year, month, day, false);
            year = (int) _g[0];
            month = (int) _g[1];
            day = (int) _g[2];

            calendar.set(year, month - 1, day);
        }
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        String weekDay = "";
        String[] weeks = resources.getStringArray(R.array.week_name);
        // The week_name array is read with Sunday at index 0, following Calendar's Sunday-first
        // order.
        switch (week) {
            case Calendar.SUNDAY: {
                weekDay = weeks[0];
                break;
            }
            case Calendar.MONDAY: {
                weekDay = weeks[1];
                break;
            }
            case Calendar.TUESDAY: {
                weekDay = weeks[2];
                break;
            }
            case Calendar.WEDNESDAY: {
                weekDay = weeks[3];
                break;
            }
            case Calendar.THURSDAY: {
                weekDay = weeks[4];
                break;
            }
            case Calendar.FRIDAY: {
                weekDay = weeks[5];
                break;
            }
            case Calendar.SATURDAY: {
                weekDay = weeks[6];
                break;
            }
        }

        return weekDay;
    }

    /**
     * 解析数据字段 EcalendarTableDataBean
     *
     * @param mediaList 附加媒体存储的数组
     * @return title note place
     */
    public static String[] parseNoteFields(Context context, EcalendarTableDataBean beanBase, ArrayList<String> mediaList) {
        String place = "";
        int imgCount = 0;
        int audioCount = 0;

        // An empty data string skips JSON parsing, leaving place empty and both media counts at 0.
        if (!TextUtils.isEmpty(beanBase.data)) {
            try {
                JSONObject json = new JSONObject(beanBase.data);

                JSONObject jplace = json.optJSONObject("place");

                if (jplace != null) {
                    // The place name is preferred, and its address is used when the name is empty.
                    place = jplace.optString("name", "");
                    if (TextUtils.isEmpty(place)) {
                        place = jplace.optString("address", "");
                    }
                }

                JSONArray ja = json.optJSONArray("medias");
                int mlen = ja != null ? ja.length() : 0;

                for (int j = 0; j < mlen; j++) {
                    JSONObject jaItem = ja.optJSONObject(j);

                    if (jaItem != null) {
                        // Media entries whose action is "D" are skipped, so they add neither to
                        // the counts nor to mediaList.
                        if (TextUtils.equals(jaItem.optString("action"), "D"))
                            continue;

                        // A missing type counts as 1 (an image). Image paths are collected only
                        // when the caller passes a list; other types are ignored.
                        int mtype = jaItem.optInt("type", 1);
                        switch (mtype) {
                            case 1:
                                if (mediaList != null) {
                                    mediaList.add(jaItem.optString("path", ""));
                                }
                                imgCount++;
                                break;
                            case 2:
                                audioCount += 1;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String title = beanBase.title;
        String note = beanBase.note;

        // With no title, the note's first text becomes the title, with newlines turned into
        // spaces, and the note is cleared so it is not shown twice.
        if (TextUtils.isEmpty(title)) {
            title = beanBase.note.replace("\n", " ");
            note = "";
        }

        // Still blank after trimming: lineType 1 or 8 is named by its media. Images only gives an
        // image memo and audio only gives an audio memo; both, or neither, give a quick memo. Type
        // 10 is an anniversary, and anything else uses the category name for subCatId.
        if (TextUtils.isEmpty(title.trim())) {
            switch (beanBase.lineType) {
                case 1:
                case 8:
                    if (audioCount <= 0 && imgCount > 0) {
                        title = context.getString(R.string.imgmemo);
                    } else if (audioCount > 0 && imgCount <= 0) {
                        title = context.getString(R.string.note_audio);
                    } else {
                        title = context.getString(R.string.quickmemo);
                    }
                    break;
                case 10:
                    title = context.getString(R.string.c_title_anniversary);
                    break;
                default:
                    title = ViewUtils.getCategoryName(context, beanBase.subCatId);
                    break;
            }
        }

        return new String[]{title, note, place};
    }

    /**
     * 计算rrule的星期几到二进制
     */
    private static int rruleDaysToBits(String mark) {
        // Tokens go into slots Monday (0) to Sunday (6). Unknown tokens are ignored, and a
        // repeated day fills the same slot once.
        String[] dayNumber = mark.split(",");
        String[] markDays = new String[7];
        for (String day : dayNumber) {
            if ("MO".equals(day)) {
                markDays[0] = "MO";
            } else if ("TU".equals(day)) {
                markDays[1] = "TU";
            } else if ("WE".equals(day)) {
                markDays[2] = "WE";
            } else if ("TH".equals(day)) {
                markDays[3] = "TH";
            } else if ("FR".equals(day)) {
                markDays[4] = "FR";
            } else if ("SA".equals(day)) {
                markDays[5] = "SA";
            } else if ("SU".equals(day)) {
                markDays[6] = "SU";
            }
        }

        // shift equals 5 - i at each slot, and 2 << shift is 2^(6 - i). Monday therefore adds 64
        // and Saturday adds 2; Sunday reaches shift -1 and adds 1. For example, "MO,WE" gives 64 +
        // 16 = 80.
        int shift = 5;
        int bits = 0;
        for (int i = 0; i < markDays.length; i++) {
            if (markDays[i] == null || "".equals(markDays)) {
                shift--;
                continue;
            }

            if (shift >= 0) {
                bits += 2 << shift;
            } else {
                bits++;
            }

            shift--;
        }

        return bits;
    }

    /**
     * 解析rrule重复设置
     *
     * @param bean  解析重复的目标对象
     */
    public static void applyRrule(String rrule, EcalendarTableDataRecordBean bean) {
        // An empty rule leaves the bean unchanged.
        if (TextUtils.isEmpty(rrule))
            return;

        String[] repeatArray = rrule.split(";");
        String freq = "";
        int count = 0;
        String until = "";
        int interval = 0;
        String markDay = "";
        // Each part is cut at a fixed offset just past its "NAME=" prefix, so "FREQ=WEEKLY" gives
        // "WEEKLY". A COUNT or INTERVAL value that is not a number makes parseInt throw to the
        // caller.
        for (String repeats : repeatArray) {
            if (repeats.contains("FREQ")) {
                freq = repeats.substring(5);
            } else if (repeats.contains("COUNT")) {
                count = Integer.parseInt(repeats.substring(6));
            } else if (repeats.contains("UNTIL")) {
                until = repeats.substring(6);
            } else if (repeats.contains("INTERVAL")) {
                interval = Integer.parseInt(repeats.substring(9));
            } else if (repeats.contains("BYDAY")) {
                markDay = repeats.substring(6);
            }
        }

        /*
         * 解析重复设置
         * 首先判断FREQ
         * 如果是DAILY则设置为cycle=3,cycleWeek=127
         * 如果是WEEKLY则设置为cycle=3，cycleWeek=from byDay
         * 如果是MONTHLY则设置为cycle=2
         * 如果是YEARLY则设置为cycle=1
         */
        if ("DAILY".equals(freq)) {
            // 127 is all seven weekday bits, 64 + 32 + ... + 1, so a daily rule is stored as
            // weekly on every day.
            bean.cycle = 3;
            bean.cycleWeek = 127;
        } else if ("MONTHLY".equals(freq)) {
            // MONTHLY and YEARLY set only cycle and leave cycleWeek as it was. An unrecognised
            // FREQ changes nothing.
            bean.cycle = 2;
        } else if ("WEEKLY".equals(freq)) {
            bean.cycle = 3;
            // Without BYDAY, the rule repeats on the weekday of the start date, set as one bit in
            // the same Monday = 64 to Sunday = 1 layout as rruleDaysToBits.
            if ("".equals(markDay)) {
                // 1 为周一，7 为周日
                switch (ViewUtils.getWeekdayIndex(bean.startYear, bean.startMonth, bean.startDay)) {
                    case 1: {
                        bean.cycleWeek = 64;
                        break;
                    }
                    case 2: {
                        bean.cycleWeek = 32;
                        break;
                    }
                    case 3: {
                        bean.cycleWeek = 16;
                        break;
                    }
                    case 4: {
                        bean.cycleWeek = 8;
                        break;
                    }
                    case 5: {
                        bean.cycleWeek = 4;
                        break;
                    }
                    case 6: {
                        bean.cycleWeek = 2;
                        break;
                    }
                    case 7: {
                        bean.cycleWeek = 1;
                        break;
                    }
                }
            } else {
                // Common BYDAY lists match exactly: weekdays give 64 + 32 + 16 + 8 + 4 = 124, and
                // TU,TH gives 32 + 8 = 40. Any other order or set goes through rruleDaysToBits.
                if ("MO,TU,WE,TH,FR".equals(markDay)) {
                    bean.cycleWeek = 124;
                } else if ("MO,WE,FR".equals(markDay)) {
                    bean.cycleWeek = 84;
                } else if ("TU,TH".equals(markDay)) {
                    bean.cycleWeek = 40;
                } else if ("SU,MO,TU,WE,TH,FR,SA".equals(markDay)) {
                    bean.cycleWeek = 127;
                } else {
                    bean.cycleWeek = rruleDaysToBits(markDay);
                }
            }
        } else if ("YEARLY".equals(freq)) {
            bean.cycle = 1;
        }
    }
}
