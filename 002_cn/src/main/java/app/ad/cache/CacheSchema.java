/*
 * Holds the CREATE statement and the column list for jallalor_ad_cache, used by AdCacheDbHelper's
 * onCreate and by its version 16 rebuild.
 */
package app.ad.cache;

import cn.torralor.exitpage.common.ExitPageConstants;

class CacheSchema {
    /**
     * The limit_time default comes from ExitPageConstants. The clear_time default is the clock
     * value when this class is loaded, fixed into the string, so every table built from it in one
     * process gets that same default.
     */
    public static final String createCacheTableSql = "CREATE TABLE IF NOT EXISTS "
            + "jallalor_ad_cache"
            + "(local_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id INTEGER NOT NULL, "
            + "key TEXT, "
            + "keyName TEXT, "
            + "title TEXT, "
            + "pkg TEXT, "
            + "icon_url TEXT,"
            + "banner TEXT,"
            + "action_url TEXT, "
            + "desc TEXT,"
            + "details TEXT,"
            + "page INTEGER, "
            + "totle_page INTEGER, "
            + "flag INTEGER, "
            + "time LONG NOT NULL, "
            + "size TEXT, "
            + "down_count TEXT, "
            + "dexid TEXT NOT NULL, "
            + "return_type TEXT, "
            + "npath TEXT, "
            + "v_count INTEGER DEFAULT 0, "
            + "limit_view INTEGER DEFAULT 0, "
            + "data TEXT, "
            + "limit_time LONG DEFAULT "
            + ExitPageConstants.DEFAULT_LIMIT_TIME
            + ", "
            + "clear_time LONG DEFAULT "
            + System.currentTimeMillis()
            + ", "
            + "callbackData TEXT, "
            + "is_anchor INTEGER DEFAULT 0,"
            + "type TEXT, "
            + "sdk_type" + " TEXT" + ");";

    /**
     * The 29 names follow the column order of the CREATE statement. A column added or moved in one
     * must change in the other at the same position.
     */
    public static final String[] columnNames = { "local_id",
            "id", "key", "keyName",
            "title", "pkg", "icon_url",
            "banner", "action_url",
            "desc", "details", "page",
            "totle_page", "flag", "time",
            "size", "down_count",
            "dexid", "return_type",
            "npath", "v_count",
            "limit_view", "data",
            "limit_time", "clear_time",
            "callbackData", "is_anchor", "type",
            "sdk_type" };
}
