/*
 * Short-lived service for the countdown widget. It goes to the foreground as soon as it is
 * created, forwards the widget id it was started with in a broadcast, then stops itself.
 */
package cn.zenrilia.calendar.google.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;

/*倒数日小部件*/
public class DaoshuriWidgetService extends Service {
    /**
     * Stays -1 when the start intent has no appWidgetId.
     */
    int appWidgetId = -1;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground start happens in onCreate, before any start request is handled; a failure
        // is printed and the service keeps running.
        startForegroundNotification();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // onStart is reached through the default onStartCommand below.
        appWidgetId = intent.getIntExtra("appWidgetId", -1);

        Intent anIntent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.SEEDETAIL");
        anIntent.putExtra("appWidgetId", appWidgetId);
        IntentUtils.sendIntent(DaoshuriWidgetService.this, anIntent);

        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    private void startForegroundNotification(){
        try{
            Notification notification = NotificationChannels.createMinBuilder(this).build();
            // These flags keep the notification from being cleared by the user and mark it as
            // ongoing.
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(1, notification);
            } else {
                startForeground(0, notification);
            }
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
}
