/*
 * Wires MineToolRecyclerView's three views into its fields and routes debounced taps on the more
 * link to onViewClicked; unbind reverses this and may run only once.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

public class MineToolRecyclerView_ViewBinding implements Unbinder{

    private MineToolRecyclerView mTarget;
    private View mMoreView;

    public MineToolRecyclerView_ViewBinding(MineToolRecyclerView target, View source) {
        mTarget = target;
        target.mToolsTxt = Utils.findRequiredViewAsType(source, 2131300943, "field 'mToolsTxt'", TextView.class);
        View view = Utils.findRequiredView(source, 2131300935, "field 'mToolsMoreTxt' and method 'onViewClicked'");
        target.mToolsMoreTxt = Utils.castView(view, 2131300935, "field 'mToolsMoreTxt'", TextView.class);
        // Kept so unbind can detach the listener installed here.
        mMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
        target.mToolsRecyclerView = Utils.findRequiredViewAsType(source, 2131300940, "field 'mToolsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MineToolRecyclerView target = this.mTarget;
        // mTarget is nulled by the first unbind, so a second call throws instead of passing
        // silently.
        if(target == null){
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.mTarget = null;
        target.mToolsTxt = null;
        target.mToolsMoreTxt = null;
        target.mToolsRecyclerView = null;
        // Detaching the listener drops its captured reference to the target widget.
        mMoreView.setOnClickListener(null);
        mMoreView = null;
    }
}
