/*
 * Looks up the six required views of a VIP goods tile and stores them in the
 * VipGoodsAdapter.GoodsHolder fields, then clears those fields in unbind. Every lookup happens in
 * the constructor, so a layout without one of the ids fails right away. The holder's own
 * constructor relies on these fields being set, since it styles mGoodsPriceTxt immediately after
 * binding.
 */
package cn.zenrilia.calendar.google.module.mine.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class VipGoodsAdapter$GoodsHolder_ViewBinding implements Unbinder {

  private VipGoodsAdapter.GoodsHolder target;

  public VipGoodsAdapter$GoodsHolder_ViewBinding(VipGoodsAdapter.GoodsHolder target,
      View source) {
    this.target = target;

    // Throws when the id is missing under source or the view is not a LinearLayout; the same rule
    // applies to each lookup below.
    target.mGoodsParentLayout = Utils.findRequiredViewAsType(source, R.id.mGoodsParentLayout, "field 'mGoodsParentLayout'", LinearLayout.class);
    target.mGoodsTitleTxt = Utils.findRequiredViewAsType(source, R.id.mGoodsTitleTxt, "field 'mGoodsTitleTxt'", TextView.class);
    target.mGoodsUnitTxt = Utils.findRequiredViewAsType(source, R.id.mGoodsUnitTxt, "field 'mGoodsUnitTxt'", TextView.class);
    target.mGoodsPriceTxt = Utils.findRequiredViewAsType(source, R.id.mGoodsPriceTxt, "field 'mGoodsPriceTxt'", TextView.class);
    target.mGoodsPriceDescTxt = Utils.findRequiredViewAsType(source, R.id.mGoodsPriceDescTxt, "field 'mGoodsPriceDescTxt'", TextView.class);
    target.mGoodsLabelImg = Utils.findRequiredViewAsType(source, R.id.mGoodsLabelImg, "field 'mGoodsLabelImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    VipGoodsAdapter.GoodsHolder target = this.target;
    // target is nulled by the first unbind, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoodsParentLayout = null;
    target.mGoodsTitleTxt = null;
    target.mGoodsUnitTxt = null;
    target.mGoodsPriceTxt = null;
    target.mGoodsPriceDescTxt = null;
    target.mGoodsLabelImg = null;
  }
}
