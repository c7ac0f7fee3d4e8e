/*
 * ButterKnife binder for HealthBannerSingleView. The constructor writes four required views from
 * the inflated source into the target's fields, and unbind clears them again.
 */
package cn.zenrilia.calendar.google.module.health.component.widget.header;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class HealthBannerSingleView_ViewBinding implements Unbinder {
    /**
     * Holds the bound target; null after unbind.
     */
    private HealthBannerSingleView view;

    public HealthBannerSingleView_ViewBinding(HealthBannerSingleView target, View source) {
        this.view = target;

        target.mHealthBgImg = Utils.findRequiredViewAsType(source, R.id.iv_health_bg, "field 'mHealthBgImg'", ImageView.class);
        target.mHealthAdLayout = Utils.findRequiredViewAsType(source, R.id.etadlayout_us, "field 'mHealthAdLayout'", ETADLayout.class);
        target.mHealthBannerView = Utils.findRequiredViewAsType(source, R.id.wb_health_banner, "field 'mHealthBannerView'", WeBanner.class);
        // mHealthCoverImg is a plain View, so findRequiredView is used without a type check.
        target.mHealthCoverImg = Utils.findRequiredView(source, R.id.view_health_bg, "field 'mHealthCoverImg'");
    }

    @Override
    public void unbind() {
        HealthBannerSingleView target = this.view;
        // A second unbind throws. No click listeners are bound here, so clearing the fields is all
        // that unbinding does.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.view = null;

        target.mHealthBgImg = null;
        target.mHealthAdLayout = null;
        target.mHealthBannerView = null;
        target.mHealthCoverImg = null;
    }
}
