/*
 * Connects the inflated ShareGalleryActivity layout to the activity. The constructor fills three
 * view fields and the close-button field, and sends clicks from the close button and eight share
 * buttons to target.onViewClicked. unbind() reverses this exactly once. The constructor must
 * receive a source view that already contains every listed id.
 */
package cn.zenrilia.calendar.google.tools.share;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;

public class ShareGalleryActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind() sets it to null. A null here is how a second unbind() call
     * is detected.
     */
    private ShareGalleryActivity target;
    /**
     * Each clickable view is kept here, not only on the target, so that unbind() can detach its
     * listener. Only btn_close also has a field on the activity.
     */
    private View btnCloseView;
    private View btnShareWbView;
    private View btnShareMoreView;
    private View btnShareWechatView;
    private View btnShareCircleView;
    private View btnShareQqView;
    private View btnShareQzoneView;
    private View btnShareLinkcopyView;
    private View btnShareImageView;

    /**
     * Utils.findRequiredView and findRequiredViewAsType throw when an id is missing or has the
     * wrong type. Their quoted description names the field or method in that error, so a layout
     * change that drops an id fails here and not later.
     */
    public ShareGalleryActivity_ViewBinding(final ShareGalleryActivity target, View source) {
        this.target = target;

        View view;
        target.mViewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'mViewBg'", ETNetworkCustomView.class);
        target.mViewContain = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mViewContain'", FrameLayout.class);
        target.mShareGalleryViewpager = Utils.findRequiredViewAsType(source, R.id.share_gallery_viewpager, "field 'mShareGalleryViewpager'", ViewPager.class);
        // btn_close is both stored in mBtnClose and wired to onViewClicked, which is why its
        // description names both.
        view = Utils.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onViewClicked'");
        target.mBtnClose = view;
        btnCloseView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself. This keeps a fast double tap from running onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The share buttons have no field on the activity. Every one routes to the same
        // onViewClicked, which has to tell them apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.btn_share_wb, "method 'onViewClicked'");
        btnShareWbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_more, "method 'onViewClicked'");
        btnShareMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_wechat, "method 'onViewClicked'");
        btnShareWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_circle, "method 'onViewClicked'");
        btnShareCircleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_qq, "method 'onViewClicked'");
        btnShareQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_qzone, "method 'onViewClicked'");
        btnShareQzoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_linkcopy, "method 'onViewClicked'");
        btnShareLinkcopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_share_image, "method 'onViewClicked'");
        btnShareImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and the field cleared before any other work, so a repeated unbind()
        // throws the IllegalStateException instead of nulling fields twice.
        ShareGalleryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields lets the views be released along with the activity.
        target.mViewBg = null;
        target.mViewContain = null;
        target.mShareGalleryViewpager = null;
        target.mBtnClose = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // captures the activity.
        btnCloseView.setOnClickListener(null);
        btnCloseView = null;
        btnShareWbView.setOnClickListener(null);
        btnShareWbView = null;
        btnShareMoreView.setOnClickListener(null);
        btnShareMoreView = null;
        btnShareWechatView.setOnClickListener(null);
        btnShareWechatView = null;
        btnShareCircleView.setOnClickListener(null);
        btnShareCircleView = null;
        btnShareQqView.setOnClickListener(null);
        btnShareQqView = null;
        btnShareQzoneView.setOnClickListener(null);
        btnShareQzoneView = null;
        btnShareLinkcopyView.setOnClickListener(null);
        btnShareLinkcopyView = null;
        btnShareImageView.setOnClickListener(null);
        btnShareImageView = null;
    }
}
