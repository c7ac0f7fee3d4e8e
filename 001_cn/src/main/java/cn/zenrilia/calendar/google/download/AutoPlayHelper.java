/*
 * Pager-style snapping for a RecyclerView, where the target view and the scroll offset come from a
 * GravitySnapHelper. PagerSnapHelper keeps its own fling handling, while both snap queries go to
 * the delegate. The delegate also tells the listener which position the list settled on.
 */
package cn.zenrilia.calendar.google.download;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class AutoPlayHelper extends PagerSnapHelper {
    private final GravitySnapHelper helper;

    public AutoPlayHelper(int gravity,
                          boolean snapToEnd,
                          ItemSelectListener listener) {
        helper = new GravitySnapHelper(gravity, snapToEnd, listener);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView)
            throws IllegalStateException {
        // A null view skips the check and goes on to both attach calls. GridLayoutManager extends
        // LinearLayoutManager, so the instanceof test alone would pass it and it must be rejected
        // by name.
        if (recyclerView != null &&
                (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalStateException(
                    "GravityPagerSnapHelper needs a RecyclerView with a LinearLayoutManager");
        }
        // The delegate runs first because it clears the fling listener, which lets super install
        // its own; in the reverse order the delegate would remove the pager's fling listener.
        helper.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return helper.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return helper.findSnapView(layoutManager);
    }
}
