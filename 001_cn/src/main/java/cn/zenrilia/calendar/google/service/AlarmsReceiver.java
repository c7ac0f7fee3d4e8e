/*
 * Keeps the system alarm manager in step with the calendar's reminders. The read-next action and
 * the data-changed and close actions all reload alarms from CalendarAlarmManager on a shared
 * single-thread executor, then set one RTC_WAKEUP alarm for each returned reminder. The
 * snooze-cancel action cancels one alarm and then sends the close action. Scheduling and
 * cancelling build the same action and the same request code from ViewUtils.getNotificationId, so
 * a cancel finds the PendingIntent set earlier. A static flag drops data-changed and close
 * broadcasts that arrive while such a reload is still waiting or running.
 */
package cn.zenrilia.calendar.google.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.NoticeConfig;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 接收闹钟相关广播，读取下一个要提醒的闹钟并设置到系统闹钟
 */
public class AlarmsReceiver extends BroadcastReceiver {

    /**
     * Static, so reload tasks from every broadcast run one at a time in arrival order. It is
     * created on first use and kept for the life of the process.
     */
    private static ExecutorService sExecutor;

    /**
     * Filled from CalendarAlarmManager.getInstance on the first onReceive of this instance.
     */
    public CalendarAlarmManager alarmRepository;

    /*防止数据变化广播被重复处理*/
    private static volatile boolean sReadyToProcess = true;

    /**
     * 关闭一个闹钟
     */
    public static void cancelAlarm(Context context, int alarmId, boolean delete) {
        // The alarm's stored snooze time is cleared (the row stays) before the system alarm is
        // cancelled.
        if (delete) {
            CalendarDatabase.getInstance(context).refreshOtherData(alarmId);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID");
        // PendingIntent matching ignores extras, so this finds the alarm that scheduleAlarm set
        // for the same id even though this intent carries no alarmId.
        PendingIntent sender = PendingIntent.getBroadcast(context, ViewUtils.getNotificationId(context, alarmId, 1), i, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(sender);
    }


    private void scheduleAlarm(Context context, EcalendarTableDataAlarmBean alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);//AlarmManager对象
        Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID");
        intent.putExtra("alarmId", alarm.eventId);
        if (alarm.isSnoozing) intent.putExtra("isDelay", true);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code, so the new
        // alarmId and isDelay extras replace the old ones instead of the old extras being kept.
        PendingIntent sender =
                PendingIntent.getBroadcast(context, ViewUtils.getNotificationId(context, alarm.eventId, 1), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // nextRemindTimeMillis is read as wall-clock time, and RTC_WAKEUP wakes the device when
        // that time is reached.
        ViewUtils.setAlarm(alarmManager, AlarmManager.RTC_WAKEUP, alarm.nextRemindTimeMillis, sender);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (alarmRepository == null) {
            alarmRepository = CalendarAlarmManager.getInstance(context);
        }

        String action = intent.getAction();

        if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_READNEXTALARM".equals(action)) {//读取下一个要提醒的闹钟
            MLog.d(NoticeConfig.noticeInBackground, "闹钟", "☆alarm☆ACTION_TORRALOR_READNEXTALARM(读取下一个闹钟)---start");

            if (sExecutor == null) sExecutor = Executors.newSingleThreadExecutor();
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The reload runs before collecting, so the list reflects the current data. An
                    // empty list schedules nothing, and alarms set earlier are not cancelled here.
                    alarmRepository.reloadAlarms(false);
                    ArrayList<EcalendarTableDataAlarmBean> list = alarmRepository.collectNextAlarms();
                    if (list.size() != 0) {
                        for (EcalendarTableDataAlarmBean alarm : list) {
                            MLog.d(NoticeConfig.noticeInBackground, "闹钟", "☆alarm☆" + "--开启下一个闹钟:(id:" + alarm.eventId + ",标题：" + alarm.title +
                                    ")" + "___其他信息:间隔" + alarm.jiangeDays + "天，提醒时间：" + alarm.nextYear + "年" + alarm.nextMonth + "月" + alarm.nextDate + "日(" + alarm.nextHour + ":" + alarm.nextMinute + ")");
                            scheduleAlarm(context, alarm);
                        }
                    }
                }
            });
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DBCHANGED".equals(action) || "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_CLOSE".equals(action)) {//数据变化或关闭闹钟
            // Only one of these reloads is queued at a time; further data-changed or close
            // broadcasts are ignored until the task ends. The read-next branch does not check this
            // flag.
            if (!sReadyToProcess) return;
            sReadyToProcess = false;

            if (sExecutor == null) sExecutor = Executors.newSingleThreadExecutor();
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    alarmRepository.reloadAlarms(false);
                    ArrayList<EcalendarTableDataAlarmBean> list = alarmRepository.collectNextAlarms();
                    if (list.size() != 0) {
                        for (EcalendarTableDataAlarmBean alarm : list) {
                            MLog.d(NoticeConfig.noticeInBackground, "闹钟", "☆alarm☆" + "--开启下一个闹钟:(id-" + alarm.eventId + ")" + alarm.categoryId + ":" + alarm.title
                                    + "---其他信息:--间隔" + alarm.jiangeDays + "天-----提醒时间：" + alarm.nextYear + "-" + alarm.nextMonth + "-" + alarm.nextDate + "(" + alarm.nextHour + ":" + alarm.nextMinute + ")");
                            MLog.d(NoticeConfig.noticeInBackground, "闹钟", "接收到闹钟广播");
                            scheduleAlarm(context, alarm);
                        }
                    }
                    // Cleared only after every alarm in the list has been set, which opens this
                    // branch to the next broadcast.
                    sReadyToProcess = true;
                }
            });

        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMSNOOZE_CANCEL".equals(action)) {//闹钟稍后的取消
            ViewUtils.showToast(context, 2131755351);
            // A missing alarmId extra gives -1.
            cancelAlarm(context, intent.getIntExtra("alarmId", -1), true);
            // The close action matches the data-change branch above, so when it is delivered here
            // the next alarms are loaded and set again.
            IntentUtils.sendAction(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_CLOSE");//关闭闹钟
        }


    }
}
