/*
 * Prompt that sends the user to notification settings and cannot be cancelled by the back key or
 * an outside touch, so only its two buttons close it. Showing through showSafely marks AppStatus
 * ready and logs an impression tagged with noticeId, and every dismiss resets that flag. The view
 * button opens notification settings and logs a click, while the close button only tells the
 * listener it was cancelled.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.push.NotificationChannels;

public class NoticeOpenDialog extends WidthScaledDialog {

  public interface NoticeCallback {
    void onCancelled();
  }

  /**
   * Cast to Activity when opening settings, so the dialog must be built from an Activity.
   */
  private Context        hostContext;
  private NoticeCallback listener;
  /**
   * Stays 0 unless setNoticeId runs before showSafely, in which case the logged num is "0".
   */
  private long           noticeId;

  public NoticeOpenDialog(Context context) {
    super(context);

    hostContext = context;

    setContentView(R.layout.dialog_notice);
    ButterKnife.bind(this);

    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  public void showSafely(Activity activity) {
    super.showSafely(activity);
    AppStatus.getInstance().setReady(true);
    AdEventLogger.logEventWithArgs("view", -100L,
        70, AdEventLogger.toJsonString("num", String.valueOf(noticeId)));
  }

  public void setNoticeId(long noticeId) {
    this.noticeId = noticeId;
  }

  public void setListener(NoticeCallback listener) {
    this.listener = listener;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    AppStatus.getInstance().setReady(false);
  }

  @OnClick({R.id.btn_view, R.id.notice_close_btn})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.btn_view) {
      // Dismissed first, so the ready flag is cleared before the settings screen opens.
      dismiss();
      NotificationChannels.openNotificationSettings((Activity) hostContext);
      AdEventLogger.logEventWithArgs("click", -101L,
          70, AdEventLogger.toJsonString("num", String.valueOf(noticeId)));
    } else if (id == R.id.notice_close_btn) {
      dismiss();

      if (listener != null) {
        listener.onCancelled();
      }
    }
  }
}
