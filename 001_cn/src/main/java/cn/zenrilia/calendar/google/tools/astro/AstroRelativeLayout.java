/*
 * Lets the user drag one child view up and down between two top-margin positions, expandedMargin
 * and collapsedMargin, and snaps it to one of them on release. onInterceptTouchEvent records downY
 * and decides which vertical drags to take over. onTouchEvent then sets the child's top margin
 * from the finger's offset, and snapToState animates it to the chosen end. Until setMoveView is
 * called, state stays 0, nothing is intercepted and touches go to the plain RelativeLayout.
 */
package cn.zenrilia.calendar.google.tools.astro;

import com.nineoldandroids.animation.ValueAnimator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class AstroRelativeLayout extends RelativeLayout {
    private View moveView;
    private ValueAnimator animator;
    private float downX, downY;
    private RelativeLayout.LayoutParams moveParams;
    /**
     * All three are set once in initMetrics. snapThreshold is the distance in pixels a drag must
     * exceed before releasing it switches the resting state.
     */
    private int expandedMargin, collapsedMargin, snapThreshold;
    // 0: not dragging, 1: resting at expandedMargin, 2: resting at collapsedMargin
    private int state = 0;
    /**
     * Set on ACTION_DOWN when the touch lands in the top 36 dip strip, and such gestures are never
     * intercepted.
     */
    private boolean startedAtTop = false;
    public AstroRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMetrics();
    }

    public AstroRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMetrics();
    }

    /**
     * The animator is created on first use and reused, and setIntValues replaces its range, so
     * each call restarts from fromMargin. The update listener reapplies the layout params each
     * frame because changing topMargin alone does not relayout moveView.
     */
    private void animateTopMargin(int fromMargin, int toMargin) {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    moveParams.topMargin = animatedValue;
                    moveView.setLayoutParams(moveParams);
                }
            });
            animator.setDuration(300L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.setIntValues(fromMargin, toMargin);
        animator.start();
    }

    private void initMetrics() {
        // Computed from StoragePaths.maxCount minus the status bar height minus 46 dip.
        expandedMargin = StoragePaths.maxCount - ViewUtils.getStatusBarHeight(getContext()) - ViewUtils.dip2px(getContext(), 46.0F);
        collapsedMargin = 0;
        snapThreshold = ViewUtils.dip2px(getContext(), 30.0F);
    }

    /**
     * For example, with expandedMargin 1000 and snapThreshold 90 in state 1, a release at
     * topMargin 880 moves 120 > 90, so the view animates to 0 and state becomes 2. A release at
     * 950 moves only 50, so it animates back to 1000.
     */
    private void snapToState() {
        if (state == 1) {
            if (expandedMargin - moveParams.topMargin > snapThreshold) {
                animateTopMargin(moveParams.topMargin, collapsedMargin);
                state = 2;
            } else {
                animateTopMargin(moveParams.topMargin, expandedMargin);
            }
        } else if (state == 2) {
            if (moveParams.topMargin - collapsedMargin > snapThreshold) {
                animateTopMargin(moveParams.topMargin, expandedMargin);
                state = 1;
            } else {
                animateTopMargin(moveParams.topMargin, collapsedMargin);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (downY >= 0 && downY <= ViewUtils.dip2px(getContext(), 36.0F)) {
                    startedAtTop = true;
                } else {
                    startedAtTop = false;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Drags that are mostly horizontal are never taken over, so children keep
                // horizontal scrolling.
                if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
                    return false;
                }
                if (startedAtTop) {
                    return false;
                }
                // In state 1 only upward moves are taken over, and a downward move is left to the
                // children. State 2 mirrors this for downward moves.
                if (state == 1) {
                    return currentY <= downY;
                } else if (state == 2) {
                    return currentY >= downY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (startedAtTop) {
                    return false;
                }
                return state != 0;
        }
        return state != 0;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToState();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is measured from the downY stored in onInterceptTouchEvent. In state 1
                // the margin follows only upward motion, so deltaY -120 gives expandedMargin -
                // 120, while a downward deltaY clamps to expandedMargin.
                float deltaY = event.getY() - downY;
                if (state == 1) {
                    if (deltaY <= 0) {
                        moveParams.topMargin = (int) (expandedMargin + deltaY);
                    } else {
                        moveParams.topMargin = expandedMargin;
                    }
                } else if (state == 2) {
                    if (deltaY >= 0) {
                        moveParams.topMargin = (int) (collapsedMargin + deltaY);
                    } else {
                        moveParams.topMargin = collapsedMargin;
                    }
                }
                moveView.setLayoutParams(moveParams);
                break;
        }
        return state != 0;
    }

    public void setMoveView(View moveView) {
        this.moveView = moveView;
        // The cast assumes moveView's parent uses RelativeLayout.LayoutParams. Placing the view at
        // expandedMargin and setting state 1 turns dragging on.
        moveParams = (RelativeLayout.LayoutParams) moveView.getLayoutParams();
        moveParams.topMargin = expandedMargin;
        moveView.setLayoutParams(moveParams);
        state = 1;
    }
}
