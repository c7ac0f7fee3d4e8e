/*
 * Decides from the stored close record for an ad type and order whether that ad may show again.
 */
package cn.zenrilia.calendar.google.tools.life.ad;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.manager.HistoryCacheManager;

public class IntervalGate {

    /**
     * Reads only the first row, with the close time in column 3: after closeTime plus durationMs
     * the record is deleted and true is returned, otherwise false; a missing record returns true.
     */
    public static boolean canShow(Context context, String adType, String sdkOrder, long durationMs) {
        HistoryCacheManager cacheManager = HistoryCacheManager.getInstance(context);
        Cursor cursor = cacheManager.queryCloseAd(adType, sdkOrder);
        boolean allow = true;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long closeTime = cursor.getLong(3);
                if (System.currentTimeMillis() > closeTime + durationMs) {
                    cacheManager.deleteCloseAd(adType, sdkOrder);
                } else {
                    allow = false;
                }
                break;
            }
            cursor.close();
        }
        return allow;
    }
}
