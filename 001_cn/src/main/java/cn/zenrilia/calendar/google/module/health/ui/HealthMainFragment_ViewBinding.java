/*
 * Connects the fragment's annotated fields to views in the inflated layout and routes clicks on
 * the favourite and search icons to onViewClicked. The constructor looks up each required view and
 * fails if one is absent or of the wrong type. It keeps the two clickable views so that unbind can
 * detach their listeners. unbind clears the fragment's fields and listeners and can run only once.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class HealthMainFragment_ViewBinding implements Unbinder {
    private HealthMainFragment target;

    /**
     * Kept only so that unbind can remove their click listeners.
     */
    private View view2131298069;
    private View view2131298091;

    public HealthMainFragment_ViewBinding(final HealthMainFragment target, View source) {
        this.target = target;

        View view;
        target.mHealthTopLayout = Utils.findRequiredViewAsType(source, R.id.mHealthTopLayout, "field 'mHealthTopLayout'", RelativeLayout.class);
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRefreshRecyclerView, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.mHealthCollectImg, "field 'mHealthCollectImg' and method 'onViewClicked'");
        target.mHealthCollectImg = Utils.castView(view, R.id.mHealthCollectImg, "field 'mHealthCollectImg'", ImageView.class);
        view2131298069 = view;
        // The debouncing listener ignores a second click that comes before the first is handled,
        // so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        view = Utils.findRequiredView(source, R.id.mHealthSearchImg, "field 'mHealthSearchImg' and method 'onViewClicked'");
        target.mHealthSearchImg = Utils.castView(view, R.id.mHealthSearchImg, "field 'mHealthSearchImg'", ImageView.class);
        view2131298091 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onViewClicked(source);
            }
        });
        target.mHealthDefaultImg = Utils.findRequiredViewAsType(source, R.id.mHealthDefaultImg, "field 'mHealthDefaultImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HealthMainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind call hit the exception above.
        this.target = null;

        target.mHealthTopLayout = null;
        target.mRefreshRecyclerView = null;
        target.mHealthCollectImg = null;
        target.mHealthSearchImg = null;
        target.mHealthDefaultImg = null;

        view2131298069.setOnClickListener(null);
        view2131298069 = null;
        view2131298091.setOnClickListener(null);
        view2131298091 = null;
    }
}
