/*
 * Runs a plain continuation for a finished task and copies what it produces into the listener's
 * next task.
 */
package app.tasks;

final class ContinuationRunner implements Runnable {

    final ContinuationListener owner;
    final Task task;

    ContinuationRunner(ContinuationListener continuationListener, Task task) {
        this.owner = continuationListener;
        this.task = task;
    }

    @Override
    public final void run() {
        // A canceled source skips the continuation entirely; trySetCanceled returns false without
        // effect if the next task is already complete.
        if (this.task.isCanceled()) {
            ContinuationListener.getNextTask(this.owner).trySetCanceled();
        } else {
            Object result;
            try {
                result = ContinuationListener.getContinuation(this.owner).then(this.task);
            } catch (TaskException e) {
                // TaskImpl.getResult wraps a stored failure in TaskException, so if the cause is
                // an Exception the next task gets that cause rather than the wrapper.
                if (e.getCause() instanceof Exception) {
                    ContinuationListener.getNextTask(this.owner).setException((Exception) e.getCause());
                } else {
                    ContinuationListener.getNextTask(this.owner).setException(e);
                }

                return;
            } catch (Exception e) {
                ContinuationListener.getNextTask(this.owner).setException(e);
                return;
            }

            // Reached only when then returned normally; a null value is stored as the result
            // unchanged.
            ContinuationListener.getNextTask(this.owner).setResult(result);
        }
    }
}
