/*
 * Binds the tip image of SplashTipView and clears it on unbind, which can run only once.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SplashTipView_ViewBinding implements Unbinder {
  private SplashTipView target;

  public SplashTipView_ViewBinding(SplashTipView target, View source) {
    this.target = target;

    target.mAnimTipImg = Utils.findRequiredViewAsType(source, R.id.img_tip, "field 'mAnimTipImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashTipView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw.
    this.target = null;

    target.mAnimTipImg = null;
  }
}
