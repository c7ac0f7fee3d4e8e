/*
 * Binds the tool entry holder's ad layout and network image view from an item view. Both are set
 * back to null on unbind, which throws if the bindings were already cleared.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class ToolEnterAdapter$EnterHolder_ViewBinding implements Unbinder {
  private ToolEnterAdapter.EnterHolder holder;

  public ToolEnterAdapter$EnterHolder_ViewBinding(ToolEnterAdapter.EnterHolder target, View source) {
    this.holder = target;

    // Both views are required, so a layout missing either id fails here rather than later in the
    // adapter.
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'mAdLayout'", ETADLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.niv_event, "field 'mImageView'", ETNetworkImageView.class);
  }

  @Override
  public void unbind() {
    ToolEnterAdapter.EnterHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mAdLayout = null;
    target.mImageView = null;
  }
}
