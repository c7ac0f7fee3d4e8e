/*
 * Binds TodayColumnListFragment's single view: the constructor finds the refresh list by id and
 * assigns it, and unbind clears that field and throws if called a second time.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayColumnListFragment_ViewBinding implements Unbinder {
    private TodayColumnListFragment target;

    public TodayColumnListFragment_ViewBinding(TodayColumnListFragment target, View source) {
        this.target = target;

        // A required lookup fails if the id is absent from the source view.
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRefreshRecyclerView, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        TodayColumnListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshRecyclerView = null;
    }
}
