/*
 * Builds the rows of a mixed record list, type-tagged RecordSelection entries, from database
 * to-dos, month events and reminders, and also loads a sorted alarm list and a notebook page.
 * Reminder rows are read from a cursor and normalized, then passed to updateNoticeDates. That
 * method runs fillNoticeDate for each one to get its next solar or lunar trigger date, moves
 * reminders whose time today has passed to tomorrow, sorts them and stores their solar date.
 * Loaders that add a type 9 header set its checked flag when there are more than four items, and
 * mark the last row they show as selected. Alarms take their next trigger millis from
 * CalendarAlarmManager and are ordered by hour and minute. The constructor context is used for
 * every database, resource and settings call.
 */
package cn.zenrilia.calendar.google.tools.record;

import app.support.StringUtils;
import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataTodoBean;
import cn.zenrilia.calendar.google.tools.notebook.NoteDataLoader;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.NoticeComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知列表加载器
 * 负责从不同数据源加载通知项列表
 * 支持闹钟、事件、备忘录和待办事项的聚合
 */
public class NoticeListBuilder {
    /**
     * Created on the first updateNotebookPage call and reused afterwards, so its date cache and
     * listener carry over between calls.
     */
    private NoteDataLoader notebookHelper;
    /**
     * Used for database cursors, string resources, the settings store, sub-category icons and the
     * loaders built here.
     */
    private Context context;

    /**
     * Only stores the context; nothing is read until a load method runs.
     */
    public NoticeListBuilder(Context context) {
        this.context = context;
    }

