/*
 * Binds the seven child views of a VideoAuthorView to its fields and makes the follow text call
 * the view's no-argument onViewClicked when tapped. Each lookup throws when its id is not in the
 * inflated layout. unbind nulls all seven fields and removes the single click listener, and it
 * throws if called twice.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;

public class VideoAuthorView_ViewBinding implements Unbinder {
    private VideoAuthorView target;

    /**
     * Keeps the follow text view so unbind can still remove its listener after the target's field
     * has been nulled.
     */
    private View view2131296746;

    public VideoAuthorView_ViewBinding(final VideoAuthorView target, View source) {
        this.target = target;

        View view;
        target.mAuthorAvatarImg = Utils.findRequiredViewAsType(source, R.id.mAuthorAvatarImg, "field 'mAuthorAvatarImg'", RoundedImageView.class);
        target.mAuthorPraiseTxt = Utils.findRequiredViewAsType(source, R.id.mAuthorPraiseTxt, "field 'mAuthorPraiseTxt'", TextView.class);
        target.mAuthorFansTxt = Utils.findRequiredViewAsType(source, R.id.mAuthorFansTxt, "field 'mAuthorFansTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mAuthorAttActTxt, "field 'mAuthorAttActTxt' and method 'onViewClicked'");
        target.mAuthorAttActTxt = Utils.castView(view, R.id.mAuthorAttActTxt, "field 'mAuthorAttActTxt'", TextView.class);
        view2131296746 = view;
        // The clicked view is dropped here because the target method takes no argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.mAuthorNickTxt = Utils.findRequiredViewAsType(source, R.id.mAuthorNickTxt, "field 'mAuthorNickTxt'", TextView.class);
        target.mAuthorDescTxt = Utils.findRequiredViewAsType(source, R.id.mAuthorDescTxt, "field 'mAuthorDescTxt'", TextView.class);
        target.mAuthorBgImg = Utils.findRequiredViewAsType(source, R.id.mAuthorBgImg, "field 'mAuthorBgImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoAuthorView target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAuthorAvatarImg = null;
        target.mAuthorPraiseTxt = null;
        target.mAuthorFansTxt = null;
        target.mAuthorAttActTxt = null;
        target.mAuthorNickTxt = null;
        target.mAuthorDescTxt = null;
        target.mAuthorBgImg = null;

        view2131296746.setOnClickListener(null);
        view2131296746 = null;
    }
}
