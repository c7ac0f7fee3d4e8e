package cn.zenrilia.calendar.google.common.helper.keeplive;

/**
 * Screen on/off hooks of the background service. Both do nothing, as their names say: the service
 * keeps itself running without a helper.
 */
public class KeepAliveHelper {

    /** Called when the screen turns on. */
    public static void noOpHook() {
    }

    /** Called when the screen turns off. */
    public static void noOpCheck() {
    }
}
