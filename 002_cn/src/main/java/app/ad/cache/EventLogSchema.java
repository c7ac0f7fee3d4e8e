package app.ad.cache;

/**
 * Columns of the eventLogTable table, in table order.
 */
class EventLogSchema {
    public static final String[] columnNames = { "id",
            "e", "UUID", "t", "c_id", "c_m", "pos", "md",
            "args", "sn", "x3d", "y3d", "z3d" };
}
