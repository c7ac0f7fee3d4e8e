/*
 * Works out when a repeating event next occurs and turns that date into notification fields, for
 * events kept in either the solar calendar or the Chinese lunar calendar. calcNextDate does the
 * date arithmetic and returns the gap in days plus the next year, month, day and leap flag.
 * computeNextOccurrence, expandAdvanceReminders and applyRepeatRecurrence each give it a reference
 * date, then pass the result through subtractAdvanceTime. Lunar dates are turned into solar dates
 * before the advance is subtracted, and back into lunar afterwards. A lazily created static
 * CnNongLiManager is shared by these methods, and computeTriggerMillis runs applyRepeatRecurrence
 * on a copy of a record to get a timestamp.
 */
package cn.zenrilia.calendar.google.common;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重复事件计算工具类。
 */
public class RepeatCalculator {

    /**
     * Created on first use by each method that needs it and then reused; calcNextDate does not
     * read it and builds its own instance for lunar work.
     */
    private static CnNongLiManager nongliManager;

    /**
     * 计算给定当前年月日与重复起始年月日之间的重复间隔天数。
     * 支持公历和农历，支持多种重复周期。
     *
     * @param isSolar         是否为公历
     * @param currentYear     当前年
     * @param currentMonth    当前月
     * @param currentDay      当前日
     * @param isLeap          当前日期是否为闰月
     * @param targetYear      目标重复年
     * @param targetMonth     目标重复月
     * @param targetDay       目标重复日
     * @param cycle           重复周期 (0=不重复, 1=每年, 2=每月, 3=每周（按星期位掩码）, 4=每几月, 5=每几天, 6=每天, 7=每几周)
     * @param cycleWeek       重复间隔，每周重复时为星期位掩码
     * @return 包含5个元素的数组:
     *  [0] 距下一次的间隔天数
     *  [1,2,3] 下一次的年月日
     *  [4] 下一次是否为闰月（1或0）
     */
    public static int[] calcNextDate(boolean isSolar, int currentYear, int currentMonth, int currentDay, boolean isLeap, int targetYear, int targetMonth, int targetDay, int cycle, int cycleWeek) {
        // Stays 0 for cycles that no branch handles, so such calls return the start date unchanged
        // with a gap of 0.
        int interval = 0;
        int nextYear = targetYear;
        int nextMonth = targetMonth;
        int nextDay = targetDay;

        // Solar dates are built as local midnights with the old Date(year - 1900, month - 1, day)
        // constructor. Each gap is the millisecond difference divided by one day, and integer
        // division drops any fraction.
        if (isSolar) {
            switch (cycle) {
                case 0: {
                    // A one-time event stored with year 0 is taken to fall in the current year.
                    // The gap is negative when the date has already passed: today 2024-06-10 and
                    // target 2024-06-05 give -5.
                    if (nextYear == 0) {
                        nextYear = currentYear;
                    }
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date targetDate = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    interval = (int) ((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                    break;
                }
                // Yearly: a start date still ahead is returned as is. Otherwise this year's month
                // and day are tried, with the day clamped to the month's length, so a 29 February
                // start lands on 28 February in a common year.
                case 1: {
                    Date date1 = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date date2 = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (date2.after(date1)) {
                        interval = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    int monthDays = ViewUtils.getMonthDays(isSolar, currentYear, nextMonth, 0);
                    Date nextDate;
                    if (nextDay > monthDays) {
                        nextDate = new Date(currentYear - 1900, nextMonth - 1, monthDays);
                    } else {
                        nextDate = new Date(currentYear - 1900, nextMonth - 1, nextDay);
                    }
                    interval = (int) ((nextDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                    // The clamp is only written back when this year's date is usable. The
                    // unclamped day is kept for the retry next year, where February may have 29
                    // days again.
                    if (interval >= 0) {
                        if (nextDay > monthDays) {
                            nextDay = monthDays;
                        }
                    }
                    // Example: today 2024-12-20 and start 2020-03-01 give a negative gap for
                    // 2024-03-01, so 2025-03-01 is used with a gap of 71 days.
                    if (interval < 0) {
                        // 今年的日期已过，顺延到明年
                        nextYear = currentYear + 1;
                        monthDays = ViewUtils.getMonthDays(isSolar, nextYear, nextMonth, 0);
                        Date nextDate2;
                        if (nextDay > monthDays) {
                            nextDate2 = new Date(nextYear - 1900, nextMonth - 1, monthDays);
                        } else {
                            nextDate2 = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                        }
                        interval = (int) ((nextDate2.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        if (interval >= 0 && nextDay > monthDays) {
                            nextDay = monthDays;
                        }
                    } else {
                        // This year's date is on or after today, so the year is pinned to the
                        // current one rather than the start year.
                        nextYear = currentYear;
                    }
                    break;
                }
                // Monthly: the same scheme as yearly, but the clamp uses the current month's
                // length, and a passed date moves to the next month.
                case 2: {
                    Date date1 = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date date2 = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (date2.after(date1)) {
                        interval = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    // Example: start day 31 and today 2024-04-10 clamp to 30, giving 2024-04-30
                    // with a gap of 20.
                    int monthDays = ViewUtils.getMonthDays(isSolar, currentYear, currentMonth, 0);
                    Date nextDate;
                    if (nextDay > monthDays) {
                        nextDate = new Date(currentYear - 1900, currentMonth - 1, monthDays);
                    } else {
                        nextDate = new Date(currentYear - 1900, currentMonth - 1, nextDay);
                    }
                    interval = (int) ((nextDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                    if (interval >= 0) {
                        if (nextDay > monthDays) {
                            nextDay = monthDays;
                        }
                    }
                    if (interval < 0) {
                        // 本月的日期已过，顺延到下个月
                        nextMonth = currentMonth + 1;
                        // December rolls over by bumping currentYear itself. currentDate was
                        // already built, so the gap is still measured from the real today.
                        // Example: today 2024-12-20 with start day 15 gives 2025-01-15 and a gap
                        // of 26.
                        if (nextMonth > 12) {
                            currentYear++;
                            nextMonth = 1;
                        }
                        monthDays = ViewUtils.getMonthDays(isSolar, currentYear, nextMonth, 0);
                        Date nextDate2;
                        if (nextDay > monthDays) {
                            nextDate2 = new Date(currentYear - 1900, nextMonth - 1, monthDays);
                        } else {
                            nextDate2 = new Date(currentYear - 1900, nextMonth - 1, nextDay);
                        }
                        interval = (int) ((nextDate2.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        if (interval >= 0 && nextDay > monthDays) {
                            nextDay = monthDays;
                        }
                        // currentYear holds the possibly rolled-over year here, so it becomes the
                        // result year.
                        nextYear = currentYear;
                    } else {
                        nextYear = currentYear;
                        nextMonth = currentMonth;
                    }
                    break;
                }
                // Weekly by mask: a start date still ahead is returned without checking it against
                // the mask.
                case 3: {
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date targetDate = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (targetDate.after(currentDate)) {
                        interval = (int) ((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    // 在未来 7 天内查找第一个匹配星期位掩码的日期
                    Calendar calendar = Calendar.getInstance();
                    // Only the date fields are set; the time of day left over from getInstance is
                    // never read.
                    calendar.set(currentYear, currentMonth - 1, currentDay);
                    interval = 0;
                    // Today counts as offset 0, so a match today returns a gap of 0. Example:
                    // today is a Wednesday and cycleWeek is 0x40 (Monday only), so the loop
                    // returns a gap of 5.
                    while (interval < 7) {
                        int dow = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                        if (matchesWeekMask(dow, cycleWeek)) {
                            nextYear = calendar.get(Calendar.YEAR);
                            nextMonth = calendar.get(Calendar.MONTH) + 1;
                            nextDay = calendar.get(Calendar.DAY_OF_MONTH);
                            return new int[]{interval, nextYear, nextMonth, nextDay, 0};
                        }
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        interval++;
                    }
                    // No day in the coming week matched, which happens when the mask has none of
                    // the seven day bits. The start date is then returned with a gap of 0.
                    interval = 0;
                    break;
                }
                // Every cycleWeek months: a start date on or after today is returned as is. The
                // loop below needs cycleWeek above 0 to move forward.
                case 4: {
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date targetDate = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (targetDate.compareTo(currentDate) >= 0) {
                        interval = (int) ((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    // 按月数递增，直到不早于当前日期；日期超出当月天数时取当月最后一天
                    Calendar calendar = Calendar.getInstance();
                    // iterDay tracks the day produced by the last step, while nextDay keeps the
                    // start's day so it can be restored.
                    int iterDay = nextDay;
                    Date iterDate;
                    do {
                        // Each step restarts from the last date produced. Calendar.add clamps the
                        // day to the end of a shorter month, and the check below puts the original
                        // day back where it fits. Example: start 31 January 2024 with a one-month
                        // step gives 29 February, then 29 March, which is reset to 31 March.
                        calendar.set(nextYear, nextMonth - 1, iterDay);
                        calendar.add(Calendar.MONTH, cycleWeek);
                        nextYear = calendar.get(Calendar.YEAR);
                        nextMonth = calendar.get(Calendar.MONTH) + 1;
                        iterDay = calendar.get(Calendar.DAY_OF_MONTH);
                        if (iterDay != nextDay) {
                            int fallDays = ViewUtils.getMonthDays(true, nextYear, nextMonth, 0);
                            if (fallDays < nextDay) {
                                iterDay = fallDays;
                            } else {
                                iterDay = nextDay;
                            }
                        }
                        // The loop stops at the first step that is on or after today.
                        iterDate = new Date(nextYear - 1900, nextMonth - 1, iterDay);
                    } while (currentDate.after(iterDate));
                    interval = (int) ((iterDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                    nextDay = iterDay;
                    break;
                }
                // Every cycleWeek days: the days since the start are rounded, which absorbs an
                // hour gained or lost between the two midnights. The remainder tells how far today
                // is past the last occurrence.
                case 5: {
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date targetDate = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (targetDate.compareTo(currentDate) >= 0) {
                        interval = (int) ((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    interval = (int) Math.round((currentDate.getTime() - targetDate.getTime()) / (1000.0 * 60 * 60 * 24));
                    // A cycleWeek of 0 throws ArithmeticException here. Example: start 2024-06-01,
                    // today 2024-06-10 and cycleWeek 4 give 9 elapsed days and a remainder of 1,
                    // so the gap is 3 and the date is 2024-06-13.
                    interval = interval % cycleWeek;
                    if (interval != 0) {
                        interval = cycleWeek - interval;
                    }
                    // The gap is added to today with Calendar, so month and year boundaries roll
                    // over.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(currentYear, currentMonth - 1, currentDay);
                    calendar.add(Calendar.DAY_OF_MONTH, interval);
                    nextYear = calendar.get(Calendar.YEAR);
                    nextMonth = calendar.get(Calendar.MONTH) + 1;
                    nextDay = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                }
                // Daily: only a start date strictly after today is returned as is. Otherwise today
                // is the next date, with a gap of 0.
                case 6: {
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date targetDate = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (targetDate.compareTo(currentDate) > 0) {
                        interval = (int) ((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    nextYear = currentYear;
                    nextMonth = currentMonth;
                    nextDay = currentDay;
                    break;
                }
                // Every cycleWeek weeks: worked like the every-N-days case with a period of
                // cycleWeek * 7, except that the elapsed days are truncated instead of rounded.
                case 7: {
                    Date currentDate = new Date(currentYear - 1900, currentMonth - 1, currentDay);
                    Date targetDate = new Date(nextYear - 1900, nextMonth - 1, nextDay);
                    if (targetDate.compareTo(currentDate) >= 0) {
                        interval = (int) ((targetDate.getTime() - currentDate.getTime()) / (1000 * 60 * 60 * 24));
                        break;
                    }
                    interval = (int) ((currentDate.getTime() - targetDate.getTime()) / (1000 * 60 * 60 * 24));
                    // Example: start 2024-06-03, today 2024-06-19 and cycleWeek 2 give 16 days and
                    // a remainder of 2, so the gap is 12 and the date is 2024-07-01.
                    interval = interval % (cycleWeek * 7);
                    if (interval != 0) {
                        interval = cycleWeek * 7 - interval;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(currentYear, currentMonth - 1, currentDay);
                    calendar.add(Calendar.DAY_OF_MONTH, interval);
                    nextYear = calendar.get(Calendar.YEAR);
                    nextMonth = calendar.get(Calendar.MONTH) + 1;
                    nextDay = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                }
                default:
                    break;
            }

            // 公历不存在闰月
            return new int[]{interval, nextYear, nextMonth, nextDay, 0};

        } else {
            // The lunar path uses its own manager instance. Gaps come from calNongliJiangeDays,
            // whose last argument marks the target as a leap month, and leapStatus becomes the
            // fifth result element.
            CnNongLiManager nongLiManager = new CnNongLiManager();
            int leapStatus = 0;
            switch (cycle) {
                case 0: {
                    if (nextYear == 0) {
                        nextYear = currentYear;
                    }
                    // One-time lunar event: the gap is measured from today, including today's leap
                    // flag, to the target taken as a regular month.
                    interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, false);
                    break;
                }
                case 1: {
                    // Yearly lunar: a later start year is returned as is. Otherwise month and day
                    // are compared with today's, and a later month, or the same month with a day
                    // not before today's, stays in this year.
                    if (nextYear > currentYear) {
                        interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, false);
                    } else {
                        if (nextMonth >= currentMonth && (nextMonth != currentMonth || nextDay >= currentDay)) {
                            // 今年的日期尚未过去
                            nextYear = currentYear;
                            // When today is in a leap month with the same number, this year's
                            // occurrence is in that leap month.
                            if (isLeap && nextMonth == currentMonth) {
                                leapStatus = 1;
                            }
                        } else {
                            // 今年的日期已过：若本月有闰月则落在闰月，否则顺延到明年
                            if (!isLeap && nextMonth == currentMonth && nongLiManager.leapMonth(currentYear) == nextMonth) {
                                leapStatus = 1;
                            }
                            if (leapStatus == 0) {
                                nextYear = currentYear + 1;
                            } else {
                                nextYear = currentYear;
                            }
                        }
                        // Day 30 is clamped to the length of the chosen month, using leapDays for
                        // a leap month and monthDays otherwise, since lunar months have 29 or 30
                        // days.
                        if (nextDay == 30) {
                            if (leapStatus != 0) {
                                nextDay = nongLiManager.leapDays(nextYear);
                            } else {
                                nextDay = nongLiManager.monthDays(nextYear, nextMonth);
                            }
                        }
                        // The gap runs from today, with today's leap flag, to the chosen date,
                        // with leapStatus marking that date as a leap month.
                        interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, leapStatus != 0);
                    }
                    break;
                }
                case 2: {
                    // Monthly lunar: a start in a later year, or later in this year, is returned
                    // as is. Otherwise the occurrence is sought from the current month.
                    if (nextYear > currentYear) {
                        interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, false);
                    } else if (nextYear == currentYear && nextMonth > currentMonth) {
                        interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, false);
                    } else if (nextYear == currentYear && nextMonth <= currentMonth) {
                        // Day 30 is clamped to the current month's length before the comparison,
                        // and the clamped day is kept for whichever month is chosen below.
                        if (nextDay == 30) {
                            if (isLeap) {
                                nextDay = nongLiManager.leapDays(currentYear);
                            } else {
                                nextDay = nongLiManager.monthDays(currentYear, currentMonth);
                            }
                        }
                        if (nextDay >= currentDay) {
                            nextMonth = currentMonth;
                            // The date has not yet passed this month; if today is in a leap month,
                            // the occurrence is in that same leap month.
                            if (isLeap) {
                                leapStatus = 1;
                            }
                        } else {
                            // 本月的日期已过：若本月有闰月则落在闰月，否则顺延到下个月
                            if (!isLeap && nongLiManager.leapMonth(currentYear) == currentMonth) {
                                leapStatus = 1;
                            }
                            if (leapStatus == 0) {
                                // December wraps to January of the next year. nextYear equals
                                // currentYear in this branch, so incrementing it is enough.
                                if (currentMonth == 12) {
                                    nextYear++;
                                    nextMonth = 1;
                                } else {
                                    nextMonth = currentMonth + 1;
                                }
                            } else {
                                nextMonth = currentMonth;
                            }
                        }
                        interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, leapStatus != 0);
                    } else {
                        // Start year earlier than this year: the same steps as the branch above,
                        // but every result year is set explicitly from currentYear.
                        if (nextDay == 30) {
                            if (isLeap) {
                                nextDay = nongLiManager.leapDays(currentYear);
                            } else {
                                nextDay = nongLiManager.monthDays(currentYear, currentMonth);
                            }
                        }
                        if (nextDay >= currentDay) {
                            nextYear = currentYear;
                            nextMonth = currentMonth;
                            if (isLeap) {
                                leapStatus = 1;
                            }
                        } else {
                            if (!isLeap && nongLiManager.leapMonth(currentYear) == currentMonth) {
                                leapStatus = 1;
                            }
                            if (leapStatus == 0) {
                                if (currentMonth == 12) {
                                    nextYear = currentYear + 1;
                                    nextMonth = 1;
                                } else {
                                    nextYear = currentYear;
                                    nextMonth = currentMonth + 1;
                                }
                            } else {
                                nextYear = currentYear;
                                nextMonth = currentMonth;
                            }
                        }
                        interval = nongLiManager.calNongliJiangeDays(currentYear, currentMonth, currentDay, isLeap, nextYear, nextMonth, nextDay, leapStatus != 0);
                    }
                    break;
                }
                // Weekly and interval cycles are not worked out for lunar dates; they return the
                // start date with a gap of 0 and leap flag 0.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    break;
            }
            return new int[]{interval, nextYear, nextMonth, nextDay, leapStatus};
        }
    }

    /**
     * 以 stop_date 回退一个重复周期为基准，推算下一次提醒时间，
     * 然后更新通知时间并减去提前提醒时间。
     *
     * @param record 包含重复信息的事件数据对象（会被直接修改 notifyYear/notifyMonth 等字段）
     * @param arg    每周重复时回退的天数，同时作为递归深度
     */
    private static void applyRepeatRecurrence(EcalendarTableDataRecordBean record, int arg) {
        if (nongliManager == null) {
            nongliManager = new CnNongLiManager();
        }

        // Stays all zeros in the lunar branch when the cycle is neither 1 nor 2.
        int[] nextDateInfo = new int[5];
        Calendar notifyCalendar = Calendar.getInstance();
        // The reference point is the record's stop_date. Stepping it back one period and asking
        // calcNextDate for the next date from there gives the occurrence on or after that
        // stepped-back day.
        notifyCalendar.setTimeInMillis(record.recordData.stop_date);

        if (record.calendarType == 1) {
            // ---- 公历 ----
            switch (record.cycle) {
                case 1: // 每年 - 年份 -1 作为判断基准
                    notifyCalendar.add(Calendar.YEAR, -1);
                    break;
                case 2: // 每月
                    notifyCalendar.add(Calendar.MONTH, -1);
                    break;
                case 3: // 每周（回退 arg 天）
                    // arg starts at 1 when called from computeTriggerMillis and grows by one on
                    // each retry below.
                    notifyCalendar.add(Calendar.DAY_OF_MONTH, -arg);
                    break;
                case 4: // 每几月
                    notifyCalendar.add(Calendar.MONTH, -record.cycleWeek);
                    break;
                case 5: // 每几天
                    notifyCalendar.add(Calendar.DAY_OF_MONTH, -record.cycleWeek);
                    break;
                case 6: // 每日
                    notifyCalendar.add(Calendar.DAY_OF_MONTH, -1);
                    break;
                case 7: // 每几周
                    notifyCalendar.add(Calendar.DAY_OF_MONTH, -record.cycleWeek * 7);
                    break;
            }

            Calendar currentCalendar = Calendar.getInstance();
            // Seconds and milliseconds are not set here and keep the current clock's values.
            currentCalendar.set(record.startYear, record.startMonth - 1, record.startDay, record.startHour, record.startMinute);

            // Stepping back went before the event's start, so the start itself is the answer. This
            // returns before the advance subtraction, so no advance is applied on this path.
            if (notifyCalendar.getTimeInMillis() < currentCalendar.getTimeInMillis()) {
                // 回退后已早于开始时间，直接使用开始时间
                record.notifyYear = record.startYear;
                record.notifyMonth = record.startMonth;
                record.notifyDay = record.startDay;
                record.notifyHour = record.startHour;
                record.notifyMinute = record.startMinute;
                return;
            } else {
                // The stepped-back date takes the place of today, and the event's start date is
                // the target, in the solar branch of calcNextDate.
                nextDateInfo = calcNextDate(true, notifyCalendar.get(Calendar.YEAR), notifyCalendar.get(Calendar.MONTH) + 1, notifyCalendar.get(Calendar.DAY_OF_MONTH),
                        false, record.startYear, record.startMonth, record.startDay, record.cycle, record.cycleWeek);
            }
        } else {
            // ---- 农历 ----
            long[] lunarDate = nongliManager.calGongliToNongli(notifyCalendar.get(Calendar.YEAR), notifyCalendar.get(Calendar.MONTH) + 1, notifyCalendar.get(Calendar.DAY_OF_MONTH));
            // The stop date is converted to lunar year, month and day, held in elements 0 to 2.
            // The lunar branch steps back in lunar units itself instead of using the cycle switch
            // above, and it passes no leap flag.
            int t_day = (int) lunarDate[2];
            int t_month = (int) lunarDate[1];
            int t_year = (int) lunarDate[0];

            switch (record.cycle) {
                case 1: // 每农历年
                    // Going back one lunar year keeps month and day; day 30 drops to 29 when that
                    // month has 29 days in the previous year.
                    if (t_day == 30 && nongliManager.monthDays(t_year - 1, t_month) == 29) {
                        t_day = 29;
                    }
                    nextDateInfo = calcNextDate(false, t_year - 1, t_month, t_day,
                            false, record.startYear, record.startMonth, record.startDay, record.cycle, record.cycleWeek);
                    break;
                case 2: // 每农历月
                    // Going back one lunar month wraps January to December of the previous year,
                    // with the same day-30 clamp.
                    if (t_month == 1) {
                        t_month = 12;
                        t_year--;
                    } else {
                        t_month--;
                    }
                    if (t_day == 30 && nongliManager.monthDays(t_year, t_month) == 29) {
                        t_day = 29;
                    }
                    nextDateInfo = calcNextDate(false, t_year, t_month, t_day,
                            false, record.startYear, record.startMonth, record.startDay, record.cycle, record.cycleWeek);
                    break;
            }
        }

        // 减去提前时间得到最终通知时间
        int[] subtractData;
        // advanceTime is in seconds and is subtracted from the occurrence at the start hour and
        // minute.
        if (record.calendarType == 1) {
            subtractData = subtractAdvanceTime(nextDateInfo[1], nextDateInfo[2], nextDateInfo[3], record.startHour, record.startMinute, (int) record.advanceTime);
        } else {
            // Lunar occurrences are converted to solar with their leap flag, shifted, and
            // converted back. Element 6 of that conversion is stored in displayOrder, which
            // computeTriggerMillis reads as the leap flag.
            long[] gongli = nongliManager.nongliToGongli(nextDateInfo[1], nextDateInfo[2], nextDateInfo[3], nextDateInfo[4] == 1);
            subtractData = subtractAdvanceTime((int) gongli[0], (int) gongli[1], (int) gongli[2], record.startHour, record.startMinute, (int) record.advanceTime);
            long[] lunar = nongliManager.calGongliToNongli(subtractData[0], subtractData[1], subtractData[2]);
            subtractData[0] = (int) lunar[0];
            subtractData[1] = (int) lunar[1];
            subtractData[2] = (int) lunar[2];
            record.displayOrder = (int) lunar[6];
        }

        record.notifyYear = subtractData[0];
        record.notifyMonth = subtractData[1];
        record.notifyDay = subtractData[2];
        record.notifyHour = subtractData[3];
        record.notifyMinute = subtractData[4];

        // 每周重复：若结果晚于 stop_date，则多回退一天重新推算，最多到 7 天
        if (record.cycle == 3) {
            // clear() zeroes seconds and milliseconds, so the comparison with stop_date uses the
            // exact minute.
            notifyCalendar.clear();
            notifyCalendar.set(record.notifyYear, record.notifyMonth - 1, record.notifyDay, record.notifyHour, record.notifyMinute, 0);
            // A weekly result after stop_date is retried from one more day back while arg is below
            // 7. Starting from 1, that makes at most seven calls in all.
            if (notifyCalendar.getTimeInMillis() > record.recordData.stop_date) {
                if (arg < 7) {
                    applyRepeatRecurrence(record, arg + 1);
                }
            }
        }
    }

    /**
     * 计算重复事件的下一次提醒时间，并修改 bean 中的 notifyYear/notifyMonth 等字段。
     *
     * @param bean 日程数据 Bean
     */
    public static void computeNextOccurrence(EcalendarTableDataBean bean) {
        if (nongliManager == null) {
            nongliManager = new CnNongLiManager();
        }
        // Today's solar year, month and day are read from elements 0 to 2.
        int[] _ntoday = ViewUtils.getCurrentDate();
        int[] nextDate;

        if (bean.calendarType == 1) { // 公历
            nextDate = calcNextDate(true, _ntoday[0], _ntoday[1], _ntoday[2],
                    false, bean.startYear, bean.startMonth, bean.startDay,
                    bean.cycle, bean.cycleWeek);
        } else { // 农历
            // For lunar events, today is converted to lunar, and element 6 of the result is passed
            // as today's leap flag.
            long[] ltoday = nongliManager.calGongliToNongli(_ntoday[0], _ntoday[1], _ntoday[2]);
            nextDate = calcNextDate(false, (int) ltoday[0], (int) ltoday[1], (int) ltoday[2],
                    ltoday[6] == 1, bean.startYear, bean.startMonth, bean.startDay,
                    bean.cycle, bean.cycleWeek);
        }

        int[] subtractData;
        if (bean.calendarType == 1) {
            subtractData = subtractAdvanceTime(nextDate[1], nextDate[2], nextDate[3],
                    bean.startHour, bean.startMinute, (int) bean.advanceTime);
        } else {
            // The lunar result goes through solar, using its leap flag, so the advance is
            // subtracted across real day boundaries, then back to lunar. The notify fields
            // therefore hold lunar values for lunar events.
            long[] gongli = nongliManager.nongliToGongli(nextDate[1], nextDate[2], nextDate[3], nextDate[4] == 1);
            subtractData = subtractAdvanceTime((int) gongli[0], (int) gongli[1], (int) gongli[2],
                    bean.startHour, bean.startMinute, (int) bean.advanceTime);
            long[] lunar = nongliManager.calGongliToNongli(subtractData[0], subtractData[1], subtractData[2]);
            subtractData[0] = (int) lunar[0];
            subtractData[1] = (int) lunar[1];
            subtractData[2] = (int) lunar[2];
        }

        // The bean is updated in place; nothing is returned.
        bean.notifyYear = subtractData[0];
        bean.notifyMonth = subtractData[1];
        bean.notifyDay = subtractData[2];
        bean.notifyHour = subtractData[3];
        bean.notifyMinute = subtractData[4];
    }

    /**
     * 扩展重复事件为多个带提前提醒时间的通知对象。
     *
     * @param bean         日程数据 Bean
     * @param todayYear    今天公历年
     * @param todayMonth   今天公历月
     * @param todayDay     今天公历日
     * @param todayLYear   今天农历年
     * @param todayLMonth  今天农历月
     * @param todayLDay    今天农历日
     * @param todayIsLeap  今天农历是否闰月
     * @return 扩展后的 EcalendarTableDataBean 列表
     */
    public static ArrayList<EcalendarTableDataBean> expandAdvanceReminders(EcalendarTableDataBean bean,
                                                                            int todayYear, int todayMonth, int todayDay,
                                                                            int todayLYear, int todayLMonth, int todayLDay, boolean todayIsLeap) {
        if (nongliManager == null) {
            nongliManager = new CnNongLiManager();
        }
        int[] _nextDate;

        // The caller supplies today in both calendars, so today is not converted here.
        if (bean.calendarType == 1) {
            // 公历
            _nextDate = calcNextDate(true, todayYear, todayMonth, todayDay, false, bean.startYear,
                    bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
        } else {
            // 农历
            _nextDate = calcNextDate(false, todayLYear, todayLMonth, todayLDay, todayIsLeap, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
        }

        boolean isMultiAdvance = false;
        long[] adrems = null;
        // bean.data is read as JSON, and its advances array lists advance times in seconds, one
        // reminder each. An empty or missing array leaves adrems null.
        if (!TextUtils.isEmpty(bean.data)) {
            try {
                JSONArray alarmArray = new JSONObject(bean.data).optJSONArray("advances");
                if (null != alarmArray && 0 != alarmArray.length()) {
                    int arrayLength = alarmArray.length();
                    adrems = new long[arrayLength];
                    for (int item = 0; item < arrayLength; item++) {
                        // optLong yields 0 for an entry that is not a number, which means a
                        // reminder at the start time itself.
                        adrems[item] = alarmArray.optLong(item);
                    }
                    // A lone -1 sets isMultiAdvance, which sends control to the single-reminder
                    // path using bean.advanceTime.
                    if (arrayLength == 1 && adrems[0] == -1) // 默认提醒设置，不扩充多条
                        isMultiAdvance = true;
                }
            } catch (JSONException e) {
                // Malformed JSON fails in the JSONObject constructor, before adrems is assigned,
                // so the single-reminder path is taken.
                e.printStackTrace();
            }
        }

        ArrayList<EcalendarTableDataBean> recordList = new ArrayList<>();
        // Each advance gets its own clone with its own notify fields, and the input bean's fields
        // are not written on this path. Example: advances [0, 600] for a 09:00 event give two
        // entries, at 09:00 and at 08:50.
        if (null != adrems && !isMultiAdvance) {
            int length = adrems.length;
            for (int i = 0; i < length; i++) {
                long value = adrems[i];

                if (bean.calendarType == 1) {
                    EcalendarTableDataBean todayBean = (EcalendarTableDataBean) bean.clone();
                    int[] subtractData = subtractAdvanceTime(_nextDate[1], _nextDate[2], _nextDate[3], bean.startHour, bean.startMinute, (int) value);
                    todayBean.notifyYear = subtractData[0];
                    todayBean.notifyMonth = subtractData[1];
                    todayBean.notifyDay = subtractData[2];
                    todayBean.notifyHour = subtractData[3];
                    todayBean.notifyMinute = subtractData[4];
                    recordList.add(todayBean);
                } else {
                    EcalendarTableDataBean todayBean = (EcalendarTableDataBean) bean.clone();
                    // Lunar dates go through solar for the subtraction and back again, and element
                    // 6 of the conversion goes to displayOrder.
                    long[] gongli = nongliManager.nongliToGongli(_nextDate[1], _nextDate[2], _nextDate[3], _nextDate[4] == 1);
                    int[] subtractData = subtractAdvanceTime((int) gongli[0], (int) gongli[1], (int) gongli[2], bean.startHour, bean.startMinute, (int) value);

                    long[] ltoday = nongliManager.calGongliToNongli(subtractData[0], subtractData[1], subtractData[2]);
                    int order = (int) ltoday[6];
                    todayBean.displayOrder = order;
                    todayBean.notifyYear = (int) ltoday[0];
                    todayBean.notifyMonth = (int) ltoday[1];
                    todayBean.notifyDay = (int) ltoday[2];
                    todayBean.notifyHour = subtractData[3];
                    todayBean.notifyMinute = subtractData[4];
                    recordList.add(todayBean);
                }
            }
        } else {
            // Without a usable advances list, the bean itself is updated using bean.advanceTime
            // and returned as the single element.
            if (bean.calendarType == 1) {
                int[] subtractData = subtractAdvanceTime(_nextDate[1], _nextDate[2], _nextDate[3], bean.startHour, bean.startMinute, (int) bean.advanceTime);
                bean.notifyYear = subtractData[0];
                bean.notifyMonth = subtractData[1];
                bean.notifyDay = subtractData[2];
                bean.notifyHour = subtractData[3];
                bean.notifyMinute = subtractData[4];
                recordList.add(bean);
            } else {
                long[] gongli = nongliManager.nongliToGongli(_nextDate[1], _nextDate[2], _nextDate[3], _nextDate[4] == 1);
                int[] subtractData = subtractAdvanceTime((int) gongli[0], (int) gongli[1], (int) gongli[2], bean.startHour, bean.startMinute, (int) bean.advanceTime);

                long[] ltoday = nongliManager.calGongliToNongli(subtractData[0], subtractData[1], subtractData[2]);

                int order = (int) ltoday[6];
                bean.displayOrder = order;

                bean.notifyYear = (int) ltoday[0];
                bean.notifyMonth = (int) ltoday[1];
                bean.notifyDay = (int) ltoday[2];
                bean.notifyHour = subtractData[3];
                bean.notifyMinute = subtractData[4];
                recordList.add(bean);
            }
        }
        return recordList;
    }

    /**
     * 从指定时间中减去提前提醒时间（秒），返回修正后的 [年, 月, 日, 时, 分]。
     *
     * @param year        年
     * @param month       月
     * @param day         日
     * @param hour        时
     * @param minute      分
     * @param advanceTime 提前提醒时间（秒）
     * @return [年, 月, 日, 时, 分]
     */
    public static int[] subtractAdvanceTime(int year, int month, int day, int hour, int minute, int advanceTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, 0);
        // Calendar.add normalises across day, month and year, so 2024-03-01 00:05 minus 600
        // seconds gives 2024-02-29 23:55. A negative advance moves the time later.
        calendar.add(Calendar.SECOND, -advanceTime);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};
    }

    /**
     * 将农历日期转换为公历毫秒时间戳。
     *
     * @param year   农历年
     * @param month  农历月
     * @param day    农历日
     * @param hour   小时
     * @param minute 分钟
     * @return 公历毫秒时间戳
     */
    public static long nongliToMillis(int year, int month, int day, int hour, int minute) {
        // Treats the date as a regular, non-leap month.
        return nongliToMillis(year, month, day, hour, minute, false);
    }

    /**
     * 将农历日期（按给定闰月标志）转换为公历毫秒时间戳。
     */
    private static long nongliToMillis(int year, int month, int day, int hour, int minute, boolean isLeap) {
        Calendar c = Calendar.getInstance();
        if (nongliManager == null) {
            nongliManager = new CnNongLiManager();
        }
        // Elements 0 to 2 of the result are the solar year, month and day. The time is then set in
        // the default time zone.
        long[] dd = nongliManager.nongliToGongli(year, month, day, isLeap);
        c.set((int) dd[0], (int) dd[1] - 1, (int) dd[2], hour, minute, 0);
        return c.getTimeInMillis();
    }

    /**
     * 计算给定日程记录的下一次提醒触发时间（毫秒时间戳）。
     * 临时创建独立 Bean 供推算，不修改原始对象。
     *
     * @param record 日程记录
     * @return 公历毫秒时间戳
     */
    public static long computeTriggerMillis(EcalendarTableDataRecordBean record) {
        // 临时创建一个独立的 Bean 进行推算，不影响原对象
        EcalendarTableDataRecordBean tempBean = new EcalendarTableDataRecordBean();
        // Only the fields that applyRepeatRecurrence and the conversion below use are copied.
        // recordData is the same object as the original's, and only its stop_date is read.
        tempBean.startYear = record.startYear;
        tempBean.startMonth = record.startMonth;
        tempBean.startDay = record.startDay;
        tempBean.startHour = record.startHour;
        tempBean.startMinute = record.startMinute;
        tempBean.notifyYear = record.notifyYear;
        tempBean.notifyMonth = record.notifyMonth;
        tempBean.notifyDay = record.notifyDay;
        tempBean.notifyHour = record.notifyHour;
        tempBean.notifyMinute = record.notifyMinute;
        tempBean.cycle = record.cycle;
        tempBean.cycleWeek = record.cycleWeek;
        tempBean.advanceTime = record.advanceTime;
        tempBean.calendarType = record.calendarType;
        tempBean.recordData = record.recordData;

        // 调用重复推算逻辑
        applyRepeatRecurrence(tempBean, 1);

        // calendarType 0 means the notify fields are lunar; they are converted using displayOrder,
        // set by applyRepeatRecurrence, as the leap flag. Any other value is read as a solar date.
        if (tempBean.calendarType == 0) {
            // 农历转公历触发时间
            return nongliToMillis(tempBean.notifyYear, tempBean.notifyMonth, tempBean.notifyDay,
                    tempBean.notifyHour, tempBean.notifyMinute, tempBean.displayOrder == 1);
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(tempBean.notifyYear, tempBean.notifyMonth - 1, tempBean.notifyDay, tempBean.notifyHour, tempBean.notifyMinute, 0);
            return cal.getTimeInMillis();
        }
    }

    /**
     * subType 5001 is checked first and wins over any type. Types 4 and 2 each pick their own bean
     * class, and everything else gets a record bean.
     */
    public static EcalendarTableDataBean createBeanByType(int type, int subType) {
        EcalendarTableDataBean data = null;
        if(5001 == subType) {
            data = new EcalendarTableDataAlarmBean();
        } else if(4 == type) {
            data = new EcalendarTableDataTodoBean();
        } else if(2 == type) {
            data = new EcalendarTableDataFestivalBean();
        } else {
            data = new EcalendarTableDataRecordBean();
        }
        return data;
    }

    /**
     * 判断指定周几是否匹配 cycleWeek 中对应的位标志。
     *
     * @param dayOfWeek Calendar.DAY_OF_WEEK 值减 1（0=周日, 1=周一, ..., 6=周六）
     * @param cycleWeek 位掩码
     * @return 是否匹配
     */
    public static boolean matchesWeekMask(int dayOfWeek, int cycleWeek) {
        // Sunday is bit 0x01 and Monday is the highest bit, 0x40, with Tuesday to Saturday going
        // down from 0x20 to 0x02. Each test equals the bit's own value, so it is true exactly when
        // that bit is set; for example, 0x41 matches Sunday and Monday.
        switch (dayOfWeek) {
            case 0:
                return (cycleWeek & 0x01) == 1;

            case 1:
                return (cycleWeek & 0x40) == 64;

            case 2:
                return (cycleWeek & 0x20) == 32;

            case 3:
                return (cycleWeek & 0x10) == 16;

            case 4:
                return (cycleWeek & 0x08) == 8;

            case 5:
                return (cycleWeek & 0x04) == 4;

            case 6:
                return (cycleWeek & 0x02) == 2;

            // Values outside 0 to 6 never match.
            default:
                return false;
        }
    }
}
