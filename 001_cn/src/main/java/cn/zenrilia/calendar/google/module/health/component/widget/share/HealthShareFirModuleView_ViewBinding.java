/*
 * Connects HealthShareFirModuleView to its child views. The constructor looks up each id in the
 * source view and stores the result in the matching field of the target. unbind drops the target
 * and nulls those same fields. Each id and type here must match the @BindView annotation and the
 * inflated layout for that field, or the lookup fails while the view is being constructed.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class HealthShareFirModuleView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind uses null here to detect a
     * repeated call.
     */
    private HealthShareFirModuleView target;

    public HealthShareFirModuleView_ViewBinding(HealthShareFirModuleView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the source or the view has
        // another type; the quoted text names the field in that error.
        target.mHealthShareBgImg = Utils.findRequiredViewAsType(source, 2131298095, "field 'mHealthShareBgImg'", ETNetworkImageView.class);
        target.mHealthTotalTimeTxt = Utils.findRequiredViewAsType(source, 2131298103, "field 'mHealthTotalTimeTxt'", TextView.class);
        target.mHealthTotalTitleTxt = Utils.findRequiredViewAsType(source, 2131298104, "field 'mHealthTotalTitleTxt'", TextView.class);
        target.mHealthTodayTimeTxt = Utils.findRequiredViewAsType(source, 2131298099, "field 'mHealthTodayTimeTxt'", TextView.class);
        target.mHealthTodayTitleTxt = Utils.findRequiredViewAsType(source, 2131298100, "field 'mHealthTodayTitleTxt'", TextView.class);
        target.mHealthUserImg = Utils.findRequiredViewAsType(source, 2131298109, "field 'mHealthUserImg'", RoundedImageView.class);
        target.mHealthTodayDescTxt = Utils.findRequiredViewAsType(source, 2131298098, "field 'mHealthTodayDescTxt'", TextView.class);
        target.mHealthTimeImg = Utils.findRequiredViewAsType(source, 2131298096, "field 'mHealthTimeImg'", ETNetworkImageView.class);
        target.mHealthTitleTxt = Utils.findRequiredViewAsType(source, 2131298097, "field 'mHealthTitleTxt'", TextView.class);
        target.mHealthUserNickTxt = Utils.findRequiredViewAsType(source, 2131298110, "field 'mHealthUserNickTxt'", TextView.class);
        target.mHealthQrImg = Utils.findRequiredViewAsType(source, 2131298087, "field 'mHealthQrImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        HealthShareFirModuleView target = this.target;
        // A second unbind throws instead of passing silently, because the first call already
        // cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the view's setters skip their work through their null checks, while bindData
        // has no such check and needs the bindings still in place.
        target.mHealthShareBgImg = null;
        target.mHealthTotalTimeTxt = null;
        target.mHealthTotalTitleTxt = null;
        target.mHealthTodayTimeTxt = null;
        target.mHealthTodayTitleTxt = null;
        target.mHealthUserImg = null;
        target.mHealthTodayDescTxt = null;
        target.mHealthTimeImg = null;
        target.mHealthTitleTxt = null;
        target.mHealthUserNickTxt = null;
        target.mHealthQrImg = null;
    }
}
