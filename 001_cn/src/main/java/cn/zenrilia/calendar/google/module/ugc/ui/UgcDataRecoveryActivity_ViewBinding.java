/*
 * Binds UgcDataRecoveryActivity's refresh list and parent layout, and routes clicks on the back
 * view to onViewClicked. unbind clears these fields, removes the click listener, and throws if it
 * is called a second time.
 */
package cn.zenrilia.calendar.google.module.ugc.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class UgcDataRecoveryActivity_ViewBinding implements Unbinder {
  private UgcDataRecoveryActivity target;

  /**
   * The back view is kept so that unbind can remove its click listener.
   */
  private View backView;

  public UgcDataRecoveryActivity_ViewBinding(final UgcDataRecoveryActivity target, View source) {
    this.target = target;

    View view;
    target.mUcgRefreshView = Utils.findRequiredViewAsType(source, R.id.ucg_refresh_view, "field 'mUcgRefreshView'", WeRefreshRecyclerView.class);
    target.mUgcLlParent = Utils.findRequiredViewAsType(source, R.id.ugc_ll_parent, "field 'mUgcLlParent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ugc_iv_back, "method 'onViewClicked'");
    backView = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UgcDataRecoveryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUcgRefreshView = null;
    target.mUgcLlParent = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
