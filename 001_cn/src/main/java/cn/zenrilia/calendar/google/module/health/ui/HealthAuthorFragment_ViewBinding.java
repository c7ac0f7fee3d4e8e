/*
 * Binds the refresh-list view of HealthAuthorFragment by id and clears it on unbind.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class HealthAuthorFragment_ViewBinding implements Unbinder {
    private HealthAuthorFragment target;

    public HealthAuthorFragment_ViewBinding(HealthAuthorFragment target, View source) {
        this.target = target;

        // Fails with an exception naming mRefreshRecyclerView if the id is missing or the view has
        // the wrong type.
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.chw_refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        HealthAuthorFragment target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRefreshRecyclerView = null;
    }
}
