/*
 * Waits on its own thread for a single-count latch, up to a fixed number of milliseconds. The
 * thread starts inside the constructor, so the countdown can come at any time after construction.
 * If the countdown does not arrive in time, or the wait is interrupted, the owning PingSession is
 * released and timedOut is set.
 */
package app.analytics.ping;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TimeoutWatchdog extends Thread {
    /**
     * A weak reference does not keep the session alive; if it was collected first, onTimeout does
     * nothing and timedOut stays false.
     */
    private final WeakReference<PingSession> ownerRef;
    private final long         timeoutMillis;
    /**
     * Counting this down once before the timeout lets run end without releasing the session.
     */
    final CountDownLatch latch;
    boolean              timedOut;

    public TimeoutWatchdog(PingSession session, long timeout) {
        this.ownerRef = new WeakReference<>(session);
        this.timeoutMillis = timeout;
        this.latch     = new CountDownLatch(1);
        this.timedOut  = false;
        this.start();
    }

    private void onTimeout() {
        PingSession session = ownerRef.get();
        if (session != null) {
            session.release();
            timedOut = true;
        }
    }

    // Releases the session if the latch is not counted down in time or the wait is interrupted.
    @Override
    public void run() {
        try {
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                onTimeout();
            }
        } catch (InterruptedException e) {
            onTimeout();
        }
    }
}
