/*
 * Stacks a head view tagged MainHead above a list tagged MainList and switches between two
 * vertical positions: screen 0 at scrollY 0 and screen 1 at scrollY scrollRange. On down and on
 * the first move past the slop, touch handling decides whether a vertical drag belongs to this
 * layout. Once it does, moves set scrollY directly, and up picks a screen and starts a Scroller
 * animation. computeScroll steps that animation each frame, reporting every scrollY to the
 * ScrollListener and the final screen when it ends. Sizes, scrollRange and child bounds are
 * recomputed on every measure and layout.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.weather.WeatherCard;

/**
 * main 父view
 */
public class HeaderVerticalPagerView extends LinearLayout{

    private View mainListView;//主界面
    private Scroller scroller;//平滑移动
    private int curScreen;
    private float downX;
    private float downY;
    /**
     * touchSlop is fixed at 10 px in init and is not scaled by density.
     */
    private int touchSlop;
    private boolean scrolling;
    /**
     * 滚动监听
     */
    private ScrollListener scrollListener;

    private int headHeight;
    private View newsDataListView;


    private boolean canFlipUp;
    private boolean canFlipDown;
    private int measuredWidth;
    private int measuredHeight;
    private int dragStartScrollY=0;

    private boolean isMoved = false;
    private boolean isDraggingVertical = false;
    private WeatherCard weatherMainView =null;

    private int scrollRange=0;

    private Context context;
    //当前测量方式
    private int measureMode=0;
    private boolean firstLayout=true;
    private boolean needRootViewProperty=false;

