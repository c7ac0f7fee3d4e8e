/*
 * Shows a width-scaled dialog asking whether to abandon a VIP payment. Either button closes it,
 * and only the cancel button notifies the optional CancelListener.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class VipPayCancelDialog extends WidthScaledDialog {
  private CancelListener cancelListener;

  public VipPayCancelDialog(Context context) {
    super(context);
    setContentView(R.layout.dialog_vip_pay_cancel);
    ButterKnife.bind(this);
  }

  public void setCancelListener(
      CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  @OnClick({R.id.continue_pay_txt, R.id.cancel_txt})
  public void onViewClicked(View view) {
    if (view.getId() == R.id.cancel_txt) {
      if (cancelListener != null) {
        cancelListener.onCancel();
      }
    }

    dismiss();
  }

  public interface CancelListener {
    void onCancel();
  }
}
