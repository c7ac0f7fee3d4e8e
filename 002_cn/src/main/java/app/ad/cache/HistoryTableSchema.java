/*
 * Defines the historyCache table and its eight column names, used by AdCacheDbHelper at creation,
 * at the version 16 rebuild and at step 17.
 */
package app.ad.cache;

import cn.torralor.exitpage.common.ExitPageConstants;

class HistoryTableSchema {
    public static final String[] columnNames = { "id",
            "IdKey", "content",
            "date", "v_count",
            "aId", "limit_time",
            "clear_time" };

    /**
     * As with the cache table, the clear_time default is the clock value taken when this class
     * loads.
     */
    public static final String createHistoryTableSql = "CREATE TABLE IF NOT EXISTS "
            + "historyCache"
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "IdKey TEXT NOT NULL, "
            + "content TEXT NOT NULL,"
            + "date LONG NOT NULL, "
            + "v_count INTEGER DEFAULT 0, "
            + "aId INTEGER, "
            + "limit_time LONG DEFAULT "
            + ExitPageConstants.DEFAULT_LIMIT_TIME
            + ", "
            + "clear_time LONG DEFAULT "
            + System.currentTimeMillis() + ");";
}
