/*
 * Delivers a successful task's result to an OnSuccessListener on the given executor and ignores
 * failed or canceled completions. It checks that a listener is set under the lock before posting a
 * SuccessRunner. The runner checks again and calls the listener under the same lock.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class SuccessDispatcher<TResult> implements CompletionListener<TResult> {

    private final Executor executor;

    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnSuccessListener<? super TResult> successListener;

    public SuccessDispatcher(Executor executor, OnSuccessListener<? super TResult> successListener) {
        this.executor = executor;
        this.successListener = successListener;
    }

    static OnSuccessListener getSuccessListener(SuccessDispatcher dispatcher) {
        return dispatcher.successListener;
    }

    static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // isSuccessful requires that the task is complete, not canceled and has no exception, so
        // for a TaskImpl the runner's getResult returns the stored value.
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.successListener == null) {
                    return;
                }
            }

            this.executor.execute(new SuccessRunner(this, task));
        }
    }
}
