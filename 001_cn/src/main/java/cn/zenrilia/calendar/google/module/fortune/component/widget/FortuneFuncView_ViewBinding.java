/*
 * Binds the grid RecyclerView of FortuneFuncView and routes clicks on the header layout to
 * onViewClicked. The header view is kept in clickView so that unbind can detach the listener,
 * which stops a released binding from still calling into the view.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneFuncView_ViewBinding implements Unbinder {
    private FortuneFuncView target;

    private View clickView;

    public FortuneFuncView_ViewBinding(final FortuneFuncView view, View source) {
        target = view;

        view.mFuncRecyclerView = Utils.findRequiredViewAsType(source, R.id.mFuncRecyclerView, "field 'mFuncRecyclerView'", RecyclerView.class);

        clickView = Utils.findRequiredView(source, R.id.mFortuneFuncHeadLayout, "method 'onViewClicked'");

        // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a
        // double tap triggers onViewClicked once.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                view.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        FortuneFuncView view = this.target;
        if (view == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        view.mFuncRecyclerView = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
