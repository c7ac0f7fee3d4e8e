/*
 * Accumulates elapsed time scaled by a speed factor. A handler task re-posts itself every interval
 * while running, adding the scaled wall-clock gap since its previous tick to elapsed and reporting
 * the total to a listener. Pausing folds the current run into accumulated, so getElapsedTime sums
 * both.
 */
package player.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Tracks elapsed time, scaled by a speed factor, across pauses.
 */

public class ElapsedTimer {

  protected Handler handler;
  protected HandlerThread thread;

  protected volatile boolean running = false;
  protected int interval = 33;

  protected ElapsedTask elapsedTask = new ElapsedTask();
  protected ProgressListener progressListener;

  protected long startTime = 0;
  protected long elapsed = 0;
  protected long accumulated = 0;
  protected float speed = 1.0f;

  public ElapsedTimer() {
    this(true);
  }

  public ElapsedTimer(boolean useMainLooper) {

    // If the constructor runs on the UI thread use the UI thread's handler
    if (useMainLooper) {
      handler = new Handler();
    }
  }

  public long getElapsedTime() {
    return elapsed + accumulated;
  }

  public boolean isRunning() {
    return running;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public void pause() {
    if (!isRunning()) {
      return;
    }
    handler.removeCallbacksAndMessages(null);
    if (thread != null) {
      thread.quit();
    }
    // Folding into accumulated before clearing elapsed keeps getElapsedTime unchanged across the
    // pause.
    accumulated += elapsed;
    running = false;
    elapsed = 0;
  }

  protected class ElapsedTask implements Runnable {

    protected long previousTick = -1;
    protected long lastTick = 0;

    public void postNext() {
      handler.postDelayed(elapsedTask, interval);
    }

    @Override
    public void run() {
      // The -1 sentinel makes the first gap measured from startTime rather than from an earlier
      // tick.
      if (previousTick == -1) { // first run
        previousTick = startTime;
      }
      long tick = System.currentTimeMillis();
      lastTick = tick;
      // The product is truncated to a long: at speed 1.5 a 33 ms gap adds 49 ms, and at speed 2 it
      // adds 66.
      elapsed += (tick - previousTick) * speed;
      previousTick = tick;
      if (running) {
        postNext();
      }
      if (progressListener != null) {
        progressListener.onProgress(elapsed + accumulated);
      }
    }
  }

  public interface ProgressListener {
    void onProgress(long elapsedTime);
  }
}
