/*
 * Connects HealthShareSecModuleView to its eight child views. The constructor looks up each id in
 * the source view and stores the result in the matching field of the target. unbind drops the
 * target and nulls the same fields. Ids and types must match the @BindView annotations and the
 * inflated layout, or the lookup fails during construction.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class HealthShareSecModuleView_ViewBinding implements Unbinder {
    /**
     * Non-null until the first unbind, which uses null here to detect a repeated call.
     */
    private HealthShareSecModuleView target;

    public HealthShareSecModuleView_ViewBinding(HealthShareSecModuleView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the quoted field in the error.
        target.mHealthShareBgImg = Utils.findRequiredViewAsType(source, 2131298095, "field 'mHealthShareBgImg'", ETNetworkImageView.class);
        target.mHealthTotalTimeTxt = Utils.findRequiredViewAsType(source, 2131298103, "field 'mHealthTotalTimeTxt'", TextView.class);
        target.mHealthTotalTitleTxt = Utils.findRequiredViewAsType(source, 2131298104, "field 'mHealthTotalTitleTxt'", TextView.class);
        target.mHealthTodayTimeTxt = Utils.findRequiredViewAsType(source, 2131298099, "field 'mHealthTodayTimeTxt'", TextView.class);
        target.mHealthTodayTitleTxt = Utils.findRequiredViewAsType(source, 2131298100, "field 'mHealthTodayTitleTxt'", TextView.class);
        target.mHealthUserImg = Utils.findRequiredViewAsType(source, 2131298109, "field 'mHealthUserImg'", RoundedImageView.class);
        target.mHealthTimeImg = Utils.findRequiredViewAsType(source, 2131298096, "field 'mHealthTimeImg'", ETNetworkImageView.class);
        target.mHealthQrImg = Utils.findRequiredViewAsType(source, 2131298087, "field 'mHealthQrImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HealthShareSecModuleView target = this.target;
        // A second unbind throws because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards only the null-checked setters remain usable; bindData needs these fields
        // bound.
        target.mHealthShareBgImg = null;
        target.mHealthTotalTimeTxt = null;
        target.mHealthTotalTitleTxt = null;
        target.mHealthTodayTimeTxt = null;
        target.mHealthTodayTitleTxt = null;
        target.mHealthUserImg = null;
        target.mHealthTimeImg = null;
        target.mHealthQrImg = null;
    }
}
