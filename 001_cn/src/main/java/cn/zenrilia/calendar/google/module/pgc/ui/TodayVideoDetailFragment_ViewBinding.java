/*
 * Binds the rrv_detail_content view into TodayVideoDetailFragment's mRefreshRecyclerView, throwing
 * if the view is absent or of another type, and clears that field again in unbind.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayVideoDetailFragment_ViewBinding implements Unbinder {
  private TodayVideoDetailFragment target;

  public TodayVideoDetailFragment_ViewBinding(TodayVideoDetailFragment target, View source) {
    this.target = target;

    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.rrv_detail_content, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayVideoDetailFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshRecyclerView = null;
  }
}
