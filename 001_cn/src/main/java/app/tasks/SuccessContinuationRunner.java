/*
 * Passes a completed task's result to a success continuation and links the Task it returns to the
 * next task. Each way the source or the continuation can go wrong becomes a failure or
 * cancellation of that next task.
 */
package app.tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class SuccessContinuationRunner implements Runnable {

    final SuccessContinuationListener owner;
    final Task task;

    SuccessContinuationRunner(SuccessContinuationListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task continuationTask;
        try {
            // getResult runs before the continuation, so for a TaskImpl source a failure throws
            // TaskException and a cancellation throws CancellationException, and the continuation
            // is never called.
            continuationTask = SuccessContinuationListener.getContinuation(this.owner).then(this.task.getResult());
        } catch (TaskException e) {
            if (e.getCause() instanceof Exception) {
                this.owner.onFailure((Exception) e.getCause());
            } else {
                this.owner.onFailure(e);
            }

            return;
        } catch (CancellationException e) {
            this.owner.onCanceled();
            return;
        } catch (Exception e) {
            this.owner.onFailure(e);
            return;
        }

        // A null return fails the next task with a NullPointerException instead of leaving it
        // incomplete.
        if (continuationTask == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            // The returned task's outcome is forwarded to the next task.
            Executor directExecutor = TaskExecutors.DIRECT_EXECUTOR;
            continuationTask.addOnSuccessListener(directExecutor, this.owner);
            continuationTask.addOnFailureListener(directExecutor, this.owner);
            continuationTask.addOnCanceledListener(directExecutor, this.owner);
        }
    }
}
