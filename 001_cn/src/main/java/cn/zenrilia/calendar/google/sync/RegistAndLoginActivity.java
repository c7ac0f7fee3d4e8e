/*
 * Runs a two-page sign-in screen: page 0 is a phone and verification-code login view, page 1 is a
 * password form, and the ViewPager is locked so the pages change only from code. Each page's
 * submit callback starts a background thread that calls AccountSyncHelper, stores the result in
 * the shared loginResult field, and posts numbered messages back through the WeakHandler to
 * handlerMessage, which hides the loading overlay and reacts to the status code. A successful
 * login, from this screen, a later activity result or a SyncMarkerThree event, goes through
 * onLoginSuccess, which reports the result and closes the screen.
 */
package cn.zenrilia.calendar.google.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.SetScrollableViewPage;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.settings.UserInfoSettingsActivity;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerThree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as click listener for its own buttons and as the MessageHandler target of its
 * WeakHandler, so every message code posted below ends up in handlerMessage.
 */
public class RegistAndLoginActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    private TextView registerTextView;
    private ETIconButtonTextView closeButton;
    private LoadingView loadingView;
    private LinearLayout thirdPartyLoginLayout;
    private String mchId;
    private String appId;
    private boolean fromSignNotice = false;

    /**
     * Created lazily by the pager adapter for position 0, so it and registerFragment stay null
     * until that page is instantiated; every use checks for null.
     */
    private PhoneRegisterView loginFragment;
    private RegisterForm registerFragment;
    private SetScrollableViewPage viewPager;
    private TextView countText;

    /**
     * Filled from CalendarDatabase.countPendingSync() and only passed to setCount, so a value of
     * zero or less keeps the count label hidden.
     */
    private int defaultLoginType = 0;

    private WeakHandler handler = new WeakHandler(this);

    private LoginResult loginResult;
    /**
     * Its length of two fixes the pager's page count; index 0 holds the login title and index 1
     * the registration title.
     */
    private String[] tabTitles = new String[2];

    /**
     * When the intent sets isForcedLogin, initViews skips loading the saved login file.
     */
    private boolean forcedLogin = false;

    /**
     * Carries the typed account across when the user switches pages, so the value entered on one
     * page is not lost on the other.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The base class's gesture view is enabled only on the login page.
            setIsGestureViewEnable(position == 0);
            if (registerFragment != null && loginFragment != null) {
                if (position == 0) {
                    // 立即登录
                    if (!TextUtils.isEmpty(registerFragment.getEmail())) {
                        // Copies a non-empty email from the form to the login page, then clears
                        // the form's error state so stale errors do not show when the user
                        // returns.
                        loginFragment.setPhone(registerFragment.getEmail());
                    }
                    loginFragment.onPageShown();
                    registerFragment.clearErrors();
                } else if (position == 1) {
                    // 新用户注册
                    if (!TextUtils.isEmpty(loginFragment.getPhone())) {
                        // The same hand-off in reverse: a non-empty phone from the login page
                        // fills the form's email field, and the login page's errors are cleared.
                        registerFragment.setEmail(loginFragment.getPhone(), false);
                    }
                    registerFragment.focusEmailEnd();
                    loginFragment.clearErrors();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPx) {
            // no op
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // no op
        }
    };

    /**
     * Guards message 4003 so prefilling and initial focus run only once, even if the adapter
     * recreates the page view.
     */
    private boolean initialDataLoaded = false;
    private Activity activity;

    /**
     * Requires setContentView to have run and readIntentExtras to have set forcedLogin first.
     */
    private void initViews() {
        setTheme((ViewGroup)findViewById(R.id.llyt_root));

        tabTitles[0] = getString(R.string.login);
        tabTitles[1] = getString(R.string.registrant_based);

        viewPager = (SetScrollableViewPage) findViewById(R.id.vp_content);
        // Swiping is turned off, so only setCurrentItem calls such as selectLoginTab,
        // selectRegisterTab and switchToRegister change pages.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(new LoginPagerAdapter());
        viewPager.addOnPageChangeListener(pageChangeListener);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager's height is fixed at 280 dp, converted to pixels for the current screen
        // density.
        lp.height = ViewUtils.dip2px(this, 280);
        // The screen opens on the registration form (page 1) without animation.
        selectRegisterTab();

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // 拦截事件，避免穿透
        loadingView.setOnClickListener(null);
        closeButton = (ETIconButtonTextView) findViewById(R.id.et_btn_close);
        countText = (TextView) findViewById(R.id.tv_count);
        countText.setVisibility(View.GONE);

        thirdPartyLoginLayout = (LinearLayout) findViewById(R.id.llyt_third_platform_login);
        thirdPartyLoginLayout.setOnClickListener(this);
        // The third-party login entry is shown only when FortuneManager reports it is enabled.
        thirdPartyLoginLayout.setVisibility(FortuneManager.getInstance().isEnabled() ? View.VISIBLE : View.GONE);

        registerTextView = (TextView) findViewById(R.id.tv_regist);
        registerTextView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ViewUtils.applyIconButtonTheme(closeButton, this);
        TextView agreeTv = (TextView) findViewById(R.id.tv_agree);
        ViewUtils.applyTitleTheme(agreeTv, this);
        if (!forcedLogin) {
            loadSavedLogin();
        }
    }

    /**
     * The overlay becomes INVISIBLE rather than GONE, so its layout space is kept.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the saved login file on a worker thread so file I/O stays off the calling thread; a
     * missing or empty file does nothing, and any read or JSON error is only printed.
     */
    private void loadSavedLogin() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                FileInputStream fia = null;
                try {
                    File file = new File(StoragePaths.loginInfoDir + "login.txt");
                    if (file.exists()) {
                        fia = new FileInputStream(file);
                        // The buffer is sized by available() and filled with a single read, and
                        // the bytes are decoded with the platform default charset.
                        byte[] bytes = new byte[fia.available()];
                        fia.read(bytes);
                        String loginText = new String(bytes);
                        if (!TextUtils.isEmpty(loginText)) {
                            JSONObject loginJson = new JSONObject(loginText);
                            int loginType = loginJson.optInt("loginType", 0);
                            String nickName = loginJson.optString("nickName", "");
                            // Missing keys fall back to type 0 and an empty name; the type travels
                            // in arg1 and the name in obj, and the message is delayed 400 ms
                            // before case 1009 shows the dialog.
                            Message msg = handler.obtainMessage(1009, loginType, 0, nickName);
                            handler.sendMessageDelayed(msg, 400);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fia != null) {
                            fia.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Prefills both pages from the last user name saved in SyncSettings; the seven fixed values
     * listed below are treated as no name at all.
     */
    private void fillPhoneNumber() {
        String phone = SyncSettings.getInstance(activity).getLastUserName();
        if (phone.equals("1001") || phone.equals("1002") ||
                phone.equals("1003") || phone.equals("1004") ||
                phone.equals("1005") || phone.equals("1006") ||
                phone.equals("1007")) {
            phone = "";
        }
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.trim();
            // All spaces and every "+86" are stripped: "+86 138 0000 0000" becomes "13800000000".
            phone = phone.replaceAll(" ", "");
            // 过滤+86
            phone = phone.replaceAll("\\+86", "");
            // A value that passes the phone check fills both pages; any other value is treated as
            // an email and fills only the form.
            if (ViewUtils.isPhoneNumber(phone)) {
                if (loginFragment != null) {
                    loginFragment.setPhone(phone);
                }
                if (registerFragment != null) {
                    registerFragment.setEmail(phone, false);
                }
            } else {
                if (registerFragment != null) {
                    registerFragment.setEmail(phone, false);
                }
            }
        }
    }

    /**
     * Password path, started by the form's callback; without a network it only shows a toast and
     * starts no thread.
     */
    private void loginWithPassword(final String phone, final String password) {
        if (!ViewUtils.isNetworkAvailable(this)) {
            ViewUtils.showToast(this, R.string.network_not_connected);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                // Message 1003 shows the loading overlay with the logging-in text before the
                // blocking verifyAccount call.
                Message msg = handler.obtainMessage(1003);
                msg.getData().putString("text", getString(R.string.logining));
                handler.sendMessage(msg);
                loginResult = AccountSyncHelper.verifyAccount(phone, password, activity);

                // The tag 4001 tells case 1004 that the result came from the password path.
                Message msg1 = handler.obtainMessage(1004);
                msg1.getData().putInt("login", 4001);
                handler.sendMessage(msg1);
            }

        }.start();

    }

    /**
     * Must run before initViews, because initViews reads forcedLogin and the adapter later reads
     * defaultLoginType.
     */
    private void readIntentExtras() {
        fromSignNotice = getIntent().getBooleanExtra("isFromSignNotice", false);
        mchId = getIntent().getStringExtra("mch_id");
        appId = getIntent().getStringExtra("appid");
        defaultLoginType = CalendarDatabase.getInstance(this).countPendingSync();
        forcedLogin = getIntent().getBooleanExtra("isForcedLogin", false);
    }

    /**
     * Called from the dialog's positive button; it moves to the form page and puts the account
     * into the form's email field.
     */
    private void switchToRegister(String phone, View v) {
        viewPager.setCurrentItem(1);
        if (registerFragment != null) {
            registerFragment.setEmail(phone, true);
        }
    }

    /**
     * Shared end point for every successful login path. When the screen was opened from a sign-in
     * notice, it also opens user info settings before returning RESULT_OK and closing.
     */
    private void onLoginSuccess() {
        AccountSyncHelper.onLoginSucceeded(this, mchId, appId);
        if (fromSignNotice) {
            startActivity(new Intent(this, UserInfoSettingsActivity.class));
        }
        setResult(Activity.RESULT_OK);
        close();
    }

    /**
     * Builds the title from three concatenated strings, shows the account as the message, and
     * offers a button that jumps to the registration form with that account.
     */
    private void showAccountExistsDialog(final int loginType, final String account) {

        final MessageDialog dialog = new MessageDialog(activity);
        String message = getResources().getString(2131756006) +
                            getResources().getString(R.string.account_not_exists) +
                            getResources().getString(R.string.verification_code);
        dialog.setTitleText(message);
        dialog.setMessageText(account);
        dialog.setNegativeButton(getResources().getString(R.string.sms_code), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton(getResources().getString(R.string.email_registe), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToRegister(account, v);
            }
        });
        // Showing a dialog on a finishing activity is skipped; the login keyboard is hidden either
        // way.
        if (!isFinishing()) {
            dialog.show();
        }
        if (loginFragment != null) {
            loginFragment.hideKeyboard();
        }
    }

    /**
     * Verification-code path, started by the login page's callback; same flow as loginWithPassword
     * but calls requestAccountInfo and tags the result 4002.
     */
    private void loginWithVerifyCode(final String phone, final String verifyCode) {
        if (!ViewUtils.isNetworkAvailable(this)) {
            ViewUtils.showToast(this, R.string.network_not_connected);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(1003);
                msg.getData().putString("text", getString(R.string.logining));
                handler.sendMessage(msg);
                loginResult = AccountSyncHelper.requestAccountInfo(phone, verifyCode, activity);

                Message msg1 = handler.obtainMessage(1004);
                msg1.getData().putInt("login", 4002);
                handler.sendMessage(msg1);
            }

        }.start();
    }

    /**
     * Dispatches the screen's message codes: 1002 hides the overlay, 1003 shows it with optional
     * text, 1004 handles the shared loginResult, 1009 shows the saved-account dialog, and 4003
     * runs one-time prefill.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                hideLoading();
                break;

            case 1003:
                loadingView.setVisibility(View.VISIBLE);
                String text = msg.getData().getString("text");
                if (!TextUtils.isEmpty(text)) {
                    loadingView.setText(text);
                }
                break;

            case 1004:
                hideLoading();
                // A null result gives a generic error toast, and an empty status a network toast;
                // only a non-empty status reaches the code checks.
                if (loginResult == null) {
                    ViewUtils.showToast(this, R.string.login_error);
                } else {
                    if (TextUtils.isEmpty(loginResult.status)) {
                        ViewUtils.showToast(activity, R.string.network_not_connected);
                    } else {
                        int loginType = msg.getData().getInt("login");
                        // Status "1000" counts as success, and any status not listed below shows
                        // the server's desc text.
                        if (loginResult.status.equals("1000")) {
                            // login success
                            onLoginSuccess();
                        } else if (loginResult.status.equals("1002")) {
                            ViewUtils.showToast(activity, R.string.username_or_password_empty);
                            loginFragment.focusPhoneInput();
                        } else if (loginResult.status.equals("1005")) {
                            // For status "1005", a password attempt (4001) focuses the login
                            // page's code input, while a code attempt (4002) clears the form's
                            // password.
                            if (loginType == 4001) {
                                ViewUtils.showToast(activity, R.string.username_or_password_error);
                                loginFragment.focusCodeInput();
                            } else if (loginType == 4002) {
                                ViewUtils.showToast(activity, R.string.email_sms_code_error);
                                registerFragment.clearPassword();
                            }
                        } else {
                            ViewUtils.showToast(activity, loginResult.desc);
                        }
                    }
                }
                break;

            case 1009:
                showAccountExistsDialog(msg.arg1, (String) msg.obj);
                break;

            // Posted by the adapter when the form page is first created, so the prefilled values
            // land in views that already exist.
            case 4003:
                if (!initialDataLoaded) {
                    fillPhoneNumber();
                    if (viewPager.getCurrentItem() == 0) {
                        if (loginFragment != null) {
                            loginFragment.onPageShown();
                        }
                    } else {
                        if (registerFragment != null) {
                            registerFragment.focusEmailEnd();
                        }
                    }
                    initialDataLoaded = true;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean isGotoSlideGuide() {
        return false;
    }

    @Override
    protected void onBeforeClose() {
        if (loginFragment != null) {
            loginFragment.hideKeyboard();
        }
        if (registerFragment != null) {
            registerFragment.hideKeyboard();
        }
        if (!TextUtils.isEmpty(mchId) && !TextUtils.isEmpty(appId)) {
            Intent cancelIntent = new Intent(mchId + "_" + appId + "_zhwnl_login_cancel");
            sendBroadcast(cancelIntent);
        }
        super.onBeforeClose();
    }


    /**
     * A count of zero or less hides the label; a positive count shows it through the invite_count
     * format string.
     */
    public void setCount(int count) {
        if (count <= 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(getString(R.string.invite_count, count));
        }
    }

    public void selectRegisterTab() {
        viewPager.setCurrentItem(1, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            onLoginSuccess();
        } else {
            if (resultCode == RESULT_CANCELED) {
                handler.sendEmptyMessage(1002);
            }
            if (requestCode == 1005) {
                onLoginSuccess();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            if (loginFragment != null) {
                loginFragment.hideKeyboard();
            }
            if (registerFragment != null) {
                registerFragment.hideKeyboard();
            }
            close();
        } else if (v == registerTextView) {
            // Opens the separate phone registration activity and logs the click; this screen stays
            // open.
            Intent intent = new Intent(this, PhoneRegistActivity.class);
            startActivity(intent);
            AdEventLogger.logEventDetailed("click", -104L, 15, 0, "-2.1.4", "");
        } else if (v == thirdPartyLoginLayout) {
            AdEventLogger.logEventDetailed("click", -208L, 15, 0, "", "");
            // The third-party route finishes this screen one second after starting
            // LoginTransActivity; onDestroy clears the handler, so the delayed finish is dropped
            // if the screen is destroyed sooner.
            Intent intent = new Intent(this, LoginTransActivity.class);
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and the activity registers with
        // EventBus before any SyncMarkerThree event can reach it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_login);
        activity = this;
        EventBus.getDefault().register(this);
        readIntentExtras();
        initViews();
        String toast = getIntent().getStringExtra("toast");
        if (!TextUtils.isEmpty(toast)) {
            ViewUtils.showToast(this, toast);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and removes all pending handler messages, including the
        // delayed 1009 message and the delayed finish.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * With POSTING mode this runs on whatever thread posts the event, and any non-null event
     * counts as a login success.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncMarkerThree activitySyncEventMarkerThree) {
        if (activitySyncEventMarkerThree != null) {
            onLoginSuccess();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through close(), the same path as the close button, instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager.getCurrentItem() == 0) {
            if (loginFragment != null) {
                loginFragment.onPageShown();
            }
        } else {
            if (registerFragment != null) {
                registerFragment.focusEmailEnd();
            }
        }
    }

    public void selectLoginTab() {
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Builds each page view once and reuses it afterwards; getCount follows tabTitles, so there
     * are exactly two pages.
     */
    class LoginPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tabTitles.length;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                if (loginFragment == null) {
                    loginFragment = new PhoneRegisterView(activity, container);
                    loginFragment.setListener(loginListener);
                    // Both branches refresh the count label once their page view exists, but only
                    // creating the form posts 4003, so prefill waits for the form.
                    setCount(defaultLoginType);
                }
                view = loginFragment.getView();
            } else {
                if (registerFragment == null) {
                    registerFragment = new RegisterForm(activity, container);
                    registerFragment.setCallback(registerListener);
                    setCount(defaultLoginType);
                    handler.sendEmptyMessage(4003);
                }
                view = registerFragment.getView();
            }
            // If adding the view throws, every child is removed from the container and the add is
            // tried once more; a second failure is not caught.
            try {
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                container.removeAllViews();
                container.addView(view);
            }
            return view;
        }
    }

    /**
     * The login page's submit goes to the verification-code path, and its agreement checkbox state
     * is mirrored onto the form.
     */
    private final PhoneRegisterView.RegisterListener loginListener = new PhoneRegisterView.RegisterListener() {
        @Override
        public void onAgreeChanged(boolean agree) {
            if (registerFragment != null) {
                registerFragment.setAgreed(agree);
            }
        }

        @Override
        public void onRegister(String phone, String code) {
            loginWithVerifyCode(phone, code);
        }
    };

    /**
     * The form's submit goes to the password path, and its agreement state is mirrored back onto
     * the login page, keeping both checkboxes in step.
     */
    private final RegisterForm.RegisterCallback registerListener = new RegisterForm.RegisterCallback() {
        @Override
        public void onAgreeChanged(boolean agree) {
            if (loginFragment != null) {
                loginFragment.setAgreed(agree);
            }
        }

        @Override
        public void onRegister(String phone, String password) {
            loginWithPassword(phone, password);
        }
    };
}
