/*
 * Implements continueWithTask. When the source task completes, a NestedTaskRunner runs the
 * continuation on the executor. The Task the continuation returns gets this same object as its
 * success, failure and cancel listener. Those three callbacks copy that inner task's outcome into
 * nextTask, so the caller's task finishes only when the inner task does.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class NestedContinuationListener<TResult, TContinuationResult>
        implements OnSuccessListener<TContinuationResult>, OnFailureListener,
        OnCanceledListener, CompletionListener {

    private final Executor executor;
    private final Continuation<TResult, Task<TContinuationResult>> continuation;
    private final TaskImpl<TContinuationResult> nextTask;

    public NestedContinuationListener(Executor executor, Continuation<TResult, Task<TContinuationResult>> continuation, TaskImpl<TContinuationResult> nextTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.nextTask = nextTask;
    }

    static TaskImpl getNextTask(NestedContinuationListener listener) {
        return listener.nextTask;
    }

    static Continuation getContinuation(NestedContinuationListener listener) {
        return listener.continuation;
    }

    /**
     * Called for every outcome of the source, including failure and cancellation; the continuation
     * decides how to treat each.
     */
    @Override
    public final void onComplete(Task task) {
        this.executor.execute(new NestedTaskRunner(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.nextTask.setResult(result);
    }

    @Override
    public final void onCanceled() {
        this.nextTask.trySetCanceled();
    }

    @Override
    public final void onFailure(Exception e) {
        // Also called directly by NestedTaskRunner when the continuation returns null.
        this.nextTask.setException(e);
    }
}
