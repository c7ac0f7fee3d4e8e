/*
 * A ViewPager whose paging by touch is off until setScanScroll(true); while the flag is false,
 * both interception and touch handling return false without consulting the pager.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollForbidViewPager
        extends ViewPager
{
    private boolean scanScrollEnabled = false;
    
    public ScrollForbidViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // An IllegalArgumentException thrown by the pager's own interception is printed and the
        // event counts as not intercepted.
        try
        {
            if (scanScrollEnabled)
            {
                return super.onInterceptTouchEvent(event);
            }
        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
        return false;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // The short-circuit keeps every event from reaching the pager while scrolling is disabled.
        return scanScrollEnabled && super.onTouchEvent(ev);
    }
    
    public void setScanScroll(boolean isCanScroll)
    {
        this.scanScrollEnabled = isCanScroll;
    }
    
}
