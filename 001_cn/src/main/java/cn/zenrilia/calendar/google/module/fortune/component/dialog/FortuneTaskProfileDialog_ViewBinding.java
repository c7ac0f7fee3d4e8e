/*
 * Connects FortuneTaskProfileDialog to its layout by filling four WheelView fields (year, month,
 * day, hour), a LinearLayout and two ETIconTextView fields from the source view. It also routes
 * taps on the finish and close views to onConfirmClick and onCancelClick, passing along the tapped
 * view. unbind nulls every field and detaches both listeners. Once unbound, the object cannot be
 * unbound again.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconTextView;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

public class FortuneTaskProfileDialog_ViewBinding implements Unbinder {
    private FortuneTaskProfileDialog target;

    /**
     * The finish and close views have no fields on the dialog, so these references are the only
     * way unbind can reach them to remove their listeners.
     */
    private View confirmView;
    private View cancelView;

    public FortuneTaskProfileDialog_ViewBinding(final FortuneTaskProfileDialog target, View source) {
        this.target = target;

        View view;
        // Throws with the quoted field description if the id is missing from the source view or is
        // not a WheelView.
        target.wv_year = Utils.findRequiredViewAsType(source, R.id.year, "field 'wv_year'", WheelView.class);
        target.wv_month = Utils.findRequiredViewAsType(source, R.id.month, "field 'wv_month'", WheelView.class);
        target.wv_day = Utils.findRequiredViewAsType(source, R.id.day, "field 'wv_day'", WheelView.class);
        target.wv_hour = Utils.findRequiredViewAsType(source, R.id.hour, "field 'wv_hour'", WheelView.class);
        target.mSwitchGnLayout = Utils.findRequiredViewAsType(source, R.id.id_fortune_switch_gn_layout, "field 'mSwitchGnLayout'", LinearLayout.class);
        target.mGongLiTxt = Utils.findRequiredViewAsType(source, R.id.id_fortune_switch_gn_gl_txt, "field 'mGongLiTxt'", ETIconTextView.class);
        target.mNongLiTxt = Utils.findRequiredViewAsType(source, R.id.id_fortune_switch_gn_nl_txt, "field 'mNongLiTxt'", ETIconTextView.class);
        // The finish view is bound only for its click method, so it is stored here and not on the
        // dialog.
        view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onConfirmClick'");
        confirmView = view;
        // The debouncing listener drops rapid repeat taps, so a single confirmation is not
        // delivered twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onConfirmClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "method 'onCancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCancelClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneTaskProfileDialog target = this.target;
        // Guards against a second unbind, which would otherwise dereference listeners that were
        // already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.wv_year = null;
        target.wv_month = null;
        target.wv_day = null;
        target.wv_hour = null;
        target.mSwitchGnLayout = null;
        target.mGongLiTxt = null;
        target.mNongLiTxt = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
