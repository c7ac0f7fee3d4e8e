/*
 * Connects RechargeFortuneActivity's five view fields to views found by id in the given root view,
 * and routes clicks on five other views to the activity's onViewClicked. The clicked views are
 * kept in fields so unbind can detach their listeners; unbind also nulls the activity's view
 * fields and may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class RechargeFortuneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private RechargeFortuneActivity target;
    /**
     * Kept only so unbind can remove the click listener this constructor sets on the view.
     */
    private View weixinPayView;
    private View aliPayView;
    private View rechargePayView;
    private View vipCenterView;
    private View protocolView;

    public RechargeFortuneActivity_ViewBinding(RechargeFortuneActivity target, View source) {
        this.target = target;

        // Each required lookup fails at once if the id is missing from the layout or the view has
        // a different type; the quoted text names the field in that error.
        target.mRechargeLuckTxt = Utils.findRequiredViewAsType(source, R.id.recharge_luck_txt, "field 'mRechargeLuckTxt'", TextView.class);
        target.mRechargeRecycleView = Utils.findRequiredViewAsType(source, R.id.recharge_recycle_view, "field 'mRechargeRecycleView'", RecyclerView.class);
        target.mWxPayCheck = Utils.findRequiredViewAsType(source, R.id.cb_wx_pay, "field 'mWxPayCheck'", CheckBox.class);
        target.mAliPayCheck = Utils.findRequiredViewAsType(source, R.id.cb_ali_pay, "field 'mAliPayCheck'", CheckBox.class);
        target.mRechargeProtocolCheck = Utils.findRequiredViewAsType(source, R.id.recharge_protocol_check, "field 'mRechargeProtocolCheck'", CheckBox.class);
        View view;
        // Each listener is a DebouncingOnClickListener, which drops a click arriving while a
        // previous one is still pending, so a quick double tap on a button such as pay does not
        // call onViewClicked twice.
        view = Utils.findRequiredView(source, R.id.llWeixinPay, "method 'onViewClicked'");
        weixinPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llAliPay, "method 'onViewClicked'");
        aliPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRechargePay, "method 'onViewClicked'");
        rechargePayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.recharge_vip_center, "method 'onViewClicked'");
        vipCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The protocol link is bound last but dispatches the same way, with onViewClicked choosing
        // the action by view id.
        view = Utils.findRequiredView(source, R.id.ivRechargePro, "method 'onViewClicked'");
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RechargeFortuneActivity target = this.target;
        // Clearing target first makes any later unbind throw instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the activity stops referencing its views after unbinding.
        target.mRechargeLuckTxt = null;
        target.mRechargeRecycleView = null;
        target.mWxPayCheck = null;
        target.mAliPayCheck = null;
        target.mRechargeProtocolCheck = null;

        // Listeners are removed before the references are dropped, since each listener holds the
        // activity.
        weixinPayView.setOnClickListener(null);
        weixinPayView = null;
        aliPayView.setOnClickListener(null);
        aliPayView = null;
        rechargePayView.setOnClickListener(null);
        rechargePayView = null;
        vipCenterView.setOnClickListener(null);
        vipCenterView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
    }
}
