/*
 * Runs on the success dispatcher's executor and, while holding its lock, passes the task's result
 * to the success listener if one is set.
 */
package app.tasks;

final class SuccessRunner implements Runnable {

    final SuccessDispatcher owner;
    final Task task;

    SuccessRunner(SuccessDispatcher dispatcher, Task task) {
        this.owner = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessDispatcher.getLock(this.owner)) {
            if (SuccessDispatcher.getSuccessListener(this.owner) != null) {
                // The result is read when the runner executes; the dispatcher posts it only for
                // successful tasks.
                SuccessDispatcher.getSuccessListener(this.owner).onSuccess(this.task.getResult());
            }

        }
    }
}
