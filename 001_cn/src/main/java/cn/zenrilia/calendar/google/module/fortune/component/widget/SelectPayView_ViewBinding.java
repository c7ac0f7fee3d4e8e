/*
 * Binds SelectPayView's two option rows by id, requiring each to exist and to be a LinearLayout.
 * It wires both rows to the view's onClick through debounced click listeners. unbind undoes this
 * once: it clears the target's fields and detaches both listeners, and a second call throws
 * IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SelectPayView_ViewBinding implements Unbinder {
    private SelectPayView target;
    /**
     * Kept so that unbind can remove the listeners installed on these exact views.
     */
    private View wxPayView;
    private View aliPayView;

    public SelectPayView_ViewBinding(SelectPayView selectPayView, View view) {
        this.target = selectPayView;
        // findRequiredView fails when the id is absent from the inflated layout; the string names
        // the field and method for that error.
        View wxView = Utils.findRequiredView(view, R.id.select_wx, "field 'mWxPaySelectLayout' and method 'onClick'");
        selectPayView.mWxPaySelectLayout = Utils.castView(wxView, R.id.select_wx, "field 'mWxPaySelectLayout'", LinearLayout.class);
        this.wxPayView = wxView;
        wxView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                selectPayView.onClick(view);
            }
        });
        View aliView = Utils.findRequiredView(view, R.id.select_ali, "field 'mAliPaySelectLayout' and method 'onClick'");
        selectPayView.mAliPaySelectLayout = Utils.castView(aliView, R.id.select_ali, "field 'mAliPaySelectLayout'", LinearLayout.class);
        this.aliPayView = aliView;
        aliView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                selectPayView.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        SelectPayView selectPayView = this.target;
        if (selectPayView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means any later unbind call fails at the null check above.
        this.target = null;
        selectPayView.mWxPaySelectLayout = null;
        selectPayView.mAliPaySelectLayout = null;
        this.wxPayView.setOnClickListener(null);
        this.wxPayView = null;
        this.aliPayView.setOnClickListener(null);
        this.aliPayView = null;
    }
}
