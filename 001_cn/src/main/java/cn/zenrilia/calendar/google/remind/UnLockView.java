/*
 * Lets the user drag this layout upward by its scroll offset, kept between 0 and maxScrollY. On
 * release it either finishes at maxScrollY, which reports onUnlock, or springs back to 0, which
 * reports onReset. Down, move and up events share startY, scrollStartY, isDragging and lastY. A
 * Scroller started in animateToEdge is stepped in computeScroll until settleScroll reports the
 * result. Once a vertical move passes the slop, onInterceptTouchEvent returns true, optionally
 * only near the bottom of the screen.
 */
package cn.zenrilia.calendar.google.remind;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Method;

import cn.zenrilia.calendar.google.common.StoragePaths;

public class UnLockView extends RelativeLayout {

    /**
     * Static, so every UnLockView shares it; recordTouchDown sets it to one seventh of maxScrollY,
     * for example 200 px for a 1400 px height.
     */
    private static int swipeThreshold = 200;
    private Context context;
    /**
     * When true (the default), interception ignores where the touch is; when false, it is limited
     * to the bottom interceptBlockHeight pixels.
     */
    private boolean disallowIntercept;
    private int interceptBlockHeight;
    private boolean isAnimating;
    private boolean isDragging;
    private boolean isGestureDecided;
    private int lastY; // 上一次记录的y轴位置
    private int maxScrollY;
    private UnLockScrollListener scrollListener;
    private Scroller scroller;
    private int scrollStartY;
    private int screenHeight;
    private float startX;
    private float startY;
    private int touchSlop;
    /**
     * True when the latest move over 20 px went up. A release unlocks only if this is true, so
     * pulling back down before lifting cancels the unlock.
     */
    private boolean unlockOnUp;
    private boolean canScroll;
    private OnTouchListener touchListener;

    public static class UnLockScrollListener {
        public void onScrolled(int x) {
        }

        public void onReset() {
        }

        // The base implementation fails; subclasses are expected to override it.
        public void onUnlock() {
            throw null;
        }
    }

