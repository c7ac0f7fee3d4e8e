/*
 * Builds the email-and-password registration form from a layout and reports a complete submission
 * through RegisterCallback. Text changes in either field run updateSubmitState. It toggles whether
 * the submit button can be clicked and posts messages 4001 or 4002, which handlerMessage maps to
 * showing or hiding the email clear icon. Agreement to the user protocol is tracked in the agreed
 * flag set by the checkbox listener, and it is checked on submit before the fields are validated.
 * Other links open the protocol page, the privacy page or password recovery, or switch the host
 * activity to its login tab.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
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

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EmailAutoCompleteTextView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;

/**
 * 注册表单组件
 */
public class RegisterForm implements View.OnClickListener, MessageHandler {

    private Activity activity;
    private View view;

    private EmailAutoCompleteTextView emailInput;

    private ImageView clearIcon;
    private TextView loginLink;

    private EditText passwordInput;

    private TextView forgotLink;
    private Button submitButton;

    private LinearLayout agreeRow;
    private CheckBox agreeBox;
    private TextView agreementLink;
    private TextView privacyLink;

    /**
     * Changes to the clear icon's visibility go through this handler as messages 4001 and 4002
     * instead of being set directly in the text watcher.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Mirrors the checkbox; it is written only by the checkbox listener and at the end of
     * initViews.
     */
    private boolean agreed;

    public interface RegisterCallback {
        void onRegister(String email, String password);

        void onAgreeChanged(boolean value);
    }

