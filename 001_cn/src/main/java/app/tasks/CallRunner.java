/*
 * Runs a Callable and completes the given TaskImpl with its return value, or with the exception it
 * throws.
 */
package app.tasks;

import java.util.concurrent.Callable;

final class CallRunner implements Runnable {

    final TaskImpl task;
    final Callable callable;

    CallRunner(TaskImpl task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }

    @Override
    public final void run() {
        try {
            this.task.setResult(this.callable.call());
        } catch (Exception e) {
            this.task.setException(e);
        } catch (Throwable e) {
            // Non-Exception throwables are wrapped in a RuntimeException because setException
            // accepts only an Exception.
            this.task.setException(new RuntimeException(e));
        }

    }
}
