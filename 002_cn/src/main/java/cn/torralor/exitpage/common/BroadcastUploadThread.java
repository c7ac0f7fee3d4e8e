/*
 * Thread started for a StatsUploadReceiver that uploads cached statistics and then ad events
 * through a new UploadManager, keeping this work off the receiver's own thread. The receiver
 * argument is not stored.
 */
package cn.torralor.exitpage.common;

import android.content.Context;

import app.ad.cache.AppLogger;
import app.ad.cache.UploadManager;

class BroadcastUploadThread extends Thread{
    final Context context;

    BroadcastUploadThread(StatsUploadReceiver receiver, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UploadManager manager = new UploadManager();
        AppLogger.info("接收到广播，上传统计数据...");
        manager.uploadCached(context, true);
        manager.uploadAdEvents(context, null);
    }
}
