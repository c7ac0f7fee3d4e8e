/*
 * Second step of binding or replacing the account phone. It reads the phone and verify code from
 * the launching intent, checks the device password, encrypts it and posts it with the account
 * credentials on a background thread. Results come back as Handler messages: 100 shows the loading
 * view, 1000 is success, 1001 is an empty reply or an exception, and 1002 is any other server
 * reply. For 1002, status 1017 or 1018 opens a dialog that resubmits with confirm set to 1. Other
 * screens use the static bindingActivity to finish this one.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ActionDialog2;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerTwo;

import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BindingPhoneSecondActivity extends EFragmentActivity implements OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so
	 * destroying an older instance never wipes a newer instance's reference.
	 */
	public static Activity bindingActivity; 
	private EditText passwordInput;
	private TextView helpLink;
	private Button submitButton;
	private ETIconButtonTextView backButton;
	private LoadingView loadingView;
	
	private String phone = "";
	private String verifyCode;
	/**
	 * accountInfo supplies the access token, uid and device id for requests; syncSettings is where
	 * a successful bind records the phone and its verified flag.
	 */
	private SyncSettings accountInfo;
	private AccountPrefs syncSettings;
	
	/**
	 * Both come from intent extras. Either one hides the source section, swaps the texts and sets
	 * actionType, and on success they decide which screens get finished.
	 */
	private boolean fromChange = false;
	private boolean fromBind = false;
	private String actionType = "bind"; // 绑定 为bind; 更换为replace
	/**
	 * Switched to 1 once a server tip dialog has been shown, so a later tap on the main submit
	 * button also sends confirm=1.
	 */
	private int confirmMode = 0; // 0表示第一次提交；1 表示第二次提交
	
	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there and may touch
	 * views; the bindPhone worker only posts messages to it.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 100:
				String text = (String) msg.obj;
				// bindPhone sends 100 as an empty message, so obj is null, and the fromChange
				// fallback text is what normally shows.
				if(!TextUtils.isEmpty(text)){
					loadingView.setText(text);
				}else{
					if(fromChange){
						loadingView.setText(R.string.loading_bind_another_phone);
					}else{
						loadingView.setText(R.string.loading_bind_phone);
					}
				}
				loadingView.setVisibility(View.VISIBLE);
				break;
				
			case 1001:
				loadingView.setVisibility(View.GONE);
				// bindPhone posts 1001 with obj 1, which selects the registration-error toast.
				Integer errCode = (Integer) msg.obj;
				if(errCode == 0){
					ViewUtils.showToast(bindingActivity, getString(R.string.ET101));
				}else if(errCode == 1){
					ViewUtils.showToast(BindingPhoneSecondActivity.this, getString(R.string.account_phone_register_error));
				}
				break;
			
			case 1000:
				loadingView.setVisibility(View.GONE);
				
				// arg1 carries fromStatus. A value of 1 (set by the 1018 dialog) only shows a
				// toast; any other value stores the bind state and posts SyncMarkerTwo on
				// EventBus.
				if(msg.arg1 == 1){
					ViewUtils.showToast(BindingPhoneSecondActivity.this, R.string.bind_success);
				}else{
					saveBindState();
					EventBus.getDefault().post(new SyncMarkerTwo());
				}
				
				// In the change or bind flow only this screen is finished, through
				// bindingActivity. Otherwise the first binding screen is finished and close() runs
				// on this one.
				if(fromChange || fromBind){
					Activity activity2 = bindingActivity;
					if(activity2 != null)
						activity2.finish();
				}else{
					Activity activity1 = BindPhoneActivity.currentActivity;
					if(activity1 != null)
						activity1.finish();
					close();
				}
				break;
				
			case 1002:
				try {
					loadingView.setVisibility(View.GONE);
					JSONObject jsonObject = (JSONObject) msg.obj;
					if(jsonObject != null){
						JSONObject dataObject = jsonObject.optJSONObject("data");
						if(jsonObject.optInt("status") == 1017){
							// 1017：弹出提示框，确认后再次提交
							showTipDialog(dataObject.optString("tip"));
						}else if(jsonObject.optInt("status") == 1018){
							// 1018：弹出带副提示的确认框，确认后再次提交
							showTipSubDialog(dataObject.optString("tip"), dataObject.optString("sub_tip"));
						}else{
							// Any other status shows the server's desc, or the generic
							// registration error when desc is empty.
							if(TextUtils.isEmpty(jsonObject.optString("desc"))){
								ViewUtils.showToast(bindingActivity, R.string.account_phone_register_error);
							}else{
								ViewUtils.showToast(bindingActivity, jsonObject.optString("desc"));
							}
						}
					}else{
						ViewUtils.showToast(bindingActivity, R.string.account_phone_register_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		
	};
	
	/** 提示绑定设备密码 */
	private void showTipSubDialog(String tip, String subTip){
		// Sets confirmMode before showing the dialog, so a later tap on the main button also
		// resubmits with confirm=1. The confirm button here sends fromStatus 1, so success only
		// shows a toast and skips saveBindState.
		confirmMode = 1;
		if(passwordInput != null)
			ViewUtils.hideKeyboard(passwordInput);
		
		ActionDialog2 dialog2 = new ActionDialog2(this);
		dialog2.setTitle(R.string.my_info);
		dialog2.setMessage(tip);
		dialog2.setHint(subTip);
		dialog2.setPositiveButton(R.string.btn_confirm, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads and re-encrypts the field's current text, so the value sent is whatever
				// the user typed after the first submit.
				bindPhone(phone, CalendarLib.getInstance().doTheEncrypt(passwordInput.getText().toString().trim(),
						1), verifyCode, actionType, 1, 1);
			}
		});
		dialog2.setNegativeButton(R.string.cancel, null);
		dialog2.show();
	}
	
	private void showTipDialog(String tip){
		// Works like showTipSubDialog, but the first button resubmits with fromStatus 0, so
		// success stores the bind state and posts SyncMarkerTwo.
		confirmMode = 1;
		if(passwordInput != null)
			ViewUtils.hideKeyboard(passwordInput);
		
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle(R.string.my_info);
		dialog.setMessage(tip);
		dialog.setFirstButton(R.string.action_replace_phone, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bindPhone(phone, CalendarLib.getInstance().doTheEncrypt(passwordInput.getText().toString().trim(), 
						1), verifyCode, actionType, 1, 0);
			}
		});
		dialog.setSecondButton(R.string.action_cancel_upload, null);
		dialog.show();
	}
	
	/**
	 * Must run after onCreate reads the extras, because fromChange and fromBind choose texts and
	 * actionType here. If both are set, the fromBind block runs last and its values win.
	 */
	private void initViews(){
		RelativeLayout rootViewRl = (RelativeLayout) findViewById(R.id.root_view_rl);
		setTheme(rootViewRl);
		
		TextView textView = (TextView) findViewById(R.id.phone_tv);
		textView.setText(phone);
		
		passwordInput = (EditText) findViewById(R.id.password_et);
		ViewUtils.applyEditTextTheme(passwordInput);
		
		submitButton = (Button) findViewById(R.id.complete_binding_or_update_phone);
		backButton = (ETIconButtonTextView) findViewById(R.id.btn_fanhui);
		helpLink = (TextView) findViewById(R.id.link_get_help_when_cannot_set_device_pwd);
		LinearLayout sourceWarpperLl = (LinearLayout) findViewById(R.id.source_warpper_ll);
		TextView titleTv = (TextView) findViewById(R.id.setting_device_title_tv);
		TextView noticeTv = (TextView) findViewById(R.id.password_notice_tv);
		if(fromChange){
			sourceWarpperLl.setVisibility(View.GONE);
			titleTv.setText(R.string.set_binding_device_pwd);
			noticeTv.setText(R.string.password_notice_for_binding);
			submitButton.setText(R.string.need_binding_phone);
			actionType = "replace";
		}
		
		if(fromBind){
			sourceWarpperLl.setVisibility(View.GONE);
			titleTv.setText("最后一步");
			noticeTv.setText(R.string.submit_info_noti);
			submitButton.setText("设置密码");
			actionType = "bind";
		}
		
		helpLink.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		// Setting a click listener, even a null one, makes the loading view clickable, so while it
		// is shown it consumes taps meant for the controls beneath it.
		loadingView.setOnClickListener(null);
		
		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme(titleTv, this);
	}
	
	/**
	 * Writes into AccountPrefs, held as syncSettings: the phone that was just bound, and a
	 * verified flag of 1.
	 */
	private void saveBindState(){
		syncSettings.setUserPhone(phone);
		syncSettings.setMobilePhoneVerified(1);
	}
	
	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		if(passwordInput != null)
			ViewUtils.hideKeyboard(passwordInput);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_second);
		
		// getExtras() returns null when the intent has no extras, so a caller must always pass the
		// phone and yanzhengma extras.
		Bundle bundle = getIntent().getExtras();
		phone = bundle.getString("phone");
		verifyCode = bundle.getString("yanzhengma");
		bindingActivity = this;
		
		accountInfo = SyncSettings.getInstance(getApplicationContext());
		syncSettings = AccountPrefs.getInstance(getApplicationContext());
		fromChange = bundle.getBoolean("fromChange", false);
		fromBind = bundle.getBoolean("fromBind", false);
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bindingActivity == this)
			bindingActivity = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// close() runs first, and the default key handling then also processes the back key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			close();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 绑定手机号
	 * @param phone 用户绑定的手机号
	 * @param pwd 设备登录密码
	 * @param key 验证码
	 * @param type “bind”为绑定，“replace”为更换
	 * @param confirm 0 表示第一次提交，1 表示确认后再次提交
	 * @param fromStatus 为1时绑定成功后只提示，不保存绑定状态
	 */
	public void bindPhone(final String phone, final String pwd, final String key , final String type, final int confirm, final int fromStatus){
		Thread thread = new Thread(){
			public void run() {
				try {
					// Posted first so the loading view shows during the request. Every path below
					// ends with a 1000, 1001 or 1002 message, and each of those hides it again.
					messageHandler.sendEmptyMessage(100);
					Hashtable<String, String> hashtable = new Hashtable<>();
					hashtable.put("app_key", "YOUR_APP_KEY");
					hashtable.put("acctk", accountInfo.getAccessToken());
					hashtable.put("uid", accountInfo.getUid());
					hashtable.put("up", "ANDROID");
					hashtable.put("device", accountInfo.getDeviceId());
					hashtable.put("phone", phone);
					hashtable.put("pwd", pwd);
					hashtable.put("key", key);
					hashtable.put("type", type);
					hashtable.put("confirm", confirm + "");
					// The shared request parameters are merged into the same table before the
					// post.
					NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
					
					String result = NetworkManager.getInstance().post(ApiUrls.bindPhoneV2Url, hashtable);
					
					ViewUtils.log("bindPhone result:" + result);
					
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject = new JSONObject(result);
						// Only status 1000 counts as success. Any other status sends the whole
						// JSON object as 1002, so the handler can read status, data and desc.
						if(jsonObject.optInt("status") == 1000){
							Message message = messageHandler.obtainMessage(1000);
							message.arg1 = fromStatus;
							messageHandler.sendMessage(message);
						}else{
							Message message = Message.obtain();
							message.what = 1002;
							message.obj = jsonObject;
							messageHandler.sendMessage(message);
						}
					}else{
						// An empty reply and any exception both become 1001 with obj 1.
						messageHandler.obtainMessage(1001, 1).sendToTarget();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					messageHandler.obtainMessage(1001, 1).sendToTarget();
				}
			};
		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		if(v == backButton){
			close();
		}else if(v == submitButton){
			// Checks run in order: non-empty first, then ViewUtils.isValidPassword. The first
			// failure marks the field with an error, focuses it and stops before any request.
			String password = passwordInput.getText().toString().trim();
			
			//判断输入的是不是为空
			if(TextUtils.isEmpty(password)){
				passwordInput.setError(ViewUtils.getErrorText(this, R.string.account_please_set_password_for_binding));
				passwordInput.requestFocus();
				return;
			}
			
			//判断密码设置的格式
			if(!ViewUtils.isValidPassword(password)){
				passwordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_error) + "</font>"));
				passwordInput.requestFocus();
				return;
			}
			
			// confirmMode is 0 on the first submit and 1 after a tip dialog; fromStatus 0 means a
			// success will save the bind state.
			bindPhone(phone, CalendarLib.getInstance().doTheEncrypt(passwordInput.getText().toString().trim(), 
					1), verifyCode, actionType, confirmMode, 0);
		}else if(v == helpLink){
			// The help link opens the confirmation screen, whose confirm button can finish this
			// screen through bindingActivity.
			Intent intent = new Intent(this, BindingPhoneJumpActivity.class);
			startActivity(intent);
		}
	}
}
