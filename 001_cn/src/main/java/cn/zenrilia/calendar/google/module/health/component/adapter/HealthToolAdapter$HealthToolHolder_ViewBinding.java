/*
 * Binds a HealthToolHolder's four views (the ETADLayout container, the icon, the title and the tag
 * text) from an item view, and clears them on unbind, which throws if it is called a second time.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class HealthToolAdapter$HealthToolHolder_ViewBinding implements Unbinder {

    /** HealthToolHolder */
    private HealthToolAdapter.HealthToolHolder holder;

    public HealthToolAdapter$HealthToolHolder_ViewBinding(HealthToolAdapter.HealthToolHolder target, View source) {
        this.holder = target;
        // Typed lookups fail with the quoted field name if the id is absent or the view has
        // another type, so the item layout must contain all four ids with these view types.
        target.mToolLayout = Utils.findRequiredViewAsType(source, R.id.mToolLayout, "field 'mToolLayout'", ETADLayout.class);
        target.mToolsImg = Utils.findRequiredViewAsType(source, R.id.mToolsImg, "field 'mToolsImg'", ImageView.class);
        target.mToolsTxt = Utils.findRequiredViewAsType(source, R.id.mToolsTxt, "field 'mToolsTxt'", TextView.class);
        target.mToolsTagTxt = Utils.findRequiredViewAsType(source, R.id.mToolsTagTxt, "field 'mToolsTagTxt'", TextView.class);
    }

    /**
     * 资源回收
     */
    @Override
    public void unbind() {
        HealthToolAdapter.HealthToolHolder holder = this.holder;
        if(null == holder) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the back reference first means the null check above catches any repeated
            // unbind.
            this.holder = null;
            holder.mToolLayout = null;
            holder.mToolsImg = null;
            holder.mToolsTxt = null;
            holder.mToolsTagTxt = null;
        }
    }
}
