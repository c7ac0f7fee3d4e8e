/*
 * Per-task queue of completion listeners. enqueue adds listeners under a lock and creates the
 * deque on first use, while drain hands each listener the finished task. The executing flag lets
 * only one thread drain at a time. Listeners run outside the lock, so other threads can enqueue
 * while one runs.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

final class TaskQueue<TResult> {
    private final Object lock = new Object();
    @GuardedBy("mLock")
    private boolean executing;
    @GuardedBy("mLock")
    private Queue<CompletionListener<TResult>> queue;

    public final void enqueue(CompletionListener<TResult> completionListener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<>();
            }
            this.queue.add(completionListener);
        }
    }

    public final void drain(Task<TResult> task) {
        synchronized (this.lock) {
            // drain returns at once if nothing was ever enqueued or another thread is already
            // draining. The active loop polls until the queue is empty, so it also runs listeners
            // added meanwhile.
            if (!(this.queue == null || this.executing)) {
                this.executing = true;
            } else {
                return;
            }
        }
        while (true) {
            CompletionListener<TResult> listener;
            synchronized (this.lock) {
                listener = this.queue.poll();
                if (listener == null) {
                    this.executing = false;
                    return;
                }
            }
            // Listeners run outside the lock
            listener.onComplete(task);
        }
    }
}
