/*
 * Connects HealthShareForModuleView to its child views, including the two city texts. The
 * constructor looks up each id in the source view and stores the result in the matching field of
 * the target. unbind drops the target and nulls those same fields. Each id and type must match the
 * field's @BindView annotation and the inflated layout, or the lookup fails while the view is
 * being constructed.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class HealthShareForModuleView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses null here to detect a
     * repeated call.
     */
    private HealthShareForModuleView target;

    public HealthShareForModuleView_ViewBinding(HealthShareForModuleView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the source or the view has
        // another type; the quoted text names the field in that error.
        target.mHealthShareBgImg = Utils.findRequiredViewAsType(source, 2131298095, "field 'mHealthShareBgImg'", ETNetworkImageView.class);
        target.mHealthTotalTimeTxt = Utils.findRequiredViewAsType(source, 2131298103, "field 'mHealthTotalTimeTxt'", TextView.class);
        target.mHealthTotalTitleTxt = Utils.findRequiredViewAsType(source, 2131298104, "field 'mHealthTotalTitleTxt'", TextView.class);
        target.mHealthTodayTimeTxt = Utils.findRequiredViewAsType(source, 2131298099, "field 'mHealthTodayTimeTxt'", TextView.class);
        target.mHealthTodayTitleTxt = Utils.findRequiredViewAsType(source, 2131298100, "field 'mHealthTodayTitleTxt'", TextView.class);
        target.mHealthUserImg = Utils.findRequiredViewAsType(source, 2131298109, "field 'mHealthUserImg'", RoundedImageView.class);
        target.mHealthTimeImg = Utils.findRequiredViewAsType(source, 2131298096, "field 'mHealthTimeImg'", ETNetworkImageView.class);
        target.mHealthUserNickTxt = Utils.findRequiredViewAsType(source, 2131298110, "field 'mHealthUserNickTxt'", TextView.class);
        target.mHealthQrImg = Utils.findRequiredViewAsType(source, 2131298087, "field 'mHealthQrImg'", ImageView.class);
        target.mHealthCityTxt = Utils.findRequiredViewAsType(source, 2131298066, "field 'mHealthCityTxt'", TextView.class);
        target.mHealthCityDescTxt = Utils.findRequiredViewAsType(source, 2131298065, "field 'mHealthCityDescTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        HealthShareForModuleView target = this.target;
        // A second unbind throws instead of passing silently, because the first call already
        // cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards the setters skip their work through their null checks, while bindData has no
        // such check and needs these fields bound.
        target.mHealthShareBgImg = null;
        target.mHealthTotalTimeTxt = null;
        target.mHealthTotalTitleTxt = null;
        target.mHealthTodayTimeTxt = null;
        target.mHealthTodayTitleTxt = null;
        target.mHealthUserImg = null;
        target.mHealthTimeImg = null;
        target.mHealthUserNickTxt = null;
        target.mHealthQrImg = null;
        target.mHealthCityTxt = null;
        target.mHealthCityDescTxt = null;
    }
}
