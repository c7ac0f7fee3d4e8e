/*
 * Binds the activity's toolbar and list fields and routes clicks on back_layout to onClick and on
 * share_img to onShareClick. Each route goes through a DebouncingOnClickListener, which ignores a
 * second click arriving before the first is handled. Both clickable views are kept in fields so
 * unbind can remove their listeners. Unbinding twice throws IllegalStateException, because target
 * is cleared first.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.zenrilia.calendar.google.R;

public class HealthTimeActivity_ViewBinding implements Unbinder {
    private HealthTimeActivity target;

    private View backView;

    private View shareView;

    public HealthTimeActivity_ViewBinding(final HealthTimeActivity target, View source) {
        this.target = target;

        target.mToolbarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", ConstraintLayout.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // The view is looked up as required, so a layout without back_layout fails here, and the
        // message names the method it was meant for.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.share_img, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        HealthTimeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarLayout = null;
        target.mRecyclerView = null;

        // Removing the listeners drops the anonymous listeners' references to the activity.
        backView.setOnClickListener(null);
        backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
