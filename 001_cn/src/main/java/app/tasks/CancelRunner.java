/*
 * Runs on the cancel dispatcher's executor and, while holding that dispatcher's lock, calls
 * onCanceled if the listener is still set.
 */
package app.tasks;

final class CancelRunner implements Runnable {

    final CancelDispatcher owner;

    CancelRunner(CancelDispatcher cancelDispatcher) {
        this.owner = cancelDispatcher;
    }

    @Override
    public final void run() {
        synchronized (CancelDispatcher.getLock(this.owner)) {
            if (CancelDispatcher.getCancelListener(this.owner) != null) {
                CancelDispatcher.getCancelListener(this.owner).onCanceled();
            }

        }
    }
}
