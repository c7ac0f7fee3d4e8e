/*
 * Connects FortuneRechargeDialog's fields to its layout and routes its clicks. The recharge button
 * calls onCancelClick and the close area calls onDialogCloseClick, both through debounced
 * listeners. unbind clears the fields and listeners and may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class FortuneRechargeDialog_ViewBinding implements Unbinder {
    private FortuneRechargeDialog target;

    private View view2131299930;
    private View view2131297396;

    public FortuneRechargeDialog_ViewBinding(final FortuneRechargeDialog target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the layout lacks the id, so a layout change that drops an id
        // fails at bind time.
        target.mFortuneBalanceTxt = Utils.findRequiredViewAsType(source, R.id.tv_fortune_info_balance, "field 'mFortuneBalanceTxt'", TextView.class);
        target.mRechargeTitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_title_recharge, "field 'mRechargeTitleTxt'", TextView.class);
        target.mRechargeSubtitleTxt = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_recharge, "field 'mRechargeSubtitleTxt'", TextView.class);
        // Clicks on the recharge button go to onCancelClick, which opens the recharge screen.
        view = Utils.findRequiredView(source, R.id.tv_recharge_btn, "field 'mRechargeBtn' and method 'onCancelClick'");
        target.mRechargeBtn = Utils.castView(view, R.id.tv_recharge_btn, "field 'mRechargeBtn'", TextView.class);
        view2131299930 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
        // The close area is kept only as a View, since no field holds it.
        view = Utils.findRequiredView(source, R.id.ll_close_dialog, "method 'onDialogCloseClick'");
        view2131297396 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDialogCloseClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneRechargeDialog target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFortuneBalanceTxt = null;
        target.mRechargeTitleTxt = null;
        target.mRechargeSubtitleTxt = null;
        target.mRechargeBtn = null;

        // The listeners are removed before the stored views are dropped.
        view2131299930.setOnClickListener(null);
        view2131299930 = null;
        view2131297396.setOnClickListener(null);
        view2131297396 = null;
    }
}
