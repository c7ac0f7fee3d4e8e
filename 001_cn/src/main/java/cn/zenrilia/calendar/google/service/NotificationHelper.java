/*
 * Builds and posts a reminder notification for a calendar record and cancels notifications by id,
 * through a lazily created singleton. showNotification picks a title, formats the given time for
 * the text, and attaches a tap action that broadcasts a snooze-cancel action to this app with the
 * record's event id. The id a notification is posted under is the value cancel2 needs to remove
 * it.
 */
package cn.zenrilia.calendar.google.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;

import java.util.Calendar;

public class NotificationHelper {
    private static NotificationHelper instance = null;

    private NotificationHelper() {
    }

    /**
     * notificationId must be the code showNotification posted under, which differs from the event
     * id when that id is zero or positive.
     */
    public void cancel2(Context context, int notificationId) {
        getNotificationManager(context).cancel(notificationId);
    }

    /**
     * Picks the pattern from the device's 24-hour setting; a null calendar gives an empty string.
     */
    private String formatTime(Context context, Calendar calendar) {
        String pattern = "h:mm aa";
        if (is24HourFormat(context)) {
            pattern = "kk:mm";
        }
        if (calendar == null) {
            return "";
        }
        return (String) DateFormat.format(pattern, calendar);
    }

    private boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void showNotification(long timeInMillis, EcalendarTableDataBean dataBean, Context context) {
        String title = dataBean.title;
        // Title fallback order: the title if non-empty (the empty branch keeps it), else the note,
        // else the name of the record's category.
        if (!TextUtils.isEmpty(title)) {
        } else if (!TextUtils.isEmpty(dataBean.note)) {
            title = dataBean.note;
        } else {
            title = ViewUtils.getCategoryName(context, dataBean.categoryId);
        }
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(timeInMillis);
        Intent localIntent = new Intent();
        // Records of category 5001 get the alarm action with the id under alarmId; all others get
        // the notice action with the id under noticeId.
        if (dataBean.categoryId == 5001) {
            localIntent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMSNOOZE_CANCEL");
            localIntent.putExtra("alarmId", dataBean.eventId);
        } else {
            localIntent.setAction("cn.etouch.ecalendar_ACTION_TORRALOR_NOTICESNOOZE_CANCEL");
            localIntent.putExtra("noticeId", dataBean.eventId);
        }
        // Setting the package limits the broadcast to this app.
        localIntent.setPackage(context.getPackageName());
        int code;
        int dataID = dataBean.eventId;
        // Zero and positive ids get a derived request code, while negative ids are used directly.
        // The same code is the notification id, so a repeat for one record replaces the earlier
        // notification, and cancel2 with that code removes it.
        if (dataID >= 0) {
            code = ViewUtils.getNotificationId(context, dataBean.eventId, 1);
        }else{
            code = dataID;
        }
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(context, code, localIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder localBuilder = NotificationChannels.createDefaultBuilder(context);

        // The formatted time fills the format argument of check_alarm_notification, and the result
        // serves as both the content text and the ticker.
        String text = context.getString(R.string.check_alarm_notification, new Object[]{formatTime(context, localCalendar)});
        localBuilder.setContentTitle(title);
        localBuilder.setContentText(text);
        localBuilder.setSmallIcon(ViewUtils.getNotificationIcon());
        // Auto-cancel removes the notification when tapped, while ongoing stops the user from
        // swiping it away.
        localBuilder.setAutoCancel(true);
        localBuilder.setOngoing(true);
        localBuilder.setTicker(text);
        localBuilder.setContentIntent(localPendingIntent);
        getNotificationManager(context).notify(code, localBuilder.build());
    }

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
