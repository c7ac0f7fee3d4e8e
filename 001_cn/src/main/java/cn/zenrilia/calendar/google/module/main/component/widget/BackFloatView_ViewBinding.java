/*
 * Copies the back-to-calendar label from string resources into a BackFloatView at construction. No
 * views or listeners are bound, so unbind has nothing to release.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

/**
 * 回日历返回按钮
 */
public class BackFloatView_ViewBinding implements Unbinder {
  public BackFloatView_ViewBinding(BackFloatView ofView, Context context) {
    ofView.mBackText = context.getResources().getString(R.string.back_to_calendar);
  }

  /**
   * @deprecated Use {@link #BackFloatView_ViewBinding(BackFloatView, Context)} instead.
   */
  @Deprecated public BackFloatView_ViewBinding(BackFloatView ofView, View source) {
    // Uses the source view's own context to resolve the string.
    this(ofView, source.getContext());
  }

  @Override public void unbind() {
  }
}
