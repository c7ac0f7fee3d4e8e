/*
 * Binds PerCommentFragment's single list field to the view with id refresh_recycler_view in the
 * given root, throwing if that view is absent or of another type. unbind clears the field again
 * and throws if called twice.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class PerCommentFragment_ViewBinding implements Unbinder {
  private PerCommentFragment target;

  public PerCommentFragment_ViewBinding(PerCommentFragment target, View source) {
    this.target = target;

    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    PerCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshRecyclerView = null;
  }
}
