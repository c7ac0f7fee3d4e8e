/*
 * Derives a repeating per-day status from a stored JSON record that holds a cycle length, a period
 * length and an anchor date, and uses that status to schedule a 10:00 reminder. buildCycleTable
 * lays out one status entry for each cycle position. getDayStatus and fillDayStates find where the
 * first of a month falls in the cycle through daysBetween, then walk the month's days one position
 * at a time. refreshAlarm checks the days its offsets land on and calls scheduleAlarm when one of
 * them starts the status-2 run.
 */
package cn.zenrilia.calendar.google.tools.cycle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodHelper {

	/**
	 * Shared by scheduleAlarm and cancelAlarm so that the cancel matches the scheduled
	 * PendingIntent.
	 */
	public static int REQUEST_CODE = -300;
	public static int ALT_REQUEST_CODE = -30200;

	public static int DEFAULT_CYCLE = 30;
	/**
	 * Added to the stored lengths: a stored cycle of 8 and period of 3 give a 28-position table
	 * with a 6-day status-2 run.
	 */
	public static int CYCLE_PADDING = 20;
	public static int PERIOD_PADDING = 3;
	public static int DEFAULT_PERIOD_DAYS = 6;

	/**
	 * Returns {status, day number} for one date, or {0, 0} when nothing is stored, parsing fails
	 * or the date is not in the month's list.
	 */
	private static int[] getDayStatus(Context context, int year, int month, int day) {
		int[] result = new int[2];
		String source = SettingsStore.getInstance(context).getWeatherSource();
		if (TextUtils.isEmpty(source)) {
			return result;
		}
		try {
			JSONObject json = new JSONObject(source);
			int cycle = json.optInt("cycle");
			int period = json.optInt("period");
			Calendar lastDate = Calendar.getInstance();
			lastDate.setTimeInMillis(json.optLong("lastDate"));
			int mcCycle = cycle + CYCLE_PADDING;
			int mcPeriod = period + PERIOD_PADDING;
			int lastY = lastDate.get(Calendar.YEAR);
			int lastM = lastDate.get(Calendar.MONTH) + 1;
			int lastD = lastDate.get(Calendar.DAY_OF_MONTH);

			Calendar anchorCal = Calendar.getInstance();
			anchorCal.set(lastY, lastM - 1, lastD);

			Calendar queryCal = Calendar.getInstance();
			queryCal.set(year, month - 1, 1);
			// Java's % keeps the sign of the dividend, so a month before the anchor gives for
			// example -5 % 28 = -5, which the next step corrects to 23.
			int count = PeriodHelper.daysBetween(anchorCal, queryCal) % mcCycle;
			if (count < 0) {
				count += mcCycle;
			}
			int[][] status = PeriodHelper.buildCycleTable(mcCycle, mcPeriod);
			ArrayList<DayEventList> monthDays = new CalendarTableBuilder().getMonthDays(context, year, month, false, false);
			for (int j = 0; j < monthDays.size(); j++) {
				if (count >= mcCycle) {
					count -= mcCycle;
				}
				DayEventList item = monthDays.get(j);
				if (item.year == year && item.month == month && item.day == day) {
					result[0] = status[count][0];
					if (result[0] == 2) {
						result[1] = count + 1;
					} else if (result[0] != 0) {
						result[1] = status[count][1];
					} else {
						// Status 0 days count from 1 within their gap: past the status-1 window
						// from mcCycle-9, otherwise from the end of the run. With 28 and 6,
						// position 19 gives 20-19=1 and position 6 gives 7-6=1.
						if (count + 1 > mcCycle - 9) {
							result[1] = count + 1 - (mcCycle - 9);
						} else {
							result[1] = count + 1 - mcPeriod;
						}
					}
					break;
				}
				count++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Writes the status to count and the day number to selectedIndex on entries of the given
	 * month, in place; entries of other months are neither changed nor counted as positions.
	 */
	public static void fillDayStates(Context context, int year, int month, ArrayList<DayEventList> monthDays) {
		System.currentTimeMillis();
		String source = SettingsStore.getInstance(context).getWeatherSource();
		if (TextUtils.isEmpty(source)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(source);
			int cycle = json.optInt("cycle");
			int period = json.optInt("period");
			Calendar lastDate = Calendar.getInstance();
			lastDate.setTimeInMillis(json.optLong("lastDate"));
			int mcCycle = cycle + CYCLE_PADDING;
			int mcPeriod = period + PERIOD_PADDING;
			int j;
			int lastY = lastDate.get(Calendar.YEAR);
			int lastM = lastDate.get(Calendar.MONTH) + 1;
			int lastD = lastDate.get(Calendar.DAY_OF_MONTH);
			// year*10000 + month*100 + day orders as integers the same way the dates do.
			long lastDateId = lastY * 10000 + lastM * 100 + lastD;

			Calendar anchorCal = Calendar.getInstance();
			anchorCal.set(lastY, lastM - 1, lastD);

			Calendar queryCal = Calendar.getInstance();
			queryCal.set(year, month - 1, 1);
			int count = PeriodHelper.daysBetween(anchorCal, queryCal) % mcCycle;
			if (count < 0) {
				count += mcCycle;
			}
			int[][] status = PeriodHelper.buildCycleTable(mcCycle, mcPeriod);
			for (j = 0; j < monthDays.size(); j++) {
				DayEventList day = monthDays.get(j);
				if (day.month == month) {
					if (count >= mcCycle) {
						count -= mcCycle;
					}
					int currentId = day.year * 10000 + day.month * 100 + day.day;
					if (currentId >= lastDateId) {
						day.count = status[count][0];
						if (day.count == 2) {
							day.selectedIndex = count + 1;
						} else if (day.count != 0) {
							day.selectedIndex = status[count][1];
						} else {
							if (count + 1 > mcCycle - 9) {
								day.selectedIndex = count + 1 - (mcCycle - 9);
							} else {
								day.selectedIndex = count + 1 - mcPeriod;
							}
						}
					} else {
						// Days before the anchor get no status and -1, yet still advance count so
						// that later days stay aligned.
						day.count = 0;
						day.selectedIndex = -1;
					}
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Signed whole days from early to late, rounded to the nearest day by adding half a day before
	 * dividing, so small time-of-day shifts don't lose a day: a 36-hour gap gives (36+12)/24 = 2,
	 * and an 11-hour gap gives 0.
	 */
	public static int daysBetween(Calendar early, Calendar late) {
		long gap = late.getTimeInMillis() - early.getTimeInMillis();
		if (gap < 0) {
			return -(int) ((early.getTimeInMillis() + 12 * 60 * 60 * 1000 - late.getTimeInMillis()) / (24 * 60 * 60 * 1000));
		} else {
			return (int) ((gap + 12 * 60 * 60 * 1000) / (24 * 60 * 60 * 1000));
		}
	}

	// Builds a [status, day number] entry for every day of the cycle.
	public static int[][] buildCycleTable(int cycle, int period) {
		// Returns null when cycle is not positive. Later writes override earlier ones: first a
		// status-1 window over positions cycle-19 to cycle-10, numbered 1..10; then status 3 with
		// value 6 at cycle-14; then status 2, numbered from 1, over the first period positions.
		// For 28 and 6, positions 0..5 are status 2 and position 14 is status 3.
		int[][] fillArray = null;
		if (cycle > 0) {
			fillArray = new int[cycle][2];
			int positiveIndex = cycle - 19;
			// Below 19 the window shrinks to cycle-9 positions starting from 0; at 9 or less there
			// is no window.
			if (positiveIndex < 0) {
				for (int i = 0; i < 10 - (19 - cycle); i++) {
					fillArray[i][0] = 1;
					fillArray[i][1] = i + 1;
				}
			} else {
				for (int i = positiveIndex; i < positiveIndex + 10; i++) {
					fillArray[i][0] = 1;
					fillArray[i][1] = i - positiveIndex + 1;
				}
			}

			int dateIndex = cycle - 14;
			if (dateIndex > 0) {
				fillArray[dateIndex][0] = 3;
				fillArray[dateIndex][1] = 6;
			}

			// The status-2 run is dropped when period exceeds cycle.
			if (period <= cycle) {
				for (int j = 0; j < period; j++) {
					fillArray[j][0] = 2;
					fillArray[j][1] = j + 1;
				}
			}
		}
		return fillArray;
	}

	/**
	 * Sets a one-shot alarm for today at 10:00 and skips it once that time has passed;
	 * FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same code and action.
	 */
	private static void scheduleAlarm(Context context) {
		AlarmManager alam = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_Period");
		PendingIntent sender = PendingIntent.getBroadcast(context, PeriodHelper.REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 10);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		long now = System.currentTimeMillis();
		if (now > cal.getTimeInMillis()) {
			return;
		}
		ViewUtils.setAlarm(alam, 0, cal.getTimeInMillis(), sender);
	}

	public static void cancelAlarm(Context context) {
		AlarmManager alam = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_Period");
		PendingIntent sender = PendingIntent.getBroadcast(context, PeriodHelper.REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);
		alam.cancel(sender);
	}

	/**
	 * Cancels first so that nothing stale remains. Each stored value is a number of seconds added
	 * to today's 10:00; the first day reached that is day 1 of the status-2 run schedules today's
	 * alarm, so an offset of 86400 means a reminder the day before.
	 */
	public static void refreshAlarm(Context context) {
		cancelAlarm(context);
		AppSettings preferenceManager = AppSettings.getInstance(context);
		if (!preferenceManager.isMcAlarmAdvance()) return;
		String advanceData = preferenceManager.getMcAlarmAdvanceData();
		if (TextUtils.isEmpty(advanceData)) return;
		try {
			JSONArray array = new JSONArray(advanceData);
			for (int i = 0; i < array.length(); i++) {
				int second = array.optInt(i);
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, 10);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.add(Calendar.SECOND, second);
				int[] dayStatus = getDayStatus(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				if (dayStatus[0] == 2 && dayStatus[1] == 1) {
					scheduleAlarm(context);
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
