/*
 * Handles one broadcast action by starting a fetch through PeacockManager on a new thread and
 * storing the current date in AdPreferences; any other action does nothing.
 */
package cn.zenrilia.calendar.google.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdPreferences;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/***
 * 每天更新广告资源
 *
 */
public class AdUpdatePerDayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.app_ACTION_UPDATE_AD_PER_DAY".equals(action)) {
            final PeacockManager peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
            // The fetch runs off the main thread that onReceive is called on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    peacockManager.getCommonADJSONDataNet(context, 9);
                }
            }).start();

            // The date is saved at once, without waiting for the fetch. It is stored as the three
            // fields joined by hyphens, with no zero padding.
            int [] date = ViewUtils.getCurrentDate();
            String dateStr = date[0] + "-" + date[1] + "-" + date[2];
            AdPreferences.getInstance(context).setUpdateDate(dateStr);
        }
    }
}
