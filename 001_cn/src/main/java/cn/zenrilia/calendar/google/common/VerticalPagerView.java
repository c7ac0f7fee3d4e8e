/*
 * Stacks two children found by tag, "month" above "day", and switches between them by scrolling
 * the whole layout: screen 0 sits at offset 0 and screen 1 at maxScrollY, where the day child's
 * top reaches the view's top. recordTouchDown starts each gesture, shouldIntercept decides once
 * whether it is an allowed vertical drag, onTouchEvent follows the finger, and finishDrag picks a
 * screen and starts a Scroller animation. computeScroll steps that animation each frame and ends
 * it in onScrollDone, which notifies the PageChangeListener and restacks children. An observed
 * CardHost can switch touch handling off by sending a Boolean.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.CalendarPanel;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.card.loader.CardHost;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class VerticalPagerView extends RelativeLayout implements Observer {
    /**
     * Read from SettingsStore.getVersionCode; the value 1 gives the month child the full view
     * height instead of the 320dp grid plus week title.
     */
    private int monthMode = 0;
    /**
     * 0 for the month screen, 1 for the day screen; it is set as soon as an animation starts, not
     * when it ends.
     */
    private int curScreen = 0;
    private Context context;
    /**
     * Scroll offset captured when a vertical drag is accepted; during the drag the offset is this
     * value minus the finger's travel.
     */
    private int dragStartScrollY = 0;
    /**
     * 74dp strip: the day child is laid out this far above the month child's bottom edge, and on
     * screen 1 touches above it are handled separately in getIsCanFlip.
     */
    private int titleHeight = 0;
    /**
     * Starts as an estimate from screen metrics and is replaced by the measured height in
     * updateDimensions.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Cleared by the first onLayout, which jumps without animation to the restored screen.
     */
    private boolean needsInitialLayout = true; // 首次布局标志
    /**
     * MeasureSpec.UNSPECIFIED is 0, so this keeps being read until the parent passes a real mode,
     * which is then reused when measuring both children.
     */
    private int measureMode = 0;
    private Scroller scroller;
    /**
     * True from startScroll until onScrollDone; while it is set, new scroll requests are dropped.
     */
    private boolean isAnimating = false;
    private float touchDownX;
    private float touchDownY;
    private PageChangeListener pageChangeListener;
    /**
     * In raw pixels, not dp; movement must exceed it on an axis before a gesture is classed.
     */
    private int touchSlop;
    /**
     * Recomputed on each ACTION_DOWN: canFlipUp permits a finger moving down (toward screen 0),
     * canFlipDown a finger moving up (toward screen 1).
     */
    private boolean canFlipUp;
    private boolean canFlipDown;
    /**
     * Once set for a gesture, shouldIntercept stops re-evaluating and returns false until the next
     * ACTION_DOWN.
     */
    private boolean isDragDecided = false;
    /**
     * Set only when shouldIntercept accepts a vertical drag; finishDrag and the move handling in
     * onTouchEvent do nothing without it.
     */
    private boolean isVerticalDragging = false;
    private CalendarPanel mainMonthView = null;
    private CardHost mainDataListView = null;
    private View dayView = null;
    private View monthView = null;
    private CalendarPagerView flipWeekView = null;

    /**
     * Last index applied by updateSelectedView; -1 makes sure the first call restacks.
     */
    private int displayedScreen = -1;

    private int weekTitleHeight;
    /**
     * Set when a drag overruns maxScrollY, so the next dispatched event is rewritten as
     * ACTION_DOWN and the gesture starts fresh.
     */
    private boolean suppressTouch = false;

    /**
     * Padding added to the month content height only while calendarMode is 4.
     */
    private int extraHeight;
    private int calendarMode;

    private boolean isFlipPending = false;

    /**
     * Height given to the month child in both measure and layout.
     */
    private int contentHeight;
    /**
     * Offset of screen 1 and the upper end of the drag range: contentHeight minus titleHeight.
     */
    private int maxScrollY;
    /**
     * When true, an upward release onto screen 1 jumps with duration 0 and calls the listener's
     * onScrollDone.
     */
    private boolean immeScrollToTab = false;

    /**
     * Driven by update from the CardHost; false makes dispatchTouchEvent drop every event.
     */
    private boolean touchEnabled = true;

    public VerticalPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scroller = new Scroller(context, new DecelerateInterpolator());

        // Restore state from Settings
        AppSettings appSettings = AppSettings.getInstance(this.context);
        int startHomeScreenStatus = appSettings.getStartHomeScreenStatus();
        // -1 means no fixed start screen, so the last screen shown is restored.
        if (startHomeScreenStatus == -1)
        {
            curScreen = appSettings.getLastMonthScreen();
        } else {
            curScreen = startHomeScreenStatus;
        }

        // Logs which screen the view opens on; a logging failure is only reported and does not
        // stop construction.
        try {
            JSONObject jsonObject = new JSONObject();
            if (this.curScreen == 0) {
                jsonObject.put("task", "month");
            } else {
                jsonObject.put("task", "week");
            }
            AdEventLogger.logEventDetailed("view", -999L, 100, 0, "", jsonObject.toString());
        } catch (Exception localException) {
            Logger.e(localException.getMessage());
        }
        touchSlop = 10;
        titleHeight = ViewUtils.dip2px(this.context, 74.0F);
        // Estimate used before measuring: screen height minus the status bar, a 50dp strip and the
        // action bar height.
        int h = getResources().getDisplayMetrics().heightPixels - ViewUtils.getStatusBarHeight(context) - ViewUtils.dip2px(context, 50.0F);
        viewHeight = h - getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        SettingsStore settings = SettingsStore.getInstance(this.context);
        weekTitleHeight = ViewUtils.dip2px(context, 28.0F);
        this.monthMode = settings.getVersionCode();
        extraHeight = ApplicationManager.appContext.getResources().getDimensionPixelSize(R.dimen.month_content_padding_extra);
        calendarMode = AlmanacApi.getCalendarMode();
        // Same rule as updateDimensions. Example at density 3: 320dp is 960px, plus an 84px week
        // title gives contentHeight 1044, and with titleHeight 222 maxScrollY is 822.
        if (this.monthMode != 1) {
            if (calendarMode == 4) {
                contentHeight = ViewUtils.dip2px(this.context, 320.0F) + weekTitleHeight + extraHeight;
            } else {
                contentHeight = ViewUtils.dip2px(this.context, 320.0F) + weekTitleHeight;
            }
        } else {
            contentHeight = viewHeight;
        }
        maxScrollY = contentHeight - titleHeight;
    }

    private void recordTouchDown(MotionEvent motionevent) {
        touchDownX = motionevent.getX();
        touchDownY = motionevent.getY();
        // touchDownY must be stored before this call because getIsCanFlip compares it with
        // titleHeight.
        getIsCanFlip();
        // Each new gesture stays undecided until shouldIntercept sees movement beyond touchSlop.
        isDragDecided = false;
        isVerticalDragging = false;
        getFootVisible();
    }

    private void onScrollDone() {
        // Clearing the flag lets the next scroll request start; computeScroll calls this only
        // while the flag is set, so it runs once per animation.
        isAnimating = false;
        setScrollingCacheEnabled(false);
        if (pageChangeListener != null) { // 安全调用
            pageChangeListener.onPageSettled(curScreen);
        }
        // On the day screen the week pager's root is hidden after settling; heading back to screen
        // 0 or dragging makes it visible again.
        if (curScreen == 1) {
            if ((flipWeekView != null)) {
                flipWeekView.getRootView().setVisibility(View.GONE);
            }
        }
        updateSelectedView(curScreen);
    }

    private void updateSelectedView(int index) {

        // Skipping a repeated index avoids restacking and relayout on every move event, since
        // onTouchEvent calls this with 0 on each move of a drag.
        if (displayedScreen == index) return;
        displayedScreen = index;

        if (index == 0) {
            if (monthView != null) {
                bringChildToFront(monthView);
                updateViewLayout(monthView, monthView.getLayoutParams());
            }
        } else {
            if (dayView != null) {
                bringChildToFront(dayView);
                updateViewLayout(dayView, dayView.getLayoutParams());
            }

        }
        // The week pager's root is raised last so it stays above whichever page child was raised.
        if ((flipWeekView != null)) {
            bringChildToFront(flipWeekView.getRootView());
            updateViewLayout(flipWeekView.getRootView(), flipWeekView.getRootView().getLayoutParams());
        }
    }

    private void updateDimensions() {
        boolean onMeaseDraw = viewHeight == 0 || viewWidth == 0;
        // Takes the measured size when none is known yet or when the height changed; a change of
        // width alone is not picked up.
        if (onMeaseDraw || viewHeight != getMeasuredHeight()) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
        }

        // Recomputed on each measure and layout, so setCalendarMode and refreshCalendarMode take
        // effect through requestLayout.
        if (this.monthMode != 1) {

            if (calendarMode == 4) {
                contentHeight = ViewUtils.dip2px(this.context, 320.0F) + weekTitleHeight + extraHeight;
            } else {
                contentHeight = ViewUtils.dip2px(this.context, 320.0F) + weekTitleHeight;
            }
        } else {
            contentHeight = viewHeight;
        }
        maxScrollY = contentHeight - titleHeight;
    }

    private void finishDrag(float y, boolean fromOnScrollFinish) {

        // Does nothing unless this gesture was accepted as a vertical drag.
        if (isVerticalDragging) {
            int lastCurScreen = curScreen;
            int deltaY = (int) (y - touchDownY);
            boolean isSmoothScroll = false;
            // A switch needs more than 50px of travel: down at y 400 and released at y 320 gives
            // deltaY -80, so screen 1; travel within 50px keeps curScreen and animates back to it.
            if (deltaY > 50) {
                curScreen = 0;
            } else if (deltaY < -50) {
                curScreen = 1;
                isSmoothScroll = true;
            }
            int duration = -1;
            // | binds tighter than &&, so this holds for an upward switch that is not from the
            // overrun path, with a listener set, and with either flag true.
            boolean completeMovement = isSmoothScroll && !fromOnScrollFinish && (this.pageChangeListener != null)
                    && isFlipPending | immeScrollToTab;
            if (completeMovement) {
                duration = 0;
            }
            // immediate is true here, so the listener gets onPageSelecting instead of
            // onPageDragStart; page is true only when the screen changed.
            smoothScrollToWithDuration(curScreen, true, curScreen != lastCurScreen, duration);

            // Sent right after the zero-length scroll is started, before computeScroll settles it.
            if (completeMovement) {
                pageChangeListener.onScrollDone();
            }
        }
    }

    public int getNowScrollY() {
        return this.getScrollY();
    }

    // 核心渐变绘制方法
    private void scrollToWithFade(int x, int y) {
        super.scrollTo(x, y);
        // The header fraction runs from 1 at offset 0 to 0 at maxScrollY, e.g. offset 411 of 822
        // gives 0.5; offsets past maxScrollY move the layout but leave the header as it was.
        if (y <= maxScrollY) {
            float alpha = 1.0f - (float) y / maxScrollY;
            if (flipWeekView != null) {
                flipWeekView.scrollHeaderByFraction(alpha, y);
            }
        }
    }

    /**
     * Uses the distance-based duration.
     */
    private synchronized void smoothScrollTo(int toScreen, boolean immediate, boolean page) {
        smoothScrollToWithDuration(toScreen, immediate, page, -1);
    }

    private synchronized void smoothScrollToWithDuration(int toScreen, boolean immediate,
                                                         boolean page, int duration) {
        // A request made during a running animation is dropped, not queued.
        if (isAnimating) return;

        if (this.pageChangeListener != null && page && immediate) {
            this.pageChangeListener.onPageSelecting(toScreen);
        }

        // Programmatic snaps pass immediate false; getCurScreen still returns the old screen here
        // because curScreen is updated below.
        if (!immediate && this.pageChangeListener != null) {
            this.pageChangeListener.onPageDragStart(getCurScreen());
        }
        int endY = 0;

        // Screen 0 ends at offset 0 and shows the week pager before moving; screen 1 ends at
        // maxScrollY.
        if (toScreen == 0) {
            if (flipWeekView != null) {
                flipWeekView.getRootView().setVisibility(View.VISIBLE);
            }
        } else if (toScreen == 1) {
            endY = maxScrollY;
        }

        int curY = getNowScrollY();
        this.setScrollingCacheEnabled(true);
        int dy = endY - curY;

        // Dynamic duration calculation
        float speedFactor = (float) Math.abs(dy) / maxScrollY;
        // Duration scales with distance, 350ms for a full maxScrollY.
        float finalDuration = speedFactor * 350.0F;


        // curScreen changes when the animation starts, so onPageDragEnd and the touch code already
        // see the target screen.
        this.curScreen = toScreen;

        if (page && this.pageChangeListener != null) {
            this.pageChangeListener.onPageDragEnd(getCurScreen());
        }
        // Ensure min duration
        finalDuration = Math.min(finalDuration, 350.0F);
        // After the 350ms cap, anything under 80ms becomes 100ms. With maxScrollY 822, a 411px
        // move takes 175ms and a 100px move 42.6ms, raised to 100ms; a zero move still runs 100ms
        // so onScrollDone fires.
        if (finalDuration < 80.0F) finalDuration = 100.0F;
        isAnimating = true;
        // A non-negative duration argument overrides the computed one, 0 included.
        if (duration < 0) {
            scroller.startScroll(0, curY, 0, dy, (int) finalDuration);
        } else {
            scroller.startScroll(0, curY, 0, dy, duration);
        }
        invalidate(); // Need invalidate/postInvalidate to draw scroller frames
    }

    private void getIsCanFlip() {
        // On the month screen both directions are allowed and the card host stops taking clicks,
        // so a drag is not read as a tap.
        if (curScreen == 0) {
            canFlipUp = true;
            canFlipDown = true;
            if (mainDataListView != null) {
                mainDataListView.setClickable(false);
            }
        } else if (curScreen == 1) {
            // On the day screen, flipping back needs the card host to report isVisible (allowed
            // when there is no host); in the top titleHeight strip the host is clickable only when
            // flipping is refused, below it always. Dragging further up from screen 1 is never
            // allowed.
            if (touchDownY < titleHeight) {
                if (mainDataListView != null) {
                    canFlipUp = mainDataListView.isVisible();
                    mainDataListView.setClickable(!canFlipUp);
                } else {
                    canFlipUp = true;
                }
            } else {
                if (mainDataListView != null) {
                    canFlipUp = mainDataListView.isVisible();
                    mainDataListView.setClickable(true);
                } else {
                    canFlipUp = true;
                }
            }
            canFlipDown = false;
        }
    }

    void getFootVisible() {

    }

    private void setScrollingCacheEnabled(boolean enabled) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children are skipped; caching is turned on for drags and animations and off in
            // onScrollDone.
            if (child.getVisibility() != GONE) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    /**
     * 刷新日历模式
     */
    public void refreshCalendarMode() {
        monthMode = SettingsStore.getInstance(context).getVersionCode();
        // 强制重新Measure高度（关键点！）
        requestLayout();
        // The view always returns to the month screen after the mode is reread.
        snapToScreen(0);
    }

    public boolean isFirstScreen() {
        return (getCurScreen() == 0);
    }

    public void refreshIfMainMonthSet() {
        if (mainMonthView != null) {
            requestLayout();
            snapToScreen(0);
        }
    }

    public boolean isScrolling() {
        return isAnimating;
    }

    public boolean shouldIntercept(MotionEvent motionevent) {
        float x = motionevent.getX();
        float y = motionevent.getY();

        // Decides only once per gesture; after that every call returns false, and onTouchEvent
        // relies on isVerticalDragging instead.
        if (!isDragDecided) {
            int dx = (int) Math.abs(touchDownX - x);
            int dy = (int) Math.abs(touchDownY - y);

            // 水平优先：protect MonthView click
            if (dx > touchSlop && curScreen == 0) {
                // On the month screen sideways movement settles the gesture before the vertical
                // check.
                isDragDecided = true;
                if (mainDataListView != null) {
                    mainDataListView.setClickable(false);
                }
                try {
                    int[] location = new int[2];
                    mainMonthView.getRootView().getLocationOnScreen(location);
                    int viewX = location[0];
                    int viewY = location[1];
                    int viewWidth = mainMonthView.getRootView().getMeasuredWidth();
                    int viewHeight = mainMonthView.getRootView().getMeasuredHeight();
                    float rawX = motionevent.getRawX();
                    float rawY = motionevent.getRawY();
                    // Raw screen coordinates are compared with the on-screen bounds of
                    // mainMonthView's root view; only a touch outside them that also moved
                    // vertically past touchSlop is intercepted.
                    boolean isFingerOnMonthView = (rawX >= viewX && rawX <= viewX + viewWidth && rawY >= viewY && rawY <= viewY + viewHeight);
                    if (!isFingerOnMonthView && dy > touchSlop) {
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception here is logged and the gesture is left to the children.
                    Logger.e(e.getMessage());
                }
                return false;
            } else if (dy > touchSlop) {
                // 垂直检测
                boolean should_intercept = false;

                // Positive means the finger moved up toward screen 1, negative means down toward
                // screen 0.
                int deltaY = (int) (touchDownY - y);
                if (deltaY < 0) // Swiping Down (Content moves Down, try to go to Screen 0)
                {
                    should_intercept = canFlipUp;
                    if (mainDataListView != null) {
                        // The card host stays clickable only if the downward drag is not taken
                        // over.
                        mainDataListView.setClickable(!should_intercept);
                    }
                } else if (deltaY > 0 && canFlipDown) {
                    should_intercept = true;
                }

                if (should_intercept) {
                    // Resetting the origin to the current point measures the drag from where it
                    // was accepted, so the first touchSlop pixels do not make the content jump.
                    touchDownX = motionevent.getX();
                    touchDownY = motionevent.getY();
                    dragStartScrollY = getNowScrollY();
                    setScrollingCacheEnabled(true);
                    isVerticalDragging = true;

                    if (pageChangeListener != null) {
                        pageChangeListener.onPageDragStart(getCurScreen());
                    }
                }
                // Marked decided even when refused, so a disallowed direction is not reconsidered
                // within the same gesture.
                isDragDecided = true;
                return should_intercept;
            } else if (dx > touchSlop) {
                // Sideways movement on the day screen is left to the children and blocks card host
                // clicks.
                isDragDecided = true;
                if (mainDataListView != null) {
                    mainDataListView.setClickable(false);
                }
                return false;
            }
        }
        return false;
    }

    public void snapToScreen(int toScreen) {
        // Raises the month child first so it draws above the day child during the animation;
        // onScrollDone restacks for the final screen.
        updateSelectedView(0);
        // immediate false makes the listener receive onPageDragStart; page is true only when the
        // target differs from the current screen.
        smoothScrollTo(toScreen, false, curScreen != toScreen);
    }

    /**
     * Same as snapToScreen but with an explicit duration; 0 jumps without animation.
     */
    public void snapToScreenWithDuration(int toScreen, int duration) {
        updateSelectedView(0);
        smoothScrollToWithDuration(toScreen, false, curScreen != toScreen, duration);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            // Each frame applies the scroller's position and posts another invalidate until the
            // scroller reports no more offsets.
            if (scroller.computeScrollOffset()) {
                scrollToWithFade(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate(); // Request next frame
            } else {
                // Scroller finished
                if (isAnimating) {
                    onScrollDone();
                }
            }
        } else {
            // Already finished: settle a pending animation
            if (isAnimating) {
                // Covers a scroller that finished before this frame, so a pending animation still
                // ends with onScrollDone.
                onScrollDone();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        // Events are dropped while the card host has disabled touch or an animation runs, so
        // children receive nothing either.
        if (!touchEnabled) return false;
        if (!scroller.isFinished()) {
            return false;
        }
        if (suppressTouch) {
            // The first event after an overrun drag becomes ACTION_DOWN so interception state and
            // children restart cleanly.
            motionevent.setAction(MotionEvent.ACTION_DOWN);
            suppressTouch = false;
        }
        try {
            // An exception from the child dispatch is printed and the event is reported as
            // unhandled.
            return super.dispatchTouchEvent(motionevent);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return false;
    }

    public int getCurScreen() {
        return curScreen;
    }

    public PageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionevent) {
        boolean should_intercept = false;
        // During an animation events go to the children unintercepted.
        if (!scroller.isFinished()) {
            return false;
        }
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(motionevent);
                break;
            case MotionEvent.ACTION_MOVE:
                should_intercept = shouldIntercept(motionevent);
                break;
            // Up and cancel are never intercepted; a drag already taken over receives them through
            // onTouchEvent.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                break;
        }
        return should_intercept;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshes size and contentHeight before placing the children.
        updateDimensions();

        try {
            monthView = findViewWithTag("month");
            if (monthView != null) {
                // Month child at the top, contentHeight tall.
                monthView.layout(0, 0, viewWidth, contentHeight);
            }
            dayView = findViewWithTag("day");
            if (dayView != null) {
                // Day child is viewHeight tall and starts titleHeight above the month child's
                // bottom, so at offset maxScrollY its top meets the view's top.
                dayView.layout(0, contentHeight - titleHeight, viewWidth, viewHeight + contentHeight - titleHeight);
            }

            // Only on the first layout: jump with duration 0 to the restored screen, then stack
            // for it, since snapToScreenWithDuration itself raises screen 0.
            if (needsInitialLayout) {
                needsInitialLayout = false;
                snapToScreenWithDuration(curScreen, 0);
                updateSelectedView(curScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the first height mode that is not UNSPECIFIED.
        if (measureMode == 0) {
            measureMode = MeasureSpec.getMode(heightMeasureSpec);
        }
        updateDimensions();

        try {
            // After the default pass the tagged children are measured again, the month child at
            // exactly contentHeight and the day child at this view's full measured height.
            View monthView = findViewWithTag("month");
            this.monthView = monthView;
            if (monthView != null) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, measureMode);
                monthView.measure(widthMeasureSpec, heightMeasureSpec);
            }
            View dayView = findViewWithTag("day");
            this.dayView = dayView;
            if (dayView != null) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), measureMode);
                dayView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        if (!scroller.isFinished()) {
            // Consumes events while an animation runs.
            return true;
        }
        int action = motionevent.getAction();
        float motionY = motionevent.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(motionevent);
                break;
            case MotionEvent.ACTION_MOVE:
                // Classifies here too, for gestures no child consumed, where moves reach
                // onTouchEvent without passing through onInterceptTouchEvent.
                shouldIntercept(motionevent);
                if (isVerticalDragging) {
                    // While dragging in either direction the month child is raised and the week
                    // pager is shown.
                    updateSelectedView(0);
                    if (flipWeekView != null) {
                        flipWeekView.getRootView().setVisibility(View.VISIBLE);
                    }
                    // Example: on screen 1 with dragStartScrollY 822, a finger moved 200px down
                    // gives scrollY 622.
                    int deltaY = (int) (motionY - touchDownY);
                    // Touch: Down (Y increases) -> We want Content to Move Down -> scrollY decreases
                    // So scrollY = dragStartScrollY - deltaY

                    int scrollY = dragStartScrollY - deltaY;

                    // Clamp
                    if (scrollY < 0) {
                        // The content cannot be pulled below screen 0's offset.
                        scrollY = 0;
                    } else if (scrollY > maxScrollY) {
                        // Passing maxScrollY ends the drag at once through finishDrag and marks
                        // the next event to restart as a new gesture.
                        suppressTouch = true;
                        finishDrag(motionY, true);
                        return true;
                    }
                    scrollToWithFade(0, scrollY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel chooses the final screen from the total travel.
                finishDrag(motionY, false);
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the event stream.
        return true;
    }

    public void setCalendarMode(int calendarMode) {
        this.calendarMode = calendarMode;
        // contentHeight is recomputed on the next measure.
        requestLayout();
    }

    public void setFlipWeekView(CalendarPagerView flipWeekView) {
        this.flipWeekView = flipWeekView;
    }

    public void setImmeScrollToTab(boolean immeScrollToTab) {
        this.immeScrollToTab = immeScrollToTab;
    }

    public void setMainDataListView(CardHost cardHost) {
        this.mainDataListView = cardHost;
        if (cardHost != null) {
            // Registering as observer routes the card host's Boolean notifications to update.
            cardHost.addObserver(this);
        }
    }

    public void setMainMonthView(CalendarPanel calendarPanel) {
        this.mainMonthView = calendarPanel;
        if (mainMonthView != null) {
            this.requestLayout();
        }
    }

    /**
     * 设置页面切换的监听器
     *
     * @param pageChangeListener
     */
    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    // 定义页面切换监听器接口
    public interface PageChangeListener {
        /**
         * Drag Start
         *
         * @param CurrPageIndex current currPageIndex
         */
        void onPageDragStart(int CurrPageIndex);

        /**
         * Scroll towards a new page started
         *
         * @param CurrPageIndex current currPageIndex
         */
        void onPageDragEnd(int CurrPageIndex);

        /**
         * Scroll settled on the page
         *
         * @param CurrPageIndex current currPageIndex
         */
        void onPageSettled(int CurrPageIndex);

        /**
         * A gesture switched to the second screen without animation
         */
        void onScrollDone();

        /**
         * Prepare for previewing the target page
         *
         * @param CurrPageIndex future currPageIndex
         */
        void onPageSelecting(int CurrPageIndex);
    }

    @Override
    public void update(Observable o, Object arg) {

        if (arg instanceof Boolean) {
            // Only Boolean arguments are used: false blocks all touches, true restores them;
            // anything else is ignored.
            touchEnabled = (Boolean) arg;
        }
    }
}
