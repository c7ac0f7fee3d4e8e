package cn.zenrilia.calendar.google.tools.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical picker wheel: the adapter's items are drawn one per row, the current item in the
 * middle row in the item colour, with an optional label after it and a left label before it
 * (e.g. AM/PM). Dragging scrolls the items, a fling keeps them turning, and the wheel settles on
 * the nearest item. Changing listeners hear every change of the current item; changed listeners
 * hear it once the wheel has stopped. A cyclic wheel wraps around its ends.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;

    /** True shows hours 0-23; false shows 1-12 with the left label. */
    public boolean twentyFourHour = true;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic;
    private String label = "";
    private String leftLabel = "";
    private int itemColor = 0xFF333333;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final ArrayList<WheelChangedListener> changingListeners = new ArrayList<>();
    private final ArrayList<WheelChangedListener> changedListeners = new ArrayList<>();
    private final ArrayList<WheelScrollListener> scrollListeners = new ArrayList<>();
    /** Pixel offset of the items from the current item's resting place. */
    private float scrollOffset;
    private float lastTouchY;
    private boolean scrolling;
    private android.view.VelocityTracker velocityTracker;
    private int lastScrollerY;
    private int scrollStartItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        initStyle();
    }

    /** Applies the default text size and colours. */
    public void initStyle() {
        float density = getResources().getDisplayMetrics().density;
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setTextSize(18 * density);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        resetWheel();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel == null ? "" : leftLabel;
        invalidate();
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    public void setItemColor(int color) {
        this.itemColor = color;
        invalidate();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** True when the wheel is laid out wider than it is tall. */
    public boolean isHorizontal() {
        return getWidth() > getHeight();
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addChangedListener(WheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /** Stops any scrolling and shows the current item at rest. */
    public void resetWheel() {
        scroller.forceFinished(true);
        scrollOffset = 0;
        scrolling = false;
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) visibleItems : itemPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (itemPaint.getTextSize() * 2 * visibleItems);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        float textOffset = (itemPaint.descent() + itemPaint.ascent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * rowHeight + scrollOffset;
            boolean center = i == 0;
            itemPaint.setColor(center ? itemColor : DEFAULT_TEXT_COLOR);
            if (center && label.length() > 0) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2f, y - textOffset, itemPaint);
        }
        if (leftLabel.length() > 0) {
            itemPaint.setColor(itemColor);
            canvas.drawText(leftLabel, itemPaint.measureText(leftLabel), centerY - textOffset, itemPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0 || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                startScrolling();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastTouchY);
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            default:
                return true;
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            scrollStartItem = currentItem;
            for (WheelScrollListener listener : scrollListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /** Moves the items by dy pixels, stepping the current item for each whole row passed. */
    private void scrollBy(float dy) {
        float rowHeight = itemHeight();
        scrollOffset += dy;
        while (scrollOffset > rowHeight / 2) {
            if (!cyclic && currentItem == 0) {
                scrollOffset = Math.min(scrollOffset, rowHeight / 2);
                break;
            }
            scrollOffset -= rowHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -rowHeight / 2) {
            if (!cyclic && currentItem == itemCount() - 1) {
                scrollOffset = Math.max(scrollOffset, -rowHeight / 2);
                break;
            }
            scrollOffset += rowHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scrolling || velocityTracker != null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollerY);
            lastScrollerY = y;
            boolean stuck = !cyclic && (currentItem == 0 || currentItem == itemCount() - 1)
                    && Math.abs(scrollOffset) >= itemHeight() / 2 - 1;
            if (stuck) {
                scroller.forceFinished(true);
            }
            postInvalidateOnAnimation();
            return;
        }
        if (Math.abs(scrollOffset) > 1) {
            // Settles on the nearest item.
            scrollOffset *= 0.6f;
            postInvalidateOnAnimation();
            return;
        }
        scrollOffset = 0;
        scrolling = false;
        for (WheelScrollListener listener : scrollListeners) {
            listener.onScrollingFinished(this);
        }
        if (scrollStartItem != currentItem) {
            for (WheelChangedListener listener : changedListeners) {
                listener.onChanged(this, scrollStartItem, currentItem);
            }
        }
        invalidate();
    }
}
