/*
 * Runs the screen for binding or replacing the account's phone number: the user enters a number,
 * requests an SMS code, then submits the number and code. Each network call runs on its own worker
 * thread and reports back only through the main-thread handler, using integer message codes, which
 * then updates the loading overlay, toasts and the resend countdown. A normal bind first verifies
 * the code, then either submits the bind here (bindDirect) or hands the number and code to
 * BindingPhoneSecondActivity. A third-party login (fromQAuth) skips that and binds in one call.
 * The flags read from the launching intent decide which path runs, so they must be set before
 * initViews.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerTwo;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定或更换手机号的页面
 */
public class BindPhoneActivity extends EFragmentActivity implements View.OnClickListener {
	/**
	 * Input fields; the shared textWatcher watches both, so the submit button follows whether both
	 * hold text.
	 */
	private EditText phoneEdit, codeEdit;
	private TextView getCodeView;
	private Button submitButton;
	private AccountPrefs syncManager;// 用户相关信息
	private SyncSettings loginSession;// 联网时需要的各类参数
	/**
	 * Static handle to the latest instance, used to finish this screen from the handler and
	 * cleared in onDestroy only if it still points here.
	 */
	public static Activity currentActivity;
	private LoadingView loadingView;

	/**
	 * Normalized number saved when a code is requested or a submit passes validation; the 1002
	 * handler reuses it for the bind call or the next screen.
	 */
	private String phoneNumber = "";

	/**
	 * Launch-mode flags from the intent extras; fromChange and fromBind also set bindType and
	 * bindDirect in initViews.
	 */
	private boolean fromBind = false;
	private boolean fromChange = false;
	private boolean fromShare = false;
	private boolean fromQAuth = false;
	/**
	 * Filled only when fromQAuth is true and passed unchanged to the third-party bind call.
	 */
	private String token;
	private String openId;
	private int authType;
	private boolean needShowJump = false; //从其他页面进入是否需要展示跳过按钮，默认为false

	/**
	 * When true, a verified code leads straight to submitBindPhone; when false, the handler opens
	 * BindingPhoneSecondActivity instead.
	 */
	private boolean bindDirect = false;//验证码校验通过后直接提交绑定
	/**
	 * Sent as the "type" parameter of the bind request: "replace" for fromChange, otherwise
	 * "bind".
	 */
	private String bindType = "bind";

