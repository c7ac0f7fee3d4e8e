package app.ad.cache;

/**
 * Columns of the uuidDataCache table, in table order.
 */
class UuidDataSchema {
    public static final String[] columnNames = { "id",
            "uuid", "data", "type" };
}
