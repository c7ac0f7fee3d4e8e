/*
 * Binds the view that PerFansFragment needs from the fragment's inflated root when constructed,
 * and releases it when unbound.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class PerFansFragment_ViewBinding implements Unbinder {
    private PerFansFragment fragment;

    public PerFansFragment_ViewBinding(PerFansFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    }

    @Override
    public void unbind() {
        PerFansFragment target = fragment;
        // Clearing the stored fragment first means a second unbind call throws instead of nulling
        // the field twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        target.mRefreshRecyclerView = null;
    }
}
