/*
 * Dialog whose cancel and open buttons share one click handler, wired through debounced listeners
 * by OpenNoticeDialog_ViewBinding.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;

import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class OpenNoticeDialog extends WidthScaledDialog {

  protected OpenNoticeDialog() {
    super(null);
  }

  @OnClick({R.id.btn_cancel, R.id.btn_open}) public void onViewClicked(View view) {
    throw new NullPointerException();
  }
}
