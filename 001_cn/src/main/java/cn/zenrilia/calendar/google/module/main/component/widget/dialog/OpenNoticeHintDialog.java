/*
 * Hint dialog that opens with the shared dialog animation and sizes itself to a fixed share of the
 * screen width when attached. It logs an impression on each show and closes from its one button.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;

public class OpenNoticeHintDialog extends WidthScaledDialog {

  public OpenNoticeHintDialog(Context context) {
    super(context);

    View view = LayoutInflater.from(context)
        .inflate(R.layout.dialog_open_notice_hint, null, false);
    setContentView(view);
    ButterKnife.bind(this, view);
    // Outside touches are ignored, while the back key can still cancel the dialog.
    setCanceledOnTouchOutside(false);

    Window window = getWindow();
    if (window != null) {
      window.setWindowAnimations(R.style.iosDialogAnimation);
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    Window window = getWindow();
    if (window != null) {
      Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams attributes = window.getAttributes();
      // Example: a 1080 px wide display gives (int)(1080 * 0.786) = 848 px, centered.
      attributes.width = (int) (defaultDisplay.getWidth() * 0.786);
      attributes.gravity = Gravity.CENTER;
      window.setAttributes(attributes);
    }
  }

  @Override
  public void show() {
    super.show();
    // Logged on every call to show, not once per dialog instance.
    AdEventLogger.logEventDetailed("view", -203L, 13, 0, "", "");
  }

  @OnClick(R.id.btn_view) public void onViewClicked() {
    dismiss();
  }
}