	/**
	 * Keeps submit clickable only while both fields are non-empty, e.g. a number with an empty
	 * code leaves it unclickable; alpha dimming is applied only when StoragePaths.modeValue is at
	 * least 11.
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
			if (fromQAuth) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString()) || TextUtils.isEmpty(codeEdit.getText().toString())) {
					submitButton.setClickable(false);
					if (StoragePaths.modeValue >= 11)
						submitButton.setAlpha(0.3f);
				} else {
					submitButton.setClickable(true);
					if (StoragePaths.modeValue >= 11)
						submitButton.setAlpha(1f);
				}
			} else {
				if (TextUtils.isEmpty(phoneEdit.getText().toString()) || TextUtils.isEmpty(codeEdit.getText().toString())) {
					submitButton.setClickable(false);
					if (StoragePaths.modeValue >= 11)
						submitButton.setAlpha(0.3f);
				} else {
					submitButton.setClickable(true);
					if (StoragePaths.modeValue >= 11)
						submitButton.setAlpha(1f);
				}
			}

		}
	};

	/**
	 * Reads the launch extras, builds the views, then tries to prefill the phone field from the
	 * SIM when all three phone permissions are granted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone);
		syncManager = AccountPrefs.getInstance(getApplicationContext());
		loginSession = SyncSettings.getInstance(getApplicationContext());
		currentActivity = this;
		// These flags are read before initViews because initViews reads fromChange, fromBind and
		// needShowJump to choose title, hint and bind type.
		fromBind = getIntent().getBooleanExtra("fromBind", false);
		fromChange = getIntent().getBooleanExtra("fromChange", false);
		fromQAuth = getIntent().getBooleanExtra("fromQAuth", false);
		needShowJump = getIntent().getBooleanExtra("NeedShowJump", false);
		initViews();
		if (fromQAuth) {
			token = getIntent().getStringExtra("token");
			openId =getIntent().getStringExtra("openId");
			// Defaults to 5 when the extra is absent.
			authType = getIntent().getIntExtra("authType", 5);
		}

		// Used only in onResume to log an extra page-view event.
		fromShare = getIntent().getBooleanExtra("fromShare", false);
		// Exceptions from the telephony lookup are caught and printed, so a failed prefill just
		// leaves the field empty.
		try {
			//已授权时读取本机号码
			if (PermissionUtils.hasPermission(this,"android.permission.READ_PHONE_STATE") && PermissionUtils.hasPermission(this,"android.permission.READ_SMS") && PermissionUtils.hasPermission(this,"android.permission.READ_PHONE_NUMBERS")) {
				TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					// getLine1Number can return null or an empty string, in which case the field
					// is left as is.
					String phone = tm.getLine1Number();
					if(!TextUtils.isEmpty(phone)){
						phoneEdit.setText(phone);
						phoneEdit.setSelection(phone.length());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up views, sets input types and themes, and applies the mode-specific title, hint and
	 * bind type.
	 */
	private void initViews() {
		setTheme((ViewGroup)findViewById(R.id.ly_parent));
		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
		phoneEdit.addTextChangedListener(textWatcher);
		codeEdit = (EditText) findViewById(R.id.et_verification_code);
		codeEdit.addTextChangedListener(textWatcher);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		ViewUtils.applyEditTextTheme(phoneEdit);
		submitButton = (Button) findViewById(R.id.btn_TobindPhoneSecond);
		// Starts unclickable because both fields are empty; the watcher and ResendTimer.onFinish
		// make it clickable later.
		submitButton.setClickable(false);
		if(StoragePaths.modeValue>=11)
			submitButton.setAlpha(0.3f);
		ETIconButtonTextView et_back = (ETIconButtonTextView) findViewById(R.id.bt_close);
		getCodeView = (TextView) findViewById(R.id.tv_getVerificationCode);
		TextView skip = (TextView) findViewById(R.id.tv_bindskip);
		TextView userName = (TextView) findViewById(R.id.et_usernick);
		TextView loginWay = (TextView) findViewById(R.id.et_platform);
		LinearLayout namelayout = (LinearLayout) findViewById(R.id.layout1);
		LinearLayout skiplayout = (LinearLayout) findViewById(R.id.ll_bindskip);
		TextView title = (TextView)findViewById(R.id.tv_bindtitle);
		// The skip row appears only when the caller passed NeedShowJump.
		if(needShowJump){
			skiplayout.setVisibility(View.VISIBLE);
		}else{
			skiplayout.setVisibility(View.GONE);
		}

		// If both fromChange and fromBind are set, the fromBind block below runs last, so bindType
		// ends as "bind".
		if (fromChange) {
			namelayout.setVisibility(View.GONE);
			title.setText(R.string.binding_phone);
			phoneEdit.setHint(R.string.checkBindPhone);
			bindType = "replace";
			bindDirect = true;
		}
		if (fromBind) {
			bindDirect = true;
			namelayout.setVisibility(View.GONE);
			title.setText(R.string.bindphone);
			phoneEdit.setHint(R.string.checkPhome);
			bindType = "bind";

		}

		skip.setOnClickListener(this);
		et_back.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Nickname and login-type label fill the account row, which stays visible only when
		// neither fromChange nor fromBind is set.
		String userNickname = syncManager.getUserNick();
		String loginType = loginSession.getLoginType();

		if (!TextUtils.isEmpty(userNickname))
			userName.setText(userNickname);
		// Maps the stored login type code to a label; an unknown code leaves the label unchanged,
		// and "0" with fromBind sets bindDirect.
		if (!TextUtils.isEmpty(loginType)) {
			if ("1".equals(loginType))
				loginWay.setText(R.string.string_phoneregister);
			else if ("2".equals(loginType))
				loginWay.setText(R.string.string_QQ);
			else if ("3".equals(loginType))
				loginWay.setText(R.string.string_sina);
			else if ("4".equals(loginType))
				loginWay.setText(R.string.string_mailRegister);
			else if ("5".equals(loginType))
				loginWay.setText(R.string.string_weixin);
			else if ("0".equals(loginType)) {
				if (fromBind) {
					bindDirect = true;
				}
			}
		}
		loadingView = (LoadingView) findViewById(R.id.ll_loading);
		// Setting a listener, even null, makes the overlay clickable, so while shown it takes
		// touches instead of passing them to the form beneath.
		loadingView.setOnClickListener(null);

		ViewUtils.applyIconButtonTheme(et_back, this);

		ViewUtils.applyTitleTheme(skip, this);
	}

