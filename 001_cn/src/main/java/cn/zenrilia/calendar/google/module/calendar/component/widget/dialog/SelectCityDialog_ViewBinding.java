/*
 * Connects SelectCityDialog to its layout. The constructor assigns the wheel and the two label
 * views directly into the dialog's package-visible fields. It also routes clicks on the cancel and
 * confirm views to onViewClicked through debouncing listeners. unbind nulls those fields, detaches
 * the listeners, and throws if it is called a second time.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

public class SelectCityDialog_ViewBinding implements Unbinder {
    private SelectCityDialog target;

    private View closeView;
    private View confirmView;

    public SelectCityDialog_ViewBinding(SelectCityDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so a layout mismatch surfaces when the dialog is constructed.
        target.mWvSnooze = Utils.findRequiredViewAsType(source, R.id.wv_snooze, "field 'mWvSnooze'", WheelView.class);
        target.mDialogIconClose = Utils.findRequiredViewAsType(source, R.id.dialog_icon_close, "field 'mDialogIconClose'", TextView.class);
        target.mDialogIconSure = Utils.findRequiredViewAsType(source, R.id.dialog_icon_sure, "field 'mDialogIconSure'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.dialog_select_city_cancel, "method 'onViewClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both views share one handler, which tells them apart by view id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.dialog_select_city_ok, "method 'onViewClicked'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared first while the dialog's fields stay
        // reachable below.
        SelectCityDialog target = this.target;
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the injected fields lets the dialog drop its references to the layout's views.
        target.mWvSnooze = null;
        target.mDialogIconClose = null;
        target.mDialogIconSure = null;

        closeView.setOnClickListener(null);
        closeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
