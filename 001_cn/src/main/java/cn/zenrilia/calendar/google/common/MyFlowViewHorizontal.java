/*
 * Pages horizontally through three child views that act as a sliding window over an open-ended run
 * of integer pages. Each child's tag is its page number, and onLayout places the child at tag ×
 * width, so scrolling to pageWidth × currentPage brings that page into view. handleMove decides
 * whether a touch is a horizontal drag, and onTouchEvent then moves the content with the finger.
 * On release the view either flips one page or snaps back through smoothScrollTo; showNext and
 * showPrevious start the same scroll from code. When the Scroller finishes, computeScroll calls
 * rearrangePages, which moves the far child to the other side, retags it, puts the shown page back
 * at child index 1 and notifies the listener.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MyFlowViewHorizontal extends LinearLayout {
    private static final int MAX_PAGE_DURATION_MS = 300; // 翻页动画的最长时间
    /** 随着时间增加，动画变化的步伐越来越小, 类似抽屉效果 */
    private Scroller scroller;

    private int pageWidth = 0; // 控件宽度

    private int lastX; // 用于记录最后x 值
    private int lastY; // 用于记录最后y 值
    private int touchSlop; // 是否为滑动事件的X，Y轴最小距离

    private ViewGroup parent; // 控件父容器。

    private Context mContext;
    private boolean scrolling = false; // 是否正在执行翻页滚动动画
    private int swipeThreshold = 100; // 手势操作时，如果手势滑动超过这个值，则左或者右移，否则弹回当前页面
    private PageChangeListener pageChangeListener = null; // 页面改变时的回调函数

    /**
     * Scroll offset at the start of the current drag or programmatic flip. Drag offsets are
     * applied relative to it, and scrollAndAnimate measures fade progress from it.
     */
    private int startScrollX = 0;
    /**
     * While a flip settles this can be 0 or 2. With three children, rearrangePages sets it back to
     * 1 afterwards.
     */
    private int currentIndex = 1; // 当前显示的子View位置
    public boolean canRightFlip = true; // 是否可向右滑动来切换页面，在外部设定
    public boolean canLeftFlip = true; // 是否可向左滑动来切换页面，在外部设定

    /** 本次触摸是否已判定过滑动方向 */
    private boolean gestureLocked = false;
    /**
     * Set only after handleMove accepts a horizontal drag in an allowed direction, and cleared by
     * handleDown. onTouchEvent scrolls and measures the swipe only while it is true.
     */
    private boolean dragging = false;

    /**
     * Tag of the page being shown or scrolled to, so the target offset is pageWidth × currentPage.
     * Unlike currentIndex it has no bound and changes by one per flip, e.g. 0 → 1 → 2.
     */
    private int currentPage = 0;

    private boolean useAnimation = true; // 是否使用动画。可以选择不使用。

    public MyFlowViewHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The orientation is set to vertical, but onLayout places the children side by side
     * regardless. swipeThreshold is replaced here by 30 dp converted to pixels, overriding its
     * field default of 100.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(getContext(), new DecelerateInterpolator()); // 减速插值器

        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        touchSlop = configuration.getScaledTouchSlop(); // 获得能够进行手势滑动的距离

        swipeThreshold = ViewUtils.dip2px(context, 30.0F);

    }

    public void setIsUseAnimationWhenScroll(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * 设置view是否可以向左移动
     *
     * @param canLeft
     */
    public void setIsCanLeftFlip(boolean canLeft) {
        canLeftFlip = canLeft;
    }

    /**
     * 设置view的移动是否可以向右滑动影藏左边
     *
     * @param canRight
     */
    public void setIsCanRightFlip(boolean canRight) {
        canRightFlip = canRight;
    }

    /**
     * Only decides once per touch: after gestureLocked is set, later moves return false straight
     * away. yMoved is true when the horizontal distance exceeds touchSlop, and the whole test
     * holds whenever yMoved does. For example, with touchSlop 8, a move 20 px right and 3 px down
     * locks the gesture. If the sign of xDiff points in an allowed direction, lastX/lastY and
     * startScrollX are reset to this point so the drag starts without a jump, and true claims the
     * gesture. If the vertical distance passes the slop first, the gesture is locked without a
     * drag.
     */
    private boolean handleMove(MotionEvent ev) {
        if (!gestureLocked) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            final int xDiff = x - lastX;
            final int yDiff = y - lastY;

            // 首先计算是否x，y轴滑动的距离是否为某一长度值(触屏灵敏度), 否则不用判断了
            boolean xMoved = Math.abs(yDiff) > touchSlop;
            boolean yMoved = Math.abs(xDiff) > touchSlop;

            if ((yMoved && Math.abs(xDiff) > touchSlop * 2 && Math.abs(yDiff) > touchSlop * 2)
                    || yMoved) {
                // 先判断是不是手势事件。
                gestureLocked = true;
                if (xDiff > 0 && canRightFlip || xDiff < 0 && canLeftFlip) {
                    lastY = y;
                    lastX = x;
                    startScrollX = getScrollX();

                    dragging = true;
                    return true;
                }
            } else if (xMoved) {
                gestureLocked = true;
            }
        }

        return false;
    }

    /**
     * Starts a gesture. It asks the container given to setViewGroup not to intercept, records the
     * down point that handleMove measures from, and clears both gesture flags. It is called from
     * both onInterceptTouchEvent and onTouchEvent, because a down may reach either one.
     */
    private void handleDown(MotionEvent ev) {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        lastX = x;
        lastY = y;
        gestureLocked = false;
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a flip animation runs, no gesture is claimed and touches go through to the
        // children.
        if (!scroller.isFinished()) {
            return false;
        }// 判断是不是动画还在进行
        final int action = ev.getAction();

        boolean yScroll = false;

        // True is returned only for the move that handleMove accepts as a drag; after that, the
        // framework sends the rest of the gesture to onTouchEvent.
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                yScroll = handleMove(ev);
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                handleDown(ev);
                break;
            }

        }
        // 此返回值是判断。应该把触屏事件交给谁来处理
        return yScroll;

    }

    /**
     * After the LinearLayout pass, each child is measured again with this view's own specs, so
     * each page can be as large as the view rather than a share of a vertical stack.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Replaces the LinearLayout stacking with a horizontal strip ordered by tag. With pageWidth
     * 1080, tags -1, 0 and 1 get left edges -1080, 0 and 1080. pageWidth is refreshed here, so
     * every later scroll target uses the latest measured width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        pageWidth = getMeasuredWidth();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                int index = 0;

                try {
                    // A null tag becomes the string "null", which fails to parse, so untagged
                    // children all lay out at page 0.
                    index = Integer.valueOf(String.valueOf(child.getTag()));
                } catch (Exception e) {
                    // 标签无法解析时按第0页排列
                } finally {
                    child.layout(pageWidth * index, 0, pageWidth * (index + 1),
                            child.getMeasuredHeight());
                }

            }
        }
    }

    /**
     * Builds the window the rest of the class expects: three children in order, tagged -1, 0 and
     * 1. With currentIndex 1 and scroll 0, the middle view is the one shown.
     */
    public void addThreePages(View v1, View v2, View v3) {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        v1.setTag(-1);
        v2.setTag(0);
        v3.setTag(1);

        addView(v1, param);
        addView(v2, param);
        addView(v3, param);
    }

    /**
     * Flips back one page from code without checking canRightFlip. At index 0 the index stays
     * where it is, so the scroll targets that child's page again. If the tag does not parse,
     * currentPage keeps its old value and the view scrolls back to it.
     */
    public void showPrevious() {
        startScrollX = getScrollX();
        if (currentIndex > 0) {
            currentIndex--;
        }
        View currentView = getChildAt(currentIndex);

        try {
            currentPage = Integer.valueOf(String.valueOf(currentView.getTag()));
        } catch (Exception e) {
            // 标签无法解析时停留在原页
        } finally {
            smoothScrollTo(pageWidth * currentPage, 0);
        }

    }

    /**
     * Forward counterpart of showPrevious. When the scroll ends, rearrangePages rotates the
     * children and reports onPageChanged(true).
     */
    public void showNext() {
        startScrollX = getScrollX();
        if (currentIndex < getChildCount() - 1) {
            currentIndex++;
        }
        View currentView = getChildAt(currentIndex);
        try {
            currentPage = Integer.valueOf(String.valueOf(currentView.getTag()));
        } catch (Exception e) {
            // 标签无法解析时停留在原页
        } finally {
            smoothScrollTo(pageWidth * currentPage, 0);
        }

    }

    /**
     * 设置是否可以进行滑动切换
     */
    public void setFlipEnabled(boolean canBeFlippedRight, boolean canBeFlippedLeft) {
        canRightFlip = canBeFlippedRight;
        canLeftFlip = canBeFlippedLeft;
    }

    /**
     * Called while drawing. As long as the Scroller runs, each new offset goes through
     * scrollAndAnimate so the fade follows the scroll, and invalidate requests the next frame. The
     * first call after it finishes, while scrolling is still set, rotates the pages once;
     * rearrangePages clears the flag, so later draws do nothing.
     */
    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollAndAnimate(x, y);
                }

                // Keep on drawing until the animation has finished.
                invalidate();
                return;
            }
        }

        // Done with scroll, clean up state.
        if (scrolling) {
            rearrangePages();
        }
    }

    /**
     * Scrolls and cross-fades, with percent being the share of a page moved since startScrollX.
     * With pageWidth 1000 and x 250 above startScrollX, the middle view goes to alpha 0.75 and the
     * next view to 0.25. A move the other way fades in the previous view instead.
     */
    private void scrollAndAnimate(int x, int y) {
        super.scrollTo(x, y);

        if (useAnimation) {
            float percent = ((float) Math.abs(x - startScrollX)) / pageWidth;
            if (x > startScrollX) {// right

                setViewAlpha(getNowSelectView(), 1 - percent, 0);
                setViewAlpha(getNextView(), percent, 1);

            } else {
                setViewAlpha(getNowSelectView(), 1 - percent, 0);
                setViewAlpha(getPreView(), percent, 1);
            }
        }
    }

    /**
     * Last alpha written through setViewAlpha slot 0 and slot 1, used to skip repeated writes.
     */
    private float preAlpha = 1.0f;
    private float nowAlpha = 1.0f;

    /**
     * Alpha has a floor of 0.1, so a page never fully disappears. If the slot already holds the
     * value, the view is left untouched. View.setAlpha exists only from API 11, which is why the
     * version is checked.
     */
    private void setViewAlpha(View v, float alpha, int position) {
        int sdkVer = Build.VERSION.SDK_INT;

        alpha = (alpha < 0.1) ? 0.1f : alpha;

        switch (position) {
            case 0:
                if (preAlpha == alpha) {
                    return;
                }
                preAlpha = alpha;
                break;
            case 1:
                if (nowAlpha == alpha) {
                    return;
                }
                nowAlpha = alpha;
                break;
        }

        if (sdkVer >= 11) {
            v.setAlpha(alpha);
        }
    }

    /**
     * Runs once a scroll settles, and with fewer than three children it only clears scrolling. If
     * the left child became current, the right child moves to the front tagged currentPage - 1; if
     * the right child did, the left one moves to the end tagged currentPage + 1. Example: tags -1,
     * 0, 1 and a flip to page 1 leave tags 0, 1, 2. Re-adding a child triggers a new layout at the
     * new tag positions. The listener runs after the order and currentIndex are updated, and the
     * shown view's alpha then goes back to 1.
     */
    private void rearrangePages() {
        scrolling = false;
        final int childCount = getChildCount();

        if (childCount < 3) {
            return;
        }
        if (currentIndex == 0) {
            View last = getChildAt(2);
            removeView(last);
            last.setTag(currentPage - 1);
            addView(last, 0);
            currentIndex = 1;

            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(false);
            }

        } else if (currentIndex == 2) {
            View first = getChildAt(0);
            removeView(first);
            first.setTag(currentPage + 1);
            addView(first);
            currentIndex = 1;

            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(true);
            }

        }
        if (useAnimation) {
            setViewAlpha(getNowSelectView(), 1, 0);
        }
    }

    /**
     * With nothing left to cover, the rotation happens at once. Otherwise the duration is 300 ms
     * per page width, capped at 300 ms, and anything under 80 ms becomes 100 ms. With pageWidth
     * 1000: dx 500 gives 150 ms, dx 200 gives 60 and then 100 ms, and dx 2000 gives 300 ms. Child
     * drawing caches are switched on here.
     */
    private void smoothScrollTo(int finalX, int finalY) {
        if (getChildCount() == 0) {
            // Nothing to do.
            setScrollingCacheEnabled(false);
            return;
        }

        int sx = getScrollX();
        int sy = getScrollY();
        int dx = finalX - sx;
        int dy = finalY - sy;
        if (dx == 0 && dy == 0) {
            rearrangePages();
            return;
        }

        setScrollingCacheEnabled(true);
        scrolling = true;

        // Calculate the duration of the scroll
        float pageDelta = (float) Math.abs(dx) / pageWidth;
        float duration = Math.min(pageDelta * MAX_PAGE_DURATION_MS,
                MAX_PAGE_DURATION_MS);
        if (duration < 80.0f) {
            duration = 100.0f;
        }
        // Start the scroll
        scroller.startScroll(sx, sy, dx, dy, (int) duration);
        invalidate();
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Once a flip has settled, child 1 is the shown page and children 0 and 2 are the previous and
     * next pages; rearrangePages keeps this arrangement.
     */
    public View getNowSelectView() {
        return getChildAt(1);
    }

    public View getNextView() {
        return getChildAt(2);
    }

    public View getPreView() {
        return getChildAt(0);
    }

    /**
     * This container is asked to stop intercepting on each down and to resume on up. Without it,
     * no such request is made.
     */
    public void setViewGroup(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * Returns true in every case, so this view keeps getting the rest of a gesture once it has
     * received its down or claimed a move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        float ex = ev.getX();

        int moveX = 0;
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                handleDown(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If this view received the down itself, the drag can also start here. Once the
                // gesture is locked, the call returns at once.
                handleMove(ev);
                if (dragging) {
                    // lastX is where the drag began, so moveX is the total finger travel. Moving
                    // right lowers the scroll offset and brings the left page in.
                    moveX = (int) (ex - lastX);
                    if (moveX > 0 || moveX < 0) {
                        scrollAndAnimate(startScrollX - moveX, 0);
                    } else {
                        scrollAndAnimate(startScrollX, 0);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The container's block on intercepting is lifted only here on up, not on cancel.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            // 抬起后继续判断翻页
            case MotionEvent.ACTION_CANCEL: {
                // A swipe longer than swipeThreshold in an allowed direction moves one page;
                // anything shorter snaps back to currentPage. If no drag was claimed, moveX stays
                // 0 and the page snaps back.
                moveX = dragging ? (int) (ex - lastX) : 0;
                // Example with swipeThreshold 90 px: a 120 px swipe to the right picks the left
                // child, while a 60 px swipe keeps currentIndex and settles back.
                if (moveX > swipeThreshold && canRightFlip) {
                    if (currentIndex > 0) {
                        --currentIndex;
                    }
                } else if (moveX < -swipeThreshold && canLeftFlip) {
                    if (currentIndex < getChildCount() - 1) {
                        ++currentIndex;
                    }
                }
                View currentView = getChildAt(currentIndex);
                try {
                    currentPage = Integer.valueOf(String.valueOf(currentView.getTag()));
                } catch (Exception e) {
                    // 标签无法解析时停留在原页
                } finally {
                    smoothScrollTo(pageWidth * currentPage, 0);
                }
                break;
            }

        }

        return true;
    }

    public void setMyFlowViewHorizontalListener(PageChangeListener listener) {
        this.pageChangeListener = listener;

    }

    /**
     * navigateRight is true after moving to the next (higher-tag) page and false after moving to
     * the previous one.
     */
    public interface PageChangeListener {
        public void onPageChanged(boolean navigateRight);
    }

    /**
     * rearrangePages only rotates with three or more children.
     */
    public boolean hasThreePages() {
        if (getChildCount() == 3) {
            return true;
        }
        return false;
    }

}
