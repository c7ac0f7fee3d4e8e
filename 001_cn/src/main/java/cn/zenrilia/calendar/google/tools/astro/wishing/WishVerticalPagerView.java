/*
 * Lays out two stacked children, found by the tags "MainHead" and "MainList", so that a vertical
 * scroll switches between two positions: screen 0 at scroll 0, and screen 1 at maxScrollY, where
 * only a strip of the head stays visible above the list. A touch down records where the finger
 * landed and which directions are allowed. The first move past the slop decides once per gesture
 * whether this view takes over. Drags move the content directly; release snaps to a screen through
 * a Scroller. computeScroll drives that animation and reports each offset and the end to the
 * ScrollListener.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 纵向两屏切换视图：上方为 "MainHead" 头部，下方为 "MainList" 列表
 */
public class WishVerticalPagerView extends LinearLayout {

    /**
     * Cached by updateSizes; headHeight is also the top edge of the list child in onLayout.
     */
    private int viewWidth, viewHeight, headHeight;
    /**
     * Scroll offset when the drag began; drag offsets are added to it.
     */
    private int scrollStartY = 0;
    private float downX, downY;
    /**
     * moved is set once the slop is crossed, so the intercept decision is made once per gesture;
     * dragging means this view is moving the content itself.
     */
    private boolean moved = false, dragging = false;
    /**
     * Fixed at 10 pixels rather than taken from the platform configuration.
     */
    private int touchSlop;
    private Scroller scroller;
    private ScrollListener scrollListener;
    private Context context;
    /**
     * 0 or 1; animateToScreen treats any other value like 0.
     */
    private int curScreen;
    private WishListView wishMainListView = null;
    private int maxScrollY = 0;
    /**
     * True while a Scroller animation runs; animateToScreen ignores new requests until
     * finishScroll clears it.
     */
    private boolean scrolling = false;
    /**
     * MeasureSpec.UNSPECIFIED is 0, so the mode is re-read on every pass until the parent passes
     * EXACTLY or AT_MOST; from then on that mode is kept.
     */
    private int measureMode = 0;
    private View mainListView = null;
    private boolean firstLayout = true;
    private boolean canFlipPrev, canFlipNext;
    /**
     * When true, the status bar height is also subtracted from maxScrollY and from the list
     * height.
     */
    private boolean needSetRootViewProperty = false;

    public WishVerticalPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A duration of -1 makes animateToScreen derive the time from the distance.
     */
    private synchronized void snapToScreen(int whichScreen) {
        animateToScreen(whichScreen, -1);
    }

