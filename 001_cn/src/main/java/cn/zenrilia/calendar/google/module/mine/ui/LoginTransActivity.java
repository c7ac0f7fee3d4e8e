/*
 * Acts as a pass-through screen that reads login options from its launching Intent into fields,
 * copies them onto a new Intent for RegistAndLoginActivity, starts that screen with a fade
 * animation and closes itself. The option fields are written only by readIntentExtras and read
 * only by startRegistAndLogin, so onCreate must call them in that order. The constructor also
 * builds a message handler whose callback reacts to three codes. One finishes a successful login
 * and closes the screen, one shows a failure toast, and one just closes. The first two also log a
 * click event carrying a success flag.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.sync.RegistAndLoginActivity;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录中转页面
 */

public class LoginTransActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {

    /**
     * Options copied from the incoming Intent and forwarded unchanged. When an extra is absent,
     * directType becomes -1 and loginFrom becomes 0.
     */
    private boolean forcedLogin;
    private int loginFrom;
    /**
     * Read by the 257 branch of the handler, so it must be non-null whenever that message is
     * handled.
     */
    private LoginResult loginResponse;
    private String toast;
    private boolean fromSignNotice;
    private String mchId;
    private String appId;
    private int directType;

    /**
     * The handler is built in the constructor, before onCreate, so its callback reads this
     * instance's fields at the moment a message arrives. It returns false for every code, which
     * leaves the message unconsumed.
     */
    public LoginTransActivity() {
        // 创建一个Handler对象,创建时需要指定处理消息的回调对象
        new DelayedHandler(new Handler.Callback() {
            // 重写消息处理方法
            @Override
            public boolean handleMessage(Message msg) {

                // Codes other than 257, 258 and 259 pass through the switch with no effect.
                switch (msg.what) {
                    case 257:
                        // Only a status string exactly equal to "1000" takes the success path. Any
                        // other status, including null, shows desc as a toast and keeps the screen
                        // open.
                        if (String.valueOf(1000).equals(loginResponse.status)) {//如果登录成功
                            // Notifies the account sync helper using the application context,
                            // before this screen is closed.
                            AccountSyncHelper.onLoginCompleted(ApplicationManager.appContext);
                            closeActivity();
                            overridePendingTransition(R.anim.fade_in, R.anim.activity_anim_alpha_static);

                        } else {
                            showToast(loginResponse.desc);
                        }

                        // Runs after either branch above, so this event carries success "1"
                        // whenever message 257 is handled, whatever the status was.
                        try {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("success", "1");

                            AdEventLogger.logEventDetailed("click", -901L, 15, 1, "", jsonObject2.toString());
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        break;
                    case 258:
                        try {
                            // msg.obj must be a String or null. Any other type throws
                            // ClassCastException, which the catch logs, and then both the toast
                            // and the event are skipped.
                            String toastMsg = (String) msg.obj;
                            showToast(toastMsg);

                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("success", "0");
                            AdEventLogger.logEventDetailed("click", -901L, 15, 0, "", jsonObject1.toString());
                        } catch (Exception ex) {
                            Logger.d(ex.getMessage());
                        }
                        break;
                    case 259:
                        closeActivity();
                        overridePendingTransition(R.anim.fade_in, R.anim.activity_anim_alpha_static);
                        break;
                }
                return false;
            }

        });
    }

    private void startRegistAndLogin() {
        Intent intent = new Intent(LoginTransActivity.this, RegistAndLoginActivity.class);
        // String extras are forwarded only when non-blank, so the next screen sees them as absent
        // rather than empty. The boolean and int extras are always forwarded, carrying their
        // defaults when the incoming Intent lacked them.
        if (!StringUtils.isBlank(toast)) {
            intent.putExtra("toast", toast);
        }
        if (!StringUtils.isBlank(mchId)) {
            intent.putExtra("mch_id", mchId);
        }
        if (!StringUtils.isBlank(appId)) {
            intent.putExtra("appid", appId);
        }

        intent.putExtra("isFromSignNotice", fromSignNotice);
        intent.putExtra("direct_type", directType);
        intent.putExtra("isForcedLogin", forcedLogin);
        intent.putExtra("login_from", loginFrom);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.activity_anim_alpha_static);
        closeActivity();
    }

    private void launchLogin() {
        startRegistAndLogin();
    }

    /**
     * With a null Intent every field keeps its Java default, so directType stays 0 rather than -1.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            toast = intent.getStringExtra("toast");
            fromSignNotice = intent.getBooleanExtra("isFromSignNotice", false);
            mchId = intent.getStringExtra("mch_id");
            appId = intent.getStringExtra("appid");
            directType = intent.getIntExtra("direct_type", -1);
            forcedLogin = intent.getBooleanExtra("isForcedLogin", false);
            loginFrom = intent.getIntExtra("login_from", 0);
            intent.getBooleanExtra("isFromLogin", false);
        }
    }

    /**
     * Opens the login screen directly, without this pass-through page and without closing the
     * caller. It forwards only the toast, and only when the toast is non-empty.
     */
    public static void launchLoginWithToast(Activity activity, String toast) {
        Intent intent = new Intent(activity, RegistAndLoginActivity.class);
        if (!TextUtils.isEmpty(toast)) {
            intent.putExtra("toast", toast);
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_trans_layout);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_app), true);
        // Must run before launchLogin, because the forwarded extras come from the fields it fills.
        readIntentExtras();
        launchLogin();
    }
}
