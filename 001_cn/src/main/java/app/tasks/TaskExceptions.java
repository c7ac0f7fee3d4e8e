package app.tasks;

/**
 * Exceptions that a task throws when it is used against its rules.
 */
final class TaskExceptions {

    private TaskExceptions() {
    }

    /** A second completion of a task that has already completed. */
    static IllegalStateException duplicateCompletion(Task<?> task) {
        Exception failure = task.getException();
        String outcome = failure != null ? "failure" : task.isCanceled() ? "cancellation" : "result " + task.getResult();
        return new IllegalStateException("Task is already complete with " + outcome, failure);
    }
}
