package cn.zenrilia.calendar.google.view.dragsort;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts drags on a DragSortListView. Drag init mode 0 starts a drag when a row's drag handle is
 * touched, mode 2 when it is long pressed. First item mode 1 keeps the first row in place: it
 * cannot be dragged and nothing can be dropped above it.
 */
public class DragFloatViewManager implements View.OnTouchListener {

    private final DragSortListView listView;
    private final GestureDetector gestureDetector;
    private boolean removeEnabled = false;
    private boolean sortEnabled = true;
    private int dragInitMode = 0;
    private int dragHandleId = 0;
    private int backgroundColor = Color.TRANSPARENT;
    private int firstItemMode = 0;

    private int downPosition = DragSortListView.INVALID_POSITION;
    private int downY;

    public DragFloatViewManager(DragSortListView listView) {
        this.listView = listView;
        gestureDetector = new GestureDetector(listView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (dragInitMode == 2 && downPosition != DragSortListView.INVALID_POSITION) {
                    DragFloatViewManager.this.listView.startDrag(downPosition, downY);
                }
            }
        });
    }

    public void setRemoveEnabled(boolean enabled) {
        this.removeEnabled = enabled;
    }

    public boolean isRemoveEnabled() {
        return removeEnabled;
    }

    public void setSortEnabled(boolean enabled) {
        this.sortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        this.dragInitMode = mode;
    }

    public void setDragHandleId(int id) {
        this.dragHandleId = id;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setFirstItemMode(int mode) {
        this.firstItemMode = mode;
    }

    public int getFirstItemMode() {
        return firstItemMode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!sortEnabled || !listView.isDragEnabled() || listView.isDragging()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = (int) event.getY();
            downPosition = findDragPosition((int) event.getX(), downY);
            if (downPosition != DragSortListView.INVALID_POSITION && dragInitMode != 2) {
                return listView.startDrag(downPosition, downY);
            }
        }
        if (dragInitMode == 2) {
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * The row under the point, when the point lies on its drag handle (or anywhere on it when no
     * handle is set) and the row may be moved.
     */
    private int findDragPosition(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == DragSortListView.INVALID_POSITION || (firstItemMode == 1 && position == 0)) {
            return DragSortListView.INVALID_POSITION;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return DragSortListView.INVALID_POSITION;
        }
        if (dragHandleId != 0) {
            View handle = row.findViewById(dragHandleId);
            if (handle == null || handle.getVisibility() != View.VISIBLE) {
                return DragSortListView.INVALID_POSITION;
            }
            Rect rect = new Rect();
            handle.getHitRect(rect);
            View parent = (View) handle.getParent();
            while (parent != null && parent != row) {
                rect.offset(parent.getLeft(), parent.getTop());
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            rect.offset(row.getLeft(), row.getTop());
            if (!rect.contains(x, y)) {
                return DragSortListView.INVALID_POSITION;
            }
        }
        return position;
    }
}
