/*
 * Completes a Sina account login. onActivityResult takes the access token, expiry and uid from the
 * returned extras, and requestSinaUserInfo fetches the user's profile on a worker thread.
 * finishWithResult then records success or failure, shows a toast through the handler and finishes
 * the activity. A successful fetch replaces everything in the "SinaToken" preferences with the
 * token fields plus the screen name and avatar URL. resumeState stops onResume from finishing the
 * activity while that fetch runs, and onDestroy posts a ShareConfig event with the outcome when
 * the activity was started with isFromShare.
 */
package cn.zenrilia.calendar.google.sync.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.UrlParams;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.tools.share.ShareConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OauthManagerActivity extends EFragmentActivity {
	private String accessToken;
	private Context context;
	private String expiresIn;
	private boolean firstResume = true;
	/**
	 * Built on the thread that creates the activity, so finishWithResult can run on the worker
	 * thread while the toasts still appear on the UI thread; what 0 follows success and 1 follows
	 * failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					ViewUtils.showToast(OauthManagerActivity.this.context, getString(2131756397));
					return;
				case 1:
					ViewUtils.showToast(OauthManagerActivity.this.context, getString(2131756414));
					return;
				default:
					return;
			}
		}
	};
	private boolean isFromShare = false;
	private int oauthType = 1;
	private int resumeState = 0;
	private boolean shareSuccess = false;
	private String uid;

	/**
	 * Any non-empty response counts as success; an empty response, a network error or unparsable
	 * JSON finishes with failure. optString stores an empty string for a missing screen_name or
	 * profile_image_url.
	 */
	private void requestSinaUserInfo() {
		new Thread() {
			public void run() {
				UrlParams params = new UrlParams();
				params.addParam("uid", OauthManagerActivity.this.uid);
				params.addParam("access_token", OauthManagerActivity.this.accessToken);
				try {
					String string = NetworkManager.getInstance().request("https://api.weibo.com/2/users/show.json", params);
					if (!TextUtils.isEmpty(string)) {
						SharedPreferences.Editor edit = OauthManagerActivity.this.getSharedPreferences("SinaToken", 0).edit();
						// Clearing first drops keys left by a previous account before the new ones
						// are written.
						edit.clear();
						// Stored in seconds, for example 1700000000123 ms becomes "1700000000".
						edit.putString("SinaTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
						edit.putString("Sina_access_token", OauthManagerActivity.this.accessToken);
						edit.putString("Sina_expires_in", OauthManagerActivity.this.expiresIn);
						edit.putString("Sina_uid", OauthManagerActivity.this.uid);
						JSONObject jSONObject = new JSONObject(string);
						edit.putString("SinaUserName", jSONObject.optString("screen_name"));
						edit.putString("SinaUserLogo", jSONObject.optString("profile_image_url"));
						edit.commit();
						OauthManagerActivity.this.finishWithResult(true);
						return;
					}
					OauthManagerActivity.this.finishWithResult(false);
				} catch (Exception e) {
					e.printStackTrace();
					OauthManagerActivity.this.finishWithResult(false);
				}
			}
		}.start();
	}

	/**
	 * Shows the outcome toast, then finishes with RESULT_OK or RESULT_CANCELED.
	 */
	private void finishWithResult(boolean success) {
		if (success) {
			this.shareSuccess = true;
			this.handler.sendEmptyMessage(0);
			setResult(RESULT_OK);
		} else {
			this.handler.sendEmptyMessage(1);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	public boolean isGotoSlideGuide() {
		return false;
	}

	public boolean isUseGestureView() {
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only this request code with RESULT_OK and no "error" extra yields a token; a missing uid
		// or access token fails at once.
		if (requestCode == 32973) {
			if (resultCode == RESULT_OK) {
				String stringExtra = intent.getStringExtra("error");
				if (stringExtra == null) {
					Bundle extras = intent.getExtras();
					this.accessToken = extras.getString("access_token");
					this.expiresIn = extras.getString("expires_in");
					this.uid = extras.getString("uid");
					if (this.uid == null || this.accessToken == null) {
						finishWithResult(false);
					} else {
						this.resumeState = 1;
						requestSinaUserInfo();
					}
				}
			}
		}
		// This check ignores the request code: any cancelled result fails while oauthType is 1 to
		// 4, which includes the default.
		if ((this.oauthType == 1 || this.oauthType == 2 || this.oauthType == 3 || this.oauthType == 4) && resultCode == RESULT_CANCELED) {
			finishWithResult(false);
		}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.context = this;
		this.oauthType = getIntent().getIntExtra("oauthType", 1);
		this.isFromShare = getIntent().getBooleanExtra("isFromShare", false);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (this.isFromShare) {
			// shareSuccess is true only after finishWithResult(true).
			EventBus.getDefault().post(new ShareConfig(this.shareSuccess));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back key finishes with RESULT_CANCELED and consumes the event.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, keyEvent);
		}
		setResult(RESULT_CANCELED);
		finish();
		return true;
	}

	protected void onResume() {
		// The first resume after onCreate passes; later ones, such as returning without a token,
		// finish the activity unless a fetch has set resumeState.
		if (!this.firstResume && this.resumeState != 1 && this.resumeState != 2) {
			finish();
		}
		this.firstResume = false;
		super.onResume();
	}
}
