/*
 * Calls a listener repeatedly, every interval milliseconds, either on the looper of the
 * constructing thread or on a dedicated HandlerThread created at each start. The tick task
 * re-posts itself only while running is true. Stop removes pending ticks and quits the thread.
 */
package player.util;

import android.os.Handler;
import android.os.HandlerThread;

public class RepeatTimer {
  protected Handler handler;
  protected HandlerThread thread;

  protected volatile boolean running = false;
  /**
   * The default of 33 ms gives roughly 30 ticks per second.
   */
  protected int interval = 33;
  protected boolean useHandlerThread = false;

  protected TickTask tickTask = new TickTask();
  protected TickListener tickListener;

  public RepeatTimer() {
    this(true);
  }

  public RepeatTimer(boolean useMainLooper) {
    // If the constructor runs on the UI thread use the UI thread's handler
    if (useMainLooper) {
      handler = new Handler();
    } else {
      useHandlerThread = true;
    }
  }

  public void setTickListener(TickListener listener) {
    this.tickListener = listener;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void start() {
    if (!running) {
      running = true;
      if (useHandlerThread) {
        thread = new HandlerThread("mediakit_Repeater_HandlerThread");
        thread.start();
        // A fresh thread and handler are made on each start, because stop quits the previous
        // thread's looper.
        handler = new Handler(thread.getLooper());
      }
      tickTask.postNext();
    }
  }

  public void stop() {
    if (handler != null) {
      handler.removeCallbacks(tickTask);
    }
    if (thread != null) {
      // Posted ticks are removed above; a tick already running finishes before it sees running is
      // false.
      thread.quit();
    }
    running = false;
  }

  protected class TickTask implements Runnable {

    public void postNext() {
      handler.postDelayed(tickTask, interval);
    }

    @Override
    public void run() {
      // The listener runs before re-posting, so a stop called from onTick prevents the next tick.
      if (tickListener != null) {
        tickListener.onTick();
      }
      if (running) {
        postNext();
      }
    }
  }

  public interface TickListener {
    void onTick();
  }
}
