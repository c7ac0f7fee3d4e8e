/*
 * Producer side of a task. It owns a TaskImpl, hands it out through getTask, and completes it with
 * a result or an exception; the try variants return a boolean instead.
 */
package app.tasks;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setException(Exception exc) {
        task.setException(exc);
    }

    public void setResult(TResult tresult) {
        task.setResult(tresult);
    }

    public boolean trySetException(Exception exc) {
        return task.trySetException(exc);
    }

    public boolean trySetResult(TResult tresult) {
        return task.trySetResult(tresult);
    }
}
