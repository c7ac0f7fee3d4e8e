/*
 * Binds a HealthTagHolder's three views from an item view and later releases them. The constructor
 * fills the holder's fields from the source view, and unbind clears them once; a second call
 * throws.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class HealthTagAdapter$HealthTagHolder_ViewBinding implements Unbinder {

    /** HealthTagHolder */
    private HealthTagAdapter.HealthTagHolder holder;

    /**
     * Each lookup fails with the quoted description if the id is missing or, for the typed
     * lookups, the view is not an ImageView, so a layout without these ids breaks as soon as a
     * holder is created.
     */
    public HealthTagAdapter$HealthTagHolder_ViewBinding(HealthTagAdapter.HealthTagHolder target, View source) {
        this.holder = target;
        target.mContentImg = Utils.findRequiredViewAsType(source, R.id.mContentImg, "field 'mContentImg'", ImageView.class);
        target.mSelectView = Utils.findRequiredView(source, R.id.mSelectView, "field 'mSelectView'");
        target.mSelectImg = Utils.findRequiredViewAsType(source, R.id.mSelectImg, "field 'mSelectImg'", ImageView.class);
    }

    /**
     * 资源回收
     */
    @Override
    public void unbind() {
        HealthTagAdapter.HealthTagHolder holder = this.holder;
        if(null == holder) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.mContentImg = null;
            holder.mSelectView = null;
            holder.mSelectImg = null;
        }
    }
}
