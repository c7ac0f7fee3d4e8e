/*
 * Password-change screen. Three fields feed a TextWatcher that toggles the submit button, and
 * onClick validates them locally before changePassword posts the old and new passwords with the
 * account token, uid and device id on a worker thread. The worker reports through messageHandler
 * on the main thread: 100 shows the loading view, and 1000 shows a success toast, sets RESULT_OK
 * and closes. 1002 shows a toast with account_password_different, and 1001 covers any other
 * status, an empty reply or an exception. Messages are ignored once the activity is finishing.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 修改密码页面
 *
 */
public class ChangePwdActivity extends EFragmentActivity implements OnClickListener {
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	private Button submitButton;
	private LoadingView loadingView;
	
	private SyncSettings accountInfo;
	
	/**
	 * Shared by all three fields, so an edit to any of them re-checks all three. The button
	 * becomes clickable at full opacity only when none is empty, and the alpha change applies only
	 * while StoragePaths.modeValue is at least 11.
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
			if(TextUtils.isEmpty(oldPasswordInput.getText().toString()) 
					|| TextUtils.isEmpty(newPasswordInput.getText().toString())
					|| TextUtils.isEmpty(confirmPasswordInput.getText().toString())){
				submitButton.setClickable(false);
				if(StoragePaths.modeValue >= 11)
					submitButton.setAlpha(0.3f);
			}else{
				submitButton.setClickable(true);
				if(StoragePaths.modeValue >= 11)
					submitButton.setAlpha(1f);
			}
		}
	};
	
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity is finishing, messages are dropped, so a late reply from the
			// worker does not show a toast or call close() again.
			if(!isFinishing()){
				
				switch(msg.what){
				case 100:
					loadingView.setVisibility(View.VISIBLE);
					break;
					
				case 1001:
					loadingView.setVisibility(View.GONE);
					ViewUtils.showToast(getApplicationContext(), R.string.account_pwd_update_failed);
					break;
				
				case 1000:
					loadingView.setVisibility(View.GONE);
					ViewUtils.showToast(getApplicationContext(), R.string.account_pwd_update_success);
					// RESULT_OK tells a caller that started this screen for a result that the
					// password changed.
					ChangePwdActivity.this.setResult(RESULT_OK);
					close();
					break;
					
				case 1002:
					loadingView.setVisibility(View.GONE);
					ViewUtils.showToast(getApplicationContext(), R.string.account_password_different);
					break;
				}
			}
		}
		
	};
	
	private void initViews(){
		ViewGroup rootViewRl = (ViewGroup) findViewById(R.id.root_view_rl);
		setTheme(rootViewRl);
		
		oldPasswordInput = (EditText) findViewById(R.id.old_password_et);
		oldPasswordInput.addTextChangedListener(textWatcher);
		ViewUtils.applyEditTextTheme(oldPasswordInput);
		
		newPasswordInput = (EditText) findViewById(R.id.new_password_et);
		newPasswordInput.addTextChangedListener(textWatcher);
		
		confirmPasswordInput = (EditText) findViewById(R.id.password_again_et);
		confirmPasswordInput.addTextChangedListener(textWatcher);
		
		submitButton = (Button) findViewById(R.id.startuse);
		submitButton.setClickable(false);
		if(StoragePaths.modeValue >= 11)
			submitButton.setAlpha(0.3f);
		
		ETIconButtonTextView backButton = (ETIconButtonTextView) findViewById(R.id.btn_fanhui);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		TextView getPasswordBackTv = (TextView) findViewById(R.id.get_password_back_tv);
		getPasswordBackTv.setTextColor(StoragePaths.primaryColor);
		getPasswordBackTv.setOnClickListener(this);
		
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setOnClickListener(null);
		
		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.setting_device_title_tv), this);
	}
	
	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
		if(oldPasswordInput != null)
			ViewUtils.hideKeyboard(oldPasswordInput);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_fanhui:
			close();
			break;
			
		case R.id.get_password_back_tv:
			Intent intent = new Intent(ChangePwdActivity.this, GetBackPswWithEmailActivity.class);
			// Passes the last user name to the email recovery screen, except for the five listed
			// values, which are sent as an empty string.
			String uesrName = accountInfo.getLastUserName();
			if(uesrName.equals("1001") || uesrName.equals("1002")
					|| uesrName.equals("1003")
					|| uesrName.equals("1004")
					|| uesrName.equals("1005")){
				intent.putExtra("uesrName", "");
			}else{
				intent.putExtra("uesrName", uesrName);
			}
			startActivity(intent);
			break;
			
		case R.id.startuse:
			
			// Validation order: each field must be non-empty, the new and confirm values must pass
			// isValidPassword, the two must match, and the new value must differ from the old. For
			// example, old "abc123" with new and confirm "abc123" passes the first three checks
			// and fails the last one on newPasswordInput.
			String oldPassword = oldPasswordInput.getText().toString().trim();
			String newPassword =newPasswordInput.getText().toString().trim();
			String confirmPassword = confirmPasswordInput.getText().toString().trim();
			
			//判断输入的是不是为空
			if(TextUtils.isEmpty(oldPassword)){
				oldPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_input_error) + "</font>"));
				oldPasswordInput.requestFocus();
				return;
			}
			
			if(TextUtils.isEmpty(newPassword)){
				newPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_input_error) + "</font>"));
				newPasswordInput.requestFocus();
				return;
			}
			
			if(TextUtils.isEmpty(confirmPassword)){
				confirmPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_input_error) + "</font>"));
				confirmPasswordInput.requestFocus();
				return;
			}
			
			//判断密码设置的格式
			if(!ViewUtils.isValidPassword(newPassword)){
				newPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_error) + "</font>"));
				newPasswordInput.requestFocus();
				return;
			}
			
			//判断密码设置的格式
			if(!ViewUtils.isValidPassword(confirmPassword)){
				confirmPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_password_error) + "</font>"));
				confirmPasswordInput.requestFocus();
				return;
			}
			
			if(!newPassword.equals(confirmPassword)){
				confirmPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.ET127) + "</font>"));
				confirmPasswordInput.requestFocus();
				return;
			}
			
			if(oldPassword.equals(newPassword)){
				newPasswordInput.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.account_old_password_same) + "</font>"));
				newPasswordInput.requestFocus();
				return;
			}
			
			changePassword(oldPassword, newPassword);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_change_pwd);
		accountInfo = SyncSettings.getInstance(getApplicationContext());
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The status is read as a string, so "1000" and "1002" map to their own messages. Anything
	 * else, including a missing status (optString gives ""), maps to 1001.
	 */
	public void changePassword(final String oldPassword, final String newPassword){
		Thread thread = new Thread(){
			public void run() {
				try {
					// Posted before the request so the loading view covers the form while the
					// request runs.
					messageHandler.sendEmptyMessage(100);
					Hashtable<String, String> hashtable = new Hashtable<>();
					hashtable.put("app_key", "YOUR_APP_KEY");
					hashtable.put("acctk", accountInfo.getAccessToken());
					hashtable.put("uid", accountInfo.getUid());
					hashtable.put("up", "ANDROID");
					hashtable.put("device", accountInfo.getDeviceId());
					hashtable.put("oldpassword", oldPassword);
					hashtable.put("newpassword", newPassword);
					NetworkManager.addCommonParams(ApplicationManager.appContext, hashtable);
					
					String result = NetworkManager.getInstance().post(ApiUrls.modifyPasswordUrl, hashtable);
					
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject = new JSONObject(result);
						String statusString = jsonObject.optString("status");
						
						if(statusString.equals("1000")){
							messageHandler.sendEmptyMessage(1000);
						}else if(statusString.equals("1002")){
							messageHandler.sendEmptyMessage(1002);
						}else{
							messageHandler.sendEmptyMessage(1001);
						}
					}else{
						messageHandler.sendEmptyMessage(1001);
					}
					
				} catch (Exception e) {
					// Parse errors and network failures also end as 1001, so the loading view is
					// hidden on every path.
					e.printStackTrace();
					messageHandler.sendEmptyMessage(1001);
				}
			};
		};
		thread.start();
	}
}
