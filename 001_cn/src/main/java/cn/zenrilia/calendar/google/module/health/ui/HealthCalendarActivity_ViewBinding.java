/*
 * Finds a HealthCalendarActivity's recycler view and toolbar layout in a source view and connects
 * two clickable views to its onClick and onShareClick handlers through debouncing listeners. The
 * constructor does all lookups at once, so a missing or wrongly typed view fails at bind time.
 * unbind must then be called exactly once to clear the fields and remove both listeners.
 */
package cn.zenrilia.calendar.google.module.health.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.component.widget.WeRecyclerView;
import cn.zenrilia.calendar.google.R;

public class HealthCalendarActivity_ViewBinding implements Unbinder {
  private HealthCalendarActivity target;

  /**
   * The view that triggers onClick, kept only so unbind can remove its listener.
   */
  private View viewClick;

  /**
   * The view that triggers onShareClick, kept for the same reason.
   */
  private View viewShare;

  public HealthCalendarActivity_ViewBinding(final HealthCalendarActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", WeRecyclerView.class);
    // Required lookup that throws if the id is absent or the view is not a ConstraintLayout.
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, 2131300920, "field 'mToolbarLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    viewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, 2131300328, "method 'onShareClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    HealthCalendarActivity target = this.target;
    // target is cleared before anything else, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbarLayout = null;

    viewClick.setOnClickListener(null);
    viewClick = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
