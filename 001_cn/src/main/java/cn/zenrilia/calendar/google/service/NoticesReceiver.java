/*
 * Handles the app's reminder broadcasts and turns them into AlarmManager alarms, notifications and
 * refresh messages. loadUpcomingReminders fills reminderList with today's reminders, sorted by
 * time, and fireDueReminders sets an alarm for the earliest time that is still ahead. When that
 * alarm fires as ShowNotice, the show callbacks present it and send GetNextNotice, which runs
 * fireDueReminders again for the next time. Both list methods lock reminderList. The lunar names
 * and day description built during loading are shared with the weather notice, which the handler
 * shows. Loading runs on worker threads, while notifier refreshes and the weather notice are
 * handled by message code on the handler's thread.
 */
package cn.zenrilia.calendar.google.service;

import app.support.StringUtils;
import app.support.ThreadPoolManager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.calendar.google.manager.CnJieQiManager;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableWaterDrugBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.NoticeConfig;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.AdScheduler;
import cn.zenrilia.calendar.google.common.WeatherNoticeScheduler;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.notification.AlmanacNotifier;
import cn.zenrilia.calendar.google.notification.CalendarNotifier;
import cn.zenrilia.calendar.google.notification.WeatherNotifier;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.remind.RemindUtils;
import cn.zenrilia.calendar.google.tools.cycle.PeriodHelper;

