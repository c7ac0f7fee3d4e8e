/*
 * A list view built on ETBaseListView whose touch handling can be switched off with setCanScroll.
 * While disabled, both onInterceptTouchEvent and onTouchEvent return false without reaching the
 * base class. The list then neither scrolls nor consumes touches, and they fall through to other
 * views.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zenrilia.calendar.google.common.ETBaseListView;

public class ETListView extends ETBaseListView {

    /**
     * Starts enabled, so the list behaves like its base until setCanScroll(false).
     */
    private boolean scrollEnabled = true;

    public ETListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ETListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ETListView(Context context) {
        super(context);
        initView();
    }

    /**
     * Called by every constructor; it performs no setup.
     */
    private void initView() {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollEnabled)
            return false;
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

}
