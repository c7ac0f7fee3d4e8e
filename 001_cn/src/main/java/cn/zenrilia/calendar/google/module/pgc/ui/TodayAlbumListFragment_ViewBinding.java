/*
 * Binds the fragment's refresh list field from the given root view and sets it back to null on
 * unbind. unbind may run only once, because it clears the stored target first and a second call
 * then throws.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.R;

public class TodayAlbumListFragment_ViewBinding implements Unbinder {
  private TodayAlbumListFragment target;

  public TodayAlbumListFragment_ViewBinding(TodayAlbumListFragment target, View source) {
    this.target = target;

    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_list_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    TodayAlbumListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshRecyclerView = null;
  }
}
