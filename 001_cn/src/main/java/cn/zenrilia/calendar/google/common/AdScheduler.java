/*
 * Arms one alarm per day that broadcasts a package-scoped update action at a random evening time,
 * then stores the day it did so in AdPreferences. Two stored dates are first compared with today's
 * "year-month-day" string, and if either matches, nothing is scheduled. Repeated calls on one day
 * therefore arm at most one alarm.
 */
package cn.zenrilia.calendar.google.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Calendar;
import java.util.Random;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 更新广告信息的调度类
 */
public class AdScheduler {
    /**
     * The day string joins the three numbers from getCurrentDate with hyphens and no padding, and
     * a stored value counts as today only if it matches exactly.
     */
    private static boolean isUpdatedToday(Context context) {
        int[] time = ViewUtils.getCurrentDate();

        String date = AdPreferences.getInstance(context).getAlarmStartDate();
        String date2 = time[0] + "-" + time[1] + "-" + time[2];
        if (date.equals(date2)) {
            return true;
        }
        return false;
    }

    private static boolean isScheduledToday(Context context) {
        int[] time = ViewUtils.getCurrentDate();

        String date = AdPreferences.getInstance(context).getUpdateDate();
        String date2 = time[0] + "-" + time[1] + "-" + time[2];
        if (date.equals(date2)) {
            return true;
        }
        return false;
    }

    public static void scheduleDailyUpdate(Context context) {
        if (isUpdatedToday(context)) {
            return;
        }
        if (isScheduledToday(context)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A fixed request code of -30000 with FLAG_CANCEL_CURRENT replaces any earlier pending
        // broadcast of this action instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, -30000, IntentUtils.createPackageIntent(context, "com.example.app_ACTION_UPDATE_AD_PER_DAY"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Random random = new Random();
        int minute = random.nextInt(60);
        // hour is 0 to 3 and minute is 0 to 59, so the alarm lands between 19:00 and 22:59. For
        // example, at 21:30 a draw of 20:15 is already past, so it moves to 20:15 the next day.
        int hour = random.nextInt(4);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19 + hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        ViewUtils.setAlarm(alarmManager, 0, calendar.getTimeInMillis(), pendingIntent);

        int[] time = ViewUtils.getCurrentDate();

        // 只要调度过了就记录
        String date = time[0] + "-" + time[1] + "-" + time[2];
        AdPreferences.getInstance(context).setAlarmStartDate(date);
    }
}
