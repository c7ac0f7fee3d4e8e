/*
 * Fills the view fields of a MineFucAdapter$MineToolHolder and later clears them. The constructor
 * looks each view up in the source view by id and expected type, and fails if one is missing.
 * unbind then drops the holder reference and nulls the fields.
 */
package cn.zenrilia.calendar.google.tools.find.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class MineFucAdapter$MineToolHolder_ViewBinding implements Unbinder {

    private MineFucAdapter$MineToolHolder holder;

    public MineFucAdapter$MineToolHolder_ViewBinding(MineFucAdapter$MineToolHolder holder, View source) {
        this.holder = holder;
        holder.mFucAdLayout = Utils.findRequiredViewAsType(source, 2131297905, "field 'mFucAdLayout'", ETADLayout.class);
        holder.mFucImg = Utils.findRequiredViewAsType(source, 2131297906, "field 'mFucImg'", ETNetworkImageView.class);
        holder.mFucTitleTxt = Utils.findRequiredViewAsType(source, 2131297907, "field 'mFucTitleTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds the holder already null and throws, so each binding can be
        // released only once.
        MineFucAdapter$MineToolHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.mFucAdLayout = null;
            holder.mFucImg = null;
            holder.mFucTitleTxt = null;
        }
    }
}