    private RegisterCallback callback;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires for edits in both the email and the password field, since the same watcher is
            // attached to each.
            updateSubmitState();
        }
    };

    public RegisterForm(Activity activity, ViewGroup parent) {
        this.activity = activity;

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.sym_layout_register, parent, false);
        }

        initViews();
    }

    /**
     * The button becomes clickable only when both trimmed fields are non-empty; for example, an
     * email with a password of only spaces keeps it disabled. The agreement checkbox plays no part
     * here; onClick checks it instead.
     */
    private void updateSubmitState() {
        String email = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email)) {
            handler.sendEmptyMessage(4001);
        } else {
            handler.sendEmptyMessage(4002);
        }

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            submitButton.setClickable(false);
            // Alpha is dimmed or restored only when StoragePaths.modeValue is at least 11;
            // otherwise only clickability changes.
            if (StoragePaths.modeValue >= 11) {
                submitButton.setAlpha(0.3f);
            }
        } else {
            submitButton.setClickable(true);
            if (StoragePaths.modeValue >= 11) {
                submitButton.setAlpha(1f);
            }
        }
    }

    private void initViews() {
        emailInput = (EmailAutoCompleteTextView) view.findViewById(R.id.register_email_input);
        emailInput.addTextChangedListener(textWatcher);
        emailInput.attachTextWatcher();
        emailInput.setupAdapter();

        clearIcon = (ImageView) view.findViewById(R.id.email_clear_icon);
        loginLink = (TextView) view.findViewById(R.id.existing_account_link);
        loginLink.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        clearIcon.setVisibility(View.INVISIBLE);

        passwordInput = (EditText) view.findViewById(R.id.register_password_input);
        passwordInput.addTextChangedListener(textWatcher);
        forgotLink = (TextView) view.findViewById(R.id.forget_password_link);
        forgotLink.setOnClickListener(this);

        submitButton = (Button) view.findViewById(R.id.email_submit_button);
        submitButton.setOnClickListener(this);
        // Must come after setOnClickListener, because registering a click listener makes the view
        // clickable again; in the other order the button would start enabled with empty fields.
        submitButton.setClickable(false);
        agreeRow = (LinearLayout) view.findViewById(R.id.agree_content_row);
        agreeRow.setOnClickListener(this);

        // Starts dimmed to match the non-clickable state until both fields have text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            submitButton.setAlpha(0.3f);
        }
        ViewUtils.setRoundBackground(submitButton, ViewUtils.dip2px(activity, 1.0f), StoragePaths.secondaryColor, StoragePaths.primaryColor);
        agreeBox = (CheckBox) view.findViewById(R.id.agree_user_protocol_checkbox);
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                updateSubmitState();
                if (callback != null) {
                    callback.onAgreeChanged(isChecked);
                }
            }
        });
        // The listener fires only on a real state change, so agreed is also set here to make sure
        // the form starts unagreed.
        agreeBox.setChecked(false);
        agreed = false;
        agreementLink = (TextView) view.findViewById(R.id.user_protocol_link);
        agreementLink.setOnClickListener(this);
        privacyLink = (TextView) view.findViewById(R.id.privacy_link);
        privacyLink.setOnClickListener(this);
    }

    public void focusEmailEnd() {
        // Moves the cursor to the end of any prefilled email before logging the page view.
        emailInput.setSelection(emailInput.getText().toString().length());
        //页面浏览统计
        AdEventLogger.logEventDetailed("page_view", -21L, 15, 0, "", "");
    }

    public View getView() {
        return view;
    }

    public String getEmail() {
        // Removes every space and every "+86", then returns the result only if
        // ViewUtils.isValidAccount accepts it, otherwise an empty string. Example: "+86 12345"
        // becomes "12345" before the check.
        String email = emailInput.getText().toString().trim();
        email = email.replaceAll(" ", "");
        email = email.replaceAll("\\+86", "");
        return ViewUtils.isValidAccount(email) ? email : "";
    }

    public void clearErrors() {
        emailInput.setError(null, null);
        passwordInput.setError(null, null);
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(emailInput);
    }

    public void clearPassword() {
        passwordInput.setText("");
        passwordInput.requestFocus();
    }

    public void setAgreed(boolean value) {
        if (agreeBox != null) {
            // Goes through the checkbox so that its listener updates agreed and notifies the
            // callback, instead of setting the flag directly.
            agreeBox.setChecked(value);
        }
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    public void setEmail(String email, boolean focus) {
        // A null or empty email is ignored, leaving the field contents and the clear icon as they
        // were.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        emailInput.setText(email);
        clearIcon.setVisibility(View.VISIBLE);
        if (focus) {
            ViewUtils.showKeyboard(passwordInput);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 4001:
                clearIcon.setVisibility(View.VISIBLE);
                break;
            case 4002:
                clearIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_submit_button:
                // Stops here with a toast when the protocol is not agreed, before any validation
                // and before the click is logged.
                if (!agreed) {
                    ViewUtils.showToast(activity, R.string .agree_user_protocol_title);
                    return;
                }
                String email = emailInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();

                // An empty email is reported before an empty password, so only one field shows an
                // error at a time and the first missing one takes focus.
                if (TextUtils.isEmpty(email)) {
                    emailInput.setError(Html.fromHtml("<font color=\"#000000\">" + activity.getResources().getString(R.string.error_field_required) + "</font>"));
                    emailInput.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    passwordInput.setError(Html.fromHtml("<font color=\"#000000\">" + activity.getResources().getString(R.string.error_field_required) + "</font>"));
                    passwordInput.requestFocus();
                } else {
                    ViewUtils.hideKeyboard(passwordInput);
                    if (callback != null) {
                        callback.onRegister(email, password);
                    }
                }

                //注册页注册按钮点击行为统计
                AdEventLogger.logEventDetailed("click", -102L, 15, 0, "-2.1.2", "");
                break;
            case R.id.agree_content_row:
                // Toggling the checkbox fires its listener, which updates agreed, the submit state
                // and the callback.
                if (agreeBox.isChecked()) {
                    agreeBox.setChecked(false);
                } else {
                    agreeBox.setChecked(true);
                }
                break;
            case R.id.user_protocol_link:
                Intent intent = new Intent(activity, UserProtocolActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.privacy_link:
                WebViewActivity.openWebView(activity, ViewUtils.getPrivacyUrl(activity));
                break;

            case R.id.email_clear_icon:
                // Clearing the text also runs the watcher, which posts 4002; the icon is hidden
                // here at once as well.
                emailInput.setText("");
                clearIcon.setVisibility(View.INVISIBLE);
                break;
            // The cast needs the host activity to be a RegistAndLoginActivity; any other host
            // throws ClassCastException here.
            case R.id.existing_account_link:
                ((RegistAndLoginActivity) activity).selectLoginTab();
                break;
            case R.id.forget_password_link:
                Intent forgetpassword = new Intent(activity, GetBackPswWithEmailActivity.class);
                String name = emailInput.getText().toString().trim();
                // The trimmed email text is passed as it is, without getEmail's cleanup, under the
                // "uesrName" key.
                forgetpassword.putExtra("uesrName", name);
                activity.startActivity(forgetpassword);
                break;
        }
    }
}
