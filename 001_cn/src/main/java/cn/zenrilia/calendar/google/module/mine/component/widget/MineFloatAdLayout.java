/*
 * Hosts a draggable floating ad and turns the touch stream on it into either a click or a drag. A
 * touch listener set in the constructor copies the down event and moves the ad view by the
 * finger's raw-coordinate change on each move. On release it either forwards a short tap to
 * MineFloatAdView.handleAdClick or animates the view to the nearer horizontal side. lastRawX and
 * lastRawY carry the finger position between move events, so each move uses the previous event's
 * position, not the down position. getDragView exposes the inner ad view so callers can give it an
 * ad.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.core.log.Logger;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MineFloatAdLayout extends RelativeLayout {
    private MineFloatAdView dragView;
    private int lastRawX;
    private int lastRawY;
    private MotionEvent downEvent;
    private MotionEvent upEvent;
    private long downTimeMillis;
    /**
     * Pixels by which the ad may hang past the left or right side; the value is given in dp and
     * converted in the constructor.
     */
    private int edgeMargin = 0;

    public MineFloatAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFloatAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, 2131493616, this);
        dragView = findViewById(R.id.mineFloatAdView);
        // Converts edgeMargin from dp to pixels; this must happen before any touch, because the
        // drag clamp and the snap timing both use the pixel value.
        this.edgeMargin = ViewUtils.dip2px(context, edgeMargin);
        setupDragListener();
    }

    /**
     * Slides target horizontally by re-laying it out on every animation frame, keeping its top,
     * bottom and width; a negative duration is clamped to 0 so the animator accepts it.
     */
    private void animateSlide(final View target, int startX, int endX, int duration) {
        try {
            ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    target.layout(currentValue, target.getTop(), currentValue + target.getWidth(), target.getBottom());
                }
            });
            animator.setDuration(Math.max(duration, 0));
            animator.start();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void setupDragListener() {
        try {
            dragView.setOnTouchListener((view, event) -> onDragTouch(view, event));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private boolean onDragTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // ACTION_DOWN: copies the event, since the system reuses the original object, and seeds
        // the last position for the first move.
        if (action == 0) {
            this.downEvent = MotionEvent.obtain(event);
            this.downTimeMillis = System.currentTimeMillis();
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        } else if (action == 1) {
            this.upEvent = MotionEvent.obtain(event);
            // A short press with little movement counts as a click; otherwise snap to the nearer side
            if (System.currentTimeMillis() - downTimeMillis < 100 && Math.abs(upEvent.getRawX() - downEvent.getRawX()) < 50 && Math.abs(upEvent.getRawY() - downEvent.getRawY()) < 50) {
                dragView.handleAdClick();
            } else {
                // Snap: midPoint is the left position that centres the view. With width 1000, view
                // 200 and edgeMargin 0, midPoint is 400. Left 100 snaps left in 100*200/400 = 50
                // ms, and left 600 (right 800) snaps to 800 in 200*200/400 = 100 ms, so a view
                // closer to its edge moves in less time.
                int midPoint = (getWidth() - dragView.getWidth()) / 2;
                if (dragView.getLeft() < midPoint) {
                    int duration = (dragView.getLeft() + edgeMargin) * 200 / (midPoint + edgeMargin);
                    animateSlide(this.dragView, dragView.getLeft(), -edgeMargin, duration);
                } else {
                    int duration = (getWidth() + edgeMargin - dragView.getRight()) * 200 / (midPoint + edgeMargin);
                    animateSlide(dragView, dragView.getLeft(), getWidth() - dragView.getWidth() + edgeMargin, duration);
                }
            }
        } else if (action == 2) {
            // ACTION_MOVE: the names don't match the values. left holds the top edge, top the left
            // edge, right the bottom and bottom the right, and the layout call below uses them in
            // that sense.
            int left = dragView.getTop();
            int top = dragView.getLeft();
            int right = dragView.getBottom();
            int bottom = dragView.getRight();
            int rawX = (int) (event.getRawX() - lastRawX);
            int rawY = (int) (event.getRawY() - lastRawY);
            // Keep the view inside this layout, letting it pass the sides by edgeMargin
            if (left < 0) {
                left = 0;
                right = dragView.getHeight();
            }
            int height = getHeight();
            int width = getWidth();
            if (right > height) {
                left = height - dragView.getHeight();
                right = height;
            }
            if (top < -edgeMargin) {
                int adjustedTop = -edgeMargin;
                bottom = dragView.getWidth() - edgeMargin;
                top = adjustedTop;
            }
            if (bottom > width + edgeMargin) {
                bottom = width + edgeMargin;
                top = (width - dragView.getWidth()) + edgeMargin;
            }
            // The clamped current bounds are shifted by the change since the last event. The clamp
            // runs before the shift, so one fast move can carry the view past a side until the
            // next move pulls it back.
            dragView.layout(top + rawX, left + rawY, bottom + rawX, right + rawY);
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
        }
        // Returning true consumes every event, so the drag view's own click listener does not fire
        // from touches and clicks arrive only through handleAdClick above.
        return true;
    }

    public MineFloatAdView getDragView() {
        return dragView;
    }
}
