/*
 * Lets the user drag this layout vertically by its scroll offset, kept between topLimit (negative)
 * and bottomLimit, and on release animates it to one of those edges or back to zero. A touch-down
 * records the start point, and moves past a 10 px slop decide whether the touch is a vertical
 * drag. Up or cancel passes the drag distance to animateToEdge, whose Scroller is stepped in
 * computeScroll until settleScroll reports the rest state. Interception always returns false, so
 * dragging only happens through events that reach onTouchEvent.
 */
package cn.zenrilia.calendar.google.remind;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class RemindScrollView extends RelativeLayout {

    /**
     * When false, a drag that would make the offset negative is ignored, and a long downward swipe
     * no longer snaps to topLimit.
     */
    private boolean canScrollDown;
    private int bottomLimit;
    private int topLimit;

    private RemindScrollListener scrollListener;
    private Scroller scroller;
    private float startX;
    private float startY;
    private int startScrollY;
    private int touchSlop;
    /**
     * Blocks new animateToEdge calls while a Scroller run is active, and makes settleScroll fire
     * once at its end.
     */
    private boolean isAnimating;
    /**
     * isGestureDecided ends slop checks once a touch is classed; isDragging is set only when that
     * class is vertical.
     */
    private boolean isGestureDecided;
    private boolean isDragging;

    public RemindScrollView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.startScrollY = 0;
        this.isAnimating = false;
        this.isGestureDecided = false;
        this.isDragging = false;
        this.canScrollDown = true;
        this.bottomLimit = 300;
        this.topLimit = -300;
        scroller = new Scroller(mContext, new DecelerateInterpolator());
        touchSlop = 10;
        // The 300 and -300 above are overwritten, so the range runs from -350 dp up to
        // StoragePaths.maxCount minus 80 dp.
        bottomLimit = StoragePaths.maxCount - ViewUtils.dip2px(mContext, 80.0f);
        topLimit = -ViewUtils.dip2px(mContext, 350.0f);
    }

    /**
     * Rest state is -1 at or past bottomLimit, 1 at or past topLimit, otherwise 0; the drawing
     * caches turned on at drag or animation start are then dropped.
     */
    private void settleScroll() {
        this.isAnimating = false;
        if (this.scrollListener != null) {
            if (getScrollY() >= this.bottomLimit) {
                this.scrollListener.onSettled(-1);
            } else if (getScrollY() <= this.topLimit) {
                this.scrollListener.onSettled(1);
            } else {
                this.scrollListener.onSettled(0);
            }
        }
        setScrollingCacheEnabled(false);
    }

    private void recordTouchDown(MotionEvent ev) {
        this.startX = ev.getX();
        this.startY = ev.getY();
        this.isGestureDecided = false;
        this.isDragging = false;
    }

    private void scrollToAndNotify(int targetX, int targetY) {
        super.scrollTo(targetX, targetY);
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(targetY);
        }
    }

    /**
     * Direction 1 targets topLimit, -1 bottomLimit, 0 the rest position. The duration scales the
     * remaining distance against that edge's span, capped at 350 ms, and any result under 100 ms
     * becomes 150 ms. With density 1 and direction 1 from scrollY -100, dY is -250 and the
     * duration is 250/350*350 = 250 ms; direction 0 from 50 gives 50/200*350 = 87.5, so 150 ms.
     */
    private synchronized void animateToEdge(int direction) {
        if (!this.isAnimating) {
            int targetY = 0;
            int distance = 200;
            if (direction == 1) {
                targetY = this.topLimit;
                distance = -targetY;
            } else if (direction == -1) {
                targetY = this.bottomLimit;
                distance = targetY;
            }
            int startY = getNowScrollY();
            setScrollingCacheEnabled(true);
            int dY = targetY - startY;
            float desire = (((float) Math.abs(dY)) / ((float) distance)) * 350.0f;
            float duration = Math.min(desire, 350.0f);
            if (desire < 100.0f) {
                duration = 150.0f;
            }
            this.isAnimating = true;
            this.scroller.startScroll(0, startY, 0, dY, (int) duration);
            invalidate();
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != View.GONE) {
                view.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Vertical movement is tested first, so a diagonal past the slop on both axes becomes a drag.
     * Starting a drag rebases the start point on this event so the content does not jump by the
     * slop. Horizontal-only movement marks the touch as not a drag.
     */
    public boolean detectMove(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (!this.isGestureDecided) {
            int xDist = (int) Math.abs(this.startX - x);
            int yDist = (int) Math.abs(this.startY - y);
            if (yDist > this.touchSlop) {
                this.startX = ev.getX();
                this.startY = ev.getY();
                this.startScrollY = getNowScrollY();
                setScrollingCacheEnabled(true);
                this.isDragging = true;
                this.isGestureDecided = true;
            } else if (xDist > this.touchSlop) {
                this.isGestureDecided = true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // computeScroll runs on every draw, so the isAnimating check keeps settleScroll to one
        // call per animation.
        if (this.scroller.isFinished() || !this.scroller.computeScrollOffset()) {
            if (this.isAnimating) {
                settleScroll();
            }
            return;
        }
        scrollToAndNotify(this.scroller.getCurrX(), this.scroller.getCurrY());
        postInvalidate();
    }

    public int getNowScrollY() {
        return getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, children get the touches and no touch-down is recorded.
        if (!this.scroller.isFinished()) {
            return false;
        }
        boolean intercept = false;
        switch (ev.getAction()) {
            case 0:
                recordTouchDown(ev);
                break;
            case 2:
                intercept = detectMove(ev);
                break;
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float y = ev.getY();
        switch (action) {
            case 0:
                recordTouchDown(ev);
                break;
            // ACTION_UP and ACTION_CANCEL: moving more than 200 px down picks direction 1 (only if
            // canScrollDown), more than 200 px up picks -1, and anything shorter returns to 0. dy
            // is measured from where the drag crossed the slop.
            case 1:
            case 3:
                if (this.isDragging) {
                    int dy = (int) (y - this.startY);
                    int direction = 0;
                    if (this.canScrollDown && dy > 200) {
                        direction = 1;
                    } else if (dy < -200) {
                        direction = -1;
                    }
                    animateToEdge(direction);
                    break;
                }
                break;
            case 2:
                detectMove(ev);
                if (this.isDragging) {
                    int moveY = (int) (y - this.startY);
                    // The offset moves opposite to the finger: from 0, moving down 120 px gives
                    // -120, which is then clamped to the limits.
                    int scrollY = this.startScrollY - moveY;
                    if (scrollY < this.topLimit) {
                        scrollY = this.topLimit;
                    } else if (scrollY > this.bottomLimit) {
                        scrollY = this.bottomLimit;
                    }
                    // Returns before scrolling, so the view stays put rather than being clamped to
                    // 0.
                    if (!this.canScrollDown && scrollY < 0) {
                        return true;
                    }
                    scrollToAndNotify(0, scrollY);
                    break;
                }
                break;
        }
        return true;
    }

    public void setCanScrollDown(boolean can) {
        this.canScrollDown = can;
    }

    public void setScrollOnListener(RemindScrollListener listener) {
        this.scrollListener = listener;
    }

    public interface RemindScrollListener {
        void onScrolled(float scrollY);

        void onSettled(int state);
    }
}
