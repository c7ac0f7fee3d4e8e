/*
 * Schedules and cancels a daily RTC_WAKEUP alarm that broadcasts the package's weather-notice
 * check action. scheduleFromSettings reads the reminder switch and time from AppSettings, and
 * cancelNotice builds a matching PendingIntent to remove the alarm. applyRemoteConfig reconciles
 * the local switch with the remote "client_local_alert" section and then schedules or cancels to
 * match. Both paths use request code -90200, which is what lets the cancel find the scheduled
 * alarm.
 */
package cn.zenrilia.calendar.google.common;

import app.support.StringUtils;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.json.JSONObject;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class WeatherNoticeScheduler {
    private static WeatherNoticeScheduler instance;

    private Context context;

    public WeatherNoticeScheduler(Context context) {
        this.context = context;
    }

    public static WeatherNoticeScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherNoticeScheduler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 开启通知提醒
     */
    private void scheduleNotice(int id, int hour, int min) {
        // Elements 0 to 2 are used as the year, month and day and elements 3 and 4 as the current
        // hour and minute.
        int[] date = ViewUtils.getCurrentDate();
        // 只有当前时间在提醒时间之前才需要开启该提醒
        if (hour > date[3] || (hour == date[3] && min > date[4])) {

            // 如果该提醒当天已经提醒过了就不再开启该提醒，每日只提醒一次
            String remindDate = AppSettings.getInstance(context)
                    .getDailyRemindDate();
            String currentDate = date[0] + "-" + date[1] + "-" + date[2];
            // Skips scheduling when the stored remind date equals today's "y-m-d" string, so at
            // most one reminder fires per day.
            if (remindDate.equals(currentDate)) {
                return;
            }

            AlarmManager alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_CHECK_WEATHER_NOTICE");
            intent.putExtra("id", id);
            intent.putExtra("KEY_SAVED_DATE", currentDate);
            int updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // The request code is the id. PendingIntent matching ignores extras, so cancelNotice's
            // intent with code -90200 matches this one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    id, intent, updateCurrent);

            // Uses today's date with the given hour and minute and zero seconds; milliseconds keep
            // their current value.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            ViewUtils.setAlarm(alarmManager,
                    AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pendingIntent);
            MLog.d(NoticeConfig.noticeInBackground, "★开启每日推送提醒★" +
                    "id-->" + id + "时间--->" + StringUtils.padTwo(hour)
                    + ":" + StringUtils.padTwo(min));
        }
    }

    public void cancelNotice() {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_CHECK_WEATHER_NOTICE");
        int updateCurrent = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                -90200, intent, updateCurrent);
        alarmManager.cancel(pendingIntent);

    }

    public void scheduleFromSettings() {
        AppSettings prefs = AppSettings.getInstance(context);

        if (prefs.isDailyRemind()) {
            int pushTime = prefs.getDailyRemindTime();

            // The stored time counts minutes after midnight; for example, 450 gives 7:30.
            int dailyRemindHour = pushTime / 60;
            int dailyRemindMinute = pushTime % 60;
            scheduleNotice(-90200, dailyRemindHour,
                    dailyRemindMinute);
        }
    }

    /**
     * 应用远程自定义提醒配置
     */
    public void applyRemoteConfig(JSONObject config) {

        AppSettings prefs = AppSettings.getInstance(context);
        int operationStatus = prefs.getIsOperationDailyRemind();
        boolean status = prefs.isDailyRemind();//本地是否开启
        // Proceeds unless the operation status is 1, or the status is -1 while the local switch is
        // off. For example, status 0 always proceeds, and status -1 proceeds only when the
        // reminder is on locally.
        if (operationStatus != 1
                && (operationStatus != -1
                || status)) {

            if (config != null) {
                JSONObject section = config.optJSONObject("client_local_alert");
                if (section != null) {
                    // A section without an "open" key counts as open.
                    boolean remoteOpen = section.optBoolean("open", true);

                    if (status != remoteOpen) {
                        prefs.setDailyRemind(remoteOpen);
                        if (!remoteOpen) {
                            cancelNotice();
                        } else {
                            scheduleFromSettings();
                        }
                        // A status of -1 becomes 0 only after the local switch has actually been
                        // changed.
                        if (operationStatus == -1) {
                            prefs.setOperationDailyRemind(0);
                        }
                    }
                } else if (!status) {
                    prefs.setDailyRemind(true);
                    scheduleFromSettings();
                }
            } else if (!status) {
                prefs.setDailyRemind(true);
                scheduleFromSettings();
            }
        }
    }
}
