/*
 * Vertical list offsets: every item gets bottom spacing, and only adapter position 0 also gets top
 * spacing, so the start edge is padded once. For example, top 12 and bottom 6 give 0,12,0,6 for
 * the first item and 0,0,0,6 for every other item.
 */
package cn.zenrilia.baselib.component.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表间距
 */
public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int topSpacing;
    private final int bottomSpacing;

    public VerticalSpacingDecoration(int top, int bottom) {
        topSpacing = top;
        bottomSpacing = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, topSpacing, 0, bottomSpacing);
        } else {
            outRect.set(0, 0, 0, bottomSpacing);
        }
    }
}
