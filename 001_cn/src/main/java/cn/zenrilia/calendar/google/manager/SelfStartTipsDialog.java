/*
 * Shows a full-screen activity whose only job is to host a dialog that cannot be cancelled. The
 * dialog asks the user to turn on auto-start and linked-start permissions in the phone's settings
 * app. The intent extra "type" picks the message wording, and the name of the settings app comes
 * from PermissionHelper. Confirming logs an event and opens those settings through
 * PermissionHelper. Either button dismisses the dialog and closes the activity.
 */
package cn.zenrilia.calendar.google.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;

public class SelfStartTipsDialog extends EFragmentActivity {
    private Activity activity;
    /**
     * 2 selects the schedule-reminder wording, 3 the birthday and anniversary wording, and any
     * other value the holiday wording. The intent default is 1.
     */
    private int tipType = 1;
    private String appName;

    @Override
    public void finish() {
        super.finish();
        // Overrides the exit transition right after finishing.
        overridePendingTransition(-1, -1);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Back is swallowed so the user must answer the dialog; the dialog's own onBackPressed does
     * the same.
     */
    @Override
    public void onBackPressed() {
        //not use super
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.activity_self_start_tips_dialog);

        Intent intent = getIntent();
        tipType = intent.getIntExtra("type", 1);

        // appName must be set before the dialog is built, because initViews reads it into the
        // message.
        appName = PermissionHelper.getSettingsAppName();

        new SelfStartTipsDialog.AutoStartTipsDialog(this).show();
    }

    private class AutoStartTipsDialog extends Dialog implements View.OnClickListener{

        private View contentView;
        private Button confirmButton;
        private Button cancelButton;
        private TextView messageView;

        public AutoStartTipsDialog(Context context) {
            super(context, R.style.SelfStartTipsDialog);

            setContentView(R.layout.common_dialog_layout);
            setCanceledOnTouchOutside(false);

            initViews();
        }

        private void initViews(){
            contentView = findViewById(R.id.content);
            confirmButton = (Button) findViewById(R.id.btn_confirm);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            messageView = (TextView) findViewById(R.id.tx_message);

            confirmButton.setTextColor(StoragePaths.primaryColor);
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            StringBuilder builder = new StringBuilder();
            if (tipType == 2) {
                builder.append("为了正常接收日程提醒，请前往手机");
            } else if(tipType == 3){
                builder.append("为了正常接收生日、纪念日提醒，请前往手机");
            } else {
                builder.append("为了正常接收节假日等重要提醒，请前往手机");
            }
            // The app name is wrapped in a font tag coloured with the warning colour, so it stands
            // out in the HTML-rendered message.
            builder.append("<font color='#");
            builder.append(SettingsStore.getInstance(activity).getWarningColorHex());
            builder.append("'>");
            builder.append(appName);
            builder.append("</font>");
            builder.append("中打开中华万年历自启动和关联启动权限");
            // From API 24 on, FROM_HTML_MODE_LEGACY is passed, since the one-argument fromHtml is
            // deprecated there.
            if (Build.VERSION.SDK_INT >= 24) {
                messageView.setText(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                messageView.setText(Html.fromHtml(builder.toString()));
            }

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            // The dialog content spans the screen width minus the pixels ViewUtils.dip2px returns
            // for 30, with its height fitted to the content.
            params.width = dm.widthPixels - ViewUtils.dip2px(activity, 30);

        }

        @Override
        public void onBackPressed() {
            return;
        }

        @Override
        public void onClick(View view) {
            // Only the confirm button logs the click and opens the settings page. Both buttons
            // then dismiss the dialog and close the host activity, so no empty screen is left
            // behind.
            if (view == confirmButton) {
                AdEventLogger.logEventDetailed("click", -801L, 22, 0, "", "");
                PermissionHelper.openSelfStartSettings(activity);
            }
            dismiss();
            SelfStartTipsDialog.this.close();
        }
    }
}
