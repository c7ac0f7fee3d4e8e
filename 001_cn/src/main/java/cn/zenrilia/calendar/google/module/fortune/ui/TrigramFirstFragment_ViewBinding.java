/*
 * Binds TrigramFirstFragment's question field and next-button click to views under the fragment's
 * root, failing fast if either is missing. unbind releases both and may run only once.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TrigramFirstFragment_ViewBinding implements Unbinder {
  private TrigramFirstFragment target;

  private View nextBtnView;

  public TrigramFirstFragment_ViewBinding(final TrigramFirstFragment target, View source) {
    this.target = target;

    View view;
    target.mTrigramDoubtTxt = Utils.findRequiredViewAsType(source, 2131300988, "field 'mTrigramDoubtTxt'", EditText.class);
    view = Utils.findRequiredView(source, 2131297672, "method 'onNextBtnClick'");
    nextBtnView = view;
    // Debouncing drops rapid repeat taps so one press sends one page change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the fragment can forward its id to the activity.
        target.onNextBtnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TrigramFirstFragment target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrigramDoubtTxt = null;

    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
