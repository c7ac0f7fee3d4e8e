/*
 * Wires a VipGuideView to its inflated layout. The constructor looks up four required child views
 * in source and stores them into the target's fields. The open-VIP and close text views each get a
 * debounced click listener, and both listeners forward to the same target.onViewClicked. The
 * clickable views are also kept in this binding's fields so that unbind can later detach their
 * listeners. unbind may run only once, and after it the target's fields are null.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class VipGuideView_ViewBinding implements Unbinder {
  private VipGuideView target;

  private View openVipTxtView;

  private View closeTxtView;

  @UiThread
  public VipGuideView_ViewBinding(VipGuideView target, View source) {
    this.target = target;

    View view;
    target.mMainContainerLayout = Utils.findRequiredViewAsType(source, R.id.main_container_layout, "field 'mMainContainerLayout'", LinearLayout.class);
    target.mOpenTitle = Utils.findRequiredViewAsType(source, R.id.open_title, "field 'mOpenTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.open_vip_txt, "field 'mOpenVipTxt' and method 'onViewClicked'");
    target.mOpenVipTxt = Utils.castView(view, R.id.open_vip_txt, "field 'mOpenVipTxt'", TextView.class);
    // Kept so unbind can remove the listener even after the target's own field has been nulled.
    openVipTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_txt, "field 'mCloseTxt' and method 'onViewClicked'");
    target.mCloseTxt = Utils.castView(view, R.id.close_txt, "field 'mCloseTxt'", TextView.class);
    closeTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipGuideView target = this.target;
    // A second unbind finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainContainerLayout = null;
    target.mOpenTitle = null;
    target.mOpenVipTxt = null;
    target.mCloseTxt = null;

    openVipTxtView.setOnClickListener(null);
    openVipTxtView = null;
    closeTxtView.setOnClickListener(null);
    closeTxtView = null;
  }
}
