/*
 * Looks up the close and bind-phone views under the source view and sends their debounced clicks
 * to BindPhoneDialog.onViewClicked, keeping the views so unbind can detach them.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class BindPhoneDialog_ViewBinding implements Unbinder {
    private BindPhoneDialog target;

    private View closeView;
    private View bindPhoneView;

    public BindPhoneDialog_ViewBinding(BindPhoneDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string only
        // appears in that error message.
        view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_phone, "method 'onViewClicked'");
        bindPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind works once; a second call finds target already null and throws.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each listener drops the anonymous class's reference to the dialog held by the
        // view.
        closeView.setOnClickListener(null);
        closeView = null;
        bindPhoneView.setOnClickListener(null);
        bindPhoneView = null;
    }
}
