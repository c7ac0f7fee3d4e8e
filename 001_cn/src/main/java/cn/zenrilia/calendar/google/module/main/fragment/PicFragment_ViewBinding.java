/*
 * Binds the list, loading and refresh views of PicFragment by id and fails if any is missing or
 * has another type. unbind nulls all three fields, so later fragment callbacks see the views as
 * unbound.
 */
package cn.zenrilia.calendar.google.module.main.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;

public class PicFragment_ViewBinding implements Unbinder {
  private PicFragment target;

  public PicFragment_ViewBinding(PicFragment target, View source) {
    this.target = target;

    target.mLvPost = Utils.findRequiredViewAsType(source, R.id.lv_post, "field 'mLvPost'", ETBaseListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", LoadingView.class);
    target.mRlPullRefresh = Utils.findRequiredViewAsType(source, R.id.rl_pull_refresh, "field 'mRlPullRefresh'", PullToRefreshRelativeLayout.class);
  }

  @Override
  public void unbind() {
    PicFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLvPost = null;
    target.mLoadingView = null;
    target.mRlPullRefresh = null;
  }
}
