/*
 * Connects a task's completion to an OnCanceledListener. When the completed task is canceled, it
 * posts a CancelRunner to the given executor, and the runner calls the listener while holding the
 * same lock. Any other outcome is ignored.
 */
package app.tasks;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

final class CancelDispatcher<TResult> implements CompletionListener<TResult> {

    private final Executor executor;

    private final Object lock = new Object();

    @Nullable
    @GuardedBy("mLock")
    private OnCanceledListener cancelListener;

    public CancelDispatcher(Executor executor, OnCanceledListener cancelListener) {
        this.executor = executor;
        this.cancelListener = cancelListener;
    }

    /**
     * Static accessors that let CancelRunner reach the listener and lock from outside this
     * instance.
     */
    static OnCanceledListener getCancelListener(CancelDispatcher dispatcher) {
        return dispatcher.cancelListener;
    }

    static Object getLock(CancelDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        if (task.isCanceled()) {
            // Only the presence check is locked here; the runner reads the listener again under
            // this lock before calling it.
            synchronized (this.lock) {
                if (this.cancelListener == null) {
                    return;
                }
            }

            this.executor.execute(new CancelRunner(this));
        }
    }
}
