package cn.zenrilia.calendar.google.download;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.o00O0O;

/**
 * Delegates snap target and distance to GravitySnapHelper and accepts only a plain
 * LinearLayoutManager.
 */
public class AutoPlayHelper extends o00O0O {
    private final GravitySnapHelper helper;

    public AutoPlayHelper(int gravity,
                          boolean snapToEnd,
                          ItemSelectListener listener) {
        helper = new GravitySnapHelper(gravity, snapToEnd, listener);
    }

    @Override
    public void OooO0O0(RecyclerView recyclerView)
            throws IllegalStateException {
        // GridLayoutManager extends LinearLayoutManager, so it must be rejected explicitly. Null
        // skips the check and reaches the helper, which ignores it.
        if (recyclerView != null &&
                (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            throw new IllegalStateException(
                    "GravityPagerSnapHelper needs a RecyclerView with a LinearLayoutManager");
        }
        // The helper runs before super so its fling-listener reset comes first.
        helper.attachToRecyclerView(recyclerView);
        super.OooO0O0(recyclerView);
    }

    @Override
    public int[] OooO0OO(RecyclerView.o0OoOo0 layoutManager, View targetView) {
        return helper.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View OooO0oo(RecyclerView.o0OoOo0 layoutManager) {
        return helper.findSnapView(layoutManager);
    }
}
