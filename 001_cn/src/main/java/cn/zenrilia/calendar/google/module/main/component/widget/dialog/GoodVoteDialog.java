/*
 * Rating prompt dialog that logs an impression each time it attaches to a window and logs the vote
 * and feedback choices. The vote path opens the app store detail page for this package and the
 * feedback path opens the help screen. Every button dismisses the dialog afterward.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.history.HelpActivity;

public class GoodVoteDialog extends WidthScaledDialog {

  public GoodVoteDialog(Context context) {
    super(context);

    Window window = getWindow();
    if (window != null) {
      window.setWindowAnimations(R.style.iosDialogAnimation);
    }

    setContentView(R.layout.dialog_vote);
    ButterKnife.bind(this);

    setCancelable(true);
    // The back key and outside touches also close it, and neither logs a click.
    setCanceledOnTouchOutside(true);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    AdEventLogger.logEvent("view", -200L, 70);
  }

  @OnClick({R.id.vote_txt, R.id.vote_title_txt}) public void onVoteClick(View view) {
    AdEventLogger.logEvent("click", -201L, 70);
    // 跳转到应用商店app详情界面
    try {
      // If no app handles the market scheme, startActivity throws and the catch shows the no_vote
      // toast instead; the dialog is dismissed in both cases.
      Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      context.startActivity(intent);
    } catch (Exception e) {
      ViewUtils.showToast(ApplicationManager.appContext, context.getString(R.string.no_vote));
      e.printStackTrace();
    }

    dismiss();
  }

  @OnClick(R.id.btn_close) public void onCloseClick(View view) {
    dismiss();
  }

  @OnClick(R.id.feedback_txt) public void onFeedbackClick(View view) {
    // Needs the dialog to have been built with an Activity context, or this cast fails.
    HelpActivity.start((Activity) context, 0);
    AdEventLogger.logEvent("click", -202L, 70);
    dismiss();
  }
}