	/**
	 * 第三方绑定手机
	 */
	private void requestAccountBind(final String phone, final String code){
		if (!ViewUtils.isNetworkAvailable(this)) {
			ViewUtils.showToast(this, R.string.networkException);
			return;
		}
		new Thread(){
			@Override
			public void run() {
				// Sent empty, so the overlay text is set from a null obj in the 100 case.
				handler.sendEmptyMessage(100);
				apiResult = AccountSyncHelper.bindThirdPartyAccount(authType, token, openId, phone, code, BindPhoneActivity.this);
				// Posted after apiResult is assigned, so the 1008 case reads this call's result.
				handler.sendEmptyMessage(1008);
			}
		}.start();
	}

	/**
	 * Checks the SMS code with the server and posts 1002 for statuses 1000, 1002 and 1005, or 1003
	 * with 0 for an empty reply and 1 for other statuses or bad JSON.
	 */
	private void verifyCode(final String usr, final String key) {
		new Thread() {
			public void run() {
				super.run();
				try {
					// Shows the overlay with a verifying message before the request starts.
					Message msg = handler.obtainMessage(100, getResources().getString(R.string.verifyingAccount));
					msg.sendToTarget();
					Hashtable<String, String> pairs = new Hashtable<String, String>();
					pairs.put("usr", usr);
					pairs.put("key", key);
					pairs.put("app_key", "92440102");
					// Adds the shared request parameters to the same table before it is sent.
					NetworkManager.addCommonParams(ApplicationManager.appContext, pairs);
					NetworkManager manager = NetworkManager.getInstance();
					String resultStr = manager.request(ApiUrls.verifyCodeUrl, pairs);
					if (!TextUtils.isEmpty(resultStr)) {
						JSONObject json = new JSONObject(resultStr);
						int returnStatus = json.optInt("status");
						// Only 1002 and 1005 carry a content string for a toast; 1000 carries just
						// the status.
						if (returnStatus == 1000) {
							Message resultMsgSuc = handler.obtainMessage(1002);
							resultMsgSuc.getData().putString("status", "1000");
							handler.sendMessage(resultMsgSuc);
						} else if (returnStatus == 1002) {
							Message resultMsgFailed = handler.obtainMessage(1002);
							resultMsgFailed.getData().putString("content", getString(R.string.authFail_notNum));
							resultMsgFailed.getData().putString("status", "1002");
							handler.sendMessage(resultMsgFailed);
						} else if (returnStatus == 1005) {
							Message resultMsgFailed = handler.obtainMessage(1002);
							resultMsgFailed.getData().putString("content", getString(R.string.registVrificationWrong));
							resultMsgFailed.getData().putString("status", "1005");
							handler.sendMessage(resultMsgFailed);
						} else {
							handler.obtainMessage(1003, 1).sendToTarget();
						}
					} else {
						handler.obtainMessage(1003, 0).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(1003, 1).sendToTarget();
				}
			}

		}.start();
	}





	/**
	 * Stores the bound number and marks it verified locally after the server reports success.
	 */
	private void saveBoundPhone(){
		syncManager.setUserPhone(phoneNumber);
		syncManager.setMobilePhoneVerified(1);
	}


	/**
	 * Requests an SMS code for the number, which the caller passes already encrypted. It posts
	 * 1000 with a toast text for statuses 1000, 1002 and 1005, otherwise 1001 with 0 for an empty
	 * reply and 1 for other statuses or bad JSON.
	 */
	private void requestSmsCode(final String usr, final String type) {
		new Thread() {
			public void run() {
				super.run();
				try {
					Hashtable<String, String> pairs = new Hashtable<String, String>();
					pairs.put("usr", usr);
					pairs.put("app_key", "92440102");
					pairs.put("type", type);
					NetworkManager.addCommonParams(ApplicationManager.appContext, pairs);
					NetworkManager manager = NetworkManager.getInstance();
					// Unlike verifyCode, this call uses post on the same URL and adds a "type"
					// parameter.
					String resultStr = manager.post(ApiUrls.verifyCodeUrl, pairs);
					if (!TextUtils.isEmpty(resultStr)) {
						JSONObject json = new JSONObject(resultStr);
						int returnStatus = json.optInt("status");
						if (returnStatus == 1000) {
							Message resultMsgSuc = handler.obtainMessage(1000);
							resultMsgSuc.getData().putString("content", getString(R.string.vrificationNumHasSend));
							resultMsgSuc.getData().putString("status", "1000");
							handler.sendMessage(resultMsgSuc);
						} else if (returnStatus == 1002) {
							Message resultMsgFailed = handler.obtainMessage(1000);
							resultMsgFailed.getData().putString("content", getString(R.string.authFail_notNum));
							resultMsgFailed.getData().putString("status", "1002");
							handler.sendMessage(resultMsgFailed);
						} else if (returnStatus == 1005) {
							Message resultMsgFailed = handler.obtainMessage(1000);
							resultMsgFailed.getData().putString("content", getString(R.string.verificationNumHasSend));
							resultMsgFailed.getData().putString("status", "1005");
							handler.sendMessage(resultMsgFailed);
						} else {
							handler.obtainMessage(1001, 1).sendToTarget();
						}
					} else {
						handler.obtainMessage(1001, 0).sendToTarget();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.obtainMessage(1001, 1).sendToTarget();
				}
			}

		}.start();
	}

	/**
	 * Submits the bind or replace with session token, uid and device id. It posts 1005 on status
	 * 1000, 1007 with the server's desc when one is given, or 1006 (0 when desc is empty, 1 for an
	 * empty reply or any exception).
	 */
	public void submitBindPhone(final String phone, final String password, final String key,final String type) {
		new Thread() {
			public void run() {
				try {

					Hashtable<String, String> pairs = new Hashtable<String, String>();
					pairs.put("app_key", "92440102");
					pairs.put("acctk", loginSession.getAccessToken());
					pairs.put("uid", loginSession.getUid());
					pairs.put("up", "ANDROID");
					pairs.put("device", loginSession.getDeviceId());
					pairs.put("phone", phone);
					// The only caller in this screen passes an empty string here.
					pairs.put("pwd", password);
					pairs.put("key", key);
					pairs.put("type", type);

					NetworkManager.addCommonParams(ApplicationManager.appContext, pairs);
					NetworkManager manager = NetworkManager.getInstance();
					String resultStr = manager.post(ApiUrls.bindPhoneUrl, pairs);
					if (!TextUtils.isEmpty(resultStr)) {
						JSONObject json = new JSONObject(resultStr);
						int returnStatus = json.optInt("status");
						// Defaults to empty when "desc" is missing, which routes a failure to 1006
						// with 0 instead of 1007.
						String returnDescription = json.optString("desc", "");
						if (returnStatus == 1000) {
							Message resultMsgSuc = handler.obtainMessage(1005);
							handler.sendMessage(resultMsgSuc);
						} else {
							if (!TextUtils.isEmpty(returnDescription)) {
								Message myMessage = Message.obtain();
								myMessage.what = 1007;
								myMessage.obj = returnDescription;
								handler.sendMessage(myMessage);
							} else {
								handler.obtainMessage(1006, 0).sendToTarget();
							}
						}
					} else {
						handler.obtainMessage(1006, 1).sendToTarget();

					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(1006, 1).sendToTarget();

				}
			}

		}.start();
	}

	/**
	 * Created with the activity on the main thread, so every case runs there and may touch views;
	 * each worker result arrives here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops results that arrive after the screen began finishing, so no toast or view
			// update comes after closing.
			if (isFinishing())
				return;
			switch (msg.what) {
				// SMS request result: status "1000" starts the 60-second countdown and moves focus
				// to the code field, otherwise the get-code link is re-enabled.
				case 1000:
				loadingView.setVisibility(View.GONE);
				String smsStatus = msg.getData().getString("status");
				String smsMessage = msg.getData().getString("content");
				ViewUtils.showToast(BindPhoneActivity.this, smsMessage);
				if ("1000".equals(smsStatus)) {
					// 60000 ms with 1000 ms ticks, so the link counts down from 59 seconds.
					resendTimer = new ResendTimer(60 * 1000, 1000);
					resendTimer.start();
					codeEdit.requestFocus();
				} else {
					getCodeView.setClickable(true);
					getCodeView.setText(R.string.getVerificationCode);
					phoneEdit.requestFocus();
				}
				return;
				// SMS request failure: 0 means an empty reply, 1 an HTTP or parse error; either
				// way the get-code link is reset.
				case 1001:
				loadingView.setVisibility(View.GONE);
				int code = (Integer) msg.obj;
				if (code == 0) {
					ViewUtils.showToast(BindPhoneActivity.this, getString(2131755464));
				} else if (code == 1) {
					ViewUtils.showToast(BindPhoneActivity.this, getString(R.string.authFail_httpError));
				}
				getCodeView.setClickable(true);
				getCodeView.setText(R.string.getVerificationCode);
				return;
				// Code check result: only status "1000" continues; on other statuses the toast
				// shows and the overlay hides.
				case 1002:
				String readStatus = msg.getData().getString("status");
				String description = msg.getData().getString("content");
				if (!TextUtils.isEmpty(description))
					ViewUtils.showToast(BindPhoneActivity.this, description);
				if ("1000".equals(readStatus)) {
					// With bindDirect the overlay stays up while the bind request runs, and case
					// 1005 or 1006 hides it.
					if (!bindDirect) {
						loadingView.setVisibility(View.GONE);
					}
					if (bindDirect) {
						submitBindPhone(phoneNumber, "", codeEdit.getText().toString().trim(), bindType);
					} else {
						// Passes the number and verified code on to the second step, then finishes
						// this screen through currentActivity.
						Intent intent = new Intent(BindPhoneActivity.this, BindingPhoneSecondActivity.class);
						intent.putExtra("phone", phoneNumber);
						intent.putExtra("yanzhengma", codeEdit.getText().toString().trim());
						intent.putExtra("fromChange", fromChange);
						intent.putExtra("fromBind", fromBind);
						startActivity(intent);
						if (null != currentActivity) {
							currentActivity.finish();
						}
					}

				} else {
					loadingView.setVisibility(View.GONE);
				}
				return;
				// Code check failure, with the same 0/1 meaning as case 1001.
				case 1003:
				loadingView.setVisibility(View.GONE);
				int errorCode = (Integer) msg.obj;
				if (errorCode == 0) {
					ViewUtils.showToast(BindPhoneActivity.this, getString(2131755464));
				} else if (errorCode == 1) {
					ViewUtils.showToast(BindPhoneActivity.this, getString(R.string.authFail_httpError));
				}
				return;
				// Bind succeeded: saves the number locally, finishes the screen and posts a
				// SyncMarkerTwo event for subscribers.
				case 1005:
				loadingView.setVisibility(View.GONE);
				saveBoundPhone();
				ViewUtils.showToast(BindPhoneActivity.this, getString(R.string.bind_success));
				if (null != currentActivity) {
					currentActivity.finish();
				}
				EventBus.getDefault().post(new SyncMarkerTwo());
				return;
				// Bind failed without a server message: 0 is a failed bind, 1 a network or request
				// error.
				case 1006:
				loadingView.setVisibility(View.GONE);
				int eCode = (Integer) msg.obj;
				if (eCode == 0) {
					ViewUtils.showToast(BindPhoneActivity.this, getString(R.string.bind_failed));
				} else if (eCode == 1) {
					ViewUtils.showToast(BindPhoneActivity.this, getString(R.string.LoginFail_httpError));
				}
				// Cancelling and then calling onFinish by hand resets the get-code link and submit
				// button at once rather than waiting out the countdown.
				if (null != resendTimer) {
					resendTimer.cancel();
					resendTimer.onFinish();
				}
				return;
				// Bind failed with the server's description, which is shown as is; the countdown
				// is reset the same way as in 1006.
				case 1007:
				try {
					loadingView.setVisibility(View.GONE);
					String errorInfo = (String) msg.obj;
					ViewUtils.showToast(BindPhoneActivity.this, errorInfo);
					if (null != resendTimer) {
						resendTimer.cancel();
						resendTimer.onFinish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
				// Shows the overlay; obj may be null when the sender used an empty message.
				case 100:
				String loadingStr = (String) msg.obj;
				loadingView.setText(loadingStr);
				loadingView.setVisibility(View.VISIBLE);
				return;
				// Third-party bind result: null shows a generic toast, status "1000" returns
				// RESULT_OK and finishes, anything else shows the server's desc.
				case 1008:
					loadingView.setVisibility(View.GONE);
					if (null == apiResult){
						ViewUtils.showToast(BindPhoneActivity.this, 2131756314);
						return;
					}
					if (apiResult.status.equals("1000")){
						BindPhoneActivity.this.setResult(Activity.RESULT_OK);
						BindPhoneActivity.this.finish();
					}else {
						ViewUtils.showToast(BindPhoneActivity.this, apiResult.desc);
					}
			}
		}

	};

	/**
	 * Written by the third-party bind thread and read only in case 1008, which that thread posts
	 * after assigning it.
	 */
	private LoginResult apiResult;

	/**
	 * Countdown on the get-code link that blocks a repeat request until it ends.
	 */
	class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Shows whole seconds left, e.g. 42500 ms remaining gives 42 followed by the seconds
		 * suffix.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeView.setClickable(false);
			getCodeView.setEnabled(false);
			getCodeView.setText(millisUntilFinished / 1000 + getString(R.string.seconds));
		}

		/**
		 * Restores the link text and makes both the link and the submit button usable again.
		 */
		@Override
		public void onFinish() {
			getCodeView.setText(R.string.getVerificationCode);
			getCodeView.setClickable(true);
			getCodeView.setEnabled(true);
			submitButton.setClickable(true);
		}

	}

	private ResendTimer resendTimer;

	/**
	 * Hides the soft keyboard for whichever input fields exist before the screen closes.
	 */
	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		if(codeEdit!=null){
			ViewUtils.hideKeyboard(codeEdit);
		}if(phoneEdit!=null){
			ViewUtils.hideKeyboard(phoneEdit);
		}
	}