    public HeaderVerticalPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Ignored while an animation is running. When duration is negative, the time scales with
     * distance: with scrollRange 600, a dy of 300 gives 175 ms, a full 600 gives 350, and 60 gives
     * 35, which is raised to 100. A screen other than 0 or 1 targets scrollY 0 but is still stored
     * in curScreen.
     */
    private synchronized void startScroll(int screen, int duration) {
        if (scrolling) {
            return;
        }
        int newYIndex =0;
        if (screen == 0) {
            newYIndex = 0;
        } else if (screen == 1) {
            newYIndex = scrollRange;
        }
        int nowScrollY = getNowScrollY();
        setScrollingCacheEnabled(true);
        int dy = newYIndex - nowScrollY;
        float dis = (float) scrollRange;
        // 时长按滚动距离占比计算，最长 350ms，过短时取 100ms
        float delta = Math.abs(dy) / dis * 350.0F;
        curScreen = screen;
        delta = Math.min(delta, 350.0F);
        if (delta < 80.0F) {
            delta = 100.0F;
        }
        scrolling = true;
        if (duration < 0) {
            scroller.startScroll(0, nowScrollY, 0, dy, (int) delta);
        } else {
            scroller.startScroll(0, nowScrollY, 0, dy, duration);
        }
        // invalidate leads the framework to call computeScroll, which drives the Scroller.
        invalidate();
    }
    private void onScrollFinished() {
        scrolling = false;
        setScrollingCacheEnabled(false);
        if (scrollListener!=null){
            scrollListener.onScreenChanged(curScreen);
        }
    }
    /**
     * The cached width and height refresh only when unset or when the height changes. scrollRange
     * is the head height less a 46 dp strip and, if needRootViewProperty is set, the status bar:
     * headHeight 900, a strip of 138 px and no status bar give 762.
     */
    private void updateSizes() {
        int height=getMeasuredHeight();
        if (measuredHeight==0||measuredWidth==0||height!=measuredHeight) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
        }
        headHeight= StoragePaths.maxCount;
        scrollRange=headHeight -ViewUtils.dip2px(context,46)
                -(needRootViewProperty?ViewUtils.getStatusBarHeight(context):0);
    }

    private void init(Context token) {
        context=token;
        scroller = new Scroller(context, new DecelerateInterpolator());
        touchSlop=10;
    }

    private void onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        getIsCanFlip();
        isMoved=false;
        isDraggingVertical=false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the Scroller is still running, no touch is intercepted, so gestures during an
        // animation go to the children.
        if (!scroller.isFinished()) {
            return false;
        } else {
            boolean needintercept = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    needintercept =checkInterceptMove(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return needintercept;
        }
    }

    /**
     * canFlipUp lets a downward finger move (toward screen 0) be taken, and canFlipDown an upward
     * one (toward screen 1). On screen 0 both are true unless a weather view has been set. On
     * screen 1 only downward moves may be taken; when newsDataListView is present its enabled
     * state decides, and it is then re-enabled.
     */
    private void getIsCanFlip() {
        if (curScreen == 0) {
            if (weatherMainView!=null) {
                canFlipUp = false;
                canFlipDown = false;
            } else {
                canFlipUp = true;
                canFlipDown = true;
            }
        } else if (curScreen == 1) {
            if (downY<0){
                canFlipUp=true;
            }else {
                if (newsDataListView != null) {
                    canFlipUp=newsDataListView.isEnabled();
                    newsDataListView.setEnabled(true);
                } else {
                    canFlipUp=true;
                }
            }
            canFlipDown = false;
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        int count = getChildCount();

        for(int i = 0; i < count; ++i) {
            View layout = getChildAt(i);
            if (layout.getVisibility() != View.GONE) {
                layout.setDrawingCacheEnabled(enabled);
            }
        }
    }

    public boolean checkInterceptMove(MotionEvent ev) {
        boolean needintercept=false;
        float moveX = ev.getX();
        float moveY = ev.getY();
        // The decision is made once per gesture: after isMoved is set, no later move can start a
        // drag until the next down.
        if (!isMoved) {
            int xDiff = (int) Math.abs(downX - moveX);
            int yDiff = (int) Math.abs(downY - moveY);
            // On screen 0 a horizontal move past the slop is checked first. It marks the gesture
            // as decided without intercepting, so the gesture stays with the children.
            if (xDiff > touchSlop && curScreen==0) {
                isMoved=true;
            } else if (yDiff>touchSlop){
                int yDif=(int)(downY - moveY);
                if (yDif<0?canFlipUp:(yDif>0&&canFlipDown)){
                    needintercept=true;

                }
                if (needintercept){
                    // Resetting the down point here makes the drag offset start at 0 where
                    // interception happened, so the content does not jump by the slop.
                    downX = ev.getX();
                    downY = ev.getY();
                    dragStartScrollY=this.getNowScrollY();
                    setScrollingCacheEnabled(true);
                    isDraggingVertical=true;

                }
                isMoved=true;
            } else if (xDiff>touchSlop) {
                isMoved = true;
                if (newsDataListView!=null){
                    newsDataListView.setEnabled(false);
                }

            }
        }
        return needintercept;
    }
    public void scrollToScreen(int which, int duration) {
        startScroll(which, duration);
    }


    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and asks for another frame. The first call
        // after the Scroller finishes ends the scroll, and the scrolling flag makes that happen
        // only once.
        if (!this.scroller.isFinished() && this.scroller.computeScrollOffset()) {
            int currX = this.scroller.getCurrX();
            int currY = this.scroller.getCurrY();
            this.scrollToWithCallback(currX, currY);
            this.postInvalidate();
        } else if (this.scrolling) {
            this.onScrollFinished();
        }


    }

    private void scrollToWithCallback(int currX, int currY) {
        this.scrollTo(currX, currY);
        if (this.scrollListener != null) {
            this.scrollListener.onScrolled((float)currY);
        }

    }

    public int getCurScreen() {
        return this.curScreen;
    }

    public int getNowScrollY() {
        return this.getScrollY();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSizes();
        try {
            View headView=this.findViewWithTag("MainHead");
            // The head spans 0 to headHeight. The list starts below it and is as tall as the view
            // less the strip, so at scrollY scrollRange the list's bottom meets the view's bottom.
            if (headView!=null){headView.layout(0, 0, measuredWidth, headHeight);}
            this.mainListView = this.findViewWithTag("MainList");
            if (this.mainListView != null) {
                mainListView.layout(0,headHeight,measuredWidth,
                        headHeight
                        -(ViewUtils.dip2px(context,46)+(needRootViewProperty?ViewUtils.getStatusBarHeight(context):0))
                        +measuredHeight);
            }
            // The first layout jumps straight to curScreen with duration 0, because sizes and
            // scrollRange are only known at this point.
            if (firstLayout){
                firstLayout=false;
                scrollToScreen(curScreen,0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height mode of the first measure pass is kept and reused for both children on every
        // later pass.
        if (measureMode==0){
            measureMode=   MeasureSpec.getMode(heightMeasureSpec);
        }

        updateSizes();
        try {
            View headView=this.findViewWithTag("MainHead");
            if (headView != null) {
                headView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(headHeight, measureMode));
            }
            this.mainListView = this.findViewWithTag("MainList");
            if (this.mainListView != null) {
                int mainHeight=MeasureSpec.makeMeasureSpec(getMeasuredHeight()-
                        (ViewUtils.dip2px(context,46)+(needRootViewProperty?ViewUtils.getStatusBarHeight(context):0)),measureMode);
                this.mainListView.measure(widthMeasureSpec, mainHeight);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float moveY = event.getY();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release, a move of more than 50 px picks screen 0 for a downward finger or
                // screen 1 for an upward one. A shorter move snaps back to the current screen with
                // a distance-based duration.
                if (isDraggingVertical) {
                    int yDiff = (int) (moveY - downY);
                    if (yDiff > 50) {
                        curScreen = 0;
                    } else if (yDiff < -50) {
                        curScreen = 1;
                    }
                    this.snapToScreen(curScreen);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Called here as well, because when no child consumed the down, later moves arrive
                // only in this method. newY is the start scroll minus the finger offset, clamped
                // to 0..scrollRange: from 0, a 120 px upward move gives 120.
                this.checkInterceptMove(event);
                if (isDraggingVertical) {
                    int yDiff = (int) (moveY - downY);
                    int newY = this.dragStartScrollY - yDiff;
                    if (newY < 0) {
                        newY = 0;
                    } else if (newY > this.scrollRange) {
                        newY = this.scrollRange;
                    }
                    this.scrollToWithCallback(0, newY);
                }
                break;
        }
        return true;
    }

    private synchronized void snapToScreen(int whichScreen) {
        this.startScroll(whichScreen, -1);
    }
    /**
     * @param whichPages needset the rootview property
     */
    public void setNeedSetRootViewProperty(boolean whichPages) {
        // requestLayout reruns measure and layout, so scrollRange and the list height pick up the
        // status-bar change.
        needRootViewProperty=whichPages;
        this.requestLayout();
    }

    public void setNewsDataListView(View newsDataListView) {
    }

    public void setScrollOnListener(ScrollListener scrollOnListener) {
        this.scrollListener = scrollOnListener;
    }

    /**
     * @param weatherMainView Mainview属性
     */
    public void setWeatherMainView(WeatherCard weatherMainView) {
        this.weatherMainView = weatherMainView;
    }

    /**
     * onScrolled receives every scrollY set by a drag or an animation frame. onScreenChanged fires
     * only when an animated scroll ends.
     */
    public interface ScrollListener {
        void onScrolled(float scrollY);
        void onScreenChanged(int newScreen);
    }



}
