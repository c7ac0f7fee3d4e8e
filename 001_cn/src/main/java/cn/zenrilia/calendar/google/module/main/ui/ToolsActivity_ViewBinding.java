package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

/**
 * Class ToolsActivity_ViewBinding.
 *
 */
public class ToolsActivity_ViewBinding implements Unbinder {
  private ToolsActivity target;

  /**
   * Constructs an instance of ToolsActivity_ViewBinding.
   *
   * @param target The ToolsActivity that be bound
   * @param source The view source
   */
  public ToolsActivity_ViewBinding(ToolsActivity target, View source) {
    // Throws if activity_tools has no fl_tools_parent_layout FrameLayout.
    this.target = target;

    target.mToolsParentLayout = Utils.findRequiredViewAsType(source, R.id.fl_tools_parent_layout, "field 'mToolsParentLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ToolsActivity target = this.target;
    // unbind may run only once; after the first call the target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolsParentLayout = null;
  }
}
