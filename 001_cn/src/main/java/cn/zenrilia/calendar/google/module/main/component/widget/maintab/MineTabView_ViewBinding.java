/*
 * Connects a MineTabView to the six views in its inflated layout, for ButterKnife. The constructor
 * fills the text, image and layout fields from the source view, and unbind sets them back to null.
 * A missing id, or a view whose class does not match the field type, throws an exception that
 * names the field.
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

public class MineTabView_ViewBinding implements Unbinder {
    private MineTabView target;

    /**
     * Keeping the target here is what lets unbind reach the same fields later.
     */
    public MineTabView_ViewBinding(MineTabView target, View source) {
        this.target = target;
        target.mMineTxt = Utils.findRequiredViewAsType(source, R.id.mine_text, "field 'mMineTxt'", TextView.class);
        target.mMineNetImg = Utils.findRequiredViewAsType(source, R.id.mine_net_img, "field 'mMineNetImg'", ETNetworkImageView.class);
        target.mMineNetLayout = Utils.findRequiredViewAsType(source, R.id.mine_net_img_layout, "field 'mMineNetLayout'", RelativeLayout.class);
        target.mMineLocalImg = Utils.findRequiredViewAsType(source, R.id.mine_local_img, "field 'mMineLocalImg'", ImageView.class);
        target.mMineLocalView = Utils.findRequiredView(source, R.id.mine_local_img_view, "field 'mMineLocalView'");
        target.mMineLocalLayout = Utils.findRequiredViewAsType(source, R.id.mine_local_img_layout, "field 'mMineLocalLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local and then cleared, so a second unbind call finds null
        // and throws.
        MineTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the tab holds no view references, and its code must not touch these views.
        target.mMineTxt = null;
        target.mMineNetImg = null;
        target.mMineNetLayout = null;
        target.mMineLocalImg = null;
        target.mMineLocalView = null;
        target.mMineLocalLayout = null;
    }
}
