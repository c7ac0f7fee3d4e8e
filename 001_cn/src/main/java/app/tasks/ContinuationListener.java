/*
 * Links a source task to the follow-on TaskImpl made by continueWith. When the source completes,
 * with any outcome, it posts a ContinuationRunner to the executor. That runner runs the
 * Continuation and settles nextTask with its value, its exception or a cancellation.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ContinuationListener<TResult, TContinuationResult> implements CompletionListener<TResult> {

    private final Executor executor;
    private final Continuation<TResult, TContinuationResult> continuation;
    private final TaskImpl<TContinuationResult> nextTask;

    public ContinuationListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> nextTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.nextTask = nextTask;
    }

    /**
     * Static accessors used by ContinuationRunner to reach this listener's continuation and next
     * task.
     */
    static Continuation getContinuation(ContinuationListener listener) {
        return listener.continuation;
    }

    static TaskImpl getNextTask(ContinuationListener listener) {
        return listener.nextTask;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Posts for every outcome, unlike the dispatchers, which filter on the task's state first.
        this.executor.execute(new ContinuationRunner(this, task));
    }
}
