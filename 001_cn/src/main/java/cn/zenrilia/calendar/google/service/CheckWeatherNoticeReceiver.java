/*
 * On one action, opens DailyRemindActivity and stores the intent's saved-date extra through
 * AppSettings; other actions are ignored.
 */
package cn.zenrilia.calendar.google.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.remind.DailyRemindActivity;

public class CheckWeatherNoticeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.etouch.ecalendar_ACTION_CHECK_WEATHER_NOTICE".equals(action)) {//收到此广播后,开启DailyRemindActivity。

            Intent sIntent = new Intent(context, DailyRemindActivity.class);
            // A receiver's context is not an activity, so the new task flag is needed to start
            // one.
            sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sIntent);

            // Without the extra this is null, and null is what gets stored.
            String savedDate = intent.getStringExtra("KEY_SAVED_DATE");
            AppSettings.getInstance(context).setDailyRemindDate(savedDate);
        }
    }
}
