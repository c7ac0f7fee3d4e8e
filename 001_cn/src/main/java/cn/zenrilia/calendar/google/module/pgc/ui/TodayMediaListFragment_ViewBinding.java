/*
 * Binds the one required list view of a TodayMediaListFragment and clears it again in unbind.
 * unbind may run once: target is nulled on the first call, and a second call throws
 * IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.R;

public class TodayMediaListFragment_ViewBinding implements Unbinder {
    private TodayMediaListFragment target;

    public TodayMediaListFragment_ViewBinding(TodayMediaListFragment todayMediaListFragment, View view) {
        this.target = todayMediaListFragment;
        // Throws at bind time if the layout has no view with this id or the view is not a
        // WeRefreshRecyclerView.
        todayMediaListFragment.mRefreshRecyclerView = Utils.findRequiredViewAsType(view, R.id.media_list_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        TodayMediaListFragment todayMediaListFragment = this.target;
        if (todayMediaListFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        todayMediaListFragment.mRefreshRecyclerView = null;
    }
}
