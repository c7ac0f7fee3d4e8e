/*
 * ButterKnife binding for PicSmallAdView. The constructor looks up the five child views by ID and
 * casts them into the target's fields. It also attaches a debounced click listener to the close
 * image that calls onViewClicked. unbind reverses this once, clearing the fields and the listener.
 */
package cn.zenrilia.calendar.google.module.life.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class PicSmallAdView_ViewBinding implements Unbinder {
    private PicSmallAdView target;

    private View sourceView;

    public PicSmallAdView_ViewBinding(final PicSmallAdView target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws, naming the field and method in its message, if the ID is
        // missing from the inflated layout.
        view = Utils.findRequiredView(source, R.id.close_ad_img, "field 'mCloseImg' and method 'onViewClicked'");
        target.mCloseImg = Utils.castView(view, R.id.close_ad_img, "field 'mCloseImg'", ImageView.class);
        // The close view is kept so unbind can detach its listener.
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ImageView.class);
        target.mAdTitleTxt = Utils.findRequiredViewAsType(source, R.id.ad_title_txt, "field 'mAdTitleTxt'", TextView.class);
        target.mAdLogoImg = Utils.findRequiredViewAsType(source, R.id.ad_tag_img, "field 'mAdLogoImg'", ImageView.class);
        target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PicSmallAdView target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCloseImg = null;
        target.mAdImg = null;
        target.mAdTitleTxt = null;
        target.mAdLogoImg = null;
        target.mNativeAdContainer = null;

        this.sourceView.setOnClickListener(null);
        this.sourceView = null;
    }
}
