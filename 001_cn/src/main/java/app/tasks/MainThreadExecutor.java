/*
 * Executor that posts each runnable to a Handler on the main looper. The work therefore runs later
 * on the main thread, not on the caller's thread.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.handler.MainHandler;

final class MainThreadExecutor implements Executor {
    private final Handler handler = new MainHandler(Looper.getMainLooper());

    public MainThreadExecutor() {
    }

    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
