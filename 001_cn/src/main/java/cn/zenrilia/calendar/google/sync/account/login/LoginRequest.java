package cn.zenrilia.calendar.google.sync.account.login;

import android.content.Context;
import android.text.TextUtils;

import app.core.log.Logger;
import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A sign-in request of the account server. execute() runs on the caller's thread: it posts the
 * form, parses the answer and, on status 1000, stores the session (uid, access token, user name,
 * login type and openId) in SyncSettings, which is what makes the user count as logged in, and
 * uid and token in AccountPrefs too; then it waits for the account info (nickname, avatar).
 */
abstract class LoginRequest {
    protected final Context context;
    protected final String userName;

    LoginRequest(Context context, String userName) {
        this.context = context.getApplicationContext();
        this.userName = userName;
    }

    protected abstract String getUrl();

    protected abstract void putParams(Hashtable<String, String> params);

    /**
     * The account name saved by setUserName.
     */
    protected String getUserName() {
        return valueOf(userName);
    }

    /**
     * The login type saved as setting 74: "1" phone (the default), "2" QQ, "3" Sina, "4" mail, "5" WeChat.
     */
    protected String getLoginType() {
        return "1";
    }

    /**
     * Hashtable takes no null values.
     */
    static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns a result with an empty status when the server can't be reached, and null when the
     * request fails in another way.
     */
    public LoginResult execute() {
        try {
            SyncSettings settings = SyncSettings.getInstance(context);
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("app_key", "92440102");
            params.put("up", "ANDROID");
            params.put("device", settings.getDeviceId());
            putParams(params);
            NetworkManager.addCommonParams(context, params);
            String response = NetworkManager.getInstance().post(getUrl(), params);
            LoginResult result = new LoginResult();
            if (TextUtils.isEmpty(response)) {
                return result;
            }
            result.parse(response);
            if ("1000".equals(result.status) && !TextUtils.isEmpty(result.uid)) {
                settings.setUid(result.uid);
                settings.setAccessToken(result.accessToken);
                // The profile screen (and its profile fetch, which fills the nickname) reads the
                // session from AccountPrefs.
                AccountPrefs.getInstance(context).setUserUid(result.uid);
                AccountPrefs.getInstance(context).setUserAcctk(result.accessToken);
                settings.setUserName(getUserName());
                settings.setLoginType(getLoginType());
                if (!TextUtils.isEmpty(result.openId)) {
                    settings.setOpenId(result.openId);
                }
                // The nickname and avatar come with the account info, fetched before the sign-in
                // is reported, so the screens opened next (the mine page, the logout dialog) show them.
                final CountDownLatch fetched = new CountDownLatch(1);
                AccountSyncHelper.syncAccountInfo(result.uid, result.accessToken, new AccountSyncHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        fetched.countDown();
                    }

                    @Override
                    public void onFailure(String errorCode) {
                        fetched.countDown();
                    }
                }, context);
                fetched.await(15, TimeUnit.SECONDS);
            }
            return result;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        }
    }
}
