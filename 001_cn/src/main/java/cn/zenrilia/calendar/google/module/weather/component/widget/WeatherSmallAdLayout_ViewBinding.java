/*
 * Fills the view fields of a WeatherSmallAdLayout from a source view and routes clicks on its two
 * close buttons to onViewClicked. The constructor runs every lookup, and any missing or wrongly
 * typed view makes it throw before the listeners are in place. Unbind clears the same fields and
 * listeners, and it can run only once.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class WeatherSmallAdLayout_ViewBinding implements Unbinder {
    private WeatherSmallAdLayout target;

    /**
     * Kept only so that unbind can remove this view's click listener.
     */
    private View adCloseView;
    /**
     * The three-picture close button has no field on the target, so this reference is the only
     * handle unbind has to it.
     */
    private View adCloseAltView;

    public WeatherSmallAdLayout_ViewBinding(final WeatherSmallAdLayout target, View source) {
        this.target = target;

        View view;
        target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ETNetworkImageView.class);
        target.mAdLogoImg = Utils.findRequiredViewAsType(source, R.id.ad_logo_img, "field 'mAdLogoImg'", ETNetworkImageView.class);
        // A single lookup serves both the mAdCloseImg field and the click binding. The description
        // text covers both uses for the error message.
        adCloseView = view = Utils.findRequiredView(source, R.id.ad_close_img, "field 'mAdCloseImg' and method 'onViewClicked'");
        // castView checks that the view found is an ImageView and throws with the field
        // description when it is not.
        target.mAdCloseImg = Utils.castView(view, R.id.ad_close_img, "field 'mAdCloseImg'", ImageView.class);
        // The view is passed through to the target so onViewClicked can tell the two close buttons
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType combines the lookup and the type check, and it throws if either
        // one fails.
        target.mAdTxt = Utils.findRequiredViewAsType(source, R.id.ad_txt, "field 'mAdTxt'", TextView.class);
        target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", ETADLayout.class);
        target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'mNativeAdContainer'", FrameLayout.class);
        target.mAdOnePicLayout = Utils.findRequiredViewAsType(source, R.id.ad_one_pic_layout, "field 'mAdOnePicLayout'", RelativeLayout.class);
        target.mLlThreePicParent = Utils.findRequiredViewAsType(source, R.id.ll_three_pic_parent, "field 'mLlThreePicParent'", LinearLayout.class);
        target.mTvThreePicAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_three_pic_ad_title, "field 'mTvThreePicAdTitle'", TextView.class);
        target.mEtImg1 = Utils.findRequiredViewAsType(source, R.id.et_img_1, "field 'mEtImg1'", ETNetworkImageView.class);
        target.mEtImg2 = Utils.findRequiredViewAsType(source, R.id.et_img_2, "field 'mEtImg2'", ETNetworkImageView.class);
        target.mEtImg3 = Utils.findRequiredViewAsType(source, R.id.et_img_3, "field 'mEtImg3'", ETNetworkImageView.class);
        target.mAdLogoThreePicImg = Utils.findRequiredViewAsType(source, R.id.ad_logo_three_pic_img, "field 'mAdLogoThreePicImg'", ETNetworkImageView.class);
        target.mAdTagTxt = Utils.findRequiredViewAsType(source, R.id.ad_tag_txt, "field 'mAdTagTxt'", TextView.class);
        target.mBigAdTagTxt = Utils.findRequiredViewAsType(source, 2131296819, "field 'mBigAdTagTxt'", TextView.class);
        // This view is bound for its click only, with no target field, so its description names
        // just the method.
        adCloseAltView = view = Utils.findRequiredView(source, R.id.ad_close_three_pic_img, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // A local copy keeps the target reachable while its fields are cleared, after the
        // binding's own field is nulled.
        WeatherSmallAdLayout target = this.target;
        // Nulling this first makes any later unbind call throw at the guard above.
        this.target = null;

        target.mAdImg = null;
        target.mAdLogoImg = null;
        target.mAdCloseImg = null;
        target.mAdTxt = null;
        target.mAdLayout = null;
        target.mNativeAdContainer = null;
        target.mAdOnePicLayout = null;
        target.mLlThreePicParent = null;
        target.mTvThreePicAdTitle = null;
        target.mEtImg1 = null;
        target.mEtImg2 = null;
        target.mEtImg3 = null;
        target.mAdLogoThreePicImg = null;
        target.mAdTagTxt = null;
        target.mBigAdTagTxt = null;

        // The listeners hold the target, so they are detached before the view references are
        // dropped.
        adCloseView.setOnClickListener(null);
        adCloseView = null;
        adCloseAltView.setOnClickListener(null);
        adCloseAltView = null;
    }
}
