/*
 * Binds a PraiseListActivity to its layout. It finds the refresh list, the parent layout and the
 * toolbar by id and stores them in the activity's fields. Clicks on the toolbar and on the back
 * view are routed to onViewClicked. unbind clears those fields and listeners, and it throws if
 * called a second time.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class PraiseListActivity_ViewBinding implements Unbinder {
  private PraiseListActivity target;

  private View backView;

  private View toolbarLayoutView;

  public PraiseListActivity_ViewBinding(final PraiseListActivity target, View source) {
    this.target = target;

    target.weRefresh = Utils.findRequiredViewAsType(source, R.id.we_refresh, "field 'weRefresh'", WeRefreshRecyclerView.class);
    target.clParent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'clParent'", ConstraintLayout.class);
    View view = Utils.findRequiredView(source, R.id.toolbar_layout, "field 'mToolbarLayout' and method 'onViewClicked'");
    target.mToolbarLayout = Utils.castView(view, R.id.toolbar_layout, "field 'mToolbarLayout'", RelativeLayout.class);
    toolbarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back view has no field on the activity; it is kept here only so its click listener can
    // be removed in unbind.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PraiseListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else makes a second unbind hit the exception above.
    this.target = null;

    target.weRefresh = null;
    target.clParent = null;
    target.mToolbarLayout = null;

    // The anonymous click listeners capture the activity, so removing them drops the views'
    // references to it.
    this.toolbarLayoutView.setOnClickListener(null);
    this.toolbarLayoutView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
  }
}
