/*
 * Unchecked exception that only wraps a cause.
 */
package app.tasks;

public class TaskException extends RuntimeException {
    public TaskException(Throwable cause) {
        super(cause);
    }
}
