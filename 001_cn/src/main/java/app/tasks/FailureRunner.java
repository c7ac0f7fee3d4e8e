/*
 * Runs on the failure dispatcher's executor and passes the completed task's exception to the
 * failure listener while holding that dispatcher's lock.
 */
package app.tasks;

final class FailureRunner implements Runnable {

    final FailureDispatcher owner;
    final Task task;

    FailureRunner(FailureDispatcher failureDispatcher, Task task) {
        this.owner = failureDispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureDispatcher.getLock(this.owner)) {
            if (FailureDispatcher.getFailureListener(this.owner) != null) {
                OnFailureListener listener = FailureDispatcher.getFailureListener(this.owner);
                // The exception is read when the runner executes, and the dispatcher posts it only
                // for failed, non-canceled tasks.
                Exception taskException = this.task.getException();
                com.google.android.gms.common.internal.OooOOO0.checkNotNull(taskException);
                listener.onFailure(taskException);
            }

        }
    }
}
