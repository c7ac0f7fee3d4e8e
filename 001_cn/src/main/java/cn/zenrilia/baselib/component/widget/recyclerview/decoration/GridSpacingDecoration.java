/*
 * Sets item offsets for list, grid and staggered-grid layouts so that items are separated by a
 * fixed spacing. getItemOffsets picks a branch from layoutType. The grid branches first copy the
 * span count from the layout manager into a field, and applyGridOffsets then reads that field, so
 * this order must hold. A layoutType other than 0, 1 or 2 leaves the offsets untouched.
 */
package cn.zenrilia.baselib.component.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 网格间隔处理
 * <p>
 * LinearLayoutType = 0,
 * GridLayoutType = 1,
 * StaggeredGirdLayoutType = 2
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    /**
     * Number of leading adapter positions, such as headers, that get no offsets in grid mode;
     * column and row are counted from the first position after them.
     */
    private int headerCount;
    private int layoutType;
    private boolean includeEdge;

    public GridSpacingDecoration(int space, int headerCount, boolean includeEdge, int layoutType) {
        spacing = space;
        this.headerCount = headerCount;
        this.includeEdge = includeEdge;
        this.layoutType = layoutType;
    }

    /**
     * Uses layout position, while the grid path uses adapter position.
     */
    private void applyListOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // list
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Add top margin only for the first item to avoid double space between items.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spacing;
        } else {
            outRect.top = 0;
        }
    }

    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 减去header的item，才是正常的item
        int rawPos = parent.getChildAdapterPosition(view) - headerCount;

        // header不需要Decoration
        if (headerCount != 0 && rawPos < 0) return;

        // Columns come from the position alone, so items are assumed to fill the columns in order.
        int column = rawPos % spanCount;

        // With spacing 10 and 3 columns, the lefts are 10, 7, 4 and the rights are 3, 6, 10, so
        // each inner gap adds up to 10 and both outer edges get 10. Without edges, the lefts are
        // 0, 3, 6 and the rights are 7, 4, 0.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (rawPos < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Spacing goes above every row except the first, and outer edges get none.
            if (rawPos >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 兼容StaggeredGrid，每个item宽度一致的模式
        switch (this.layoutType) {
            case 0:
                // list
                applyListOffsets(outRect, view, parent, state);
                break;

            case 1: // GridLayout
                // The cast requires a GridLayoutManager; any other manager type throws
                // ClassCastException here.
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;

            case 2: // StaggeredGirdLayout
                // The cast requires a StaggeredGridLayoutManager, in the same way as the grid
                // case.
                spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;
        }

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

    }


}
