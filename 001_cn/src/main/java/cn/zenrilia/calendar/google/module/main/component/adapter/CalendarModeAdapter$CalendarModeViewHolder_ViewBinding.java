/*
 * Finds the mode image and tag image by id in the item view and stores them on the holder. A
 * missing or wrongly typed view throws at construction. unbind nulls both fields, and because
 * target is cleared first, a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class CalendarModeAdapter$CalendarModeViewHolder_ViewBinding implements Unbinder {
  private CalendarModeAdapter.CalendarModeViewHolder target;

  public CalendarModeAdapter$CalendarModeViewHolder_ViewBinding(
      CalendarModeAdapter.CalendarModeViewHolder target, View source) {
    this.target = target;

    target.mModeImg = Utils.findRequiredViewAsType(source, R.id.mode_img, "field 'mModeImg'", ImageView.class);
    target.mTagImg = Utils.findRequiredViewAsType(source, R.id.tag_img, "field 'mTagImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarModeAdapter.CalendarModeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mModeImg = null;
    target.mTagImg = null;
  }
}
