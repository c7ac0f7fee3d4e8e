/*
 * Horizontal list offsets: every item gets right spacing, and only adapter position 0 also gets
 * left spacing, so the start edge is padded once. For example, left 16 and right 8 give 16,0,8,0
 * for the first item and 0,0,8,0 for every other item.
 */
package cn.zenrilia.baselib.component.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表间距
 */
public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int leftSpacing;
    private final int rightSpacing;

    public HorizontalSpacingDecoration(int left, int right) {
        leftSpacing = left;
        rightSpacing = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0) { // 第一个item额外加左边距
            outRect.set(leftSpacing, 0, rightSpacing, 0);
        } else {
            outRect.set(0,0,rightSpacing,0);
        }
    }
}