	/**
	 * Logs a page view on each resume, plus a second event when opened from a share.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AdEventLogger.logEventDetailed("page_view", -23, 15, 0, "", "");
		if (fromShare) {
			AdEventLogger.logEventDetailed("page_view", -20711, 22, 1, "", "");
		}
	}

	/**
	 * Stops the countdown so its ticks don't touch views after destroy, and clears currentActivity
	 * only if a newer instance hasn't replaced it.
	 */
	@Override
	protected void onDestroy() {
		if (null != resendTimer) {
			resendTimer.cancel();
		}
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * Back calls close() first and then lets the default key handling run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Close and skip both call close(); get-code and submit validate input before starting a
	 * worker thread.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_close:
			case R.id.tv_bindskip:
				close();
				break;
			case R.id.tv_getVerificationCode:
				// Strips spaces and the "+86" prefix, e.g. "+86 123 4567 8901" becomes
				// "12345678901".
				String enteredPhone = phoneEdit.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
				if (ViewUtils.isPhoneNumber(enteredPhone)) {
					phoneNumber = enteredPhone;
					getCodeView.setClickable(false);
					getCodeView.setText(R.string.gettingVerificationCode);
					// The link is made unclickable before the request so repeated taps don't send
					// more requests; cases 1000 and 1001 restore it.
					requestSmsCode(CalendarLib.getInstance().doTheEncrypt(phoneNumber,1), "sms");
				} else {
					phoneEdit.setError(ViewUtils.getErrorText(this, R.string.authFail_notNum));
					phoneEdit.requestFocus();
				}
				break;
			case R.id.btn_TobindPhoneSecond:
				ViewUtils.hideKeyboard(phoneEdit);
				String phoneNumberStr = phoneEdit.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
				String code = codeEdit.getText().toString().trim();

				// Empty checks come first so the error names the empty field before the format
				// check runs.
				if (TextUtils.isEmpty(phoneNumberStr)) {
					phoneEdit.setError(ViewUtils.getErrorText(this, R.string.can_not_empty));
					phoneEdit.requestFocus();
				} else if (TextUtils.isEmpty(code)) {
					codeEdit.setError(ViewUtils.getErrorText(this, R.string.can_not_empty));
					codeEdit.requestFocus();
				} else {
					if (ViewUtils.isPhoneNumber(phoneNumberStr)) {
						phoneNumber = phoneNumberStr;
						// A third-party login binds in one request; other modes verify the code
						// first and continue in the 1002 case.
						if (fromQAuth) {
							requestAccountBind(phoneNumberStr, code);
						} else {
							verifyCode(phoneNumberStr, code);
						}
					} else {
						phoneEdit.setError(ViewUtils.getErrorText(this, R.string.authFail_notNum));
						phoneEdit.requestFocus();
					}
				}
				break;

			default:
				break;
		}
	}

}
