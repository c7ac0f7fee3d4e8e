/*
 * Drives a phone-number signup form inflated into a caller-supplied parent: the user enters a
 * number, requests an SMS code, types it and submits once the agreement box is ticked. Text
 * changes in either input flow through one shared watcher into updateSubmitState, which gates the
 * submit button and posts messages that show or hide the clear icon. The code request runs on a
 * background thread and reports back only by posting messages to uiHandler, whose handlerMessage
 * updates the views and may start a 60-second resend countdown. Validated input and agreement
 * changes leave through an optional RegisterListener.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageHandler so that the WeakHandler created with this instance routes posted
 * messages to handlerMessage; view changes caused by the network thread go through that path.
 */
public class PhoneRegisterView
        implements View.OnClickListener, MessageHandler {
    private Activity activity;
    private View rootView;
    /**
     * Wraps this object; the messages posted here are the ones handlerMessage below switches on.
     */
    private WeakHandler uiHandler = new WeakHandler(this);
    private TextView sendCodeView;
    private TextView loginLink;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView clearButton;
    private Button submitButton;
    private LinearLayout agreeRow;
    private CheckBox agreeCheckBox;
    private TextView userProtocolLink;
    private TextView privacyLink;
    /**
     * Mirrors the checkbox state. Only the checkbox listener and bindViews write it, and the
     * submit click reads it before any other validation.
     */
    private boolean agreed;
    /**
     * May stay null; each use checks it, so events are dropped until setListener is called.
     */
    private RegisterListener listener;

    /**
     * Attached to both the phone and code inputs, so editing either one re-runs updateSubmitState.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Inflates without attaching to parent (attachToRoot false), so the caller adds getView() to a
     * container itself. All views are bound here, so every public method assumes the constructor
     * has finished.
     */
    public PhoneRegisterView(Activity activity, ViewGroup parent) {
        this.activity = activity;
        if (rootView == null) {
            rootView = LayoutInflater.from(activity)
                    .inflate(R.layout.phone_number_view,
                    parent,
                    false);
        }

        bindViews();
    }

    /**
     * Clear-icon visibility depends only on the phone text, while submit clickability needs both
     * trimmed fields non-empty. For example, phone "123" with an empty code shows the icon but
     * leaves submit unclickable. The agreement box is not checked here.
     */
    private void updateSubmitState() {
        String phone = phoneInput.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            uiHandler.sendEmptyMessage(4002);
        } else {
            uiHandler.sendEmptyMessage(4001);
        }

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            submitButton.setClickable(true);
            // The alpha change applies only when StoragePaths.modeValue is at least 11;
            // clickability changes regardless.
            if (StoragePaths.modeValue >= 11) {
                submitButton.setAlpha(1.0f);
            }
        } else {
            submitButton.setClickable(false);
            if (StoragePaths.modeValue >= 11) {
                submitButton.setAlpha(0.3f);
            }
        }
    }

    /**
     * Runs the request on a new thread so the network call stays off the caller's thread; phone
     * arrives already passed through doTheEncrypt by onClick. Outcomes map as follows: status 1000
     * posts a result carrying status "1000", which starts the countdown; 1002 and 1005 post a
     * result with only a toast text; any other status or a JSON parse error posts a failure with
     * obj 1; an empty response posts a failure with obj 0.
     */
    private void sendSmsCode(final String phone, final String type) {
        new Thread() {
            public void run() {
                super.run();

                try {
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("usr", phone);
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("type", type);
                    // Common parameters are added before the request so they travel with the usr,
                    // app_key and type entries.
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);
                    String json = NetworkManager.getInstance().request(ApiUrls.verifyCodeGetUrl, params);
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject obj = new JSONObject(json);
                        int status = obj.optInt("status");
                        if (status == 1000) {
                            Message msg = uiHandler.obtainMessage(4003);
                            // Only this branch puts a status key; handlerMessage uses its presence
                            // and value to tell success apart from the 1002 and 1005 cases.
                            msg.getData().putString("status", "1000");
                            msg.getData().putString("content", activity.getString(R.string.regist_phone_send_success));
                            uiHandler.sendMessage(msg);
                        } else if (status == 1002) {
                            Message msg = uiHandler.obtainMessage(4003);
                            msg.getData().putString("content", activity.getString(R.string.regist_phone_format_error));
                            uiHandler.sendMessage(msg);
                        } else if (status == 1005) {
                            Message msg = uiHandler.obtainMessage(4003);
                            msg.getData().putString("content", activity.getString(R.string.regist_phone_get_much));
                            uiHandler.sendMessage(msg);
                        } else {
                            uiHandler.obtainMessage(4004, 1).sendToTarget();
                        }
                    } else {
                        uiHandler.obtainMessage(4004, 0).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uiHandler.obtainMessage(4004, 1).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Wires the send button, clear icon, submit button, login link, agreement row and both links
     * to this class's onClick. The submit button starts unclickable and faded, and the clear icon
     * starts invisible, matching the empty inputs.
     */
    private void bindViews() {
        sendCodeView = rootView.findViewById(R.id.btn_send_sms_code);
        sendCodeView.setOnClickListener(this);
        loginLink = rootView.findViewById(R.id.tv_login);
        phoneInput = rootView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(textWatcher);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput = rootView.findViewById(R.id.et_verification_code);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.addTextChangedListener(textWatcher);
        clearButton = rootView.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);
        submitButton = rootView.findViewById(R.id.btn_next);
        submitButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        submitButton.setClickable(false);
        if (Build.VERSION.SDK_INT >= 11) {
            submitButton.setAlpha(0.3f);
        }
        ViewUtils.setRoundBackground(
                submitButton,
                ViewUtils.dip2px(this.activity, 1.0f),
                StoragePaths.secondaryColor,
                StoragePaths.primaryColor);
        agreeRow = rootView.findViewById(R.id.ll_agree);
        agreeRow.setOnClickListener(this);
        agreeCheckBox = rootView.findViewById(R.id.checkBox);
        // The listener is registered before the reset below. CompoundButton fires only on an
        // actual change, so unchecking an unchecked box does not call it; that is why agreed is
        // also set directly.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                updateSubmitState();
                if (listener != null) {
                    listener.onAgreeChanged(isChecked);
                }
            }
        });
        agreeCheckBox.setChecked(false);
        agreed = false;
        userProtocolLink = rootView.findViewById(R.id.agreement);
        userProtocolLink.setOnClickListener(this);
        privacyLink = rootView.findViewById(R.id.private_statement);
        privacyLink.setOnClickListener(this);
    }

    /**
     * Strips every space and every "+86" occurrence, then returns the result only if
     * ViewUtils.isPhoneNumber accepts it. For example, "+86 12 34" becomes "1234"; a value that is
     * not accepted yields "" rather than null.
     */
    public String getPhone() {
        String tempPhone = phoneInput.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
        if (ViewUtils.isPhoneNumber(tempPhone)) {
            return tempPhone;
        }
        return "";
    }

    public View getView() {
        return rootView;
    }

    public void focusCodeInput() {
        codeInput.requestFocus();
    }

    /**
     * Puts the cursor at the end of any existing phone text before logging the page view.
     */
    public void onPageShown() {
        phoneInput.setSelection(phoneInput.getText().toString().length());
        AdEventLogger.logEventDetailed("page_view", -2L, 15, 0, "", "");
    }

    public void clearErrors() {
        phoneInput.setError(null, null);
        codeInput.setError(null, null);
    }

    public void focusPhoneInput() {
        phoneInput.requestFocus();
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(phoneInput);
    }

    /**
     * Null or empty input is ignored and the current text stays. setText also fires the shared
     * watcher, which re-evaluates the submit button.
     */
    public void setPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            uiHandler.sendEmptyMessage(4002);
        }
    }

    /**
     * Changing the box here goes through its listener, so agreed, the submit state and
     * RegisterListener.onAgreeChanged all follow; setting the value it already has fires nothing.
     */
    public void setAgreed(boolean checked) {
        if (agreeCheckBox != null) {
            agreeCheckBox.setChecked(checked);
        }
    }

    public void setListener(RegisterListener listener) {
        this.listener = listener;
    }

    /**
     * Applies the results that the request thread posts through uiHandler, so that thread never
     * touches views itself.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 4001: // hide the clear button
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case 4002: // show the clear button
                clearButton.setVisibility(View.VISIBLE);
                break;
            case 4003: // result of the verification code request
                if (msg.getData().containsKey("status")
                        && "1000".equals(msg.getData().getString("status"))) {
                    // On success the send button stays unclickable from the click that started the
                    // request; the timer's ticks keep it disabled and onFinish restores it.
                    new SmsCountDownTimer(60 * 1000L, 1000L).start();
                    codeInput.requestFocus();
                } else {
                    ViewUtils.showToast(activity, msg.getData().getString("content"));
                    sendCodeView.setClickable(true);
                    sendCodeView.setText(R.string.text_resend);
                    phoneInput.requestFocus();
                }
                break;
            case 4004: // verification code request failed
                // The failure flag is unboxed from msg.obj, so any sender of this message must
                // attach an Integer. Values other than 0 or 1 show no toast but still re-enable
                // the send button.
                Integer codeError = (Integer) msg.obj;
                if (codeError == 0) {
                    ViewUtils.showToast(activity, activity.getString(R.string.error_tips));
                } else if (codeError == 1) {
                    ViewUtils.showToast(activity, activity.getString(R.string.regist_phone_wrong));
                }
                sendCodeView.setClickable(true);
                sendCodeView.setText(R.string.text_resend);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_sms_code:
                // Same cleanup as getPhone. The cleaned number goes through CalendarLib's
                // doTheEncrypt before reaching sendSmsCode, and the send button is made
                // unclickable first so a second tap cannot start a parallel request.
                String phone = phoneInput.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
                if (!TextUtils.isEmpty(phone)) {
                    if (ViewUtils.isPhoneNumber(phone)) {
                        // 调用验证码
                        sendCodeView.setClickable(false);
                        sendCodeView.setText(R.string.regist_phone_tosend);
                        sendSmsCode(CalendarLib.getInstance().doTheEncrypt(phone, 1), "sms");
                    } else {
                        phoneInput.setError(ViewUtils.getErrorText(activity, R.string.regist_phone_format_error));
                        phoneInput.requestFocus();
                    }
                } else {
                    phoneInput.setError(ViewUtils.getErrorText(activity, R.string.phone_not_null));
                    phoneInput.requestFocus();
                }
                // Logged after validation whatever the outcome, including empty or rejected
                // numbers.
                AdEventLogger.logEventDetailed("click", -101L, 15, 0, "-2.1.1", "");
                break;
            case R.id.iv_clear:
                phoneInput.setText("");
                clearButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_login:
                ((RegistAndLoginActivity) activity).selectRegisterTab();
                break;
            case R.id.btn_next:
                // Agreement is checked before the fields, and this early break also skips the
                // click log below.
                if (!agreed) {
                    ViewUtils.showToast(activity, R.string.if_agreed_agreement);
                    break;
                }
                String phone2 = phoneInput.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone2)) {
                    phoneInput.setError(ViewUtils.getErrorText(activity, R.string.phone_not_null));
                    phoneInput.requestFocus();
                } else if (TextUtils.isEmpty(code)) {
                    codeInput.setError(ViewUtils.getErrorText(activity, R.string.phone_not_null));
                    codeInput.requestFocus();
                } else {
                    if (ViewUtils.isPhoneNumber(phone2)) {
                        // Receives the cleaned phone and trimmed code only after both are
                        // non-empty and the phone passes isPhoneNumber.
                        if (listener != null) {
                            listener.onRegister(phone2, code);
                        }
                    } else {
                        phoneInput.setError(ViewUtils.getErrorText(activity, R.string.regist_phone_format_error));
                        phoneInput.requestFocus();
                    }
                }
                AdEventLogger.logEventDetailed("click", -102L, 15, 0, "-2.1.2", "");
                break;
            case R.id.ll_agree:
                // Toggling through setChecked fires the checkbox listener, which updates agreed
                // and notifies RegisterListener.
                if (agreeCheckBox.isChecked()) {
                    agreeCheckBox.setChecked(false);
                } else {
                    agreeCheckBox.setChecked(true);
                }
                break;
            case R.id.agreement: {
                Intent intent = new Intent(activity, UserProtocolActivity.class);
                activity.startActivity(intent);
                break;
            }
            case R.id.private_statement: {
                WebViewActivity.openWebView(activity, ViewUtils.getPrivacyUrl(activity));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Counts down from the given total in steps of countDownInterval; handlerMessage starts it
     * with 60000 ms and 1000 ms steps.
     */
    class SmsCountDownTimer
            extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText(R.string.text_resend);
            sendCodeView.setClickable(true);
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setClickable(false);
            sendCodeView.setEnabled(false);
            // Integer division drops the fraction, so 59999 ms remaining shows as 59 followed by
            // the suffix string.
            sendCodeView.setText((millisUntilFinished / 1000) + activity.getString(R.string.second_test));
        }
    }

    /**
     * onAgreeChanged fires on each checkbox state change, whether it comes from a tap on the box,
     * the agreement row or setAgreed.
     */
    public interface RegisterListener {
        void onRegister(String phone, String code);

        void onAgreeChanged(boolean agreed);
    }
}
