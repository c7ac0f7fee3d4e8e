/*
 * Wraps a Runnable or Callable as a FutureTask that can be ordered in a priority queue. Tasks
 * whose flag is true sort before tasks whose flag is false. Tasks with the same flag sort by a
 * sequence index taken at construction, so the earlier-built task runs first. Failures of the
 * wrapped work are logged before FutureTask stores them.
 */
package com.google.android.gms.measurement.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class o0OOOO0o extends FutureTask implements Comparable {
    final o0o0000 OooOOO;
    /**
     * Sequence index from o0o0000.OooOo0O(); compareTo uses it only to order tasks that have the
     * same priority flag.
     */
    private final long OooOO0O;
    private final String OooOOO0_3;
    /**
     * True for priority tasks, which sort first; the worker thread also runs false-flag tasks at
     * background thread priority.
     */
    final boolean OooOO0o;

    o0OOOO0o(o0o0000 scheduler, Runnable runnable, boolean priority, String tag) {
        OooOOO = scheduler;
        super(runnable, null);
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(tag);
        OooOO0O = o0o0000.OooOo0O().getAndIncrement();
        OooOOO0_3 = tag;
        OooOO0o = priority;
        // Log when the task index counter overflows
        if (this.OooOO0O == Long.MAX_VALUE) {
            scheduler.OooO00o.OooO0O0().OooOOo().OooO00o("Tasks index overflow");
        }
    }

    o0OOOO0o(o0o0000 scheduler, Callable callable, boolean priority, String tag) {
        OooOOO = scheduler;
        super(callable);
        // Failures of a Callable task are logged under this fixed message.
        String tag2 = "Task exception on worker thread";
        com.google.android.gms.common.internal.OooOOO0.checkNotNull(tag2);
        OooOO0O = o0o0000.OooOo0O().getAndIncrement();
        OooOOO0_3 = tag2;
        OooOO0o = priority;
        // Log when the task index counter overflows
        if (this.OooOO0O == Long.MAX_VALUE) {
            scheduler.OooO00o.OooO0O0().OooOOo().OooO00o("Tasks index overflow");
        }
    }

    @Override
    public final int compareTo(Object other) {
        o0OOOO0o otherPrioritizedTask = (o0OOOO0o) other;
        boolean highPriority = this.OooOO0o;
        boolean samePriority = otherPrioritizedTask.OooOO0o;
        if (highPriority == samePriority) {
            // priority is the same, compare indexes
            long thisIndex = OooOO0O;
            long otherIndex = otherPrioritizedTask.OooOO0O;
            if (thisIndex < otherIndex) {
                // this task is first because of the index
                return -1;
            } else if (thisIndex > otherIndex) {
                return 1;
            } else {
                // same index, which should not happen
                OooOOO.OooO00o.OooO0O0().OooOo00().OooO0O0("Two tasks share the same index. index", OooOO0O);
                return 0;
            }
        } else {
            // Example: a priority task with index 9 sorts before a non-priority task with index 3,
            // because the flag is compared before the index.
            return highPriority ? -1 : 1;
        }
    }

    @Override
    protected final void setException(Throwable e) {
        // FutureTask.run calls this when the wrapped work throws, so each failure is logged here
        // before being stored for get().
        OooOOO.OooO00o.OooO0O0().OooOOo().OooO0O0(OooOOO0_3, e);
        super.setException(e);
    }
}
