/*
 * Assigns the activity's four view fields from the given source view and routes clicks on the
 * reset text to onViewClicked. unbind reverses this by clearing those fields and removing the
 * click listener, and it can only succeed once.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;

public class CalendarCardEditActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is the mark that the bindings are already cleared.
   */
  private CalendarCardEditActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View resetTxtView;

  public CalendarCardEditActivity_ViewBinding(final CalendarCardEditActivity target,
      View source) {
    this.target = target;

    View view;
    // The findRequired calls fail with the given field description if the id is not in the source
    // view.
    target.mCardRecyclerView = Utils.findRequiredViewAsType(source, R.id.cardRecyclerView, "field 'mCardRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cardResetTxt, "field 'mCardResetTxt' and method 'onViewClicked'");
    target.mCardResetTxt = Utils.castView(view, R.id.cardResetTxt, "field 'mCardResetTxt'", TextView.class);
    resetTxtView = view;
    // The debouncing listener guards against rapid repeated taps triggering onViewClicked more
    // than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mCardContentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'mCardContentLayout'", LinearLayout.class);
    target.mCardEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mCardEmptyView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    CalendarCardEditActivity target = this.target;
    // Calling unbind a second time throws here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardRecyclerView = null;
    target.mCardResetTxt = null;
    target.mCardContentLayout = null;
    target.mCardEmptyView = null;

    // Removing the listener stops the view from keeping the activity reachable through the click
    // callback.
    resetTxtView.setOnClickListener(null);
    resetTxtView = null;
  }
}
