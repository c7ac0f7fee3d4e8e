/*
 * Binds OpenNoticeHintDialog to its layout: the constructor finds the required view
 * R.id.dailog_open_notice_hint_i_know_tv under source and routes its debounced clicks to
 * target.onViewClicked(), and unbind() detaches that listener and drops both references.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;
import cn.zenrilia.calendar.google.R;

public class OpenNoticeHintDialog_ViewBinding implements Unbinder {
  private OpenNoticeHintDialog target;

  /**
   * Kept so unbind() can remove the click listener it installed.
   */
  private View view;

  public OpenNoticeHintDialog_ViewBinding(final OpenNoticeHintDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dailog_open_notice_hint_i_know_tv, "method \'onViewClicked\'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view.setOnClickListener(null);
    view = null;
  }
}
