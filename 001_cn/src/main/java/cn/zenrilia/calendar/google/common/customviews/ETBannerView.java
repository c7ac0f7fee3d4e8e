/*
 * A horizontal paging banner that lays its children side by side, each as wide as the banner, and
 * moves between them with a Scroller animation. The setADContent, setADContentRes and
 * setADCustomView methods replace the pages, reset pageCount, jump to page 0 and schedule
 * auto-scroll. A Handler, bound to the thread that creates the view, carries three message kinds:
 * page advances posted by the auto-scroll runnable, and page-changed and page-clicked notices,
 * which reach the IndicatorListener. Touch handling drags the content with scrollBy, then on
 * release snaps to a page using a one-fifth-width threshold, and tells parent views whether they
 * may take the gesture.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.settings.SingleAdView;

import java.util.ArrayList;

public class ETBannerView extends LinearLayout {

    public interface IndicatorListener {

        public void onPageChanged(int index);

        public void onPageClicked(int index);
    }
    
    /**
     * Handler message that advances to the next page, wrapping from the last page back to 0.
     */
    private static final int MESSAGE_WHAT_PAGE_CHANGED = 2;

    /**
     * Handler message for a tap; arg2 holds the tapped page index.
     */
    private static final int MESSAGE_WHAT_PAGE_CLICKED = 3;

    /**
     * Handler message sent when scrollToPage lands on a different page; arg2 holds the new index.
     */
    private static final int MESSAGE_WHAT_PAGE_ARG_PAGE_CHANGED = 4;

    /**
     * Milliseconds for a scroll of exactly one page width; scrollToPage scales it by the distance.
     */
    private static final int SCROLLING_DURATION = 350;

    /**
     * Index of the page the scroller last targeted; page i starts at scrollX i * getWidth().
     */
    private int currentScreen = 0;

    private Scroller scroller;
    
    /**
     * X of the last ACTION_DOWN seen by onInterceptTouchEvent; drags and taps in onTouchEvent are
     * measured from it.
     */
    private float downX = 0;
    
    private int touchSlop;
    
    /**
     * Stays 0 until the first layout; scrollToPage divides by it.
     */
    private int pageWidth = 0;
    
    /**
     * Drag offset already applied in the current gesture, so each MOVE scrolls only by the change;
     * scrollToPage clears it.
     */
    private int lastScrollDelta = 0;
    
    private ScrollView scrollView;
    
    private ListView listView;
    
    private int pageCount = 0;
    
    private ViewGroup parentView;
    
    /**
     * Milliseconds between automatic page advances; setADLongTime changes it.
     */
    private long autoScrollInterval = 3000;
    
    /**
     * While true, the auto-scroll runnable neither advances nor reposts itself, so the loop ends
     * until it is posted again.
     */
    private boolean paused = false;
    
    private Context context;
    
    /**
     * Direction gates for dragging in onTouchEvent, refreshed by every scrollToPage.
     */
    private boolean canScrollLeft = false;
    
    private boolean canScrollRight = true;
    
    private IndicatorListener indicatorListener;
    
    private void setScrollFlags(boolean left, boolean right) {
        canScrollLeft = left;
        canScrollRight = right;
    }
    
    /**
     * True once the finger has moved horizontally more than the touch slop from downX;
     * onInterceptTouchEvent uses this to take MOVE events from the children.
     */
    private boolean isDragging(MotionEvent ev) {
        float x = ev.getX();
        final int xDiff = (int) Math.abs(downX - x);
        if (xDiff > touchSlop) {
            return true;
        } else {
            return false;
        }
    }

    public ETBannerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(LinearLayout.HORIZONTAL);
    }
    
    /**
     * Clamps the target to the child range: with 5 children a request for 7 becomes 4, and with no
     * children it becomes 0.
     */
    public void scrollToPage(int screen) {
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        // Distance from where the content sits now, mid-drag included, to the target. Example:
        // width 1000, currentScreen 1, dragged 300 forward, target 2 gives 2000 - 1300 = 700, so
        // the duration is 350 * 0.7 = 245 ms.
        int velocityX = screen * getWidth() - (currentScreen * getWidth() + lastScrollDelta);
        int delta = Math.abs(velocityX);
        // duration scales with the distance relative to one page width
        final float durationWeight = 1F * delta / pageWidth;
        final int duration = (int) (SCROLLING_DURATION * durationWeight);
        scroller.startScroll(currentScreen * getWidth() + lastScrollDelta, 0, velocityX, 0, duration);
        // The listener hears only real page changes, and it is notified through the handler, so
        // the callback runs after this call returns.
        if (currentScreen != screen) {
            currentScreen = screen;
            Message msg = new Message();
            msg.what = MESSAGE_WHAT_PAGE_ARG_PAGE_CHANGED;
            msg.arg2 = currentScreen;
            handler.sendMessage(msg);
        }
        lastScrollDelta = 0;
        // Dragging left is blocked on the first page and dragging right on the last page.
        setScrollFlags(currentScreen != 0 , currentScreen == pageCount-1 ? false : true);
        // Invalidating starts the frames in which computeScroll follows the scroller.
        invalidate();
    }
    
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setParentViews(ViewGroup parentView, ListView lv) {
        this.parentView = parentView;
        this.listView = lv;
    }

    /**
     * Removes any pending post first, so repeated calls keep a single auto-scroll cycle.
     */
    public void startAutoScroll() {
        try {
            handler.removeCallbacks(autoScrollRunnable);
            handler.postDelayed(autoScrollRunnable, autoScrollInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAutoScroll() {
        try {
            handler.removeCallbacks(autoScrollRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * On each frame, applies the scroller's current X and asks for another frame until the
     * animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Each run requests one page advance and schedules the next run after autoScrollInterval.
     */
    Runnable autoScrollRunnable = new Runnable() {
        
        @Override
        public void run() {
            if (!paused) {
                handler.sendEmptyMessage(MESSAGE_WHAT_PAGE_CHANGED);
                handler.postDelayed(this, autoScrollInterval);
            }
        }
    };
    
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WHAT_PAGE_CHANGED:
                    // Wraps around: with 3 pages, page 2 goes to 0.
                    int page = currentScreen + 1 > pageCount - 1 ? 0 : currentScreen + 1;
                    scrollToPage(page);
                    break;
                case MESSAGE_WHAT_PAGE_CLICKED:
                    if (indicatorListener != null) {
                        indicatorListener.onPageClicked(msg.arg2);
                    }
                    break;
                case MESSAGE_WHAT_PAGE_ARG_PAGE_CHANGED:
                    if (indicatorListener != null) {
                        indicatorListener.onPageChanged(msg.arg2);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public int getmCurrentScreen() {
        return currentScreen;
    }

    /**
     * Stops the auto-scroll loop when the banner leaves the window, and calls applyAdItem on every
     * SingleAdView page.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScrollRunnable);
        int count = getChildCount();
        for (int i=0; i<count; i++) {
            View v = getChildAt(i);
            if (v instanceof SingleAdView) {
                ((SingleAdView)v).applyAdItem();
            }
        }
    }

    /**
     * DOWN is never intercepted, so the children still receive it. DOWN also stops any running
     * animation and the auto-scroll, and asks the parent not to intercept. A MOVE is intercepted
     * once it passes the slop, and after that onTouchEvent handles the drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = x;
                handler.removeCallbacks(autoScrollRunnable);
                if (parentView != null) {
                    parentView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return isDragging(ev);
        }
        return false;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        // Records the page width used to time scrollToPage animations.
        pageWidth = getMeasuredWidth();
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        int childleft = 0;
        // Places visible children left to right at their measured widths, skipping GONE ones. Each
        // child is as wide as the banner, so page i starts at i * width.
        for (int i = 0; i < childCount; i++) {
            final View childView = (View) getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childw = childView.getMeasuredWidth();
                childView.layout(childleft, 0, childleft + childw, childView.getMeasuredHeight());
                childleft += childw;
            }
        }
    }

    /**
     * Measures every child with the banner's own specs, which makes each child one full page wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                handler.removeCallbacks(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                // With one page there is nothing to swipe, so the parents are released and false
                // hands the gesture back.
                if (pageCount == 1) {
                    setScrollFlags(false, false);
                    requestDisallowInterceptTouchEvent(false);
                    if (parentView != null) {
                        parentView.requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                } else {
                    // Past twice the slop the drag is clearly horizontal, so the vertical list is
                    // told not to steal it.
                    if (listView != null && Math.abs(event.getX() - downX) > touchSlop * 2) {
                        listView.requestDisallowInterceptTouchEvent(true);
                    } else if (scrollView != null && Math.abs(event.getX() - downX) > touchSlop * 2) {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    
                    // Positive when the finger moves left, which scrolls toward the next page.
                    int deltaX = (int) (downX - x);
                    final int lastScreenIndex = pageCount-1;
                    if (parentView != null) {
                        // Dragging past the first or last page lets the parent take the gesture;
                        // otherwise the parent is kept out.
                        if ((currentScreen == lastScreenIndex && deltaX > 0) || (currentScreen == 0 && deltaX < 0)) {
                            parentView.requestDisallowInterceptTouchEvent(false);
                        } else {
                            parentView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    
                    boolean shouldScroll = false;
                    // A deltaX of 0 passes whichever direction is allowed; a blocked direction
                    // returns false without scrolling.
                    if (canScrollLeft && deltaX <= 0) {
                        shouldScroll = true;
                    } else if (canScrollRight && deltaX >= 0) {
                        shouldScroll = true;
                    }
                    if (shouldScroll) {
                        // Scrolls only by the change since the last MOVE: if the previous delta
                        // was 120 and now it is 150, the content moves 30.
                        scrollBy(deltaX - lastScrollDelta, 0);
                        lastScrollDelta = deltaX;
                    } else {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int whichScreen = currentScreen;
                
                // Snaps to a neighbor once the drag passes a fifth of the width. Example: width
                // 1000 on page 1: scrollX above 1200 goes to page 2, below 800 goes to page 0, and
                // anything in between stays; scrollToPage clamps out-of-range results.
                if (getScrollX() > (currentScreen * getWidth() + getWidth() / 5)) {
                    whichScreen = currentScreen + 1;
                } else if (getScrollX() < (currentScreen * getWidth() - getWidth() / 5)) {
                    whichScreen = currentScreen - 1;
                } else {
                    whichScreen = currentScreen;
                }

                scrollToPage(whichScreen);
                 
                // A tap is an UP, not a CANCEL, that moved under 5 px; it reports currentScreen
                // after the snap.
                if (Math.abs(x - downX) < 5  && action == MotionEvent.ACTION_UP) {
                    Message msg = new Message();
                    msg.what = MESSAGE_WHAT_PAGE_CLICKED;
                    msg.arg2 = currentScreen;
                    handler.sendMessage(msg);
                }
                // Restarts auto-scroll, which the DOWN had stopped, once the gesture ends.
                handler.postDelayed(autoScrollRunnable, autoScrollInterval);
                break;
        }
        return true;
    }
    

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Re-announces the current page when the banner becomes visible, so the indicator matches
        // what is shown.
        if (visibility == View.VISIBLE && indicatorListener != null) {
            indicatorListener.onPageChanged(currentScreen);
        }
    }

    /**
     * A null array returns with the old pages kept. Each URL otherwise becomes a center-cropped
     * network image page; an empty array leaves no pages.
     */
    public void setADContent(String[] imgUrlList) {

        if (imgUrlList == null) {
            return;
        }

        this.removeAllViews();

        handler.removeCallbacks(autoScrollRunnable);

        pageCount = imgUrlList.length;
        
        LayoutParams params = new LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < pageCount; i++) {
            ETNetworkImageView imageView = new ETNetworkImageView(context);
            addView(imageView, params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.loadUrl(imgUrlList[i], -1);
        }
        scrollToPage(0);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    /**
     * Unlike setADContent, a null list is treated as empty and still clears the old pages; no
     * scale type is set here.
     */
    public void setADContentRes(ArrayList<String> urlList) {
        this.removeAllViews();
        handler.removeCallbacks(autoScrollRunnable);
        pageCount = urlList != null ? urlList.size() : 0;
        
        LayoutParams params = new LayoutParams(
                ListView.LayoutParams.MATCH_PARENT,
                ListView.LayoutParams.MATCH_PARENT);
        
        for (int i = 0; i < pageCount; i++) {
            ETNetworkImageView imageView = new ETNetworkImageView(context);
            addView(imageView, params);
            
			imageView.loadUrl(urlList.get(i), -1);
        }
        scrollToPage(0);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    /**
     * Null entries are skipped.
     */
    public void setADCustomView(ArrayList<View> viewArrayList) {
        if (viewArrayList == null) {
            return;
        }

        this.removeAllViews();

        handler.removeCallbacks(autoScrollRunnable);

        // Null entries are skipped, so pageCount is reset to getChildCount once the views are
        // added.
        pageCount = viewArrayList.size();
        LayoutParams params = new LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pageCount; i++) {
            View customView = viewArrayList.get(i);
            if (customView != null) {
                addView(viewArrayList.get(i), params);
            }
        }
        pageCount = getChildCount();
        scrollToPage(0);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }
    
    /**
     * Same as the list version: null entries are skipped, and pageCount is taken from the views
     * actually added.
     */
    public void setADCustomView(View[] viewArrayList) {
        if (viewArrayList == null) {
            return;
        }

        this.removeAllViews();

        handler.removeCallbacks(autoScrollRunnable);

        pageCount = viewArrayList.length;
        LayoutParams params = new LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pageCount; i++) {
            View customView = viewArrayList[i];
            if (customView != null) {
                addView(viewArrayList[i], params);
            }
        }
        pageCount = getChildCount();
        scrollToPage(0);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    /**
     * The new interval applies from the next scheduled post.
     */
    public void setADLongTime(long interval) {
        autoScrollInterval = interval;
    }

    public void setIndicatorListener(IndicatorListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }
}
