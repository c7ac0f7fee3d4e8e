/*
 * Keeps one widget-refresh alarm aimed at the start time of the first record dated today.
 * refreshAlarms cancels the pending alarm, loads the month's records through a MonthRecordLoader
 * it keeps between calls, and passes the first record dated today to scheduleAt. scheduleAt then
 * builds the alarm time on today's date. Cancel and schedule use the same action and request code,
 * so the cancel matches the alarm an earlier call set.
 */
package cn.zenrilia.calendar.google.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.record.MonthRecordLoader;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmScheduler {
    private Context appContext;
    private static AlarmScheduler instance;
    private MonthRecordLoader recordManager;

    private AlarmScheduler(Context context) {
        this.appContext = context;
    }

    // Singleton pattern with lazy initialization
    public static AlarmScheduler getInstance(Context context) {
        // The first caller's application context is kept, and contexts passed on later calls are
        // ignored. Taking the application context keeps the singleton from holding on to an
        // activity.
        if (instance == null)
            instance = new AlarmScheduler(context.getApplicationContext());
        return instance;
    }

    private void scheduleAt(Context context, int hour, int minute) {
        AlarmManager localAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with this request code and intent
        // before making the new one.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, -20000,
                IntentUtils.createPackageIntent(this.appContext, "cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Keeps today's date and replaces the time, so hour 9 and minute 30 give today at
        // 09:30:00.
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.set(Calendar.HOUR_OF_DAY, hour);
        localCalendar.set(Calendar.MINUTE, minute);
        localCalendar.set(Calendar.SECOND, 0);
        ViewUtils.setAlarm(localAlarmManager, 0, localCalendar.getTimeInMillis(), localPendingIntent);
    }

    // Cancels the pending widget refresh alarm and schedules it at the time of the first record for today
    public void refreshAlarms() {
        AlarmManager alarmManager = (AlarmManager) this.appContext.getSystemService(Context.ALARM_SERVICE);
        Intent localIntent = IntentUtils.createPackageIntent(this.appContext, "cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK");
        // Cancelling first means that when no record falls on today, no refresh alarm is left
        // pending.
        alarmManager.cancel(PendingIntent.getBroadcast(this.appContext, -20000, localIntent, PendingIntent.FLAG_IMMUTABLE));

        // The loader is created on the first refresh and kept in the field; later refreshes call
        // reset on it before the limits are set again.
        if (this.recordManager == null) {
            this.recordManager = new MonthRecordLoader(this.appContext);
        } else {
            this.recordManager.reset();
        }
        this.recordManager.setLimits(2, 2);

        // Get today's date
        int[] currentDate = ViewUtils.getCurrentDate();
        ArrayList<EcalendarTableDataBean> tasksList = new ArrayList<>();
        ArrayList<EcalendarTableDataBean> monthRecords = this.recordManager.loadMonthWithOptions(currentDate[0], currentDate[1], -2, 1, false, true, false);
        if (monthRecords != null)
            tasksList.addAll(monthRecords);

        // Schedule the refresh at the first record that falls on today
        if (tasksList.size() > 0) {
            for (EcalendarTableDataBean record : tasksList) {
                // Check if record is for today
                if (record != null && record.startYear == currentDate[0] && record.startMonth == currentDate[1] && record.startDay == currentDate[2]) {
                    scheduleAt(this.appContext, record.startHour, record.startMinute);
                    break;
                }
            }
        }
    }
}
