/*
 * Lets a RecyclerView's vertical scrolling be switched off and on at run time: canScrollVertically
 * answers false while the flag is off, and setScrollEnabled flips the flag and logs the new value.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * A LinearLayoutManager whose canScrollVertically result can be switched off at run time.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so turning the flag on does not let a horizontal layout
        // scroll vertically.
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
        ViewUtils.log("MyLinearLayoutManager isScrollEnabled:" + scrollEnabled);
    }
}
