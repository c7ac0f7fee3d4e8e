/*
 * Reaches the FinalizerWatchdogDaemon singleton inside java.lang.Daemons through reflection, to
 * ask whether it runs and to stop it. Both methods read the static INSTANCE field and work on
 * members declared by its superclass. Any reflective failure is swallowed, so isRunning then
 * reports false and stop does nothing.
 */
package app.support;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FinalizerWatchdog {
    private static volatile boolean stopped;

    /**
     * Returns what the superclass isRunning() reports for the INSTANCE object, or false when any
     * lookup or call fails.
     */
    @SuppressWarnings("unchecked")
    public static boolean isRunning() {
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object thread = field.get(null);
            Method method = clazz.getSuperclass().getDeclaredMethod("isRunning");
            method.setAccessible(true);
            Boolean result = (Boolean) method.invoke(thread);
            return result;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 通过反射停止FinalizerWatchdogDaemon，仅在API 28以下执行一次
     */
    @SuppressWarnings("unchecked")
    public static void stop() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return;
        }
        if (stopped) {
            return;
        }
        // The flag is set before the attempt, so a failed attempt is not retried on later calls.
        stopped = true;
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object thread = field.get(null);
            // First clears the superclass field named thread on the instance; only if that throws
            // does it fall back to invoking the superclass stop().
            try {
                field = clazz.getSuperclass().getDeclaredField("thread");
                field.setAccessible(true);
                field.set(thread, null);
            } catch (Throwable t) {
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                method.invoke(thread);
            }
        } catch (Throwable t) {
        }
    }
}
