/*
 * Copies the nine views of a MineUgcAdapter$MineUgcHolder out of an item view into the holder's
 * fields and later clears them. Until the constructor runs, those fields stay null. unbind undoes
 * the binding exactly once.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.tools.find.component.widget.CountNumberView;
import cn.zenrilia.calendar.google.R;

public class MineUgcAdapter$MineUgcHolder_ViewBinding implements Unbinder {

    private MineUgcAdapter$MineUgcHolder holder;

    /**
     * Looks each view up by id in source and checks it against the expected class. The quoted
     * field name appears in the error when a view is missing or has another type, so the first
     * absent view stops the binding and leaves the later fields unset.
     */
    public MineUgcAdapter$MineUgcHolder_ViewBinding(MineUgcAdapter$MineUgcHolder holder, View source) {
        this.holder = holder;
        holder.mUgcLayout = Utils.findRequiredViewAsType(source, R.id.ugc_item_layout, "field 'mUgcLayout'", RelativeLayout.class);
        holder.mUgcTitleTxt = Utils.findRequiredViewAsType(source, 2131301771, "field 'mUgcTitleTxt'", TextView.class);
        holder.mUgcLeftTxt = Utils.findRequiredViewAsType(source, R.id.ugc_left_txt, "field 'mUgcLeftTxt'", TextView.class);
        holder.mUgcLeftNumView = Utils.findRequiredViewAsType(source, R.id.ugc_left_num_view, "field 'mUgcLeftNumView'", CountNumberView.class);
        holder.mUgcCenterTxt = Utils.findRequiredViewAsType(source, R.id.ugc_center_txt, "field 'mUgcCenterTxt'", TextView.class);
        holder.mUgcRightNumView = Utils.findRequiredViewAsType(source, R.id.ugc_right_num_view, "field 'mUgcRightNumView'", CountNumberView.class);
        holder.mUgcRightTxt = Utils.findRequiredViewAsType(source, R.id.ugc_right_txt, "field 'mUgcRightTxt'", TextView.class);
        holder.mUgcEmptyLayout = Utils.findRequiredViewAsType(source, R.id.ugc_empty_layout, "field 'mUgcEmptyLayout'", RelativeLayout.class);
        holder.mUgcContentLayout = Utils.findRequiredViewAsType(source, R.id.ugc_content_layout, "field 'mUgcContentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MineUgcAdapter$MineUgcHolder holder = this.holder;
        if (holder == null) {
            // Because this.holder is cleared before the fields, a second call hits this null check
            // and throws instead of clearing an unbound holder again.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.mUgcLayout = null;
            holder.mUgcTitleTxt = null;
            holder.mUgcLeftTxt = null;
            holder.mUgcLeftNumView = null;
            holder.mUgcCenterTxt = null;
            holder.mUgcRightNumView = null;
            holder.mUgcRightTxt = null;
            holder.mUgcEmptyLayout = null;
            holder.mUgcContentLayout = null;
        }
    }
}
