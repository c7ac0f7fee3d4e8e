/*
 * Re-authenticates the account already stored on the device by asking only for its password. The
 * screen takes the uid, user name and avatar from two preference singletons, and a login button
 * starts a network request on a worker thread. That thread stores its answer in loginResult and
 * posts message 5 to the main-thread handler, which ends the screen with a result or shows an
 * error. An EventBus event can also end the screen through messages 11 and 12. The activity
 * registers on the bus in onCreate and unregisters in onDestroy.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.wechat.WeChatTokenStore;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerFour;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReLoginActivity extends EFragmentActivity implements View.OnClickListener {
    private Button loginButton;
    private ETIconButtonTextView backButton;
    private EditText passwordEdit;
    /**
     * Supplies the account uid, which decides whether the password form is shown, and the user
     * name sent with the login.
     */
    private SyncSettings accountManager;
    /**
     * Supplies the current uid that a successful login is checked against, and the avatar sources.
     */
    private AccountPrefs userProfileManager;
    /**
     * Written by the worker thread just before message 5 is posted, and read only by handler case
     * 5.
     */
    private LoginResult loginResult;
    private String currentUid;
    private LoadingView loadingView;
    /**
     * Compared with the second WeChat open id in onEvent to choose between messages 11 and 12.
     */
    private String boundOpenId = "";
    private String userName = "";
    // 0: show progress, 1: hide progress, 5: login finished, 11/12: event-driven login result
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 0) {
                ReLoginActivity.this.loadingView.setText(R.string.task_progress_loging);
                ReLoginActivity.this.loadingView.setVisibility(View.VISIBLE);
            } else if (what != 1) {
                if (what == 5) {
                    ReLoginActivity.this.loadingView.setVisibility(View.GONE);
                    // Status "1000" is success. The "uid" extra is added only when the returned
                    // uid matches the stored one, for example "42" against "42". A mismatch still
                    // returns RESULT_OK but without the extra, so callers must check for it.
                    if (ReLoginActivity.this.loginResult.status.equals("1000")) {
                        Intent intent = new Intent();
                        if (ReLoginActivity.this.currentUid.equals(ReLoginActivity.this.loginResult.uid)) {
                            intent.putExtra("uid", ReLoginActivity.this.loginResult.uid);
                        } else {
                            ViewUtils.showToast(ReLoginActivity.this, ReLoginActivity.this.getString(R.string.bind_account_account_inconsistent));
                        }
                        ReLoginActivity.this.setResult(RESULT_OK, intent);
                        ReLoginActivity.this.close();
                    } else if (ReLoginActivity.this.loginResult.status.equals("1005")) {
                        ReLoginActivity.this.passwordEdit.setText("");
                        ReLoginActivity.this.passwordEdit.requestFocus();
                        ViewUtils.showToast(ReLoginActivity.this, R.string.login_pwd_error);
                    } else if (!TextUtils.isEmpty(ReLoginActivity.this.loginResult.status)) {
                        ViewUtils.showToast(ReLoginActivity.this, ReLoginActivity.this.loginResult.desc);
                    }
                } else if (what == 11) {
                    ReLoginActivity.this.loadingView.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    ViewUtils.showToast(ReLoginActivity.this, ReLoginActivity.this.getString(R.string.bind_account_account_inconsistent));
                    ReLoginActivity.this.setResult(RESULT_OK, intent);
                    ReLoginActivity.this.close();
                } else if (what == 12) {
                    ReLoginActivity.this.loadingView.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.putExtra("uid", ReLoginActivity.this.currentUid);
                    ReLoginActivity.this.setResult(RESULT_OK, intent);
                    ReLoginActivity.this.close();
                }
            } else {
                ReLoginActivity.this.loadingView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * When offline, only a toast is shown and no thread is started. Otherwise the worker shows the
     * loader, blocks on requestAccountInfo, and then posts 5.
     */
    private void loginInBackground(final Context context, final String userName, final String password) {
        if (!ViewUtils.isNetworkAvailable(this)) {
            ViewUtils.showToast(this, R.string.err_network);
        } else {
            new Thread() {
                @Override
                public void run() {
                    Message message = ReLoginActivity.this.handler.obtainMessage(0);
                    message.getData().putString("text", ReLoginActivity.this.getString(R.string.loging));
                    ReLoginActivity.this.handler.sendMessage(message);
                    // The result is assigned before message 5 is sent, so the handler reads this
                    // login's answer.
                    ReLoginActivity.this.loginResult = AccountSyncHelper.requestAccountInfo(userName, password, context);
                    ReLoginActivity.this.handler.sendEmptyMessage(5);
                }
            }.start();
        }
    }

    /**
     * Must run after setContentView and after both preference singletons are assigned, because it
     * reads views and both stores.
     */
    private void initViews() {
        setTheme((RelativeLayout) findViewById(R.id.relative_layout_statebar));
        LinearLayout loginLayout = (LinearLayout) findViewById(R.id.llyt_edt_login);
        this.backButton = (ETIconButtonTextView) findViewById(R.id.login_title_leftbutton);
        this.backButton.setOnClickListener(this);
        this.loginButton = (Button) findViewById(R.id.button_login);
        this.loginButton.setOnClickListener(this);
        ETNetworkImageView avatarView = (ETNetworkImageView) findViewById(R.id.iv_avatar);
        avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        TextView welcomeText = (TextView) findViewById(R.id.tv_welcome);
        TextView nicknameHintText = (TextView) findViewById(R.id.tv_nickname_hint);
        TextView nicknameText = (TextView) findViewById(R.id.tv_nickname);
        TextView forgetPasswordText = (TextView) findViewById(R.id.forgetPassword);
        forgetPasswordText.setTextColor(StoragePaths.primaryColor);
        forgetPasswordText.setOnClickListener(this);
        TextView tipsText = (TextView) findViewById(R.id.tv_tips);
        this.passwordEdit = (EditText) findViewById(R.id.et_password);
        this.currentUid = this.userProfileManager.getUserUid();
        String avatarUrl = this.userProfileManager.getUserLogo();
        String accountId = this.accountManager.getUid();
        this.userName = this.accountManager.getUserName();
        // The avatar falls back in order: remote URL, then a local resource id unless it is -1,
        // then the default portrait.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.loadUrl(avatarUrl, R.drawable.default_head_portrait);
        } else if (this.userProfileManager.getLocalUserLogoRes() != -1) {
            avatarView.setImageResource(this.userProfileManager.getLocalUserLogoRes());
        } else {
            avatarView.setImageResource(R.drawable.default_head_portrait);
        }
        // The password form and keyboard appear only when a uid is stored. Otherwise the layout's
        // welcome and tip views stay as inflated.
        if (!TextUtils.isEmpty(accountId)) {
            nicknameText.setVisibility(View.VISIBLE);
            welcomeText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.userName)) {
                nicknameText.setText(this.userName);
            }
            loginLayout.setVisibility(View.VISIBLE);
            nicknameHintText.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            ViewUtils.showKeyboard(this.passwordEdit);
        }
        this.loadingView = (LoadingView) findViewById(R.id.ly_progress);
        // Setting a click listener, even a null one, makes the overlay clickable. Taps during
        // login are then consumed instead of reaching the buttons beneath it.
        this.loadingView.setOnClickListener(null);
        ViewUtils.applyIconButtonTheme(this.backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.btn_register), this);
    }

    @Override
    protected void onBeforeClose() {
        EditText editText = this.passwordEdit;
        if (editText != null) {
            ViewUtils.hideKeyboard(editText);
        }
        super.onBeforeClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_CANCELED from any child activity hides the progress overlay.
        if (resultCode == RESULT_CANCELED) {
            this.handler.sendEmptyMessage(1);
        }
        // A RESULT_OK from request 1050 closes this screen with RESULT_OK and no extras.
        if (resultCode == RESULT_OK && requestCode == 1050) {
            setResult(RESULT_OK);
            close();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.backButton) {
            close();
        } else if (view == this.loginButton) {
            // The password is trimmed, so input of only spaces counts as empty and gets the inline
            // error instead of a request.
            String password = this.passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                this.passwordEdit.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.login_pwd_err) + "</font>"));
                this.passwordEdit.requestFocus();
                return;
            }
            ViewUtils.hideKeyboard(this.passwordEdit);
            // The application context, not the activity, is handed to the worker thread for the
            // request.
            loginInBackground(getApplicationContext(), this.userName, password);
        } else if (view.getId() == R.id.forgetPassword) {
            Intent intent = new Intent(this, GetBackPswWithEmailActivity.class);
            // Passes the trimmed user name under the "uesrName" key to the email password-recovery
            // screen.
            intent.putExtra("uesrName", this.userName.trim());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_isv_account_login);
        this.accountManager = SyncSettings.getInstance(getApplicationContext());
        this.userProfileManager = AccountPrefs.getInstance(getApplicationContext());
        initViews();
        // Registering after initViews means loadingView is set before any event can lead to
        // messages 11 or 12.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity and its handler.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncMarkerFour event) {
        // POSTING delivers the event on the sender's thread, so the result is routed through the
        // handler. The event is acted on only while pendingTaskCount is 3. A matching open id
        // gives 12 and keeps the uid; any other value gives 11.
        if (event != null && ApplicationManager.pendingTaskCount == 3) {
            if (this.boundOpenId.equals(WeChatTokenStore.getInstance(this).getOpenIdSecond())) {
                this.handler.sendEmptyMessage(12);
            } else {
                this.handler.sendEmptyMessage(11);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The Back key goes through close() so onBeforeClose hides the keyboard, and the event is
        // consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        close();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
