package app.ad.cache;

/**
 * Columns of the eventDataTable table, in table order.
 */
class EventDataSchema {
    public static final String[] columnNames = { "id",
            "event_key", "UUID", "time", "args", "data",
            "x3d", "y3d", "z3d" };
}
