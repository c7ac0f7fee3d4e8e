/*
 * Connects a UgcDataOperateDialog to its inflated layout. The constructor looks up the recover,
 * delete and cancel views, stores the recover view in the dialog's field, and sends each click
 * through a debouncing listener to onViewClicked. unbind undoes all of this and can succeed only
 * once per binding.
 */
package cn.zenrilia.calendar.google.module.ugc.compent.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class UgcDataOperateDialog_ViewBinding implements Unbinder {
  private UgcDataOperateDialog target;

  /**
   * Kept so that unbind can detach each listener. Only the recover view is also exposed on the
   * dialog.
   */
  private View recoveryView;
  private View deleteView;
  private View cancelView;

  public UgcDataOperateDialog_ViewBinding(final UgcDataOperateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The description string names
    // the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.ugc_data_recovery_tv, "field 'mUgcDataRecoveryTv' and method 'onViewClicked'");
    target.mUgcDataRecoveryTv = Utils.castView(view, R.id.ugc_data_recovery_tv, "field 'mUgcDataRecoveryTv'", TextView.class);
    recoveryView = view;
    // All three views share onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ugc_data_delete_tv, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.ugc_data_cancel_tv, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    UgcDataOperateDialog target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUgcDataRecoveryTv = null;

    // Clearing the listeners stops a late click from calling into a dialog whose fields are
    // already null.
    recoveryView.setOnClickListener(null);
    recoveryView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
