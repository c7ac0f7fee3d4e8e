/*
 * Binds FortuneYearIndexFragment's fields to the views found by id in the source view, and wires
 * the pay and consult views to its onViewClicked. Utils.findRequiredView and
 * findRequiredViewAsType fail with an exception when a view is missing or has the wrong type, so
 * the layout must contain all of them. The two clickable views are kept so unbind can detach their
 * listeners. unbind clears every reference once; a second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class FortuneYearIndexFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets this to null, which is how a repeated unbind is detected.
     */
    private FortuneYearIndexFragment target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View payTxtView;
    public FortuneYearIndexFragment_ViewBinding(final FortuneYearIndexFragment fragment, View source) {
        this.target = fragment;
        fragment.mZodiacTxt = Utils.findRequiredViewAsType(source, 2131302214, "field 'mZodiacTxt'", TextView.class);
        fragment.mAdviceTxt = Utils.findRequiredViewAsType(source, R.id.advice_txt, "field 'mAdviceTxt'", TextView.class);
        fragment.mFortunePicAdLayout = Utils.findRequiredViewAsType(source, R.id.star_pic_ad_layout, "field 'mFortunePicAdLayout'", FrameLayout.class);
        fragment.mAdImageView = Utils.findRequiredViewAsType(source, 2131297762, "field 'mAdImageView'", RoundedImageView.class);
        fragment.mETADLayout = Utils.findRequiredViewAsType(source, 2131297763, "field 'mETADLayout'", ETADLayout.class);
        fragment.mLockWhiteView = Utils.findRequiredView(source, R.id.lock_white_view, "field 'mLockWhiteView'");
        // The pay view is both a field and a click source, so it is found first and then cast to
        // TextView.
        View payTxtView = Utils.findRequiredView(source, R.id.pay_coin_txt, "field 'mPayTxt' and method 'onViewClicked'");
        fragment.mPayTxt = Utils.castView(payTxtView, R.id.pay_coin_txt, "field 'mPayTxt'", TextView.class);
        this.payTxtView = payTxtView;
        // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself,
        // so a quick double tap does not start two orders.
        payTxtView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
        fragment.mObservableScrollView = Utils.findRequiredViewAsType(source, 2131300213, "field 'mObservableScrollView'", ObservableScrollView.class);
        // The consult view has no field in the fragment; it is looked up only to attach the click
        // handler.
        View shareView = Utils.findRequiredView(source, R.id.consult_txt, "method 'onViewClicked'");
        this.shareView = shareView;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FortuneYearIndexFragment target = this.target;
        // The target is already null after a first unbind, so a second unbind fails fast instead
        // of clearing twice.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mZodiacTxt = null;
        target.mAdviceTxt = null;
        target.mFortunePicAdLayout = null;
        target.mAdImageView = null;
        target.mETADLayout = null;
        target.mLockWhiteView = null;
        target.mPayTxt = null;
        target.mObservableScrollView = null;
        // Listeners are detached before the references are dropped, so the views no longer call
        // back into the fragment.
        this.payTxtView.setOnClickListener(null);
        this.payTxtView = null;
        this.shareView.setOnClickListener(null);
        this.shareView = null;
    }

    /**
     * Consult view kept only so unbind can remove its listener.
     */
    private View shareView;
}