import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticesReceiver extends BroadcastReceiver {

    /**
     * Reassigned at the start of every onReceive; the handler, the runnables and every helper read
     * it, so they rely on a broadcast having been received first.
     */
    private Context appContext;
    private NotificationManager notificationManager;
    /**
     * Texts for the Period action, reloaded on each broadcast; one is picked at random.
     */
    private String[] periodTexts;
    /**
     * Created by handleAlarmIntent on first use and reused for later alarm intents on the same
     * instance.
     */
    public CalendarAlarmManager remindManager;
    /**
     * Set when a GetNextNotice run starts and cleared 15 seconds after its fireDueReminders
     * returns; GetNextNotice requests in that window are dropped.
     */
    boolean nextNoticeBusy = false;
    /**
     * Today's reminders, sorted by notify hour and minute. loadUpcomingReminders fills it and
     * fireDueReminders reads it, both while holding its lock. A cycle 6 row appears here once for
     * each of its daily times.
     */
    private ArrayList<EcalendarTableDataBean> reminderList = new ArrayList<>();
    /**
     * Raw rows from the day queries before filtering; only loadUpcomingReminders touches it.
     */
    private ArrayList<EcalendarTableDataBean> upcomingList = new ArrayList<>();
    /**
     * Current date and time as last set by updateCurrentTime; the initial values only hold until
     * that first runs. lunarYear is set only by loadUpcomingReminders.
     */
    private int year = 2010, month = 12, day = 10, hour = 0, minute = 0, lunarYear = 2010;
    /**
     * Set by loadUpcomingReminders and read by message 7, so the weather notice shows empty
     * strings until a load has completed.
     */
    private String lunarMonthName = "", lunarDayName = "", dayDescription = "";
    /**
     * Created on first use and reused across loads.
     */
    private CnNongLiManager lunarCalendar = null;
    /**
     * Copies of two settings, reread at the start of each fireDueReminders pass that has reminders
     * to check.
     */
    private boolean showPlanReminders = true;
    private boolean showSpecialReminders = true;
    private SettingsStore settings = null;
    /**
     * Dispatches by message code. 0 broadcasts a database change. 1 reloads and reschedules
     * reminders, then chains to 2 and 3. 2 optionally reloads on a worker, then posts 7. 3
     * refreshes CalendarNotifier. 4 broadcasts a location change and chains to 2. 6 refreshes
     * AlmanacNotifier. 7 shows the weather notice. Codes with no case do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    Intent newChange = new Intent("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DBCHANGED");
                    newChange.putExtra("isNeedDelAllOther", true);
                    IntentUtils.sendIntent(appContext,newChange);
                    break;
                }
                case 1: {
                    // 更新每日提醒
                    reloadInBackground();
                    // arg2 1 tells message 2 not to reload, since reloadInBackground already runs
                    // loadUpcomingReminders.
                    Message mp = handler.obtainMessage();
                    mp.what = 2;
                    mp.arg2 = 1;
                    mp.sendToTarget();
                    handler.sendEmptyMessage(3);
                    break;
                }
                case 2: {
                    // msg 分发结束后会被回收，先取出 arg2
                    final int arg2 = msg.arg2;
                    final int arg1 = msg.arg1;
                    ApplicationManager.getInstance().executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Any arg2 other than 1 reloads the reminder list first; the
                                // weather notice is posted either way.
                                if (arg2 != 1) {
                                    loadUpcomingReminders();
                                }
                                // Posts back to the handler with arg1 unchanged, so the weather
                                // notice is shown on the handler's thread and not the worker's.
                                handler.obtainMessage(7, arg1, 0).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                }
                case 3: {
                    try {
                        // Notifier errors are printed and swallowed, so one failing refresh does
                        // not stop later messages.
                        CalendarNotifier.getInstance().refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4: {
                    IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.AUTO_LOCATION_CHANGED");
                    handler.sendEmptyMessage(2);
                    break;
                }
                case 6: {
                    try {
                        AlmanacNotifier.getInstance().refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 7: {
                    try {
                        // arg1 is 1 only when a weather update broadcast carried isQiangzhi 1;
                        // other senders leave it 0.
                        WeatherNotifier.getInstance().showWeatherNotice(lunarMonthName, lunarDayName, dayDescription, msg.arg1 == 1);
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                    break;
                }
            }
        }
    };
    /**
     * Broadcasts the read-next-alarm action. handleAlarmIntent removes any pending copy before
     * posting it one second later, so a burst of alarm intents sends a single broadcast.
     */
    Runnable readNextAlarmTask = new Runnable() {
        @Override
        public void run() {
            IntentUtils.sendAction(appContext, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_READNEXTALARM");
        }
    };

    /**
     * Cancels the notice alarms set for the last recorded sign date. That date is stored as
     * yyyymmdd and split into parts, so 20240315 gives 2024, 3 and 15. It is converted with
     * calGongliToNongli, and the cycle events for both dates are read. Each row's alarm is
     * cancelled unless column 28 holds 5001. The fixed codes -1 to -4 are always cancelled, even
     * if the query fails.
     */
    private void cancelTodayAlarms(Context context) {
        CnNongLiManager lunarManager = new CnNongLiManager();
        int lastSignDate = SettingsStore.getInstance(context).getLastSignDate();
        int y = lastSignDate / 10000;
        int m = lastSignDate % 10000 / 100;
        int d = lastSignDate % 100;
        long[] l = lunarManager.calGongliToNongli(y, m, d);

        int ly = (int) l[0];
        int lm = (int) l[1];
        int ld = (int) l[2];

        Cursor c = null;
        try {
            // Column 0 is mapped through getNotificationId with 1, the same mapping
            // scheduleNoticeAlarm uses, so the cancel matches the scheduled PendingIntent.
            c = CalendarDatabase.getInstance(context).getCycleEventsFor(y, m, d, ly, lm, ld, false);
            if (c != null && c.moveToFirst()) {
                do {
                    int id = c.getInt(0);
                    int subId = c.getInt(28);
                    if (subId != 5001) {
                        cancelNoticeAlarm(context, ViewUtils.getNotificationId(context, id, 1));
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These codes are used as request codes directly, as the Del/Update and snooze-cancel
        // actions do for ids that are not positive.
        cancelNoticeAlarm(context, -1);
        cancelNoticeAlarm(context, -2);
        cancelNoticeAlarm(context, -3);
        cancelNoticeAlarm(context, -4);
    }

    /**
     * The method lock only covers starting the thread; the list work inside is guarded by
     * reminderList's own lock.
     */
    private synchronized void reloadInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadUpcomingReminders();
                fireDueReminders();
            }
        }).start();
    }

    /**
     * Builds the today, tomorrow and day-after line for the weather notice. Each day's text comes
     * from buildReminderText with that day's solar term. When today yields nothing, today falls
     * back to the second entry of getShuJiuOrShufu. Days with no text are left out, so the result
     * can be empty or start with a space.
     */
    private String buildDayDescription(int year, int month, int day) {
        StringBuffer buffer = new StringBuffer();
        CalendarTableBuilder builder = new CalendarTableBuilder();
        CnJieQiManager jq = new CnJieQiManager(year, month);
        Calendar calendar = Calendar.getInstance();
        // Only the date is set; the time of day stays at now, which the day additions below do not
        // depend on.
        calendar.set(year, month - 1, day);
        ArrayList<EcalendarTableDataBean> todayList = builder.getEventsForDate(appContext, year, month, day);

        String desc = buildReminderText(jq.getJieQi(day), todayList);
        if (!TextUtils.isEmpty(desc)) {
            buffer.append("今天:" + desc);
        } else {
            String[] info = jq.getShuJiuOrShufu(day);
            if (info != null && info.length > 1 && !info[1].equals("")) {
                buffer.append("今天:" + info[1]);
            }
        }
        todayList.clear();

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        ArrayList<EcalendarTableDataBean> list = builder.getEventsForDate(appContext, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        // The month's solar-term manager is reused unless tomorrow falls in a new month. For
        // example, from 31 January, tomorrow is 1 February and a February manager is built.
        CnJieQiManager jq2 = jq;
        if (calendar.get(Calendar.MONTH) + 1 != month) {
            jq2 = new CnJieQiManager(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
        String desc2 = buildReminderText(jq2.getJieQi(calendar.get(Calendar.DAY_OF_MONTH)), list);
        if (!TextUtils.isEmpty(desc2)) {
            buffer.append(" 明天:" + desc2);
        }
        list.clear();

        // thisMonth is tomorrow's month, so the day-after check compares against it. For example,
        // from 30 January the day after is 1 February and gets its own manager.
        int thisMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        list = builder.getEventsForDate(appContext, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (calendar.get(Calendar.MONTH) + 1 != thisMonth) {
            jq2 = new CnJieQiManager(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        }
        desc2 = buildReminderText(jq2.getJieQi(calendar.get(Calendar.DAY_OF_MONTH)), list);
        if (!TextUtils.isEmpty(desc2)) {
            buffer.append(" 后天:" + desc2);
        }
        list.clear();
        System.gc();
        return buffer.toString();
    }

    /**
     * Refreshes year, month, day, hour and minute from the clock through the Date getters. The
     * year is offset by 1900 and the month made 1-based, so March 2024 becomes 2024 and 3.
     */
    private void updateCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        Date time = calendar.getTime();
        year = time.getYear() + 1900;
        month = time.getMonth() + 1;
        day = time.getDate();
        hour = time.getHours();
        minute = time.getMinutes();
        try {
            String weekdays = appContext.getResources().getStringArray(R.array.weekdays)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads all alarms. alarmId -1 means the intent names no alarm to show. A wake lock is taken
     * before the reminder UI is shown. A snoozed alarm first has its snooze time cleared (the row stays).
     */
    private void handleAlarmIntent(Context context, Intent intent) {
        if (remindManager == null) {
            remindManager = CalendarAlarmManager.getInstance(context);
        }
        // Alarms are reloaded for every intent with this action, even one that names no alarm.
        remindManager.reloadAlarms(true);
        int alarmId = intent.getIntExtra("alarmId", -1);
        boolean isDelay = intent.getBooleanExtra("isDelay", false);
        if (alarmId != -1) {
            WakeLockHolder.acquire2(context);
            if (isDelay) {
                //如果是提醒推迟功能，需要先清除数据库中的推迟时间（闹钟本身保留）
                CalendarDatabase.getInstance(appContext).refreshOtherData(alarmId);
            }
            // AlarmShowCallback receives the screen state and chooses between a notification and
            // the reminder screen for alarmId.
            RemindUtils.checkOverlayPermission(context, new AlarmShowCallback(this, context, alarmId));
        }
        handler.removeCallbacks(readNextAlarmTask);
        handler.postDelayed(readNextAlarmTask, 1000);
    }

    /**
     * True only when the reminder's time today is strictly later than the current minute; the date
     * is not checked. For example, at 09:30 a 09:30 reminder returns false and a 09:31 one returns
     * true. The clock is reread on every call.
     */
    private boolean isDue(EcalendarTableDataBean data) {
        updateCurrentTime();
        return ((data.notifyHour > NoticesReceiver.this.hour) || (data.notifyHour == NoticesReceiver.this.hour && data.notifyMinute > NoticesReceiver.this.minute));
    }

    /**
     * Request code -100 and the Jiaban action must match scheduleJiabanAlarm, or the cancel finds
     * nothing.
     */
    private void cancelJiabanAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, -100, IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_Jiaban"), PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    /**
     * Matches by request code and the ShowNotice action only. PendingIntent matching ignores
     * extras, so the id extra set when scheduling does not have to be rebuilt.
     */
    public static void cancelNoticeAlarm(Context context, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice"), PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    /**
     * Performs exactly the same cancel as cancelNoticeAlarm for the given request code.
     */
    public static void cancelNoticeAlarmById(Context context, int nid) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent sender = PendingIntent.getBroadcast(context, nid, IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice"), PendingIntent.FLAG_IMMUTABLE);
        am.cancel(sender);
    }

    /**
     * Posted under PeriodHelper.ALT_REQUEST_CODE, so each new period notice replaces the previous
     * one; tapping it opens ECalendar.
     */
    private void showPeriodNotification(String msg) {
        NotificationCompat.Builder builder = NotificationChannels.createDefaultBuilder(appContext);
        Intent intent = new Intent(appContext, ECalendar.class);
        PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentTitle(appContext.getString(R.string.push_period_title));
        builder.setContentText(msg);
        builder.setSmallIcon(ViewUtils.getNotificationIcon());
        builder.setAutoCancel(true);
        builder.setTicker(msg);
        builder.setContentIntent(pi);
        notificationManager.notify(PeriodHelper.ALT_REQUEST_CODE, builder.build());
    }

    /**
     * Posted under the fixed id 100, so repeats replace each other. Tapping it opens ECalendar
     * with the action extra set to 1.
     */
    private void showHolidayNotification() {
        Intent intent = new Intent(appContext, ECalendar.class);
        intent.putExtra("action", 1);
        PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationChannels.createDefaultBuilder(appContext);
        builder.setContentTitle("注意：明天节假日调休");
        builder.setContentText("亲，明天要正常上班噢!请检查下你的起床闹钟是否需要调整.");
        builder.setSmallIcon(ViewUtils.getNotificationIcon());
        builder.setAutoCancel(true);
        builder.setTicker("明天节假日调休");
        builder.setContentIntent(pi);

        // remind 1 selects lights only. For example, 21:00 and 06:59 give 1, while 07:00 and 20:59
        // keep 0.
        int remind = 0;
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        //7点到21点使用全部默认提醒方式，其他时间只亮灯
        if (currentHour < 7 || currentHour >= 21) {
            remind = 1;
        }

        if (remind == 0) {
            // Sound, vibration and lights.
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            // The light only.
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        }
        notificationManager.notify(100, builder.build());
    }

    /**
     * Sets a wake-up alarm for today at hour:minute:00 that carries the event id.
     * FLAG_CANCEL_CURRENT replaces any pending alarm with the same code, so the newest extra is
     * used. The code comes from getNotificationId(eventId, 1), the same code cancelTodayAlarms and
     * the Del/Update action cancel with.
     */
    private void scheduleNoticeAlarm(Context context, int eventId, int hour, int minute) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice");
        intent.putExtra("id", eventId);
        PendingIntent sender = PendingIntent.getBroadcast(context, ViewUtils.getNotificationId(context, eventId, 1), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        ViewUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * Sets the Jiaban alarm for 19:00:00 today under request code -100, replacing any earlier one
     * with that code.
     */
    private void scheduleJiabanAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent sender = PendingIntent.getBroadcast(context, -100, IntentUtils.createPackageIntent(context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_Jiaban"), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        ViewUtils.setAlarm(am, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    /**
     * Sets alarms for the earliest reminder time of today that is still ahead. Because
     * reminderList is sorted by time, the first entry that passes every filter fixes the hour and
     * minute. Each later passing entry with that same time also gets its own alarm. Later times
     * wait for the next GetNextNotice. For example, passing reminders at 10:00, 10:00 and 11:00
     * schedule two alarms for 10:00.
     */
    public void fireDueReminders() {
        if (reminderList == null) {
            return;
        }
        synchronized (reminderList) {
            if (!reminderList.isEmpty()) {
                settings = SettingsStore.getInstance(appContext);
                showPlanReminders = settings.isNotificationBadgeOn();
                showSpecialReminders = settings.isFeatureAvailable();
                settings = null;
                // These values are only placeholders; the first passing reminder overwrites them
                // before any comparison uses them.
                int hour = 25;
                int minute = 61;

                boolean state = false;
                MLog.d(NoticeConfig.noticeInBackground, "==start==将所有的提醒进行遍历查看===");
                for (EcalendarTableDataBean r : reminderList) {
                    MLog.d(NoticeConfig.noticeInBackground, ViewUtils.formatDate(ApplicationManager.appContext, r.notifyYear, r.notifyMonth, r.notifyDay, true) + "   " + StringUtils.padTwo(r.notifyHour) + ":" + StringUtils.padTwo(r.notifyMinute) + "@" + (r.title.equals("") ? ViewUtils.getCategoryName(appContext, r.categoryId) : r.title) + "@" + r.note);
                    int subCatId = r.subCatId;
                    // subCatId 998 is never scheduled. 999 needs the isNotificationBadgeOn
                    // setting. Every other subCatId except 5001 needs isFeatureAvailable.
                    if (subCatId == 998) {
                        continue;
                    }
                    if (subCatId == 999) {
                        if (!showPlanReminders) {
                            continue;
                        }
                    } else if (subCatId != 5001) {
                        if (!showSpecialReminders) {
                            continue;
                        }
                    }

                    if (r.ringFlag == 0) {
                        continue;
                    }
                    // 时间已过的，继续列表中的下一条
                    if (!isDue(r)) {
                        continue;
                    }

                    // flag 8 entries are cast to EcalendarTableDataRecordBean, so they must be
                    // that type. A record whose last_happen_date is set and already past is
                    // skipped.
                    if (r.flag == 8) {
                        EcalendarTableDataRecordBean recordData = (EcalendarTableDataRecordBean) r;
                        recordData.setTag(recordData.data);
                        if (recordData.recordData != null) {
                            if (recordData.recordData.last_happen_date != 0 && recordData.recordData.last_happen_date < Calendar.getInstance().getTimeInMillis()) {
                                continue;
                            }
                        }
                    }
                    // 如果最近的时间放到后台去
                    if (!state) {
                        //获得时分
                        state = true;
                        hour = r.notifyHour;
                        minute = r.notifyMinute;
                    }
                    // Entries with a later time fail this check, so only the earliest time is
                    // scheduled in this pass, even though the loop keeps going.
                    if (r.notifyHour == hour && r.notifyMinute == minute) {
                        //放到后台提醒
                        MLog.d(NoticeConfig.noticeInBackground, "★开启后台提醒★" + (r.title.equals("") ? ViewUtils.getCategoryName(appContext, r.categoryId) : r.title) + "@" + r.note + "@" + StringUtils.padTwo(r.notifyHour) + ":" + StringUtils.padTwo(r.notifyMinute));
                        scheduleNoticeAlarm(appContext, r.eventId, r.notifyHour, r.notifyMinute);
                    }
                }

                MLog.d(NoticeConfig.noticeInBackground, "==end==将所有的提醒进行遍历查看===");
                MLog.d(NoticeConfig.noticeInBackground, "                               (分割线)");
            }
        }
    }

    /**
     * Joins a day's events into one line, walking the list from last to first. The solar term is
     * added once, before the first event met whose subCatId is neither 998 nor 999. So with no
     * such event, or an empty list, the term is left out. Each subCatId has its own format; 8002
     * and 4001 add nothing.
     */
    public String buildReminderText(String jieQi, ArrayList<EcalendarTableDataBean> list) {
        StringBuilder text = new StringBuilder();
        int i = list.size() - 1;
        EcalendarTableDataBean event = null;
        boolean jieQiHandled = TextUtils.isEmpty(jieQi);
        while (i >= 0) {
            event = list.get(i);
            if (!jieQiHandled) {
                if (event.subCatId != 998 && event.subCatId != 999) {
                    text.append(jieQi + " ");
                    jieQiHandled = true;
                }
            }
            // The index is decremented before the type checks, so the continue for 8002 and 4001
            // still advances the loop.
            --i;
            if (event.subCatId == 1003 || event.subCatId == 1004 || event.subCatId == 1005) {
                int destYear = 0;
                if (event.subCatId == 1003) {
                    // Years are counted against the solar year when calendarType is 1 and against
                    // lunarYear otherwise. For example, year 2024 and startYear 1990 pass 34 to
                    // getYearsText. Both fields come from earlier updateCurrentTime and
                    // loadUpcomingReminders runs.
                    destYear = event.calendarType == 1 ? this.year : this.lunarYear;
                    text.append(event.title);

                    if (event.startYear > 0) {
                        text.append(ViewUtils.getYearsText(destYear - event.startYear, event.subCatId));
                    } else {
                        text.append(" ");
                    }

                } else if (event.subCatId == 1004) {
                    destYear = event.calendarType == 1 ? this.year : this.lunarYear;
                    if (TextUtils.isEmpty(event.title)) {
                        // The default title is written onto the event itself, so the change stays
                        // on the bean after this call.
                        event.title = appContext.getString(R.string.anniversary);
                    }
                    if (event.startYear > 0) {
                        text.append(event.title + ViewUtils.getYearsText(destYear - event.startYear, event.subCatId));
                    } else {
                        text.append(event.title);
                    }

                } else if (event.subCatId == 1005) {
                    text.append(event.title + " ");
                }
            } else if (event.subCatId == 1000) {
                boolean isAllDayTask = false;
                try {
                    // Missing or malformed JSON leaves isAllDayTask false, so the event is shown
                    // with its start time.
                    JSONObject js = new JSONObject(event.data);
                    if (js.has("isAllDayTask")) {
                        isAllDayTask = js.getBoolean("isAllDayTask");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isAllDayTask) {
                    text.append(event.title + " ");
                } else {
                    text.append(StringUtils.padTwo(event.startHour) + ":" + StringUtils.padTwo(event.startMinute) + "-" + event.title + " ");
                }
            } else if (event.subCatId == 8001) {
                try {
                    // A subCatId 8001 event that is not an EcalendarTableDataRecordBean throws
                    // here; the error is logged and the event adds nothing.
                    EcalendarTableDataRecordBean record = (EcalendarTableDataRecordBean) event;
                    if (record.isPinned) {
                        text.append((TextUtils.isEmpty(event.title) ? event.note : event.title) + " ");
                    } else
                        text.append(StringUtils.padTwo(event.startHour) + ":" + StringUtils.padTwo(event.startMinute) + "-" + (TextUtils.isEmpty(event.title) ? event.note : event.title) + " ");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }

            } else if (event.subCatId == 8002 || event.subCatId == 4001) {
                continue;
            } else {
                text.append(event.title + " ");
            }
        }
        return text.toString();
    }

    /**
     * Rebuilds reminderList for today while holding its lock. It refreshes the clock and the lunar
     * names, then queries today and the next three days, plus today again with the third flag set.
     * Only rows whose notify date resolves to today are kept. The list is then sorted by time and
     * the day description rebuilt, so fireDueReminders never sees a half-built list.
     */
    public void loadUpcomingReminders() {
        synchronized (reminderList) {
            this.updateCurrentTime();
            if (lunarCalendar == null) {
                lunarCalendar = new CnNongLiManager();
            }
            long[] r = this.lunarCalendar.calGongliToNongli(this.year, this.month, this.day);
            this.lunarYear = (int) r[0];
            // r[0] becomes lunarYear, and r[1] and r[2] index the 1-based month and day name
            // tables. A nonzero r[6] adds a prefix to the month name.
            if ((int) r[6] == 0) {
                this.lunarMonthName = CnNongLiManager.lunarMonth[(int) r[1] - 1];
            } else {
                this.lunarMonthName = "闰" + CnNongLiManager.lunarMonth[(int) r[1] - 1];
            }
            this.lunarDayName = CnNongLiManager.lunarDate[(int) r[2] - 1];
            CalendarTableBuilder pstt = new CalendarTableBuilder();
            if (this.upcomingList != null) {
                this.upcomingList.clear();
            }

            // The next three days are queried too, but the date filter below keeps only today's
            // rows.
            this.upcomingList.addAll(pstt.queryEventsForRange(appContext, this.year, this.month, this.day, true, true, false, false));
            Calendar cl = Calendar.getInstance();

            cl.add(Calendar.DAY_OF_MONTH, 1);
            this.upcomingList.addAll(pstt.queryEventsForRange(appContext, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH), true, true, false, false));

            cl.add(Calendar.DAY_OF_MONTH, 1);
            this.upcomingList.addAll(
                    pstt.queryEventsForRange(appContext, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH), true, true, false, false));

            cl.add(Calendar.DAY_OF_MONTH, 1);
            this.upcomingList.addAll(
                    pstt.queryEventsForRange(appContext, cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH), true, true, false, false));

            this.upcomingList.addAll(
                    pstt.queryEventsForRange(appContext, this.year, this.month, this.day, true, true, true, false));

            if (reminderList != null) {
                this.reminderList.clear();
            } else {
                this.reminderList = new ArrayList<>();
            }
            for (EcalendarTableDataBean i : this.upcomingList) {
                MLog.d(NoticeConfig.noticeInBackground, "看下后台提醒：" + i.title + "---" + i.note + "---" + i.notifyYear + "---" + i.notifyMonth + "---" + i.notifyDay);
                //关闭的提醒不处理
                if (i.ringFlag == 0 || i.flag == 7) {
                    continue;
                }
                // calendarType 0 rows are converted with nongliToGongli, passing displayOrder 1 as
                // its last argument, before comparing with today. Other rows compare their stored
                // notify date directly.
                if (i.calendarType == 0) {
                    //能不新建实例，就不新建了。。。
                    if (lunarCalendar == null) {
                        this.lunarCalendar = new CnNongLiManager();
                    }
                    r = this.lunarCalendar.nongliToGongli(i.notifyYear, i.notifyMonth, i.notifyDay, i.displayOrder == 1);
                    if (r[0] != this.year || r[1] != this.month || r[2] != this.day) {
                        continue;
                    }
                } else if (i.notifyYear != this.year || i.notifyMonth != this.month || i.notifyDay != this.day) {
                    continue;
                }
                // A cycle 6 row becomes one copy per entry in times, each read as minutes after
                // midnight. For example, 510 gives notifyHour 8 and notifyMinute 30.
                if (i.cycle == 6) {
                    EcalendarTableWaterDrugBean water = new EcalendarTableWaterDrugBean();
                    water.setTag(i.toJson());
                    water.parseTimes(water.data);
                    for (Integer time : water.times) {
                        EcalendarTableDataBean sub = new EcalendarTableDataBean();
                        sub.setTag(water.toJson());
                        sub.notifyHour = time / 60;
                        sub.notifyMinute = time % 60;
                        reminderList.add(sub);
                    }
                } else {
                    reminderList.add(i);
                }
            }

            // Sorting lets fireDueReminders treat the first passing entry as the earliest.
            NoticesReceiver.TimeComparator timeComparator = new NoticesReceiver.TimeComparator();
            Collections.sort(reminderList, timeComparator);
            // Built last because buildReminderText reads the lunarYear set above.
            dayDescription = this.buildDayDescription(this.year, this.month, this.day);
        }
    }

    /**
     * Handles one broadcast while holding the receiver's lock. appContext, the notification
     * manager and the period texts are set first because the handler and every helper read them.
     */
    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {
        this.appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        periodTexts = appContext.getResources().getStringArray(R.array.notice_period_text);

        final String action = intent.getAction();
        MLog.w("NoticesReceiver", action);

        if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GETNEEDREMINDID".equals(action)) {
            BroadcastReceiver.PendingResult result = null;
            // goAsync keeps the broadcast open, and the wake lock keeps the CPU awake, while
            // handleAlarmIntent runs on BackgroundHandler. Both are released after it returns.
            // goAsync needs API 11, hence the version check.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                result = goAsync();
            }
            final PendingResult pendingResult = result;
            PowerManager.WakeLock wakeLock = WakeLockHolder.newWakeLock2(context);
            wakeLock.acquire();


            BackgroundHandler.post(new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                public void run() {
                    handleAlarmIntent(context, intent);
                    if (pendingResult != null) {
                        pendingResult.finish();
                    }
                    wakeLock.release();
                }
            });
        } else if (action.equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE")) {

            // The isQiangzhi extra travels as arg1 through message 2 to the weather notice.
            int flag = intent.getIntExtra("isQiangzhi", 0);
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = flag;
            handler.sendMessage(msg);
        } else if (action.equals("cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification")) {
            handler.sendEmptyMessage(2);
        } else if (action.equals("cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification")) {
            handler.sendEmptyMessage(6);
        } else if (action.equals("cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification")) {
            handler.sendEmptyMessage(3);
        } else if (action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_RingStateChanged")) {
            // The last sign date's alarms are cancelled before message 1 reloads and reschedules,
            // so no stale alarm survives the change.
            cancelTodayAlarms(appContext);
            handler.sendEmptyMessage(1);

        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GetNextNotice".equals(action)) {
            if (!nextNoticeBusy) {
                // The database is reread only when the list is empty; otherwise the already loaded
                // list is fired again.
                nextNoticeBusy = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //防止出现空列表的情况
                        if (reminderList == null || reminderList.isEmpty()) {
                            loadUpcomingReminders();
                        }
                        fireDueReminders();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                nextNoticeBusy = false;
                            }
                        }, 1000 * 15);
                    }
                }).start();
            }
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged".equals(action) || TextUtils.equals("android.intent.action.TIME_SET", action)) { //手机时间改变接收广播
            // Reschedules the daily jobs and cancels the Jiaban alarm. It sets the alarm again
            // only on the first time change seen for a new date.
            final SettingsStore sp = SettingsStore.getInstance(appContext);
            IntentUtils.sendAction(context, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification");

            AdScheduler.scheduleDailyUpdate(context);
            CalendarHelper.checkJieqiNotice(context);
            WeatherNoticeScheduler.getInstance(context).scheduleFromSettings();
            PeriodHelper.refreshAlarm(context);
            cancelJiabanAlarm(appContext);
            if (ViewUtils.isNewDay()) {
                Date cDate = new Date();
                // Date key without zero padding; for example, 5 March 2024 gives 202435. It is
                // compared with the value stored by setShareText, so the Jiaban alarm is set once
                // per date.
                String currentDate = cDate.getYear() + 1900 + "" + (cDate.getMonth() + 1) + "" + cDate.getDate();
                if (!currentDate.equals(sp.getShareText())) {
                    sp.setShareText(currentDate);
                    scheduleJiabanAlarm(appContext);
                }
            }
            updateCurrentTime();
            // cancelTodayAlarms later reads this date to find which alarms to cancel.
            SettingsStore.getInstance(appContext).setLastSignDate(year, month, day);
            //重新生成提醒。。。。。
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(10);
            try {
                // The reload runs on the pool; message 2 gets arg2 1 because the list was just
                // loaded.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        loadUpcomingReminders();
                        fireDueReminders();
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.arg2 = 1;
                        msg.sendToTarget();
                        handler.sendEmptyMessage(3);
                        AlarmScheduler.getInstance(ApplicationManager.appContext).refreshAlarms();
                    }
                });
            } catch (OutOfMemoryError e) {
                Logger.e(e.getMessage());
            }
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_ShowNotice".equals(action)) {
            // Starts empty; ShowRemindCallback adds the id to it before opening the reminder
            // screen.
            Bundle bd = new Bundle();
            // A missing extra gives 0, which lies outside the solar-term range unless jieqiIdBase
            // is between 0 and 23.
            final int id = intent.getIntExtra("id", 0);
            boolean isDelay = intent.getBooleanExtra("isDelay", false);
            boolean pass = false;
            // Solar-term notices use the 24 ids from jieqiIdBase - 23 to jieqiIdBase.
            if (id <= CalendarHelper.jieqiIdBase && id > CalendarHelper.jieqiIdBase - 24) {
                //节气提醒只在9:50到10:10之间弹出
                int[] curDate = ViewUtils.getCurrentDate();
                // The clock as HHMM. For example, 10:05 gives 1005 and passes, while 10:11 gives
                // 1011 and is dropped.
                int time = curDate[3] * 100 + curDate[4];
                if (time <= 1010 && time >= 950) {
                    pass = true;
                }
            } else {
                pass = true;
            }
            // A snoozed notice ignores the time window.
            if (pass || isDelay) {
                //判断是否需要弹弹窗权限
                RemindUtils.checkOverlayPermission(context, new ShowRemindCallback(this, context, id, bd));
            }
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_AddOneNotice".equals(action)) { //添加了一条日历Item
            handler.sendEmptyMessage(1);
            AlarmScheduler.getInstance(ApplicationManager.appContext).refreshAlarms();
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DelOneNotice".equals(action)
                || "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_UpdateOneNotice".equals(action)) {//删除或更新了一条日历Item
            //取消相关的提醒
            int id = intent.getIntExtra("noticeId", -1000);
            // Positive ids are mapped to their notification code as when scheduled. Other ids,
            // including the default -1000, are used as the request code directly; for example, -2
            // cancels the same fixed code cancelTodayAlarms uses.
            if (id > 0) {
                cancelNoticeAlarm(appContext, ViewUtils.getNotificationId(appContext, id, 1));
            } else {
                cancelNoticeAlarm(appContext, id);
            }
            handler.sendEmptyMessage(1);
            AlarmScheduler.getInstance(ApplicationManager.appContext).refreshAlarms();
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA".equals(action)) {
            // The database-change broadcast is queued before the reload message.
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(1);
            AlarmScheduler.getInstance(ApplicationManager.appContext).refreshAlarms();
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_Jiaban".equals(action)) {
            showHolidayNotification();
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_NOTICESNOOZE_CANCEL".equals(action)) {
            ViewUtils.showToast(appContext, R.string.snooze_del_tips);
            // A missing extra gives -1, which cancels the fixed code -1.
            int id = intent.getIntExtra("noticeId", -1);
            if (id > 0) {
                cancelNoticeAlarm(appContext, ViewUtils.getNotificationId(appContext, id, 1));
            } else {
                cancelNoticeAlarm(appContext, id);
            }
        } else if ("cn.etouch.ecalendar_ACTION_WIDGET_NEED_REFRESH_TASK".equals(action)) {
            ViewUtils.log("ACTION_WIDGET_NEED_REFRESH_TASK刷新！！");
            handler.sendEmptyMessage(2);
            AlarmScheduler.getInstance(ApplicationManager.appContext).refreshAlarms();
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_Period".equalsIgnoreCase(action)) {
            // Math.random is below 1, so the index stays between 0 and length minus 1. For
            // example, with 5 texts, 0.99 picks index 4.
            double random = Math.random();
            showPeriodNotification(periodTexts[(int) (random * periodTexts.length)]);
        } else if ("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_PeriodCheck".equalsIgnoreCase(action)) {
            PeriodHelper.refreshAlarm(context);
        }
    }

    /**
     * Orders by notify hour, then minute, ignoring the date. Equal times compare as 0, and
     * Collections.sort keeps them in their original order.
     */
    class TimeComparator implements Comparator<EcalendarTableDataBean> {

        @Override
        public int compare(EcalendarTableDataBean a, EcalendarTableDataBean b) {
            return a.notifyHour > b.notifyHour ? 1 : a.notifyHour < b.notifyHour ? -1
                    : a.notifyMinute > b.notifyMinute ? 1 : a.notifyMinute < b.notifyMinute ? -1 : 0;
        }
    }

}
