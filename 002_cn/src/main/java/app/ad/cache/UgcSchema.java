package app.ad.cache;

/**
 * Columns of the jallalor_ad_ugc table, in table order.
 */
class UgcSchema {
    public static final String[] columnNames = { "local_id",
            "id", "pkg", "v", "c", "l", "s",
            "times", "is_upload", "page", "key",
            "time", "dexid", "ngis", "type",
            "callbackData" };
}
