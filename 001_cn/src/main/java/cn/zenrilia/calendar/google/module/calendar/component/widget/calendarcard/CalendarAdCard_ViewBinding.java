/*
 * Assigns CalendarAdCard's view fields from views found by id under the given root, and keeps the
 * three close views so their listeners can be removed later. The constructor must run first, and
 * unbind may run only once, because it clears target and uses that as its already-cleared mark.
 * After unbind, the card's view fields are null, so card methods that touch views must not be
 * called again.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

/**
 * Binds CalendarAdCard's views by id and wires the three close views to onViewClicked. unbind
 * reverses this.
 */
public class CalendarAdCard_ViewBinding implements Unbinder {
    /**
     * The bound card; it is set to null by unbind, and a second unbind then throws
     * IllegalStateException.
     */
    private CalendarAdCard target;
    /**
     * Kept only so that unbind can detach this view's click listener.
     */
    private View adCloseView;
    private View secondClickView;
    private View thirdClickView;

    /**
     * Each required lookup fails with a message naming the field when the id is missing or the
     * view has another type.
     */
    public CalendarAdCard_ViewBinding(CalendarAdCard card, View view) {
        target = card;
        card.mAdImg = Utils.findRequiredViewAsType(view, R.id.iv_ad_img, "field 'mAdImg'",
                ImageView.class);
        card.mAdLogoImg = Utils.findRequiredViewAsType(view, R.id.iv_ad_logo, "field 'mAdLogoImg'",
                ImageView.class);
        // The close view is looked up once, then used both as the mAdCloseImg field and as a click
        // source.
        View closeView =
                Utils.findRequiredView(view, R.id.iv_ad_close,
                        "field 'mAdCloseImg' and method 'onViewClicked'");
        card.mAdCloseImg = Utils.castView(closeView, R.id.iv_ad_close,
                "field 'mAdCloseImg'", ImageView.class);
        adCloseView = closeView;

        // The debouncing listener filters rapid repeat clicks before they reach onViewClicked.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                card.onViewClicked(clicked);
            }
        });
        card.mAdTxt = Utils.findRequiredViewAsType(view, R.id.tv_ad_text, "field 'mAdTxt'",
                TextView.class);
        card.mAdSourceTxt = Utils.findRequiredViewAsType(view, R.id.tv_ad_source,
                "field 'mAdSourceTxt'", TextView.class);
        card.mAdDownloadTxt = Utils.findRequiredViewAsType(view, R.id.tv_ad_download,
                "field 'mAdDownloadTxt'", TextView.class);
        card.mNativeAdContainer = Utils.findRequiredViewAsType(view, R.id.native_ad_container,
                "field 'mNativeAdContainer'", FrameLayout.class);
        card.mMediaContentLayout = Utils.findRequiredViewAsType(view, R.id.media_ad_container,
                "field 'mMediaContentLayout'", FrameLayout.class);
        card.mAdOnePicLayout = Utils.findRequiredViewAsType(view, R.id.ll_one_pic_ad_layout,
                "field 'mAdOnePicLayout'", ETADLayout.class);
        card.mLlThreePicParent = Utils.findRequiredViewAsType(view, R.id.ll_three_pic_parent,
                "field 'mLlThreePicParent'", ETADLayout.class);
        card.mTvThreePicAdTitle = Utils.findRequiredViewAsType(view, R.id.tv_three_pic_ad_title,
                "field 'mTvThreePicAdTitle'", TextView.class);
        card.mEtImg1 = Utils.findRequiredViewAsType(view, R.id.et_img1, "field 'mEtImg1'",
                ImageView.class);
        card.mEtImg2 = Utils.findRequiredViewAsType(view, R.id.et_img2, "field 'mEtImg2'",
                ImageView.class);
        card.mEtImg3 = Utils.findRequiredViewAsType(view, R.id.et_img3, "field 'mEtImg3'",
                ImageView.class);
        card.mAdLogoThreePicImg = Utils.findRequiredViewAsType(view, R.id.iv_ad_logo_three_pic,
                "field 'mAdLogoThreePicImg'", ImageView.class);
        card.mThreeAdSourceTxt = Utils.findRequiredViewAsType(view, R.id.tv_three_pic_ad_source,
                "field 'mThreeAdSourceTxt'", TextView.class);
        card.mThreeAdDownloadTxt = Utils.findRequiredViewAsType(view, R.id.tv_three_pic_ad_download,
                "field 'mThreeAdDownloadTxt'", TextView.class);
        // This view gets a listener but is assigned to no card field.
        secondClickView =
                Utils.findRequiredView(view, R.id.iv_ad_close2,
                        "method 'onViewClicked'");

        secondClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                card.onViewClicked(clicked);
            }
        });
        // The three-picture ad's close view is wired only for clicks too.
        thirdClickView = Utils.findRequiredView(view, R.id.ad_close_three_pic_img, "method 'onViewClicked'");
        thirdClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                card.onViewClicked(clicked);
            }
        });
    }

    /**
     * Clears every field that the constructor set, so the card no longer holds these views.
     */
    @Override
    public void unbind() {
        CalendarAdCard card = target;
        if (card == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;
        card.mAdImg = null;
        card.mAdLogoImg = null;
        card.mAdCloseImg = null;
        card.mAdTxt = null;
        card.mAdSourceTxt = null;
        card.mAdDownloadTxt = null;
        card.mNativeAdContainer = null;
        card.mMediaContentLayout = null;
        card.mAdOnePicLayout = null;
        card.mLlThreePicParent = null;
        card.mTvThreePicAdTitle = null;
        card.mEtImg1 = null;
        card.mEtImg2 = null;
        card.mEtImg3 = null;
        card.mAdLogoThreePicImg = null;
        card.mThreeAdSourceTxt = null;
        card.mThreeAdDownloadTxt = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // into the card.
        adCloseView.setOnClickListener(null);
        adCloseView = null;

        secondClickView.setOnClickListener(null);
        secondClickView = null;
        thirdClickView.setOnClickListener(null);
        thirdClickView = null;
    }
}
