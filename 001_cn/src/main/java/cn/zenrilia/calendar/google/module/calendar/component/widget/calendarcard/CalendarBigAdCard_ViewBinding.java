/*
 * Connects CalendarBigAdCard to its inflated layout for ButterKnife.bind: each required view is
 * found by ID, cast to the field's type and assigned into the card. The close button is also wired
 * to onViewClicked. unbind reverses all of this and may run only once.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class CalendarBigAdCard_ViewBinding implements Unbinder {
    private CalendarBigAdCard target;

    /**
     * Held so unbind can detach the click listener from the close button.
     */
    private View closeView;

    public CalendarBigAdCard_ViewBinding(final CalendarBigAdCard target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the ID is missing or the view has another type, so a
        // layout change fails at bind time rather than later.
        target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.mNativeAdContainer, "field 'mNativeAdContainer'", FrameLayout.class);
        target.mBigAdLayout = Utils.findRequiredViewAsType(source, R.id.mBigAdLayout, "field 'mBigAdLayout'", ETADLayout.class);
        target.mMediaContentLayout = Utils.findRequiredViewAsType(source, R.id.mMediaContentLayout, "field 'mMediaContentLayout'", FrameLayout.class);
        target.mBigAdTxt = Utils.findRequiredViewAsType(source, R.id.mBigAdTxt, "field 'mBigAdTxt'", TextView.class);
        target.mBigAdImg = Utils.findRequiredViewAsType(source, R.id.mBigAdImg, "field 'mBigAdImg'", ImageView.class);
        target.mBigAdLogoImg = Utils.findRequiredViewAsType(source, R.id.mBigAdLogoImg, "field 'mBigAdLogoImg'", ImageView.class);
        target.mBigAdSourceTxt = Utils.findRequiredViewAsType(source, R.id.mBigAdSourceTxt, "field 'mBigAdSourceTxt'", TextView.class);
        target.mBigAdTagTxt = Utils.findRequiredViewAsType(source, R.id.mBigAdTagTxt, "field 'mBigAdTagTxt'", TextView.class);
        target.mBigAdDownloadTxt = Utils.findRequiredViewAsType(source, R.id.mBigAdDownloadTxt, "field 'mBigAdDownloadTxt'", TextView.class);
        target.mBigAdImgLayout = Utils.findRequiredViewAsType(source, R.id.mBigAdImgLayout, "field 'mBigAdImgLayout'", CardView.class);

        // The close button is looked up once and used both to fill the field and as the click
        // source.
        View view = Utils.findRequiredView(source, R.id.mAdCloseImg, "field 'mAdCloseImg' and method 'onViewClicked'");
        target.mAdCloseImg = Utils.castView(view, R.id.mAdCloseImg, "field 'mAdCloseImg'", ImageView.class);

        closeView = view;

        // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CalendarBigAdCard target = this.target;
        // A second unbind throws because target was already cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        // Nulls every bound field, so card code that touches these views after unbind gets a
        // NullPointerException.
        target.mNativeAdContainer = null;
        target.mBigAdLayout = null;
        target.mMediaContentLayout = null;
        target.mBigAdTxt = null;
        target.mBigAdImg = null;
        target.mBigAdLogoImg = null;
        target.mBigAdSourceTxt = null;
        target.mBigAdTagTxt = null;
        target.mBigAdDownloadTxt = null;
        target.mBigAdImgLayout = null;
        target.mAdCloseImg = null;

        // Removing the listener stops later taps from reaching the unbound card.
        closeView.setOnClickListener(null);
        closeView = null;

    }
}
