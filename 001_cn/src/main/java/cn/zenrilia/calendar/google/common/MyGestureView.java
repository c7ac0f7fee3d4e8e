/*
 * Hosts content that the user can drag to the right from a band at the left edge, with a shadow
 * strip beside it, and slides the content off screen or back to rest when the finger lifts.
 * Touches flow from onInterceptTouchEvent into handleMove, which decides once per gesture whether
 * a drag starts; onTouchEvent then follows the finger with scrollTo and, on release, starts a
 * Scroller animation through smoothScrollTo. computeScroll steps that animation and calls
 * finishScroll, which reports the end state to the OnScrollStateListener. The horizontal scroll
 * offset is the shared state: shadowWidth means at rest, -screenWidth means closed.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MyGestureView extends RelativeLayout {
    private Context hostContext;
    private OnScrollStateListener scrollListener = null;
    private int screenWidth = 0;
    /**
     * Width of the left band where a drag may start; it is 0 until setAsGestureViewScale runs, and
     * with 0 no touch passes handleMove's touchDownX < scaledWidth test.
     */
    private int scaledWidth = 0;
    private int scrollThreshold;
    /**
     * True while a release animation runs; onTouchEvent ignores touches during that time.
     */
    private boolean isScrolling = false;
    float scrollStartX = 0.0f;
    private float touchDownX;
    private float touchDownY;
    private boolean gestureEnabled = true;
    private int shadowWidth = 0;
    private ImageView shadowImage;
    /**
     * Set once a move passes the horizontal threshold, so handleMove decides each gesture only
     * once; recordDownPosition clears it on the next down.
     */
    private boolean directionLocked = false;
    private boolean isDragging = false;
    private Scroller scroller;

    public enum ScrollState {
        VIEWSTARTSCROLL,
        VIEWSCROLLCANCEL,
        VIEWCLOSED
    }

    public interface OnScrollStateListener {
        void onScrollStateChanged(ScrollState scrollState);
    }

    public void setAsGestureViewScale(int divisor) {
        // Integer division: divisor 3 on a 1080 px screen gives a 360 px band.
        this.scaledWidth = this.screenWidth / divisor;
    }

    public MyGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
        initViews();
    }

    public MyGestureView(Context context) {
        super(context);
        this.hostContext = context;
        initViews();
    }

    private void initViews() {
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The drag threshold is twice the platform's scaled touch slop.
        this.scrollThreshold = ViewUtils.dip2px(this.hostContext, 10.0f) >= 0
                ? ViewConfiguration.get(this.hostContext).getScaledTouchSlop() * 2
                : ViewConfiguration.get(this.hostContext).getScaledTouchSlop() * 2;
        this.scroller = new Scroller(getContext());
        this.shadowImage = new ImageView(this.hostContext);
        // The shadow is 10 dp wide and full height; the initial scrollTo(shadowWidth) pushes it
        // out to the left so the content lines up with the view's left edge (see onLayout).
        this.shadowWidth = ViewUtils.dip2px(this.hostContext, 10.0f);
        this.shadowImage.setLayoutParams(new RelativeLayout.LayoutParams(this.shadowWidth, -1));
        this.shadowImage.getMeasuredWidth();
        this.shadowImage.setBackgroundResource(2131232923);
        addView(this.shadowImage);
        scrollTo(this.shadowWidth, 0);
    }

    private void finishScroll() {
        // When no animation was started, only isScrolling is cleared and nothing is reported.
        if (this.isScrolling) {
            setScrollingCacheEnabled(false);
            // abortAnimation moves the Scroller to its final position, so the following scrollTo
            // snaps the view to the animation's target.
            this.scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            if (this.scrollListener != null) {
                int scrollX = getScrollX();
                // A finished close sits exactly at -screenWidth, which would fail a plain
                // less-than test, so the +10 margin counts it as closed; an offset at or past
                // shadowWidth means the view returned to rest.
                if (scrollX < (-this.screenWidth) + 10) {
                    this.scrollListener.onScrollStateChanged(ScrollState.VIEWCLOSED);
                } else if (scrollX >= this.shadowWidth) {
                    this.scrollListener.onScrollStateChanged(ScrollState.VIEWSCROLLCANCEL);
                }
            }
        }
        this.isScrolling = false;
    }

    private void recordDownPosition(MotionEvent ev) {
        this.touchDownX = ev.getX();
        this.touchDownY = ev.getY();
        this.directionLocked = false;
        this.isDragging = false;
    }

    private void smoothScrollTo(int x, int y) {
        // With no children there is nothing to animate, so only the drawing cache is turned off.
        if (getChildCount() == 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        int oldX = getScrollX();
        int oldY = getScrollY();
        int dx = x - oldX;
        int dy = y - oldY;
        if (dx == 0 && dy == 0) {
            // When already at the target no animation runs, and the state is reported straight
            // from the current offset.
            finishScroll();
            if (this.scrollListener != null) {
                int scrollX = getScrollX();
                if (scrollX < (-this.screenWidth)) {
                    this.scrollListener.onScrollStateChanged(ScrollState.VIEWCLOSED);
                } else if (scrollX >= this.shadowWidth) {
                    this.scrollListener.onScrollStateChanged(ScrollState.VIEWSCROLLCANCEL);
                }
            }
            return;
        }
        setScrollingCacheEnabled(true);
        this.isScrolling = true;
        // The duration in ms equals the distance in pixels but is never below 600: with
        // shadowWidth 30 and screenWidth 1080, closing from 30 to -1080 (dx -1110) takes 1110 ms,
        // while returning from -200 (dx 230) takes 600 ms.
        int duration = Math.max(Math.abs(dx), 600);
        this.scroller.startScroll(oldX, oldY, dx, dy, duration);
        invalidate();
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Visibility 8 is View.GONE; gone children are skipped.
            if (child.getVisibility() != 8) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Returns true, starting a drag, only on the first move whose horizontal distance exceeds
     * scrollThreshold when the touch began inside the left band, the vertical distance stays below
     * the threshold and the finger moved right. Example with threshold 16 and a 360 px band: down
     * at (20, 100), move to (40, 105) gives 20 > 16 across, 5 < 16 down and delta -20, so the drag
     * starts.
     */
    public boolean handleMove(MotionEvent ev) {
        boolean isRightDirection = false;
        float x2 = ev.getX();
        float y2 = ev.getY();
        if (this.directionLocked) {
            // After the decision every later move of the gesture returns false here, whether or
            // not a drag began.
            return false;
        }
        boolean horzMoved = ((int) Math.abs(this.touchDownX - x2)) > this.scrollThreshold;
        boolean vertMoved = ((int) Math.abs(this.touchDownY - y2)) >= this.scrollThreshold;
        if (this.touchDownX < this.scaledWidth && horzMoved && !vertMoved) {
            int oldDeltaX = (int) (this.touchDownX - x2);
            if (oldDeltaX < 0) {
                isRightDirection = true;
            }
            if (isRightDirection) {
                // Re-basing the down point at the current position makes the drag offset start
                // from zero, so the content does not jump by the threshold distance.
                this.touchDownX = ev.getX();
                this.touchDownY = ev.getY();
                this.scrollStartX = getScrollX();
                setScrollingCacheEnabled(true);
                this.isDragging = true;
                if (this.scrollListener != null) {
                    this.scrollListener.onScrollStateChanged(ScrollState.VIEWSTARTSCROLL);
                }
            }
            this.directionLocked = true;
            return isRightDirection;
        } else if (horzMoved) {
            // A horizontal move outside the band, with too much vertical travel, or to the left
            // locks the gesture without dragging; a mostly vertical move leaves it undecided.
            this.directionLocked = true;
            return false;
        } else {
            return false;
        }
    }

    @Override // android.view.View
    public void computeScroll() {
        // While the animated x lies strictly between -screenWidth and shadowWidth the view keeps
        // invalidating, which calls computeScroll again; reaching either end, or a finished
        // Scroller, leads to finishScroll.
        if (!this.scroller.isFinished() && this.scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            if (!(oldX == x && oldY == y)) {
                scrollTo(x, y);
            }
            if (x > (-this.screenWidth) && x < this.shadowWidth) {
                invalidate();
                return;
            }
        }
        finishScroll();
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (!this.gestureEnabled) {
            return false;
        }
        int action = ev.getAction();
        switch (action) {
            // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; the gesture is taken from the children
            // only when handleMove starts a drag.
            case 0:
                recordDownPosition(ev);
                break;
            case 2:
                intercept = handleMove(ev);
                break;
        }
        return intercept;
    }

    public void setGestureViewEnable(boolean enable) {
        this.gestureEnabled = enable;
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int blockleft, int lefttop, int right, int bottom) {
        super.onLayout(changed, blockleft, lefttop, right, bottom);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != 8) {
                // The shadow sits at the left edge and every other visible child is shifted right
                // by shadowWidth, so scrolling by shadowWidth hides the shadow.
                if (childView == this.shadowImage) {
                    childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
                } else {
                    childView.layout(this.shadowWidth, 0, childView.getMeasuredWidth() + this.shadowWidth, childView.getMeasuredHeight());
                }
            }
        }
    }

    @Override // android.view.View
    protected void onMeasure(int blockWidth, int blockHeight) {
        super.onMeasure(blockWidth, blockHeight);
        int widthmode = View.MeasureSpec.getMode(blockWidth);
        int heightmode = View.MeasureSpec.getMode(blockHeight);
        int blockHeight2 = View.MeasureSpec.getSize(blockHeight);
        int contenheight = View.MeasureSpec.makeMeasureSpec(blockHeight2 - 0, heightmode);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // After RelativeLayout measures all children, the shadow alone is measured again at
            // exactly shadowWidth wide and the parent's full height.
            if (childView.getVisibility() != 8 && childView == this.shadowImage) {
                childView.measure(View.MeasureSpec.makeMeasureSpec(this.shadowWidth, widthmode), contenheight);
            }
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent ev) {
        if (!this.gestureEnabled) {
            return false;
        }
        // Touches are dropped while the release animation runs.
        if (this.isScrolling) {
            return false;
        }
        int action = ev.getAction();
        // On ACTION_UP or ACTION_CANCEL, a drag longer than a quarter of the screen width
        // slides the view closed; a shorter one slides it back to rest. For example, at 1080 px,
        // drags over 270 px close.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (this.isDragging) {
                // deltaX is measured from the down point re-based in handleMove, not from where
                // the finger first touched.
                float deltaX = ev.getX() - this.touchDownX;
                int width = this.screenWidth;
                if (deltaX > width / 4) {
                    smoothScrollTo(-width, 0);
                } else {
                    smoothScrollTo(this.shadowWidth, 0);
                }
            }
            return true;
        } else if (action == MotionEvent.ACTION_DOWN) {
            // Returning true for every action keeps this view receiving the rest of the gesture.
            recordDownPosition(ev);
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // handleMove also runs here, so a drag can begin when events reach this view directly
            // because no child took them.
            handleMove(ev);
            if (this.isDragging) {
                // Dragging right by d pixels scrolls to scrollStartX - d, moving the content
                // right; from rest at 30, a 100 px drag scrolls to -70. The clamp stops a leftward
                // drag from scrolling past the rest position.
                int newX = (int) (this.scrollStartX - (ev.getX() - this.touchDownX));
                if (newX > this.shadowWidth) {
                    newX = this.shadowWidth;
                }
                scrollTo(newX, 0);
            }
            return true;
        } else {
            return true;
        }
    }

    @Override // android.view.View
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setMyGestureViewChanged(OnScrollStateListener myHorizontalScrollViewListener) {
        this.scrollListener = myHorizontalScrollViewListener;
    }
}
