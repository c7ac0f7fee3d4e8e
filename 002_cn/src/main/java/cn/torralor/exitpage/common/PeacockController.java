package cn.torralor.exitpage.common;

import android.content.Context;

import app.ad.cache.AdDatabase;
import app.ad.cache.AppLogger;
import app.ad.cache.UploadManager;

/**
 * Holds the ad database for the statistics tasks and uploads the stored statistics.
 */
public class PeacockController {
    AdDatabase db;

    /**
     * Cached statistics first, then the ad events kept in the database.
     */
    public void uploadData(Context context, boolean isHasGPS) {
        UploadManager manager = new UploadManager();
        AppLogger.info("上传统计数据...");
        manager.uploadCached(context, isHasGPS);
        manager.uploadAdEvents(context, null);
    }
}
