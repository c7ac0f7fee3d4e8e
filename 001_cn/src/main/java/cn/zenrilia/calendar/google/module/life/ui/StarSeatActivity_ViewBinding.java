/*
 * Finds the activity's three required views by id in the source view and stores them in its
 * fields. Construction throws if any id is absent or has another view type. unbind nulls the
 * fields, and because it clears target first, a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class StarSeatActivity_ViewBinding implements Unbinder {
  private StarSeatActivity target;

  public StarSeatActivity_ViewBinding(StarSeatActivity target, View source) {
    this.target = target;

    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.astro_card_wrap_layout, "field 'mFrameLayout'", FrameLayout.class);
    target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolBarLayout'", RelativeLayout.class);
    target.mShareContentLayout = Utils.findRequiredViewAsType(source, R.id.sender_content_layout, "field 'mShareContentLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    StarSeatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mToolBarLayout = null;
    target.mShareContentLayout = null;
  }
}
