/*
 * Animates up to two meteors sliding diagonally through a fixed strip at the top of the view.
 * start launches a background thread that calls postInvalidate every 80 ms. Each onDraw then moves
 * and draws every meteor whose delay has passed, drops meteors that have left the strip, and tops
 * the list back up to two. The running flag is shared between the calling thread and that worker.
 * stop clears it, so the loop ends after its current sleep, and start can later launch a fresh
 * thread.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class AstroMeteorView extends View implements Runnable {
  private Context context;
  /**
   * Volatile because start and stop write it on one thread while run reads it on the worker
   * thread.
   */
  private volatile boolean running = false;

  private Thread thread;

  private Random random;
  private ArrayList<Meteor> meteors;
  private Iterator<Meteor> meteorIterator;
  private int screenWidth, screenHeight;

  private Bitmap meteorBitmap;

  private Paint paint;

  public AstroMeteorView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public AstroMeteorView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
    this.context = context;
    thread = new Thread(this);

    random = new Random();
    meteors = new ArrayList<Meteor>();
    // The strip is screenWidth wide and 180 dip tall, plus the status bar height from API 19 on;
    // onDraw clips drawing to this area.
    screenWidth = StoragePaths.minCount;
    if (Build.VERSION.SDK_INT < 19) { // 4.4
      screenHeight = ViewUtils.dip2px(context, 180.0f);
    } else {
      screenHeight = ViewUtils.dip2px(context, 180.0f) + ViewUtils.getStatusBarHeight(context);
    }

    meteorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_meteor);

    paint = new Paint();
    paint.setDither(true);
    paint.setAntiAlias(true);
  }

  private void addMeteors(int meteorCount) {
    // A list that already holds two is left alone, so calling start again adds nothing, while an
    // empty list given addMeteors(2) gets two.
    if (meteors.size() >= 2) {
      return;
    }
    for (int i = 0; i < meteorCount; i++) {
      Meteor meteor = new Meteor();
      meteor.reset();
      meteors.add(meteor);
    }
  }

  private class Meteor {
    private int x, y;
    private int speed;
    private long startTime;

    public Meteor() {
      speed = ViewUtils.dip2px(context, 10.0f);
    }

    public void move() {
      x -= speed;
      y += speed;
    }

    public void reset() {
      x = random.nextInt(screenWidth);
      y = 0;
      // nextInt(3) + 1 is 1 to 3, so each meteor waits 500, 1000 or 1500 ms before it first moves.
      startTime = System.currentTimeMillis() + (random.nextInt(3) + 1) * 500;
    }
  }

  public void start() {
    addMeteors(2);
    if (running) {
      return;
    }
    running = true;
    // A Thread can be started only once, so a thread that has already run is replaced with a new
    // one.
    if (thread == null || thread.getState() != Thread.State.NEW) {
      thread = new Thread(this);
    }
    thread.start();
  }

  public void stop() {
    running = false;
    thread = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    try {
      canvas.clipRect(0, 0, screenWidth, screenHeight);
      meteorIterator = meteors.iterator();
      while (meteorIterator.hasNext()) {
        Meteor meteor = meteorIterator.next();
        if (meteor.startTime > System.currentTimeMillis()) {
          continue;
        }
        // A meteor is dropped once its bitmap has passed fully beyond the left edge or its top has
        // passed the strip's bottom.
        if (meteor.x < -meteorBitmap.getWidth() || meteor.y > screenHeight) {
          meteorIterator.remove();
          continue;
        }
        meteor.move();
        canvas.drawBitmap(meteorBitmap, meteor.x, meteor.y, paint);
      }
      // Each replacement comes from reset, so it gets a new random x and a new start delay.
      if (meteors.size() < 2) {
        addMeteors(2 - meteors.size());
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure while drawing ends the animation loop, not just the current frame.
      stop();
    }
  }

  @Override
  public void run() {
    while (running) {
      try {
        // About 12 frames per second, and in each frame a meteor moves speed pixels left and the
        // same distance down.
        Thread.sleep(80);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      this.postInvalidate();
    }
  }
}
