/*
 * Finds the one notice chosen through the widget setting and works out when it next falls due, or
 * returns null when there is none still to come. getNotice first calls loadToday, which fills the
 * shared Gregorian and lunar date fields that fillNoticeTime then reads. fillNoticeTime asks
 * RepeatCalculator for the next date and writes it into reused fields of the bean. If that date is
 * today but the time has already passed, getNotice calls fillNoticeTime a second time, on a later
 * date with isAfter set. The chosen date is then converted to Gregorian and stored in the bean
 * before the final check against the current time.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeLoader {

  /**
   * This field and the date fields below hold today's date, written by loadToday. getNotice passes
   * them to its first fillNoticeTime call, so loadToday must run before it.
   */
  private boolean isLeapMonth = false;
  int year = 0;
  int month = 0;
  int day = 0;
  int lunarYear = 0;
  int lunarMonth = 0;
  int lunarDay = 0;

  /**
   * Writes the next occurrence into reused bean fields. daysUntilNext gets element 0 of the result;
   * nextYear, nextMonth and nextDay get the year, month and day; startHour2 and startMinute2 get
   * the time. getNotice treats daysUntilNext 0 as "on the given date" and checks the time against
   * now.
   */
  private void fillNoticeTime(
      EcalendarNoticeLightBean eventBean,
      int year, int month, int day,
      int lyear, int lmonth, int lday, boolean isLeapMonth, boolean isAfter) {
    if (eventBean.calendarType == 1) {
      int[] timeArr = RepeatCalculator.calcNextDate(true, year, month, day, false, eventBean.startYear, eventBean.startMonth,
          eventBean.startDay, eventBean.cycle, eventBean.cycleWeek);
      // Cycle 6 notices keep several times of day in data. When they fall due today, the hour and
      // minute come from calcNextTimes instead of from startHour and startMinute.
      if (eventBean.cycle == 6 && timeArr[0] == 0) {
        //如果从当天算起， 错过了时间
        int[] ti = calcNextTimes(eventBean);
        // No time is left today, so this uses the first stored time, the date from
        // ViewUtils.getCurrentDate() and daysUntilNext 1.
        if (ti[0] == -1) {
          int[] curDate = ViewUtils.getCurrentDate();
          eventBean.daysUntilNext  = 1;
          eventBean.nextYear      = curDate[0];
          eventBean.nextMonth  = curDate[1];
          eventBean.nextDay = curDate[2];

          // Stored times are minutes after midnight, so 1200 gives 20:00.
          eventBean.startHour2   = ti[1] / 60;
          eventBean.startMinute2 = ti[1] % 60;
        } else {
          eventBean.daysUntilNext  = 0;
          eventBean.nextYear      = year;
          eventBean.nextMonth  = month;
          eventBean.nextDay = day;
          eventBean.startHour2   = ti[1] / 60;
          eventBean.startMinute2 = ti[1] % 60;
        }
      } else {
        eventBean.daysUntilNext  = timeArr[0];
        eventBean.nextYear      = timeArr[1];
        eventBean.nextMonth  = timeArr[2];
        eventBean.nextDay = timeArr[3];
        eventBean.startHour2 = eventBean.startHour;
        eventBean.startMinute2 = eventBean.startMinute;
      }
    } else {
      // Lunar notices are matched against the lunar date and its leap-month flag rather than the
      // Gregorian one.
      int[] timeArr = RepeatCalculator.calcNextDate(false, lyear, lmonth, lday, isLeapMonth, eventBean.startYear, eventBean.startMonth,
          eventBean.startDay, eventBean.cycle, eventBean.cycleWeek);
      eventBean.daysUntilNext = timeArr[0];
      eventBean.nextYear = timeArr[1];
      eventBean.nextMonth  = timeArr[2];
      eventBean.nextDay = timeArr[3];
      eventBean.startHour2 = eventBean.startHour;
      eventBean.startMinute2 = eventBean.startMinute;
      // A next year of 0 from the calculator is replaced by the given lunar year.
      if (eventBean.nextYear == 0) {
        eventBean.nextYear = lyear;
      }
    }

    // This is the second pass, for a later date. One more is added to daysUntilNext, and only
    // non-repeating (cycle 0) notices are marked read.
    if (isAfter) {
      if (eventBean.cycle == 0) {
        eventBean.read = true;
      } else {
        eventBean.read = false;
      }
      eventBean.daysUntilNext += 1;
    }

  }

  /**
   * Returns {flag, minutes}. The "times" entry of bean.data is a comma list of minutes after
   * midnight, and the first entry in list order that is later than now gives {0, entry}. With no
   * such entry the result is {-1, first entry}. If the JSON cannot be read, ti stays null and the
   * result is {0, 0}. Example: with times "480,1200" at 13:00 (780) it gives {0, 1200}; at 21:00
   * (1260) it gives {-1, 480}.
   */
  private int[] calcNextTimes(EcalendarNoticeLightBean bean) {
    Date date = Calendar.getInstance().getTime();
    // Seconds are dropped. An entry equal to the current minute does not count as later, because
    // the test on the next lines is strictly greater.
    int curtm = date.getHours() * 60 + date.getMinutes();
    int[] tm = new int[2];
    tm[0] = 0;
    String[] ti = null;
    try {
      JSONObject json = new JSONObject(bean.data);
      ti = json.getString("times").split(",");
      for (String s : ti) {
        int t = Integer.parseInt(s);
        if (t > curtm) {
          tm[1] = t;
          return tm;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (ti != null) {
      tm[0] = -1;
      tm[1] = Integer.parseInt(ti[0]);
    }

    return tm;
  }

  /**
   * java.util.Date counts years from 1900 and months from 0, hence the offsets.
   */
  private void loadToday() {
    Date date = new Date();
    year = date.getYear() + 1900;
    month = date.getMonth() + 1;
    day = date.getDate();

    CnNongLiManager manager = new CnNongLiManager();
    // calGongliToNongli is read as lunar year, month and day at indexes 0 to 2, with the
    // leap-month flag at index 6.
    long[] time_shuxing = manager.calGongliToNongli(year, month, day);
    lunarYear = (int) time_shuxing[0];
    lunarMonth = (int) (time_shuxing[1]);
    lunarDay = (int) time_shuxing[2];
    isLeapMonth = time_shuxing[6] == 1;
  }

  /**
   * 读取小部件设置的提醒并计算其下一次时间，没有待提醒的则返回 null
   */
  public EcalendarNoticeLightBean getNotice(Context context) {
    loadToday();
    SettingsStore setting = SettingsStore.getInstance(context);

    // A positive value is used as an event id in the database and a negative one is passed to
    // HolidayManager. Zero leaves noticeBean null, so getNotice returns null.
    int widget = setting.getWidgetCount();
    EcalendarNoticeLightBean noticeBean = null;
    if (widget > 0) {
      CalendarDatabase db = CalendarDatabase.getInstance(context);
      Cursor c = db.getEventCursorById(widget);
      if (c != null && c.moveToFirst()) {
        noticeBean = new EcalendarNoticeLightBean();
        // Column indexes follow the order of getEventCursorById's select list.
        noticeBean.eventId = c.getInt(0);
        noticeBean.serverId = c.getString(1);
        noticeBean.flag = c.getInt(2);
        noticeBean.syncState = (c.getInt(3));
        noticeBean.txId = c.getLong(4);
        noticeBean.lineType = c.getInt(5);
        noticeBean.title = c.getString(6);
        noticeBean.note = c.getString(7);
        noticeBean.categoryId = c.getInt(8);
        noticeBean.ringFlag = c.getInt(9);
        noticeBean.ringName = c.getString(10);
        noticeBean.calendarType = c.getInt(11);
        noticeBean.startYear = (c.getInt(12));
        noticeBean.startMonth = (c.getInt(13));
        noticeBean.startDay = (c.getInt(14));
        noticeBean.startHour = (c.getInt(15));
        noticeBean.startMinute = (c.getInt(16));
        noticeBean.notifyYear = c.getInt(17);
        noticeBean.notifyMonth = c.getInt(18);
        noticeBean.notifyDay = c.getInt(19);
        noticeBean.notifyHour = c.getInt(20);
        noticeBean.notifyMinute = c.getInt(21);
        noticeBean.advanceTime = c.getLong(22);
        noticeBean.cycle = c.getInt(23);
        noticeBean.cycleWeek = c.getInt(24);
        noticeBean.data = c.getString(25);
        noticeBean.otherData = c.getString(26);
        noticeBean.time = c.getLong(27);
        noticeBean.subCatId = c.getInt(28);
        // Lunar start days above 30 are clamped to 30, since a lunar month has at most 30 days.
        if (noticeBean.calendarType == 0) {
          if (noticeBean.startDay > 30) {
            noticeBean.startDay = 30;
          }
        }

        // For subCatId 1003, a month or day stored as 0 takes today's Gregorian month or day.
        if (noticeBean.subCatId == 1003) {
          if (noticeBean.startMonth == 0) {
            noticeBean.startMonth = month;
          }
          if (noticeBean.startDay == 0) {
            noticeBean.startDay = day;
          }
        }
        // Titles longer than 12 characters are shortened, to 8 characters for subCatId 1003 and
        // 1004 and to 12 otherwise, with "..." added. A 15-character 1004 title becomes its first
        // 8 characters plus "...".
        if (noticeBean.title.length() > 12) {
          if (noticeBean.subCatId == 1003 || noticeBean.subCatId == 1004) {
            noticeBean.title = noticeBean.title.substring(0, 8) + "...";
          } else {
            noticeBean.title = noticeBean.title.substring(0, 12) + "...";
          }
        }
      }
      if (c != null) {
        c.close();
      }
    } else if (widget < 0) {
      noticeBean = HolidayManager.buildNoticeBean(context, widget, year);
    }

    Date date = new Date();
    int curhour = date.getHours();
    int curminute = date.getMinutes();

    if (noticeBean != null) {
      CnNongLiManager manager = new CnNongLiManager();

      fillNoticeTime(noticeBean, year, month, day, lunarYear, lunarMonth, lunarDay, isLeapMonth, false);

      // 今天的时间已过，重新计算
      if (noticeBean.daysUntilNext == 0) {
        // The notice is due today, but its time is now or earlier. The second pass uses the date
        // from ViewUtils.getCurrentDate() and its lunar form, with isAfter true.
        if (noticeBean.startHour2 < curhour
            || noticeBean.startHour2 == curhour && noticeBean.startMinute2 <= curminute) {
          int[] nextDate = ViewUtils.getCurrentDate();
          long[] nextLunar = manager.calGongliToNongli(nextDate[0], nextDate[1], nextDate[2]);
          fillNoticeTime(noticeBean, nextDate[0], nextDate[1], nextDate[2],
              (int) nextLunar[0], (int) nextLunar[1], (int) nextLunar[2], nextLunar[6] == 1, true);
        }
      }

      // The Gregorian next date is stored in endHour (year), repeatType (month) and endMinute
      // (day). A solar notice copies it, and a lunar one converts it with nongliToGongli, passing
      // noticeBean.pinned as the last argument.
      if (noticeBean.calendarType == 1) {
        noticeBean.endHour = noticeBean.nextYear;
        noticeBean.repeatType = noticeBean.nextMonth;
        noticeBean.endMinute = noticeBean.nextDay;
      } else {
        long[] time = manager.nongliToGongli(noticeBean.nextYear, noticeBean.nextMonth, noticeBean.nextDay, noticeBean.pinned);
        noticeBean.endHour = (int) time[0];
        noticeBean.repeatType = (int) time[1];
        noticeBean.endMinute = (int) time[2];
      }

      // 只返回尚未到时间的提醒
      if (noticeBean.daysUntilNext > 0) {
        return noticeBean;
      }
      // A notice due today is returned only if its time is strictly later than now. Anything else
      // falls through to null.
      if (noticeBean.daysUntilNext == 0) {
        if (noticeBean.startHour2 > curhour
            || noticeBean.startHour2 == curhour && noticeBean.startMinute2 > curminute) {
          return noticeBean;
        }
      }
    }

    return null;
  }

}
