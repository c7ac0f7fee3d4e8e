/*
 * Runs a phone-number sign-up screen: the user types a phone number, asks for an SMS code, then
 * enters the code and a password and submits. The code request and the registration each run on a
 * new plain thread. Those threads report back only through message codes on `handler`, which makes
 * every view change. `initViews` must run before any text is set or any message arrives, because
 * the watcher and the handler touch the view fields it assigns. On a successful registration the
 * screen posts `SyncMarkerThree` on the default EventBus and closes. The agreement flag, the
 * password-visibility flag, the skip-to-login flag and the resend timer are shared across the
 * click, handler and timer code.
 */
package cn.zenrilia.calendar.google.sync;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerThree;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册界面
 */
public class PhoneRegistActivity extends EFragmentActivity implements View.OnClickListener {
    /*手机号码输入框*/
    private EditText       phoneInput;
    /*验证码输入框*/
    private EditText       codeInput;
    /*发送验证码按钮*/
    private TextView       sendCodeButton;
    /*提交按钮*/
    private Button         submitButton;
    /**
     * Overlay made visible by message 100 from the register thread and hidden again by result
     * messages 1001, 1002 and 1003.
     */
    private LoadingView    loadingView;
    /**
     * Third required field; the text watcher observes it together with the phone and code inputs.
     */
    private EditText       passwordInput;
    /*密码可见/不可见切换按钮*/
    private TextView       togglePasswordView;
    /*密码是否可见*/
    private boolean        passwordVisible = true;
    /*我已同意协议的CheckBox*/
    private CheckBox       agreeCheckBox;
    /**
     * Set to this in `onCreate` and used by the handler as the toast context.
     */
    private Activity       activity;
    /*判断是否同意注册协议*/
    private boolean        agreed;
    /*点击跳过时是否需要跳转到登录界面*/
    private boolean        jumpToLogin;
    /*重发验证码倒计时*/
    private CountDownTimer resendTimer;
    /**
     * Attached to the phone, code and password inputs; only `afterTextChanged` does work,
     * re-evaluating the submit button after every edit.
     */
    private TextWatcher    textWatcher     = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };
    /**
     * Dispatches results from the background threads by `what` code: 100 shows the loading
     * overlay, 1000 and 1001 come from the SMS-code thread, and 1002 and 1003 come from the
     * register thread.
     */
    private Handler        handler         = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the screen has started closing; such messages are dropped
            // so no toast or view update hits a finishing activity.
            if (isFinishing())
                return;
            switch (msg.what) {
                case 100:
                    loadingView.setText(R.string.please_wait);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                // `obj` is the Integer put by `requestSmsCode`: 0 for an empty response or an
                // unmatched status, 1 for a JSON parse error; both paths restore the send-code
                // button.
                case 1001:
                    loadingView.setVisibility(View.GONE);
                    int state = (Integer) msg.obj;
                    if (state == 0) {
                        ViewUtils.showToast(activity, getString(R.string.sms_send_failed));
                    } else if (state == 1) {
                        ViewUtils.showToast(activity, getString(R.string.v12_network_exception));
                    }
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(R.string.et_reg_send_code);
                    break;
                // Carries the `LoginResult` status string; a missing key leaves it empty, so it
                // falls through to the generic "no correct response" toast.
                case 1002:
                    loadingView.setVisibility(View.GONE);
                    String status = "";
                    if (msg.getData().containsKey("status")) {
                        status = msg.getData().getString("status");
                    }
                    if ("1000".equals(status)) {
                        EventBus.getDefault().post(new SyncMarkerThree());
                        close();
                    } else if ("1010".equals(status)) {
                        ViewUtils.showToast(activity, getString(R.string.binding_failed));
                    } else if ("1005".equals(status)) {
                        ViewUtils.showToast(activity, getString(R.string.invalid_verification_code));
                    } else {
                        ViewUtils.showToast(activity, getString(R.string.did_not_get_correct_response));
                    }

                    break;
                // Sent when `loginRequest` returned null.
                case 1003:
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(activity, getString(R.string.NetErrorRepeatOpt1));
                    break;
                // Used for service statuses 1000, 1002 and 1005, but only the 1000 branch puts a
                // "status" key. Only that branch starts the countdown; the other two just show
                // their text and re-enable the send button.
                case 1000:
                    ViewUtils.showToast(PhoneRegistActivity.this, msg.getData().getString("content"));
                    if (msg.getData().containsKey("status") && "1000".equals(msg.getData().getString("status"))) {
                        /*TextView style change*/
                        resendTimer = new ResendCodeTimer(60000, 1000).start();
                        codeInput.requestFocus();
                    } else {
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setText(R.string.et_reg_send_code);
                    }
                    break;
            }
        }
    };

    /**
     * Enable the submit button only when phone, code and password are all filled in.
     */
    private void updateSubmitState() {
        // A field counts as filled as soon as its text is non-empty, so whitespace alone enables
        // the button. The agreement checkbox is not part of this test; the submit click checks
        // `agreed` itself.
        if (TextUtils.isEmpty(phoneInput.getText().toString()) || TextUtils.isEmpty(codeInput.getText().toString()) || TextUtils.isEmpty(passwordInput.getText().toString())) {
            submitButton.setClickable(false);
            // Only the alpha is gated on the platform version. Clickability changes either way.
            if (Build.VERSION.SDK_INT >= 11) {
                submitButton.setAlpha(0.3f);
            }
        } else {
            submitButton.setClickable(true);
            if (Build.VERSION.SDK_INT >= 11) {
                submitButton.setAlpha(1.0f);
            }
        }
    }


    /**
     * Request verification code.
     * @param phone encrypted phone number
     * @param type code delivery type
     */
    private void requestSmsCode(final String phone, final String type) {
        // Each call starts its own thread; the send-code button is made unclickable beforehand,
        // which keeps the user from firing a second request until a reply or the timer re-enables
        // it.
        new Thread() {
            public void run() {
                super.run();
                try {
                    Hashtable<String, String> hashs = new Hashtable<>();
                    hashs.put("usr", phone);
                    hashs.put("app_key", "YOUR_APP_KEY");
                    hashs.put("type", type);
                    // Shared request parameters are added to the same table after the three
                    // request-specific keys.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, hashs);
                    String data = NetworkManager.getInstance().request(ApiUrls.verifyCodeUrl, hashs);
                    // `TextUtils.isEmpty` is also true for null, so a null or empty body both end
                    // in message 1001 with 0.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject object = new JSONObject(data);
                        // `optInt` yields 0 when "status" is absent, which reaches the final else
                        // and reports failure 0.
                        int status = object.optInt("status");
                        if (status == 1000) {
                            /*取得验证码成功，则控制按钮文字变化*/
                            Message message = handler.obtainMessage(1000);
                            message.getData().putString("status", "1000");
                            message.getData().putString("content", getString(R.string.send_code_msg_success));
                            handler.sendMessage(message);
                        } else if (status == 1002) {
                            Message message = handler.obtainMessage(1000);
                            message.getData().putString("content", getString(R.string.v9_account_number_invalid));
                            handler.sendMessage(message);
                        } else if (status == 1005) {
                            Message message = handler.obtainMessage(1000);
                            message.getData().putString("content", getString(R.string.portalUrl_limited));
                            handler.sendMessage(message);
                        } else {
                            handler.obtainMessage(1001, 0).sendToTarget();
                        }
                    } else {
                        /*网络请求无结果*/
                        handler.obtainMessage(1001, 0).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(1001, 1).sendToTarget();
                }
            }
        }.start();
    }


    /*初始化界面*/
    private void initViews() {
        setTheme((ViewGroup) findViewById(R.id.R_head));
        phoneInput = (EditText) findViewById(R.id.et_reg_phone_num);
        phoneInput.addTextChangedListener(textWatcher);
        codeInput = (EditText) findViewById(R.id.et_reg_verification_code);
        // The code field also uses the phone input class, so both fields get a numeric phone
        // keypad.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.addTextChangedListener(textWatcher);
        /*弹出键盘*/
        ViewUtils.showKeyboard(phoneInput);
        sendCodeButton = (TextView) findViewById(R.id.btn_reg_get_code);
        submitButton = (Button) findViewById(R.id.btn_reg_next);
        ETIconButtonTextView back = (ETIconButtonTextView) findViewById(R.id.phone_back);
        TextView btnSkip = (TextView) findViewById(R.id.btn_mine_skip);
        btnSkip.setOnClickListener(this);
        back.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Starts unclickable and dimmed, the same state `updateSubmitState` gives to empty fields,
        // since no watcher event has fired yet.
        submitButton.setClickable(false);
        if (Build.VERSION.SDK_INT >= 11) {
            submitButton.setAlpha(0.3f);
        }
        loadingView = (LoadingView) findViewById(R.id.lv_reg_loading);
        loadingView.setOnClickListener(null);
        passwordInput = (EditText) findViewById(R.id.et_reg_password);
        passwordInput.addTextChangedListener(textWatcher);
        togglePasswordView = (TextView) findViewById(R.id.phone_regi_item_show);
        togglePasswordView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_et_reg_protocol)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_et_reg_privacy)).setOnClickListener(this);
        ViewUtils.applyIconButtonTheme(back, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.title_text), this);
        ViewUtils.applyTitleTheme(btnSkip, this);


        //我已同意协议的CheckBox
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_agree_protocol);
        // Records agreement for the submit click; the `updateSubmitState` call here does not read
        // `agreed`.
        agreeCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                updateSubmitState();
            }
        });
        // Forces the box unchecked whatever the layout says, so `agreed` stays false until the
        // user checks it.
        agreeCheckBox.setChecked(false);
    }


    /**
     * Phone sign-up.
     * @param phone
     * @param code
     * @param password
     */
    private void register(final String phone, final String code, final String password) {
        // Sends 100 first so the overlay is up before the blocking login call, then reports 1002
        // with the status or 1003 on a null result.
        new Thread() {
            @Override
            public void run() {
                super.run();
                handler.sendEmptyMessage(100);
                // Arguments go in as phone, password, code, an order that differs from this
                // method's own parameter order.
                LoginResult loginResult = AccountSyncHelper.loginRequest(phone, password, code, getApplicationContext());
                if (loginResult != null) {
                    Message message = handler.obtainMessage(1002);
                    message.getData().putString("status", loginResult.status);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(1003);
                }
            }
        }.start();

    }

    /*当界面关闭之前*/
    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        // Each input is null-checked before its keyboard is hidden, since close can run when a
        // field was never assigned.
        if (null != codeInput) {
            ViewUtils.hideKeyboard(codeInput);
        }
        if (null != phoneInput) {
            ViewUtils.hideKeyboard(phoneInput);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_back:
                close();
                break;
            case R.id.phone_regi_item_show:
                // Starts true, so the first tap switches to the visible-password type and labels
                // the toggle "hide"; each tap then flips the flag. The cursor is reset to the
                // trimmed text length, which is the end unless the text has leading or trailing
                // spaces.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().toString().trim().length());
                    togglePasswordView.setText(R.string.hide);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().toString().trim().length());
                    togglePasswordView.setText(R.string.show);
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.btn_mine_skip:
                // Set from the launching intent in `onCreate`; when true, the login transition
                // screen is opened before this one closes.
                if (jumpToLogin) {
                    Intent intent = new Intent(this, LoginTransActivity.class);
                    startActivity(intent);
                }
                close();
                break;
            case R.id.btn_reg_get_code:
                // Normalizes the number: for " +86 123 4567 ", trim gives "+86 123 4567", removing
                // spaces gives "+861234567", and removing every "+86" gives "1234567".
                String number = phoneInput.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
                if (ViewUtils.isPhoneNumber(number)) {
                    // Made unclickable with a sending label; clickability comes back through
                    // handler 1000 (non-success), handler 1001, or the timer's `onFinish`.
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setText(R.string.et_send_code);
                    // The value from `doTheEncrypt(number, 1)`, not the plain number, is sent as
                    // the "usr" parameter.
                    String encryptedData = CalendarLib.getInstance().doTheEncrypt(number, 1);
                    requestSmsCode(encryptedData, "sms");
                } else {
                    phoneInput.setError(ViewUtils.getErrorText(this, R.string.v9_account_number_invalid));
                    phoneInput.requestFocus();
                }
                break;
            case R.id.btn_reg_next:
                // The agreement check comes first, so nothing else is validated while the box is
                // unchecked.
                if (!agreed) {
                    ViewUtils.showToast(this, R.string.please_agree_user_protocol);
                    return;
                }
                // Same normalization as the code request, but this plain number, not an encrypted
                // one, is passed to `register`.
                String phone = phoneInput.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
                String verificationCode = codeInput.getText().toString().trim();
                String passwor = passwordInput.getText().toString().trim();
                // Checks run in a fixed order: empty phone, empty password, empty code, phone
                // format, then password rules. The first failure sets its error and focuses that
                // field.
                if (TextUtils.isEmpty(phone)) {
                    phoneInput.setError(ViewUtils.getErrorText(this, R.string.fill_information));
                    phoneInput.requestFocus();
                } else if (TextUtils.isEmpty(passwor)) {
                    passwordInput.setError(ViewUtils.getErrorText(this, R.string.enter_password));
                    passwordInput.requestFocus();
                } else if (TextUtils.isEmpty(verificationCode)) {
                    codeInput.setError(ViewUtils.getErrorText(this, R.string.fill_information));
                    codeInput.requestFocus();
                } else if (ViewUtils.isPhoneNumber(phone)) {
                    if (ViewUtils.isValidPassword(passwor)) {
                        ViewUtils.hideKeyboard(codeInput);
                        register(phone, verificationCode, passwor);
                    } else {
                        // This error text is wrapped in HTML to show in black, unlike the other
                        // errors, which use `getErrorText`.
                        passwordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_len_prompt) + "</font>"));
                        passwordInput.requestFocus();
                    }
                } else {
                    phoneInput.setError(ViewUtils.getErrorText(this, R.string.v9_account_number_invalid));
                    phoneInput.requestFocus();
                }
                break;
            case R.id.tv_et_reg_protocol:
                ViewUtils.hideKeyboard(codeInput);
                startActivity(new Intent(PhoneRegistActivity.this, UserProtocolActivity.class));
                break;
            case R.id.tv_et_reg_privacy:
                ViewUtils.hideKeyboard(codeInput);
                WebViewActivity.openWebView(this, ViewUtils.getPrivacyUrl(this));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_regist);
        activity = this;
        initViews();
        try {
            // The number is prefilled only when all three permissions are held. A null or empty
            // `getLine1Number` result leaves the field alone, and any exception is only logged.
            if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE) &&
                PermissionUtils.hasPermission(this, Manifest.permission.READ_SMS) &&
                PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_NUMBERS)) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String phoneNumber = telephonyManager.getLine1Number();
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // `initViews` has already attached the watcher, so this prefill also
                        // re-evaluates the submit button.
                        phoneInput.setText(phoneNumber);
                        phoneInput.setSelection(phoneNumber.length());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read after the views are ready; it defaults to false when the extra is absent.
        jumpToLogin = getIntent().getBooleanExtra("ifJump2LoginActivity", false);
    }


    @Override
    protected void onDestroy() {
        // Stops pending ticks so `onTick` and `onFinish` do not touch views after destroy.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // `close()` runs on the back key, and the event is still handed to the superclass, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view event each time the screen resumes, passing the fixed arguments as
        // given.
        AdEventLogger.logEventDetailed("page_view", -22L, 15, 0, "", "");

    }

    /**
     * Inner, non-static class, so it reaches this activity's buttons directly.
     */
    class ResendCodeTimer extends CountDownTimer {
        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the send label and makes the button clickable and enabled again; it also
            // sets the submit button enabled.
            sendCodeButton.setText(R.string.et_reg_send_code);
            sendCodeButton.setClickable(true);
            sendCodeButton.setEnabled(true);
            submitButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds: 45999 ms left shows 45 followed by the seconds
            // unit.
            sendCodeButton.setClickable(false);
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.time_unit_sec));
        }
    }
}
