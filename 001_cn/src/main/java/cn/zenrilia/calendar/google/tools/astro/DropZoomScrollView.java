/*
 * Provides a ScrollView that stretches the last child of its content (zoomView) while the user
 * keeps dragging upward at the bottom, then animates the stretch back on release.
 * dispatchTouchEvent records downY and dragDeltaY and turns on isPulling. The onTouch listener,
 * registered on the view itself, turns the drag beyond touchSlop into extra height through
 * setZoom. On release it starts animateReset and polls the scroll position with scrollHandler.
 * ScrollViewListener receives every scroll change, the position once scrolling stops, and a
 * release stretched past half the original height.
 */
package cn.zenrilia.calendar.google.tools.astro;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class DropZoomScrollView extends ScrollView implements View.OnTouchListener {
    private ScrollViewListener scrollListener;
    private View zoomView;
    private float downY, dragDeltaY;
    private boolean isPulling = false;
    private boolean isZooming = false;
    private int initialHeight;
    private int touchSlop;
    /**
     * This is the scroll position seen at the previous poll, compared against the current one to
     * detect that scrolling has stopped.
     */
    private int lastScrollY;

    // Polls the scroll position until it stops changing, then reports it
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    int scrollY = DropZoomScrollView.this.getScrollY();
                    if (DropZoomScrollView.this.lastScrollY != scrollY) {
                        lastScrollY = scrollY;
                        DropZoomScrollView.this.scrollHandler.sendEmptyMessageDelayed(1, 5);
                    } else {
                        DropZoomScrollView.this.scrollHandler.removeMessages(1);
                        if (scrollListener != null) {
                            scrollListener.onScrollStopped(scrollY);
                        }
                    }
                    break;
            }
        };
    };

    public DropZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initTouch() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // initTouch runs from onFinishInflate: zoomView is the last child of the scrolled content,
        // and it throws if there is none.
        if (getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            zoomView = content.getChildAt(content.getChildCount() - 1);
        }
        if (zoomView == null) throw new RuntimeException("DropZoomView can't be null");
        setOnTouchListener(this);
    }

    private boolean isAtBottom() {
        // With content 2000 px tall, a view height of 800 and scrollY 1200, 2000 <= 2000, so this
        // counts as the bottom.
        return getChildAt(0).getHeight() <= getHeight() + getScrollY();
    }

    public void animateReset() {
        // The start value is captured once. With initialHeight 400 and a measured height of 700,
        // zoom animates 300 to 0, and at the end 300 > 200 fires onPullReleased.
        final int zoom = zoomView.getMeasuredHeight() - initialHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(zoom, 0).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int zoom = (int) animation.getAnimatedValue();
                setZoom(zoom);
            }
        });


        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (zoom > initialHeight / 2) {
                    if (scrollListener != null) {
                        scrollListener.onPullReleased();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // isZooming is cleared on each new gesture. It otherwise stays as last set through
            // release, so animateReset's setZoom calls also scroll to the bottom while it is true.
            isZooming = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // dragDeltaY is positive when the finger moves up. Pulling starts only past touchSlop
            // while at the bottom, and stays on until ACTION_UP or ACTION_CANCEL.
            dragDeltaY = downY - ev.getY();
            if (!isPulling && dragDeltaY > touchSlop && isAtBottom()) {
                isPulling = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initTouch();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Callbacks for raw scroll changes, the position after scrolling settles, and a pull released
     * beyond half the original height.
     */
    public interface ScrollViewListener {
        void onScrolled(View scrollView, int x, int y, int oldX, int oldY);
        void onScrollStopped(int y);
        void onPullReleased();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // initialHeight is taken at the first touch after layout and never refreshed, so later
        // stretched heights are not mistaken for the base.
        if (initialHeight <= 0) {
            initialHeight = zoomView.getMeasuredHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isPulling) {
                    // With touchSlop 16 and dragDeltaY 116, zoom is (116 - 16) * 0.6 = 60 px.
                    // Returning true keeps ScrollView's own onTouchEvent from scrolling on this
                    // move.
                    if (!(dragDeltaY - touchSlop < 0)) {
                        isZooming = true;
                        int zoom = (int) ((dragDeltaY - touchSlop) * 0.6);
                        setZoom(zoom);
                        return true;
                    } else {
                        isZooming = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                // The reset runs on every release, even without a pull, in which case it animates
                // from 0 to 0 unless the height changed.
                animateReset();
                scrollHandler.sendEmptyMessageDelayed(1, 5);
                break;
        }
        // Returning false lets ScrollView handle the event normally.
        return false;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    public void setZoom(int zoom) {
        // setZoom does nothing until onTouch has recorded a positive initialHeight.
        if (initialHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.height = initialHeight + zoom;
        zoomView.setLayoutParams(lp);

        if (isZooming) {
            int y = getChildAt(0).getHeight();
            // Scrolling to the full content height keeps the growing bottom edge in view, since
            // ScrollView clamps scrollTo to its maximum.
            scrollTo(0, y);
        }
    }
}
