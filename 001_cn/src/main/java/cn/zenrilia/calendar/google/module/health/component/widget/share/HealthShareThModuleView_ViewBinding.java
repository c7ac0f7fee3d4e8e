/*
 * Binds the nine view fields of HealthShareThModuleView by id and clears them again. The
 * constructor looks up each view in source and assigns it. unbind nulls the same fields and can
 * run only once per binding.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class HealthShareThModuleView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as cleared.
     */
    private HealthShareThModuleView target;

    public HealthShareThModuleView_ViewBinding(HealthShareThModuleView target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing or the view has another type.
        // The quoted string names the field in that error.
        target.mHealthShareBgImg = Utils.findRequiredViewAsType(source, R.id.health_share_bg_img, "field 'mHealthShareBgImg'", RoundedImageView.class);
        target.mHealthTotalTimeTxt = Utils.findRequiredViewAsType(source, R.id.health_total_time_txt, "field 'mHealthTotalTimeTxt'", TextView.class);
        target.mHealthTotalTitleTxt = Utils.findRequiredViewAsType(source, R.id.health_total_title_txt, "field 'mHealthTotalTitleTxt'", TextView.class);
        target.mHealthTodayTimeTxt = Utils.findRequiredViewAsType(source, R.id.health_today_time_txt, "field 'mHealthTodayTimeTxt'", TextView.class);
        target.mHealthTodayTitleTxt = Utils.findRequiredViewAsType(source, R.id.health_today_title_txt, "field 'mHealthTodayTitleTxt'", TextView.class);
        target.mHealthUserImg = Utils.findRequiredViewAsType(source, R.id.health_user_img, "field 'mHealthUserImg'", RoundedImageView.class);
        target.mHealthTimeImg = Utils.findRequiredViewAsType(source, R.id.health_time_img, "field 'mHealthTimeImg'", ETNetworkImageView.class);
        target.mHealthTitleTxt = Utils.findRequiredViewAsType(source, R.id.health_title_txt, "field 'mHealthTitleTxt'", TextView.class);
        target.mHealthQrImg = Utils.findRequiredViewAsType(source, R.id.health_qr_img, "field 'mHealthQrImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A local copy is kept so the fields can still be cleared after this.target has been
        // reset.
        HealthShareThModuleView target = this.target;
        if (target == null) {
            // A second unbind on the same binding ends here with an exception.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After these assignments the null checks in the view's setters make them do nothing.
        target.mHealthShareBgImg = null;
        target.mHealthTotalTimeTxt = null;
        target.mHealthTotalTitleTxt = null;
        target.mHealthTodayTimeTxt = null;
        target.mHealthTodayTitleTxt = null;
        target.mHealthUserImg = null;
        target.mHealthTimeImg = null;
        target.mHealthTitleTxt = null;
        target.mHealthQrImg = null;
    }
}
