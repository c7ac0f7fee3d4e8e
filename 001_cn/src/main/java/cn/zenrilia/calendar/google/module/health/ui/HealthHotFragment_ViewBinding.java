/*
 * Binds HealthHotFragment's single refresh list view from the inflated root by id and clears it on
 * unbind. The fragment binds only when it first inflates its root, so this lookup happens once per
 * cached root.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class HealthHotFragment_ViewBinding implements Unbinder {
    private HealthHotFragment target;

    public HealthHotFragment_ViewBinding(HealthHotFragment target, View source) {
        this.target = target;
        // Throws IllegalStateException if refresh_recycler_view is missing or is not a
        // WeRefreshRecyclerView.
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        HealthHotFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshRecyclerView = null;
    }
}
