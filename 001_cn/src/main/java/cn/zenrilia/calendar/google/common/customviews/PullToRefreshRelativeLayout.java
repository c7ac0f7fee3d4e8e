/*
 * Adds pull-to-refresh to a RelativeLayout by scrolling the whole layout to a negative Y, which
 * reveals a header placed above its top edge. A touch-down records where the finger started and
 * asks the registered scrollable child (pager, list, layout manager, scroll view or web view)
 * whether it sits at its top. The first move past the touch slop decides whether this layout takes
 * over the gesture. While dragging, the scroll follows the finger at half speed and switches the
 * header text. On release, a Scroller animates either to the header height (refreshing) or back to
 * 0, and the listener is called when that animation ends.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.VerticalPagerView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.pull.PullRefreshHeaderView;

public class PullToRefreshRelativeLayout extends RelativeLayout {

    private              int measuredWidth;

    /**
     * When false, a touch-down from the resting state sets isAtTop to false, so a downward pull is
     * never taken over; a layout already showing the header still accepts drags.
     */
    private boolean isCanPullToRefresh = true;

    /**
     * Scroll offset captured when a drag is accepted; each move event places the layout relative
     * to this value, not relative to the previous event.
     */
    private int  dragStartScrollY       = 0;
    private Scroller scroller;
    /**
     * True from animateScrollTo until computeScroll sees the Scroller finish; while it is true,
     * further animateScrollTo calls return without doing anything.
     */
    private boolean isAnimating         = false;
    /**
     * Set once per gesture, when movement first passes the touch slop on either axis, so the drag
     * decision is made only once.
     */
    private boolean isTouchChecked      = false;
    private boolean isDragging          = false;
    private float touchDownX;
    private float touchDownY;
    /**
     * Either STATE_INSTANCE (resting at scroll 0) or STATE_EFFECT (held at -refreshHeight with the
     * header showing); it is also the target handed to animateScrollTo.
     */
    private int        pullState;
    private Context    context;
    private int        refreshHeight    = 0;
    /**
     * Header phase: 0 shows the pull text, 1 the release text and 2 the refreshing text; move
     * handling switches the header only when this value changes, so it is not reset on every
     * event.
     */
    private int        refreshState     = 0;
    private int touchSlop;
    private WebView webView;
    private AbsListView listView;
    private ScrollView  scrollView;
    private boolean canPullUp;
    /**
     * Computed at touch-down by updatePullState and read by checkIntercept: isAtTop allows a
     * downward drag and canPullUp allows an upward one.
     */
    private boolean isAtTop;
    private RecyclerView.LayoutManager             recyclerView;
    private PullToRefreshListener                  refreshListener;
    private PullRefreshHeaderView                  refreshHeader    = null;
    private boolean needCheckRecyclerViewScrollY;
    /**
     * Offset supplied from outside and used instead of item positions for a
     * StaggeredGridLayoutManager when needCheckRecyclerViewScrollY is set.
     */
    private int  recyclerViewScrollY;
    private VerticalPagerView verticalPagerView       = null;
    /**
     * Blocks onRefresh for a single animation end, when a short drag on an already refreshing
     * layout only settles back onto the header.
     */
    private boolean skipRefreshCallback = false;

    public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(context, new DecelerateInterpolator());
        pullState = STATE_INSTANCE;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Header height in pixels; it is also the pull distance needed for release-to-refresh and
        // the scroll target while refreshing.
        refreshHeight = ViewUtils.dip2px(this.context, 65.0f);

        refreshHeader = new PullRefreshHeaderView(context, Resources_TYPE,
                getResources().getString(R.string.release_to_refresh), getResources()
                .getString(R.string.pull_to_refresh),
                getResources().getString(R.string.refreshing));
        refreshHeader.setTag(STATE_EFFECT);
        // The header is a child of this layout; onLayout places it above the top edge, so it is
        // visible only while the scroll Y is negative.
        addView(refreshHeader);
    }

    private static final int STATE_INSTANCE   = 0;
    private static final int STATE_EFFECT     = -1;
    private static final int Resources_TYPE = 1;

    public void setTextColorType(int colorType) {
        refreshHeader.setTextColorType(colorType);
    }


    public void setVerticalPagerView(VerticalPagerView verticalPagerView) {
        this.verticalPagerView = verticalPagerView;
    }

    /**
     * Animates the scroll to 0 for STATE_INSTANCE or to -refreshHeight for STATE_EFFECT;
     * computeScroll then drives the frames and calls onScrollFinished.
     */
    private void animateScrollTo(int state, boolean isScrollEnd) {
        if (isAnimating) {
            return;
        }

        int targetY      = 0;
        int scrollHeight = refreshHeight;
        if (state == STATE_EFFECT) {
            targetY = -scrollHeight;
        }

        int scrollTop = getNowScrollY();
        int dy        = targetY - scrollTop;
        // The duration scales with the distance over one header height and is capped at 300 ms;
        // anything under 80 ms becomes 100 ms. For a 130 px header, dy 65 gives 150 ms, and dy 20
        // gives about 46 ms, which becomes 100 ms.
        float duration = (float) Math.abs(dy) / scrollHeight * 300.0f;
        duration = Math.min(duration, 300.0f);
        if (duration < 80.0f) {
            duration = 100.0f;
        }

        // pullState is set before the animation starts, so isRefreshing already reports the target
        // and onScrollFinished checks the state it settled into.
        pullState = state;
        setScrollingCacheEnabled(true);
        isAnimating = true;
        scroller.startScroll(0, scrollTop, 0, dy, (int) duration);
        invalidate();

    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Runs once per animation. A layout back at rest gets its header text reset, and onRefresh
     * fires only when the layout ends holding the header and no skip was requested. The skip flag
     * is then cleared for the next gesture.
     */
    private void onScrollFinished() {
        isAnimating = false;
        if (pullState != STATE_EFFECT) {
            if (refreshState != 0) {
                refreshState = 0;
                refreshHeader.reset();

            }
        }

        setScrollingCacheEnabled(false);

        if (refreshListener != null) {
            if (pullState == STATE_EFFECT && !skipRefreshCallback) {
                refreshListener.onRefresh();
            }
        }
        skipRefreshCallback = false;
    }

    /**
     * Sources are checked in a fixed order (pager, list, layout manager, scroll view, web view),
     * and the first one registered decides. Once the header is showing, both directions are
     * allowed so the user can push it away.
     */
    private void updatePullState(float ev) {
        if (pullState == STATE_INSTANCE) {
            if (isCanPullToRefresh) {
                if (verticalPagerView != null) {
                    isAtTop = verticalPagerView.isFirstScreen();
                } else if (null != listView) {
                    isAtTop = listView.getFirstVisiblePosition() == 0;
                } else if (null != recyclerView) {
                    // A layout manager that is neither linear nor staggered leaves isAtTop at its
                    // value from the previous touch-down.
                    if (recyclerView instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView;
                        int pos = linearLayoutManager.findFirstVisibleItemPosition();
                        //查看RecyclerView是否到达顶端
                        isAtTop = pos == 0;
                    } else if (recyclerView instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView;
                        if (needCheckRecyclerViewScrollY) {
                            isAtTop = recyclerViewScrollY == 0;
                        } else {
                            // Only the first span's first visible position is compared with 0.
                            int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                            if (positions != null) {
                                isAtTop = positions[0] == 0;

                            }
                        }
                    }
                } else if (null != scrollView) {
                    isAtTop = scrollView.getScrollY() == 0;
                } else if (null != webView) {
                    isAtTop = webView.getScrollY() == 0;
                } else {
                    // With no scrollable child registered, the layout always counts as at the top.
                    isAtTop = true;
                }
            } else {
                isAtTop = false;
            }
            canPullUp = false;
        } else {
            isAtTop = true;
            canPullUp = true;
        }

    }

    public void setRecyclerView(RecyclerView.LayoutManager recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Called from both onInterceptTouchEvent and onTouchEvent, so every gesture begins with a
     * fresh start point, a fresh top check and no drag decision yet.
     */
    private void onTouchDown(MotionEvent ev) {
        touchDownX = ev.getX();
        touchDownY = ev.getY();
        updatePullState(ev.getY());
        isTouchChecked = false;
        isDragging = false;
    }

    private void scrollToInternal(int x, int y) {
        super.scrollTo(x, y);
    }

    /**
     * Drawing caches of visible children are turned on for the length of a drag or animation and
     * turned off again in onScrollFinished.
     */
    private void setScrollingCacheEnabled(boolean enabled) {
        int    size    = this.getChildCount();
        for (int i = 0; i < size; ++i) {
            final View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    public boolean isRefreshing() {
        return pullState == STATE_EFFECT;
    }

    public void hideRefreshHeader() {
        animateScrollTo(STATE_INSTANCE, false);
    }

    /**
     * The vertical check runs before the horizontal one. If the finger has moved more than the
     * slop vertically, the direction picks isAtTop (finger moving down) or canPullUp (finger
     * moving up). A move that passes the slop only horizontally settles the gesture as not a drag.
     */
    public boolean checkIntercept(MotionEvent ev) {
        boolean result = false;
        float   x      = ev.getX();
        float   y      = ev.getY();
        if (!isTouchChecked) {
            int xDiff = (int) Math.abs(touchDownX - x);
            int yDiff = (int) Math.abs(touchDownY - y);
            if (yDiff > touchSlop) {
                // Example: with a slop of 16, a down at y=100 and a move to y=120 give yDiff 20
                // and offsetY -20, so the result is isAtTop.
                int offsetY = (int) (touchDownY - y);
                if (offsetY < 0) {
                    result = isAtTop;
                } else if (offsetY > 0) {
                    result = canPullUp;
                }
                if (result) {
                    dragStartScrollY = getNowScrollY();
                    setScrollingCacheEnabled(true);
                    isDragging = true;
                }
                isTouchChecked = true;
            } else if (xDiff > touchSlop) {
                isTouchChecked = true;
            }
        }
        return result;
    }

    /**
     * Shows the refreshing text at once and animates the header into view; onRefresh is called
     * when that animation ends.
     */
    public void startRefresh() {
        if (refreshHeader != null) {
            refreshState = 2;
            refreshHeader.showRefreshing();
            animateScrollTo(STATE_EFFECT, false);
        }
    }

    public interface PullToRefreshListener {
        void onRefresh();

        void onRefreshCancel();
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 手动下拉效果,回弹效果添加
     *
     * @see ViewGroup#computeScroll()
     */
    @Override
    public void computeScroll() {
        // While the Scroller still produces offsets, each frame scrolls the layout and posts
        // another invalidate to get the next frame.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                scrollToInternal(x, y);
                postInvalidate();
                return;
            }
        }

        // Guarded by isAnimating, which onScrollFinished clears, so the finish handling runs only
        // once per animation.
        if (isAnimating) {
            onScrollFinished();
        }
    }

    /**
     * 设置下拉刷新的文字效果
     */
    public void setRefreshTexts(String release, String pull, String refresh) {
        refreshHeader.setTexts(release, pull, refresh);
    }

    public int getNowScrollY() {
        return getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is taken over while an animation runs, so touches during a spring-back go to the
        // children.
        if (!scroller.isFinished()) {
            return false;
        }

        int  action                   = event.getAction();
        boolean isHandledTouchAction = false;

        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                onTouchDown(event);
                // The down event is never taken over, so children still receive the gesture until
                // a move passes the slop.
                isHandledTouchAction = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                isHandledTouchAction = checkIntercept(event);
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHandledTouchAction = false;
                break;
        }

        return isHandledTouchAction;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        measuredWidth = getMeasuredWidth();
        getMeasuredHeight();
        if (refreshHeader != null) {
            // The header spans the full width from -refreshHeight to 0, just above the visible
            // area.
            refreshHeader.layout(0, -refreshHeight, measuredWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int     action = event.getAction();
        float   y      = event.getY();
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                onTouchDown(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // This also makes the drag decision for gestures that reach this view directly,
                // because no child took the down event.
                checkIntercept(event);

                if (isDragging) {
                    // offsetScrollY is positive when the finger moves down, which gives a negative
                    // scroll that reveals the header.
                    int offsetScrollY = (int) (y - touchDownY);
                    int scrollY       = dragStartScrollY - offsetScrollY;
                    if (pullState == STATE_EFFECT) {
                        scrollY = dragStartScrollY - offsetScrollY / 2;
                    }
                    if (scrollY < 0) {

                        // Any negative scroll is recomputed at half the finger travel. Example
                        // with a 130 px header: a 200 px pull gives -100, which still shows the
                        // pull text; a 300 px pull gives -150, which is past -130 and shows the
                        // release text.
                        scrollY = dragStartScrollY - offsetScrollY / 2;
                        if (scrollY > -refreshHeight) {
                            if (refreshHeader != null && refreshState == 1) {
                                refreshHeader.showPullToRefresh();
                                refreshState = 0;
                            }

                        } else {
                            if (refreshHeader != null && refreshState == 0) {
                                refreshHeader.showReleaseToRefresh();

                                refreshState = 1;
                            }

                        }
                    } else if (scrollY > 0) {
                        // The layout never scrolls below its resting position, so an upward drag
                        // can at most hide the header.
                        scrollY = 0;
                    }

                    scrollToInternal(0, scrollY);
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    int     offsetY = (int) (y - touchDownY);
                    // 100 px of raw finger travel, slop included, decides the outcome; the scroll
                    // must also be past the header height for a refresh to start.
                    if (offsetY > 100) {
                        if (getScrollY() < -refreshHeight) {
                            pullState = STATE_EFFECT;
                            refreshState = 2;
                            refreshHeader.showRefreshing();
                        } else {
                            pullState = STATE_INSTANCE;
                        }
                    } else if (offsetY < -100) {
                        // From STATE_EFFECT (-1) this gives 0, and from 0 it gives 1, which is
                        // clamped back to 0, so an upward swipe always ends at rest.
                        pullState += 1;
                        if (pullState > STATE_INSTANCE) {
                            pullState = STATE_INSTANCE;
                        }
                    } else if (pullState == STATE_EFFECT) {
                        // A short drag while refreshing animates back to the header without firing
                        // onRefresh a second time.
                        skipRefreshCallback = true;
                    }

                    animateScrollTo(pullState, true);
                    // Fired whenever a drag ends at rest, including drags that never reached the
                    // release threshold.
                    if (refreshListener != null && pullState == STATE_INSTANCE) {
                        refreshListener.onRefreshCancel();
                    }
                }
                break;
            }
        }

        // Returning true keeps the down event and every later event of the gesture coming to this
        // view.
        return true;
    }

    public void setIsCanPullToRefresh(boolean isCanPullToRefresh) {
        this.isCanPullToRefresh = isCanPullToRefresh;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /**
     * Read only by the staggered-grid branch of updatePullState, and only when the flag below is
     * set.
     */
    public void setRecyclerViewScrollY(int recyclerViewScrollY) {
        this.recyclerViewScrollY = recyclerViewScrollY;
    }

    public void setNeedCheckRecyclerViewScrollY(boolean need) {
        this.needCheckRecyclerViewScrollY = need;
    }
}
