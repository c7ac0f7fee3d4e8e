/*
 * Connects HealthClockShareActivity's fields and click handling to a view hierarchy. The
 * constructor looks up six views by id and stores each in its matching field on the target. It
 * also attaches a debounced listener to five controls, and all five forward to
 * target.onViewClicked. Those five views are kept here so unbind can detach them; unbind also
 * nulls the target's fields and may run only once per binding.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class HealthClockShareActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the views. It is set to null by unbind, which is how a second unbind
     * call is detected.
     */
    private HealthClockShareActivity target;

    /**
     * Holds the view found by R.id.share_closeLayout so unbind can remove its listener; the next
     * four fields do the same for bt_share_pyq, bt_save, bt_share_more and bt_switchImg.
     */
    private View qqBtnView;
    private View wxTimelineBtnView;
    private View shareSaveBtnView;
    private View systemBtnView;
    private View qqQuanBtnView;

    public HealthClockShareActivity_ViewBinding(final HealthClockShareActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // missing from source or the view is not of the given class, so the layout must contain
        // every one of these ids.
        target.mShareBgImg = Utils.findRequiredViewAsType(source, R.id.share_bg_img, "field 'mShareBgImg'", ETNetworkImageView.class);
        target.mShareTopLayout = Utils.findRequiredViewAsType(source, R.id.share_top_layout, "field 'mShareTopLayout'", RelativeLayout.class);
        target.mShareViewLayout = Utils.findRequiredViewAsType(source, R.id.share_view_layout, "field 'mShareViewLayout'", ConstraintLayout.class);
        target.mShareViewPager = Utils.findRequiredViewAsType(source, R.id.share_view_pager, "field 'mShareViewPager'", ViewPager.class);
        target.mShareCacheBgImg = Utils.findRequiredViewAsType(source, R.id.share_cache_bg_img, "field 'mShareCacheBgImg'", ETNetworkImageView.class);
        target.mShareCacheTagImg = Utils.findRequiredViewAsType(source, R.id.share_cache_tag_img, "field 'mShareCacheTagImg'", ETNetworkImageView.class);
        view = Utils.findRequiredView(source, R.id.share_closeLayout, "method 'onViewClicked'");
        qqBtnView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Each of the five listeners passes the tapped view along, so the single handler
                // receives the same View whose id was looked up.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_share_pyq, "method 'onViewClicked'");
        wxTimelineBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_save, "method 'onViewClicked'");
        shareSaveBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_share_more, "method 'onViewClicked'");
        systemBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_switchImg, "method 'onViewClicked'");
        qqQuanBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        HealthClockShareActivity target = this.target;
        // Calling unbind twice throws, because the target reference cleared below is the only
        // record that the bindings exist.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's view fields are null, so any later use of them in the activity
        // finds null.
        target.mShareBgImg = null;
        target.mShareTopLayout = null;
        target.mShareViewLayout = null;
        target.mShareViewPager = null;
        target.mShareCacheBgImg = null;
        target.mShareCacheTagImg = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into an activity that has been unbound.
        qqBtnView.setOnClickListener(null);
        qqBtnView = null;
        wxTimelineBtnView.setOnClickListener(null);
        wxTimelineBtnView = null;
        shareSaveBtnView.setOnClickListener(null);
        shareSaveBtnView = null;
        systemBtnView.setOnClickListener(null);
        systemBtnView = null;
        qqQuanBtnView.setOnClickListener(null);
        qqQuanBtnView = null;
    }
}
