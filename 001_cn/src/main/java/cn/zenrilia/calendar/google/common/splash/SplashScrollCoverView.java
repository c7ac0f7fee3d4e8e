/*
 * A splash cover that turns an upward swipe, or a tap on the arrow area, into onSwipeUp and a tap
 * on the top-right view into onSkip. Construction inflates the layout and prepares a bouncing
 * arrow animation. Attaching installs the touch listener and starts the bounce. Clicks reach
 * onViewClicked through the generated binding class, while swipes go through handleTouch.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;

public class SplashScrollCoverView extends ConstraintLayout {
  @BindView(R.id.img_arrow) ImageView mArrowImg;

  private float downY;
  private float currentY;
  private ObjectAnimator arrowAnimator;
  private ScrollListener scrollListener;

  public SplashScrollCoverView(Context context) {
    this(context, null);
  }

  public SplashScrollCoverView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashScrollCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View view = LayoutInflater.from(context).inflate(R.layout.layout_splash_scroll, this, true);
    ButterKnife.bind(this, view);
    // The arrow moves between 0 and -30 px on the y axis. With 20 reverse repeats of 500 ms it
    // runs 21 passes, about 10.5 s.
    arrowAnimator = ObjectAnimator.ofFloat(mArrowImg, View.TRANSLATION_Y, 0f, -30f);
    arrowAnimator.setDuration(500);
    arrowAnimator.setRepeatMode(ObjectAnimator.REVERSE);
    arrowAnimator.setRepeatCount(20);
  }

  /**
   * The y value from DOWN and the last MOVE is compared on UP. For example, down at 400 and up at
   * 360 gives -40, which is past the 25 px limit and counts as a swipe up. A downward swipe of any
   * length does nothing. Returning true consumes every event, which keeps MOVE and UP coming after
   * DOWN.
   */
  private boolean handleTouch(View view, MotionEvent motionEvent) {
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downY = motionEvent.getY();
        currentY = downY;
        break;
      case MotionEvent.ACTION_MOVE:
        currentY = motionEvent.getY();
        break;
      case MotionEvent.ACTION_UP:
        if (currentY - downY > 0 && Math.abs(currentY - downY) > 25) {} else if (currentY - downY < 0
            && Math.abs(currentY - downY) > 25) {
          if (scrollListener != null) {
            scrollListener.onSwipeUp();
          }
        }
        break;
    }
    return true;
  }

  private void initTouchListener() {
    // The listener is installed on attach rather than in the constructor, so touches on a detached
    // view are not tracked.
    setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
  }

  private void startArrowAnim() {
    if (arrowAnimator != null) {
      arrowAnimator.start();
    }
  }

  /**
   * This class never calls this on detach, so a caller must use it to stop the bounce early.
   */
  public void stopArrowAnim() {
    if (arrowAnimator != null) {
      arrowAnimator.cancel();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    initTouchListener();
    startArrowAnim();
  }

  @OnClick({R.id.layout_arrow, R.id.top_right_light_view})
  public void onViewClicked(View view) {
    if (view.getId() == R.id.layout_arrow) {
      if (scrollListener != null) {
        scrollListener.onSwipeUp();
      }
    } else if (view.getId() == R.id.top_right_light_view) {
      if (scrollListener != null) {
        scrollListener.onSkip();
      }
    }
  }

  public void setScrollListener(ScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  public interface ScrollListener {
    void onSwipeUp();

    void onSkip();
  }
}
