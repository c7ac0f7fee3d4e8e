/*
 * Lets a user who forgot a password reset it with an SMS code sent to the phone number passed in
 * the launching intent. Each server call runs on its own worker thread and reports back only
 * through messageHandler, which updates the views on the main thread. A submit first checks the
 * code with a GET, and only when the server accepts it does the handler start the reset POST with
 * the encrypted new password. A 60-second ResendCodeTimer gates the send button, and one
 * TextWatcher shared by both inputs gates the submit button.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All results funnel through messageHandler; the fields below are bound in initViews and shared by
 * the click handler, the worker threads' replies and the timer.
 */
public class GetBackPswWithPhoneActivity extends EFragmentActivity implements View.OnClickListener {


    private LoadingView loadingView;
    private EditText codeEdit;
    private TextView sendCodeButton, togglePasswordView;
    private EditText newPasswordEdit;
    private Button submitButton;
    private ResendCodeTimer resendTimer;
    /**
     * Replaced in onCreate with the "phone" extra; it is both where the code SMS goes and the
     * account key sent when verifying and resetting.
     */
    private String phone = "";
    /**
     * Kept so the handler can pass this activity as the toast context.
     */
    private Activity activity;
    /**
     * Tracks whether the new-password field shows its text; flipped by the toggle view in onClick.
     */
    private boolean passwordVisible = false;
    /**
     * Added to both inputs so the submit button state is recomputed after an edit in either one.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int a) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields fresh instead of using s, since s is only the field that changed;
            // the text is untrimmed, so spaces count as filled here and are caught by the trimmed
            // checks in onClick.
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
                submitButton.setClickable(false);
                // Fading to 0.3 marks the button as disabled; the alpha change is skipped unless
                // StoragePaths.modeValue is at least 11.
                if (StoragePaths.modeValue >= 11) {
                    submitButton.setAlpha(0.3f);
                }
            } else {
                submitButton.setClickable(true);
                if (StoragePaths.modeValue >= 11) {
                    submitButton.setAlpha(1.0f);
                }
            }
        }
    };

    /**
     * Counts down the wait before another code may be requested, keeping the send button disabled
     * on every tick and restoring it when the count ends.
     */
    class ResendCodeTimer extends CountDownTimer {

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // onFinish also makes the submit button clickable whether or not both inputs are
            // filled, which is why onClick repeats the empty checks.
            sendCodeButton.setText(2131755912);
            sendCodeButton.setClickable(true);
            sendCodeButton.setEnabled(true);
            submitButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setEnabled(false);
            // Integer division truncates, so with 59,400 ms left the label shows 59 followed by
            // the suffix string.
            sendCodeButton.setText((millisUntilFinished / 1000) + getString(2131756525));
        }
    }

    // 100：显示加载；1000/1001：发送验证码；1002/1003：校验验证码；1004/1005：重置密码
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the page starts finishing are dropped, so no view or toast
            // work runs on a closing page.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(activity, msg.getData().getString("content"));
                    // Only sendVerifyCode's status-1000 reply carries a "status" entry; any other
                    // reply takes the else branch, which adds a general failure toast after the
                    // server content and re-enables sending.
                    if (msg.getData().containsKey("status") && ("1000").equals(msg.getData().getString("status"))) {
                        // A fresh 60 s timer with 1 s ticks replaces the field, keeping the send
                        // button disabled until it finishes.
                        resendTimer = new ResendCodeTimer(60000L, 1000L);
                        resendTimer.start();
                    } else {
                        ViewUtils.showToast(getApplicationContext(), getString(2131755913));
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setText(2131755912);
                    }

                    break;
                case 1001:
                    loadingView.setVisibility(View.GONE);
                    // msg.obj is the Integer given to obtainMessage: 0 means an empty response and
                    // 1 a JSON parse failure, each with its own toast.
                    int error_num = ((Integer) msg.obj).intValue();// 1,json异常；0，返回为空
                    if (error_num == 0) {
                        ViewUtils.showToast(activity, getString(2131755464));
                    } else if (error_num == 1) {
                        ViewUtils.showToast(activity, getString(2131756663));
                    }
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(2131755912);
                    break;
                case 1002:
                    // On success the loading view stays visible, since resetPassword posts 100
                    // again and its own 1004 or 1005 reply hides it.
                    if (msg.getData().containsKey("status") && "1000".equals(msg.getData().getString("status"))) {
                        // The code and password are trimmed as in onClick's checks, and the
                        // password is sent only after CalendarLib encrypts it with mode 1.
                        UmengLogger.logAccountEvent(getApplicationContext(), "forget", "applySuccess");
                        // 验证成功，提交新密码
                        resetPassword(phone, codeEdit.getText().toString().trim(),
                                CalendarLib.getInstance()
                                        .doTheEncrypt(newPasswordEdit.getText().toString().trim(), 1));
                    } else {
                        // Here content holds the phone-format or wrong-code message that
                        // verifyCode set for status 1002 or 1005.
                        ViewUtils.showToast(activity, msg.getData().getString("content"));
                        loadingView.setVisibility(View.GONE);
                        UmengLogger.logAccountEvent(getApplicationContext(), "forget", "applyFail");
                    }

                    break;
                case 1003:
                    loadingView.setVisibility(View.GONE);
                    // Same 0/1 meanings as 1001, but verifyCode also sends 2 for an unexpected
                    // status; 2 matches neither branch, so it only hides the loading view and logs
                    // the failure.
                    int error_num_ = ((Integer) msg.obj).intValue();// 1,json异常；0，返回为空
                    if (error_num_ == 0) {
                        ViewUtils.showToast(activity, getString(2131755464));
                    } else if (error_num_ == 1) {
                        ViewUtils.showToast(activity, getString(2131756663));
                    }
                    UmengLogger.logAccountEvent(getApplicationContext(), "forget", "applyFail");
                    break;
                case 1004:
                    loadingView.setVisibility(View.GONE);
                    // The server content is shown for every reset reply, success or not.
                    ViewUtils.showToast(activity, msg.getData().getString("content"));
                    // 重置成功，关闭找回密码页面
                    if (msg.getData().containsKey("status") && "1000".equals(msg.getData().getString("status"))) {
                        // Static reference to the email recovery page; a successful reset closes
                        // that page too when it is still set.
                        if (GetBackPswWithEmailActivity.currentActivity != null) {
                            GetBackPswWithEmailActivity.currentActivity.finish();
                        }
                        // On any other status the page stays open so the user can correct the code
                        // and submit again.
                        close();
                    }
                    break;
                case 1005:
                    loadingView.setVisibility(View.GONE);
                    // Reset failures use the same 0/1 meanings as 1001 and do nothing beyond the
                    // toast and hiding the loading view.
                    int error_num_1 = ((Integer) msg.obj).intValue();// 1,json异常；0，返回为空
                    if (error_num_1 == 0) {
                        ViewUtils.showToast(activity, getString(2131755464));
                    } else if (error_num_1 == 1) {
                        ViewUtils.showToast(activity, getString(2131756663));
                    }
                    break;
                case 100:
                    // Posted only at the start of verifyCode and resetPassword; sendVerifyCode
                    // never shows the loading view.
                    loadingView.setText(2131756460);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
            }


        }
    };

    /**
     * Checks the typed code against this phone on a worker thread; its reply reaches the handler
     * as 1002 or 1003.
     */
    private void verifyCode(final String phone, final String key) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The loading view is shown before any network work so the form is covered
                    // while the request runs.
                    messageHandler.sendEmptyMessage(100);
                    Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    hashtable.put("usr", phone);
                    hashtable.put("key", key);
                    hashtable.put("app_key", "YOUR_APP_KEY");
                    // NetworkManager adds its shared parameters into the same table before the
                    // request is built.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
                    // The code is checked with a GET. Statuses 1000, 1002 and 1005 post their own
                    // message; any other status posts 1003 with 2.
                    String url = ApiUrls.verifyCodeUrl;
                    String response =
                            NetworkManager.getInstance().request(url, hashtable);
                    if (response != null && !response.equals("")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when status is missing or not numeric, which lands in
                        // the final else branch.
                        int status = jsonObject.optInt("status");
                        if (status == 1000) {
                            Message message = messageHandler
                                    .obtainMessage(1002);
                            // The "status" entry is what case 1002 checks before starting the
                            // reset; the 1002 and 1005 branches set only "content".
                            message.getData().putString("status", "1000");

                            messageHandler.sendMessage(message);
                        } else if (status == 1002) {
                            Message message = messageHandler
                                    .obtainMessage(1002);
                            message.getData().putString("content",
                                    "手机号格式错误");
                            messageHandler.sendMessage(message);
                        } else if (status == 1005) {
                            Message message = messageHandler
                                    .obtainMessage(1002);
                            message.getData().putString("content",
                                    "验证码错误");
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.obtainMessage(1003, 2)
                                    .sendToTarget();
                        }
                    } else {
                        // A null or empty body is reported as 0.
                        messageHandler.obtainMessage(1003, 0)
                                .sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only a JSON parse failure is caught here; it is reported as 1.
                    messageHandler.obtainMessage(1003, 1).sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * Requests a new code SMS for the phone by POST on a worker thread; any parsed status comes
     * back as 1000, and an empty body or bad JSON as 1001.
     */
    private void sendVerifyCode(final String username, final String email, final String phone) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    hashtable.put("user_name", username);
                    hashtable.put("email", email);
                    hashtable.put("phone", phone);
                    NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
                    String url = ApiUrls.resetPwdRequestUrl;
                    String response = NetworkManager.getInstance().post(url, hashtable);
                    // TextUtils.isEmpty covers both null and "" in one check.
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("status");
                        if (status == 1000) {
                            Message message = messageHandler.obtainMessage(1000);
                            message.getData().putString("status", "1000");
                            // Only the success reply sets "status", which is the flag case 1000
                            // uses to start a new timer.
                            message.getData().putString("content", getString(2131755916));
                            messageHandler.sendMessage(message);
                        } else if (status == 1002) {
                            Message message = messageHandler.obtainMessage(1000);
                            message.getData().putString("content",
                                    "手机号码格式错误");
                            messageHandler.sendMessage(message);
                        } else {
                            // Unknown statuses send 1000 with an empty bundle, so the handler
                            // takes its failure branch.
                            Message message = messageHandler
                                    .obtainMessage(1000);
                            messageHandler.sendMessage(message);
                        }
                    } else {
                        messageHandler.obtainMessage(1001, 0)
                                .sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.obtainMessage(1001, 1).sendToTarget();
                }
            }
        };
        thread.start();
    }

    /**
     * Must run after setContentView in onCreate, since every findViewById here reads that layout.
     */
    private void initViews() {
        setTheme((ViewGroup) findViewById(R.id.rl_main));
        codeEdit = (EditText) findViewById(R.id.edit_code);
        codeEdit.addTextChangedListener(textWatcher);
        sendCodeButton = (TextView) findViewById(R.id.send_btn);
        submitButton = (Button) findViewById(R.id.phone_submit_btn);
        newPasswordEdit = (EditText) findViewById(R.id.new_psw_edit);
        newPasswordEdit.addTextChangedListener(textWatcher);
        ETIconButtonTextView backButton = (ETIconButtonTextView) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts disabled because both inputs start empty; the TextWatcher enables it
        // later.
        submitButton.setClickable(false);
        // View.setAlpha exists only from API 11, so older devices just lose the faded look.
        if (Build.VERSION.SDK_INT >= 11) {
            submitButton.setAlpha(0.3f);
        }
        loadingView = (LoadingView) findViewById(R.id.loading_layout);
        // Setting even a null click listener marks the overlay clickable, so while shown it takes
        // taps meant for the form beneath.
        loadingView.setOnClickListener(null);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_getback_psw_guide_tip), this);
        togglePasswordView = (TextView) findViewById(R.id.pwd_str_text);
        togglePasswordView.setOnClickListener(this);
    }


    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        // The null check covers a close before initViews has run.
        if (codeEdit != null) {
            ViewUtils.hideKeyboard(codeEdit);
        }
    }

    /**
     * 重置密码
     */
    public void resetPassword(final String phone, final String key, final String pwd) {
        // Sets the new password for the phone using the checked code; pwd must already be
        // encrypted, as case 1002 does. Any parsed reply comes back as 1004, an empty body or bad
        // JSON as 1005.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    messageHandler.sendEmptyMessage(100);
                    Hashtable<String, String> hashtable = new Hashtable<String, String>();
                    hashtable.put("phone", phone);
                    hashtable.put("key", key);
                    hashtable.put("pwd", pwd);
                    NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
                    String url = ApiUrls.resetPwdUrl;
                    String response =
                            NetworkManager.getInstance().post(url, hashtable);
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Read with optString, so the comparisons below match whether the server
                        // sends status as the number 1000 or the string "1000"; a missing status
                        // stays "" and falls to the general failure message.
                        String status = "";
                        if (jsonObject.has("status")) {
                            status = jsonObject.optString("status");
                        }
                        if (status.equals("1000")) {
                            Message message =
                                    messageHandler.obtainMessage(1004);
                            message.getData().putString("content", "密码修改成功");
                            // Only this branch sets "status", which is what tells case 1004 to
                            // close the pages.
                            message.getData().putString("status", "1000");
                            messageHandler.sendMessage(message);
                        } else if (status.equals("1005")) {
                            Message message =
                                    messageHandler.obtainMessage(1004);
                            message.getData().putString("content",
                                    "验证码错误");
                            messageHandler.sendMessage(message);
                        } else {
                            Message message =
                                    messageHandler.obtainMessage(1004);
                            message.getData().putString("content", "修改密码失败，稍候请重试");
                            messageHandler.sendMessage(message);
                        }
                    } else {
                        // 0 for an empty body and 1 for bad JSON, as in the other two requests.
                        messageHandler.obtainMessage(1005, 0)
                                .sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageHandler.obtainMessage(1005, 1).sendToTarget();
                }
            }
        };
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // The back button, send button, submit button and password toggle all share this listener
        // and are told apart by view id.
        switch (v.getId()) {
            case R.id.btn_title_left:
                close();
                break;
            case R.id.send_btn:
                // When the stored phone fails ViewUtils.isPhoneNumber, the click does nothing.
                if (ViewUtils.isPhoneNumber(phone)) {
                    sendCodeButton.setClickable(false);
                    // The button is made unclickable before the thread starts so a second tap
                    // cannot start another request; username and email go as empty strings since
                    // only the phone is known here.
                    sendCodeButton.setText(2131755915);
                    sendVerifyCode("", "", phone);
                }
                break;
            case R.id.phone_submit_btn:
                // Checks run in order: code present, password present, password valid; the first
                // failure sets an error on that field, focuses it and stops without any request.
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    codeEdit.setError(ViewUtils.getErrorText(this, 2131755348));
                    codeEdit.requestFocus();
                    return;
                }
                String psw = newPasswordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    newPasswordEdit.setError(ViewUtils.getErrorText(this, 2131756345));
                    newPasswordEdit.requestFocus();
                    return;
                }
                if (!ViewUtils.isValidPassword(psw)) {
                    newPasswordEdit.setError(ViewUtils.getErrorText(this, 2131757407));
                    newPasswordEdit.requestFocus();
                    return;
                }
                // Only the code is checked here; the reset itself starts from case 1002 once the
                // server accepts the code.
                verifyCode(phone, code);
                break;
            case R.id.pwd_str_text:
                // Switches between visible and masked input and swaps the toggle label to match.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    togglePasswordView.setText(2131755871);
                } else {
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    togglePasswordView.setText(2131756779);
                }
                newPasswordEdit.requestFocus();
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views.
        setContentView(2131493299);
        activity = this;
        // getExtras() must be non-null with a "phone" entry, so callers must start this page with
        // that extra.
        phone = getIntent().getExtras().getString("phone");
        initViews();
        // Started at once, so the send button stays disabled for the first 60 seconds after the
        // page opens.
        resendTimer = new ResendCodeTimer(60000L, 1000L);
        resendTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the views of a destroyed page.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the page comes to the front.
        AdEventLogger.logEventDetailed("page_view", -25L, 15, 0, "", "");
    }


}
