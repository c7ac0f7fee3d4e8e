/*
 * Runs a repeating check every 20 seconds while the process lives. The start action, on its first
 * call in a process, cancels and re-creates a repeating broadcast alarm. Each check broadcast
 * marks the app as running and calls ViewUtils.checkAppRunning. Both alarm methods build the same
 * action with request code 0, so cancelStateCheck removes what scheduleStateCheck set.
 */
package cn.zenrilia.calendar.google.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class CheckAppStateReceiver extends BroadcastReceiver {
    /**
     * Static, so it returns to false only when the process restarts; a later start action in the
     * same process leaves the alarm as it is.
     */
    public static boolean sAppRunning = false;
    private final int intervalMilliseconds = 20000;// 20秒检查一次,重复启动

    /**
     * 取消Alarm定时检查广播
     *
     * @param context
     */
    public void cancelStateCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(sender);
    }

    /**
     * 使用AlarmManager设置定时检查广播
     *
     * @param context
     */
    public void scheduleStateCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//AlarmManager对象
        Intent i = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN");
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + (10000L - System.currentTimeMillis() % 10000L), //对齐到整10秒
                intervalMilliseconds,
                sender);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.STARTALARM")) {
            ViewUtils.log("检查接收器启动  isRun--" + sAppRunning);
            if (!sAppRunning) {
                cancelStateCheck(context);
                scheduleStateCheck(context);
                sAppRunning = true;
            }
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.CHECKAPPISRUN")) {
            ViewUtils.log("20s 自动检查");
            // A check that arrives first in a new process also sets the flag, so a following start
            // action will not reschedule.
            sAppRunning = true;
            ViewUtils.checkAppRunning(context);
        }
    }
}
