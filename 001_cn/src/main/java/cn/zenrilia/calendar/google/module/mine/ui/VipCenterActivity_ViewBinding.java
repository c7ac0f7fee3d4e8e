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

/**
 * Binds the views of VipCenterActivity to its fields and routes every clickable view to its single
 * onViewClicked(View) handler.
 */
public class VipCenterActivity_ViewBinding implements Unbinder{
    private VipCenterActivity target;

    /**
     * Each clickable view is kept here so unbind() can detach its listener; the field names carry
     * the view id.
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
     * Any view missing from source or of the wrong type makes the Utils lookups throw, so the
     * layout must contain every id used below.
     */
    public VipCenterActivity_ViewBinding(VipCenterActivity target, View source) {
        this.target = target;

        target.mVipTopLayout = Utils.findRequiredViewAsType(source, 2131301980, "field 'mVipTopLayout'", RelativeLayout.class);
        target.mVipContentView = Utils.findRequiredViewAsType(source, 2131301966, "field 'mVipContentView'", VipDropScrollView.class);
        
        // This view is both a field and a click target; the one lookup serves both, and castView
        // checks its type.
        View view = Utils.findRequiredView(source, 2131301962, "field 'mVipCardImg' and method 'onViewClicked'");
        target.mVipCardImg = Utils.castView(view, 2131301962, "field 'mVipCardImg'", ImageView.class);
        view2131301962 = view;
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // rapid taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mVipUserAvatarImg = Utils.findRequiredViewAsType(source, 2131301981, "field 'mVipUserAvatarImg'", RoundedImageView.class);
        target.mVipUserNickTxt = Utils.findRequiredViewAsType(source, 2131301982, "field 'mVipUserNickTxt'", TextView.class);
        target.mVipUserTagImg = Utils.findRequiredViewAsType(source, 2131301983, "field 'mVipUserTagImg'", ImageView.class);
        target.mVipUserTimeTxt = Utils.findRequiredViewAsType(source, 2131301984, "field 'mVipUserTimeTxt'", TextView.class);
        target.mVipPrivilegeRecyclerView = Utils.findRequiredViewAsType(source, 2131301974, "field 'mVipPrivilegeRecyclerView'", RecyclerView.class);
        target.mVipCompareRv = Utils.findRequiredViewAsType(source, 2131301964, "field 'mVipCompareRv'", RecyclerView.class);
        target.mVipGoodsRecyclerView = Utils.findRequiredViewAsType(source, 2131301970, "field 'mVipGoodsRecyclerView'", RecyclerView.class);
        
        View view1 = Utils.findRequiredView(source, 2131301973, "field 'mVipPayTxt' and method 'onViewClicked'");
        target.mVipPayTxt = Utils.castView(view1, 2131301973, "field 'mVipPayTxt'", TextView.class);
        view2131301973 = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCenterTitleTxt = Utils.findRequiredViewAsType(source, 2131301963, "field 'mCenterTitleTxt'", TextView.class);
        
        View view2 = Utils.findRequiredView(source, 2131301985, "field 'mVipWxPaySelectImg' and method 'onViewClicked'");
        target.mVipWxPaySelectImg = Utils.castView(view2, 2131301985, "field 'mVipWxPaySelectImg'", ImageView.class);
        view2131301985 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view3 = Utils.findRequiredView(source, 2131301958, "field 'mVipAliPaySelectImg' and method 'onViewClicked'");
        target.mVipAliPaySelectImg = Utils.castView(view3, 2131301958, "field 'mVipAliPaySelectImg'", ImageView.class);
        view2131301958 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        target.mLuckCoinAdView = Utils.findRequiredViewAsType(source, 2131299320, "field 'mLuckCoinAdView'", LuckCoinAdView.class);
        target.mFuncIntroLayout = Utils.findRequiredViewAsType(source, 2131297916, "field 'mFuncIntroLayout'", LinearLayout.class);
        
        // Click-only views get no field on the activity; this reference is the only one kept, for
        // clearing the listener later.
        View view4 = Utils.findRequiredView(source, 2131301987, "method 'onViewClicked'");
        view2131301987 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view5 = Utils.findRequiredView(source, 2131301968, "method 'onViewClicked'");
        view2131301968 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view6 = Utils.findRequiredView(source, 2131301960, "method 'onViewClicked'");
        view2131301960 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view8 = Utils.findRequiredView(source, 2131301971, "method 'onViewClicked'");
        view2131301971 = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view9 = Utils.findRequiredView(source, 2131301986, "method 'onViewClicked'");
        view2131301986 = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        View view10 = Utils.findRequiredView(source, 2131301959, "method 'onViewClicked'");
        view2131301959 = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    /**
     * May be called once; a second call throws because target is already null.
     */
    @Override
    public void unbind() {
        VipCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes any later call hit the guard above.
        this.target = null;

        // Dropping the view fields stops the activity from holding the view tree after unbinding.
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

        // The listeners capture the activity, so they are removed to break that reference from the
        // views.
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
