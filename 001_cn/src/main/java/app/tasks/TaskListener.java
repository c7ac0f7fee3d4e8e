/*
 * Joins the success, failure and cancellation callbacks into one package-private type.
 */
package app.tasks;

interface TaskListener<T> extends OnSuccessListener<T>, OnFailureListener, OnCanceledListener {
}
