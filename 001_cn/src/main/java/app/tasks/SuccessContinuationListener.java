/*
 * Implements onSuccessTask. When the source task completes, a SuccessContinuationRunner is posted
 * to the executor; it feeds the source's result to the SuccessContinuation and subscribes this
 * object to the Task that comes back. The success, failure and cancel callbacks forward that
 * task's outcome, or the runner's own errors, into nextTask.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class SuccessContinuationListener<TResult, TContinuationResult>
        implements OnSuccessListener<TContinuationResult>, OnFailureListener,
        OnCanceledListener, CompletionListener {

    private final Executor executor;
    private final SuccessContinuation<TResult, TContinuationResult> continuation;
    private final TaskImpl<TContinuationResult> nextTask;

    public SuccessContinuationListener(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> nextTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.nextTask = nextTask;
    }

    /**
     * Static accessor that lets SuccessContinuationRunner reach the continuation.
     */
    static SuccessContinuation getContinuation(SuccessContinuationListener listener) {
        return listener.continuation;
    }

    @Override
    public final void onComplete(Task task) {
        // Posts for every outcome; the runner turns a failed or canceled source into the matching
        // outcome for nextTask.
        this.executor.execute(new SuccessContinuationRunner(this, task));
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        this.nextTask.setResult(result);
    }

    @Override
    public final void onCanceled() {
        // Also called by the runner when reading a canceled source's result throws
        // CancellationException.
        this.nextTask.trySetCanceled();
    }

    @Override
    public final void onFailure(Exception e) {
        this.nextTask.setException(e);
    }
}
