/*
 * Connects a VipCenterActivity to the views inside a given root view and clears those links again.
 * The constructor looks up each required view by id, stores it in a field of the activity, and
 * attaches a debouncing click listener to ten of them. Every listener forwards to the activity's
 * single onViewClicked, so that method must tell clicks apart by the view it receives. unbind must
 * be called at most once, after construction; it nulls the activity's fields and detaches every
 * listener this class attached.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.LuckCoinAdView;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipDropScrollView;
import cn.zenrilia.calendar.google.R;

public class VipCenterActivity_ViewBinding implements Unbinder{
    /**
     * The activity whose fields are filled in; unbind sets it to null, and that is how a second
     * unbind call is detected.
     */
    private VipCenterActivity target;

    /**
     * These ten fields hold the views that got click listeners, so unbind can detach them later;
     * the names are used as they stand.
     */
    private View view2131301962;
    private View view2131301973;
    private View view2131301985;
    private View view2131301958;
    private View view2131301987;
    private View view2131301968;
    private View view2131301960;
    private View view2131301971;
    private View view2131301986;
    private View view2131301959;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, so a layout change
     * that drops one of these views fails here, not later inside the activity.
     */
    public VipCenterActivity_ViewBinding(VipCenterActivity target, View source) {
        this.target = target;

        // Views that need only a field use findRequiredViewAsType, which looks up the view and
        // casts it in one step.
        target.mVipTopLayout = Utils.findRequiredViewAsType(source, R.id.vip_top_layout, "field 'mVipTopLayout'", RelativeLayout.class);
        target.mVipContentView = Utils.findRequiredViewAsType(source, R.id.vip_content_view, "field 'mVipContentView'", VipDropScrollView.class);
        
        // A view that needs both a field and a click is looked up once as a plain View, then cast
        // for the field, so the same instance gets the listener.
        View view = Utils.findRequiredView(source, R.id.vip_card_img, "field 'mVipCardImg' and method 'onViewClicked'");
        target.mVipCardImg = Utils.castView(view, R.id.vip_card_img, "field 'mVipCardImg'", ImageView.class);
        view2131301962 = view;
        // The debouncing listener drops rapid repeat clicks, and the click is handed to the
        // activity with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The user avatar, nickname, tag and time views only show data and get no listener.
        target.mVipUserAvatarImg = Utils.findRequiredViewAsType(source, R.id.vip_user_avatar_img, "field 'mVipUserAvatarImg'", RoundedImageView.class);
        target.mVipUserNickTxt = Utils.findRequiredViewAsType(source, R.id.vip_user_nick_txt, "field 'mVipUserNickTxt'", TextView.class);
        target.mVipUserTagImg = Utils.findRequiredViewAsType(source, R.id.vip_user_tag_img, "field 'mVipUserTagImg'", ImageView.class);
        target.mVipUserTimeTxt = Utils.findRequiredViewAsType(source, R.id.vip_user_time_txt, "field 'mVipUserTimeTxt'", TextView.class);
        // The privilege, compare and goods lists are kept only as RecyclerView fields; their
        // adapters are set elsewhere.
        target.mVipPrivilegeRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_privilege_rv, "field 'mVipPrivilegeRecyclerView'", RecyclerView.class);
        target.mVipCompareRv = Utils.findRequiredViewAsType(source, R.id.vip_compare_rv, "field 'mVipCompareRv'", RecyclerView.class);
        target.mVipGoodsRecyclerView = Utils.findRequiredViewAsType(source, R.id.vip_goods_rv, "field 'mVipGoodsRecyclerView'", RecyclerView.class);
        
        // The pay button is both a field and a click source, bound the same way as the card image.
        View view1 = Utils.findRequiredView(source, R.id.vip_pay_txt, "field 'mVipPayTxt' and method 'onViewClicked'");
        target.mVipPayTxt = Utils.castView(view1, R.id.vip_pay_txt, "field 'mVipPayTxt'", TextView.class);
        view2131301973 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCenterTitleTxt = Utils.findRequiredViewAsType(source, R.id.vip_center_title_txt, "field 'mCenterTitleTxt'", TextView.class);
        
        // The two payment-choice images are fields and also clickable, and their text labels
        // further down send clicks to the same handler.
        View view2 = Utils.findRequiredView(source, R.id.vip_wxpay_select_img, "field 'mVipWxPaySelectImg' and method 'onViewClicked'");
        target.mVipWxPaySelectImg = Utils.castView(view2, R.id.vip_wxpay_select_img, "field 'mVipWxPaySelectImg'", ImageView.class);
        view2131301985 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view3 = Utils.findRequiredView(source, R.id.vip_alipay_select_img, "field 'mVipAliPaySelectImg' and method 'onViewClicked'");
        target.mVipAliPaySelectImg = Utils.castView(view3, R.id.vip_alipay_select_img, "field 'mVipAliPaySelectImg'", ImageView.class);
        view2131301958 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        target.mLuckCoinAdView = Utils.findRequiredViewAsType(source, R.id.luck_coin_adlayout, "field 'mLuckCoinAdView'", LuckCoinAdView.class);
        target.mFuncIntroLayout = Utils.findRequiredViewAsType(source, R.id.vip_func_intro_layout, "field 'mFuncIntroLayout'", LinearLayout.class);
        
        // From here on, the views get a click listener but no activity field; the stored view is
        // kept only so unbind can remove the listener.
        View view4 = Utils.findRequiredView(source, R.id.vip_user_privacy_txt, "method 'onViewClicked'");
        view2131301987 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view5 = Utils.findRequiredView(source, R.id.vip_user_service_txt, "method 'onViewClicked'");
        view2131301968 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view6 = Utils.findRequiredView(source, R.id.vip_back_img, "method 'onViewClicked'");
        view2131301960 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view8 = Utils.findRequiredView(source, R.id.vip_login_txt, "method 'onViewClicked'");
        view2131301971 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        // The payment-choice text labels are clickable on their own, separate from the images
        // bound above.
        View view9 = Utils.findRequiredView(source, R.id.vip_wxpay_select_txt, "method 'onViewClicked'");
        view2131301986 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view10 = Utils.findRequiredView(source, R.id.vip_alipay_select_txt, "method 'onViewClicked'");
        view2131301959 = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    /**
     * Clears everything the constructor set, so the activity keeps no references to views after
     * its layout is gone.
     */
    @Override
    public void unbind() {
        VipCenterActivity target = this.target;
        // A second call finds target already null and throws instead of silently running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a call made while clearing is in progress
        // also counts as already cleared.
        this.target = null;

        // All sixteen activity fields set in the constructor are nulled, including the four that
        // also have listeners.
        target.mVipTopLayout = null;
        target.mVipContentView = null;
        target.mVipCardImg = null;
        target.mVipUserAvatarImg = null;
        target.mVipUserNickTxt = null;
        target.mVipUserTagImg = null;
        target.mVipUserTimeTxt = null;
        target.mVipPrivilegeRecyclerView = null;
        target.mVipCompareRv = null;
        target.mVipGoodsRecyclerView = null;
        target.mVipPayTxt = null;
        target.mCenterTitleTxt = null;
        target.mVipWxPaySelectImg = null;
        target.mVipAliPaySelectImg = null;
        target.mLuckCoinAdView = null;
        target.mFuncIntroLayout = null;

        // Each clickable view loses its listener before the reference is dropped; without this the
        // view would keep the listener, and through it the activity.
        view2131301962.setOnClickListener(null);
        view2131301962 = null;
        view2131301973.setOnClickListener(null);
        view2131301973 = null;
        view2131301985.setOnClickListener(null);
        view2131301985 = null;
        view2131301958.setOnClickListener(null);
        view2131301958 = null;
        view2131301987.setOnClickListener(null);
        view2131301987 = null;
        view2131301968.setOnClickListener(null);
        view2131301968 = null;
        view2131301960.setOnClickListener(null);
        view2131301960 = null;
        view2131301971.setOnClickListener(null);
        view2131301971 = null;
        view2131301986.setOnClickListener(null);
        view2131301986 = null;
        view2131301959.setOnClickListener(null);
        view2131301959 = null;

    }
}
