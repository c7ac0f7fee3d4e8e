/*
 * Runs the task-returning continuation for a completed source task and chains the Task it returns
 * to the listener's next task.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class NestedTaskRunner implements Runnable {

    final NestedContinuationListener owner;
    final Task task;

    NestedTaskRunner(NestedContinuationListener owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        Task nestedTask;
        try {
            // Unlike ContinuationRunner, a canceled source still runs the continuation here.
            nestedTask = (Task) NestedContinuationListener.getContinuation(this.owner).then(this.task);
        } catch (TaskException e) {
            // A TaskException thrown from getResult inside the continuation is unwrapped when its
            // cause is an Exception, so the next task fails with the original error.
            if (e.getCause() instanceof Exception) {
                NestedContinuationListener.getNextTask(this.owner).setException((Exception) e.getCause());
            } else {
                NestedContinuationListener.getNextTask(this.owner).setException(e);
            }

            return;
        } catch (Exception e) {
            NestedContinuationListener.getNextTask(this.owner).setException(e);
            return;
        }

        // A null return becomes a NullPointerException failure of the next task; otherwise that
        // task would never be completed.
        if (nestedTask == null) {
            this.owner.onFailure(new NullPointerException("Continuation returned null"));
        } else {
            // The returned task's outcome is forwarded to the next task.
            Executor directExecutor = TaskExecutors.DIRECT_EXECUTOR;
            // All three listeners are registered so that success, failure or cancellation of the
            // inner task each settles the next task.
            nestedTask.addOnSuccessListener(directExecutor, this.owner);
            nestedTask.addOnFailureListener(directExecutor, this.owner);
            nestedTask.addOnCanceledListener(directExecutor, this.owner);
        }
    }
}
