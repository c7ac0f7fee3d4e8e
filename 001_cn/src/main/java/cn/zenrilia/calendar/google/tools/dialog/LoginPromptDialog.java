/*
 * Shows a login prompt with a login button, a protocol link and a close icon, all routed to one
 * onClick handler that either starts the matching activity or closes the dialog. Callers attach
 * optional close and login callbacks through the setters before showing it. Each time its window
 * is attached, the dialog sizes itself to three quarters of the display width and logs a view
 * event.
 */
package cn.zenrilia.calendar.google.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;

/**
 * 登录提示弹窗
 */

public class LoginPromptDialog extends Dialog implements View.OnClickListener {
    /**
     * Used both to inflate the layout and to start the login and protocol activities, so it must
     * be a context that can launch activities.
     */
    private Context context;

    private OnCloseListener closeListener;
    private OnLoginClickListener loginListener;

    private View contentView;

    public LoginPromptDialog(Context activity) {
        super(activity, R.style.Theme_NoInfoDialog);
        this.context = activity;

        initView();
    }

    private void initView() {
        // Inflated without a parent and set as the whole dialog content; the three click targets
        // are looked up from this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_login_prompt_dialog, null);
        setContentView(contentView);

        TextView tvLogin = contentView.findViewById(R.id.tv_login);
        TextView tvProtocol = contentView.findViewById(R.id.tv_protocol);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

        tvLogin.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // The 1px dimension, with the secondary color passed for both color arguments, gives the
        // login button its rounded background.
        int dp1 = context.getResources().getDimensionPixelSize(R.dimen.px_1);
        ViewUtils.setRoundBackground(tvLogin, dp1, StoragePaths.secondaryColor,
                StoragePaths.secondaryColor);
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setLoginListener(OnLoginClickListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            Display d = window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is set here, once the window is attached. A 1080-pixel-wide display gives
            // 810 pixels, and the height keeps the theme's value.
            lp.width = (int) (d.getWidth() * 0.75f);
            window.setAttributes(lp);
        }

        AdEventLogger.logEventDetailed("view", -2062L, 50, 0, "", "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (closeListener != null) {
                closeListener.onClose();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_login) {
            // Without a registered login listener, tapping login does nothing: no activity starts
            // and the dialog stays open.
            if (loginListener != null) {
                loginListener.onLogin();

                Intent intent = new Intent(context, LoginTransActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        } else if (v.getId() == R.id.tv_protocol) {
            Intent intent = new Intent(context, UserProtocolActivity.class);
            context.startActivity(intent);
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnLoginClickListener {
        void onLogin();
    }
}
