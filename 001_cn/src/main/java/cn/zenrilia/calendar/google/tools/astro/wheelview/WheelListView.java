/*
 * A ListView that works as a scroll wheel, judging the selected row by which child sits closest to
 * a separate selection view drawn over it. setWheelAdapter installs one adapter as both data
 * source and change listener and attaches a scroll listener. During a touch-started scroll, each
 * scroll event recomputes the current position and reports changes through onPositionChanged. When
 * that scroll settles, onScrollStopped gets the final position. setSelectView must run before any
 * scrolling, because updateCurrentItem reads that view's screen bounds.
 */
package cn.zenrilia.calendar.google.tools.astro.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class WheelListView extends ListView {

    private WheelAdapter adapter;
    private int currentPosition;
    private int itemCount;
    private View selectView;
    private OnWheelChangedListener changeListener;

    /**
     * Set only by a touch scroll and cleared at idle, so programmatic scrolls neither update the
     * position nor report a stop.
     */
    private boolean isScrolling;
    private final Object scrollLock = new Object();

    private int selectorTop;
    private int selectorBottom;
    private int selectorCenter;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initScrollListener() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (changeListener == null) {
                    return;
                }
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // An idle state not preceded by a touch scroll, such as after
                        // setSelectionFromTop, produces no stop callback.
                        if (!isScrolling) {
                            return;
                        }
                        isScrolling = false;
                        changeListener.onScrollStopped(WheelListView.this, currentPosition);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (changeListener == null) {
                    return;
                }
                if (!isScrolling)
                    return;
                synchronized (scrollLock) {
                    updateCurrentItem(firstVisibleItem);
                }
            }
        });
    }

    // Picks the visible child whose center lies closest to the center of the selection view.
    private void updateCurrentItem(int firstVisibleItem) {
        // Both start at -1 to mean no candidate found yet; a real distance is never negative.
        int hintPosition = -1;
        int halfDiffMin = -1;
        int[] location = new int[2];
        selectView.getLocationOnScreen(location);
        selectorTop = location[1];
        selectorCenter = (int) selectorTop + selectView.getMeasuredHeight() / 2;
        selectorBottom = (int) selectorTop + selectView.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int[] gp = new int[2];
            item.getLocationOnScreen(gp);
            int itemBottom = gp[1] + item.getMeasuredHeight();
            int itemTop = gp[1];
            // Children that do not overlap the selector vertically are never candidates.
            if (itemBottom < selectorTop || itemTop > selectorBottom) {
                continue;
            }
            int itemCenter = itemBottom - item.getMeasuredHeight() / 2;
            int pos = firstVisibleItem + i;
            int halfDiff = Math.abs(selectorCenter - itemCenter);

            // Strictly smaller wins, so on a tie the upper child is kept. Example: selector center
            // 500 with child centers 450 and 560 gives distances 50 and 60, so the first child is
            // chosen.
            if (halfDiffMin == -1 || halfDiffMin > halfDiff) {
                halfDiffMin = halfDiff;
                hintPosition = pos;
            }
        }
        // If no child overlaps the selector, the position falls back to 0. Otherwise it is clamped
        // to the adapter's last index.
        int newPosition = 0;
        if (hintPosition >= 0) {
            newPosition = hintPosition > (adapter.getCount() - 1) ? adapter
                    .getCount() - 1 : hintPosition;
        }
        // Skipping unchanged positions keeps onPositionChanged from firing on every scroll frame.
        if (currentPosition == newPosition)
            return;

        currentPosition = newPosition;
        changeListener.onPositionChanged(newPosition);
    }

    /**
     * The adapter doubles as listener. Each call attaches a new scroll listener, replacing the
     * previous one.
     */
    public void setWheelAdapter(final WheelAdapter adapter, int itemCount) {
        setAdapter(adapter);
        this.changeListener = adapter;
        this.adapter = adapter;
        this.itemCount = itemCount;
        initScrollListener();
    }

    public int getCurrentItem() {
        // Folds the stored raw position back into 0..itemCount-1. For example, with itemCount 12,
        // 1200005 gives 5. An itemCount of 0 throws ArithmeticException.
        return currentPosition % itemCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setCurrentItem(int position) {
        // Jumps to the copy of the item far down the list. For example, itemCount 12 and position
        // 3 store 1200003, placed WheelView.itemHeight pixels from the top. The listener must
        // already be set by setWheelAdapter.
        setSelectionFromTop(currentPosition = itemCount * 100000 + position, WheelView.itemHeight);
        changeListener.onPositionChanged(currentPosition);
    }

    protected void setSelectView(View selectView) {
        this.selectView = selectView;
    }

    public interface OnWheelChangedListener {

        void onPositionChanged(int position);

        void onScrollStopped(WheelListView wheel, int position);

    }
}
