/*
 * Callback that receives a task's result when it succeeds.
 */
package app.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult tresult);
}
