/*
 * Acts as a ListView that joins nested scrolling as a parent, so an inner scrolling child and this
 * outer list share one vertical gesture. Until the last footer sits at a fixed screen position,
 * the list consumes all nested pre-scroll and pre-fling input and scrolls itself. Once the footer
 * is in place, a gesture that has not moved the outer list passes its motion to the child, while
 * one that did is swallowed for the rest of that gesture. dispatchTouchEvent tracks each gesture
 * and, through ScrollControl, blocks the inner view when vertical motion begins during a nested
 * scroll. Below the needed API levels, scrolling and flinging fall back to reflective calls on
 * AbsListView internals.
 */
package cn.zenrilia.calendar.google;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OuterListView extends ETBaseListView implements NestedScrollingParent {
    private Context context;
    private NestedScrollingParentHelper nestedScrollHelper;
    /**
     * Position of the last ACTION_DOWN, used to tell vertical moves from horizontal ones.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Told through setCanScroll whether the inner view may scroll; it may be null, and every use
     * checks for that.
     */
    private ScrollControl innerScrollListener;
    /**
     * Last view passed to addFooterView. Its position decides whether the outer list has reached
     * its end.
     */
    private View footerView;
    /**
     * True above API 20; when false, nested fling goes unhandled and the reflective fallbacks are
     * used instead.
     */
    private boolean nestedFlingEnabled = false;
    /**
     * When false, onInterceptTouchEvent never intercepts.
     */
    private boolean canScroll = true;
    /**
     * Set at most once per gesture, when vertical motion during a nested scroll blocks the inner
     * view.
     */
    private boolean outerScrolling = false;
    /**
     * Cleared on each ACTION_DOWN and set when a nested pre-scroll moves this list. Once the
     * footer is in place, it decides whether the remaining scroll and fling are swallowed.
     */
    private boolean innerCanScroll = false;

    public OuterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public OuterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.nestedScrollHelper = new NestedScrollingParentHelper(this);
        this.nestedFlingEnabled = Build.VERSION.SDK_INT > 20;
    }

    // Calls the hidden AbsListView.trackMotionScroll on platforms without scrollListBy
    private void trackMotionScrollCompat(int deltaY, int overScrollY) {
        try {
            Class listViewClass = AbsListView.class;
            Class[] paramTypes = new Class[2];
            paramTypes[1] = paramTypes[0] = Integer.TYPE;
            Method method = listViewClass.getDeclaredMethod("trackMotionScroll", paramTypes);
            method.setAccessible(true);
            // Failures such as a missing method are only printed, so on such platforms the scroll
            // simply does not happen.
            method.invoke(this, deltaY, overScrollY);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Starts the hidden fling runnable of AbsListView on platforms without fling()
    private void flingLegacy(int velY) {
        this.smoothScrollBy(2, 10);

        try {
            Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
            field.setAccessible(true);
            // The runnable's start(int) is looked up on the field's declared type and then invoked
            // on this list's own runnable with the velocity.
            Method method = field.getType().getDeclaredMethod("start", new Class[]{Integer.TYPE});
            method.setAccessible(true);
            method.invoke(field.get(this), new Object[]{Integer.valueOf(velY)});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses fling on API 21 and later, and the reflective runnable start below that.
     */
    public void flingOuter(int velY) {
        if(Build.VERSION.SDK_INT > 20) {
            this.fling(velY);
        } else {
            this.flingLegacy(velY);
        }

    }

    public boolean isFooterFullyVisible() {
        if(this.footerView != null && this.getLastVisiblePosition() == this.getCount() - 1) {
            int[] loc = new int[2];
            this.footerView.getLocationOnScreen(loc);
            // The footer counts as fully visible only when the last position is on screen and the
            // footer's top is exactly 46dp plus the status bar height from the top of the screen.
            // Being one pixel off returns false.
            return loc[1] == ViewUtils.dip2px(this.context, 46.0F) + ViewUtils.getStatusBarHeight(this.context);
        } else {
            return false;
        }
    }

    public void scrollOuterBy(int deltaY) {
        if(Build.VERSION.SDK_INT > 18) {
            // scrollListBy exists from API 19. Older platforms call trackMotionScroll, which takes
            // deltas of the opposite sign, so deltaY is negated.
            this.scrollListBy(deltaY);
        } else {
            this.trackMotionScrollCompat(-deltaY, -deltaY);
        }

    }

    public void addFooterView(View v) {
        super.addFooterView(v);
        // Only the most recent footer is kept, so with several footers every check uses the last
        // one added.
        this.footerView = v;
    }

    public void addFooterView(View v, Object data, boolean isSelectable) {
        super.addFooterView(v, data, isSelectable);
        this.footerView = v;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
            int deltaX;
            int deltaY;
            int deltaXAbs;
        // A down event resets the per-gesture state and lets the inner view scroll again.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.innerCanScroll = false;
            this.lastTouchX = (int)ev.getX();
            this.lastTouchY = (int)ev.getY();
            this.outerScrolling = false;
            if(this.innerScrollListener != null) {
                this.innerScrollListener.setCanScroll(true);
            }
        } else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            deltaX = (int)ev.getX() - this.lastTouchX;
            deltaY = (int)ev.getY() - this.lastTouchY;
            deltaXAbs = Math.abs(deltaX);
            int deltaYAbs = Math.abs(deltaY);
            // On a move that is more vertical than horizontal during a vertical nested
            // scroll, the inner view is blocked for the rest of the gesture.
            if(!this.outerScrolling && deltaYAbs > deltaXAbs && (View.SCROLL_AXIS_VERTICAL & this.getNestedScrollAxes()) != 0) {
                if(this.innerScrollListener != null) {
                    this.innerScrollListener.setCanScroll(false);
                }
                this.outerScrolling = true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    public int getLastItemLocationOnScreen() {
        int lastVisiblePosition = this.getLastVisiblePosition();
        int count = this.getCount() - 1;
        // Returns the footer's top relative to this list, not a screen coordinate. Returns -1 when
        // there is no footer or the last position is not visible.
        return this.footerView != null && lastVisiblePosition == count ? this.footerView.getTop() : -1;
    }

    public int getNestedScrollAxes() {
        return this.nestedScrollHelper.getNestedScrollAxes();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Interception is off while scrolling is disabled or the footer is in place, so the
            // touch stream goes to the child.
            boolean footViewFullVisible = this.isFooterFullyVisible();
        if(!this.canScroll || footViewFullVisible) {
            return false;
        } else if(!this.nestedFlingEnabled) {
            // Without nested fling support, an active vertical nested scroll also stops
            // interception, so the child keeps the stream.
            return (View.SCROLL_AXIS_VERTICAL & this.getNestedScrollAxes()) != 0?false:super.onInterceptTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Below API 21, nested flings are not passed to the base class and report not consumed.
        return this.nestedFlingEnabled?super.onNestedFling(target, velocityX, velocityY, consumed):false;
    }

    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // With the footer in place, the fling is swallowed only if the outer list moved during
        // this gesture; otherwise the child flings. Before that point the outer list takes the
        // whole fling.
        if(this.isFooterFullyVisible()) {
            return this.innerCanScroll;
        } else {
            this.flingOuter((int)velocityY);
            return true;
        }
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Horizontal motion is never consumed by this list.
        consumed[0] = 0;
        if(this.isFooterFullyVisible()) {
            if(this.innerCanScroll) {
                // The outer list already moved during this gesture, so the remaining motion is
                // consumed without scrolling anything, which keeps the inner child still.
                consumed[1] = dy;
            } else {
                consumed[1] = 0;
            }
        } else {
            // Example: a pre-scroll with dy 30 before the footer arrives is fully consumed,
            // scrolls this list by 30 and marks innerCanScroll for the rest of the gesture.
            this.innerCanScroll = true;
            consumed[1] = dy;
            this.scrollOuterBy(dy);
        }

    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if(!this.isFooterFullyVisible()) {
            if(this.nestedFlingEnabled) {
                super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            } else {
                // Scroll the child left unconsumed is applied to this list through the reflective
                // fallback, negated as in scrollOuterBy.
                this.trackMotionScrollCompat(-dyUnconsumed, -dyUnconsumed);
            }
        }

    }

    public void onNestedScrollAccepted(View child, View target, int axes) {
        this.nestedScrollHelper.onNestedScrollAccepted(child, target, axes);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On any height change, the footer's layout height is set to the new list height, so the
        // footer spans the whole viewport.
        if(oldh != h) {
            System.out.println("jdoe xx " + oldh + "  " + h);
            if(this.footerView != null) {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams)this.footerView.getLayoutParams();
                params.height = h;
            }
        }

    }

    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts a nested scroll only when bit 2 of axes is set; the helper records the axes
        // after acceptance.
        return (2 & axes) != 0;
    }

    public void onStopNestedScroll(View child) {
        this.nestedScrollHelper.onStopNestedScroll(child);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setInnerViewScrollListener(ScrollControl listener) {
        this.innerScrollListener = listener;
    }

    public void setOnScrollListener(OnScrollListener l) {
        super.setOnScrollListener(l);
    }
}
