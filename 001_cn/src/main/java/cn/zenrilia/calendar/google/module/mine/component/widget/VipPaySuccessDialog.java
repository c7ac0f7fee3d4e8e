/*
 * Shows a width-scaled dialog confirming a VIP payment. Its date line is filled in by the caller
 * through setPaySuccessDate, and its single button dismisses it.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.support.DateUtils;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class VipPaySuccessDialog extends WidthScaledDialog {
  @BindView(R.id.pay_success_date_txt)
  TextView mPaySuccessDateTxt;

  public VipPaySuccessDialog(Context context) {
    super(context);
    setContentView(R.layout.dialog_vip_pay_success);
    ButterKnife.bind(this);
  }

  /**
   * Formats date with DateUtils using the pattern yyyy.MM.dd and inserts it into the date
   * description string; it does not show the dialog.
   */
  public void setPaySuccessDate(long date) {
    mPaySuccessDateTxt.setText(getContext().getString(R.string.str_vip_pay_success_date_desc,
        DateUtils.formatTime(date, "yyyy.MM.dd")));
  }

  @OnClick(R.id.open_continue_txt)
  public void onViewClicked() {
    dismiss();
  }
}
