package cn.torralor.exitpage.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On its broadcast, uploads the cached statistics and ad events on a thread of their own.
 */
public class StatsUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new BroadcastUploadThread(this, context.getApplicationContext()).start();
    }
}
