/*
 * Butter Knife binding for MineFooterView. It assigns the add button and the content layout from
 * the inflated view and sends debounced taps on the button to onViewClicked. unbind clears the
 * fields and the listener, and it throws if the bindings were already cleared.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class MineFooterView_ViewBinding implements Unbinder {
    private MineFooterView target;
    private View ugcAddTxtView;

    public MineFooterView_ViewBinding(MineFooterView footerView, View view) {
        this.target = footerView;
        // Each required lookup throws if its id is missing, so a layout without either view fails
        // here rather than later.
        View findRequiredView = Utils.findRequiredView(view, R.id.mUgcAddTxt, "field 'mUgcAddTxt' and method 'onViewClicked'");
        footerView.mUgcAddTxt = Utils.castView(findRequiredView, R.id.mUgcAddTxt, "field 'mUgcAddTxt'", TextView.class);
        this.ugcAddTxtView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                footerView.onViewClicked();
            }
        });
        footerView.mContentLayout = Utils.findRequiredViewAsType(view, R.id.mContentLayout, "field 'mContentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MineFooterView footerView = this.target;
        if (footerView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a repeat unbind fail at the check above.
        this.target = null;
        footerView.mUgcAddTxt = null;
        footerView.mContentLayout = null;
        this.ugcAddTxtView.setOnClickListener(null);
        this.ugcAddTxtView = null;
    }
}
