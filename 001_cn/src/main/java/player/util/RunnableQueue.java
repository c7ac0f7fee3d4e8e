package player.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Posts runnables to a handler through weak wrappers that are tracked in a linked list.
 */

public class RunnableQueue {

  // This is our lock object
  private Lock lock = new ReentrantLock();

  /*package*/ final QueueNode head = new QueueNode(lock, null);
  /**
   * callbackRef is always null, so handleMessage ignores every message. Only posted runnables do
   * anything.
   */
  private final WeakHandler handler = new WeakHandler();

  /**
   * Create a WeakRunnable and place it in our head-node's list.
   */
  private WeakRunnable wrap(Runnable runnable) {
    // A null runnable is rejected before any node is linked into the list.
    Objects.requireNonNull(runnable, "Runnable can't be null");
    // Create a new node for the runnable
    QueueNode node = new QueueNode(lock, runnable);
    // Insert the node to our private list
    head.insertAfter(node);
    // The handler holds only the wrapper's weak references. The node's strong field, reachable
    // from head, keeps the runnable alive until it runs.
    return node.wrapper; // Return the created item
  }

  /**
   * This is the upstream call which will wrap a Runnable as a WeakRunnable and add them
   * to our private internal Linked List.
   */
  public final boolean post(Runnable runnable) {
    return handler.post(wrap(runnable));
  }

  public final boolean postDelayed(Runnable runnable, long time) {
    return handler.postDelayed(wrap(runnable), time);
  }

  public final void removeCallbacks(Object token) {
    // A null token removes every pending item of this handler.
    handler.removeCallbacksAndMessages(token);
    if (token == null) {
      // Nothing is pending any more, so the list is dropped from head.
      lock.lock();
      try {
        if (head.next != null) {
          head.next.prev = null;
        }
        head.next = null;
      } finally {
        lock.unlock();
      }
    }
  }

  /*package*/ static class QueueNode {
    final Runnable runnable;
    QueueNode prev;
    QueueNode next;
    Lock lock;
    final WeakRunnable wrapper;

    /**
     * Construct a new runnable entry
     */
    public QueueNode(Lock lock, Runnable runnable) {
      this.runnable = runnable;
      this.lock = lock;
      // The wrapper refers to the runnable and the node only weakly. What keeps them alive is this
      // node's field and its place in the list.
      wrapper = new WeakRunnable(new WeakReference<>(runnable), new WeakReference<>(this));
    }

    /**
     * Insert the specified argument after this node
     */
    public void insertAfter(QueueNode node) {
      // New nodes go right after head, so the list is newest-first. List order has no effect on
      // run order.
      lock.lock();
      try {
        if (this.next != null) {
          this.next.prev = node;
        }
        node.next = this.next;
        this.next = node;
        node.prev = this;
      } finally {
        lock.unlock();
      }
    }

    /**
     * Unlinks the node and drops its links. A second call finds both links null and changes
     * nothing.
     */
    public WeakRunnable remove() {
      lock.lock();
      try {
        if (prev != null) {
          prev.next = this.next;
        }
        if (next != null) {
          next.prev = prev;
        }
        prev = null;
        next = null;
      } finally {
        lock.unlock();
      }
      return wrapper;
    }
  }

  /**
   * The idea here is that we keep a list of the currently queued work, held as weak references.
   * When the work is executed we also know which instance it came from and can remove it
   * from the linked list.
   */
  /* package */ static class WeakRunnable implements Runnable {
    private final WeakReference<Runnable> runnableRef;
    private final WeakReference<QueueNode> nodeRef;

    /**
     * Create the new WeakRunnable for the references
     */
    WeakRunnable(WeakReference<Runnable> runnable,
                 WeakReference<QueueNode> node) {
      this.runnableRef = runnable;
      this.nodeRef = node;
    }

    @Override
    public void run() {
      // Both references are taken before unlinking, so the local r keeps the runnable alive after
      // the list drops it.
      Runnable r = runnableRef.get();
      QueueNode node = nodeRef.get();
      if (node != null) {
        // Always remove the node from the queue
        node.remove();
      }
      if (r != null) { // only do something we have a reference
        r.run();
      }
    }
  }

  private static class WeakHandler extends Handler {
    private final WeakReference<Callback> callbackRef = null;

    WeakHandler() {
    }

    @Override
    public void handleMessage(Message message) {
      //handle the messages if there is a callback
      if (callbackRef == null) {
        return;
      }

      Callback callback = callbackRef.get();
      if (callback == null) {
        return;
      }

      callback.handleMessage(message);
    }
  }
}
