/*
 * Holds at most one partial wake lock, tagged AlarmClock, in a static field shared across the
 * package. acquire2 does nothing while a lock is held, and release frees and clears it so the next
 * acquire2 creates a fresh one.
 */
package cn.zenrilia.calendar.google.service;

import android.content.Context;
import android.os.PowerManager;

class WakeLockHolder {

    private static PowerManager.WakeLock wakeLock;

    static void acquire2(Context context) {
        if (null != wakeLock) {
            return;
        }
        wakeLock = newWakeLock2(context);
        // Acquired without a timeout, so the lock stays held until release is called.
        wakeLock.acquire();
    }

    static PowerManager.WakeLock newWakeLock2(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmClock");
    }

    static void release() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
