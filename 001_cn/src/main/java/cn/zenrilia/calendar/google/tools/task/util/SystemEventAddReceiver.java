/*
 * Receives broadcasts and passes only the one custom action string on to onSystemEventAdd, an
 * empty hook a subclass can override; other actions are ignored.
 */
package cn.zenrilia.calendar.google.tools.task.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SystemEventAddReceiver extends BroadcastReceiver {

    public void onSystemEventAdd(Context context, Intent intent) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.SYSTEMEVENTADD".equals(action)) {
            onSystemEventAdd(context, intent);
        }
    }
}
