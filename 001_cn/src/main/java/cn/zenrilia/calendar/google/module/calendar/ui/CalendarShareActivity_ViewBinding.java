/*
 * Binds the activity's four view fields by id and sends clicks on four buttons to its
 * onViewClicked through debouncing listeners. The constructor does every lookup, so the fields are
 * set once binding returns; unbind reverses it and may run only once.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

public class CalendarShareActivity_ViewBinding implements Unbinder {
  private CalendarShareActivity target;

  /**
   * The button views are kept only so unbind can detach their listeners.
   */
  private View wechatView;

  private View pyqView;

  private View downloadView;

  private View backView;

  public CalendarShareActivity_ViewBinding(final CalendarShareActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from the layout, naming the field or
    // method in its message.
    target.mStatusBarView = Utils.findRequiredView(source, 2131300419, "field 'mStatusBarView'");
    target.mShareContentLayout = Utils.findRequiredViewAsType(source, 2131300324, "field 'mShareContentLayout'", FrameLayout.class);
    target.mBlurBgImg = Utils.findRequiredViewAsType(source, 2131298459, "field 'mBlurBgImg'", ImageView.class);
    target.mShareRv = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mShareRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_item_wechat, "method 'onViewClicked'");
    wechatView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so a
    // double tap does not start two shares or saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_item_friends, "method 'onViewClicked'");
    pyqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_item_download, "method 'onViewClicked'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarShareActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners drops this object's references to the activity and its
    // views.
    target.mStatusBarView = null;
    target.mShareContentLayout = null;
    target.mBlurBgImg = null;
    target.mShareRv = null;

    wechatView.setOnClickListener(null);
    wechatView = null;
    pyqView.setOnClickListener(null);
    pyqView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
