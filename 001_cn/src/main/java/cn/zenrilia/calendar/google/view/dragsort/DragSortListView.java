package cn.zenrilia.calendar.google.view.dragsort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new position. A DragFloatViewManager, set as both the
 * float view manager and the touch listener, decides where and when a drag starts; the list then
 * draws a copy of the row under the finger and reports the move to its listeners on release.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragSortListener extends DropListener, DragListener, RemoveListener {
    }

    private DragFloatViewManager floatViewManager;
    private DropListener dropListener;
    private boolean dragEnabled = true;

    private boolean dragging = false;
    private int srcPosition = INVALID_POSITION;
    private int currentPosition = INVALID_POSITION;
    private View hiddenRow;
    private Bitmap floatBitmap;
    private int floatTop;
    private int touchOffsetY;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFloatViewManager(DragFloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Starts dragging the row at position, touched at the list's y coordinate touchY. Returns
     * false when the row is not on screen or a drag is already running.
     */
    public boolean startDrag(int position, int touchY) {
        if (dragging || !dragEnabled) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return false;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(floatBitmap);
        if (floatViewManager != null) {
            canvas.drawColor(floatViewManager.getBackgroundColor());
        }
        row.draw(canvas);
        hiddenRow = row;
        hiddenRow.setVisibility(INVISIBLE);
        srcPosition = position;
        currentPosition = position;
        touchOffsetY = touchY - row.getTop();
        floatTop = row.getTop();
        dragging = true;
        requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView((int) ev.getX(), y);
                break;
            case MotionEvent.ACTION_UP:
                moveFloatView((int) ev.getX(), y);
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
        }
        return true;
    }

    private void moveFloatView(int x, int y) {
        floatTop = y - touchOffsetY;
        int position = pointToPosition(Math.max(0, Math.min(x, getWidth() - 1)), y);
        if (position == INVALID_POSITION) {
            View lastChild = getChildAt(getChildCount() - 1);
            if (y < 0) {
                position = getFirstVisiblePosition();
            } else if (lastChild == null || y >= lastChild.getBottom()) {
                position = getLastVisiblePosition();
            } else {
                position = currentPosition;
            }
        }
        int firstAllowed = floatViewManager != null && floatViewManager.getFirstItemMode() == 1 ? 1 : 0;
        if (position < firstAllowed) {
            position = firstAllowed;
        }
        if (position != currentPosition && position != INVALID_POSITION) {
            if (dropListener instanceof DragListener) {
                ((DragListener) dropListener).drag(currentPosition, position);
            }
            currentPosition = position;
        }
        invalidate();
    }

    private void stopDrag(boolean drop) {
        dragging = false;
        if (hiddenRow != null) {
            hiddenRow.setVisibility(VISIBLE);
            hiddenRow = null;
        }
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        int from = srcPosition;
        int to = currentPosition;
        srcPosition = INVALID_POSITION;
        currentPosition = INVALID_POSITION;
        invalidate();
        if (drop && dropListener != null && from != INVALID_POSITION && to != INVALID_POSITION && from != to) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            canvas.drawBitmap(floatBitmap, 0, floatTop, null);
        }
    }
}