    /**
     * 计算并填充单条提醒的下次提醒日期
     * 根据提醒类型（阳历/农历）、重复规则计算下一次触发日期
     * 时间列表类型的提醒如果当天已没有可触发的时间点，则延后到明天
     * isAddOneDay 为 true 时，剩余天数加一
     */
    private void fillNoticeDate(EcalendarNoticeLightBean bean, int currentYear, int currentMonth, int currentDay, int currentLunarYear, int currentLunarMonth, int currentLunarDay, boolean isCurrentLunarRun, boolean isAddOneDay) {
        // Used only for the time-list label of sub-categories 5017 and 5018.
        CalendarTableBuilder builder = new CalendarTableBuilder();
        // calendarType 1 is the solar path (true is passed as calcNextDate's first argument); any
        // other value takes the lunar path, with the lunar current date and leap flag.
        if (bean.calendarType == 1) {
            // The result holds days until the next occurrence at [0] and year, month, day at [1]
            // to [3]; the lunar branch also reads a leap-month flag at [4].
            int[] result = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            // When a cycle 6 reminder is due today, its time comes from the "times" list in data
            // rather than from the fixed start hour and minute.
            if (bean.cycle == 6 && result[0] == 0) {
                int[] noticeHourMinute = findNextTimeSlot(bean);
                // -1 means no slot is later than now, so it moves to tomorrow at the first listed
                // slot. With times "480,1200" at 21:00 (minute 1260), no slot is later and the
                // result is {-1, 480}, so tomorrow at 8:00.
                if (noticeHourMinute[0] == -1) {
                    int[] tomorrowYMD = getTomorrowDate();
                    bean.daysUntilNext = 1;
                    bean.nextYear = tomorrowYMD[0];
                    bean.nextMonth = tomorrowYMD[1];
                    bean.nextDay = tomorrowYMD[2];
                    // A minute-of-day value is split into hour and minute: 1200 gives 20 and 0.
                    bean.startHour2 = noticeHourMinute[1] / 60;
                    bean.startMinute2 = noticeHourMinute[1] % 60;
                } else {
                    // A slot later than now remains today. If data held no parsable "times",
                    // findNextTimeSlot returned {0, 0} and this branch sets 00:00.
                    bean.daysUntilNext = 0;
                    bean.nextYear = currentYear;
                    bean.nextMonth = currentMonth;
                    bean.nextDay = currentDay;
                    bean.startHour2 = noticeHourMinute[1] / 60;
                    bean.startMinute2 = noticeHourMinute[1] % 60;
                }
            } else {
                // All other solar cases take the calculator's date and keep the stored start time.
                bean.daysUntilNext = result[0];
                bean.nextYear = result[1];
                bean.nextMonth = result[2];
                bean.nextDay = result[3];
                bean.startHour2 = bean.startHour;
                bean.startMinute2 = bean.startMinute;
            }
        } else {
            // The current lunar date and leap flag come from the caller, so the second pass in
            // updateNoticeDates can pass tomorrow's lunar date here.
            int[] result = RepeatCalculator.calcNextDate(false, currentLunarYear, currentLunarMonth, currentLunarDay, isCurrentLunarRun, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            bean.daysUntilNext = result[0];
            bean.nextYear = result[1];
            bean.nextMonth = result[2];
            bean.nextDay = result[3];
            bean.startHour2 = bean.startHour;
            bean.startMinute2 = bean.startMinute;
            // Kept so buildDateLabel can add the leap prefix and nongliToGongli can convert the
            // right month.
            bean.nextLeapMonth = result[4] == 1;
            // A zero year from the calculator becomes the current lunar year before it reaches the
            // label and the solar conversion in updateNoticeDates.
            if (bean.nextYear == 0) {
                bean.nextYear = currentLunarYear;
            }
        }
        bean.subCatIcon = ViewUtils.getSubCatIcon(context, bean.subCatId);
        // These two sub-categories show their list of times from data instead of a date.
        if (bean.subCatId == 5017 || bean.subCatId == 5018) {
            bean.dateText = builder.formatTimeList(bean.data);
        } else {
            bean.dateText = buildDateLabel(bean.calendarType == 1, bean.nextYear, bean.nextMonth, bean.nextDay, bean.nextLeapMonth);
        }
        // Only the second pass of updateNoticeDates sets this, and it passes tomorrow as the
        // current date, so the day count is one short of today; the increment fixes that. A daily
        // reminder whose time passed today computes 0 days from tomorrow and ends at 1.
        // Non-repeating reminders (cycle 0) get isExpired set.
        if (isAddOneDay) {
            if (bean.cycle == 0) {
                bean.isExpired = true;
            } else {
                bean.isExpired = false;
            }
            bean.daysUntilNext++;
        }
    }

    /**
     * 将数字重复码格式化为可读的重复规则描述
     */
    private String formatRepeatCode(int repeatCode) {
        // Integer.toBinaryString drops leading zeros, e.g. 5 gives "101", so the string is padded
        // before it becomes the weekday list.
        return ViewUtils.toCycleWeekString(ViewUtils.padBinaryString(Integer.toBinaryString(repeatCode)));
    }

    /**
     * 构建阳历或农历的日期标签字符串
     */
    private String buildDateLabel(boolean isGongLi, int year, int month, int day, boolean isRun) {
        // A lunar day of 31 becomes 30 before it indexes lunarDate with day - 1.
        if (!isGongLi && day == 31) {
            day = 30;
        }
        StringBuilder result = new StringBuilder();
        // Year, then a resource suffix, then the month: solar months are zero-padded numbers with
        // a resource suffix, and lunar months take their name from lunarMonth[month - 1], with a
        // resource prefix when the month is a leap month.
        result.append(year)
                .append(context.getResources().getString(2131756909))
                .append(isGongLi ? StringUtils.padTwo(month) + context.getResources().getString(2131756868) :
                        (isRun ? context.getResources().getString(2131756613) : "") + CnNongLiManager.lunarMonth[month - 1]);
        // Solar days are zero-padded with a resource suffix; lunar days use lunarDate[day - 1].
        if (isGongLi) {
            result.append(StringUtils.padTwo(day) + context.getResources().getString(2131756843));
        } else {
            result.append(CnNongLiManager.lunarDate[day - 1]);
        }
        return result.toString();
    }

    /**
     * 查找下一个可用的时间点（用于时间列表类型的提醒）
     * 返回 [0, 下一个时间点的当日分钟数]；返回 [-1, 第一个时间点] 表示今天已过，需要延后到明天
     */
    private int[] findNextTimeSlot(EcalendarNoticeLightBean bean) {
        // Now as minute of day: 14:30 gives 870.
        Date calendar = Calendar.getInstance().getTime();
        int currentMin = calendar.getHours() * 60 + calendar.getMinutes();
        int[] result = new int[2];
        result[0] = 0;
        String[] times = null;
        try {
            // data must be JSON whose "times" holds comma-separated minute-of-day values. The
            // first entry in list order that is strictly later than now is returned with result[0]
            // left at 0, so a slot equal to the current minute counts as passed.
            JSONObject object = new JSONObject(bean.data);
            times = object.getString("times").split(",");
            int length = times.length;
            for (int i = 0; i < length; i++) {
                int intTime = Integer.parseInt(times[i]);
                if (intTime > currentMin) {
                    result[1] = intTime;
                    return result;
                }
            }
        } catch (JSONException e) {
            // On a JSON error times stays null, so the fallback below is skipped and {0, 0} is
            // returned.
            e.printStackTrace();
        }
        // Reached only when no slot was later than now: it flags the next day and takes the first
        // listed slot.
        if (times != null) {
            result[0] = -1;
            result[1] = Integer.parseInt(times[0]);
        }
        return result;
    }

    /**
     * 获取明天的阳历日期 {年, 月(1-12), 日}
     */
    private int[] getTomorrowDate() {
        // Calendar.add rolls over month and year ends; MONTH is zero-based, hence the + 1.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 更新提醒列表中所有提醒的下次触发日期
     * 对今日时间已过的提醒，重新计算为明天的日期
     * 排序后标记与前一条阳历年份相同的提醒
     */
    private void updateNoticeDates(ArrayList<EcalendarNoticeLightBean> list) {
        // The date used for today's checks is taken once, so every bean is compared with the same
        // moment.
        CnNongLiManager nongli = new CnNongLiManager();
        Date date = new Date();
        // The deprecated Date getters count years from 1900 and months from 0.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        // Indexes 0 to 2 of the conversion are the lunar year, month and day, and index 6 is 1 for
        // a leap month.
        long[] ld = nongli.calGongliToNongli(year, month, day);
        int currentLunarYear = (int) ld[0];
        int currentLunarMonth = (int) ld[1];
        int currentLunarDay = (int) ld[2];
        boolean isCurrentLunarRun = ld[6] == 1L;
        int hour = date.getHours();
        int minute = date.getMinutes();
        // First pass fills every bean relative to today. If any bean throws, the method returns at
        // once, so later beans stay unfilled and the list is not sorted or given solar dates.
        try {
            for (EcalendarNoticeLightBean bean : list) {
                fillNoticeDate(bean, year, month, day, currentLunarYear, currentLunarMonth, currentLunarDay, isCurrentLunarRun, false);
            }
        } catch (Exception e) {
            return;
        }
        for (EcalendarNoticeLightBean bean : list) {
            // Second pass: a bean due today (0 days) whose time is at or before now is recomputed
            // with tomorrow as the current date. Sub-categories 1003 and 1004 are left as they
            // are. At 09:30 a reminder set for 09:30 today is recomputed.
            if (bean.subCatId != 1003 && bean.subCatId != 1004 && bean.daysUntilNext == 0
                    && (bean.startHour2 < hour || (bean.startHour2 == hour && bean.startMinute2 <= minute))) {
                int[] tomorrowYMD = getTomorrowDate();
                // Tomorrow's lunar date is computed for each bean that needs it.
                long[] tld = nongli.calGongliToNongli(tomorrowYMD[0], tomorrowYMD[1], tomorrowYMD[2]);
                fillNoticeDate(bean, tomorrowYMD[0], tomorrowYMD[1], tomorrowYMD[2], (int) tld[0], (int) tld[1], (int) tld[2], tld[6] == 1L, true);
            }
        }
        // The order comes from NoticeComparator, built with the widget count from settings; the
        // sort must run before the loop below, which compares each bean with the one before it.
        Collections.sort(list, new NoticeComparator(SettingsStore.getInstance(context).getWidgetCount()));
        // Holds the previous bean's solar year; -1 makes sure the first bean is never marked.
        int lastOffset = -1;
        for (EcalendarNoticeLightBean bean : list) {
            // Solar beans copy their next date; lunar ones are converted with their leap flag.
            if (bean.calendarType == 1) {
                bean.solarYear = bean.nextYear;
                bean.solarMonth = bean.nextMonth;
                bean.solarDay = bean.nextDay;
            } else {
                long[] ldNL = nongli.nongliToGongli(bean.nextYear, bean.nextMonth, bean.nextDay, bean.nextLeapMonth);
                bean.solarYear = (int) ldNL[0];
                bean.solarMonth = (int) ldNL[1];
                bean.solarDay = (int) ldNL[2];
            }
            // The same solar date under the names that the 日期提醒 card, CardLoader and NoticeLightView read.
            bean.endHour = bean.solarYear;
            bean.repeatType = bean.solarMonth;
            bean.endMinute = bean.solarDay;
            // True when the bean shares its solar year with the bean just before it in sorted
            // order: with two beans in the same year, only the second is marked.
            bean.sameYearAsPrevious = bean.solarYear == lastOffset;
            lastOffset = bean.solarYear;
        }
    }

    /**
     * 从数据库加载未完成的待办事项（最多4条），追加到选择列表
     */
    public void loadTodos(ArrayList<RecordSelection> list) {
        ArrayList<EcalendarTableDataTodoBean> objects;
        // Cursor over records of sub-category 4001; when it is null nothing is added.
        Cursor rawQuery = CalendarDatabase.getInstance(context).getSubCatCursor(4001);
        if (rawQuery != null) {
            objects = new ArrayList<>();
            // Columns are looked up by name, so their order in the query does not matter.
            int index_id = rawQuery.getColumnIndex("id");
            int index_serverid = rawQuery.getColumnIndex("sid");
            int index_loc = rawQuery.getColumnIndex("flag");
            int index_isSyn = rawQuery.getColumnIndex("isSyn");
            int index_isRing = rawQuery.getColumnIndex("isRing");
            int index_title = rawQuery.getColumnIndex("title");
            int index_subCatId = rawQuery.getColumnIndex("catId");
            int index_data = rawQuery.getColumnIndex("data");
            int index_time = rawQuery.getColumnIndex("time");
            int index_syear = rawQuery.getColumnIndex("syear");
            int index_smonth = rawQuery.getColumnIndex("smonth");
            int index_sdate = rawQuery.getColumnIndex("sdate");
            int index_shour = rawQuery.getColumnIndex("shour");
            int index_sminute = rawQuery.getColumnIndex("sminute");
            int index_nyear = rawQuery.getColumnIndex("nyear");
            int index_nmonth = rawQuery.getColumnIndex("nmonth");
            int index_ndate = rawQuery.getColumnIndex("ndate");
            int index_nhour = rawQuery.getColumnIndex("nhour");
            int index_nminute = rawQuery.getColumnIndex("nminute");
            int index_isNormal = rawQuery.getColumnIndex("isNormal");
            int index_subCategory = rawQuery.getColumnIndex("sub_catid");
            while (rawQuery.moveToNext()) {
                EcalendarTableDataTodoBean reminder = new EcalendarTableDataTodoBean();
                reminder.eventId = rawQuery.getInt(index_id);
                reminder.serverId = rawQuery.getString(index_serverid);
                reminder.subCatId = rawQuery.getInt(index_subCatId);
                reminder.flag = rawQuery.getInt(index_loc);
                reminder.syncState = rawQuery.getInt(index_isSyn);
                reminder.ringFlag = rawQuery.getInt(index_isRing);
                reminder.title = rawQuery.getString(index_title);
                reminder.data = rawQuery.getString(index_data);
                reminder.time = rawQuery.getLong(index_time);
                reminder.startYear = rawQuery.getInt(index_syear);
                reminder.startMonth = rawQuery.getInt(index_smonth);
                reminder.startDay = rawQuery.getInt(index_sdate);
                reminder.startHour = rawQuery.getInt(index_shour);
                reminder.startMinute = rawQuery.getInt(index_sminute);
                reminder.notifyYear = rawQuery.getInt(index_nyear);
                reminder.notifyMonth = rawQuery.getInt(index_nmonth);
                reminder.notifyDay = rawQuery.getInt(index_ndate);
                reminder.notifyHour = rawQuery.getInt(index_nhour);
                reminder.notifyMinute = rawQuery.getInt(index_nminute);
                reminder.calendarType = rawQuery.getInt(index_isNormal);
                // Overwrites the catId value read above, so the sub_catid column is the value the
                // bean keeps.
                reminder.subCatId = rawQuery.getInt(index_subCategory);
                reminder.setTag(reminder.data);
                if (reminder.todoData.isDone == 0) {
                    objects.add(reminder);
                }
            }
            Collections.sort(objects, todoComparator);
            rawQuery.close();
            if (objects.size() > 0) {
                // Header row for this section: index 0, with checked set when more than four
                // to-dos exist.
                RecordSelection selectedInfo = new RecordSelection();
                selectedInfo.type = 9;
                selectedInfo.index = 0;
                selectedInfo.checked = objects.size() > 4;
                list.add(selectedInfo);
                // At most four to-do rows are added, in sorted order.
                for (int i = 0; i < objects.size() && i < 4; i++) {
                    RecordSelection option = new RecordSelection();
                    option.type = 0;
                    option.payload = objects.get(i);
                    // Marks the last row shown: with six to-dos row 3 is selected, with two row 1.
                    if (i == objects.size() - 1 || i == 3) {
                        option.selected = true;
                    }
                    list.add(option);
                }
            }
        }
    }

    /**
     * 从数据库加载闹钟列表，计算每个闹钟的下次触发时间并排序
     */
    public List<EcalendarTableDataAlarmBean> loadAlarms() {
        // Today's solar date, used as the current date for every calcNextDate call below.
        List<EcalendarTableDataAlarmBean> alarms = new ArrayList<>();
        int year, month, day;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Columns are read by position, 0 to 28, so they depend on the column order of the alarm
        // query.
        Cursor cursorForAlarm = CalendarDatabase.getInstance(context).getAlarmCursor();
        Date d = new Date();
        // moveToFirst guards against an empty cursor before the do-while reads the first row.
        if (cursorForAlarm != null && cursorForAlarm.moveToFirst()) {
            int[] noticeTime;
            do {
                EcalendarTableDataAlarmBean alarm = new EcalendarTableDataAlarmBean();
                alarm.eventId = cursorForAlarm.getInt(0);
                alarm.serverId = cursorForAlarm.getString(1);
                // In a do-while, continue jumps to the moveToNext condition, so a row skipped by
                // the flag check below still advances the cursor.
                alarm.flag = cursorForAlarm.getInt(2);
                // flag 为 7 的记录不加入列表
                if (alarm.flag == 7) continue;
                alarm.syncState = cursorForAlarm.getInt(3);
                alarm.txId = cursorForAlarm.getLong(4);
                alarm.lineType = cursorForAlarm.getInt(5);
                alarm.title = cursorForAlarm.getString(6);
                alarm.note = cursorForAlarm.getString(7);
                alarm.categoryId = cursorForAlarm.getInt(8);
                alarm.ringFlag = cursorForAlarm.getInt(9);
                alarm.ringName = cursorForAlarm.getString(10);
                alarm.calendarType = cursorForAlarm.getInt(11);
                alarm.startYear = cursorForAlarm.getInt(12);
                alarm.startMonth = cursorForAlarm.getInt(13);
                alarm.startDay = cursorForAlarm.getInt(14);
                alarm.startHour = cursorForAlarm.getInt(15);
                alarm.startMinute = cursorForAlarm.getInt(16);
                alarm.notifyYear = cursorForAlarm.getInt(17);
                alarm.notifyMonth = cursorForAlarm.getInt(18);
                alarm.notifyDay = cursorForAlarm.getInt(19);
                alarm.notifyHour = cursorForAlarm.getInt(20);
                alarm.notifyMinute = cursorForAlarm.getInt(21);
                alarm.advanceTime = cursorForAlarm.getLong(22);
                alarm.cycle = cursorForAlarm.getInt(23);
                alarm.cycleWeek = cursorForAlarm.getInt(24);
                // A cycleWeek of 0 makes the alarm non-repeating whatever cycle was stored.
                if (alarm.cycleWeek == 0) alarm.cycle = 0;
                alarm.data = cursorForAlarm.getString(25);
                alarm.otherData = cursorForAlarm.getString(26);
                alarm.time = cursorForAlarm.getLong(27);
                alarm.subCatId = cursorForAlarm.getInt(28);
                alarm.parseSnoozeAtTime();
                alarm.setTag(alarm.data);
                // Polling alarms with at least one poll entry take their next time from
                // nextPollAlarmTime; the day count comes from that date with cycle 0, and the
                // start hour and minute are replaced by that time.
                if (alarm.alarmBean != null && alarm.alarmBean.is_polling == 1 && alarm.alarmBean.pollAlarmBeans.size() > 0) {
                    alarm.nextRemindTimeMillis = CalendarAlarmManager.nextPollAlarmTime(alarm);
                    Date pd = new Date(alarm.nextRemindTimeMillis);
                    int gYear = pd.getYear() + 1900;
                    int gMonth = pd.getMonth() + 1;
                    int gDay = pd.getDate();
                    noticeTime = RepeatCalculator.calcNextDate(true, year, month, day, false, gYear, gMonth, gDay, 0, 0);
                    alarm.startHour = pd.getHours();
                    alarm.startMinute = pd.getMinutes();
                } else {
                    // The deprecated constructor gives midnight of the start day, so after(d)
                    // holds only when the start date is tomorrow or later; a start date of today
                    // falls through.
                    Date alarmDay = new Date(alarm.startYear - 1900, alarm.startMonth - 1, alarm.startDay);
                    if (alarmDay.after(d)) {
                        noticeTime = RepeatCalculator.calcNextDate(true, year, month, day, false,
                                alarmDay.getYear() + 1900, alarmDay.getMonth() + 1, alarmDay.getDate(),
                                alarm.cycle, alarm.cycleWeek);
                        // Mode 1 with "year-month-day" and "hour:minute" strings built without
                        // zero padding, for example month 3 and day 7 give "-3-7".
                        alarm.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
                                alarm.startYear + "-" + alarm.startMonth + "-" + alarm.startDay, alarm.startHour + ":" + alarm.startMinute, false);
                    } else if (alarm.cycle == 0) {
                        // A non-repeating alarm whose start is not in the future is checked
                        // against its notify time: once that has passed, only
                        // isTodayAlarmButPassed is set and nextRemindTimeMillis is left as it was.
                        Date todayAlarm = new Date(alarm.notifyYear - 1900, alarm.notifyMonth - 1, alarm.notifyDay, alarm.notifyHour, alarm.notifyMinute);
                        if (todayAlarm.getTime() <= System.currentTimeMillis()) {
                            alarm.isTodayAlarmButPassed = true;
                        } else {
                            alarm.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
                                    alarm.notifyYear + "-" + alarm.notifyMonth + "-" + alarm.notifyDay, alarm.startHour + ":" + alarm.startMinute, false);
                        }
                        // The day count is taken from the notify date, with no repetition.
                        noticeTime = RepeatCalculator.calcNextDate(true, year, month, day, false,
                                alarm.notifyYear, alarm.notifyMonth, alarm.notifyDay, alarm.cycle, alarm.cycleWeek);
                    } else {
                        // Repeating alarms that skip holidays get their date from
                        // findNextValidDate; the others use mode 2 with the weekday list made from
                        // cycleWeek.
                        if (alarm.alarmBean != null && (alarm.alarmBean.skip_holiday == 1 || alarm.alarmBean.custom_skip_holidays == 1)) {
                            alarm.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
                                    CalendarAlarmManager.getInstance(context).findNextValidDate(year, month, day, alarm.startHour, alarm.startMinute),
                                    alarm.startHour + ":" + alarm.startMinute, false);
                        } else {
                            alarm.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(2,
                                    formatRepeatCode(alarm.cycleWeek), alarm.startHour + ":" + alarm.startMinute, false);
                        }
                        // The day count is measured to the date of the computed trigger time.
                        Date dateRepeat = new Date(alarm.nextRemindTimeMillis);
                        noticeTime = RepeatCalculator.calcNextDate(true, year, month, day, false,
                                dateRepeat.getYear() + 1900, dateRepeat.getMonth() + 1, dateRepeat.getDate(),
                                alarm.cycle, alarm.cycleWeek);
                    }
                }
                // The remaining days come from whichever branch ran; every branch assigns
                // noticeTime.
                alarm.jiangeDays = noticeTime[0];
                // The next date and time are split from nextRemindTimeMillis, not from the start
                // fields.
                Date todayDate = new Date(alarm.nextRemindTimeMillis);
                alarm.nextYear = todayDate.getYear() + 1900;
                alarm.nextMonth = todayDate.getMonth() + 1;
                alarm.nextDate = todayDate.getDate();
                alarm.nextHour = todayDate.getHours();
                alarm.nextMinute = todayDate.getMinutes();
                // Display label for the next trigger date.
                alarm.nextString = ReminderUtils.getDateLabel(alarm.nextYear, alarm.nextMonth, alarm.nextDate, true, true);
                alarms.add(alarm);
            } while (cursorForAlarm.moveToNext());
        }
        // Closed here even when the cursor had no rows.
        if (cursorForAlarm != null) {
            cursorForAlarm.close();
        }
        // Only hour and minute are compared, so an alarm at 07:00 tomorrow sorts before one at
        // 09:00 today.
        Collections.sort(alarms, new AlarmTimeComparator());
        return alarms;
    }

    /**
     * 更新随记当页内容：按请求类型加载数据，并通过 listener 回调结果
     * type 为 1 时先重置日期缓存
     */
    public void updateNotebookPage(int type, int priority, NoteDataLoader.DataLoadListener listener) {
        // priority goes into accountId and type into loadMode.
        NoteDataLoader.LoadRequest request = new NoteDataLoader.LoadRequest();
        request.accountId = priority;
        request.loadMode = type;
        if (notebookHelper == null) {
            notebookHelper = new NoteDataLoader(context, null);
        }
        // Load mode 1 clears the loader's date cache first.
        if (type == 1) {
            notebookHelper.resetDateCache();
        }
        // The listener is set before loadData, so results go to this call's listener.
        notebookHelper.setListener(listener);
        notebookHelper.loadData(context, request);
        return;
    }

    public void loadDailyEvents(ArrayList<RecordSelection> list) {
        // Same query as loadUpcomingEvents but with wider limits; the limits are passed straight
        // to MonthRecordLoader.
        MonthRecordLoader ecalendarTableDataDayLoader = new MonthRecordLoader(this.context);
        ecalendarTableDataDayLoader.setBackwardLimit(10);
        ecalendarTableDataDayLoader.setLimits(12, 12);
        Calendar instance = Calendar.getInstance();
        // Every record returned is listed, with no cap, hasMore or isLast.
        ArrayList<EcalendarTableDataBean> eventBeanListByType = ecalendarTableDataDayLoader.loadMonthWithDirection(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, -2, 1, false, false);
        // Header type 9 with index 1; checked is left at its default because nothing is capped.
        if (eventBeanListByType.size() > 0) {
            RecordSelection recordSelection = new RecordSelection();
            recordSelection.type = 9;
            recordSelection.index = 1;
            list.add(recordSelection);
            for (int i = 0; i < eventBeanListByType.size(); i++) {
                RecordSelection recordSelection2 = new RecordSelection();
                // Each event row is type 1, with the same bean as payload and recordBean.
                recordSelection2.type = 1;
                recordSelection2.payload = eventBeanListByType.get(i);
                recordSelection2.recordBean = eventBeanListByType.get(i);
                list.add(recordSelection2);
            }
        }
    }

    public void loadUpcomingEvents(ArrayList<RecordSelection> list) {
        // Narrower limits than loadDailyEvents, and the rows are capped below.
        MonthRecordLoader ecalendarTableDataDayLoader = new MonthRecordLoader(this.context);
        ecalendarTableDataDayLoader.setBackwardLimit(5);
        ecalendarTableDataDayLoader.setLimits(2, 2);
        Calendar instance = Calendar.getInstance();
        ArrayList<EcalendarTableDataBean> eventBeanListByType = ecalendarTableDataDayLoader.loadMonthWithDirection(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, -2, 1, false, false);
        if (eventBeanListByType.size() > 0) {
            RecordSelection recordSelection = new RecordSelection();
            recordSelection.type = 9;
            recordSelection.index = 1;
            // checked flags that more than four events exist.
            recordSelection.checked = eventBeanListByType.size() > 4;
            list.add(recordSelection);
            for (int i = 0; i < eventBeanListByType.size() && i < 4; i++) {
                RecordSelection recordSelection2 = new RecordSelection();
                recordSelection2.type = 1;
                recordSelection2.payload = eventBeanListByType.get(i);
                recordSelection2.recordBean = eventBeanListByType.get(i);
                // Selected marks the last row shown: the fourth row, or the last event when there
                // are fewer.
                if (i == eventBeanListByType.size() - 1 || i == 3) {
                    recordSelection2.selected = true;
                }
                list.add(recordSelection2);
            }
        }
    }

    /** Reads the id, category, calendar, start and notify columns of a reminder row. */
    private static void readNoticeColumns(EcalendarNoticeLightBean bean, Cursor cursor) {
        // Positions follow the reminder query used by both reminder loaders; callers read the
        // other columns (2, 3, 5, 17 to 23) themselves.
        bean.eventId = cursor.getInt(0);
        bean.serverId = cursor.getString(1);
        bean.categoryId = cursor.getInt(4);
        bean.calendarType = cursor.getInt(6);
        bean.startYear = cursor.getInt(7);
        bean.startMonth = cursor.getInt(8);
        bean.startDay = cursor.getInt(9);
        bean.startHour = cursor.getInt(10);
        bean.startMinute = cursor.getInt(11);
        bean.notifyYear = cursor.getInt(12);
        bean.notifyMonth = cursor.getInt(13);
        bean.notifyDay = cursor.getInt(14);
        bean.notifyHour = cursor.getInt(15);
        bean.notifyMinute = cursor.getInt(16);
    }

    public void loadNoticeItems(ArrayList<RecordSelection> list) {
        // Today's month and day, used to fill a missing start date on sub-category 1003 rows.
        Calendar instance = Calendar.getInstance();
        int todayMonth = instance.get(Calendar.MONTH) + 1;
        int todayDay = instance.get(Calendar.DAY_OF_MONTH);
        ArrayList arrayList = new ArrayList();
        // Same reminder query as loadNoticeItemsWithHeader.
        Cursor cursor = CalendarDatabase.getInstance(this.context).getReminderCursor(-8);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EcalendarNoticeLightBean ecalendarNoticeLightBean = new EcalendarNoticeLightBean();
                ecalendarNoticeLightBean.lineType = 2;
                readNoticeColumns(ecalendarNoticeLightBean, cursor);
                ecalendarNoticeLightBean.title = cursor.getString(2);
                ecalendarNoticeLightBean.note = cursor.getString(3);
                ecalendarNoticeLightBean.cycle = cursor.getInt(17);
                ecalendarNoticeLightBean.cycleWeek = cursor.getInt(18);
                ecalendarNoticeLightBean.otherData = cursor.getString(20);
                ecalendarNoticeLightBean.subCatId = cursor.getInt(21);
                ecalendarNoticeLightBean.formatVersion = cursor.getInt(22);
                ecalendarNoticeLightBean.updateTime = cursor.getLong(23);
                // A lunar (calendarType 0) start day over 30 is clamped to 30.
                if (ecalendarNoticeLightBean.calendarType == 0 && ecalendarNoticeLightBean.startDay > 30) {
                    ecalendarNoticeLightBean.startDay = 30;
                }
                ecalendarNoticeLightBean.data = cursor.getString(19);
                // Sub-category 1003 rows take today's month or day when either is 0, and copy the
                // "peoples" icon into otherData when the key is present.
                if (ecalendarNoticeLightBean.subCatId == 1003) {
                    if (ecalendarNoticeLightBean.startMonth == 0) {
                        ecalendarNoticeLightBean.startMonth = todayMonth;
                    }
                    if (ecalendarNoticeLightBean.startDay == 0) {
                        ecalendarNoticeLightBean.startDay = todayDay;
                    }
                    try {
                        JSONObject jSONObject = new JSONObject(ecalendarNoticeLightBean.data);
                        if (jSONObject.has("peoples")) {
                            ecalendarNoticeLightBean.otherData = jSONObject.getJSONObject("peoples").getString("icon");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ecalendarNoticeLightBean.ringFlag = cursor.getInt(5);
                // Titles over 12 characters are cut to 8 characters for 1003 and 1004, or 12 for
                // others, then "..." is added: a 15-character title becomes 12 plus "...".
                if (ecalendarNoticeLightBean.title.length() > 12) {
                    if (ecalendarNoticeLightBean.subCatId == 1003 || ecalendarNoticeLightBean.subCatId == 1004) {
                        ecalendarNoticeLightBean.title = ecalendarNoticeLightBean.title.substring(0, 8) + "...";
                    } else {
                        ecalendarNoticeLightBean.title = ecalendarNoticeLightBean.title.substring(0, 12) + "...";
                    }
                }
                arrayList.add(ecalendarNoticeLightBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        arrayList.trimToSize();
        if (arrayList.size() > 0) {
            // Dates, sorting and solar fields are filled before rows are built, so the rows follow
            // the sorted order.
            updateNoticeDates(arrayList);
            // No cap here: every reminder is added, and with six reminders both row 3 and row 5
            // are marked selected.
            for (int i = 0; i < arrayList.size(); i++) {
                RecordSelection recordSelection = new RecordSelection();
                recordSelection.type = 5;
                recordSelection.payload = arrayList.get(i);
                recordSelection.recordBean = (EcalendarTableDataBean) arrayList.get(i);
                if (i == arrayList.size() - 1 || i == 3) {
                    recordSelection.selected = true;
                }
                list.add(recordSelection);
            }
        }
    }

    /**
     * Same reading as loadNoticeItems, but it always adds a header and shows at most four
     * reminders.
     */
    public void loadNoticeItemsWithHeader(ArrayList<RecordSelection> list) {
        Calendar instance = Calendar.getInstance();
        int todayMonth = instance.get(Calendar.MONTH) + 1;
        int todayDay = instance.get(Calendar.DAY_OF_MONTH);
        ArrayList arrayList = new ArrayList();
        Cursor cursor = CalendarDatabase.getInstance(this.context).getReminderCursor(-8);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EcalendarNoticeLightBean ecalendarNoticeLightBean = new EcalendarNoticeLightBean();
                ecalendarNoticeLightBean.lineType = 2;
                readNoticeColumns(ecalendarNoticeLightBean, cursor);
                ecalendarNoticeLightBean.title = cursor.getString(2);
                ecalendarNoticeLightBean.note = cursor.getString(3);
                ecalendarNoticeLightBean.cycle = cursor.getInt(17);
                ecalendarNoticeLightBean.cycleWeek = cursor.getInt(18);
                ecalendarNoticeLightBean.otherData = cursor.getString(20);
                ecalendarNoticeLightBean.subCatId = cursor.getInt(21);
                ecalendarNoticeLightBean.formatVersion = cursor.getInt(22);
                ecalendarNoticeLightBean.updateTime = cursor.getLong(23);
                if (ecalendarNoticeLightBean.calendarType == 0 && ecalendarNoticeLightBean.startDay > 30) {
                    ecalendarNoticeLightBean.startDay = 30;
                }
                ecalendarNoticeLightBean.data = cursor.getString(19);
                if (ecalendarNoticeLightBean.subCatId == 1003) {
                    if (ecalendarNoticeLightBean.startMonth == 0) {
                        ecalendarNoticeLightBean.startMonth = todayMonth;
                    }
                    if (ecalendarNoticeLightBean.startDay == 0) {
                        ecalendarNoticeLightBean.startDay = todayDay;
                    }
                    try {
                        // Unlike loadNoticeItems, a missing "peoples" key throws here; the
                        // exception is caught and otherData keeps the column 20 value.
                        ecalendarNoticeLightBean.otherData = new JSONObject(ecalendarNoticeLightBean.data).getJSONObject("peoples").getString("icon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ecalendarNoticeLightBean.ringFlag = cursor.getInt(5);
                if (ecalendarNoticeLightBean.title.length() > 12) {
                    if (ecalendarNoticeLightBean.subCatId == 1003 || ecalendarNoticeLightBean.subCatId == 1004) {
                        ecalendarNoticeLightBean.title = ecalendarNoticeLightBean.title.substring(0, 8) + "...";
                    } else {
                        ecalendarNoticeLightBean.title = ecalendarNoticeLightBean.title.substring(0, 12) + "...";
                    }
                }
                arrayList.add(ecalendarNoticeLightBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        arrayList.trimToSize();
        // Header type 9 with index 5 is added even when there are no reminders.
        RecordSelection recordSelection = new RecordSelection();
        recordSelection.type = 9;
        recordSelection.index = 5;
        recordSelection.checked = arrayList.size() > 4;
        list.add(recordSelection);
        if (arrayList.size() > 0) {
            updateNoticeDates(arrayList);
            for (int i = 0; i < arrayList.size() && i < 4; i++) {
                RecordSelection recordSelection2 = new RecordSelection();
                recordSelection2.type = 5;
                recordSelection2.payload = arrayList.get(i);
                recordSelection2.recordBean = (EcalendarTableDataBean) arrayList.get(i);
                if (i == arrayList.size() - 1 || i == 3) {
                    recordSelection2.selected = true;
                }
                list.add(recordSelection2);
            }
            // Returning here means the type 6 row below is added only when there are no reminders.
            return;
        }
        // Empty-section row following the header, with the same index 5.
        RecordSelection recordSelection3 = new RecordSelection();
        recordSelection3.type = 6;
        recordSelection3.index = 5;
        list.add(recordSelection3);
    }

    /**
     * Orders alarms by next hour and then next minute; the date fields are ignored.
     */
    class AlarmTimeComparator implements Comparator<EcalendarTableDataAlarmBean> {
        AlarmTimeComparator() {
        }

        @Override
        public int compare(EcalendarTableDataAlarmBean lhs, EcalendarTableDataAlarmBean rhs) {
            if (lhs.nextHour < rhs.nextHour) {
                return -1;
            }
            if (lhs.nextHour != rhs.nextHour) {
                return 1;
            }
            if (lhs.nextMinute < rhs.nextMinute) {
                return -1;
            }
            return lhs.nextMinute == rhs.nextMinute ? 0 : 1;
        }
    }

    /**
     * 待办排序：星标高的在前，星标相同时按时间倒序
     */
    Comparator<EcalendarTableDataTodoBean> todoComparator = new Comparator<EcalendarTableDataTodoBean>() {
        @Override
        public int compare(EcalendarTableDataTodoBean lhs, EcalendarTableDataTodoBean rhs) {
            DataTodoBean reminderTodoData = lhs.todoData;
            if (reminderTodoData != null) {
                DataTodoBean reminderTodoData2 = rhs.todoData;
                if (reminderTodoData2 != null) {
                    int star = reminderTodoData.star;
                    int otherStar = reminderTodoData2.star;
                    if (star < otherStar) {
                        return 1;
                    }
                    if (star > otherStar) {
                        return -1;
                    }
                }
            }
            // Newer time sorts first: lhs.time 200 and rhs.time 100 give 100, so lhs comes first
            // and -1 is returned.
            long timeDiff = lhs.time - rhs.time;
            if (timeDiff < 0) {
                return 1;
            }
            if (timeDiff == 0) {
                return 0;
            }
            return -1;
        }
    };
}
