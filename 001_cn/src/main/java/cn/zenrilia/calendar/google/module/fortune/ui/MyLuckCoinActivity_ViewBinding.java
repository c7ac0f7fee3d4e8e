/*
 * Wires MyLuckCoinActivity's fields and click handlers against an inflated view tree, in the form
 * ButterKnife.bind expects of a binding class. The constructor looks up the balance text and the
 * ad layout as required views of a given type. It then gives the recharge, VIP and collect views a
 * DebouncingOnClickListener that forwards to onViewClicked. The three clickable views are kept so
 * that unbind can detach their listeners; unbind works once, then nulls the target so that a
 * second call fails.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.fortune.component.widget.LuckCoinAdView;
import cn.zenrilia.calendar.google.R;

public class MyLuckCoinActivity_ViewBinding implements Unbinder {
    private MyLuckCoinActivity target;
    private View rechargeView;
    private View vipView;
    private View taskView;

    public MyLuckCoinActivity_ViewBinding(final MyLuckCoinActivity activity, View view) {
        this.target = activity;
        // findRequiredViewAsType fails at bind time, with the quoted description in its message,
        // if the id is missing or the view has a different type; it never leaves a null field.
        activity.mLuckCoinTxt = Utils.findRequiredViewAsType(view, R.id.luck_coin_txt, "field 'mLuckCoinTxt'", TextView.class);
        activity.mLuckCoinAdView = Utils.findRequiredViewAsType(view, R.id.luck_coin_adlayout, "field 'mLuckCoinAdView'", LuckCoinAdView.class);
        View recharge = Utils.findRequiredView(view, R.id.coin_recharge_txt, "method 'onViewClicked'");
        this.rechargeView = recharge;
        // The debouncing listener drops rapid repeat taps, so one quick double tap does not start
        // a screen twice.
        recharge.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        View vip = Utils.findRequiredView(view, R.id.coin_vip_img, "method 'onViewClicked'");
        this.vipView = vip;
        vip.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        View task = Utils.findRequiredView(view, R.id.coin_collect_layout, "method 'onViewClicked'");
        this.taskView = task;
        task.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        MyLuckCoinActivity activity = this.target;
        if (activity == null) {
            // A null target means unbind already ran, so a second call fails loudly instead of
            // passing quietly.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        activity.mLuckCoinTxt = null;
        activity.mLuckCoinAdView = null;
        // Each listener is removed before its view reference is dropped, so the views stop holding
        // the anonymous classes that capture the activity.
        this.rechargeView.setOnClickListener((View.OnClickListener) null);
        this.rechargeView = null;
        this.vipView.setOnClickListener((View.OnClickListener) null);
        this.vipView = null;
        this.taskView.setOnClickListener((View.OnClickListener) null);
        this.taskView = null;
    }
}
