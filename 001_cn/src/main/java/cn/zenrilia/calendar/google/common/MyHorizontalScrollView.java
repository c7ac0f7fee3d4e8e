/*
 * Switches between two child pages by cross-fading them instead of scrolling: onLayout finds the
 * pages by numeric tags 0 and 1, and setToPage fades the chosen page in and the other out.
 * PageChangeListener gets onPageChanging with the old page before the switch and onPageSelected
 * with the new one when the fade-in ends. currentPage starts at 1, so setToPage(1) before any
 * other switch does nothing. setToPage needs a layout pass first, since the page views are only
 * assigned in onLayout.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class MyHorizontalScrollView extends RelativeLayout {
    /**
     * Index of the shown page; it is updated before the animation runs, so getCurrentPosition
     * already reports the target page during the fade.
     */
    private int currentPage = 1;
    private View firstPageView;
    /**
     * Only the first switch to page 0 uses a 1000 ms fade-in; later ones use 500 ms.
     */
    private boolean firstTime = true;
    private PageChangeListener scrollListener;
    private View secondPageView;

    public interface PageChangeListener {
        void onPageChanging(int i);

        void onPageSelected(int i);
    }

    @Override // android.view.ViewGroup
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        try {
            Integer.valueOf(String.valueOf(child.getTag())).intValue();
        } catch (Exception e) {
            // non-numeric tags are ignored
        }
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    private void onPageSwitched() {
        // Turns off the drawing cache that animatePage turned on, then reports the page, which
        // setToPage has already set to the new value.
        setScrollingCacheEnabled(false);
        if (this.scrollListener != null) {
            this.scrollListener.onPageSelected(getCurrentPosition());
        }
    }

    public int getCurrentPosition() {
        return this.currentPage;
    }

    @Override // android.view.View
    protected void onLayout(boolean changed, int blockleft, int lefttop, int right, int bottom) {
        super.onLayout(changed, blockleft, lefttop, right, bottom);
        int count = getChildCount();
        getMeasuredWidth();
        getMeasuredHeight();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != 8) {
                try {
                    // Tag 0 marks the first page and 1 the second; other numbers are ignored. Each
                    // layout pass scans again, so a later child with the same tag replaces an
                    // earlier one.
                    int index = Integer.valueOf(String.valueOf(childView.getTag())).intValue();
                    switch (index) {
                        case 0:
                            this.firstPageView = childView;
                            break;
                        case 1:
                            this.secondPageView = childView;
                            break;
                    }
                } catch (Exception e) {
                    // a child without a numeric tag is treated as the first page
                    this.firstPageView = childView;
                }
            }
        }
    }

    public void setToPage(int theCurrentPage) {
        // Asking for the page already shown does nothing and fires no callback.
        if (this.currentPage != theCurrentPage) {
            if (this.scrollListener != null) {
                this.scrollListener.onPageChanging(getCurrentPosition());
            }
            this.currentPage = theCurrentPage;
            // Values other than 0 and 1 still change currentPage but run no animation.
            animatePage(theCurrentPage);
        }
    }

    private void animatePage(int page) {
        setScrollingCacheEnabled(true);
        // The incoming page is made visible before its fade-in starts, and the outgoing page
        // becomes INVISIBLE only after its 300 ms fade-out, so both show briefly together.
        if (page == 0) {
            this.firstPageView.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            long duration = 500;
            if (this.firstTime) {
                duration = 1000;
            }
            fadeIn.setDuration(duration);
            // Cleared on the first switch to page 0, so every later fade-in uses 500 ms.
            this.firstTime = false;
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    MyHorizontalScrollView.this.onPageSwitched();
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }
            });
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(300);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE keeps the page's layout space, unlike GONE, so neither page moves
                    // when the other is hidden.
                    MyHorizontalScrollView.this.secondPageView.setVisibility(View.INVISIBLE);
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.secondPageView.startAnimation(fadeOut);
            this.firstPageView.startAnimation(fadeIn);
        } else if (page == 1) {
            this.secondPageView.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    // onPageSelected fires after the 500 ms fade-in, later than the 300 ms
                    // fade-out that hides the first page.
                    MyHorizontalScrollView.this.onPageSwitched();
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }
            });
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(300);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationStart(Animation animation) {
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationEnd(Animation animation) {
                    MyHorizontalScrollView.this.firstPageView.setVisibility(View.INVISIBLE);
                }

                @Override // android.view.animation.Animation.AnimationListener
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.firstPageView.startAnimation(fadeOut);
            this.secondPageView.startAnimation(fadeIn);
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            // Visibility 8 is View.GONE; gone children keep their cache setting.
            if (child.getVisibility() != 8) {
                child.setDrawingCacheEnabled(enabled);
            }
        }
    }

    public void setMyHorizontalScrollViewListener(PageChangeListener listener) {
        this.scrollListener = listener;
    }
}
