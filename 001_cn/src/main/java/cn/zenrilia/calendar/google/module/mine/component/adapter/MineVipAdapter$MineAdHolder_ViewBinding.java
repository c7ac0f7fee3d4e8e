/*
 * Fills the three view fields of a MineAdHolder from its row view, and clears them in unbind. Each
 * lookup is required, so a missing id or a view of another class fails while the holder is being
 * built. unbind drops the held target before nulling the fields, so only the first call works and
 * a later call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class MineVipAdapter$MineAdHolder_ViewBinding implements Unbinder {

    private MineVipAdapter.MineAdHolder target;

    public MineVipAdapter$MineAdHolder_ViewBinding(MineVipAdapter.MineAdHolder target, View source) {
        this.target = target;

        // Required lookups throw if the id is absent or the view is not of the given class; the
        // quoted string names the field in that error.
        target.mFucAdLayout = Utils.findRequiredViewAsType(source, R.id.zhWidget_fuc_ad_layout, "field 'mFucAdLayout'", ETADLayout.class);
        target.mFucImg = Utils.findRequiredViewAsType(source, R.id.zhWidget_fuc_img, "field 'mFucImg'", ImageView.class);
        target.mFucTitleTxt = Utils.findRequiredViewAsType(source, R.id.zhWidget_fuc_title_txt, "field 'mFucTitleTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        MineVipAdapter.MineAdHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a repeated unbind call fails the null check above.
        this.target = null;

        target.mFucAdLayout = null;
        target.mFucImg = null;
        target.mFucTitleTxt = null;
    }
}
