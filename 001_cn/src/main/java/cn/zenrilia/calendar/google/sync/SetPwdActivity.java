/*
 * Lets a signed-in user set an account password. onCreate loads the shared AccountPrefs and
 * SyncSettings instances and wires the views, a TextWatcher enables the submit button only while
 * the field has text, and onClick validates the trimmed input before submitPassword posts it from
 * a background thread. That thread reports through handler codes 100 (show loading), 1000
 * (success) and 1001 (failure, with 0 or 1 in obj), which handleMessage applies on the thread that
 * created the activity. On success it records that a password exists, returns RESULT_OK and
 * closes.
 */
package cn.zenrilia.calendar.google.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Hashtable;

import org.json.JSONObject;

public class SetPwdActivity extends EFragmentActivity implements View.OnClickListener{

	private EditText passwordInput;
	private LoadingView loadingView;
	private TextView toggleView;
	private SyncSettings accountInfo;
	/**
	 * When true, the next tap on the switch text shows the password in plain form; each tap flips
	 * the flag after changing the input type.
	 */
	private boolean passwordVisible = true;
	private AccountPrefs localStore;
	private Button submitButton;
	private void initViews() {
		setTheme((ViewGroup) findViewById(R.id.root_view));
		passwordInput = (EditText) findViewById(R.id.et_password);
		passwordInput.addTextChangedListener(textWatcher);
		ViewUtils.showKeyboard(passwordInput);

		submitButton = (Button) findViewById(R.id.bt_submit);
		// Dimming applies only when StoragePaths.modeValue is at least 11; afterTextChanged
		// restores or re-dims alpha under the same condition.
		if (StoragePaths.modeValue >= 11) {
			submitButton.setAlpha(0.3f);
		}
		ETIconButtonTextView btnBack = (ETIconButtonTextView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Starts unclickable because the field is empty; the text watcher turns it on once any
		// text exists.
		submitButton.setClickable(false);

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setOnClickListener(null);
		toggleView = (TextView) findViewById(R.id.tv_switch);
		toggleView.setOnClickListener(this);

		ViewUtils.applyIconButtonTheme(btnBack, this);
		ViewUtils.applyTitleTheme((TextView)findViewById(R.id.ll_root), this);
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		if (passwordInput != null) {
			ViewUtils.hideKeyboard(passwordInput);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back:{
				close();
				break;
			}
			case R.id.bt_submit:{
				// Validation uses the trimmed text, so input of only spaces enables the button but
				// still ends in the empty-input error here.
				String pwd = passwordInput.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					passwordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.pwd_tips_null) + "</font>"));
					passwordInput.requestFocus();
				} else if (!ViewUtils.isValidPassword(pwd)) {
					passwordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.pwd_can_not_simple) + "</font>"));
					passwordInput.requestFocus();
				} else {
					submitPassword(pwd);
				}
				break;
			}
			case R.id.tv_switch:{
				if (passwordVisible) {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Changing the input type moves the cursor, so it is put back at the end of
					// the trimmed text.
					passwordInput.setSelection(passwordInput.getText().toString().trim().length());
					toggleView.setTextColor(StoragePaths.primaryColor);
					toggleView.setText(R.string.login_pwd_hide);
				} else {
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordInput.setSelection(passwordInput.getText().toString().trim().length());
					toggleView.setTextColor(getResources().getColor(R.color.common_text_hint_light));
					toggleView.setText(R.string.me_set_pwd_again);
				}
				passwordVisible = !passwordVisible;
				break;
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String phone = passwordInput.getText().toString();
			if (!TextUtils.isEmpty(phone)) {
				submitButton.setClickable(true);
				if (StoragePaths.modeValue >= 11) {
					submitButton.setAlpha(1f);
				}
			} else {
				submitButton.setClickable(false);
				if (StoragePaths.modeValue >= 11) {
					submitButton.setAlpha(0.3f);
				}
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		localStore = AccountPrefs.getInstance(getApplicationContext());
		accountInfo = SyncSettings.getInstance(getApplicationContext());
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops results that arrive after the activity began finishing, so no views are
			// updated on a closing screen.
			if (SetPwdActivity.this.isFinishing()) return;
			switch (msg.what) {
				case 100:
					loadingView.setVisibility(View.VISIBLE);
					break;
				case 1000:{
					loadingView.setVisibility(View.GONE);
					localStore.setPwdExists(1);
					// RESULT_OK is set before close so the calling screen receives it; the toast
					// uses the application context because this activity is going away.
					setResult(RESULT_OK);
					close();
					ViewUtils.showToast(SetPwdActivity.this.getApplicationContext(), R.string.me_set_pwd_success);
					break;
				}
				case 1001:
					loadingView.setVisibility(View.GONE);
					// 0：设置失败  1：网络报错
					int pwdRepeat = (Integer) msg.obj;
					if (pwdRepeat == 0) {
						ViewUtils.showToast(SetPwdActivity.this.getApplicationContext(), R.string.me_set_pwd_fail);
					} else if (pwdRepeat == 1) {
						ViewUtils.showToast(SetPwdActivity.this.getApplicationContext(), R.string.net_error);
					}
					break;
			}
		}
	};

	public void submitPassword(final String pwd) {
		// The request runs off the main thread; every outcome, exceptions included, reaches the
		// views only as a handler message.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(100);
					Hashtable<String, String> ht=new Hashtable<>();
					ht.put("app_key", "YOUR_APP_KEY");
					ht.put("acctk", accountInfo.getAccessToken());
					ht.put("uid", accountInfo.getUid());
					ht.put("up", "ANDROID");
					ht.put("device", accountInfo.getDeviceId());
					ht.put("password", pwd);
					NetworkManager.addCommonParams(ApplicationManager.appContext, ht);
					String resultStr = NetworkManager.getInstance().request(ApiUrls.setPasswordUrl, ht);
					if (!TextUtils.isEmpty(resultStr)) {
						JSONObject ob = new JSONObject(resultStr);
						String status = ob.optString("status");
						// Only status "1000" counts as success; optString yields an empty string
						// when status is missing, which falls to the failure message.
						if(status.equals("1000")) {
							handler.sendEmptyMessage(1000);
						} else {
							handler.obtainMessage(1001, 0).sendToTarget();	// 设置失败
						}
					} else {
						handler.obtainMessage(1001, 1).sendToTarget();	// 网络报错
					}
				} catch (Exception e) {
					// Any exception, such as malformed JSON, is reported as a set failure (0), not
					// a network error.
					e.printStackTrace();
					handler.obtainMessage(1001, 0).sendToTarget();	// 设置失败
				}
			}
		};
		thread.start();

	}

}
