/*
 * Builds the per-day cells of a month view and the event lists for a single day, combining
 * Gregorian dates, lunar dates from CnNongLiManager, solar terms, holidays and stored events.
 * getMonthDays creates one DayEventList per day; when asked, loadEventsIntoDays then reads the
 * month's rows from CalendarDatabase and hands each bean to distributeEvent. distributeEvent
 * expands the bean's repeat rule onto the matching cells by raising their offset and calling
 * addEvent or addSubItem. refreshDays clears those cells and loads again, optionally adding the
 * extra rows of loadEventsWithoutNotices. getEventsForDate and queryEventsForRange instead test
 * each row's repeat rule against one date, append holiday notices, drop non-matching or passed
 * timed items and sort with EventComparator.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnJieQiManager;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.SolarTerm;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrilia.calendar.google.R;

public class CalendarTableBuilder
{
  /**
   * AppSettings handle, created lazily by loadEventsIntoDays and reassigned on each
   * addNoticesForDay call; it supplies the traditional-calendar switch.
   */
  private AppSettings preferenceManager = null;
  /**
   * SettingsStore handle assigned by loadEventsWithoutNotices and addNoticesForDay;
   * loadEventsIntoDays reads its settings through a local SettingsStore instead of this field.
   */
  private SettingsStore PreferenceManager;

  /**
   * Fills the cells produced by getMonthDays with stored events, then holiday notices, then
   * solar-term beans. The cells must be in day order starting at day 1, with their lunar fields
   * set, and there must be at least two because the last two cells are read. Any exception,
   * including an out-of-range index, is logged and stops the remaining steps, which leaves the
   * cells partly filled.
   */
  private void loadEventsIntoDays(Context context, ArrayList<DayEventList> days, boolean flag)
  {
    try {
      ApplicationManager sysData = ApplicationManager.getInstance();
      // firstRun is true only when a lock-screen pattern is set and the application's firstRun
      // flag is also set; it then hides category 8002 and line types 1 and 10 in the loop below.
      boolean firstRun = (ApplicationManager.getInstance().getLockScreenHelper().isPatternSet()) ? sysData.firstRun : false;
      // The first cell anchors both calendars: its solar year and month select the query, and its
      // lunar year, month, day and leap flag give the lunar month in which the view starts.
      int userYear = days.get(0).year;
      int userMonth = days.get(0).month;
      int lunarYear = days.get(0).lunarYear;
      int lunarMonth = days.get(0).lunarMonth;
      int userDay = days.get(0).lunarDay;
      boolean userDayLunar = days.get(0).isLeapMonth;
      // backupDay is the index of the cell whose lunar month is used as the second (end) lunar
      // month for placement; by default it is the last cell.
      int backupDay = days.size() - 1;
      // when the last cell already starts a third lunar month, the second lunar month is read from the cell before it
      if ((days.get(days.size() - 1).lunarMonth != days.get(days.size() - 2).lunarMonth) && (lunarMonth != days.get(days.size() - 2).lunarMonth))
      {
        backupDay = days.size() - 2;
      }
      int endLunarYear = days.get(backupDay).lunarYear;
      int endLunarMonth = days.get(backupDay).lunarMonth;
      boolean endLunarLeap = days.get(backupDay).isLeapMonth;
      int dayCount = days.size();
      // userPriority and backupPriority are the day counts of the start and end lunar months, with
      // the leap flag passed as 1 or 0; distributeEvent adds the first to the cell index of dates
      // that fall in the end month.
      int userPriority = ViewUtils.getMonthDays(false, lunarYear, lunarMonth, userDayLunar ? 1 : 0);
      int backupPriority = ViewUtils.getMonthDays(false, endLunarYear, endLunarMonth, endLunarLeap ? 1 : 0);
      // The query takes the solar year and month together with both lunar year and month pairs, so
      // rows of either calendar that may land in this view come back in one cursor.
      Cursor monthDataCursor = CalendarDatabase.getInstance(context).getEventsOnDate(userYear, userMonth, lunarYear, lunarMonth, endLunarYear, endLunarMonth);
      // The AppSettings handle is created once and reused by later calls on this instance.
      if (preferenceManager == null) {
        preferenceManager = AppSettings.getInstance(context);
      }
      // This string array is passed through distributeEvent to ViewUtils.formatFestivalText when
      // titles of category 1003 are built.
      String[] arrfestivalEmptyTips = context.getResources().getStringArray(R.array.astro_names);
      SettingsStore settingsStore = SettingsStore.getInstance(context);
      // Both switches are read once before the loop: the badge switch governs the ring flags of
      // categories 999 and 998, and MAX_ITEM_COUNT governs every other category except 5001.
      boolean userIdBadge = settingsStore.isNotificationBadgeOn();
      boolean MAX_ITEM_COUNT = settingsStore.isFeatureAvailable();
      boolean showTraditional = preferenceManager.isNeedShowTraditionalCalendar();

      try {
      // Rows are read until the cursor is exhausted; a continue inside this do-while jumps to the
      // moveToNext condition, so a skipped row simply advances to the next one.
      if ((monthDataCursor != null) && (monthDataCursor.moveToFirst())) do {
        // Column 5 holds the line type; column 8 is stored as categoryId and column 28 as
        // subCatId. The other readers in this class use the same column positions.
        int lineType = monthDataCursor.getInt(5);
        int eventId = monthDataCursor.getInt(8);

        int category = monthDataCursor.getInt(28);

        // A row is dropped when its category is 5001 or 5017, its line type is 4, firstRun hides
        // it, or the traditional calendar is switched off and its category is 999 or 998.
        if ((category == 5001) || (category == 5017) || (lineType == 4) || ((firstRun) && ((category == 8002) || (1 == lineType) || (10 == lineType))) || ((showTraditional == false) && ((category == 999) || (category == 998))))
        {
          continue;
        }
        else
        {
          // RepeatCalculator chooses the bean's concrete class from the line type and category;
          // every field below is then copied from fixed cursor column positions.
          EcalendarTableDataBean record = RepeatCalculator.createBeanByType(lineType, category);

          record.eventId = monthDataCursor.getInt(0);
          record.serverId = monthDataCursor.getString(1);
          record.flag = monthDataCursor.getInt(2);
          record.syncState = monthDataCursor.getInt(3);
          record.lineType = lineType;
          record.title = monthDataCursor.getString(6);
          record.rawTitle = monthDataCursor.getString(6);
          record.note = monthDataCursor.getString(7);
          record.categoryId = eventId;
          record.subCatId = category;
          // A blank title, after trimming, is replaced by the category name, while rawTitle keeps
          // the text exactly as stored.
          record.title = TextUtils.isEmpty(record.title.trim()) ? ViewUtils.getCategoryName(context, record.subCatId) : record.title;
          record.ringFlag = monthDataCursor.getInt(9);
          record.calendarType = monthDataCursor.getInt(11);
          record.startYear = monthDataCursor.getInt(12);
          record.startMonth = monthDataCursor.getInt(13);
          record.startDay = monthDataCursor.getInt(14);
          record.startHour = monthDataCursor.getInt(15);
          record.startMinute = monthDataCursor.getInt(16);
          record.advanceTime = monthDataCursor.getLong(22);
          record.cycle = monthDataCursor.getInt(23);
          record.cycleWeek = monthDataCursor.getInt(24);
          record.data = monthDataCursor.getString(25);
          record.otherData = monthDataCursor.getString(26);
          record.updateTime = monthDataCursor.getLong(27);
          record.starLevel = monthDataCursor.getInt(31);
          // The data column may hold JSON; an item counts as all-day if isAllDayTask is true or
          // is_allday equals 1. Malformed JSON is ignored and leaves isAllDay at its default.
          if (!TextUtils.isEmpty(record.data)) {
            try {
              JSONObject tagJson = new JSONObject(record.data);
              record.isAllDay = tagJson.optBoolean("isAllDayTask", false);
              if (!record.isAllDay) {
                record.isAllDay = (1 == tagJson.optInt("is_allday", 0));
              }
            } catch (Exception e) {
            }
          }

          // For line type 1 the title and note swap roles: note receives the plain-content form of
          // the trimmed title, and title receives the stored note.
          if (lineType == 1) {
            String eventTextA = ViewUtils.toPlainContent(record.title.trim());
            record.title = record.note;
            record.note = eventTextA;
          }

          // Ring flags are cleared for display according to the two switches read before the loop;
          // category 5001 keeps its flag whatever MAX_ITEM_COUNT says.
          if ((category == 999) || (category == 998)) {
            if (userIdBadge == false)
              record.ringFlag = 0;
          }
          else if (MAX_ITEM_COUNT == false)
          {
            if (record.subCatId != 5001)
            {
              record.ringFlag = 0;
            }
          }

          // Line type 2 beans also keep their stored start date as a three-element array. It is
          // set before distributeEvent can overwrite startYear, startMonth and startDay.
          if (record.lineType == 2) {
            record.dateArray = new int[] { record.startYear, record.startMonth, record.startDay };
          }

          // distributeEvent places the bean on every matching cell and may rewrite its start
          // fields to the date where it was placed.
          distributeEvent(record, days, userYear, userMonth, dayCount, lunarYear, lunarMonth, userPriority, endLunarYear, endLunarMonth, backupPriority, userDay, arrfestivalEmptyTips);
        }
      }
      while (monthDataCursor.moveToNext());
      } finally {
      // The finally block closes the cursor even when reading a row throws.
      if (monthDataCursor != null) {
        monthDataCursor.close();
      }
      }

      // Holiday notices are addressed by day of month, so startDay 1 lands in cell 0. Each notice
      // adds one to that cell's offset and adds both its bean and a sub item.
      ArrayList<EcalendarNoticeLightBean> noticeList = HolidayManager.getNoticeEvents(context, userYear, userMonth);
      if (noticeList != null) {
        for (EcalendarTableDataBean event : noticeList) {
          days.get(event.startDay - 1).offset += 1;
          days.get(event.startDay - 1).addEvent(event);
          days.get(event.startDay - 1).addSubItem(event.title, event.subCatId, event.eventId);
        }

      }

      // Solar-term beans for the month are added to their cells the same way, but without a sub
      // item.
      ArrayList<EcalendarTableDataBean> eventsList = CalendarHelper.getMonthJieqiList(userYear, userMonth);

      if ((eventsList != null) && (eventsList.size() > 0)) {
        for (EcalendarTableDataBean event : eventsList) {
          days.get(event.startDay - 1).offset += 1;
          days.get(event.startDay - 1).addEvent(event);
        }

      }

    }
    catch (Exception e)
    {Logger.e(e.getMessage());
    }
  }

  /**
   * Places the rows returned by getAdEventCursor on the cells and marks each bean as an extra
   * event. Unlike loadEventsIntoDays it filters no rows, parses no data JSON, and adds no notices
   * or solar terms. The choice of start and end lunar months and the ring-flag rules are the same.
   * Exceptions are logged and end the method.
   */
  private void loadEventsWithoutNotices(Context context, ArrayList<DayEventList> days)
  {
    try {
      int userYear = days.get(0).year;
      int userMonth = days.get(0).month;
      int lunarYear = days.get(0).lunarYear;
      int lunarMonth = days.get(0).lunarMonth;
      int userDay = days.get(0).lunarDay;
      boolean userDayLunar = days.get(0).isLeapMonth;

      // The end lunar cell is chosen as in loadEventsIntoDays: the second-to-last cell is used
      // when the last cell already begins yet another lunar month.
      int backupDay = days.size() - 1;
      if ((days.get(days.size() - 1).lunarMonth != days.get(days.size() - 2).lunarMonth) && (lunarMonth != days.get(days.size() - 2).lunarMonth))
      {
        backupDay = days.size() - 2;
      }
      int endLunarYear = days.get(backupDay).lunarYear;
      int endLunarMonth = days.get(backupDay).lunarMonth;
      boolean endLunarLeap = days.get(backupDay).isLeapMonth;
      int dayCount = days.size();
      int userPriority = ViewUtils.getMonthDays(false, lunarYear, lunarMonth, userDayLunar ? 1 : 0);
      int backupPriority = ViewUtils.getMonthDays(false, endLunarYear, endLunarMonth, endLunarLeap ? 1 : 0);
      // getAdEventCursor receives the same six date values as the month query.
      Cursor cursor = CalendarDatabase.getInstance(context).getAdEventCursor(userYear, userMonth, lunarYear, lunarMonth, endLunarYear, endLunarMonth);

      String[] arrfestivalEmptyTips = context.getResources().getStringArray(R.array.astro_names);

      this.PreferenceManager = SettingsStore.getInstance(context);

      boolean userIdBadge = this.PreferenceManager.isNotificationBadgeOn();
      boolean MAX_ITEM_COUNT = this.PreferenceManager.isFeatureAvailable();

      if ((cursor != null) && (cursor.moveToFirst())) {
        do {
          EcalendarTableDataBean eventBase = new EcalendarTableDataBean();
          eventBase.isExtraEvent = true;
          eventBase.eventId = cursor.getInt(0);
          eventBase.serverId = cursor.getString(1);
          eventBase.flag = cursor.getInt(2);
          eventBase.syncState = cursor.getInt(3);

          eventBase.lineType = cursor.getInt(5);

          eventBase.title = cursor.getString(6);
          eventBase.rawTitle = cursor.getString(6);
          eventBase.note = cursor.getString(7);
          eventBase.categoryId = cursor.getInt(8);

          // subCatId is looked up by the column name sub_catid. Column 28 is read as text into
          // subCatIdText, which is also handed to ApplicationManager.addDateEvent.
          eventBase.subCatId = cursor.getInt(cursor.getColumnIndex("sub_catid"));
          eventBase.title = TextUtils.isEmpty(eventBase.title.trim()) ? ViewUtils.getCategoryName(context, eventBase.subCatId) : eventBase.title;
          eventBase.ringFlag = cursor.getInt(9);
          eventBase.calendarType = cursor.getInt(11);
          eventBase.startYear = cursor.getInt(12);
          eventBase.startMonth = cursor.getInt(13);
          eventBase.startDay = cursor.getInt(14);
          eventBase.startHour = cursor.getInt(15);
          eventBase.startMinute = cursor.getInt(16);

          eventBase.advanceTime = cursor.getLong(22);
          eventBase.cycle = cursor.getInt(23);
          eventBase.cycleWeek = cursor.getInt(24);
          eventBase.data = cursor.getString(25);
          eventBase.otherData = cursor.getString(26);
          String subCatIdText = eventBase.subCatIdText = cursor.getString(28);

          if ((eventBase.subCatId == 999) || (eventBase.subCatId == 998)) {
            if (userIdBadge == false)
              eventBase.ringFlag = 0;
          }
          else if (MAX_ITEM_COUNT == false)
          {
            if (eventBase.subCatId != 5001)
            {
              eventBase.ringFlag = 0;
            }
          }
          // Each row is registered with ApplicationManager under its stored start date, before
          // distributeEvent may move that date to a repeat occurrence.
          ApplicationManager.addDateEvent(eventBase.startYear, eventBase.startMonth, eventBase.startDay, subCatIdText);
          distributeEvent(eventBase, days, userYear, userMonth, dayCount, lunarYear, lunarMonth, userPriority, endLunarYear, endLunarMonth, backupPriority, userDay, arrfestivalEmptyTips);
        }
        while (cursor.moveToNext());
      }

      if (cursor != null)
        cursor.close();
    }
    catch (Exception e)
    {
      Logger.e(e.getMessage());
    }
  }

  /**
   * Appends to result the holiday notices of the month whose startDay equals userDay; a null
   * notice list adds nothing. The call also refreshes both cached settings fields.
   */
  private void addNoticesForDay(Context context, int userYear, int userMonth, int userDay, ArrayList<EcalendarTableDataBean> result)
  {
    this.preferenceManager = AppSettings.getInstance(context);
    this.PreferenceManager = SettingsStore.getInstance(context);
    ArrayList<EcalendarNoticeLightBean> eventsList = HolidayManager.getNoticeEvents(context, userYear, userMonth);
    if (eventsList == null)
      return;
    for (Iterator<EcalendarNoticeLightBean> iterator = eventsList.iterator(); iterator.hasNext(); ) { EcalendarTableDataBean event = iterator.next();

      if (event.startDay == userDay)
      {
        result.add(event);
      }
    }
  }

  /**
   * Looks for dayObj.day in redDays. On a hit at index i it attaches the solar term, using
   * phenology text description[i] and sequence i + 1, if the phenology entry has more than two
   * texts. For example, redDays {6, 11, 16} with day 11 gives description[1] and sequence 2. It
   * returns true on any hit, even when no text was attached, so the caller does not go on to try
   * the second term.
   */
  private boolean matchFestival(DayEventList dayObj, int[] redDays, String solarTerm, int msgIndex) {
    for (int i = 0; i < redDays.length; i++) {
      if (redDays[i] == dayObj.day) {
        String[] description = SolarTerm.phenologyMap.get(solarTerm);
        if ((description != null) && (description.length > 2)) {
          dayObj.setSolarTerm(msgIndex, solarTerm, description[i], i + 1);
        }
        return true;
      }
    }
    return false;
  }

  /** Reads the id, category, ring, calendar, start, notify, advance and week columns of an event row. */
  private static void readEventColumns(EcalendarTableDataBean record, Cursor cursor) {
    // Only the shared columns are read here; callers set flag, sync state, line type, title, note,
    // cycle, data and the remaining fields right after this call.
    record.eventId = cursor.getInt(0);
    record.serverId = cursor.getString(1);
    record.txId = cursor.getLong(4);
    record.categoryId = cursor.getInt(8);
    record.ringFlag = cursor.getInt(9);
    record.ringName = cursor.getString(10);
    record.calendarType = cursor.getInt(11);
    record.startYear = cursor.getInt(12);
    record.startMonth = cursor.getInt(13);
    record.startDay = cursor.getInt(14);
    record.startHour = cursor.getInt(15);
    record.startMinute = cursor.getInt(16);
    record.notifyYear = cursor.getInt(17);
    record.notifyMonth = cursor.getInt(18);
    record.notifyDay = cursor.getInt(19);
    record.notifyHour = cursor.getInt(20);
    record.notifyMinute = cursor.getInt(21);
    record.advanceTime = cursor.getLong(22);
    record.cycleWeek = cursor.getInt(24);
  }

  /**
   * Returns the events that occur on one solar date, sorted by EventComparator. Each stored row's
   * repeat rule is tested against the date in the calendar the row was stored with, and matching
   * beans get their start fields moved to this occurrence. Holiday notices for the day are then
   * appended, and timed events are filtered by start day and, for today, by the current time.
   * Database errors are printed, and whatever was collected up to that point is returned.
   */
  public ArrayList<EcalendarTableDataBean> getEventsForDate(Context context, int year, int month, int day)
  {
    ArrayList<EcalendarTableDataBean> results = new ArrayList<>();
    Calendar gc = Calendar.getInstance();
    gc.set(year, month - 1, day);
    // tempDay runs from 0 for Sunday to 6 for Saturday, the form that
    // RepeatCalculator.matchesWeekMask receives.
    int tempDay = gc.get(Calendar.DAY_OF_WEEK) - 1;
    int currentMonthMaxdays = ViewUtils.getMonthDays(true, year, month, 0);

    // The lunar conversion returns year, month and day at indices 0 to 2 and the leap-month flag
    // at index 6; the lunar month length depends on that flag.
    long[] dayOfCnnl = new CnNongLiManager().calGongliToNongli(year, month, day);

    int lunarYear = (int)dayOfCnnl[0];
    int lunarMonth = (int)dayOfCnnl[1];
    int lunarDay = (int)dayOfCnnl[2];
    int lunarMonthMaxdays = ViewUtils.getMonthDays(false, lunarYear, lunarMonth, (int)dayOfCnnl[6]);

    Calendar timeNow = Calendar.getInstance();
    // time_now is 00:00:59 on the requested date, so a stop_date earlier than that ended the event
    // before this day.
    timeNow.set(year, month - 1, day, 0, 0, 59);
    long time_now = timeNow.getTimeInMillis();
    try {
      CalendarDatabase dbManager = CalendarDatabase.getInstance(context);
      Cursor cursor = dbManager.getEventsOnDate(year, month, day, lunarYear, lunarMonth, lunarDay);
      try {

      if ((cursor != null) && (cursor.moveToFirst())) {
        do {
          // Columns 5 and 28 choose the bean class before the shared columns are read.
          EcalendarTableDataBean record = RepeatCalculator.createBeanByType(cursor.getInt(5), cursor.getInt(28));
          readEventColumns(record, cursor);
          record.flag = cursor.getInt(2);
          record.syncState = cursor.getInt(3);
          record.lineType = cursor.getInt(5);
          record.title = cursor.getString(6);
          record.subCatId = cursor.getInt(28);

          // Unlike the month loaders, this tests only the length, so a title made of spaces is
          // kept as it is.
          if (record.title.length() < 1) {
            record.title = ViewUtils.getCategoryName(context, record.subCatId);
          }
          record.note = cursor.getString(7);

          record.cycle = cursor.getInt(23);
          record.data = cursor.getString(25);
          record.otherData = cursor.getString(26);
          record.updateTime = cursor.getLong(27);

          if (!TextUtils.isEmpty(record.data)) {
            try {
              JSONObject tagJson = new JSONObject(record.data);
              // A positive stop_date before time_now skips the row; the continue goes to
              // moveToNext, and the finally block still closes the cursor at the end.
              long stopDate = tagJson.has("stop_date") ? tagJson.getLong("stop_date") : 0L;
              if ((stopDate > 0L) && (stopDate < time_now)) {
                continue;
              }

              record.isAllDay = tagJson.optBoolean("isAllDayTask", false);
              if (!record.isAllDay)
                record.isAllDay = (1 == tagJson.optInt("is_allday", 0));
            }
            catch (Exception e) {
            }
          }
          // calendarType 1 rules compare against the solar date and calendarType 0 rules against
          // the converted lunar date; a cycle value that is not listed in a switch never matches.
          if (record.calendarType == 1) {
            switch (record.cycle) {
            case 0:
              if ((record.startDay == day) && (record.startMonth == month) && (record.startYear == year)) {
                results.add(record);
              }
              break;
            case 1:
              // Yearly: a start day beyond this month's length is clamped first. A 29 February
              // event checked in a 28-day February becomes day 28 and matches on the 28th.
              if (record.startDay > currentMonthMaxdays) {
                record.startDay = currentMonthMaxdays;
              }
              if ((record.startYear <= year) && (record.startMonth == month) && (record.startDay == day)) {
                results.add(record);
              }
              break;
            case 2:
              if (record.startDay > currentMonthMaxdays) {
                record.startDay = currentMonthMaxdays;
              }
              // Monthly: from the start month on, the same day matches, and startMonth is moved to
              // the shown month.
              if ((record.startYear < year) || ((record.startYear == year) && (record.startMonth <= month)))
              {
                if (record.startDay == day) {
                  record.startMonth = month;
                  results.add(record);
                }
              }
              break;
            case 3:
              // Weekly: the weekday must be in the cycleWeek mask and the date must not be before
              // the start; the bean's start date then becomes this date.
              if (RepeatCalculator.matchesWeekMask(tempDay, record.cycleWeek))
              {
                if ((record.startYear < year) || ((record.startYear == year) && (record.startMonth < month)) || ((record.startYear == year) && (record.startMonth == month) && (record.startDay <= day)))
                {
                  record.startYear = year;
                  record.startMonth = month;
                  record.startDay = day;
                  results.add(record);
                }
              }

              break;
            // Every N months, with N held in cycleWeek and 0 taken as 1. A start of 2023-11
            // checked in 2024-02 gives (2024-2023)*12+2-11 = 3 months, which matches when N is 1
            // or 3.
            case 4:
              if (record.startDay > currentMonthMaxdays)
                record.startDay = currentMonthMaxdays;
              if ((record.startYear < year) || ((record.startYear == year) && (record.startMonth <= month))) {
                int monthsBetween = (year - record.startYear) * 12 + month - record.startMonth;
                if (record.cycleWeek == 0) record.cycleWeek = 1;
                if (monthsBetween % record.cycleWeek == 0)
                {
                  if (record.startDay == day) {
                    record.startYear = year;
                    record.startMonth = month;
                    results.add(record);
                  }
                }
              }
              break;
            case 5:
              if ((record.startYear < year) || ((record.startYear == year) && (record.startMonth < month)) || ((record.startYear == year) && (record.startMonth == month) && (record.startDay <= day)))
              {
                // Every N days: element 0 of calcNextDate's result is used as the day count
                // between the start and this date, and it must be a multiple of N, with 0 taken as
                // 1.
                int[] tempData = RepeatCalculator.calcNextDate(true, record.startYear, record.startMonth, record.startDay, false, year, month, day, 0, 0);

                int dayBetween = tempData[0];
                if (record.cycleWeek == 0)
                  record.cycleWeek = 1;
                if (dayBetween % record.cycleWeek == 0) {
                  record.startYear = year;
                  record.startMonth = month;
                  record.startDay = day;
                  results.add(record);
                }
              }
              break;
            case 6:
              // Daily: any date on or after the start matches.
              if ((record.startYear < year) || ((record.startYear == year) && (record.startMonth < month)) || ((record.startYear == year) && (record.startMonth == month) && (record.startDay <= day)))
              {
                record.startYear = year;
                record.startMonth = month;
                record.startDay = day;
                results.add(record);
              }
              break;
            case 7:
              // Every N weeks: the day count must be a multiple of 7 times N, so N = 2 matches 0,
              // 14 and 28 days after the start.
              if ((record.startYear < year) || ((record.startYear == year) && (record.startMonth < month)) || ((record.startYear == year) && (record.startMonth == month) && (record.startDay <= day))) {
                int[] tempData = RepeatCalculator.calcNextDate(true, record.startYear, record.startMonth, record.startDay, false, year, month, day, 0, 0);

                int weekBetween = tempData[0];
                if (record.cycleWeek == 0)
                  record.cycleWeek = 1;
                if (weekBetween % (record.cycleWeek * 7) == 0) {
                  record.startYear = year;
                  record.startMonth = month;
                  record.startDay = day;
                  results.add(record);
                }
              }
              break;
            }
          }
          else if (record.calendarType == 0)
          {
            switch (record.cycle) {
            case 0:
              if ((record.startDay == lunarDay) && (record.startMonth == lunarMonth) && (record.startYear == lunarYear)) {
                results.add(record);
              }
              break;
            case 1:
              // Lunar yearly: the start day is clamped to this lunar month's length first, so an
              // event on day 30 still shows on day 29 of a 29-day month.
              if (record.startDay > lunarMonthMaxdays) {
                record.startDay = lunarMonthMaxdays;
              }
              // the ninth day of a leap ninth lunar month is skipped
              if ((record.startYear <= lunarYear) && (record.startMonth == lunarMonth) && (record.startDay == lunarDay) && ((dayOfCnnl[6] != 1L) || (lunarMonth != 9) || (lunarDay != 9))) {
                results.add(record);
              }
              break;
            case 2:
              if (record.startDay > lunarMonthMaxdays) {
                record.startDay = lunarMonthMaxdays;
              }
              // Lunar monthly: from the start lunar month on, the same lunar day matches, and
              // startMonth becomes the current lunar month.
              if (((record.startYear < lunarYear) || ((record.startYear == lunarYear) && (record.startMonth <= lunarMonth))) && (record.startDay == lunarDay)) {
                record.startMonth = lunarMonth;
                results.add(record);
              }
              break;
            }
          }
        }
        while (cursor.moveToNext());
      }
      } finally {
      if (cursor != null) {
        cursor.close();
      }
      }
      // Notices are appended after the cursor is closed; an exception from this call also lands in
      // the catch below.
      addNoticesForDay(context, year, month, day, results);
    } catch (Exception e) {
      e.printStackTrace();
    }
    ArrayList<EcalendarTableDataBean> normalEvents = new ArrayList<>();
    int[] tempTime = ViewUtils.getCurrentDate();
    // timeNowInt packs the current clock as hour*100 + minute, so 14:05 gives 1405 and can be
    // compared with an event start packed the same way.
    int timeNowInt = tempTime[3] * 100 + tempTime[4];
    for (EcalendarTableDataBean tempDataBean : results)
    {
      int userId = tempDataBean.subCatId;

      // Categories 998 and 999, all-day items and line type 4 bypass the day and time checks.
      if ((userId == 998) || (userId == 999) || (tempDataBean.isAllDay == true) || (tempDataBean.lineType == 4))
      {
        normalEvents.add(tempDataBean);
      } else {
        // tempResult compares the start day, which may have been rewritten by the repeat rules
        // above, with the solar day or the lunar day according to the bean's calendar type.
        boolean tempResult = tempDataBean.calendarType == 1 ? tempDataBean.startDay == day : tempDataBean.startDay == lunarDay;
        // today's events are kept only while their time has not passed
        if ((tempResult) && ((tempTime[0] != year) || (tempTime[1] != month) || (tempTime[2] != day) || (timeNowInt < tempDataBean.startHour * 100 + tempDataBean.startMinute)))
        {
          normalEvents.add(tempDataBean);
        }
      }
    }

    results.clear();
    // EventComparator puts later start times first and places the three special groups last.
    Collections.sort(normalEvents, new EventComparator());
    return normalEvents;
  }

  /**
   * Builds one DayEventList per day of the month. Each cell gets its weekday, lunar date labels,
   * solar terms, phenology reminders and holiday status. When loadEvents is set, events are then loaded.
   * For language types up to 1, the ShuJiu/ShuFu texts are added as well.
   */
  public ArrayList<DayEventList> getMonthDays(Context context, int userYear, int userMonth, boolean loadEvents, boolean reminderFlag)
  {
    ArrayList<DayEventList> daysOfMonth = new ArrayList<>();
    Calendar gc = Calendar.getInstance();
    // lastMonth starts as the zero-based month needed by Calendar.set and the solar-term indices;
    // it is later reused as the previous month in one-based form.
    int lastMonth = userMonth - 1;
    gc.set(userYear, lastMonth, 1);
    String[] weeks = context.getResources().getStringArray(R.array.array_week);

    int currentLanguageType = ApplicationManager.getLanguageType();
    CnNongLiManager calendar = new CnNongLiManager();
    // Each month has two solar terms, at indices 2m and 2m+1 for zero-based month m, and getJieqi
    // returns the day of the month on which each falls. For March, m = 2 gives indices 4 and 5.
    int jieqiIndex1 = lastMonth * 2;
    int jieri1Num = calendar.getJieqi(userYear, jieqiIndex1);
    int jieqiIndex2 = jieqiIndex1 + 1;
    int jieri2Num = calendar.getJieqi(userYear, jieqiIndex2);

    // The list holds one long[] per day of the month: lunar year, month and day at 0 to 2,
    // cyclical indexes at 3 to 5 and the leap flag at 6. The loop below walks this list, so its
    // size sets the number of cells.
    ArrayList<long[]> days = calendar.calNongliByMonth(userYear, userMonth);
    String[] mMonCalendarShowLiuShiJieRiZC = null;
    int[] monthlyLiuRiForMonth = null;
    // Language type 2 replaces the lunar day text with one of six day labels, chosen for each day
    // by the index array from LunarCalendar.getWeekdays.
    if (currentLanguageType == 2) {
      mMonCalendarShowLiuShiJieRiZC = new String[] { "先勝", "友引", "先負", "仏滅", "大安", "赤口" };
      monthlyLiuRiForMonth = new LunarCalendar().getWeekdays(userYear, userMonth);
    }
    // getWhereFes is read once and passed to every getHolidayStatus call.
    String nAction = AppSettings.getInstance(context).getWhereFes();

    // d1Weeks and d2Weeks are the day numbers that matchFestival tests for the first and second
    // solar terms of this month.
    int[] d1Weeks = CalendarHelper.getWeekDayNumbers(jieri1Num, userYear, userMonth);
    int[] d2Weeks = CalendarHelper.getWeekDayNumbers(jieri2Num, userYear, userMonth);

    String jiqi1Str = calendar.jieqi[jieqiIndex1];
    String jieqi2Str = calendar.jieqi[jieqiIndex2];

    // Previous month: for January, lastMonth becomes 12 and lastYear the year before; otherwise
    // lastMonth already equals userMonth - 1. January gives index (12-1)*2+1 = 23 and May gives 7,
    // the second term of the previous month.
    if (userMonth <= 1) {
      lastMonth = 12;
    }

    int lastYear = userMonth <= 1 ? userYear - 1 : userYear;
    int lastJieqiIndex = (lastMonth - 1) * 2 + 1;
    String lastMonthLastName = calendar.jieqi[lastJieqiIndex];

    int lastJiqi2Num = calendar.getJieqi(lastYear, lastJieqiIndex);
    // initDay is a day of this month, derived from the previous month's second solar term; its
    // cell gets that term's third phenology text.
    int initDay = CalendarHelper.getMonthCellOffset(lastJiqi2Num, lastYear, lastMonth);
    int monthlyLiuRiForMonthIndex = 0;
    for (long[] day : days) {
      DayEventList obj = new DayEventList();
      obj.year = userYear;
      obj.month = userMonth;
      // gc starts at day 1 and moves forward one day per lunar entry, which gives each cell its
      // day and its weekday (0 for Sunday).
      obj.day = gc.get(Calendar.DAY_OF_MONTH);
      int weekoffset = gc.get(Calendar.DAY_OF_WEEK) - 1;
      obj.weekday = weekoffset;
      obj.weekname = weeks[weekoffset];

      // These fields carry the lunar date that loadEventsIntoDays reads back.
      int lunarYear = obj.lunarYear = ((int)day[0]);
      obj.lunarMonth = ((int)day[1]);
      obj.lunarDay = ((int)day[2]);
      obj.isLeapMonth = (day[6] == 1L);
      // Language types up to 1 show the lunar month name, prefixed for a leap month, and the lunar
      // day name from CnNongLiManager's tables, which are indexed from 1.
      if (currentLanguageType <= 1) {
        String.valueOf(lunarYear);
        obj.lunarMonthText = ((day[6] == 1L ? "闰" : "") + CnNongLiManager.lunarMonth[(obj.lunarMonth - 1)]);

        obj.description = CnNongLiManager.lunarDate[(obj.lunarDay - 1)];

        calendar.AnimalsYear((int)day[0]);
      }
      else if (currentLanguageType == 2) {
        obj.description = mMonCalendarShowLiuShiJieRiZC[monthlyLiuRiForMonth[monthlyLiuRiForMonthIndex]];
      }
      // note receives cyclicalm of element 3, while elements 4 and 5 are stored only as indexes.
      obj.note = calendar.cyclicalm((int)day[3]);
      calendar.cyclicalm((int)day[4]);
      calendar.cyclicalm((int)day[5]);
      long yearIndex = day[3];
      obj.cyclicalMonthIndex = (int)day[4];
      obj.cyclicalDayIndex = (int)day[5];
      // A cell on the day of the first solar term gets that term's name; the second term's name is
      // tried only when the first does not match.
      if (obj.day == jieri1Num)
        obj.solarTermName = jiqi1Str;
      else if (obj.day == jieri2Num) {
        obj.solarTermName = jieqi2Str;
      }
      // On initDay the previous month's term takes priority and matchFestival is not called. On
      // other days the first term is tried, and only if it does not hit is the second tried, with
      // the id base plus index + 1.
      if (obj.day == initDay) {
        String[] festivalEmptyTipsLunar = SolarTerm.phenologyMap.get(lastMonthLastName);

        if ((festivalEmptyTipsLunar != null) && (festivalEmptyTipsLunar.length > 2))
        {
          obj.setSolarTerm(CalendarHelper.otherIdBase + lastJieqiIndex, lastMonthLastName, festivalEmptyTipsLunar[2], 3);
        }
      } else if (!matchFestival(obj, d1Weeks, jiqi1Str, CalendarHelper.otherIdBase + jieqiIndex1))
      {
        matchFestival(obj, d2Weeks, jieqi2Str, CalendarHelper.otherIdBase + jieqiIndex1 + 1);
      }

      // Holiday status is looked up for every cell, whether or not events are loaded.
      obj.holidayStatus = HolidayManager.getHolidayStatus(context, obj.year, obj.month, obj.day, nAction);
      daysOfMonth.add(obj);
      gc.add(Calendar.DAY_OF_MONTH, 1);
      monthlyLiuRiForMonthIndex++;
    }
    // The lunar list is emptied once the cells are built.
    days.clear();

    // Events are loaded only after all cells exist, because loadEventsIntoDays reads the first and
    // last cells.
    if (loadEvents) {
      loadEventsIntoDays(context, daysOfMonth, reminderFlag);
    }
    // For language types up to 1, and only in months that CnJieQiManager reports as having ShuJiu
    // or ShuFu days, each cell's url and remark get the two texts for its day. A failure on one
    // cell leaves its fields unchanged and the loop continues.
    if ((currentLanguageType <= 1) && (CnJieQiManager.isHaveShuJiuOrShufu(userYear, userMonth))) {
      CnJieQiManager cnJieQiManager = new CnJieQiManager(userYear, userMonth);
      for (int i = 0; i < daysOfMonth.size(); i++) {
        try {
          if (daysOfMonth.get(i).day > 0) {
            String[] shuJiuShufuInfo = cnJieQiManager.getShuJiuOrShufu(daysOfMonth.get(i).day);
            daysOfMonth.get(i).url = shuJiuShufuInfo[0];
            daysOfMonth.get(i).remark = shuJiuShufuInfo[1];
          }
        } catch (Exception e) {
        }
      }
    }
    return daysOfMonth;
  }

  /**
   * Builds the same cells as getMonthDays, with only the solar date, weekday, lunar fields and the
   * lunar or six-label text. It sets no week name, solar terms, holidays, cyclical values or
   * events.
   */
  public ArrayList<DayEventList> getMonthDaysBasic(Context context, int userYear, int userMonth)
  {
    ArrayList<DayEventList> daysOfMonth = new ArrayList<>();
    Calendar gc = Calendar.getInstance();
    gc.set(userYear, userMonth - 1, 1);

    int currentLanguageType = ApplicationManager.getLanguageType();

    ArrayList<long[]> days = new CnNongLiManager().calNongliByMonth(userYear, userMonth);
    String[] mMonCalendarShowLiuShiJieRiZC = null;
    int[] monthlyLiuRiForMonth = null;
    if (currentLanguageType == 2) {
      mMonCalendarShowLiuShiJieRiZC = new String[] { "先勝", "友引", "先負", "仏滅", "大安", "赤口" };
      monthlyLiuRiForMonth = new LunarCalendar().getWeekdays(userYear, userMonth);
    }
    int monthlyLiuRiForMonthIndex = 0;
    for (long[] day : days) {
      DayEventList obj = new DayEventList();
      obj.year = userYear;
      obj.month = userMonth;
      obj.day = gc.get(Calendar.DAY_OF_MONTH);
      int weekoffset = gc.get(Calendar.DAY_OF_WEEK) - 1;
      obj.weekday = weekoffset;
      int lunarYear = obj.lunarYear = ((int)day[0]);
      obj.lunarMonth = ((int)day[1]);
      obj.lunarDay = ((int)day[2]);
      obj.isLeapMonth = (day[6] == 1L);
      if (currentLanguageType <= 1) {
        String.valueOf(lunarYear);
        obj.lunarMonthText = ((day[6] == 1L ? "闰" : "") + CnNongLiManager.lunarMonth[(obj.lunarMonth - 1)]);

        obj.description = CnNongLiManager.lunarDate[(obj.lunarDay - 1)];

      }
      else if (currentLanguageType == 2) {
        obj.description = mMonCalendarShowLiuShiJieRiZC[monthlyLiuRiForMonth[monthlyLiuRiForMonthIndex]];
      }

      daysOfMonth.add(obj);
      gc.add(Calendar.DAY_OF_MONTH, 1);
      monthlyLiuRiForMonthIndex++;
    }
    days.clear();

    return daysOfMonth;
  }

  /**
   * Reloads events into cells built earlier. Each cell's offset, sub items and event list are
   * cleared first, because the loaders only append and would otherwise count every event twice.
   * Stored events, notices and solar terms are then loaded, and the extra rows as well when
   * isNeedEvent is set. A null list does nothing.
   */
  public void refreshDays(Context context, ArrayList<DayEventList> daysOfMonth, boolean isNeedEvent) {
    if (daysOfMonth == null)
      return;
    int Npos = 0;
    int Nlen = daysOfMonth.size();
    while (Npos < Nlen) {
      DayEventList obj = daysOfMonth.get(Npos);
      obj.offset = 0;
      ArrayList<JSONObject> subItems = obj.subItems;
      if (subItems != null) {
        subItems.clear();
      }
      obj.eventList.clear();
      Npos++;
    }

    loadEventsIntoDays(context, daysOfMonth, true);

    if (isNeedEvent)
      loadEventsWithoutNotices(context, daysOfMonth);
  }

  /**
   * Places one bean on the cells of the shown month according to its calendar type and cycle. A
   * placement adds one to the cell's offset (except for category 5001 under the solar one-off and
   * weekly rules), adds the bean, and, for line type 2 under several rules, a sub item. Cells are
   * addressed by index: day - 1 for solar dates; for lunar dates, the lunar day minus
   * startLunarDay, plus startLunarMaxDays when the date is in the end lunar month. Any exception
   * is swallowed, which ends placement for this bean.
   */
  public void distributeEvent(EcalendarTableDataBean record, ArrayList<DayEventList> days, int userYear, int userMonth, int dayCount, int startLunarYear, int startLunarMonth, int startLunarMaxDays, int endLunarYear, int endLunarMonth, int endLunarMaxDays, int startLunarDay, String[] arrfestivalEmptyTips)
  {
    try
    {
      int offset;
      if (record.calendarType == 1) {
        switch (record.cycle) {
        case 0:
          // Solar one-off: only startDay is checked against the cell count; year and month are not
          // compared here.
          if (record.startDay > dayCount) break;
          if (record.lineType == 2) {
            days.get(record.startDay - 1).addSubItem(record.title, record.subCatId, record.eventId);
          }

          if (record.subCatId != 5001) {
            days.get(record.startDay - 1).offset += 1;
          }
          days.get(record.startDay - 1).addEvent(record);
          break;
        case 1:
          // Solar yearly: startDay is clamped to the month length before use, so day 31 shows on
          // day 30 of a 30-day month.
          if (record.startDay > dayCount) {
            record.startDay = dayCount;
          }
          if (userYear < record.startYear) break;
          if (record.lineType == 2) {
            try {
              days.get(record.startDay - 1).addSubItem(record.title, record.subCatId, record.eventId);
              // For line type 2, category 1003 titles get the years text for userYear - startYear,
              // the formatted start date and the festival text, and 1004 titles get the years text
              // alone. rawTitle keeps the title as it was, while the bean's title is changed in
              // place.
              if (record.subCatId == 1003) {
                record.rawTitle = record.title;
                if (record.startYear > 0) {
                  String tempData = ViewUtils.formatDate(record.startYear, record.startMonth, record.startDay, record.calendarType);

                  String timeString = ViewUtils.formatFestivalText(arrfestivalEmptyTips, record.startYear, record.startMonth, record.startDay, record.calendarType, record.data);

                  record.title = (record.title + " " + ViewUtils.getYearsText(userYear - record.startYear, 1003) + "(" + tempData + ")" + timeString);
                }
              } else if (record.subCatId == 1004) {
                record.rawTitle = record.title;
                record.title = (record.title + (record.startYear > 0 ? ViewUtils.getYearsText(userYear - record.startYear, 1004) : ""));
              }
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          // The start year and month are set to the shown month, so the stored start year is no
          // longer on the bean after placement.
          record.startYear = userYear;
          record.startMonth = userMonth;

          days.get(record.startDay - 1).offset += 1;
          days.get(record.startDay - 1).addEvent(record);
          break;
        case 2:
          // Solar monthly: nothing is placed before the start month, and the day is clamped to the
          // month length.
          if (userYear < record.startYear) break;
          if ((userYear == record.startYear) && (userMonth < record.startMonth)) {
            break;
          }if (record.startDay > dayCount) {
            record.startDay = dayCount;
          }
          if (record.lineType == 2) {
            days.get(record.startDay - 1).addSubItem(record.title, record.subCatId, record.eventId);
          }

          record.startYear = userYear;
          record.startMonth = userMonth;

          days.get(record.startDay - 1).offset += 1;
          days.get(record.startDay - 1).addEvent(record);
          break;
        case 3:
          // Solar weekly: in the start month, the start day itself is placed, then every later
          // cell whose weekday is in the mask; in later months every masked weekday is placed.
          // startYear, startMonth and startDay are overwritten on each placement, so after the
          // loop they hold the last placed cell.
          if ((userYear < record.startYear) || ((userYear == record.startYear) && (userMonth < record.startMonth))) break;
          for (DayEventList eventDay : days) {
            if ((userYear == record.startYear) && (userMonth == record.startMonth) && (eventDay.day == record.startDay)) {
              if (record.lineType == 2) {
                days.get(record.startDay - 1).addSubItem(record.title, record.subCatId, record.eventId);
              }
              if (record.subCatId != 5001) {
                days.get(record.startDay - 1).offset += 1;
              }
              days.get(record.startDay - 1).addEvent(record);
              continue;
            }

            if (!RepeatCalculator.matchesWeekMask(eventDay.weekday, record.cycleWeek)) continue;
            if ((userYear == record.startYear) && (userMonth == record.startMonth)) {
              if (eventDay.day > record.startDay) {
                record.startYear = eventDay.year;
                record.startMonth = eventDay.month;
                record.startDay = eventDay.day;
                if (record.lineType == 2) {
                  days.get(record.startDay - 1).addSubItem(record.title, record.subCatId, record.eventId);
                }
                if (record.subCatId != 5001) {
                  days.get(record.startDay - 1).offset += 1;
                }
                days.get(record.startDay - 1).addEvent(record);
              }
              continue;
            }
            record.startYear = eventDay.year;
            record.startMonth = eventDay.month;
            record.startDay = eventDay.day;

            if (record.lineType == 2) {
              days.get(record.startDay - 1).addSubItem(record.title, record.subCatId, record.eventId);
            }
            if (record.subCatId != 5001)
            {
              days.get(record.startDay - 1).offset += 1;
            }
            days.get(record.startDay - 1).addEvent(record);
          }
          break;
        case 4:
          if ((userYear < record.startYear) || ((userYear == record.startYear) && (userMonth < record.startMonth))) break;
          // Every N months (cycleWeek, with 0 taken as 1): the months since the start must be a
          // multiple of N. A start of 2024-01 with N = 2 shows in March and May but not April.
          offset = (userYear - record.startYear) * 12 + userMonth - record.startMonth;
          if (record.cycleWeek == 0) record.cycleWeek = 1;
          if (offset % record.cycleWeek != 0)
            break;
          if (record.startDay > dayCount) {
            record.startDay = dayCount;
          }
          record.startYear = userYear;
          record.startMonth = userMonth;

          days.get(record.startDay - 1).offset += 1;
          days.get(record.startDay - 1).addEvent(record);
          break;
        // Cycles 5 and 6 share one rule: cells whose day count from the start is a multiple of
        // cycleWeek (0 taken as 1) are placed, and in the start month only from the start day on.
        case 5:
        case 6:
          if ((userYear < record.startYear) || ((userYear == record.startYear) && (userMonth < record.startMonth))) break;
          for (DayEventList eventDay : days)
          {
            // The start fields are moved to each placed cell, so later day counts are measured
            // from the last placement; with step N this keeps the same N-day spacing as counting
            // from the original start.
            int[] e = RepeatCalculator.calcNextDate(true, record.startYear, record.startMonth, record.startDay, false, eventDay.year, eventDay.month, eventDay.day, 0, 0);

            int dayOffset = e[0];
            if (record.cycleWeek == 0) record.cycleWeek = 1;
            if (dayOffset % record.cycleWeek != 0)
              continue;
            if ((userYear == record.startYear) && (userMonth == record.startMonth)) {
              if (eventDay.day >= record.startDay) {
                record.startYear = eventDay.year;
                record.startMonth = eventDay.month;
                record.startDay = eventDay.day;

                days.get(record.startDay - 1).offset += 1;
                days.get(record.startDay - 1).addEvent(record);
              }
              continue;
            }
            record.startYear = eventDay.year;
            record.startMonth = eventDay.month;
            record.startDay = eventDay.day;

            days.get(record.startDay - 1).offset += 1;
            days.get(record.startDay - 1).addEvent(record);
          }
          break;
        // Every N weeks: the same walk as above with a step of 7 times N days, so N = 2 places
        // cells 14 days apart.
        case 7:
          if ((userYear < record.startYear) || ((userYear == record.startYear) && (userMonth < record.startMonth))) {
            break;
          }for (DayEventList eventDay : days) {
            int[] e = RepeatCalculator.calcNextDate(true, record.startYear, record.startMonth, record.startDay, false, eventDay.year, eventDay.month, eventDay.day, 0, 0);

            int dayOffset = e[0];
            if (record.cycleWeek == 0) record.cycleWeek = 1;
            if (dayOffset % (record.cycleWeek * 7) != 0)
              continue;
            if ((userYear == record.startYear) && (userMonth == record.startMonth)) {
              if (eventDay.day >= record.startDay) {
                record.startYear = eventDay.year;
                record.startMonth = eventDay.month;
                record.startDay = eventDay.day;

                days.get(record.startDay - 1).offset += 1;
                days.get(record.startDay - 1).addEvent(record);
              }
              continue;
            }
            record.startYear = eventDay.year;
            record.startMonth = eventDay.month;
            record.startDay = eventDay.day;

            days.get(record.startDay - 1).offset += 1;
            days.get(record.startDay - 1).addEvent(record);
          }
          break;
        default:
          break;
        }
      }
      else if (record.calendarType == 0)
      {
        // Lunar rules place the bean up to twice: once for the lunar month in which the view
        // starts and once for the end lunar month.
        switch (record.cycle) {
        case 0:
          if ((record.startYear == startLunarYear) && (record.startMonth == startLunarMonth)) {
            if (record.startDay > startLunarMaxDays) {
              record.startDay = startLunarMaxDays;
            }
            // The offset is the cell index: if the first cell is lunar day 20, an event on lunar
            // day 25 lands in cell 5. Indices outside 0 to dayCount - 1 are ignored.
            offset = record.startDay - startLunarDay;
            if ((offset >= 0) && (offset < dayCount)) {
              if (record.lineType == 2) {
                days.get(offset).addSubItem(record.title, record.subCatId, record.eventId);
              }

              days.get(offset).offset += 1;
              days.get(offset).addEvent(record);
            }
          }
          if ((record.startYear == endLunarYear) && (record.startMonth == endLunarMonth)) {
            if (record.startDay > endLunarMaxDays) {
              record.startDay = endLunarMaxDays;
            }
            // For the end month the start month's length is added: with a 30-day start month
            // beginning at lunar day 20, an event on lunar day 5 of the end month lands in cell 30
            // + 5 - 20 = 15.
            offset = startLunarMaxDays + record.startDay - startLunarDay;
            if ((offset >= 0) && (offset < dayCount)) {
              if (record.lineType == 2) {
                days.get(offset).addSubItem(record.title, record.subCatId, record.eventId);
              }

              days.get(offset).offset += 1;
              days.get(offset).addEvent(record);
            }
          }
          break;
        case 1:
          // Lunar yearly: the lunar month must match, and the shown lunar year must not be before
          // the start year.
          if ((record.startMonth == startLunarMonth) && (startLunarYear >= record.startYear))
          {
            if (record.startDay > startLunarMaxDays) {
              record.startDay = startLunarMaxDays;
            }
            offset = record.startDay - startLunarDay;
            if ((offset >= 0) && (offset < dayCount)) {
              if (record.lineType == 2) {
                try {
                  DayEventList dayObj = days.get(offset);
                  // nothing is shown on a day of a leap ninth lunar month
                  if ((dayObj.isLeapMonth) && (dayObj.lunarMonth == 9)) {
                    // This return ends distributeEvent, so the end-month check below is skipped as
                    // well.
                    return;
                  }
                  dayObj.addSubItem(record.title, record.subCatId, record.eventId);

                  // Titles are decorated as in the solar yearly rule, but the years are counted
                  // from startLunarYear; rawTitle is not reassigned here.
                  if (record.subCatId == 1003) {
                    if (record.startYear > 0) {
                      String tempData = ViewUtils.formatDate(record.startYear, record.startMonth, record.startDay, record.calendarType);

                      String timeString = ViewUtils.formatFestivalText(arrfestivalEmptyTips, record.startYear, record.startMonth, record.startDay, record.calendarType, record.data);

                      record.title = (record.title + " " + ViewUtils.getYearsText(startLunarYear - record.startYear, 1003) + "(" + tempData + ")" + timeString);
                    }
                  }
                  else if (record.subCatId == 1004)
                    record.title += (record.startYear > 0 ? ViewUtils.getYearsText(startLunarYear - record.startYear, 1004) : "");
                }
                catch (Exception localException1)
                {
                }
              }
              days.get(offset).offset += 1;
              days.get(offset).addEvent(record);
            }
          }

          // Second placement, for the end lunar month, offset by startLunarMaxDays; startDay may
          // already have been clamped to the start month's length above.
          if ((record.startMonth == endLunarMonth) && (endLunarYear >= record.startYear)) {
            if (record.startDay > endLunarMaxDays) {
              record.startDay = endLunarMaxDays;
            }
            offset = record.startDay + startLunarMaxDays - startLunarDay;
            if ((offset >= 0) && (offset < dayCount)) {
              if (record.lineType == 2) {
                try {
                  days.get(offset).addSubItem(record.title, record.subCatId, record.eventId);
                  if (record.subCatId == 1003) {
                    if (record.startYear > 0) {
                      String tempData = ViewUtils.formatDate(record.startYear, record.startMonth, record.startDay, record.calendarType);

                      String timeString = ViewUtils.formatFestivalText(arrfestivalEmptyTips, record.startYear, record.startMonth, record.startDay, record.calendarType, record.data);

                      record.title = (record.title + " " + ViewUtils.getYearsText(endLunarYear - record.startYear, 1003) + "(" + tempData + ")" + timeString);
                    }
                  } else if (record.subCatId == 1004) {
                    record.title += (record.startYear > 0 ? ViewUtils.getYearsText(endLunarYear - record.startYear, 1004) : "");
                  }
                }
                catch (Exception localException2)
                {
                }
              }
              days.get(offset).offset += 1;
              days.get(offset).addEvent(record);
            }
          }
          break;
        case 2:
          // Lunar monthly: the bean is placed in each of the two lunar months that has been
          // reached since the start.
          if ((startLunarYear > record.startYear) || ((startLunarYear == record.startYear) && (startLunarMonth >= record.startMonth))) {
            if (record.startDay > startLunarMaxDays) {
              record.startDay = startLunarMaxDays;
            }
            offset = record.startDay - startLunarDay;
            if ((offset >= 0) && (offset < dayCount)) {
              if (record.lineType == 2) {
                days.get(offset).addSubItem(record.title, record.subCatId, record.eventId);
              }
              days.get(offset).offset += 1;
              days.get(offset).addEvent(record);
            }
          }
          if ((endLunarYear > record.startYear) || ((endLunarYear == record.startYear) && (endLunarMonth >= record.startMonth))) {
            if (record.startDay > endLunarMaxDays) {
              record.startDay = endLunarMaxDays;
            }
            offset = record.startDay + startLunarMaxDays - startLunarDay;
            if ((offset >= 0) && (offset < dayCount)) {
              if (record.lineType == 2) {
                days.get(offset).addSubItem(record.title, record.subCatId, record.eventId);
              }
              days.get(offset).offset += 1;
              days.get(offset).addEvent(record);
            }
          }
          break;
        }
      }
    }
    catch (Exception localException3)
    {
    }
  }

  /**
   * Same as queryEventsForRange with includeSynced and skipHoliday both false, so holiday notices
   * for the day are included.
   */
  public ArrayList<EcalendarTableDataBean> getEventsForRange(Context context, int userYear, int userMonth, int userDay, boolean includeCompleted, boolean expandAdvanceReminders)
  {
    return queryEventsForRange(context, userYear, userMonth, userDay, includeCompleted, expandAdvanceReminders, false, false);
  }

  /**
   * Like getEventsForDate, this returns the sorted events of one solar date, with options.
   * includeCompleted is passed to getCycleEventsFor, and skipHoliday drops rows of line type 4.
   * expandAdvanceReminders hands each bean to RepeatCalculator.expandAdvanceReminders instead of
   * testing its repeat rule here, and includeSynced suppresses holiday notices. The final filter
   * also accepts a bean whose notifyDay equals the day.
   */
  public ArrayList<EcalendarTableDataBean> queryEventsForRange(Context context, int userYear, int userMonth, int userDay, boolean includeCompleted, boolean expandAdvanceReminders, boolean includeSynced, boolean skipHoliday)
  {
    ArrayList<EcalendarTableDataBean> results = new ArrayList<>();
    Calendar gc = Calendar.getInstance();
    gc.set(userYear, userMonth - 1, userDay);
    // todayIsWeekday runs from 0 for Sunday to 6 for Saturday.
    int todayIsWeekday = gc.get(Calendar.DAY_OF_WEEK) - 1;
    int currentMonthMaxdays = ViewUtils.getMonthDays(true, userYear, userMonth, 0);

    long[] dayOfCnnl = new CnNongLiManager().calGongliToNongli(userYear, userMonth, userDay);
    int lunarYear = (int)dayOfCnnl[0];
    int lunarMonth = (int)dayOfCnnl[1];
    int lunarDay = (int)dayOfCnnl[2];
    int lunarMonthMaxdays = ViewUtils.getMonthDays(false, lunarYear, lunarMonth, (int)dayOfCnnl[6]);
    try {
      CalendarDatabase dbManager = CalendarDatabase.getInstance(context);

      Cursor cursor = includeSynced ? dbManager.getCycleEventsFor(userYear, userMonth, userDay, lunarYear, lunarMonth, lunarDay, includeCompleted) : dbManager.getCycleEventsFor(userYear, userMonth, userDay, lunarYear, lunarMonth, lunarDay, includeCompleted);

      Calendar timeNow = Calendar.getInstance();
      // Stop dates earlier than 00:00:59 on the requested date hide the row.
      timeNow.set(userYear, userMonth - 1, userDay, 0, 0, 59);
      long time_now = timeNow.getTimeInMillis();
      try {
      if ((cursor != null) && (cursor.moveToFirst())) do {
          int tempValue = cursor.getInt(5);
          int categoryId = cursor.getInt(28);
          // A row is kept unless it has line type 4 while skipHoliday is set.
          if ((tempValue != 4) || (!skipHoliday))
          {
            EcalendarTableDataBean record = RepeatCalculator.createBeanByType(tempValue, categoryId);
            readEventColumns(record, cursor);
            record.flag = cursor.getInt(2);
            record.syncState = cursor.getInt(3);
            record.lineType = tempValue;
            record.title = cursor.getString(6);
            record.note = cursor.getString(7);
            record.cycle = cursor.getInt(23);
            record.data = cursor.getString(25);
            record.otherData = cursor.getString(26);
            record.updateTime = cursor.getLong(27);
            record.subCatId = cursor.getInt(28);
            record.title = TextUtils.isEmpty(record.title.trim()) ? ViewUtils.getCategoryName(context, record.subCatId) : record.title;

            // setTag receives the raw data text; for line types 8 and 1 the bean is cast to
            // EcalendarTableDataRecordBean so it can prepare a short display text.
            record.setTag(record.data);
            if ((record.lineType == 8) || (record.lineType == 1)) {
              ((EcalendarTableDataRecordBean)record).prepareShortDisplayText();
            }
            if (!TextUtils.isEmpty(record.data)) {
              try {
                JSONObject tagJson = new JSONObject(record.data);

                long stopDate = tagJson.has("stop_date") ? tagJson.getLong("stop_date") : 0L;

                if ((stopDate > 0L) && (stopDate < time_now)) {
                  continue;
                }

                record.isAllDay = tagJson.optBoolean("isAllDayTask", false);
                if (!record.isAllDay) {
                  record.isAllDay = (1 == tagJson.optInt("is_allday", 0));
                }
              }
              catch (Exception e) {
                // A malformed data string is logged, and the row continues with isAllDay
                // unchanged.
                ViewUtils.logError("e异常：" + e.getMessage());
              }

            }

            if (expandAdvanceReminders) {
              // With expandAdvanceReminders, the row's whole contribution comes from
              // RepeatCalculator, which is fed both the solar and lunar dates and the leap flag.
              boolean isLeapMonth = dayOfCnnl[6] == 1L;
              results.addAll(RepeatCalculator.expandAdvanceReminders(record, userYear, userMonth, userDay, lunarYear, lunarMonth, lunarDay, isLeapMonth));
            }
            else if (record.calendarType == 1)
              switch (record.cycle) {
              // The solar and lunar rules below mirror getEventsForDate, except that the lunar
              // monthly rule here also moves startYear to the lunar year.
              case 0:
                if ((record.startDay == userDay) && (record.startMonth == userMonth) && (record.startYear == userYear))
                {
                  results.add(record);
                }
                break;
              case 1:
                if (record.startDay > currentMonthMaxdays) {
                  record.startDay = currentMonthMaxdays;
                }
                if ((record.startYear <= userYear) && (record.startMonth == userMonth) && (record.startDay == userDay))
                {
                  results.add(record);
                }
                break;
              case 2:
                if (record.startDay > currentMonthMaxdays) {
                  record.startDay = currentMonthMaxdays;
                }
                if ((record.startYear < userYear) || ((record.startYear == userYear) && (record.startMonth <= userMonth)))
                {
                  if (record.startDay == userDay) {
                    record.startYear = userYear;
                    record.startMonth = userMonth;
                    results.add(record);
                  }
                }
                break;
              case 3:
                if (RepeatCalculator.matchesWeekMask(todayIsWeekday, record.cycleWeek))
                {
                  if ((record.startYear < userYear) || ((record.startYear == userYear) && (record.startMonth < userMonth)) || ((record.startYear == userYear) && (record.startMonth == userMonth) && (record.startDay <= userDay)))
                  {
                    record.startYear = userYear;
                    record.startMonth = userMonth;
                    record.startDay = userDay;
                    results.add(record);
                  }
                }

                break;
              case 4:
                if (record.startDay > currentMonthMaxdays)
                  record.startDay = currentMonthMaxdays;
                if ((record.startYear < userYear) || ((record.startYear == userYear) && (record.startMonth <= userMonth))) {
                  int monthsBetween = (userYear - record.startYear) * 12 + userMonth - record.startMonth;
                  if (record.cycleWeek == 0) record.cycleWeek = 1;
                  if (monthsBetween % record.cycleWeek == 0)
                  {
                    if (record.startDay == userDay) {
                      record.startYear = userYear;
                      record.startMonth = userMonth;
                      results.add(record);
                    }
                  }
                }
                break;
              case 5:
                if ((record.startYear < userYear) || ((record.startYear == userYear) && (record.startMonth < userMonth)) || ((record.startYear == userYear) && (record.startMonth == userMonth) && (record.startDay <= userDay)))
                {
                  int[] tempData = RepeatCalculator.calcNextDate(true, record.startYear, record.startMonth, record.startDay, false, userYear, userMonth, userDay, 0, 0);

                  int dayBetween = tempData[0];
                  if (record.cycleWeek == 0)
                    record.cycleWeek = 1;
                  if (dayBetween % record.cycleWeek == 0) {
                    record.startYear = userYear;
                    record.startMonth = userMonth;
                    record.startDay = userDay;
                    results.add(record);
                  }
                }
                break;
              case 6:
                if ((record.startYear < userYear) || ((record.startYear == userYear) && (record.startMonth < userMonth)) || ((record.startYear == userYear) && (record.startMonth == userMonth) && (record.startDay <= userDay)))
                {
                  record.startYear = userYear;
                  record.startMonth = userMonth;
                  record.startDay = userDay;
                  results.add(record);
                }
                break;
              case 7:
                if ((record.startYear < userYear) || ((record.startYear == userYear) && (record.startMonth < userMonth)) || ((record.startYear == userYear) && (record.startMonth == userMonth) && (record.startDay <= userDay))) {
                  int[] tempData = RepeatCalculator.calcNextDate(true, record.startYear, record.startMonth, record.startDay, false, userYear, userMonth, userDay, 0, 0);

                  int weekBetween = tempData[0];
                  if (record.cycleWeek == 0)
                    record.cycleWeek = 1;
                  if (weekBetween % (record.cycleWeek * 7) == 0) {
                    record.startYear = userYear;
                    record.startMonth = userMonth;
                    record.startDay = userDay;
                    results.add(record);
                  }
                }
                break;
              }
            else if (record.calendarType == 0)
            {
              switch (record.cycle) {
              case 0:
                if ((record.startDay == lunarDay) && (record.startMonth == lunarMonth) && (record.startYear == lunarYear)) {
                  results.add(record);
                }
                break;
              case 1:
                if (record.startDay > lunarMonthMaxdays) {
                  record.startDay = lunarMonthMaxdays;
                }
                // the ninth day of a leap ninth lunar month is skipped
                if ((record.startYear <= lunarYear) && (record.startMonth == lunarMonth) && (record.startDay == lunarDay) && ((dayOfCnnl[6] != 1L) || (lunarMonth != 9) || (lunarDay != 9))) {
                  results.add(record);
                }
                break;
              case 2:
                if (record.startDay > lunarMonthMaxdays) {
                  record.startDay = lunarMonthMaxdays;
                }
                if (((record.startYear < lunarYear) || ((record.startYear == lunarYear) && (record.startMonth <= lunarMonth))) && (record.startDay == lunarDay)) {
                  record.startYear = lunarYear;
                  record.startMonth = lunarMonth;
                  results.add(record);
                }
                break;
              }

            }

          }

        }while (cursor.moveToNext());
      } finally {
      if (cursor != null)
        cursor.close();
      }
      // Notices are skipped when includeSynced is set.
      if (!includeSynced) {
        addNoticesForDay(context, userYear, userMonth, userDay, results);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    ArrayList<EcalendarTableDataBean> normalEvents = new ArrayList<>();
    int[] tempTime = ViewUtils.getCurrentDate();
    // ViewUtils.getCurrentDate gives the date at indices 0 to 2 and the hour and minute at 3 and
    // 4.
    int yearNlNow = tempTime[0];
    int monthNlNow = tempTime[1];
    int dayNlNow = tempTime[2];
    int timeNowInt = tempTime[3] * 100 + tempTime[4];
    Iterator<EcalendarTableDataBean> iterator = results.iterator(); EcalendarTableDataBean tempDataBean;

    while (iterator.hasNext()) {
      tempDataBean = iterator.next();
      int tempValue = tempDataBean.subCatId;

      if ((tempValue == 998) || (tempValue == 999) || (tempDataBean.isAllDay == true) || (tempDataBean.lineType == 4))
      {
        normalEvents.add(tempDataBean);
      } else {
        // A bean counts for the day if its start or notify day equals the solar day or, for lunar
        // beans, the lunar day.
        boolean tempResult = tempDataBean.calendarType == 1 ? ((tempDataBean.startDay == userDay) || (tempDataBean.notifyDay == userDay)) : ((tempDataBean.startDay == lunarDay) || (tempDataBean.notifyDay == lunarDay));

        // With expandAdvanceReminders, a bean is kept even when neither day matches.
        if ((!tempResult) && (!expandAdvanceReminders))
          continue;
        // today's events whose time has passed are dropped, except birthdays and anniversaries
        if ((yearNlNow == userYear) && (monthNlNow == userMonth) && (dayNlNow == userDay)) {
          int eventTime = tempDataBean.startHour * 100 + tempDataBean.startMinute;
          if ((tempValue != 1003) && (tempValue != 1004) && (timeNowInt >= eventTime))
            continue;
        }
        normalEvents.add(tempDataBean);
      }
    }
    results.clear();
    // The same EventComparator order as getEventsForDate is applied.
    Collections.sort(normalEvents, new EventComparator());
    return normalEvents;
  }

  /**
   * Turns a JSON object whose times field is a comma-separated list of minute counts into
   * comma-separated clock texts; for example, times 90,600 gives formatTime(1, 30) and
   * formatTime(10, 0) joined by a comma. A JSONException is printed and yields an empty string,
   * while a non-number entry throws NumberFormatException to the caller.
   */
  public String formatTimeList(String json) {
    StringBuffer display = new StringBuffer();
    try {
      JSONObject object = new JSONObject(json);
      String times = object.getString("times");
      String[] arrays = times.split(",");
      int count = arrays.length;
      for (int i = 0; i < count; i++) {
        display.append(formatMinutes(Integer.parseInt(arrays[i])) + ",");
      }
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    // The loop leaves a trailing comma, which is cut off at its last index.
    int end = display.lastIndexOf(",");
    if (end < 0) {
      return "";
    }
    return display.substring(0, end);
  }

  /**
   * Splits a minute count into hours and minutes for ViewUtils.formatTime; for example, 605 gives
   * 10 and 5.
   */
  public String formatMinutes(int minutes) {
    int hour = minutes / 60;
    int minute = minutes % 60;
    return ViewUtils.formatTime(hour, minute);
  }

  /**
   * Orders beans for display: items outside categories 998 and 999 come first, then non-all-day
   * items, then items not of line type 4. Within a group, the later start hour and minute come
   * first, so 18:00 precedes 09:30. Equal beans return 0, and Collections.sort is stable, so they
   * keep their query order.
   */
  private class EventComparator implements Comparator<EcalendarTableDataBean> {
    private EventComparator() {
    }

    @Override
    public int compare(EcalendarTableDataBean first, EcalendarTableDataBean second) {
      if (((first.subCatId == 998) || (first.subCatId == 999)) && 
        ((second.subCatId != 998) && (second.subCatId != 999)))
        return 1;
      if (((second.subCatId == 998) || (second.subCatId == 999)) && 
        ((first.subCatId != 998) && (first.subCatId != 999)))
        return -1;
      if ((first.isAllDay == true) && (second.isAllDay == false))
        return 1;
      if ((second.isAllDay == true) && (first.isAllDay == false))
        return -1;
      if ((first.lineType == 4) && (second.lineType != 4))
        return 1;
      if ((second.lineType == 4) && (first.lineType != 4))
        return -1;
      if (first.startHour > second.startHour)
        return -1;
      if (first.startHour < second.startHour)
        return 1;
      if (first.startMinute > second.startMinute)
        return -1;
      if (first.startMinute < second.startMinute) {
        return 1;
      }
      return 0;
    }
  }
}
