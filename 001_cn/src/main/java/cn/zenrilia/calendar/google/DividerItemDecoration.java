/*
 * Item decoration for a RecyclerView that leaves a gap of dividerSize pixels after each child,
 * below it in orientation 1 and to its right in orientation 0. It paints the divider drawable into
 * that gap, and also the paint if one is set. The constructor takes dividerSize from the
 * drawable's intrinsic height. The RecyclerView calls the three-argument onDraw, whose superclass
 * version calls the two-argument onDraw, and that picks drawHorizontal or drawVertical by
 * orientation.
 */
package cn.zenrilia.calendar.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private Drawable divider;
    /**
     * Used both as the gap reserved by getItemOffsets and as the thickness drawn; in orientation 0
     * the drawable's height is used as the strip's width.
     */
    private int dividerSize = 1;
    private int orientation;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        // The orientation is checked first, so a bad value throws before the drawable is loaded.
        setOrientation(orientation);
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.dividerSize = this.divider.getIntrinsicHeight();
    }

    /**
     * Orientation 0: a vertical strip starting after each child's right margin and running the
     * padded height of the parent. For example, right 200, margin 8 and size 2 give left 208 and
     * right 210.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // A child for which getChildAdapterPosition returns 0 gets no divider drawn, though
            // getItemOffsets still reserves space for it.
            if (parent.getChildAdapterPosition(child) != 0) {
                int left = child.getRight() + ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin;
                int right = this.dividerSize + left;
                if (this.divider != null) {
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(c);
                }
                if (this.paint != null) {
                    c.drawRect((float) left, (float) top, (float) right, (float) bottom, this.paint);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        // Orientation 1 reserves space below each item and orientation 0 to its right; the item at
        // position 0 gets a gap too.
        if (this.orientation == 1) {
            rect.set(0, 0, 0, this.dividerSize);
        } else {
            rect.set(0, 0, this.dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The superclass version calls the two-argument onDraw below, which is where the drawing
        // happens.
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (this.orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Orientation 1: a horizontal strip below each child's bottom margin, spanning the padded
     * width of the parent.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) != 0) {
                int top = view.getBottom() + ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin;
                int bottom = this.dividerSize + top;
                if (this.divider != null) {
                    this.divider.setBounds(left, top, right, bottom);
                    this.divider.draw(c);
                }
                if (this.paint != null) {
                    c.drawRect((float) left, (float) top, (float) right, (float) bottom, this.paint);
                }
            }
        }
    }

    public void setOrientation(int orientation) {
        // Only 0 or 1 are accepted; any other value throws and leaves the stored orientation
        // unchanged.
        if (orientation == 0 || orientation == 1) {
            this.orientation = orientation;
            return;
        }
        throw new IllegalArgumentException("invalid orientation");
    }
}