    public UnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollStartY = 0;
        this.isAnimating = false;
        this.isGestureDecided = false;
        this.isDragging = false;
        this.canScroll = true;
        this.unlockOnUp = true;
        this.disallowIntercept = true;
        this.context = context;
        this.scroller = new Scroller(context, new DecelerateInterpolator());
        this.touchSlop = 10;
        this.screenHeight = getRealScreanHeight();
    }

    /**
     * Reached only when an animation ends: it unlocks if the offset got to maxScrollY and resets
     * otherwise.
     */
    private void settleScroll() {
        this.isAnimating = false;
        if (this.scrollListener != null) {
            if (getScrollY() >= this.maxScrollY) {
                this.scrollListener.onUnlock();
            } else {
                this.scrollListener.onReset();
            }
        }
        setScrollingCacheEnabled(false);
    }

    private void recordTouchDown(MotionEvent ev) {
        this.startX = ev.getX();
        this.startY = ev.getY();
        // maxScrollY is taken from the measured height on the first touch-down where that height
        // is positive, and is then kept.
        if (this.maxScrollY < 1) {
            this.maxScrollY = getMeasuredHeight();
            swipeThreshold = this.maxScrollY / 7;
        }
        this.isGestureDecided = false;
        this.isDragging = false;
    }

    private void scrollToAndNotify(int targetX, int targetY) {
        super.scrollTo(targetX, targetY);
        Math.abs(targetY - this.scrollStartY);
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled(getScrollY());
        }
    }

    /**
     * Direction 1 finishes at maxScrollY; any other value returns to 0. Duration is the remaining
     * share of maxScrollY times 400 ms, and results under 120 ms become 150 ms. With maxScrollY
     * 1400 from 350, direction 1 gives dY 1050 and 300 ms; direction 0 gives dY -350, 100 ms, and
     * so 150 ms.
     */
    private synchronized void animateToEdge(int direction) {
        if (!this.isAnimating) {
            int targetY = 0;
            int distance = this.maxScrollY;
            if (direction == 1) {
                targetY = this.maxScrollY;
            }
            int startY = getNowScrollY();
            setScrollingCacheEnabled(true);
            int dY = targetY - startY;
            float desire = (((float) Math.abs(dY)) / ((float) distance)) * 400.0f;
            float duration = Math.min(desire, 400.0f);
            if (desire < 120.0f) {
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

    public boolean detectMove(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        boolean intercept = false;
        // With canScroll false no drag starts, so the view never scrolls and nothing is
        // intercepted.
        if (!this.isGestureDecided && this.canScroll) {
            int xDist = (int) Math.abs(this.startX - x);
            int yDist = (int) Math.abs(this.startY - y);
            // Vertical wins over horizontal. Rebasing the start point stops a jump by the slop,
            // and returning true lets interception take the gesture.
            if (yDist > this.touchSlop) {
                this.startX = ev.getX();
                this.startY = ev.getY();
                this.scrollStartY = getNowScrollY();
                setScrollingCacheEnabled(true);
                this.isDragging = true;
                this.isGestureDecided = true;
                return true;
            } else if (xDist > this.touchSlop) {
                this.isGestureDecided = true;
            }
        }
        return intercept;
    }

    @Override
    public void computeScroll() {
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

    /**
     * Returns the full display height including system bars. Below API 17 it uses reflection, and
     * it never goes below StoragePaths.maxCount on that path.
     */
    public int getRealScreanHeight() {
        WindowManager mWindowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int realScreanHeight = 0;
        // Without a window manager the height falls back to StoragePaths.maxCount.
        if (mWindowManager == null) {
            return StoragePaths.maxCount;
        }
        Display display = mWindowManager.getDefaultDisplay();
        // On API 17 and later the real height is returned as is, with no lower bound.
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            realScreanHeight = displayMetrics.heightPixels;
        } else {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            try {
                @SuppressWarnings({"unchecked", "rawtypes"})
                Class classRawtypes = Class.forName("android.view.Display");
                @SuppressWarnings("unchecked")
                Method mGetRawH = classRawtypes.getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
                mGetRawH.invoke(display, new Object[]{mDisplayMetrics});
                realScreanHeight = mDisplayMetrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
                realScreanHeight = StoragePaths.maxCount;
            }
            if (realScreanHeight < StoragePaths.maxCount) {
                realScreanHeight = StoragePaths.maxCount;
            }
        }
        return realScreanHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
        // Otherwise only moves whose view-relative y exceeds screenHeight minus
        // interceptBlockHeight are taken; with 1920 and a 300 px strip, y must be above 1620.
        if (this.disallowIntercept) {
            return intercept;
        }
        boolean filter = false;
        if (ev.getY() > ((float) (this.screenHeight - this.interceptBlockHeight))) {
            filter = true;
        }
        return filter & intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A listener returning true consumes the event before any drag handling.
        if (this.touchListener != null && this.touchListener.onTouch(this, ev)) {
            return true;
        }
        float y = ev.getY();
        switch (action) {
            case 0:
                recordTouchDown(ev);
                break;
            case 1:
            case 3:
                if (this.isDragging) {
                    // Unlocking needs the finger to end more than swipeThreshold above the drag
                    // start and the last large move to be upward. With a threshold of 200, ending
                    // 250 px higher gives -250 < -200.
                    animateToEdge((int) (y - this.startY) < -swipeThreshold && this.unlockOnUp ? 1 : 0);
                    break;
                }
                break;
            case 2:
                detectMove(ev);
                if (this.isDragging) {
                    int moveY = (int) (y - this.startY);
                    // Moving the finger up raises the offset, which is clamped to 0..maxScrollY.
                    int scrollY = this.scrollStartY - moveY;
                    if (scrollY < 0) {
                        scrollY = 0;
                    } else if (scrollY > this.maxScrollY) {
                        scrollY = this.maxScrollY;
                    }
                    scrollToAndNotify(0, scrollY);
                    // Direction is re-evaluated only after more than 20 px since lastY. lastY is
                    // not reset on touch-down, so the first comparison uses the previous touch's
                    // last value.
                    moveY = (int) (y - ((float) this.lastY));
                    if (Math.abs(moveY) > 20) {
                        this.unlockOnUp = moveY < 0;
                        this.lastY = (int) y;
                        break;
                    } else {
                        return true;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setDisAllowInterceptTouchEventArea(int height) {
        this.interceptBlockHeight = height;
    }

    public void setDisallowInterceptTouchEvent(boolean disable) {
        this.disallowIntercept = disable;
    }

    public void setIsCanScroll(boolean can) {
        this.canScroll = can;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        this.touchListener = l;
    }

    public void setScrollOnListener(UnLockScrollListener listener) {
        this.scrollListener = listener;
    }

}
