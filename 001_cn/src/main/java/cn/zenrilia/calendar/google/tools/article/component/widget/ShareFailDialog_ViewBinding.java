/*
 * Binds the dialog's view fields by looking up each id in the given root view and casting it to
 * the field's type; unbind clears them again.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class ShareFailDialog_ViewBinding implements Unbinder {
  private ShareFailDialog target;

  public ShareFailDialog_ViewBinding(ShareFailDialog target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails here instead of
    // leaving a null field.
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
    target.mDescTxt = Utils.findRequiredViewAsType(source, R.id.desc_txt, "field 'mDescTxt'", TextView.class);
    target.mContentTxt = Utils.findRequiredViewAsType(source, R.id.content_txt, "field 'mContentTxt'", TextView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'mOkBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ShareFailDialog target = this.target;
    // A second unbind call throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTxt = null;
    target.mDescTxt = null;
    target.mContentTxt = null;
    target.mCancelBtn = null;
    target.mOkBtn = null;
  }
}
