/*
 * Binds VipPrivilegeDialog to its layout. Six required child views are looked up in source and
 * stored into the dialog's fields. The action text and the close button each get a debounced
 * listener that forwards the clicked view to onViewClicked. The action text is both a field and a
 * click target, while the close button is bound for clicks only. unbind runs once, nulling every
 * field and detaching both listeners.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import com.airbnb.lottie.LottieAnimationView;

public class VipPrivilegeDialog_ViewBinding implements Unbinder {
  private VipPrivilegeDialog target;

  private View privilegeActTxtView;

  private View privilegeCloseBtnView;

  @UiThread
  public VipPrivilegeDialog_ViewBinding(final VipPrivilegeDialog target, View source) {
    this.target = target;

    View view;
    target.mPrivilegeTitleTxt = Utils.findRequiredViewAsType(source, R.id.privilege_title_txt, "field 'mPrivilegeTitleTxt'", TextView.class);
    target.mPrivilegeContentTxt = Utils.findRequiredViewAsType(source, R.id.privilege_content_txt, "field 'mPrivilegeContentTxt'", TextView.class);
    target.mPrivilegeContentLayout = Utils.findRequiredViewAsType(source, R.id.privilege_content_layout, "field 'mPrivilegeContentLayout'", LinearLayout.class);
    // Looked up once as a plain View so the same instance can be cast into the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.privilege_act_txt, "field 'mPrivilegeActTxt' and method 'onViewClicked'");
    target.mPrivilegeActTxt = Utils.castView(view, R.id.privilege_act_txt, "field 'mPrivilegeActTxt'", TextView.class);
    privilegeActTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPrivilegeRecyclerView = Utils.findRequiredViewAsType(source, R.id.privilege_recycler_view, "field 'mPrivilegeRecyclerView'", RecyclerView.class);
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_animation_view, "field 'mLottieAnimationView'", LottieAnimationView.class);
    // The close button has no field on the dialog, so this binding's own reference is the only
    // handle for removing its listener.
    view = Utils.findRequiredView(source, R.id.privilege_close_btn, "method 'onViewClicked'");
    privilegeCloseBtnView = view;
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
    VipPrivilegeDialog target = this.target;
    // A second unbind throws; the local copy keeps the dialog reachable so its fields can be
    // cleared after this.target is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrivilegeTitleTxt = null;
    target.mPrivilegeContentTxt = null;
    target.mPrivilegeContentLayout = null;
    target.mPrivilegeActTxt = null;
    target.mPrivilegeRecyclerView = null;
    target.mLottieAnimationView = null;

    privilegeActTxtView.setOnClickListener(null);
    privilegeActTxtView = null;
    privilegeCloseBtnView.setOnClickListener(null);
    privilegeCloseBtnView = null;
  }
}
