/*
 * Reports to a callback whether the app leaves the foreground within a bounded wait. request posts
 * a task to a background HandlerThread, and each time the task is handled the dispatcher checks
 * ApplicationManager's foreground state. While the app is in the foreground, the task is reposted
 * every intervalMillis. Once the app is not in the foreground, the task is marked successful; if
 * the wait runs out first, it is marked failed. Either way the task is run on a cached thread
 * pool, and running it passes the callback to ApplicationManager.runOnMainThread. A new request
 * removes any pending message, so an earlier task still waiting in the queue is dropped and its
 * callback never runs.
 */
package cn.zenrilia.calendar.google.openevent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import cn.zenrilia.calendar.google.common.ApplicationManager;

import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenAppEventDispatcher {
    private static volatile OpenAppEventDispatcher instance;
    private final Handler handler;
    private HandlerThread handlerThread;
    private final Executor executor = Executors.newCachedThreadPool();
    private RetryConfig config = RetryConfig.create();

    public interface ResultCallback {
        void onResult(boolean success);
    }

    private OpenAppEventDispatcher() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("OpenAppSuccEvent_HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
        }

        // The callback runs on the background looper and returns true for every message, so no
        // message falls through to a default handler.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Code 100 is the only message code; both request and scheduleRetry post tasks
                // under it.
                if (msg.what == 100) {
                    DispatchTask task = null;
                    if (msg.obj instanceof DispatchTask) {
                        task = (DispatchTask) msg.obj;
                    }

                    if (task != null) {
                        dispatchEvent(task);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Double-checked locking on a volatile field, so only one dispatcher, and with it only one
     * HandlerThread, is created even under concurrent first calls.
     */
    public static OpenAppEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (OpenAppEventDispatcher.class) {
                if (instance == null) {
                    instance = new OpenAppEventDispatcher();
                }
            }
        }
        return instance;
    }

    private void dispatchEvent(DispatchTask task) {
        if (task == null) return;

        if (ApplicationManager.getInstance().isInForeground()) {
            scheduleRetry(task);
        } else {
            // Being out of the foreground when the task is checked counts as success.
            task.setSuccess(true);
            execute(task);
        }
    }

    private void execute(DispatchTask task) {
        if (task == null) return;

        // The pool thread only forwards the result to the main thread through DispatchTask.run.
        executor.execute(task);
    }

    private void scheduleRetry(DispatchTask task) {
        if (task == null) return;

        // The attempt is counted before the limit is checked. With the defaults of 200 and 3000,
        // checks 1 to 15 each post another retry, because 15*200 = 3000 is not greater than 3000.
        // The 16th foreground check gives 3200 and fails the task, about 3 seconds after the first
        // post.
        task.incrementAttempts();
        // Give up once the accumulated waiting time exceeds the limit
        if (task.getAttempts() * config.intervalMillis > config.maxDelayMillis) {
            task.setSuccess(false);
            execute(task);
        } else {
            Message msg = handler.obtainMessage();
            msg.what = 100;
            msg.obj = task;
            handler.sendMessageDelayed(msg, config.intervalMillis);
        }
    }

    public void request(ResultCallback callback) {
        // Clearing queued code-100 messages first means at most one task is retrying at a time.
        handler.removeMessages(100);
        Message msg = handler.obtainMessage();
        msg.what = 100;
        msg.obj = new DispatchTask(callback);
        msg.sendToTarget();
    }

    /**
     * Carries the callback, the retry count and the final result between the handler thread, the
     * pool and the main thread; the atomics let those threads read the fields without extra
     * locking.
     */
    private static class DispatchTask implements Runnable, Serializable {
        private ResultCallback callback;
        public final AtomicInteger attemptCount = new AtomicInteger(0);
        public final AtomicBoolean success = new AtomicBoolean(false);

        public DispatchTask(ResultCallback callback) {
            this.callback = callback;
        }

        private void notifyCallback() {
            callback.onResult(success.get());
        }

        public void incrementAttempts() {
            attemptCount.incrementAndGet();
        }

        public int getAttempts() {
            return attemptCount.get();
        }

        public DispatchTask setSuccess(boolean success) {
            this.success.set(success);
            return this;
        }

        @Override
        public void run() {
            // A task built with a null callback completes without notifying anyone.
            if (callback != null) {
                ApplicationManager.runOnMainThread(() -> notifyCallback());
            }
        }
    }

    /**
     * Fixed retry timing: one check every 200 ms, for up to 3000 ms of total delay.
     */
    private static class RetryConfig {
        public int intervalMillis = 200;
        public int maxDelayMillis = 3000;

        public static RetryConfig create() {
            return new RetryConfig();
        }
    }
}
