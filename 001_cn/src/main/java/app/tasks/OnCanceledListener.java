/*
 * Callback for a task that ended by cancellation.
 */
package app.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
