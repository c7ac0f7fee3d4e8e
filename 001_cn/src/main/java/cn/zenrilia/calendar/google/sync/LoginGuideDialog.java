/*
 * Shows a fixed-width dialog that sends the user to the login page or the user protocol page, or
 * simply closes. show raises a shared AppStatus ready flag and dismiss lowers it, so the flag is
 * true only while the dialog is up. dismiss then calls an optional listener, and since every
 * button dismisses, that listener runs after the login or protocol page has been started as well.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.AppStatus;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;

public class LoginGuideDialog extends Dialog implements View.OnClickListener {

    private View contentView;
    private Context context;
    private View.OnClickListener dismissListener = null;

    public LoginGuideDialog(Context context) {
        // The layout is inflated without a parent, so its size is set by hand with wrap-content
        // params.
        super(context, 2131821647);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(2131493157, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
        // Taps outside do not close the dialog; only its buttons or a back press do.
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    private void initViews() {
        TextView loginBtn = contentView.findViewById(R.id.dialog_login_btn);
        TextView protocol = contentView.findViewById(R.id.dialog_protocol);
        ImageView dialog_cancel = contentView.findViewById(R.id.dialog_cancel);
        loginBtn.setOnClickListener(this);
        protocol.setOnClickListener(this);
        dialog_cancel.setOnClickListener(this);
        // The login button gets rounded corners of this radius with StoragePaths.secondaryColor
        // passed for both colours.
        int radius = context.getResources().getDimensionPixelSize(2131165409);
        ViewUtils.setRoundBackground(loginBtn, radius, StoragePaths.secondaryColor, StoragePaths.secondaryColor);
    }

    /**
     * Optional; it receives contentView as its view argument each time the dialog closes.
     */
    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // A back-press cancel also comes through here, since Dialog.cancel ends by calling
        // dismiss, so the flag and listener are handled on every close.
        super.dismiss();
        AppStatus.getInstance().setReady(false);
        if (dismissListener != null) {
            dismissListener.onClick(contentView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 75 percent of the display, truncated: a 1080 px wide display gives 810 px.
            lp.width = (int) (display.getWidth() * 0.75f);// 设置宽度
            window.setAttributes(lp);
        }
        AdEventLogger.logEventDetailed("view", -2061L, 50, 1, "", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_login_btn:
                context.startActivity(new Intent(context, LoginTransActivity.class));
                dismiss();
                break;
            case R.id.dialog_protocol:
                Intent protocolIntent = new Intent(context, UserProtocolActivity.class);
                context.startActivity(protocolIntent);
                dismiss();
                break;
            case R.id.dialog_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Raised only after super.show so it matches the lowering in dismiss.
        AppStatus.getInstance().setReady(true);
    }
}
