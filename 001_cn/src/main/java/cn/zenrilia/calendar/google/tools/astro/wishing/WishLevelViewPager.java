/*
 * A ViewPager that keeps a map from page position to page item, so that callers can find the child
 * view currently showing a page. registerItem records the object the adapter created for a
 * position, and findViewForPosition asks the adapter which child belongs to that object. Child
 * clipping is turned off so pages can draw outside their own bounds.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WishLevelViewPager extends ViewPager
{

    /**
     * Keeps insertion order; registering the same position again replaces the earlier item.
     */
    private HashMap<Integer, Object> positionItems = new LinkedHashMap<>();

    public WishLevelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /**
     * Returns null when the position was never registered or when no current child matches its
     * item. An adapter must be set once an item is found.
     */
    public View findViewForPosition(int position) {
        Object item = positionItems.get(position);
        if (item==null) {
            return null;
        }
        PagerAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child,item)) {
                return child;
            }
        }
        return null;
    }

    public void registerItem(Object item, int position) {
        positionItems.put(position, item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


}
