/*
 * Connects a HuangLiTabView to the views inside its inflated layout, for ButterKnife. The
 * constructor fills the six view fields from the source view, and unbind later clears them. Each
 * lookup fails with an exception naming the field when the id is missing from the layout. The
 * typed lookups also fail when the view is of a different class than the field.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class HuangLiTabView_ViewBinding implements Unbinder {
    private HuangLiTabView target;

    /**
     * Holding the target is what lets unbind reach the same fields later.
     */
    public HuangLiTabView_ViewBinding(HuangLiTabView target, View source) {
        this.target = target;
        target.mHuangLiTxt = Utils.findRequiredViewAsType(source, R.id.huang_li_text, "field 'mHuangLiTxt'", TextView.class);
        target.mHuangLiNetImg = Utils.findRequiredViewAsType(source, R.id.huang_li_net_img, "field 'mHuangLiNetImg'", ETNetworkImageView.class);
        target.mHuangLiNetLayout = Utils.findRequiredViewAsType(source, R.id.huang_li_net_img_layout, "field 'mHuangLiNetLayout'", RelativeLayout.class);
        target.mHuangLiLocalImg = Utils.findRequiredViewAsType(source, R.id.huang_li_local_img, "field 'mHuangLiLocalImg'", ImageView.class);
        target.mHuangLiLocalView = Utils.findRequiredView(source, R.id.huang_li_local_img_view, "field 'mHuangLiLocalView'");
        target.mHuangLiLocalLayout = Utils.findRequiredViewAsType(source, R.id.huang_li_local_img_layout, "field 'mHuangLiLocalLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and then cleared first, so a second unbind call finds
        // null and throws rather than clearing twice.
        HuangLiTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references held by the tab object. After this its code
        // must not touch these views.
        target.mHuangLiTxt = null;
        target.mHuangLiNetImg = null;
        target.mHuangLiNetLayout = null;
        target.mHuangLiLocalImg = null;
        target.mHuangLiLocalView = null;
        target.mHuangLiLocalLayout = null;
    }
}
