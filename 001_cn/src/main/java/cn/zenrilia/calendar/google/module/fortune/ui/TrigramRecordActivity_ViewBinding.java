/*
 * Binds TrigramRecordActivity's toolbar, list and empty-state fields and its two click handlers to
 * views under the given root; Utils.findRequired* fails fast on a missing view or wrong type. The
 * clickable views are stored so unbind can detach their listeners, and unbind may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.R;

public class TrigramRecordActivity_ViewBinding implements Unbinder {
  private TrigramRecordActivity target;

  private View titleBackView;

  private View trigramView;

  public TrigramRecordActivity_ViewBinding(final TrigramRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, 2131300920, "field 'mToolbarLayout'", ConstraintLayout.class);
    target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, 2131302004, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
    target.mEmptyStateLayout = Utils.findRequiredViewAsType(source, R.id.empty_state_layout, "field 'mEmptyStateLayout'", LinearLayout.class);
    // This view only carries the back click and sets no field.
    view = Utils.findRequiredView(source, 2131300919, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The new-question view likewise sets no field and exists only for its click.
    view = Utils.findRequiredView(source, 2131300986, "method 'onTrigramClick'");
    trigramView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrigramClick();
      }
    });
  }

  @Override
  public void unbind() {
    TrigramRecordActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are detached, releasing every reference the
    // constructor set.
    target.mToolbarLayout = null;
    target.mRefreshRecyclerView = null;
    target.mEmptyStateLayout = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
    trigramView.setOnClickListener(null);
    trigramView = null;
  }
}
