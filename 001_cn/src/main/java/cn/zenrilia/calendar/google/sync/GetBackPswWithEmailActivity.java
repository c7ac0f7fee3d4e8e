/*
 * Runs the password-recovery screen: the user enters a phone number or an email address and the
 * app asks the server for a reset. onClick picks the route with ViewUtils.isPhoneNumber, stores it
 * in requestType and calls sendResetRequest, which does the request on a new thread. That thread
 * reports back only through the handler, with message codes 100 (loading), 1000 (phone success),
 * 1001 (email success) and 1002 (failure). requestType, resultDesc and resetUrl are written by one
 * side and read by the other.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class GetBackPswWithEmailActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Points at the live instance and serves as the Context for toasts and intents. onDestroy
     * clears it only if it still refers to that same instance.
     */
    public static Activity currentActivity;
    private EditText accountInput;
    private Button submitButton;
    private LoadingView loadingView;
    /**
     * Only assigned when a response has a "desc" key, so a response without one leaves the
     * previous request's value in place.
     */
    private String resultDesc = "";
    /**
     * Written by the worker thread before it posts 1001; the handler then opens this URL.
     */
    private String resetUrl = "";
    /**
     * Set in onClick just before sendResetRequest. The worker reads it after an OK response to
     * choose between message 1000 and the data.sec branch.
     */
    private int requestType = 0; // 0 初始化 1：手机申请 2：邮箱申请

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493298);
        currentActivity = this;
        initViews();

        // The key is "uesrName" and must match the sender's spelling exactly.
        String userName = getIntent().getStringExtra("uesrName");
        // The field is prefilled only when the passed name is a phone number or passes
        // isValidEmail. Otherwise the button starts disabled and dimmed.
        if (TextUtils.isEmpty(userName) || (!ViewUtils.isPhoneNumber(userName) && !isValidEmail(userName))) {
            submitButton.setClickable(false);
            // View.setAlpha is only available from API 11, hence the version check.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                submitButton.setAlpha(0.3f);
            }
        } else {
            accountInput.setText(userName);
            accountInput.setSelection(userName.length());
            submitButton.setClickable(true);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                submitButton.setAlpha(1);
            }
        }
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        if (accountInput != null) {
            ViewUtils.hideKeyboard(accountInput);
        }
    }

    /**
     * Re-enables the button for any non-empty text, with no format check. Because it is attached
     * in initViews, the setText in onCreate also fires it.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null || TextUtils.isEmpty(s.toString())) {
                submitButton.setClickable(false);
                // Dimming here is gated on StoragePaths.modeValue, not on SDK_INT as in onCreate.
                if (StoragePaths.modeValue >= Build.VERSION_CODES.HONEYCOMB) {
                    submitButton.setAlpha(0.3f);
                }
            } else {
                submitButton.setClickable(true);
                if (StoragePaths.modeValue >= Build.VERSION_CODES.HONEYCOMB) {
                    submitButton.setAlpha(1f);
                }
            }
        }
    };


    /**
     * Created on the UI thread during construction, so handleMessage runs there even when the
     * worker thread posts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores late replies once the activity is finishing, so the views of a closing
            // screen are not touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Posted first by the worker, so the overlay shows before the network call starts.
                case 100:
                    loadingView.setText(2131756460);
                    loadingView.setVisibility(View.VISIBLE);
                    break;

                case 1000: // 手机申请密码修改
                    loadingView.setVisibility(View.GONE);
                    ViewUtils.showToast(currentActivity, GetBackPswWithEmailActivity.this.getString(2131755914));
                    Intent intentEntry = new Intent(currentActivity, GetBackPswWithPhoneActivity.class);
                    // Re-reads the field at delivery time rather than reusing the phone value that
                    // was sent.
                    String phone = accountInput.getText().toString().trim();
                    intentEntry.putExtra("phone", phone);
                    GetBackPswWithEmailActivity.this.startActivity(intentEntry);
                    break;
                case 1001:
                    loadingView.setVisibility(View.GONE);
                    // If ViewUtils.handleUrl returns false, the URL falls back to WebViewActivity.
                    // The screen closes in both cases.
                    boolean flag = ViewUtils.handleUrl(currentActivity, resetUrl);
                    if (!flag) {
                        Intent intent = new Intent(currentActivity, WebViewActivity.class);
                        intent.putExtra("webTitle", getResources().getString(2131755595));
                        intent.putExtra("webUrl", resetUrl);
                        GetBackPswWithEmailActivity.this.startActivity(intent);
                    }
                    close();
                    break;
                case 1002:
                    loadingView.setVisibility(View.GONE);
                    // msg.obj is a boxed Integer. 0 means the server status was 1005, and the
                    // toast depends on resultDesc. 1 means an empty response. 2 means any other
                    // status or a JSON parse error. Example: status 1005 with desc "no-user" gives
                    // the third toast.
                    int failCode = (Integer) msg.obj;
                    if (failCode == 0) {
                        if (resultDesc.equals("none-bind")) {
                            ViewUtils.showToast(currentActivity,
                                    getResources().getString(2131755552));
                        } else if (resultDesc.equals("un-match")) {
                            ViewUtils.showToast(currentActivity,
                                    getResources().getString(2131755553));
                        } else if (resultDesc.equals("no-user")) {
                            ViewUtils.showToast(currentActivity,
                                    getResources().getString(2131755554));
                        } else {
                            ViewUtils.showToast(currentActivity,
                                    getResources().getString(2131755555));
                        }
                    } else if (failCode == 1) {
                        ViewUtils.showToast(currentActivity, getResources().getString(2131755464));
                    } else if (failCode == 2) {
                        ViewUtils.showToast(currentActivity, getResources().getString(2131755555));
                    } else {
                        ViewUtils.showToast(currentActivity, getResources().getString(2131755555));
                    }
                    // Logged once for every failure message, whatever the code.
                    UmengLogger.logAccountEvent(currentActivity, "forget", "applyFail");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The phone route passes ("", "", phone) and the email route passes the same text as user_name
     * and email. None may be null, because Hashtable rejects null values with a
     * NullPointerException.
     */
    private void sendResetRequest(final String user_name, final String email, final String phone) {
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(100);
                try {
                    Hashtable<String, String> data = new Hashtable<String, String>();
                    data.put("user_name", user_name);
                    data.put("email", email);
                    data.put("phone", phone);
                    // Common parameters are merged into this same table before it is sent.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, data);
                    String ret = NetworkManager.getInstance().request(ApiUrls.resetPwdRequestUrl, data);
                    if (!TextUtils.isEmpty(ret)) {
                        JSONObject obj = new JSONObject(ret);
                        if (obj.has("desc")) {
                            resultDesc = obj.optString("desc");
                        }
                        int resultCode = obj.optInt("status");
                        // Success needs both desc "OK" and status 1000. For example,
                        // {"desc":"OK","status":1000} with requestType 2 goes on to read data.sec.
                        if (resultDesc.equals("OK") && resultCode == 1000) {
                            if (requestType == 1) {
                                handler.sendEmptyMessage(1000);
                            } else if (requestType == 2) {
                                // A message 1001 is posted only if data exists, sec is non-empty
                                // and the decoded URL is non-empty.
                                JSONObject dataObj = obj.optJSONObject("data");
                                if (dataObj != null) {
                                    String sec = dataObj.optString("sec");
                                    if (!TextUtils.isEmpty(sec)) {
                                        resetUrl = decodeUrl(sec);
                                        if (!TextUtils.isEmpty(resetUrl)) {
                                            handler.sendEmptyMessage(1001);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Status 1005 alone maps to code 0, which lets the handler pick a
                            // toast from resultDesc.
                            if (resultCode == 1005) {
                                handler.obtainMessage(1002, 0)
                                        .sendToTarget();
                            } else {
                                handler.obtainMessage(1002, 2)
                                        .sendToTarget();
                            }
                        }
                    } else {
                        // An empty or null reply maps to code 1.
                        handler.obtainMessage(1002, 1)
                                .sendToTarget();
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is reported with the same code 2 as an unknown status.
                    handler.obtainMessage(1002, 2)
                            .sendToTarget();
                }
            }
        }.start();
    }

    private boolean isValidEmail(String email) {
        Pattern regex = Pattern
                .compile("^[a-zA-Z0-9][a-zA-Z0-9._-]+@([a-zA-Z0-9-_]+\\.)+(com|gov|net|com\\.cn|edu\\.cn)$");
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    private void initViews() {
        ViewGroup parentView = (ViewGroup) findViewById(R.id.forget_password_container);
        setTheme(parentView);
        accountInput = (EditText) findViewById(R.id.et_account);
        accountInput.addTextChangedListener(inputWatcher);
        ViewUtils.applyEditTextTheme(accountInput);
        submitButton = (Button) findViewById(R.id.bt_submit);
        ETIconButtonTextView backButton = (ETIconButtonTextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.general_layer_loading_container);
        // Setting even a null listener makes the overlay clickable, so it consumes taps while
        // loading instead of passing them to controls underneath.
        loadingView.setOnClickListener(null);
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.forget_password_title_top), this);
    }

    // Shifts every char back by 17, then Base64-decodes the result
    public static String decodeUrl(String url) {
        // Each character's code is lowered by 17; for example 'r' (0x72) becomes 'a' (0x61).
        char[] strChar = url.toCharArray();
        int n = strChar.length;
        int i;
        for (i = 0; i < n; i++) {
            strChar[i] = (char) (strChar[i] - 17);
        }
        String decodeStr = new String(strChar);
        // Flag 0 is Base64.DEFAULT. The decoded bytes become a String in the platform default
        // charset.
        decodeStr = new String(Base64.decode(decodeStr, 0));
        return decodeStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                close();
                break;
            case R.id.bt_submit: {
                String accountStr = accountInput.getText().toString().trim();
                // Blank input shows an inline error and sends no request. requestType 0 matches
                // neither success branch in the worker.
                if (TextUtils.isEmpty(accountStr)) {
                    requestType = 0;
                    accountInput.setError(Html.fromHtml("<font color=\"#000000\">"
                            + getResources().getString(2131755348) + "</font>"));
                    accountInput.requestFocus();
                } else {
                    // Any non-empty input that is not a phone number goes down the email route,
                    // whether or not it passes isValidEmail.
                    if (ViewUtils.isPhoneNumber(accountStr)) {// 手机找回密码
                        requestType = 1;
                        sendResetRequest("", "", accountStr);
                    } else {
                        requestType = 2;
                        sendResetRequest(accountStr, accountStr, "");
                    }
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning from a launched screen counts again.
        AdEventLogger.logEventDetailed("page_view", -24L, 15, 0, "", "");
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static reference, so only this instance's
        // own reference is cleared.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
