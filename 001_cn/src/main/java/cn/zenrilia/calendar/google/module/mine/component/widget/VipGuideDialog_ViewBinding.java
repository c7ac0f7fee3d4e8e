/*
 * Connects a VipGuideDialog to its content. The title and content text views are looked up by id
 * into the dialog's fields, and the listener and go-VIP buttons get debounced click listeners that
 * call onViewClicked. unbind detaches the listeners and clears every reference, throwing
 * IllegalStateException if called a second time.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class VipGuideDialog_ViewBinding implements Unbinder {
  private VipGuideDialog target;

  private View viewGuideListener;

  private View viewGoVip;

  public VipGuideDialog_ViewBinding(VipGuideDialog target, View source) {
    this.target = target;

    View view;
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'mTitleTxt'", TextView.class);
    target.mContentTxt = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'mContentTxt'", TextView.class);
    // A missing view makes findRequiredView throw with the method named in its message, so the
    // layout ids must stay in step with these lookups.
    view = Utils.findRequiredView(source, R.id.ad_guide_listener, "method 'onViewClicked'");
    viewGuideListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ad_guide_go_vip, "method 'onViewClicked'");
    viewGoVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    VipGuideDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleTxt = null;
    target.mContentTxt = null;

    viewGuideListener.setOnClickListener(null);
    viewGuideListener = null;
    viewGoVip.setOnClickListener(null);
    viewGoVip = null;
  }
}
