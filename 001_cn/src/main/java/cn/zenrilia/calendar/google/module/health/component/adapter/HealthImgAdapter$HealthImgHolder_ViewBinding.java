/*
 * Finds the content image, the selection overlay view and the selection icon inside a picture row
 * and stores them on HealthImgHolder. unbind nulls the same three fields and may run only once; a
 * second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class HealthImgAdapter$HealthImgHolder_ViewBinding implements Unbinder {
  private HealthImgAdapter.HealthImgHolder target;

  public HealthImgAdapter$HealthImgHolder_ViewBinding(HealthImgAdapter.HealthImgHolder target,
      View source) {
    this.target = target;

    target.mContentImg = Utils.findRequiredViewAsType(source, R.id.content_img, "field 'mContentImg'", ImageView.class);
    // mSelectView is fetched as a plain View, so no type check is made for it.
    target.mSelectView = Utils.findRequiredView(source, 2131300296, "field 'mSelectView'");
    target.mSelectImg = Utils.findRequiredViewAsType(source, 2131300292, "field 'mSelectImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    HealthImgAdapter.HealthImgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentImg = null;
    target.mSelectView = null;
    target.mSelectImg = null;
  }
}
