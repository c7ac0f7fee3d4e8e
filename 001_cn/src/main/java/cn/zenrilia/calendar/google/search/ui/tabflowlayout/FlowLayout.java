/*
 * Arranges child views left to right in rows, with 30 pixels between children and between rows. A
 * child goes to a new row when it would not fit the width inside the padding. onMeasure must run
 * before onLayout: it measures every child, groups the children into FlowRow objects in the shared
 * rows list and adds up the height. onLayout then walks those rows from top to bottom. Each row
 * except the last spreads its leftover width across its children, while the last row stays packed
 * at the left.
 */
package cn.zenrilia.calendar.google.search.ui.tabflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup {

    /**
     * Gap in pixels between neighbouring children in a row. It is counted both in FlowRow.width
     * and in the wrap test, so both places must use the same value.
     */
    private final int HORIZONTAL_SPACING = 30;
    private final int VERTICAL_SPACING = 30;
    /**
     * Rebuilt by every onMeasure and read by onLayout; while measuring, currentRow is always the
     * last element of this list.
     */
    private ArrayList<FlowRow> rows = new ArrayList();
    private FlowRow currentRow;

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addRow() {
        currentRow = new FlowRow();
        rows.add(currentRow);
    }

    private void resetRows() {
        rows.clear();
        addRow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentY = getPaddingTop();

        for (int i = 0; i < rows.size(); i++) {
            FlowRow row = rows.get(i);
            // Only the last row stays packed at the left; every row above it gets its leftover
            // width spread across its children.
            if (i == rows.size() - 1) {
                row.layoutChildren(currentY,false);
            } else {
                row.layoutChildren(currentY,true);
            }
            currentY += row.height + VERTICAL_SPACING;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each pass starts from one empty row, so measuring again never appends to the rows of an
        // earlier pass.
        resetRows();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int count = getChildCount();
        int totalHeight = 0;

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            int viewWidth = childView.getMeasuredWidth();

            // Wraps when the row already has a child and the spacing plus this child would pass
            // the inner width. With inner width 400 and a row of 150 and 150 (width 330), a next
            // child of 50 gives 330 + 30 + 50 = 410 > 400, so it starts a new row. An empty row
            // takes any child, even one wider than 400.
            if (currentRow.views.size() > 0
                    && (currentRow.width + HORIZONTAL_SPACING + viewWidth) > width - getPaddingLeft() - getPaddingRight()) {
                // A finished row adds its height plus one vertical gap. The last row is added at
                // the end of the loop without a trailing gap, and with no children the total stays
                // 0.
                totalHeight += currentRow.height + VERTICAL_SPACING;
                addRow();
            }


            currentRow.addChildView(childView);
            if (i == count - 1) {
                totalHeight += currentRow.height;
            }

        }


        int widthSpec = 0;
        int heightSpec = 0;

        // The measured width is the spec size in every mode.
        if (widthMode != MeasureSpec.EXACTLY){
            widthSpec = width;
        } else {
            widthSpec = width;
        }

        // Without an exact height, the view asks for the rows' total plus top and bottom padding.
        if (heightMode != MeasureSpec.EXACTLY){
            heightSpec = totalHeight + getPaddingTop() + getPaddingBottom();
        } else {
            heightSpec = height;
        }

        setMeasuredDimension(widthSpec, heightSpec);
    }

    class FlowRow {
        private ArrayList<View> views = new ArrayList();
        public int width = 0;
        private int height;

        /**
         * width holds the child widths plus one gap for each child after the first: widths 100
         * then 80 give 100, then 100 + 80 + 30 = 210. height is the height of the tallest child.
         */
        public void addChildView(View view) {
            width += view.getMeasuredWidth();
            if (view.getMeasuredHeight() > height) {
                height = view.getMeasuredHeight();
            }
            views.add(view);
            if (views.size() > 1) {
                width += HORIZONTAL_SPACING;
            }
        }

        public void layoutChildren(int startY, boolean isFull) {
            if (views.size()==0) return;
            int startX = getPaddingLeft();
            // Leftover width is shared evenly. Inner width (measured width minus padding) 400, row
            // width 310 and three children give 30 extra each; integer division drops any remainder.
            int offset = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - width) / views.size();
            int rightX = 0;
            for (int i = 0; i < views.size(); i++) {
                View child = views.get(i);
                if (isFull){
                    // In a stretched row each child grows by the same offset, so the last child's
                    // right edge reaches the inner right edge, short only by the division
                    // remainder.
                    rightX = startX + child.getMeasuredWidth() + offset;
                } else {
                    rightX = startX + child.getMeasuredWidth();
                }
                child.layout(startX, startY,rightX, startY + child.getMeasuredHeight());
                int rightMeasure = MeasureSpec.makeMeasureSpec(rightX-startX,MeasureSpec.EXACTLY);
                // The child is measured again at its laid-out width with an exact spec; the height
                // spec 0 means UNSPECIFIED with size 0.
                child.measure(rightMeasure,0);
                // The next child begins one gap past this child's right edge.
                startX = rightX + HORIZONTAL_SPACING;
            }
        }
    }
}
