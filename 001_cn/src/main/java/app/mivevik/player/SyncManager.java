/*
 * Holds six small int constants and a ten-element int array of fixed values, all exposed as public
 * statics.
 */
package app.mivevik.player;

public final class SyncManager {
    public static final int modeA = 2;
    public static final int modeB = 5;
    public static final int modeC = 6;
    public static final int modeD = 8;
    public static final int modeE = 7;
    public static final int modeF = 9;
    /**
     * The values are listed in ascending order.
     */
    public static final int[] attrIds = {
            2130968994,
            2130969331,
            2130969401,
            2130969503,
            2130969613,
            2130969957,
            2130969959,
            2130969964,
            2130969965,
            2130969966
    };

}
