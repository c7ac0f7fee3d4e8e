/*
 * Callback type for every listener kind that TaskImpl queues; each one receives the completed
 * task.
 */
package app.tasks;

interface CompletionListener<TResult> {

    void onComplete(Task<TResult> task);
}
