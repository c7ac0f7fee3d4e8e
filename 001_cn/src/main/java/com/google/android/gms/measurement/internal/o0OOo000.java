/*
 * Runs a scheduler thread that first takes a permit from the scheduler's semaphore and then drains
 * prioritized tasks from its queue. When the queue is empty, the thread waits up to 30 seconds on
 * a private lock, and it exits if the queue is still empty after the wait. On exit it releases the
 * permit, wakes waiters on the scheduler's shared lock and clears whichever of the scheduler's two
 * thread slots refers to it. OooO00o cuts an idle wait short by notifying the private lock.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.BlockingQueue;

final class o0OOo000 extends Thread {
    final o0o0000 OooOOO;
    /**
     * Set once the exit bookkeeping in OooO0O0 has run; the idle-exit path and the finally block
     * both call OooO0O0, and this flag makes the second call a no-op.
     */
    private boolean OooOOO0_3 = false;
    /**
     * Private lock the thread waits on while idle; OooO00o notifies it.
     */
    private final Object OooOO0O;
    private final BlockingQueue OooOO0o;

    public o0OOo000(o0o0000 scheduler, String name, BlockingQueue queue) {
        OooOOO = scheduler;
        super();
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(name);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(queue);
        OooOO0O = new Object();
        OooOO0o = queue;
        setName(name);
    }

    /**
     * Releases the permit, notifies waiters on the shared lock and nulls the matching thread slot,
     * all while holding that lock so these happen as one step.
     */
    private final void OooO0O0() {
        synchronized (o0o0000.OooOOo0(OooOOO)) {
            if (!OooOOO0_3) {
                o0o0000.OooOo0(OooOOO).release();
                o0o0000.OooOOo0(OooOOO).notifyAll();
                o0o0000 scheduler = OooOOO;
                if (this == o0o0000.OooOOOo(scheduler)) {
                    o0o0000.OooOo(scheduler, null);
                } else if (this == o0o0000.OooOOOO(scheduler)) {
                    o0o0000.OooOo0o(scheduler, null);
                } else {
                    scheduler.OooO00o.OooO0O0().OooOOo().OooO00o("Current scheduler thread is neither worker nor network");
                }
                OooOOO0_3 = true;
            }
        }
    }

    private final void OooO0OO(InterruptedException e) {
        OooOOO.OooO00o.OooO0O0().OooOo0o().OooO0O0(String.valueOf(getName()).concat(" was interrupted"), e);
    }

    public final void OooO00o() {
        synchronized (OooOO0O) {
            OooOO0O.notifyAll();
        }
    }

    @Override
    public final void run() {
        boolean acquired = false;
        // An interrupt while waiting for the permit is logged and the wait is retried, so tasks
        // are never run without a permit.
        while (!acquired) {
            // Wait for a permit from the scheduler's semaphore before processing tasks.
            try {
                o0o0000.OooOo0(OooOOO).acquire();
                acquired = true;
            } catch (InterruptedException e) {
                OooO0OO(e);
            }
        }
        try {
            int normalPriority = android.os.Process.getThreadPriority(android.os.Process.myTid());
            while (true) {
                o0OOOO0o task = (o0OOOO0o) OooOO0o.poll();
                if (task != null) {
                    // A non-priority task runs at thread priority 10 (background); a priority task
                    // runs at the priority the thread had before its first task.
                    android.os.Process.setThreadPriority(true != task.OooOO0o ? 10 : normalPriority);
                    task.run();
                } else {
                    synchronized (OooOO0O) {
                        // Re-checking under the private lock means a notify sent after the peek
                        // cannot be missed before the wait starts.
                        if (OooOO0o.peek() == null) {
                            o0o0000.OooOoo0(OooOOO);
                            try {
                                OooOO0O.wait(30000L);
                            } catch (InterruptedException e2) {
                                OooO0OO(e2);
                            }
                        }
                    }
                    // The final empty check and the slot clearing in OooO0O0 run under the same
                    // shared lock.
                    synchronized (o0o0000.OooOOo0(OooOOO)) {
                        if (OooOO0o.peek() == null) {
                            OooO0O0();
                            return;
                        }
                    }
                }
            }
        } finally {
            // Runs on every exit path, including an error thrown out of the loop, so the permit is
            // always released.
            OooO0O0();
        }
    }
}
