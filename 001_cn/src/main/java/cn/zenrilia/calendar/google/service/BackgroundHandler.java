/*
 * Runs posted Runnables one at a time, in posting order, on one background thread named
 * AsyncHandler that starts when the class loads.
 */
package cn.zenrilia.calendar.google.service;

import android.os.Handler;
import android.os.HandlerThread;

final class BackgroundHandler {

    private static final HandlerThread thread = new HandlerThread("AsyncHandler");

    static {
        thread.start();
    }

    /**
     * This field is declared after the static block, so the thread has already started when
     * getLooper runs; called before start, it would return null.
     */
    private static final Handler handler = new Handler(thread.getLooper());

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
