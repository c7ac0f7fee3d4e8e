/*
 * A list view whose touch handling can be switched off, which passes scroll offset changes to an
 * optional listener and reports vertical finger movement as up/down steps. The canScroll flag
 * gates both onInterceptTouchEvent and onTouchEvent. When it is true, every touch event clears
 * deleteScroll and then goes to the base list handling. Step detection runs only while a
 * ScrollUpDownListener is set. It keeps a baseline Y that is reset on finger up or cancel.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.zenrilia.calendar.google.common.customviews.ETListView;

public class MyListView extends ETListView {

    /**
     * When false, both touch handlers return false at once: the list neither takes gestures from
     * its children nor scrolls, and lastTouchY and deleteScroll are left as they were.
     */
    private boolean canScroll = true;      //列表是否可以滚动
    /**
     * Set only through setDeleteScroll and read through getIsDeleteScroll; any touch event that
     * reaches onTouchEvent while scrolling is enabled resets it to false.
     */
    private boolean deleteScroll = false;  //是否处于提示删除可以滑动的情况下
    private OnScrollChangedListener onScrollChangedListener = null; //侦听器，侦听列表的滚动

    private ScrollUpDownListener scrollUpDownListener = null; //侦听器，侦听列表的上下滚动

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //取消边缘渐隐效果
        setFadingEdgeLength(0);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //取消边缘渐隐效果
        setFadingEdgeLength(0);
    }

    public boolean getIsCanScroll() {
        return canScroll;
    }

    public boolean getIsDeleteScroll() {
        return deleteScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //不可以滚动的话不拦截弹出处理
        if (!canScroll) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollChangedListener != null)
            onScrollChangedListener.onScrolled(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Y of the last reported step; 0 means there is no baseline yet, so a move at exactly y=0 only
     * sets the baseline again.
     */
    float lastTouchY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //不可以滚动的话不拦截弹出处理
        if (!canScroll) {
            return false;
        }

        deleteScroll = false;

        if (scrollUpDownListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move after a reset only records the baseline and reports nothing.
                    if (lastTouchY == 0) {
                        lastTouchY = ev.getY();
                    } else {
                        float sub = ev.getY() - lastTouchY;
                        float absSub = Math.abs(sub);
                        // Example: with a baseline of 100, a move to 115 gives 15 and nothing is
                        // reported; a move to 125 gives 25, so upDown is 1 and the baseline
                        // becomes 125; a move from there to 90 gives -35, so upDown is 0.
                        if (absSub > 20) {
                            int upDown = (sub > 0) ? 1 : 0;
                            scrollUpDownListener.onScrollUpDown(upDown);
                            lastTouchY = ev.getY();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchY = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    lastTouchY = 0;
                    break;
            }
        }

        // The base handler still gets every event, so the up/down report comes on top of normal
        // list scrolling.
        return super.onTouchEvent(ev);
    }

    //设置列表是否可以滚动
    @Override
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setDeleteScroll(boolean deleteScroll) {
        this.deleteScroll = deleteScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public void setScrollUpDownListener(ScrollUpDownListener scrollUpDownListener) {
        this.scrollUpDownListener = scrollUpDownListener;
    }

    //滚动事件的侦听器
    public interface OnScrollChangedListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }

    public interface ScrollUpDownListener {
        void onScrollUpDown(int upDown);
    }
}
