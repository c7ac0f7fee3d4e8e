/*
 * A task whose outcome is set once from outside, by setResult, setException, their try variants or
 * trySetCanceled. The complete, result and exception fields are written only under the lock, and
 * canceled is written there too. Listeners and continuations go into a TaskQueue that is drained
 * against this task when it completes, or at once if it already has. Each continuation method
 * creates a fresh TaskImpl, queues a listener that will settle it and returns it, so calls can be
 * chained. The set methods throw on a second completion, while the try methods return false
 * instead.
 */
package app.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class TaskImpl<TResult> extends Task<TResult> {

    /**
     * Guards complete, result and exception; canceled is volatile so isCanceled can read it
     * without taking the lock.
     */
    private final Object lock = new Object();

    /**
     * Holds the queued CompletionListeners; drain is called on completion and again after each
     * later addition once the task is complete.
     */
    private final TaskQueue<TResult> listeners = new TaskQueue<>();

    private volatile boolean canceled;

    @GuardedBy("mLock")
    private boolean complete;

    @GuardedBy("mLock")
    private TResult result;

    @GuardedBy("mLock")
    private Exception exception;

    /**
     * Passes the complete flag and a message to OooOOO0.checkState before getResult reads any
     * state.
     */
    @GuardedBy("mLock")
    private void checkComplete() {
        com.google.android.gms.common.internal.OooOOO0.checkState(this.complete, "Task is not yet complete");
    }

    /**
     * Makes setResult and setException throw the exception built by
     * TaskExceptions.duplicateCompletion; for example, a second setResult call reaches this throw.
     */
    @GuardedBy("mLock")
    private void checkNotComplete() {
        if (this.complete) {
            throw TaskExceptions.duplicateCompletion(this);
        }
    }

    /**
     * Makes reading a canceled task's result throw a CancellationException.
     */
    @GuardedBy("mLock")
    private void checkNotCanceled() {
        if (this.canceled) {
            throw new CancellationException("Task is already canceled.");
        }
    }

    // Listeners added after completion are notified right away.
    private void dispatchIfComplete() {
        // Only the flag check holds the lock; drain is called after the lock is released.
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }

        this.listeners.drain(this);
    }

    @Override
    public boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        // Each call creates a new dispatcher, so registering the same listener twice queues it
        // twice.
        this.listeners.enqueue(new CancelDispatcher(executor, listener));
        this.dispatchIfComplete();
        return this;
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        this.listeners.enqueue(new FailureDispatcher(executor, listener));
        this.dispatchIfComplete();
        return this;
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        this.listeners.enqueue(new SuccessDispatcher(executor, listener));
        this.dispatchIfComplete();
        return this;
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Continuation<TResult, TContinuationResult> continuation) {
        // Without an explicit executor, continuations run on TaskExecutors.MAIN_THREAD_EXECUTOR.
        return this.continueWith(TaskExecutors.MAIN_THREAD_EXECUTOR, continuation);
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWithTask(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation) {
        // The returned task is completed only by the queued listener, after the continuation's own
        // task finishes.
        TaskImpl task = new TaskImpl();
        this.listeners.enqueue(new NestedContinuationListener(executor, continuation, task));
        this.dispatchIfComplete();
        return task;
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> continueWith(Executor executor, Continuation<TResult, TContinuationResult> continuation) {
        // The new task is settled by ContinuationListener once this task completes with any
        // outcome.
        TaskImpl task = new TaskImpl();
        this.listeners.enqueue(new ContinuationListener(executor, continuation, task));
        this.dispatchIfComplete();
        return task;
    }

    @Override
    public final Exception getException() {
        synchronized (this.lock) {
            return this.exception;
        }
    }

    @Override
    public final TResult getResult() {
        // The checks run in a fixed order: an incomplete task fails first, then a canceled one
        // throws CancellationException, then a failure is wrapped in TaskException. Only a success
        // returns result, which may be null.
        synchronized (this.lock) {
            this.checkComplete();
            this.checkNotCanceled();
            Exception e = this.exception;
            if (e != null) {
                throw new TaskException(e);
            } else {
                return this.result;
            }
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (this.lock) {
            return this.complete;
        }
    }

    @Override
    public final boolean isSuccessful() {
        boolean successful;
        synchronized (this.lock) {
            // Example: after setException(e), complete is true but exception is non-null, so this
            // is false; after trySetCanceled it is false because canceled is true.
            successful = this.complete && !this.canceled && this.exception == null;
        }

        return successful;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> onSuccessTask(SuccessContinuation<TResult, TContinuationResult> continuation) {
        // Uses the same main-thread default as the continueWith overload without an executor.
        return this.onSuccessTask(TaskExecutors.MAIN_THREAD_EXECUTOR, continuation);
    }

    @Override
    public final <TContinuationResult> Task<TContinuationResult> onSuccessTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation) {
        TaskImpl task = new TaskImpl();
        this.listeners.enqueue(new SuccessContinuationListener(executor, continuation, task));
        this.dispatchIfComplete();
        return task;
    }

    public final void setException(Exception e) {
        // A null exception is rejected before the lock is taken, since a null exception field
        // would make the task look successful.
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(e, "Exception must not be null");
        synchronized (this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.exception = e;
        }

        // Drained after the lock is released, so the state change is visible before any listener
        // sees the task.
        this.listeners.drain(this);
    }

    public final void setResult(TResult result) {
        synchronized(this.lock) {
            this.checkNotComplete();
            this.complete = true;
            this.result = result;
        }

        this.listeners.drain(this);
    }

    public final boolean trySetCanceled() {
        synchronized(this.lock) {
            // A task that has already finished by any route stays as it is, and the call reports
            // false.
            if (this.complete) {
                return false;
            } else {
                this.complete = true;
                // Sets canceled together with complete, so isSuccessful and getResult see both
                // flags together.
                this.canceled = true;
            }
        }

        this.listeners.drain(this);
        return true;
    }

    /**
     * Like setResult, except that a second completion returns false instead of throwing.
     */
    public final boolean trySetResult(TResult result) {
        synchronized(this.lock) {
            if (this.complete) {
                return false;
            } else {
                this.complete = true;
                this.result = result;
            }
        }

        this.listeners.drain(this);
        return true;
    }

    public final boolean trySetException(Exception e) {
        // Like setException, except that a task already complete is left unchanged and false is
        // returned.
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(e, "Exception must not be null");
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }

            this.complete = true;
            this.exception = e;
        }

        this.listeners.drain(this);
        return true;
    }
}
