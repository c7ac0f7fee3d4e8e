/*
 * Tracks the finger's vertical direction over a touch gesture on a RecyclerView and reports it to
 * OnRecyclerUpDownListener once scrolling settles to the idle state. The internal touch listener
 * records a pending direction from the displacement since the gesture began, and the internal
 * scroll listener delivers and clears that direction on idle. init attaches both internal
 * listeners through the superclass, while the touch setter only stores the caller's listener for
 * forwarding.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class ETBaseRecyclerView extends RecyclerView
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
     * 上下方向变化的事件
     */
    private OnRecyclerUpDownListener upDownListener;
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

    public interface OnRecyclerUpDownListener
    {
        void onScrollDirection(int direction);
    }

    /**
     * Only the AttributeSet constructors exist, so this view is always built with attributes, such
     * as those layout inflation supplies.
     */
    public ETBaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public ETBaseRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();

        // Registered through super, as the addOnScrollListener override below also does for the caller's
        // listeners.
        super.addOnScrollListener(this.internalScrollListener);
        // super is called because the setOnTouchListener override only stores the caller's
        // listener, and the internal listener must be the one attached.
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
                        // Displacement is measured from the gesture's start point. Moving past
                        // touchSlop records 0 when the finger went down and 1 when it went up, and
                        // the latest qualifying move wins.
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
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(null != ETBaseRecyclerView.this.userScrollListener) {
                userScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(null != userScrollListener) {
                userScrollListener.onScrollStateChanged(recyclerView, newState);
            }

            if(newState == SCROLL_STATE_IDLE) {
                // The direction is delivered once and reset to -1, so another idle state without
                // new qualifying movement reports nothing; ACTION_DOWN also resets it.
                if(null != upDownListener && ETBaseRecyclerView.this.pendingDirection >= 0) {
                    upDownListener.onScrollDirection(ETBaseRecyclerView.this.pendingDirection);
                    ETBaseRecyclerView.this.pendingDirection = -1;
                }
            }
        }
    };

    /**
     * Keeps the internal listener attached. The caller's listener is added alongside it.
     */
    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.userTouchListener = listener;
    }

    /**
     * The callback receives 0 or 1, with the meaning documented on pendingDirection.
     */
    public void setOnUpDownScrollListener(OnRecyclerUpDownListener listener) {
        this.upDownListener = listener;
    }
}
