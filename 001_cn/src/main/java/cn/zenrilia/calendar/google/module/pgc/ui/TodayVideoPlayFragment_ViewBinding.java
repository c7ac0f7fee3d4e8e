/*
 * Sets the fragment's refresh list field from the view with id today_video_play_recycler, failing
 * if it is missing or of another type, and clears it on unbind.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class TodayVideoPlayFragment_ViewBinding implements Unbinder {
  private TodayVideoPlayFragment target;

  public TodayVideoPlayFragment_ViewBinding(TodayVideoPlayFragment target, View source) {
    this.target = target;

    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.today_video_play_recycler, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayVideoPlayFragment target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRefreshRecyclerView = null;
  }
}
