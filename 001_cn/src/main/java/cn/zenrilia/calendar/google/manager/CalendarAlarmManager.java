/*
 * Reads alarm rows from the calendar database and works out each one's next reminder time. The
 * time comes from a one-time date, a weekday list, a month|day list or a per-day polling schedule.
 * Entries that are out of range, already passed today, silent, or skipped for today's holiday or
 * weekend are dropped. The rest are sorted by day gap, then hour and minute. reloadAlarms fills
 * loadedAlarms and allAlarms, copies the sorted allAlarms into activeAlarms and then empties
 * allAlarms. collectNextAlarms reads activeAlarms, so it reflects only the latest reload. The
 * static helpers use no instance state.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.tools.alarm.PollAlarmBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CalendarAlarmManager {

    /**
     * Shared instance, built on the first getInstance call and reused afterwards whatever context
     * is passed later.
     */
    private static CalendarAlarmManager instance;

    /**
     * Holds the application context taken in getInstance, used for database, settings and holiday
     * lookups.
     */
    private Context context = null;

    /**
     * 本次加载中需要提醒的闹钟，排序前的临时列表
     */
    public ArrayList<EcalendarTableDataAlarmBean> allAlarms = new ArrayList<EcalendarTableDataAlarmBean>();
    /**
     * 将allAlarms中的提醒按时间排序后，存到activeAlarms中
     */
    public ArrayList<EcalendarTableDataAlarmBean> activeAlarms = null;

    /**
     * 针对需要计算下一个闹钟的需求
     */
    private ArrayList<EcalendarTableDataAlarmBean> nextAlarms = null;

    /**
     * Today's date with a four-digit year and a 1-based month, refreshed by updateCurrentDate at
     * the start of each reload and used as "today" for day-gap and holiday checks.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    /**
     * 从数据库中取出的所有闹钟数据
     */
    public ArrayList<EcalendarTableDataAlarmBean> loadedAlarms = null;

    /**
     * Starts with empty active and loaded lists so reloadAlarms and collectNextAlarms can use them
     * before any load.
     */
    private CalendarAlarmManager(Context context) {
        this.context = context;
        this.activeAlarms = new ArrayList<EcalendarTableDataAlarmBean>();
        this.loadedAlarms = new ArrayList<EcalendarTableDataAlarmBean>();
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to a short-lived context.
     */
    public static CalendarAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarAlarmManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 计算下次提醒时间
     * 1:只一次;2:每周;3:每年
     * 格式：
     * 单次==》2015-02-05    14:30
     * 每周==》2,3,5        14:30
     * 每年==》月,月|日,日    14:30
     *
     * @param makeUp true时以当前时间提前30秒计算
     * @return 返回下次提醒时间毫秒数，0说明无提醒
     */
    public static long computeNextAlarmTime(int mode, String date, String time, boolean makeUp) {
        // mCalendar starts at the current moment; only mode 1 replaces its date, so modes 2 and 3
        // begin from today and then move the weekday or month and day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        Calendar mCalendar = Calendar.getInstance();
        Calendar mNowDate = Calendar.getInstance();
        long ttTime = 0;
        long nowTime = System.currentTimeMillis();
        //减去30秒，避免因为时间延迟而让闹钟跳过去
        if (makeUp) {
            // With makeUp, anything due within the last 30 seconds still counts as upcoming, so a
            // reminder at the boundary is not lost.
            nowTime = nowTime - 30000;
        }
        // Any parse failure returns 0, which callers treat as "no reminder".
        try {
            if (1 == mode) {
                // SimpleDateFormat parsing accepts fields with fewer digits than the pattern, so
                // unpadded input such as "2017-6-18" or "9:5" from reloadAlarms parses.
                simpleDateFormat.applyPattern("yyyy-MM-dd");//单次
                Date setData = simpleDateFormat.parse(date);
                mCalendar.setTimeInMillis(setData.getTime());
            }
            simpleDateFormat.applyPattern("HH:mm");//时间
            Date setTime = simpleDateFormat.parse(time);
            // The parsed "HH:mm" Date carries only the clock time, so just its hour and minute are
            // copied onto the target day.
            mCalendar.set(Calendar.HOUR_OF_DAY, setTime.getHours());
            mCalendar.set(Calendar.MINUTE, setTime.getMinutes());
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
        }
        catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Mode 1 compares against now truncated to the minute. At 14:30:20, a reminder set for
        // 14:30 gives nowDate 14:30:00 <= setDate, so 14:30:00 is still returned.
        if (1 == mode) {
            mNowDate.setTimeInMillis(nowTime);
            mNowDate.set(Calendar.SECOND, 0);
            mNowDate.set(Calendar.MILLISECOND, 0);
            long nowDate = mNowDate.getTimeInMillis();//当前时间（秒、毫秒清零）
            long setDate = mCalendar.getTimeInMillis();
            if (nowDate <= setDate) {
                ttTime = setDate;
            } else {
                ttTime = 0;
            }
        }
        //------------提醒类型2(一周的哪几天)：每周----------------
        else if (2 == mode) {
            // date is a comma list of weekday numbers, and day + 1 maps 0 to Calendar.SUNDAY (1)
            // and 6 to SATURDAY (7). Each weekday is placed in the current calendar week at the
            // set time; a result not after nowTime is pushed a week ahead, and the earliest
            // candidate wins. If it is Wednesday 15:00 and the list is "1,3" at 14:30, both
            // candidates are past, each moves +7 days, and next Monday 14:30 is returned.
            long[] weekDays = parseLongs(date);
            long timeTemp = 0;
            // A null from parseLongs leaves ttTime at 0.
            if (weekDays != null) {
                for (long day : weekDays) {
                    mCalendar.set(Calendar.DAY_OF_WEEK, (int) day + 1);
                    timeTemp = mCalendar.getTimeInMillis();
                    if (timeTemp <= nowTime) {
                        timeTemp = timeTemp + 1000 * 60 * 60 * 24 * 7;
                    }
                    // ttTime of 0 means no candidate yet, so the first candidate is taken as is
                    // and later ones through Math.min.
                    if (0 == ttTime) {
                        ttTime = timeTemp;
                    } else {
                        ttTime = Math.min(timeTemp, ttTime);
                    }
                }
            }
        }
        //------------提醒类型3(一年的哪几天)：每年----------------
        else if (3 == mode) {
            boolean nextYear;
            // date is "months|days", for example "3,4|15", and every month-day combination is
            // tried at the set time. Either inner array can be null if parsing fails, which the
            // check below guards.
            long[][] datas = parseLongPairs(date);
            long[] months = datas[0];
            long[] days = datas[1];
            long timeTempForYear = 0;

            if (days != null && months != null) {
                for (long month : months) {
                    // Calendar months are 0-based, so stored month 3 becomes index 2.
                    mCalendar.set(Calendar.MONTH, (int) month - 1);
                    for (long day : days) {
                        mCalendar.set(Calendar.DAY_OF_MONTH, (int) day);
                        nextYear = false;
                        //设置闹钟时间不能小于当前时间
                        timeTempForYear = mCalendar.getTimeInMillis();
                        if (timeTempForYear <= nowTime) {

                            // A combination already past moves to next year. On March 10, month 2
                            // day 14 gives this year's February 14, which is past, so next year's
                            // February 14 is used.
                            mCalendar.add(Calendar.YEAR, 1);
                            nextYear = true;
                            timeTempForYear = mCalendar.getTimeInMillis();
                        }
                        //如果前面已经将年加了1，在此减回去
                        if (nextYear) {
                            // The year is restored so the next combination again starts from the
                            // current year, not from one already pushed ahead.
                            mCalendar.add(Calendar.YEAR, -1);
                        }

                        if (0 == ttTime) {
                            ttTime = timeTempForYear;
                        } else {
                            ttTime = Math.min(timeTempForYear, ttTime);
                        }
                    }
                }
            }
        }

        return ttTime;
    }

    public static long nextPollAlarmTime(EcalendarTableDataAlarmBean bean) {
        // Polling alarms have a cycle of per-day slots; pollTime is minutes after midnight, and a
        // negative value means no reminder that day. Returns 0 when there are no slots or none
        // usable.
        if (bean.alarmBean == null || bean.alarmBean.pollAlarmBeans.size() <= 0) {
            return 0;
        }
        Date now = new Date();
        // Deprecated Date constructor: year offset from 1900, 0-based month, local midnight of the
        // start day.
        Date alarmStartDate = new Date(bean.startYear - 1900, bean.startMonth - 1, bean.startDay);
        // Before the start date, the first non-negative slot i is used on start day + i, and its
        // index is kept in nextSlot for getUpcomingAlarms.
        if (alarmStartDate.after(now)) {
            for (int i = 0; i < bean.alarmBean.pollAlarmBeans.size(); i++) {
                PollAlarmBean pollAlarmBean = bean.alarmBean.pollAlarmBeans.get(i);
                if (pollAlarmBean.pollTime < 0) {
                    continue;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.set(bean.startYear, bean.startMonth - 1, bean.startDay);
                calendar.add(Calendar.DATE, i);
                calendar.set(Calendar.HOUR_OF_DAY, pollAlarmBean.pollTime / 60);
                calendar.set(Calendar.MINUTE, pollAlarmBean.pollTime % 60);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                bean.nextSlot = i;
                return calendar.getTimeInMillis();
            }
        } else {
            // Whole days elapsed since the start, rounded down. Four days and ten hours gives 4.
            int todaySlot = (int) ((now.getTime() - alarmStartDate.getTime()) / (1000 * 60 * 60 * 24));
            int pollDuration = bean.alarmBean.pollAlarmBeans.size();
            // Scans pollDuration + 1 days from today, wrapping the slot with %, so when today's
            // slot is already past the same slot one full cycle later is still checked. With 3
            // slots and todaySlot 4, j runs 4..7, and slots 1, 2, 0, 1 fall on today through three
            // days later.
            for (int j = todaySlot; j < todaySlot + pollDuration + 1; j++) {
                PollAlarmBean pollAlarmBean = bean.alarmBean.pollAlarmBeans.get(j % pollDuration);
                if (pollAlarmBean.pollTime < 0) {
                    continue;
                }
                Calendar calendar = Calendar.getInstance();
                // Counts from the current day, j - todaySlot days ahead, then sets the slot's
                // clock time.
                calendar.add(Calendar.DATE, j - todaySlot);
                calendar.set(Calendar.HOUR_OF_DAY, pollAlarmBean.pollTime / 60);
                calendar.set(Calendar.MINUTE, pollAlarmBean.pollTime % 60);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    bean.nextSlot = j % pollDuration;
                    return calendar.getTimeInMillis();
                }
            }
        }
        // Reached only when every scanned slot was negative or already past.
        return 0;
    }


    public static ArrayList<EcalendarTableDataAlarmBean> getUpcomingAlarms(EcalendarTableDataAlarmBean bean, int size) {
        // Returns up to size future occurrences after the bean's current slot. It relies on
        // nextSlot and nextYear/nextMonth/nextDate having been set, as reloadAlarms does for
        // polling alarms.
        if (bean == null || bean.alarmBean == null || bean.alarmBean.pollAlarmBeans.size() <= 0) {
            return null;
        }
        ArrayList<EcalendarTableDataAlarmBean> result = new ArrayList<>();
        int pollDuration = bean.alarmBean.pollAlarmBeans.size();
        // Starts one slot after nextSlot. The day offset from the next date is currentSlot -
        // nextSlot: with nextSlot 2 and 3 slots, slot 0 falls one day after the next date, slot 1
        // two days after, and so on.
        int todaySlot = bean.nextSlot + 1;
        int currentSlot = todaySlot;
        int counter = 0;
        while (counter < size) {
            PollAlarmBean pollAlarmBean = bean.alarmBean.pollAlarmBeans.get(currentSlot % pollDuration);
            if (pollAlarmBean.pollTime >= 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(bean.nextYear, bean.nextMonth - 1, bean.nextDate);
                calendar.add(Calendar.DATE, currentSlot - bean.nextSlot);
                calendar.set(Calendar.HOUR_OF_DAY, pollAlarmBean.pollTime / 60);
                calendar.set(Calendar.MINUTE, pollAlarmBean.pollTime % 60);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    // Each result is a clone of the input whose slot, next-time fields and start
                    // hour/minute are overwritten with this occurrence.
                    EcalendarTableDataAlarmBean alarmBean = (EcalendarTableDataAlarmBean) bean.clone();
                    alarmBean.nextSlot = currentSlot % pollDuration;

                    alarmBean.nextRemindTimeMillis = calendar.getTimeInMillis();
                    Date date = new Date(alarmBean.nextRemindTimeMillis);
                    alarmBean.nextYear = date.getYear() + 1900;
                    alarmBean.nextMonth = date.getMonth() + 1;
                    alarmBean.nextDate = date.getDate();

                    alarmBean.nextHour = date.getHours();
                    alarmBean.nextMinute = date.getMinutes();

                    // startHour/startMinute are set to this occurrence's time, so a clone shows
                    // the time of that day's slot.
                    alarmBean.startHour = alarmBean.nextHour;
                    alarmBean.startMinute = alarmBean.nextMinute;
                    result.add(alarmBean);
                    ++counter;
                }
            }
            // Ends the loop when more than a full cycle has been scanned without a single future
            // slot; once one is found, later cycles keep producing future times, so size is
            // reached.
            if (currentSlot - todaySlot >= pollDuration + 1 && counter == 0) {
                break;
            }
            ++currentSlot;
        }
        return result;

    }

    /**
     * 获取当前日期
     */
    private void updateCurrentDate() {
        // Deprecated Date getters give a year offset from 1900 and a 0-based month, hence the
        // adjustments.
        Date mD = new Date();
        currentYear = mD.getYear() + 1900;//当前日期
        currentMonth = mD.getMonth() + 1;
        currentDay = mD.getDate();
    }

    /**
     * Splits on commas, so "1,3,5" gives {1, 3, 5}. Errors are printed, not thrown, and a null is
     * returned when the string cannot be split at all.
     */
    public static long[] parseLongs(String str) {
        long[] temp = null;
        try {
            String[] str_days = str.split(",");
            temp = new long[str_days.length];
            int index = 0;
            for (String day : str_days) {
                temp[index++] = Long.valueOf(day);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * The outer array always has two slots, months at [0] and days at [1], for input such as
     * "3,4|15". Errors are printed and a slot left unfilled stays null.
     */
    public static long[][] parseLongPairs(String str) {
        long datas[][] = new long[2][];
        try {
            String[] str_days = str.split("\\|");
            String[] months = str_days[0].split(",");
            String[] days = str_days[1].split(",");
            datas[0] = new long[months.length];
            datas[1] = new long[days.length];
            int index = 0;

            for (String m : months) {
                datas[0][index++] = Long.valueOf(m);
            }
            index = 0;
            for (String d : days) {
                datas[1][index++] = Long.valueOf(d);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return datas;
    }

    /**
     * Turns the cycleWeek int into binary digits, pads them and converts them with ViewUtils. The
     * result is passed as the mode 2 weekday list, which computeNextAlarmTime parses as
     * comma-separated numbers.
     */
    private String formatWeekMask(int mask) {
        String str = Integer.toBinaryString(mask);
        str = ViewUtils.padBinaryString(str);
        return ViewUtils.toCycleWeekString(str);
    }

    /**
     * 从指定日期开始，返回第一个需要提醒的日期（最多向后查找10天）
     * 若当天的提醒时间已过，则继续查找后面的日期
     *
     * @return 格式如 2017-6-18，找不到时返回空串
     */
    public String findNextValidDate(int year, int month, int day, int hour, int minute) {
        // Walks forward at most 10 days from the given date, using HolidayManager's status for the
        // configured holiday region. Status 1 and a plain weekday (status -1, not a weekend) are
        // reminder days. Status 0 and weekends under -1 are skipped. The empty string returned
        // when nothing is found makes computeNextAlarmTime mode 1 fail to parse and return 0.
        int leap_jia_ban = 0;

        String line = "";

        //节假日设置
        String tDay = AppSettings.getInstance(context).getHolidayRegion();
        for (int i = 0; i < 10; i++) {

            Calendar calendar = Calendar.getInstance();
            // Now is read fresh on every pass and compared strictly with the candidate's reminder
            // time, so a day whose time is already reached is passed over.
            long curTime = calendar.getTimeInMillis();

            //提示时间
            calendar.set(year, month - 1, day, hour, minute);
            long cTime = calendar.getTimeInMillis();

            //查询当天的节假日状态，
            //如果是节假日，就继续查询下一天
            leap_jia_ban = HolidayManager.getHolidayStatus(context, year, month, day, tDay);
            // A day with status 1 is returned only while its reminder time is still ahead;
            // otherwise the search moves to the next day.
            if (leap_jia_ban == 1) {
                if (curTime < cTime) {
                    line = year + "-" + month + "-" + day;
                    break;
                }
                int[] temps = ViewUtils.getNextDate(year, month, day);
                year = temps[0];
                month = temps[1];
                day = temps[2];
            } else if (leap_jia_ban == 0) {
                int[] temps = ViewUtils.getNextDate(year, month, day);

                year = temps[0];
                month = temps[1];
                day = temps[2];
            } else if (leap_jia_ban == -1) {
                // calendar was set to the candidate date above, so this is the candidate's
                // weekday; 1 is Sunday and 7 Saturday.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == 1 || dayOfWeek == 7) {
                    //周末
                    int[] temps = ViewUtils.getNextDate(year, month, day);

                    year = temps[0];
                    month = temps[1];
                    day = temps[2];
                } else {
                    //不是节假日，也不是周末，提醒时间还没到就返回当天
                    if (curTime < cTime) {
                        line = year + "-" + month + "-" + day;
                        break;
                    }
                    int[] temps = ViewUtils.getNextDate(year, month, day);

                    year = temps[0];
                    month = temps[1];
                    day = temps[2];
                }
            }
        }
        return line;
    }

    /**
     * 计算下一个提醒闹钟
     *
     * @return 下一个闹钟对象
     */
    public ArrayList<EcalendarTableDataAlarmBean> collectNextAlarms() {
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes with it.
        if (nextAlarms == null) {
            nextAlarms = new ArrayList<EcalendarTableDataAlarmBean>();
        } else {
            nextAlarms.clear();
        }
        EcalendarTableDataAlarmBean next = null;
        // activeAlarms is sorted by day gap, then hour and minute, so the first future alarm due
        // today (jiangeDays 0) is the earliest. Only it and later ones with exactly the same
        // millisecond time are returned.
        if (activeAlarms.size() != 0) {
            for (EcalendarTableDataAlarmBean alarm : activeAlarms) {
                //排除提醒时间已过的情况
                if (alarm.nextRemindTimeMillis <= System.currentTimeMillis()) {
                    continue;
                }
                if (alarm.jiangeDays == 0) {
                    if (next == null) {
                        next = alarm;
                        nextAlarms.add(alarm);
                    } else {
                        if (next.nextRemindTimeMillis == alarm.nextRemindTimeMillis) {
                            nextAlarms.add(alarm);
                        }
                    }
                }
            }
        }

        return nextAlarms;

    }

    /**
     * 重新获取所有提醒闹钟
     *
     * @param makeUp true:以当前时间提前30秒计算，避免闹钟在时间交接处失效
     *               false:以当前时间计算
     */
    @SuppressWarnings("deprecation")
    public void reloadAlarms(boolean makeUp) {
        try {
            // Must run first because the day-gap calculations and holiday lookups below read
            // currentYear/currentMonth/currentDay.
            updateCurrentDate();
            if (loadedAlarms == null) {
                loadedAlarms = new ArrayList<EcalendarTableDataAlarmBean>();
            } else {
                loadedAlarms.clear();
            }
            CalendarDatabase dbDataAlarm = null;
            try {
                // If the database instance throws or is null, the thread sleeps one second and
                // calls reloadAlarms again, repeating until the database is available.
                dbDataAlarm = CalendarDatabase.getInstance(context);
            }
            catch (Exception e) {
                try {
                    Thread.sleep(1 * 1000);
                }
                catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                reloadAlarms(makeUp);
                return;
            }
            if (dbDataAlarm == null) {
                try {
                    Thread.sleep(1 * 1000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                reloadAlarms(makeUp);
                return;
            }
            // Columns are read by fixed index 0 to 27, so the cursor's column order must match the
            // assignments below.
            Cursor cursor = dbDataAlarm.getAlarmCursor();
            /** 闹钟延迟提醒的时间段，加上时间差就不会在时间交接的边缘失效 */
            long timeTaime = System.currentTimeMillis() - (makeUp ? 30000 : 0);
            Date mNowDate = new Date(timeTaime);
            //节假日设置
            String cTime = AppSettings.getInstance(context).getHolidayRegion();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 解析数据库数据
                    EcalendarTableDataAlarmBean bean = new EcalendarTableDataAlarmBean();
                    //这些值从数据库对应的接口中取出来，放到EcalendarTableDataAlarmBean中
                    bean.eventId = cursor.getInt(0);
                    bean.serverId = cursor.getString(1);
                    bean.flag = cursor.getInt(2);
                    // Every row goes into loadedAlarms, including flag 7 rows, which are skipped
                    // here after only their id, server id and flag are read.
                    loadedAlarms.add(bean);
                    if (bean.flag == 7) {
                        continue;
                    }
                    bean.syncState = cursor.getInt(3);
                    bean.txId = cursor.getLong(4);
                    bean.lineType = cursor.getInt(5);
                    bean.title = cursor.getString(6);
                    bean.note = cursor.getString(7);
                    bean.categoryId = cursor.getInt(8);
                    bean.ringFlag = cursor.getInt(9);
                    bean.ringName = cursor.getString(10);
                    bean.calendarType = cursor.getInt(11);
                    bean.startYear = cursor.getInt(12);
                    bean.startMonth = cursor.getInt(13);
                    bean.startDay = cursor.getInt(14);
                    bean.startHour = cursor.getInt(15);
                    bean.startMinute = cursor.getInt(16);
                    bean.notifyYear = cursor.getInt(17);
                    bean.notifyMonth = cursor.getInt(18);
                    bean.notifyDay = cursor.getInt(19);
                    bean.notifyHour = cursor.getInt(20);
                    bean.notifyMinute = cursor.getInt(21);
                    bean.advanceTime = cursor.getLong(22);
                    bean.cycle = cursor.getInt(23);
                    bean.cycleWeek = cursor.getInt(24);
                    bean.data = cursor.getString(25);
                    bean.otherData = cursor.getString(26);
                    bean.parseSnoozeAtTime();//解析暂停时间快照
                    bean.time = cursor.getLong(27);
                    bean.setTag(bean.data);
                    // Rows whose start date at local midnight is not strictly before the reference
                    // now are left out of activeAlarms, so alarms starting on a later day are not
                    // scheduled.
                    Date alarmStartDate = new Date(bean.startYear - 1900, bean.startMonth - 1, bean.startDay, 0, 0);
                    if (!mNowDate.after(alarmStartDate)) {
                        continue;
                    }
                    // Polling alarms use a snooze time still in the future if one is set,
                    // otherwise the next slot time.
                    if (bean.alarmBean != null && bean.alarmBean.is_polling == 1 && bean.alarmBean.pollAlarmBeans.size() > 0) {
                        if (Long.parseLong(bean.snoozeAtTime) != 0 && Long.parseLong(bean.snoozeAtTime) >= System.currentTimeMillis()) {
                            bean.isSnoozing = true;
                            bean.nextRemindTimeMillis = Long.parseLong(bean.snoozeAtTime);

                        } else {
                            bean.nextRemindTimeMillis = nextPollAlarmTime(bean);
                            bean.isSnoozing = false;

                        }
                        Date date = new Date(bean.nextRemindTimeMillis);
                        // result[0] becomes jiangeDays, the day gap that the filter and comparator
                        // below use.
                        int[] result = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, date.getYear() + 1900, date.getMonth() + 1, date.getDate(), 0, 0);
                        bean.jiangeDays = result[0];
                    } else {


                        int[] result = null;
                        /** 1:根据提醒时间判断是否时间没有失效 **/
                        if (bean.cycle == 0)//一次性执行
                        {
                            //暂停时间快照有效时，使用暂停时间提醒
                            if (Long.parseLong(bean.snoozeAtTime) != 0
                                    && (Long.parseLong(bean.snoozeAtTime) >= timeTaime))
                            {
                                bean.nextRemindTimeMillis = Long.parseLong(bean.snoozeAtTime);
                                bean.isSnoozing = true;
                            } else {
                                Date date = new Date(bean.notifyYear - 1900, bean.notifyMonth - 1, bean.notifyDay, bean.notifyHour, bean.notifyMinute);
                                if (date.getTime() <= timeTaime) {
                                    bean.isTodayAlarmButPassed = true;
                                } else {
                                    // The notify fields are joined without zero padding, which
                                    // computeNextAlarmTime's parsing accepts.
                                    bean.nextRemindTimeMillis = computeNextAlarmTime(1, bean.notifyYear + "-" + bean.notifyMonth + "-" + bean.notifyDay, bean.notifyHour + ":" + bean.notifyMinute, makeUp);
                                }
                                bean.isSnoozing = false;
                            }
                            result = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, bean.notifyYear, bean.notifyMonth, bean.notifyDay, bean.cycle, bean.cycleWeek);
                        } else//重复执行
                        {
                            //暂停时间快照有效时，使用暂停时间提醒
                            if (Long.parseLong(bean.snoozeAtTime) != 0
                                    && (Long.parseLong(bean.snoozeAtTime) >= timeTaime))
                            {
                                bean.nextRemindTimeMillis = Long.parseLong(bean.snoozeAtTime);
                                bean.isSnoozing = true;
                            } else {
                                // With holiday skipping on, the date comes from findNextValidDate,
                                // starting today at startHour/startMinute. Otherwise the weekday
                                // mask at notifyHour/notifyMinute is used.
                                if (bean.alarmBean != null && (bean.alarmBean.skip_holiday == 1 //法定节假日不提醒
                                        || bean.alarmBean.custom_skip_holidays == 1)) {

                                    bean.nextRemindTimeMillis = computeNextAlarmTime(1, getInstance(context).findNextValidDate(currentYear, currentMonth, currentDay, bean.startHour, bean.startMinute), bean.startHour + ":" + bean.startMinute, makeUp);

                                } else {
                                    bean.nextRemindTimeMillis = computeNextAlarmTime(2, formatWeekMask(bean.cycleWeek), bean.notifyHour + ":" + bean.notifyMinute, makeUp);
                                }
                                bean.isSnoozing = false;
                            }


                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(bean.nextRemindTimeMillis);
                            // The day gap is measured to the day of the computed reminder, not to
                            // the notify date.
                            result = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, c.get(Calendar.YEAR), (c.get(Calendar.MONTH)) + 1, c.get(Calendar.DAY_OF_MONTH), bean.cycle, bean.cycleWeek);
                        }
                        bean.jiangeDays = result[0];


                        // With holiday skipping on, today's status decides: status 0, or a weekend
                        // under status -1, leaves the alarm out of this reload, even if its
                        // computed reminder is on a later day.
                        if (bean.alarmBean != null && (bean.alarmBean.skip_holiday == 1 //法定节假日不提醒
                                || bean.alarmBean.custom_skip_holidays == 1)) //自定义节假日不提醒
                        {
                            //节假日
                            int leap_jia_ban = HolidayManager.getHolidayStatus(context, currentYear, currentMonth, currentDay, cTime);
                            if (leap_jia_ban == 0) {
                                //节假日
                                continue;
                            } else if (leap_jia_ban == -1) {
                                //使用默认方式判断周末
                                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                                if (dayOfWeek == 1 || dayOfWeek == 7) {
                                    //周末
                                    continue;
                                }
                            }
                        }
                    }

                    //已过期、今天已过提醒时间或选择不提醒的，不进入activeAlarms
                    if (bean.jiangeDays < 0 || bean.isTodayAlarmButPassed || bean.ringFlag == 0) {
                        continue;
                    }


                    // Splits the reminder time into the next* fields the comparator and
                    // getUpcomingAlarms read.
                    Date date = new Date(bean.nextRemindTimeMillis);

                    bean.nextYear = date.getYear() + 1900;
                    bean.nextMonth = date.getMonth() + 1;
                    bean.nextDate = date.getDate();

                    bean.nextHour = date.getHours();
                    bean.nextMinute = date.getMinutes();

                    allAlarms.add(bean);

                }
                while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Sorting and copying happen only after the whole cursor is read. allAlarms is emptied
            // so the next reload starts fresh.
            AlarmTimeComparator mAlarmTimeComparator = new AlarmTimeComparator();
            Collections.sort(allAlarms, mAlarmTimeComparator);
            if (activeAlarms == null) {
                activeAlarms = new ArrayList<EcalendarTableDataAlarmBean>();
            } else {
                activeAlarms.clear();
            }

            //按时间排序
            activeAlarms.addAll(allAlarms);

            allAlarms.clear();
        }
        catch (Exception e) {
            // Errors are printed and swallowed; a failure before the copy leaves activeAlarms with
            // the previous reload's contents.
            e.printStackTrace();
        }
    }


    /**
     * 按间隔天数和提醒时间排序
     */
    class AlarmTimeComparator implements Comparator<EcalendarTableDataAlarmBean> {

        /**
         * Entries with a non-negative gap come before negative ones. Equal gaps are ordered by
         * nextHour, then nextMinute. Two negative gaps put the one nearer zero first, so -2
         * precedes -5. Otherwise a jiangeDays 0 entry flagged as passed goes last, and the smaller
         * gap comes first, so 0 precedes 2. Inside reloadAlarms no negative or passed entries are
         * sorted, so there the order is gap, then hour and minute.
         */
        @Override
        public int compare(EcalendarTableDataAlarmBean alarm1, EcalendarTableDataAlarmBean alarm2) {
            if (alarm1 == null || alarm2 == null) {
                return 1;
            }

            if ((alarm1.jiangeDays < 0 && alarm2.jiangeDays >= 0) || (alarm1.jiangeDays >= 0 && alarm2.jiangeDays < 0)) {
                return alarm1.jiangeDays < 0 ? 1 : -1;
            }

            if (alarm1.jiangeDays == alarm2.jiangeDays) {
                if (alarm1.nextHour < alarm2.nextHour) {
                    return -1;
                } else if (alarm1.nextHour == alarm2.nextHour) {
                    if (alarm1.nextMinute < alarm2.nextMinute) {
                        return -1;
                    } else if (alarm1.nextMinute == alarm2.nextMinute) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            } else {
                if (alarm1.jiangeDays < 0 && alarm2.jiangeDays < 0) {
                    return alarm1.jiangeDays < alarm2.jiangeDays ? 1 : -1;
                }
                if (alarm1.jiangeDays == 0 && alarm1.isTodayAlarmButPassed) {
                    return 1;
                } else if (alarm2.jiangeDays == 0 && alarm2.isTodayAlarmButPassed) {
                    return -1;
                } else {
                    return alarm1.jiangeDays < alarm2.jiangeDays ? -1 : 1;
                }
            }
        }

    }
}
