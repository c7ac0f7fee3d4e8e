/*
 * Binds the list fragment's recycler view from its layout when constructed and clears that field
 * in unbind, which may be called only once per binding.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayVideoListFragment_ViewBinding implements Unbinder {
  private TodayVideoListFragment target;

  public TodayVideoListFragment_ViewBinding(TodayVideoListFragment target, View source) {
    this.target = target;

    // Throws if rv_today_video_content is missing or is not a WeRefreshRecyclerView.
    target.mVideoRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_today_video_content, "field 'mVideoRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayVideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first marks the binding as cleared, so any later unbind hits the check
    // above and throws.
    this.target = null;

    target.mVideoRecyclerView = null;
  }
}
