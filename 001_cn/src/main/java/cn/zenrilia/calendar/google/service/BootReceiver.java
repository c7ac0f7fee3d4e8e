/*
 * After boot completes, waits 15 seconds on a Timer thread. It then resets the stored alarm start
 * date, schedules the daily update through AdScheduler and, below API 26, starts MyService.
 */
package cn.zenrilia.calendar.google.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.zenrilia.calendar.google.common.AdPreferences;
import cn.zenrilia.calendar.google.common.AdScheduler;

import java.util.Timer;
import java.util.TimerTask;

public class BootReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for startTask, which runs later on the Timer's own thread and skips its work if
        // this is null.
        this.context = context;
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // this runs on the UI thread, so we need a temp thread
            // to perform the real startup work.
            // delay 15 seconds before doing anything.

            new Timer().schedule(startTask, 15000);

        }
    }

    TimerTask startTask = new TimerTask() {
        public void run() {
            if (context != null) {
                //初始化
                AdPreferences.getInstance(context).setAlarmStartDate("");
                AdScheduler.scheduleDailyUpdate(context);

                //开机或重启，重新开启MyService
                try {
                    Intent it = new Intent(context, MyService.class);//载入service
                    // From API 26 on, a background startService call can throw
                    // IllegalStateException, so the call is only made on older versions. Any
                    // exception is printed and ignored.
                    if (Build.VERSION.SDK_INT < 26) context.startService(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
