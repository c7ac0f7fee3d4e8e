/*
 * Looks up the four required views of a privilege discount row and stores them in the
 * PrivilegeDiscountAdapter.PrivilegeDiscountHolder fields, then clears them in unbind. A layout
 * missing any id fails in the constructor, and unbind can succeed only once per instance.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class PrivilegeDiscountAdapter$PrivilegeDiscountHolder_ViewBinding implements Unbinder {

  private PrivilegeDiscountAdapter.PrivilegeDiscountHolder target;

  public PrivilegeDiscountAdapter$PrivilegeDiscountHolder_ViewBinding(
      PrivilegeDiscountAdapter.PrivilegeDiscountHolder target, View source) {
    this.target = target;

    // Throws if the id is absent under source or the found view is not of the requested class; the
    // quoted field name goes into the error text.
    target.mPrivilegeImg = Utils.findRequiredViewAsType(source, R.id.mPrivilegeImg, "field 'mPrivilegeImg'", ImageView.class);
    target.mPrivilegeTxt = Utils.findRequiredViewAsType(source, R.id.mPrivilegeTxt, "field 'mPrivilegeTxt'", TextView.class);
    target.mPrivilegePriceTxt = Utils.findRequiredViewAsType(source, R.id.mPrivilegePriceTxt, "field 'mPrivilegePriceTxt'", TextView.class);
    target.mPrivilegeOriginPriceTxt = Utils.findRequiredViewAsType(source, R.id.mPrivilegeOriginPriceTxt, "field 'mPrivilegeOriginPriceTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivilegeDiscountAdapter.PrivilegeDiscountHolder target = this.target;
    // The first unbind nulls target, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivilegeImg = null;
    target.mPrivilegeTxt = null;
    target.mPrivilegePriceTxt = null;
    target.mPrivilegeOriginPriceTxt = null;
  }
}
