/*
 * Makes a WebView take part in nested scrolling, so a scrolling parent can consume vertical drag
 * before and after the page scrolls. The NestedScrollingChild methods all delegate to one
 * NestedScrollingChildHelper. onTouchEvent starts a nested scroll on down and offers each move to
 * the parent first through pre-scroll. It then scrolls with what is left, reports leftover
 * distance through dispatchNestedScroll, and stops the nested scroll on up, cancel or a second
 * pointer going down. nestedOffsetY sums how far the parent has moved the view during the gesture,
 * so event coordinates stay in one frame.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrilia.calendar.google.common.customviews.ETWebView;

/**
 * Support for nesting scrolling inside a parent.
 */
public class NestedScrollWebView extends ETWebView implements NestedScrollingChild {

    private NestedScrollingChildHelper childHelper;
    private int lastMotionY;
    /**
     * Output arrays reused across the dispatch calls; index 1 holds the vertical value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private int nestedOffsetY;
    /**
     * Whether the current content has finished loading. Hosts clear it before loading new content.
     */
    public boolean loadFinished;

    public NestedScrollWebView(Context context) {
        super(context);
        initNestedHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNestedHelper();
    }

    /**
     * Stops a load in progress, so new content starts from a clean state.
     */
    public void resetLoadState() {
        stopLoading();
        loadFinished = false;
    }

    private void initNestedHelper() {
        this.childHelper = new NestedScrollingChildHelper(this);
        // Enabled at construction; the helper's startNestedScroll looks for a parent only while
        // nested scrolling is enabled.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // A copy that is shifted for the parent's movement and handed to the WebView on moves. It
        // is recycled before returning.
        MotionEvent vtev = MotionEvent.obtain(event);

        int actionMasked = MotionEventCompat.getActionMasked(event);

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            // Reset at the start of each gesture so offsets from an earlier drag do not shift this
            // one.
            nestedOffsetY = 0;
        }
        int y = (int) event.getY();
        // Shifts the event by the parent's accumulated movement. y is read before the shift, so
        // lastMotionY tracks unshifted coordinates.
        event.offsetLocation(0, nestedOffsetY);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = y;
                //开始滚动
                startNestedScroll(View.SCROLL_AXIS_VERTICAL | View.SCROLL_AXIS_HORIZONTAL);
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_UP:
                //结束滚动
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastMotionY 500 and y 480 give
                // deltaY 20, asking to scroll the content by 20.
                int deltaY = lastMotionY - y;
                //在Scroll之前处理滚动
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                    deltaY -= scrollOffset[1];
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                //计算滚动的位移
                int oldY = getScrollY();
                lastMotionY = y - scrollConsumed[1];
                // The scroll cannot go below 0. With oldY 5 and deltaY -20, newScrollY is 0,
                // dyConsumed is -5, and dyUnConsumed of -15 is reported to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnConsumed = deltaY - dyConsumed;
                //在Scroll之后分发滚动
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnConsumed, scrollConsumed)) {
                    lastMotionY -= scrollConsumed[1];
                    vtev.offsetLocation(0, scrollConsumed[1]);
                    nestedOffsetY += scrollConsumed[1];
                }
                // Hands the shifted copy to the WebView only when the vertical entries of both
                // arrays are zero after the dispatches.
                if (scrollOffset[1] == 0 && scrollConsumed[1] == 0) {
                    returnValue = super.onTouchEvent(vtev);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //滚动可能没有结束
                break;
            default:
                break;
        }
        vtev.recycle();
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }
}
