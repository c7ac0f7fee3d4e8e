/*
 * Binds the holder's title text view from an item view and clears it again on unbind. The
 * constructor must run first, and unbind may run only once: a second call finds the holder already
 * null and throws.
 */
package cn.zenrilia.calendar.google.module.main.component.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class LuckSelectAdapter$LuckHolder_ViewBinding implements Unbinder {
  private LuckSelectAdapter.LuckHolder holder;

  public LuckSelectAdapter$LuckHolder_ViewBinding(LuckSelectAdapter.LuckHolder target, View source) {
    this.holder = target;

    target.mLuckTxt = Utils.findRequiredViewAsType(source, R.id.tv_luck_tname, "field 'mLuckTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    LuckSelectAdapter.LuckHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.mLuckTxt = null;
  }
}
