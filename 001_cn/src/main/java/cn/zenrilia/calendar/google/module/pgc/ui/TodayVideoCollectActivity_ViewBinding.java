/*
 * Finds the required refresh_recycler_view widget and assigns it to
 * TodayVideoCollectActivity.mRefreshRecyclerView. unbind clears that field exactly once.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayVideoCollectActivity_ViewBinding implements Unbinder {
  private TodayVideoCollectActivity target;

  public TodayVideoCollectActivity_ViewBinding(TodayVideoCollectActivity target, View source) {
    this.target = target;

    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycler_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayVideoCollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw IllegalStateException.
    this.target = null;

    target.mRefreshRecyclerView = null;
  }
}
