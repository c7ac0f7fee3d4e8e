/*
 * Lets a thread wait for a task to end. Success, failure and cancellation each release a latch
 * with a count of one, and await blocks until that happens.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class BlockingListener implements TaskListener {
    private final CountDownLatch latch = new CountDownLatch(1);

    BlockingListener(TaskHelper taskHelper) {
    }

    public final void onCanceled() {
        this.latch.countDown();
    }

    public final void onFailure(Exception exc) {
        this.latch.countDown();
    }

    public final void onSuccess(Object result) {
        this.latch.countDown();
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

    /**
     * Returns false if the timeout passes before any callback fires.
     */
    public final boolean await(long timeout, TimeUnit timeUnit) throws InterruptedException {
        return this.latch.await(timeout, timeUnit);
    }
}
