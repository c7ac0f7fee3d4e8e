/*
 * Grid layout manager whose smooth scrolls stop with the target item aligned to the top edge of
 * the list, not to whichever edge is nearest.
 */
package cn.zenrilia.baselib.component.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局滚动到指定位置
 */
public class SnappingGridLayoutManager extends GridLayoutManager {

    public SnappingGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is built on each call; the state argument is not used and the target
        // position is taken directly from the caller.
        RecyclerView.SmoothScroller snappingScroller = new SnappingScroller(recyclerView.getContext());
        snappingScroller.setTargetPosition(position);
        startSmoothScroll(snappingScroller);
    }

    private class SnappingScroller extends LinearSmoothScroller {
        public SnappingScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the outer grid manager, so the scroller knows which way to move
            // before the target view has been laid out.
            return SnappingGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Only the vertical preference is overridden; horizontal scrolls keep the default
            // snapping.
            return SNAP_TO_START;
        }
    }
}
