/*
 * Delivers a task's failure to an OnFailureListener on the given executor. Only completions that
 * are neither successful nor canceled post a FailureRunner. The runner then reads the task's
 * exception and calls the listener while holding the shared lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class FailureDispatcher<TResult> implements CompletionListener<TResult> {

    private final Executor executor;

    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnFailureListener failureListener;

    public FailureDispatcher(Executor executor, OnFailureListener failureListener) {
        this.executor = executor;
        this.failureListener = failureListener;
    }

    static OnFailureListener getFailureListener(FailureDispatcher dispatcher) {
        return dispatcher.failureListener;
    }

    static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Example: after setException, isSuccessful and isCanceled are both false, so a runner is
        // posted; a canceled task is left to CancelDispatcher.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (this.lock) {
                if (this.failureListener == null) {
                    return;
                }
            }

            this.executor.execute(new FailureRunner(this, task));
        }
    }
}
