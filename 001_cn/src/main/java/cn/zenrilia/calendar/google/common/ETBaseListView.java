/*
 * Tracks the vertical scroll direction of a ListView and reports it through two optional
 * callbacks, while callers can still attach their own scroll and touch listeners. An internal
 * touch listener records a pending direction from the finger's movement since the gesture began.
 * The internal scroll listener hands that direction to OnUpDownScrollListener once the list goes
 * idle. When OnScrollDirectionListener is set, the same scroll listener caches each first visible
 * row's height and top by position and compares an estimated list offset between scroll events to
 * report direction at once. init attaches both internal listeners to the superclass, and the
 * public setters only store the caller's listener so it can be forwarded.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

public class ETBaseListView extends ListView
{
    /**
     * 触发方向变化的触摸滑动阈值
     */
    public int touchSlop = 10;
    /**
     * 用户注册的滚动监听
     */
    private OnScrollListener userScrollListener;
    /**
     * 立马触发方向变化的事件
     */
    private OnScrollDirectionListener immediateScrollListener;
    /**
     * 停止滚动后触发方向变化的事件
     */
    private OnUpDownScrollListener upDownListener;
    /**
     * 用户注册的触摸监听
     */
    private OnTouchListener userTouchListener;
    /**
     * 上次触摸的 Y 坐标
     */
    private float lastTouchY;
    /**
     * 上次触摸滑动的方向：-1 无方向，0 手指下滑，1 手指上滑
     */
    private int pendingDirection = -1;
    /**
     * 是否在滑动
     */
    private boolean dragging = false;
    /**
     * 按位置缓存的 item 高度与顶部坐标
     */
    private SparseArray<ScrollItemInfo> itemInfoCache = new SparseArray<ScrollItemInfo>(0);
    /**
     * ListView 第一个可见的 item
     */
    private int firstVisibleItem;
    /**
     * 上次计算的 ListView 顶部偏移
     */
    private int lastListViewTop;

    /**
     * Called on each scroll event in which the estimated offset changed: 0 when it grew, 1 when it
     * shrank, and no call when it stayed the same.
     */
    public interface OnScrollDirectionListener
    {
        void onScrollDirection(int direction);
    }

    /**
     * Called at most once per return to the idle scroll state, with the 0/1 meaning of
     * pendingDirection.
     */
    public interface OnUpDownScrollListener
    {
        void onScrollDirection(int direction);
    }

    public ETBaseListView(Context context) {
        super(context);

        this.init(context);
    }

    public ETBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context);
    }

    public ETBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context);
    }

    /**
     * The listeners are attached through super because this class's setter overrides only store
     * the caller's listener, so calling them here would attach nothing to the ListView.
     */
    private void init(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();

        super.setOnScrollListener(this.internalScrollListener);
        super.setOnTouchListener(this.internalTouchListener);
    }

    private OnTouchListener internalTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (null != userTouchListener) {
                userTouchListener.onTouch(v, event);
            }

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                {
                    lastTouchY = event.getY();
                    pendingDirection = -1;
                    dragging = true;
                }
                break;

                case MotionEvent.ACTION_MOVE:
                {
                    if( !dragging ) {
                        lastTouchY = event.getY();
                        pendingDirection = -1;
                        dragging = true;
                    } else {
                        // lastTouchY is set only when tracking starts, so delta is the total
                        // displacement since then. With a start at 100 and a slop of 8, a move to
                        // 105 records nothing, a move to 120 records 0, and a later move to 90
                        // records 1.
                        int delta = (int)(event.getY() - lastTouchY);
                        if( Math.abs(delta) > touchSlop) {
                            if( delta > 0 ) {
                                pendingDirection = 0;
                            } else {
                                pendingDirection = 1;
                            }
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_UP:
                {
                    // pendingDirection is kept here so that the idle callback after a fling can
                    // still report it.
                    dragging = false;
                }
                break;
            }

            return false;
        }
    };

    private OnScrollListener internalScrollListener = new OnScrollListener()
    {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if( null != userScrollListener ) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            if( null != immediateScrollListener ) {
                ETBaseListView.this.firstVisibleItem = firstVisibleItem;

                View v = getChildAt(0);
                if( null != v ) {
                    ScrollItemInfo info = itemInfoCache.get(ETBaseListView.this.firstVisibleItem);
                    if( null == info ) {
                        info = new ScrollItemInfo();
                    }

                    info.height = v.getHeight();
                    info.top = v.getTop();

                    itemInfoCache.put(ETBaseListView.this.firstVisibleItem, info);

                    int newListViewTop = getListViewTop();

                    // Example: rows 0 and 1 are cached at 100 px each and row 2 is first with top
                    // -30, giving -230. After a previous -200 the difference is -30, so 1 is
                    // reported.
                    int top = newListViewTop - ETBaseListView.this.lastListViewTop;
                    if( top > 0 ) {
                        immediateScrollListener.onScrollDirection(0);
                    } else if( top < 0 ) {
                        immediateScrollListener.onScrollDirection(1);
                    }

                    ETBaseListView.this.lastListViewTop = newListViewTop;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if( null != userScrollListener ) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }

            if( scrollState == SCROLL_STATE_IDLE ) {
                // The pending direction is reported once and then reset to -1, so a later idle
                // state with no new qualifying movement reports nothing.
                if(null != upDownListener && ETBaseListView.this.pendingDirection >= 0) {
                    upDownListener.onScrollDirection(ETBaseListView.this.pendingDirection);
                    ETBaseListView.this.pendingDirection = -1;
                }
            }
        }
    };

    /**
     * The scrolled offset is estimated as the first row's top minus the cached heights of all
     * earlier positions. Positions never cached count as 0, and a missing entry for the first row
     * gives a top of 0.
     */
    private int getListViewTop() {
        int firstVisibleItemHeights = 0;
        for(int i=0; i<ETBaseListView.this.firstVisibleItem; i++) {
            ScrollItemInfo info = ETBaseListView.this.itemInfoCache.get(i);
            if( null != info ) {
                firstVisibleItemHeights += info.height;
            }
        }

        ScrollItemInfo first = ETBaseListView.this.itemInfoCache.get(ETBaseListView.this.firstVisibleItem);
        if( null == first ) {
            first = new ScrollItemInfo();
        }

        return first.top - firstVisibleItemHeights;
    }

    public void setImmediatelyOnScrollUpDownListener(OnScrollDirectionListener iml) {
        this.immediateScrollListener = iml;
    }

    /**
     * Only the forwarded listener is replaced; the internal listener stays attached and keeps
     * calling it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.userTouchListener = listener;
    }

    public void setOnUpDownScrollListener(OnUpDownScrollListener listener) {
        this.upDownListener = listener;
    }

    /**
     * item 的高度与顶部坐标
     */
    private class ScrollItemInfo
    {
        int top;
        int height;

        public ScrollItemInfo() {
            this.height = 0;
            this.top = 0;
        }
    }
}