    /**
     * Drops the drawing cache that was enabled for the animation or drag, then reports state 1 to
     * the listener.
     */
    private void finishScroll() {
        scrolling = false;
        setScrollingCacheEnabled(false);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(1);
        }
    }

    /**
     * 更新视图尺寸，并计算头部高度和最大滚动距离
     */
    private void updateSizes() {
        final int height = getMeasuredHeight();
        // Width and height are refreshed together, only when unset or when the measured height
        // changed.
        boolean sizeChanged = viewHeight == 0 || viewWidth == 0;
        if (sizeChanged || viewHeight != height) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }
        headHeight = StoragePaths.maxCount - ViewUtils.dip2px(context, 150);
        // Scrolling stops with 46dp of the head, plus the status bar if requested, still showing;
        // e.g. a headHeight of 900 px with 46dp at 138 px gives maxScrollY 762.
        maxScrollY = headHeight - ViewUtils.dip2px(context, 46) - (needSetRootViewProperty ? ViewUtils.getStatusBarHeight(context) : 0);
    }

    private void init(Context context) {
        this.context = context;
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop = 10;
    }

    /**
     * 记录按下位置，并判断当前屏能否向上、向下滑动
     */
    private void recordTouchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        // Direction permissions are fixed at touch down for the whole gesture.
        getIsCanFlip();
        moved = false;
        dragging = false;
    }

    /**
     * Every programmatic and drag scroll goes through here, so the listener sees each new y.
     */
    private void scrollToAndNotify(int x, int y) {
        super.scrollTo(x, y);
        if (scrollListener != null) {
            scrollListener.onScrolled(y);
        }
    }

    private synchronized void animateToScreen(int whichScreen, int duration) {
        if (scrolling) {
            return;
        }
        int newY = 0;
        if (whichScreen == 0) {
            newY = 0;
        } else if (whichScreen == 1) {
            newY = maxScrollY;
        }
        // Negative delta scrolls up toward the head, positive toward the list.
        final int delta = newY - getNowScrollY();
        setScrollingCacheEnabled(true);
        // If maxScrollY is 0, this divides by zero.
        float distance = (float) Math.abs(delta) / maxScrollY;
        // For example, a 300 px move with maxScrollY 600 gives 0.5 × 350 = 175 ms.
        float duration2 = Math.min((distance) * 350, 350);
        curScreen = whichScreen;
        // Short hops are raised to 100 ms; e.g. 60 of 600 px gives 35 ms and becomes 100. Values
        // from 80 to 99 are kept.
        if (duration2 < 80) {
            duration2 = 100.0f;
        }

        scrolling = true;
        // An explicit 0, as passed by the first layout, lands on the target at the next
        // computeScroll.
        if (duration >= 0) {
            scroller.startScroll(0, getNowScrollY(), 0, delta, duration);
        } else {
            scroller.startScroll(0, getNowScrollY(), 0, delta, (int) duration2);
        }

        // Triggers a redraw, which calls computeScroll to step the animation.
        invalidate();
    }

    /**
     * On screen 0 both directions are open. On screen 1 pulling down is allowed only when the list
     * is at its top, or when the touch began above this view. Pushing further up is never allowed.
     */
    private void getIsCanFlip() {
        int screen = curScreen;
        if (screen == 0) {
            canFlipPrev = true;
            canFlipNext = true;
        } else if (screen == 1) {
            if (downY < 0) {
                canFlipPrev = true;
            } else {
                if (wishMainListView != null) {
                    canFlipPrev = wishMainListView.isAtTop();
                    wishMainListView.setListScrollable(true);
                } else {
                    canFlipPrev = true;
                }
            }
            canFlipNext = false;
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            if (layout.getVisibility() != View.GONE) {
                layout.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * yMoved below 0 means the finger moved down, toward screen 0. On screen 0 a sideways move
     * past the slop is checked first and ends the decision without intercepting. When a drag
     * begins, the down point is reset to the current point so the content does not jump by the
     * slop distance. On other screens a sideways move disables list scrolling for the gesture.
     */
    public boolean shouldInterceptMove(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean canFlip = false;
        if (!moved) {
            final int xDiff = (int) Math.abs(downX - x);
            final int yDiff = (int) Math.abs(downY - y);
            if ((int) xDiff > touchSlop && curScreen == 0) {
                moved = true;
            } else if (yDiff > touchSlop) {
                int yMoved = (int) (downY - y);
                if (yMoved < 0) {
                    canFlip = canFlipPrev;
                } else if (yMoved > 0) {
                    canFlip = canFlipNext;
                }
                if (canFlip) {
                    downX = ev.getX();
                    downY = ev.getY();
                    scrollStartY = getNowScrollY();
                    setScrollingCacheEnabled(true);
                    dragging = true;
                }
                moved = true;
            } else if (xDiff > touchSlop) {
                moved = true;
                if (wishMainListView != null) {
                    wishMainListView.setListScrollable(false);
                }
            }
        }
        return canFlip;
    }

    /**
     * According to the position of current layout scroll to the destination page.
     */
    public void setCurrentScreen(int whichScreen) {
        snapToScreen(whichScreen);
    }

    public void scrollToScreen(int whichScreen, int duration) {
        animateToScreen(whichScreen, duration);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset advances the Scroller; postInvalidate asks for the next frame until
        // the animation ends.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                scrollToAndNotify(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
                return;
            }
        }
        // computeScroll runs on every draw, so the scrolling flag limits finishScroll to once per
        // animation.
        if (scrolling) {
            finishScroll();
        }
    }

    public int getCurScreen() {
        return this.curScreen;
    }

    public int getNowScrollY() {
        return getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // While an animation runs, touches pass through and no touch down is recorded.
        if (!scroller.isFinished())
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                intercept = shouldInterceptMove(ev);
                break;
        }
        return intercept;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSizes();
        try {
            View viewHead = findViewWithTag("MainHead");
            if (viewHead != null) {
                viewHead.layout(0, 0, viewWidth, headHeight);
            }
            mainListView = findViewWithTag("MainList");
            if (mainListView != null) {
                int rootTop = headHeight;
                int rootBottom = rootTop - (ViewUtils.dip2px(context, 46) + (needSetRootViewProperty ? ViewUtils.getStatusBarHeight(context) : 0)) + viewHeight;
                mainListView.layout(0, rootTop, viewWidth, rootBottom);
            }
            // Only the first layout jumps, unanimated, to curScreen; later layouts keep the scroll
            // offset.
            if (firstLayout) {
                firstLayout = false;
                scrollToScreen(curScreen, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureMode == 0) {
            measureMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        }
        updateSizes();
        try {
            View viewHead = findViewWithTag("MainHead");
            if (viewHead != null) {
                // This spec sets the head's height to headHeight.
                int widthSpec = MeasureSpec.makeMeasureSpec(headHeight, measureMode);
                viewHead.measure(widthMeasureSpec, widthSpec);
            }
            mainListView = findViewWithTag("MainList");
            if (mainListView != null) {
                // Matches the list height used in onLayout.
                int height = getMeasuredHeight() - (ViewUtils.dip2px(context, 46) + (needSetRootViewProperty ? ViewUtils.getStatusBarHeight(context) : 0));
                int heightSpec = MeasureSpec.makeMeasureSpec(height, measureMode);
                mainListView.measure(widthMeasureSpec, heightSpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Lets a drag start here when no child took the down event, since
                // onInterceptTouchEvent is not called then.
                shouldInterceptMove(event);
                if (dragging) {
                    int deltaY = (int) (y - downY);
                    // For example, a scrollStartY of 0 with the finger moved up 200 px gives 200,
                    // clamped to the range 0 to maxScrollY.
                    int scrollByY = scrollStartY - deltaY;
                    if (scrollByY < 0) {
                        scrollByY = 0;
                    } else if (scrollByY > maxScrollY) {
                        scrollByY = maxScrollY;
                    }
                    scrollToAndNotify(0, scrollByY);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int deltaY = (int) (y - downY);
                    // More than 50 px down selects screen 0 and more than 50 px up selects screen
                    // 1; shorter drags snap back to the current screen.
                    if (deltaY > 50) {
                        curScreen = 0;
                    } else if (deltaY < -50) {
                        curScreen = 1;
                    }
                    // An animation still running from before this drag is stopped so the snap
                    // below is not ignored.
                    if (scrolling) {
                        scroller.forceFinished(true);
                        finishScroll();
                    }
                    snapToScreen(curScreen);
                }
                break;
        }
        return true;
    }

    public void setNeedSetRootViewProperty(boolean needSetRootViewProperty) {
        this.needSetRootViewProperty = needSetRootViewProperty;
        // requestLayout makes updateSizes and the child sizes pick up the new status bar setting.
        requestLayout();
    }

    public interface ScrollListener {
        /**
         * onScrolled receives the new scroll y; onScrollStateChanged is called with 1 when an
         * animation ends.
         */
        public void onScrolled(float yPosition);

        public void onScrollStateChanged(int newState);
    }

    public void setScrollOnListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Its isAtTop decides whether a pull down on screen 1 may start a drag.
     */
    public void setWishMainListView(WishListView wishMainListView) {
        this.wishMainListView = wishMainListView;
    }
}
