/*
 * Watches vertical drags and reports downward pulls made while a linked VerticalPagerView is on
 * its first screen. onInterceptTouchEvent records the down point and takes over the gesture once a
 * downward drag passes the touch slop. onTouchEvent then measures from that same shared point and
 * fires the pull trigger at most once per second. Without a pager nothing is intercepted and no
 * pull fires.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.zenrilia.calendar.google.common.VerticalPagerView;

public class PullFrameLayout extends FrameLayout {

  public interface PullDownListener {

    void onPullMoved();

    void onPullTriggered();
  }

  private int downX;
  private int downY;
  private int touchSlop;

  private VerticalPagerView pagerView;
  private PullDownListener  pullDownListener;

  private long lastPullTime;

  public PullFrameLayout(
      Context context,
      AttributeSet attrs
  ) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public PullFrameLayout(
      Context context,
      AttributeSet attrs,
      int defStyle
  ) {
    super(context, attrs, defStyle);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    int action = event.getAction();

    boolean isIntercept = false;

    switch (action) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        break;

      case MotionEvent.ACTION_MOVE:
        // Example: with touchSlop 24, a down at y=100 and a move to y=130 give 30 > 24 and downY -
        // y = -30, a downward drag, so the gesture is intercepted if the pager is on its first
        // screen.
        if (Math.abs(downY - y) > touchSlop) {
          if (downY - y < 0) {
            if (pagerView != null && pagerView.isFirstScreen()) {
              isIntercept = true;
            }
          }
        }

        // Reported on every move seen here, whatever its direction or distance.
        if (pullDownListener != null) {
          pullDownListener.onPullMoved();
        }

        break;
    }

    return isIntercept;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();
    int action = event.getAction();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        break;
      case MotionEvent.ACTION_MOVE:
        // Measured from the down point stored by onInterceptTouchEvent, because when the gesture
        // is taken mid-stream this method never sees ACTION_DOWN.
        int yDistance = y - downY;
        int xDistance = x - downX;
        // 向下拖动且纵向位移大于横向位移
        if (Math.abs(yDistance) > Math.abs(xDistance) && yDistance > 0) {
          if (pagerView != null && pagerView.isFirstScreen()) {
            long currentTimeMillis = System.currentTimeMillis();

            if (pullDownListener != null
                && currentTimeMillis - lastPullTime > 1000) {
              pullDownListener.onPullTriggered();
              lastPullTime = currentTimeMillis;
            }

          } else {
            return true;
          }
        }
        break;
    }
    // Returns true for every event so this layout keeps receiving the rest of the gesture.
    return true;
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  public void setPullDownListener(PullDownListener pullDownListener) {
    this.pullDownListener = pullDownListener;
  }

  public void setVerticalPagerView(VerticalPagerView pagerView) {
    this.pagerView = pagerView;
  }
}
