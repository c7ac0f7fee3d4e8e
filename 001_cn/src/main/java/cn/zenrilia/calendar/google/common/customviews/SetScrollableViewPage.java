/*
 * A ViewPager whose paging can be turned off as a whole or limited to the edges of the screen.
 * With canScroll false, it never takes over touches. With customScroll on, a gesture that starts
 * in the middle band of the width is left to the children, so only touches that begin near the
 * edges can start paging.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.ScrollControl;
import cn.zenrilia.calendar.google.common.StoragePaths;

public class SetScrollableViewPage extends ViewPager implements ScrollControl {

    /**
     * The width is split into this many parts; the first and last parts are the edges where paging
     * may start.
     */
    private int     scrollableSize = 8;
    private int     screenWidth;
    private float   lastTouchX;
    private boolean customScroll   = false;
    private boolean canScroll      = true;

    public SetScrollableViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenWidth();
    }

    /**
     * 控制滑动的区域
     */
    public void setScrollableSize(int size) {
        this.scrollableSize = size;
    }

    public void setCustomScroll(boolean customScroll) {
        this.customScroll = customScroll;
    }

    private void initScreenWidth() {
        // The width comes from a static value read once at construction, not from this view's
        // measured size.
        screenWidth = StoragePaths.minCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        if (!customScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = ev.getX();
                // Example: size 8 and width 1080 give a middle band from 135 to 945, so a down at
                // x=500 is not taken over, while a down at x=100 goes on to ViewPager.
                if ((1 * 1.0f / scrollableSize) * screenWidth <= lastTouchX && lastTouchX <= (scrollableSize - 1) * 1.0f / scrollableSize * screenWidth) {
                    return false; //这里是否应该返回false  ，根据需求，如果中间区域不能滑动就设为false，如果中间区域可以滑动的话就设为true
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The test uses the down position, not the current one, so the whole gesture
                // follows the choice made at down.
                if ((1 * 1.0f / scrollableSize) * screenWidth <= lastTouchX && lastTouchX <= (scrollableSize - 1) * 1.0f / scrollableSize * screenWidth) {
                    return false; //这里是否应该返回false  ，根据需求，如果中间区域不能滑动就设为false，如果中间区域可以滑动的话就设为true
                }
                break;
            }
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    @Override
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
