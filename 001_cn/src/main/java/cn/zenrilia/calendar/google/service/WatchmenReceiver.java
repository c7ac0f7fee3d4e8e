/*
 * Starts MyService when a broadcast arrives, unless fewer than 10 seconds have passed since the
 * previous broadcast, the service is already running, or the device runs API 26 or later, where no
 * start is tried.
 */
package cn.zenrilia.calendar.google.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class WatchmenReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance in the process shares it; it starts at 0, so the first broadcast
     * always passes the gap check.
     */
    public static long lastReceiveTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        ViewUtils.log("intent :" + intent.getAction());
        // The gap is measured from the previous broadcast, whether or not that one started
        // anything, so broadcasts that keep arriving less than 10 s apart keep being skipped.
        if (System.currentTimeMillis() - lastReceiveTime > 10000) {
            ViewUtils.log("intent startService");
            try {
                if (!ViewUtils.isServiceRunning(ApplicationManager.appContext, MyService.class.getName())) {
                    Intent intentService = new Intent(context, MyService.class);
                    if (Build.VERSION.SDK_INT < 26) {
                        context.startService(intentService);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastReceiveTime = System.currentTimeMillis();
    }
}
