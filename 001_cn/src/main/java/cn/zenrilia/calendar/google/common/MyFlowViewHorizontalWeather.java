/*
 * Uses the same three-child paging scheme as MyFlowViewHorizontal, but on a FrameLayout, with no
 * measuring override, addThreePages or programmatic next/previous. Children are placed side by
 * side by their integer tags, which the caller must set, and the view scrolls so that pageWidth ×
 * currentPage is shown. handleMove claims a touch that moves horizontally past touchSlop in an
 * allowed direction, onTouchEvent drags it, and smoothScrollTo settles it on the same or an
 * adjacent page. computeScroll drives the Scroller; when it stops, rearrangePages moves the outer
 * child to the far side, retags it so the shown page sits at child index 1, and notifies the
 * listener.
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
import android.widget.FrameLayout;
import android.widget.Scroller;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class MyFlowViewHorizontalWeather extends FrameLayout {
    private static final int MAX_PAGE_DURATION_MS = 300; // 翻页动画的最长时间

    private int pageWidth = 0; // 控件宽度

    private int lastX; // 用于记录最后x 值
    private int lastY; // 用于记录最后y 值
    private int touchSlop; // 是否为滑动事件的X，Y轴最小距离

    private ViewGroup parent; // 控件父容器。

    private Context mContext;
    private Scroller scroller; // 随着时间增加，动画变化的步伐越来越小, 类似抽屉效果
    private boolean scrolling = false; // 是否正在执行翻页滚动动画
    private int swipeThreshold = 100; // 手势操作时，如果手势滑动超过这个值，则左或者右移，否则弹回当前页面
    private PageChangeListener pageChangeListener = null; // 页面改变时的回调函数

    /**
     * Scroll offset when the current drag began; drag movement and fade progress are both measured
     * from it.
     */
    private int startScrollX = 0;
    /** 当前显示的子View位置 */

    private int currentIndex = 1;
    /** currentPage 为该页在数据集中所在的真正位置*/
    private int currentPage = 0;

    public boolean canRightFlip = true; // 是否可向右滑动来切换页面，在外部设定
    public boolean canLeftFlip = true; // 是否可向左滑动来切换页面，在外部设定

    /** 本次触摸是否已判定过滑动方向 */
    private boolean gestureLocked = false;
    /**
     * True only after handleMove has accepted a horizontal drag in an allowed direction; reset on
     * every down.
     */
    private boolean dragging = false;
    private boolean useAnimation = true; // 是否使用动画。可以选择不使用。

    /**
     * Last alpha written through setViewAlpha slot 0 and slot 1, so an unchanged value is not set
     * again.
     */
    private float preAlpha = 1.0f;
    private float nowAlpha = 1.0f;


    public MyFlowViewHorizontalWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * swipeThreshold is replaced with 30 dp converted to pixels, overriding the field default.
     */
    private void init(Context context) {
        mContext = context;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        touchSlop = configuration.getScaledTouchSlop(); // 获得能够进行手势滑动的距离
        swipeThreshold = ViewUtils.dip2px(context, 30.0F);

    }


    /**
     * Called once a scroll has settled. If child 0 became current, child 2 is moved to the front
     * and tagged currentPage - 1. If child 2 did, child 0 is moved to the end and tagged
     * currentPage + 1. For example, tags 0, 1, 2 after a flip back to page 0 become -1, 0, 1.
     * currentIndex returns to 1 before the listener runs, so getPreView and getNextView already
     * reflect the new order.
     */
    private void rearrangePages() {
        scrolling = false;
        final int childCount = getChildCount();

        //做预判断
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
     * Resets the gesture: the container is told not to intercept, the down point becomes the
     * reference for handleMove, and both flags are cleared.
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

    /**
     * Makes one decision per touch. yMoved means horizontal travel past touchSlop and xMoved means
     * vertical travel; the test passes whenever yMoved holds. If the direction is allowed by
     * canRightFlip or canLeftFlip, the reference point and startScrollX are reset here, so the
     * drag continues smoothly from this position, and true claims the gesture. If vertical travel
     * comes first, the touch is only locked.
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
     * The 0.1 floor keeps a fading page faintly visible. Writes are skipped when the slot already
     * holds the value. The API 11 check guards View.setAlpha.
     */
    private void setViewAlpha(View v, float alpha, int position) {
        final int sdkVer = Build.VERSION.SDK_INT;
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
     * percent is the fraction of one page moved since startScrollX. With pageWidth 800 and x 200
     * below startScrollX, the middle view drops to 0.75 and the previous view rises to 0.25.
     */
    private void scrollAndAnimate(int x, int y) {
        super.scrollTo(x, y);
        if (useAnimation) {
            float percent = ((float) Math.abs(x - startScrollX)) / pageWidth;
            if (x > startScrollX) {
                setViewAlpha(getNowSelectView(), 1 - percent, 0);
                setViewAlpha(getNextView(), percent, 1);
            } else {
                setViewAlpha(getNowSelectView(), 1 - percent, 0);
                setViewAlpha(getPreView(), percent, 1);
            }
        }
    }

    /**
     * With zero distance left, the pages rotate immediately. Otherwise the duration is 300 ms per
     * page width, capped at 300 ms, and raised to 100 ms when under 80 ms. With pageWidth 800, dx
     * 400 gives 150 ms and dx 160 gives 60 and then 100 ms.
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

        float pageDelta = (float) Math.abs(dx) / pageWidth;
        float duration = Math.min(pageDelta * MAX_PAGE_DURATION_MS,
                MAX_PAGE_DURATION_MS);
        if (duration < 80.0f) {
            duration = 100.0f;
        }
        scroller.startScroll(sx, sy, dx, dy, (int) duration);
        invalidate();
    }

    /**
     * Enables or disables the drawing cache on every child that is not GONE.
     */
    private void setScrollingCacheEnabled(boolean enabled) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * Each frame applies the Scroller's offset through scrollAndAnimate and invalidates again. The
     * first frame after the Scroller ends, with scrolling still set, rotates the pages once.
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
                // repeat until the animation has finished.
                invalidate();
                return;
            }
        }

        // clean up state.
        if (scrolling) {
            rearrangePages();
        }
    }

    //返回当前页面显示的View
    public View getNowSelectView() {
        return getChildAt(1);
    }

    //返回下一个页面
    public View getNextView() {
        return getChildAt(2);
    }

    //返回上一个页面
    public View getPreView() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scroller.isFinished()) {
            return false;
        }// 滑动动画还在进行时不拦截触屏事件

        final int action = ev.getAction();
        boolean yScroll = false;

        // Only a move accepted by handleMove is intercepted; the remaining events then go to
        // onTouchEvent.
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            yScroll = handleMove(ev);
            break;

            case MotionEvent.ACTION_DOWN: {
                handleDown(ev);
                break;
            }
        }
        return yScroll;
    }

    /**
     * Children are placed by tag rather than by FrameLayout's own rules. With pageWidth 800, tag
     * -1 spans -800 to 0 and tag 1 spans 800 to 1600. pageWidth is updated here for later scroll
     * targets.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        pageWidth = getMeasuredWidth();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int index = 0;
                try {
                    // A null tag becomes "null" and fails to parse, leaving index 0.
                    index = Integer.valueOf(String.valueOf(child.getTag()));
                } catch (Exception e) {
                    // 标签无法解析时按第0页排列
                } finally {
                    child.layout(pageWidth * index, 0, pageWidth * (index + 1), child.getMeasuredHeight());
                }

            }
        }
    }

    /**
     * Returns true for every action, so this view keeps receiving the gesture.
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
                handleMove(ev);
                if (dragging) {
                    // Total travel since the drag began; finger motion to the right lowers the
                    // scroll offset and reveals the left page.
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
                // The container is released on up only; the cancel branch below does not release
                // it.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
            // 抬起后继续判断翻页
            case MotionEvent.ACTION_CANCEL: {
                // Without a claimed drag, moveX is 0 and the view snaps back. For example, with
                // swipeThreshold 90 px, 150 px to the left selects the right child and 40 px keeps
                // the current one.
                moveX = dragging ? (int) (ex - lastX) : 0;
                if (moveX > swipeThreshold && canRightFlip) {
                    if (currentIndex > 0) {
                        --currentIndex;
                    }
                } else if (moveX < -swipeThreshold && canLeftFlip) {
                    if (currentIndex < getChildCount() - 1) {
                        ++currentIndex;
                    }
                }
                // If the tag does not parse, currentPage keeps its value and the view settles back
                // onto that page.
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

    public void setIsUseAnimationWhenScroll(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public void setMyFlowViewHorizontalListener(PageChangeListener listener) {
        this.pageChangeListener = listener;

    }

    /**
     * navigateRight is true after moving to the higher-tag page.
     */
    public interface PageChangeListener {
        public void onPageChanged(boolean navigateRight);
    }

    /**
     * This container receives the requests to disallow and then allow intercepting touches during
     * a gesture.
     */
    public void setViewGroup(ViewGroup parent) {
        this.parent = parent;
    }

}
