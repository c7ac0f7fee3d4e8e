package app.ad.cache;

/**
 * Columns of the jallalor_ad_key table, in table order.
 */
class AdKeySchema {
    public static final String[] columnNames = { "id",
            "key", "keyName", "flag", "time", "dexid" };
}
