/*
 * Finds the fragment's refresh list view by id in the given root view, failing if it is missing,
 * and clears the field again on unbind.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayAuthorVideoFragment_ViewBinding implements Unbinder {
  private TodayAuthorVideoFragment target;

  public TodayAuthorVideoFragment_ViewBinding(TodayAuthorVideoFragment target, View source) {
    this.target = target;

    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayAuthorVideoFragment target = this.target;
    // target is cleared after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshRecyclerView = null;
  }
}
