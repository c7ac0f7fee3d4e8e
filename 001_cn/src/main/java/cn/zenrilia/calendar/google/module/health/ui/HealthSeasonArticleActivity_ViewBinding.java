/*
 * Connects the activity's list field to the recycler_view view in the inflated layout and clears
 * it again on unbind. The constructor uses findRequiredViewAsType, so a layout without that id, or
 * with a view of another type, fails at bind time rather than later.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;

import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class HealthSeasonArticleActivity_ViewBinding implements Unbinder {
    private HealthSeasonArticleActivity target;

    public HealthSeasonArticleActivity_ViewBinding(HealthSeasonArticleActivity target, View source) {
        this.target = target;

        target.mRefreshRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        HealthSeasonArticleActivity target = this.target;
        // target is cleared before the fields are, so a second unbind throws IllegalStateException
        // instead of silently nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshRecyclerView = null;

    }
}
