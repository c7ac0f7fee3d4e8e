/*
 * Builds a list of calendar entries running forward or backward from the current date, one month
 * at a time, for display. loadMonthWithDirection or loadMonthWithOptions sets the direction, load
 * status and current date. loadMonth then builds the month's day rows, fills them from the
 * database cursor and, for some load statuses, from the system calendar, and passes them to
 * loadMonthRecords. That method collects eligible entries through collectDayEvents, sorts them,
 * can insert a header entry whenever the shareCount/viewCount pair changes, appends them to the
 * shared result list, and recurses into the next or previous month until enough entries are found
 * or a month limit is hit. The result list, counters, seen-id list and header state are instance
 * fields shared by the whole recursion, and the ids and header state also persist across top-level
 * loads until reset is called.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataTodoBean;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;
import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONObject;

public class MonthRecordLoader {
	private Context context;
	/**
	 * Minimum number of collected entries: stepping to another month continues while loadedCount
	 * is below it, in either direction.
	 */
	private int backwardLimit = 10;
	/**
	 * Cap for normal stepping: monthStep starts at 1, so at most this many months (12 by default)
	 * are read before the loaded count decides what happens.
	 */
	private int forwardLimit = 12;
	/**
	 * Forward-only cap used when no entry has been found: with the default, up to 18 months are
	 * scanned before the listener is told.
	 */
	private int extendedLimit = 18;
	/**
	 * Passed to the database queries; system calendar events are merged only when it is -2 or -32.
	 */
	private int loadStatus = -2;
	/**
	 * When false, releaseCache sets the id lists to null instead of only clearing them; both
	 * public loaders set it to true.
	 */
	private boolean cacheEnabled = false;
	/**
	 * 1 walks from today into later months and 0 walks into earlier months; it also flips the
	 * within-day sort order and picks the database query.
	 */
	private int direction = 1;
	/**
	 * Database row id left out of loads; -1 turns the check off.
	 */
	private int skipId = -1;

	/**
	 * Today's date, read once per top-level load: index 0 year, 1 month, 2 day, 3 hour, 4 minute,
	 * as collectDayEvents reads it.
	 */
	private int[] currentDate;
	private int loadedCount = 0;
	private int monthStep = 1;
	/**
	 * Ids of accepted entries, checked so a repeating event shows once per load sequence; a fresh
	 * load does not clear it, only reset or releaseCache.
	 */
	private ArrayList<String> seenIds = new ArrayList<String>();
	private ArrayList<String> cachedIds = new ArrayList<String>();
	private CalendarTableBuilder recordQuery = new CalendarTableBuilder();
	private CalendarDataManager holidaySource;
	/**
	 * Output accumulated over every month of one load; only a fresh loadMonth clears it.
	 */
	private ArrayList<EcalendarTableDataBean> result = new ArrayList<EcalendarTableDataBean>();
	/**
	 * Backward staging list: each month's entries and headers go here first, then are appended to
	 * result.
	 */
	private ArrayList<EcalendarTableDataBean> overflow = new ArrayList<EcalendarTableDataBean>();
	/**
	 * Last shareCount/viewCount pair that produced a header in copyForNewDay; kept across months
	 * and loads until reset.
	 */
	private int lastYear;
	private int lastMonth;
	/**
	 * Month last passed to loadMonth, which after stepping is the last month visited, not the one
	 * requested.
	 */
	private int year;
	private int month;
	
	public MonthRecordLoader(Context context){
		this.context = context;
	}

	

	/**
	 * Places system calendar events into the day rows, indexed by day of month minus one. An event
	 * that starts and ends on the same local date goes to that day only, and others go to every
	 * day of this month they span.
	 */
	private void attachSystemEvents(ArrayList<CalendarEvent> systemEvents,
			ArrayList<DayEventList> dayEventLists) {
		if (systemEvents == null || systemEvents.size() == 0) {
			return;
		} else {
			int year = dayEventLists.get(0).year;
			int month = dayEventLists.get(0).month;
			Time startDate = new Time();
			// Raw zone offset in whole hours, truncated by integer division: UTC+8 gives 8 and
			// UTC+5:30 gives 5; daylight saving is not included.
			int hourDiff = TimeZone.getDefault().getRawOffset() / 60 / 1000 / 60;
			startDate.set(0, 0, 0, 1, month - 1, year);
			startDate.hour += hourDiff;
			// Julian day of the month's first day, the base from which each event's startDay and
			// endDay are measured.
			int startDay = Time.getJulianDay(startDate.toMillis(true), startDate.gmtoff);

			Iterator<CalendarEvent> it = systemEvents.iterator();
			Calendar cal = Calendar.getInstance();
			while (it.hasNext()) {
				CalendarEvent evt = it.next();
				cal.clear();
				cal.setTimeInMillis(evt.begin);
				int say = cal.get(Calendar.YEAR);
				int sam = cal.get(Calendar.MONTH) + 1;
				int sad = cal.get(Calendar.DATE);

				cal.clear();
				cal.setTimeInMillis(evt.end);
				int eny = cal.get(Calendar.YEAR);
				int enm = cal.get(Calendar.MONTH) + 1;
				int end = cal.get(Calendar.DATE);
				if (sad == end && sam == enm && say == eny) {
					EcalendarTableDataRecordBean rcdBean = ViewUtils.toRecordBean(evt, say, sam, sad,
							ApplicationManager.appContext);
					int position = sad - 1;
					// An out-of-range day ends the whole loop, so the remaining events are not
					// placed.
					if (position >= dayEventLists.size()) {
						break;
					}
					DayEventList dayEventList = dayEventLists.get(position);
					// offset rises by one for each system event added to the row.
					dayEventList.offset++;
					dayEventList.addEvent(rcdBean);
				} else {
					// Offsets from the month's first day; a negative sd means the event began in
					// an earlier month.
					int sd = evt.startDay - startDay;
					int ed = evt.endDay - startDay;
					// events that began before this month start on its first day
					int first = sd < 0 ? 0 : sd;
					for (int m = first; m <= ed; m++) {
						// calculate year month date
						cal.set(say, sam - 1, sad);
						// Lenient dates roll over month ends: an event beginning on the 28th of a
						// 31-day month has sd -4, so m 0 gives day 32, which becomes the 1st of
						// the next month.
						cal.set(Calendar.DATE, sad + m - sd);
						int year2 = cal.get(Calendar.YEAR);
						int month2 = cal.get(Calendar.MONTH) + 1;
						int date2 = cal.get(Calendar.DATE);
						int position = date2 - 1;

						if (position < dayEventLists.size()) {
							EcalendarTableDataRecordBean rcdBean = ViewUtils.toRecordBean(evt, year2, month2, date2,
									ApplicationManager.appContext);
							DayEventList dayEventList = dayEventLists.get(position);
							// Days past this month's end roll into the next month but still map to
							// a valid index, so this check keeps them off this month's rows.
							if (dayEventList.year == year2 && dayEventList.month == month2) {
								dayEventList.offset++;
								dayEventList.addEvent(rcdBean);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns a header entry when the bean's shareCount/viewCount pair differs from the last one
	 * seen, else null. Only those two fields are compared, so beans that differ only in typeCode
	 * share one header. The header copies the three sort fields into the notify date fields and
	 * gets colorIndex 3, which no collected entry receives.
	 */
	private EcalendarTableDataBean copyForNewDay(EcalendarTableDataBean bean) {
		int yearNow = bean.shareCount;
		int monthNow = bean.viewCount;
		if (yearNow == lastYear && monthNow == lastMonth) {
			return null;
		} else {
			lastYear = yearNow;
			lastMonth = monthNow;

			EcalendarTableDataBean newNote = new EcalendarTableDataBean();
			newNote.shareCount = bean.shareCount;
			newNote.viewCount = bean.viewCount;
			newNote.typeCode = bean.typeCode;
			newNote.notifyYear = bean.shareCount;
			newNote.notifyMonth = bean.viewCount;
			newNote.notifyDay = bean.typeCode;
			newNote.imageUrl = bean.imageUrl;
			newNote.colorIndex = 3;
			newNote.weight = 0;
			return newNote;
		}
	}
	
	private class RecordComparator implements Comparator<EcalendarTableDataBean> {

		public RecordComparator() {
		}

		@Override
		public int compare(EcalendarTableDataBean lhs, EcalendarTableDataBean rhs) {
			int ltn = lhs.shareCount, ln = lhs.viewCount, ld = lhs.typeCode;
			int rtn = rhs.shareCount, rn = rhs.viewCount, rd = rhs.typeCode;
			if (ltn > rtn) {
				return 1;
			} else if (ltn < rtn) {
				return -1;
			} else if (ln > rn) {
				return 1;
			} else if (ln < rn) {
				return -1;
			} else if (lhs.colorIndex == 3 && rhs.colorIndex != 3) {
				return -1;
			} else if (rhs.colorIndex == 3 && lhs.colorIndex != 3) {
				return 1;
			} else if (ld > rd) {
				return direction == 0 ? -1 : 1;
			} else if (ld < rd) {
				return direction == 0 ? 1 : -1;
			} else if (lhs.lineType == 4 && rhs.lineType != 4) {
				return -1;
			} else if (rhs.lineType == 4 && lhs.lineType != 4) {
				return 1;
			} else if (lhs.startHour > rhs.startHour) {
				return direction == 0 ? -1 : 1;
			} else if (lhs.startHour < rhs.startHour) {
				return direction == 0 ? 1 : -1;
			} else if (lhs.startMinute > rhs.startMinute) {
				return direction == 0 ? -1 : 1;
			} else if (lhs.startMinute < rhs.startMinute) {
				return direction == 0 ? 1 : -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Appends one sorted month to result, then may recurse into another month; every call returns
	 * the same shared list, so the outermost return holds everything gathered.
	 */
	private ArrayList<EcalendarTableDataBean> loadMonthRecords(ArrayList<DayEventList> dayEventLists,
			boolean validateNewDay, boolean isNeedLoadHoliday, boolean isNeedLoadBirthday) {
		try {
			ArrayList<EcalendarTableDataBean> temp = new ArrayList<EcalendarTableDataBean>();
			int year = currentDate[0];
			int month = currentDate[1];
			int date = currentDate[2];
			
			int year2 = dayEventLists.get(0).year;
			int month2 = dayEventLists.get(0).month;

			// Encodes today as year*10000 + month*100 + day, so month 3 day 5 adds 305 and plain
			// number comparison follows calendar order.
			long yearMonthDate = date + month * 100 + year * 10000;
			int size1 = dayEventLists.size();
			// Direction only changes the visiting order here; the sort below sets the final order.
			if (direction == 1) {
				for (int i = 0; i < size1; i++) {
					collectDayEvents(dayEventLists,i, yearMonthDate, temp);
				}
			} else if (direction == 0) {
				for (int i = size1 - 1; i > -1; i--) {
					collectDayEvents(dayEventLists,i, yearMonthDate, temp);
				}
			}

			Collections.sort(temp, new RecordComparator());
			int size2 = temp.size();

			for (int i = 0; i < size2; i++) {
				EcalendarTableDataBean next = temp.get(i);
				EcalendarTableDataBean newDayCopy = null;
				// copyForNewDay updates lastYear/lastMonth, so calls must follow sorted order for
				// headers to land where the pair changes.
				if (validateNewDay) {
					newDayCopy = copyForNewDay(next);
				}

				if (direction == 1) {
					if (newDayCopy != null) {
						// The item before a new header closes its group; for the month's first
						// entry the item before it in result is left unchanged.
						if (i > 0) {
							result.get(result.size() - 1).isVisible = false;
						}
						result.add(newDayCopy);
					} else {
						next.isVisible = true;
					}
					result.add(next);
				} else {
					if (newDayCopy != null) {
						overflow.add(newDayCopy);
					} 
					overflow.add(next);
				}
			}

			// Backward months are staged and appended in one step, so each earlier month follows
			// the months already in result.
			if (overflow.size() > 0) {
				result.addAll(overflow);
				overflow.clear();
			}

			// Recomputes visibility over all of result: the last item and each item followed by a
			// header get false, all others true, overriding the flags set above.
			if (validateNewDay) {
				int resultCount = result.size();

				if (resultCount != 0) {
					result.get(resultCount - 1).isVisible = false;
				}

				for (int i = resultCount - 1; i > 0; i--) {
					if (result.get(i).colorIndex == 3) {
						result.get(i - 1).isVisible = false;
					} else {
						result.get(i - 1).isVisible = true;
					}
				}
			}


			// With default limits, stepping goes on while fewer than 10 entries are held and fewer
			// than 12 months are read. A forward load with at least one entry then stops, while
			// one with none goes on to the 18th month, where the listener fires.
			if (direction == 1 && loadedCount < backwardLimit && monthStep < forwardLimit) {
				monthStep++;
				int[] next = ViewUtils.getNextMonth(year2, month2);
				return loadMonth(next[0], next[1], true,
						validateNewDay, isNeedLoadHoliday, isNeedLoadBirthday);
			} else {
				// The monthStep test also ends forward loads whose count is past the extended cap,
				// for example when extendedLimit is below forwardLimit.
				if ((loadedCount != 0 || monthStep > extendedLimit) && direction == 1) {
					return result;
				} else if (direction == 1 && loadedCount == 0 && monthStep <= extendedLimit) {
					// The listener fires only here: forward, nothing found, and the extended month
					// cap reached exactly.
					if (monthStep == extendedLimit) {
						if (listener != null) {
							listener.onLoaded();
						}
						return result;
					}
					monthStep++;
					int[] next = ViewUtils.getNextMonth(year2, month2);
					return loadMonth(next[0], next[1], true,
							validateNewDay, isNeedLoadHoliday, isNeedLoadBirthday);
				} else if (loadedCount < backwardLimit && monthStep < forwardLimit) {
					monthStep++;
					int[] next = ViewUtils.getPrevMonth(year2, month2);
					return loadMonth(next[0], next[1], true,
							validateNewDay, isNeedLoadHoliday, isNeedLoadBirthday);
				} 
			}
			
		} catch (Exception ex) {
			if (result == null) {
				result = new ArrayList<EcalendarTableDataBean>();
			}
		}
		return result;
	}

	/**
	 * Forward skips days before today and today's entries whose start time has passed; backward
	 * skips days after today and today's entries not yet started. Finished entries and ids in
	 * seenIds are skipped, and each accepted entry is counted and restyled.
	 */
	private void collectDayEvents(ArrayList<DayEventList> dayEventLists, 
			int index,long happenTimeLimit, ArrayList<EcalendarTableDataBean> temp) {
		DayEventList dayList = dayEventLists.get(index);
		if (dayList.eventList.size() == 0) {
			return;
		}
		int date = dayList.day;
		int month = dayList.month;
		int year = dayList.year;
		// Same encoding as the limit built in loadMonthRecords, so days compare as numbers.
		int dpy = date + month * 100 + year * 10000;
		if (direction == 1) {
			if (dpy < happenTimeLimit) {
				return;
			}
		} else {
			if (dpy > happenTimeLimit) {
				return;
			}
		}

		// 判断此是否当天
		boolean current = currentDate[0] == year && currentDate[1] == month && currentDate[2] == date;
		// Clock time as hour*100+minute: at 14:30 this is 1430, and an event at 9:05 gives 905,
		// which counts as passed.
		int currentMinuteTime = currentDate[3] * 100 + currentDate[4];
		// Set only on today's row, so on every other day it stays 0.
		int eventTime = 0;
		// 取出事件列表
		Iterator<EcalendarTableDataBean> itt = dayList.eventList.iterator();
		while (itt.hasNext()) {
			EcalendarTableDataBean zItem = itt.next();
			if(zItem.finished){
				continue;
			}
			// Determine whether the event's time today has already passed
			if (current) {
				if (currentMinuteTime >= (zItem.startHour * 100 + zItem.startMinute)) {
					eventTime = 1;
				} else {
					eventTime = 0;
				}
				if (eventTime == 0 && direction == 0) {
					continue;
				}
			}

			// Past this point forward entries always have eventTime 0; only backward entries on
			// today reach the checks below with eventTime 1.
			if (eventTime != 0 && direction == 1) {
				continue;
			}

			// 记录对象去重
			boolean contained = false;
			// Hidden entries are keyed by their system calendar event id; each hidden entry must
			// be a record bean or the cast throws.
			if (zItem.isHidden) {
				EcalendarTableDataRecordBean rcdBean = (EcalendarTableDataRecordBean) zItem;
				if (seenIds.contains("" + rcdBean.sysCalendarItem.eventId)) {
					contained = true;
				} else if (eventTime != 0) {
					// For a started entry on today in a backward load, cycles 0, 1, 2 and 4 are
					// kept and flagged isDeleted; other cycles are dropped without recording the
					// id, so a later day can still accept it.
					if (zItem.cycle == 1 || zItem.cycle == 2
							|| zItem.cycle == 4 || zItem.cycle == 0) {
						zItem.isDeleted = true;
						seenIds.add("" + rcdBean.sysCalendarItem.eventId);
						contained = false;
					} else {
						contained = true;
					}
				} else {
					seenIds.add("" + rcdBean.sysCalendarItem.eventId);
					contained = false;
				}
			} else {
				if (seenIds.contains("" + zItem.eventId)) {
					contained = true;
				} else if (eventTime != 0) {

					if (zItem.cycle == 1 || zItem.cycle == 2
							|| zItem.cycle == 4 || zItem.cycle == 0) {
						zItem.isDeleted = true;
						seenIds.add("" + zItem.eventId);
						contained = false;
					} else {
						contained = true;
					}
				} else {
					seenIds.add("" + zItem.eventId);
					contained = false;
				}
			}

			if (!contained) {
				// isCompleted ends up true only for entries on today's row.
				zItem.isCompleted = current;
				loadedCount++;

				// reminderDays comes from RepeatCalculator.calcNextDate, given today's date and
				// this row's date.
				zItem.reminderDays = RepeatCalculator.calcNextDate(true, currentDate[0], currentDate[1], currentDate[2],
						false, dayList.year, dayList.month, dayList.day, 1, 0);

				zItem.colorIndex = 5;
				if (zItem.lineType == 4) {
					EcalendarTableDataTodoBean todo = (EcalendarTableDataTodoBean) zItem;
					todo.countDoneTodos();
					zItem.colorIndex = 0;
				}

				zItem.setTag(zItem.data);
				temp.add(zItem);
			}
		}
	}


	/**
	 * Optional; called only when a forward load finds nothing within extendedLimit months.
	 */
	private OnMonthLoadedListener listener;

	public interface OnMonthLoadedListener {
		void onLoaded();
	}

	/**
	 * status false starts a fresh load by clearing result and the counters, and recursive calls
	 * pass true to keep gathering; seenIds and header state are not cleared here.
	 */
	private ArrayList<EcalendarTableDataBean> loadMonth(int year, int month, boolean status, boolean validateNewDay,
			boolean isNeedLoadHoliday, boolean isNeedLoadBirthday) {
		ViewUtils.log("读取数据getOneMonthRecordDataMethod："+year+"年"+month+"月"+"---isContinueReadRecord:"+status);
		if (!status) {
			result.clear();
			loadedCount = 0;
			monthStep = 1;
		}
		// Order matters: day rows must exist before database rows and system events are spread
		// into them, and both must be in place before collection.
		ArrayList<DayEventList> dayEventLists = recordQuery.getMonthDaysBasic(context, year, month);
		loadRecordsFromCursor(context, dayEventLists, loadStatus,isNeedLoadHoliday,isNeedLoadBirthday);
		if (loadStatus == -2 || loadStatus == -32) {
			attachHolidays(year, month, dayEventLists);
		}
		this.year = year;
		this.month = month;
	
		return loadMonthRecords(dayEventLists, validateNewDay, isNeedLoadHoliday, isNeedLoadBirthday);
	}

	/**
	 * Fetches the month's events from CalendarDataManager, which is created on first use, and
	 * places them only when the show-system-calendar setting is on; with no context and no manager
	 * yet it does nothing.
	 */
	private void attachHolidays(int year, int month, ArrayList<DayEventList> dayEventLists) {
		if (holidaySource == null) {
			if (context == null) {
				return;
			}
			holidaySource = CalendarDataManager.getInstance(context);
		}
		AppSettings sp = AppSettings.getInstance(ApplicationManager.appContext);
		boolean needShowSystemEvents = sp.isNeedShowSystemCalendar();
		if (needShowSystemEvents) {
			attachSystemEvents(holidaySource.getMonthEvents(year, month), dayEventLists);
		}

	}

	/**
	 *查询数据库
	 */
	private void loadRecordsFromCursor(Context context, ArrayList<DayEventList> dayEventLists, int loadStatus,
			  boolean isNeedLoadHoliday, boolean isNeedLoadBirthday) {
		// Reads the month's rows, turns each kept row into a bean and lets recordQuery spread it
		// over the day rows; any exception is logged and the rest of the month's rows are not
		// read.
		try {
			if (dayEventLists == null || dayEventLists.size() <= 0) {
				return;
			}
			int year = dayEventLists.get(0).year;
			int month = dayEventLists.get(0).month;
			int startLunarYear = dayEventLists.get(0).lunarYear;
			int startLunarMonth = dayEventLists.get(0).lunarMonth;
			int startLunarDay = dayEventLists.get(0).lunarDay;
			boolean startIsLeap = dayEventLists.get(0).isLeapMonth;
			// The lunar range ends at the last day unless that day opens a new lunar month and the
			// second-to-last day is outside the starting lunar month; then the second-to-last day
			// is used. At least two day rows are needed.
			int index = dayEventLists.size() - 1;
			if (dayEventLists.get(dayEventLists.size() - 1).lunarMonth == dayEventLists.get(dayEventLists.size() - 2).lunarMonth
					|| startLunarMonth == dayEventLists.get(dayEventLists.size() - 2).lunarMonth) {

			} else {
				index = dayEventLists.size() - 2;
			}
			int endLunarYear = dayEventLists.get(index).lunarYear;
			int endLunarMonth = dayEventLists.get(index).lunarMonth;
			boolean endIsLeap = dayEventLists.get(index).isLeapMonth;

			int dayCount = dayEventLists.size();
			// Lengths of the start and end lunar months, with the leap flag passed as 1 or 0, for
			// distributeEvent.
			int startLunarMaxDays = ViewUtils.getMonthDays(false, startLunarYear, startLunarMonth, startIsLeap ? 1 : 0);
			int endLunarMaxDays = ViewUtils.getMonthDays(false, endLunarYear, endLunarMonth, endIsLeap ? 1 : 0);

			CalendarDatabase database = CalendarDatabase.getInstance(context);
			Cursor cursor = null;
			// Forward uses getMonthEvents with the holiday and birthday flags; backward uses
			// getMonthCycleEvents, which takes neither.
			if (direction == 1) {
				cursor = database.getMonthEvents(year, month, startLunarYear, startLunarMonth, endLunarYear, endLunarMonth, loadStatus,isNeedLoadHoliday,isNeedLoadBirthday);
			} else {
				cursor = database.getMonthCycleEvents(year, month, startLunarYear, startLunarMonth, endLunarYear, endLunarMonth, loadStatus);
			}
			String[] arr = context.getResources().getStringArray(R.array.cat_map);
			boolean python = SettingsStore.getInstance(context).isFeatureAvailable();
			if (null != cursor && cursor.moveToFirst()) {
				ViewUtils.log(year+"-"+month+"月提醒数据行数="+cursor.getCount());
				do {
					int pid = cursor.getInt(0);
					// continue in a do-while goes to the moveToNext test, so skipped rows still
					// advance the cursor.
					if (skipId != -1 && pid == skipId) {
						continue;
					}

					int ncode = cursor.getInt(5);
					int catId = cursor.getInt(8);
					int subCatId = cursor.getInt(28);
					// Rows of type 4 or subcategory 5001 never load; type 2 rows load only when
					// holidays are requested.
					if (ncode == 4 || subCatId == 5001) {
						continue;
					}
					
					if(ncode == 2 && !isNeedLoadHoliday) {
						continue;
					}
					

					EcalendarTableDataBean item = RepeatCalculator.createBeanByType(ncode, subCatId);
					item.eventId = cursor.getInt(0);
					item.serverId = cursor.getString(1);
					item.flag = cursor.getInt(2);
					item.syncState = cursor.getInt(3);
					item.lineType = cursor.getInt(5);
					item.title = cursor.getString(6);
					item.location = cursor.getString(6);
					item.note = cursor.getString(7);
					item.categoryId = catId;
					item.subCatId = subCatId;
					// A blank title falls back to the subcategory's name.
					item.title = TextUtils.isEmpty(item.title.trim()) ? ViewUtils.getCategoryName(context, item.subCatId) : item.title;
					item.ringFlag = cursor.getInt(9);
					item.calendarType = cursor.getInt(11);
					item.startYear = cursor.getInt(12);
					item.startMonth = cursor.getInt(13);
					item.startDay = cursor.getInt(14);
					item.startHour = cursor.getInt(15);
					item.startMinute = cursor.getInt(16);
					item.advanceTime = cursor.getLong(22);
					item.cycle = cursor.getInt(23);
					item.cycleWeek = cursor.getInt(24);
					item.data = cursor.getString(25);
					item.otherData = cursor.getString(26);
					item.time = cursor.getLong(27);
					item.setTag(item.data);
					if (direction == 1) {
						item.isStarred = true;
					} else {
						item.isStarred = false;
					}
					if (item.lineType == 8 || item.lineType == 1) {
						EcalendarTableDataRecordBean recordItem = (EcalendarTableDataRecordBean) item;
						recordItem.prepareShortDisplayText();
					}
					// Backward loads drop type 8 rows whose stop_date in the data JSON is later
					// than now in milliseconds; a missing key reads as 0 and keeps the row, and
					// unparsable data is printed and the row kept.
					if (direction == 0 && item.lineType == 8) {
						EcalendarTableDataRecordBean recordItem = (EcalendarTableDataRecordBean) item;
						try {
							JSONObject json = new JSONObject(recordItem.data);
							long stopDate = json.optLong("stop_date", 0);
							if (stopDate > System.currentTimeMillis()) {
								continue;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// without the feature, only subcategory 5001 keeps its ring flag
					if (!python && item.subCatId != 5001) {
						// Subcategory 5001 rows were skipped above, so with the feature off every
						// row that reaches here gets ringFlag 0.
						item.ringFlag = 0;
					}
					recordQuery.distributeEvent(item,dayEventLists, year,month,dayCount,startLunarYear,startLunarMonth,startLunarMaxDays,endLunarYear,endLunarMonth,endLunarMaxDays,startLunarDay,arr);
					// Type 1 rows take their notify fields from the start fields after
					// distribution.
					if (item.lineType == 1) {
						item.notifyYear = item.startYear;
						item.notifyMonth = item.startMonth;
						item.notifyDay = item.startDay;
						item.notifyHour = item.startHour;
						item.notifyMinute = item.startMinute;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
	}

	/**
	 * Year of the last month loaded, 0 after reset.
	 */
	public int getYear() {
		return year;
	}

	/**
	 * With caching off the id lists become null and nothing here recreates them, so neither reset
	 * nor another load can follow on this instance.
	 */
	public void releaseCache() {
		seenIds.clear();
		cachedIds.clear();
		if (!cacheEnabled) {
			seenIds = null;
			cachedIds = null;
		}
	}

	/**
	 * Clears dedupe ids, skipId and header state so the next load treats every entry and pair as
	 * new; result and counters wait for loadMonth to clear them.
	 */
	public void reset() {
		skipId = -1;
		seenIds.clear();
		cachedIds.clear();
		year = 0;
		month = 0;
		lastYear = 0;
		lastMonth = 0;
	}

	public int getMonth() {
		return month;
	}

	/**
	 * Starts a fresh load from the given month and always requests birthdays; currentDate is read
	 * once here and used by every month of the recursion.
	 */
	public ArrayList<EcalendarTableDataBean> loadMonthWithDirection(int year, int month, int loadStatus, int direction,
			boolean validateNewDay, boolean isNeedLoadHoliday) {
		cacheEnabled = true;
		this.direction = direction;
		this.loadStatus = loadStatus;
		currentDate = ViewUtils.getCurrentDate();
		return loadMonth(year, month, false, validateNewDay,isNeedLoadHoliday,true);
	}
	
	/**
	 * Like loadMonthWithDirection, but the caller chooses whether birthdays load.
	 */
	public ArrayList<EcalendarTableDataBean> loadMonthWithOptions(int year, int month, int loadStatus, int direction,
			boolean validateNewDay, boolean isNeedLoadHoliday,boolean isNeedLoadBirthday) {
		cacheEnabled = true;
		this.direction = direction;
		this.loadStatus = loadStatus;
		currentDate = ViewUtils.getCurrentDate();
		return loadMonth(year, month, false, validateNewDay,isNeedLoadHoliday,isNeedLoadBirthday);
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public void setListener(OnMonthLoadedListener listener) {
		this.listener = listener;
	}

	/**
	 * The threshold applies in both directions: stepping stops once loadedCount reaches it.
	 */
	public void setBackwardLimit(int backwardLimit) {
		this.backwardLimit = backwardLimit;
	}

	/**
	 * false makes the next releaseCache set the id lists to null, unless a load sets it back to
	 * true first.
	 */
	public void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	/**
	 * forwardLimit caps normal stepping both ways; extendedLimit caps forward stepping when
	 * nothing was found and decides when the listener fires.
	 */
	public void setLimits(int forwardLimit, int extendedLimit) {
		this.forwardLimit = forwardLimit;
		this.extendedLimit = extendedLimit;
	}
}
