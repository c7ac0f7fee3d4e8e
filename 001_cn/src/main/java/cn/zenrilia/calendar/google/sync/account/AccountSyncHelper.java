/*
 * Runs the account lifecycle through static helpers. The four request wrappers each build a login
 * request object and return its execute() result. uploadAccountInfo and syncAccountInfo send
 * parameters to the user-info endpoint on a new thread and report through LoginCallback, on that
 * worker thread rather than the caller's. onLoginSucceeded and onLoginCompleted reset message
 * state, announce the login, start syncing and write the login-type file. clearLocalData sends
 * logout and then wipes SyncSettings, AccountPrefs, database tables and caches. State is shared
 * through singletons such as SyncSettings, AccountPrefs, AppSettings and CalendarDatabase, and
 * through EventBus posts that tell other parts of the app to refresh.
 */
package cn.zenrilia.calendar.google.sync.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.LoginResult;
import cn.zenrilia.calendar.google.bean.UserProfile;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.data.holder.CursorState;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.data.holder.FillerStub;
import cn.zenrilia.calendar.google.data.holder.TokenStub;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneTaskRepository;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.search.SearchHistoryStore;
import cn.zenrilia.calendar.google.settings.ProfileSyncManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.SyncDialogActivity;
import cn.zenrilia.calendar.google.sync.account.login.AccountLoginRequest;
import cn.zenrilia.calendar.google.sync.account.login.CredentialLoginRequest;
import cn.zenrilia.calendar.google.sync.account.login.PhoneTicketLoginRequest;
import cn.zenrilia.calendar.google.sync.account.login.SnsLoginRequest;
import cn.zenrilia.calendar.google.tools.read.fetch.ReadSyncUtils;
import cn.zenrilia.calendar.google.net.KnowPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录相关类
 */

public class AccountSyncHelper {

    /**
     * 执行登录接口
     *
     * @return 登录结果
     */
    public static LoginResult loginRequest(String userName, String password, String type, Context context) {
        // A new request object is built on every call and its execute() result is returned
        // unchanged; nothing is cached here between calls.
        AccountLoginRequest request = new AccountLoginRequest(userName, password, type, context);
        return request.execute();
    }

    /**
     * 弹出同步提示对话框
     */
    public static void showSyncDialog(Context context) {
        // The dialog text comes from SyncSettings (user name) and AccountPrefs (nickname), so both
        // must already hold the signed-in account's values.
        SyncSettings ss = SyncSettings.getInstance(context);
        String nick = AccountPrefs.getInstance(context).getUserNick();
        // The second format argument is a resource string with the stored user name in parentheses
        // appended; with user name "alice" it ends in "(alice)".
        String message = String.format(context.getString(2131756336),
                context.getString(2131756099) + "(" + ss.getUserName() + ")");
        Intent intent = new Intent(context, SyncDialogActivity.class);
        intent.putExtra("message", nick + "\uff0c" + message);
        intent.putExtra("type", 1);
        // setFlags replaces all flags and addFlags then ORs NEW_TASK in; swapping the two calls
        // would drop the no-animation flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // NEW_TASK lets this start from any Context, since Android requires it when the caller is
        // not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 验证账号信息
     *
     * @return 请求结果
     */
    public static LoginResult verifyAccount(String userName, String password, Context context) {
        // Same pattern as loginRequest, but with the phone-ticket request, which takes no type
        // argument.
        PhoneTicketLoginRequest request = new PhoneTicketLoginRequest(userName, password, context);
        return request.execute();
    }

    /**
     * @param userName 用户名
     * @return 请求结果
     */
    public static LoginResult requestAccountInfo(String userName, String token, Context context) {
        // The second argument is handed to the request as given; getLoginType passes the stored
        // password through it.
        CredentialLoginRequest request = new CredentialLoginRequest(userName, token, context);
        return request.execute();
    }

    /**
     * 第三方账号请求
     *
     * @return 请求结果
     */
    public static LoginResult bindThirdPartyAccount(int snsType, String accessToken,
                                                    String openId, String encryptedMobile, String credentialsToken, Context context) {
        // All six values go to the request in the order received; nothing is checked or defaulted
        // here.
        SnsLoginRequest request = new SnsLoginRequest(snsType, accessToken, openId, encryptedMobile, credentialsToken, context);
        return request.execute();
    }

    /**
     * 根据用户名获取登陆类型
     *
     * @param context
     * @return 登录类型，获取失败时为 -1
     */
    public static int getLoginType(Context context) {
        // -1 is returned unless the server answers with a non-blank status.
        int loginType = -1;

        SyncSettings ss = SyncSettings.getInstance(context);
        // setLastUid receives the current uid before anything else runs, even when no
        // request is made.
        ss.setLastUid(ss.getUid());
        // parameter first holds the stored user name for the check below, and is later replaced by
        // the server's trimmed status.
        String parameter = ss.getUserName();

        String phone = ss.getUserName();
        String password = ss.getUserPwd();
        // The server is only asked when the user name is non-empty and is not one of the codes 1001 to
        // 1006. Otherwise the result stays -1.
        if (!TextUtils.isEmpty(parameter) && !parameter.equals("1001")
                && !parameter.equals("1002")
                && !parameter.equals("1003")
                && !parameter.equals("1004")
                && !parameter.equals("1005")
                && !parameter.equals("1006")) {
            // phone and parameter are both read from getUserName, so the same value is checked above
            // and sent here.
            LoginResult userProfile = AccountSyncHelper.requestAccountInfo(phone, password, context);
            // A non-null result with a non-blank status replaces the default; for status " 3 " the
            // trimmed "3" is parsed and 3 is returned.
            if (userProfile != null && !TextUtils.isEmpty(userProfile.status.trim())) {
                parameter = userProfile.status.trim();

                loginType = Integer.valueOf(parameter);
            }
        }

        return loginType;
    }

    /**
     * 上传用户信息
     *
     * @param profile
     * @param callback
     * @param context
     */
    public static void uploadAccountInfo(final UserProfile profile, final LoginCallback callback, final Context context) {


        // Every value put here must be non-null, because Hashtable.put throws NullPointerException
        // on a null value.
        final Hashtable params = new Hashtable();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("up", "ANDROID");
        SyncSettings ss = SyncSettings.getInstance(context);
        params.put("device", ss.getDeviceId());
        // info_json carries the profile's update JSON; this field is what sets the upload apart
        // from syncAccountInfo's otherwise similar parameter set.
        params.put("info_json", profile.toUpdateJson(profile));
        params.put("uid", profile.uid);
        params.put("acctk", profile.token);


        // Common parameters are added on the caller's thread before the worker starts, so the
        // worker only reads a finished table.
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The request and every callback run on this new thread; a callback that touches views
        // must move that work to the main thread itself.
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject json = null;
                // This method calls request() while syncAccountInfo calls post(), both against
                // userinfoUrl.
                String jsonString = NetworkManager.getInstance().request(ApiUrls.userinfoUrl, params);
                try {
                    json = new JSONObject(jsonString);
                    // Status 1000 is success; 1005 and 1004 map to local string resources; 1202,
                    // 1203 and 1002 pass the server's desc text; any other status, or none, fails
                    // with an empty string.
                    String status = json.optString("status");
                    if (!TextUtils.isEmpty(status)) {
                        if ("1000".equals(status)) {
                            callback.onSuccess();
                        } else if ("1005".equals(status)) {
                            callback.onFailure(context.getString(2131755538));
                        } else if ("1004".equals(status)) {
                            callback.onFailure(context.getString(2131756560));
                        } else if ("1202".equals(status) || "1203".equals(status) || "1002".equals(status)) {
                            callback.onFailure(json.optString("desc"));
                        } else {
                            callback.onFailure("");
                        }

                    } else {
                        callback.onFailure("");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends here and the exception message is passed
                    // to onFailure.
                    e.printStackTrace();

                    callback.onFailure(e.getMessage().toString());

                }
            }
        }.start();

    }


    /**
     * 同步账号数据
     *
     * @param uid
     * @param token
     * @param callback
     * @param context
     */
    public static void syncAccountInfo(final String uid, final String token, final LoginCallback callback,
                                       final Context context) {

        // Only identity fields are sent, with no info_json, and a 1000 reply is parsed as the full
        // profile.
        final Hashtable params = new Hashtable();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("up", "ANDROID");
        SyncSettings ss = SyncSettings.getInstance(context);
        params.put("device", ss.getDeviceId());
        params.put("uid", uid);
        params.put("acctk", token);


        // As in uploadAccountInfo, the table is completed before the worker thread reads it.
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        new Thread() {
            @Override
            public void run() {
                super.run();
                JSONObject json = null;
                String jsonString = NetworkManager.getInstance().post(ApiUrls.userinfoUrl, params);
                try {
                    // An empty response fails with an empty string and is never parsed.
                    if (!TextUtils.isEmpty(jsonString)) {
                        json = new JSONObject(jsonString);

                        String status = json.optString("status");
                        // Only status 1000 is parsed into a profile; any other status is passed
                        // raw to onFailure below.
                        if (!TextUtils.isEmpty(status) && "1000".equals(status)) {

                            //用户信息解析类
                            UserProfile profile = new UserProfile();
                            // The request token goes into parseProfile, and profile.token is then
                            // stored as the new access token.
                            profile.parseProfile(jsonString, token);

                            // Each parsed profile field is copied into AccountPrefs, overwriting
                            // what the previous sync stored.
                            AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
                            accountPrefs.setUserAcctk(profile.token);
                            accountPrefs.setUserSignature(profile.personalSign);
                            accountPrefs.setUserUid(profile.uid);
                            accountPrefs.setUserPhone(profile.mobilePhone);
                            accountPrefs.setUserSex(profile.sex);
                            accountPrefs.setUserEmail(profile.email);
                            accountPrefs.setUserNick(profile.nickName);
                            accountPrefs.setUserLogo(profile.avatar);
                            accountPrefs.setUserBirth(profile.birth);
                            accountPrefs.setUserAddress(profile.addr);

                            accountPrefs.setUserAddressNew(profile.address);

                            accountPrefs.setUserEmailVerified(profile.emailVerified);
                            accountPrefs.setMobilePhoneVerified(profile.mobilePhoneVerified);
                            accountPrefs.setUserIsNormal(profile.isNormal);
                            //设置账号的类型
                            accountPrefs.setAccountsType(profile.accountsType);
                            //赋值勋章中信息
                            accountPrefs.setMedalList(profile.medals);
                            accountPrefs.setNickForbidden(profile.isForbiddenNick);

                            accountPrefs.setUserName(profile.realName);
                            accountPrefs.setBirthTime(profile.birthTime);
                            accountPrefs.setBirthAddress(profile.birthAddress);

                            // 存储专家开关状态
                            accountPrefs.setExpertStatus(profile.expertStatus);
                            accountPrefs.setUploadContact(profile.uploadContact);
                            accountPrefs.setWxMpSubscribed(profile.wxMpSubscribe);
                            // 针对VIP会员的存储
                            accountPrefs.setVipStatus(profile.vipStatus);
                            accountPrefs.setVipExpireDate(profile.vipExpireDate);

                            // The linked-account fields are blanked before the loop, so an account
                            // the server no longer lists does not keep its old local values.
                            accountPrefs.setWxBound(false);
                            accountPrefs.setWxName("");
                            accountPrefs.setWxRealName("");
                            accountPrefs.setWxIdCard("");

                            accountPrefs.setAliPayAccount("");
                            accountPrefs.setAliPayRealName("");
                            accountPrefs.setAliPayIdCard("");

                            accountPrefs.setWxGxhOauthId("");

                            // The entry's type decides which group of fields it fills, and unknown
                            // types are ignored. A later entry of the same type overwrites an
                            // earlier one. A list with one "WEIXIN" entry sets the bound flag to
                            // true and leaves the other groups empty.
                            if (profile.accounts != null && profile.accounts.size() > 0) {
                                for (int i = 0; i < profile.accounts.size(); i++) {
                                    UserProfile.Account2 account2 = profile.accounts.get(i);
                                    if (TextUtils.equals(account2.accountType, "ALIPAY")) {
                                        accountPrefs.setAliPayAccount(account2.accountName);
                                        accountPrefs.setAliPayRealName(account2.realName);
                                        accountPrefs.setAliPayIdCard(account2.idCard);
                                    } else if (TextUtils.equals(account2.accountType, "WEIXIN")) {
                                        accountPrefs.setWxBound(true);
                                        accountPrefs.setWxName(account2.nickName);
                                        accountPrefs.setWxRealName(account2.realName);
                                        accountPrefs.setWxIdCard(account2.idCard);
                                    } else if (TextUtils.equals(account2.accountType, "WEILI_OPENID")) {
                                        accountPrefs.setWxGxhOauthId(account2.accountName);
                                    }
                                }
                            }

                            accountPrefs.setInviteCode(profile.inviteCode);
                            accountPrefs.setOpenId(profile.openId);
                            // openId is kept in both AccountPrefs and SyncSettings, so both stores
                            // are updated together.
                            SyncSettings.getInstance(context).setOpenId(profile.openId);

                            // The callback may be null in this method; every use of it is guarded.
                            if (callback != null) {
                                callback.onSuccess();
                            }

                            // After the success callback, a TokenStub event is posted and fortune
                            // settings are refreshed. The refresh runs before
                            // isPromotionWindowOpen is read, so the AnimFlagHolder event carries
                            // the refreshed value.
                            EventBus.getDefault().post(new TokenStub());

                            FortuneManager.getInstance().refreshSettings();
                            EventBus.getDefault().post(new AnimFlagHolder(FortuneManager.getInstance().isPromotionWindowOpen()));
                            FortuneTaskRepository.loadLoginFortune();

                        } else {
                            if (callback != null) {
                                // Failure here hands over the raw status code, whereas
                                // uploadAccountInfo maps codes to messages.
                                callback.onFailure(status);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("");
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFailure(e.getMessage().toString());
                    }
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * onFailure's argument depends on the caller: a message, a raw status code, an exception
     * message, or an empty string.
     */
    public interface LoginCallback {

        void onSuccess();

        void onFailure(String errorCode);
    }

    /**
     * 登录成功处理
     *
     * @param act
     * @param loginAction
     * @param from
     */
    public static void onLoginSucceeded(Activity act, String loginAction, String from) {
        // Messages are cleared, group sync is reset, and the message stop time and new-message
        // flag are emptied first, so no message state from before the login remains.
        AppSettings sp = AppSettings.getInstance(act);
        CalendarDatabase dataBaseUtil = CalendarDatabase.getInstance(act);
        dataBaseUtil.clearMessages();
        dataBaseUtil.resetGroupSync();
        sp.setLastGetMsgStopTime("");
        sp.setHasNewMsg(false);

        //登录成功

        if (!TextUtils.isEmpty(loginAction) && !TextUtils.isEmpty(from) && SinaLoginChecker.isLoggedIn(act)) {
            // The targeted action joins both strings; loginAction "bind" and from "mine" give
            // "bind_mine_zhwnl_login_succ". It is sent only when both are non-empty and the login
            // check passes.
            act.sendBroadcast(new Intent(loginAction + "_" + from + "_zhwnl_login_succ"));
        }

        // The generic broadcast goes with SyncValue(0); clearLocalData posts SyncValue(1) on
        // logout.
        if (SinaLoginChecker.isLoggedIn(act)) {
            act.sendBroadcast(new Intent("zhwnl_login_succ"));
            EventBus.getDefault().post(new SyncValue(0));
        }


        //登录的时候触发同步服务
        SynService.requestSync(act);

        //同步阅读数据
        ReadSyncUtils.syncInBackground(act);

        // 保存登录方式文件
        saveLoginTypeFile(act);

        // A CursorState with offset 0 is posted last, after sync and the login-type file have been
        // started.
        CursorState state = new CursorState();
        state.offset = 0;
        EventBus.getDefault().post(state);
    }

    /**
     * 登陆接口回调成功之后，初始化账号的数据。
     */
    public static void onLoginCompleted(Context act) {
        // Same steps and order as onLoginSucceeded, but it takes any Context and sends no targeted
        // broadcast.
        AppSettings sp = AppSettings.getInstance(act);
        CalendarDatabase dataBaseUtil = CalendarDatabase.getInstance(act);
        dataBaseUtil.clearMessages();
        dataBaseUtil.resetGroupSync();
        sp.setLastGetMsgStopTime("");
        sp.setHasNewMsg(false);

        //登录成功

        if (SinaLoginChecker.isLoggedIn(act)) {
            act.sendBroadcast(new Intent("zhwnl_login_succ"));
            EventBus.getDefault().post(new SyncValue(0));
        }


        //登录的时候触发同步服务
        SynService.requestSync(act);

        //同步阅读数据
        ReadSyncUtils.syncInBackground(act);

        // 保存登录方式文件
        saveLoginTypeFile(act);

        CursorState state = new CursorState();
        state.offset = 0;
        EventBus.getDefault().post(state);

    }


    /**
     * 保存登录方式的文件，登录类型为 8 时不保存
     *
     * @param context
     */
    private static void saveLoginTypeFile(final Context context) {
        // The file write runs on its own thread, so the callers above return before login.txt
        // exists.
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file;
                FileOutputStream fos = null;
                try {
                    SyncSettings settings = SyncSettings.getInstance(context);

                    String curType = settings.getLoginType();
                    if (!TextUtils.isEmpty(curType)) {
                        // The login type must be an integer string. Anything else throws here, the
                        // catch below swallows it, and no file is written.
                        int type = Integer.valueOf(curType);
                        // When no user name is stored, the nickname from AccountPrefs is written
                        // instead.
                        String userName = settings.getUserName();
                        if (TextUtils.isEmpty(userName)) {
                            userName = AccountPrefs.getInstance(context).getUserNick();
                        }
                        // Type 8 returns before the old file is deleted, so an earlier login.txt
                        // stays in place.
                        if (type == 8) {
                            return;
                        }
                        // The file name is appended directly to loginInfoDir, so that path must
                        // end with a separator.
                        file = new File(StoragePaths.loginInfoDir + "login.txt");
                        if (file.exists()) {
                            ViewUtils.deleteFile(file);
                        }

                        File dir = new File(StoragePaths.loginInfoDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // createNewFile fails if the file still exists, which is why it was
                        // deleted above; the content looks like
                        // {"loginType":3,"nickName":"alice"}.
                        if (file.createNewFile()) {
                            fos = new FileOutputStream(file);
                            JSONObject json = new JSONObject();
                            json.put("loginType", type);
                            json.put("nickName", userName);
                            fos.write(json.toString().getBytes());
                        }
                    }
                } catch (Exception e) {
                    // 写入失败时忽略
                } finally {
                    // The stream is closed here on both success and failure; it stays null when no
                    // file was created.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }


    /**
     * The server no longer accepts the session: the account is signed out here as on logout.
     * clearLocalData talks to the server, so it runs off the caller's thread.
     */
    public static void handleLoginFailure(Context context) {
        // The application context is captured so the thread does not keep the caller's Activity
        // alive.
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                clearLocalData(appContext);
            }
        }.start();
    }

    /**
     * 清除数据
     *
     * @param context
     */
    public static void clearLocalData(Context context) {
        // 请求logout接口
        Hashtable<String, String> params = new Hashtable<String, String>();

        SyncSettings settings = SyncSettings.getInstance(context);

        // When not logged in, this returns before any request or local clearing, so nothing is
        // removed.
        if (!SinaLoginChecker.isLoggedIn(context)) {
            return;
        }

        params.put("acctk", settings.getAccessToken());
        params.put("app_key", "YOUR_APP_KEY");
        params.put("device", settings.getDeviceId());
        params.put("uid", settings.getUid());
        params.put("up", "ANDROID");

        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The local clearing below runs whatever the logout response says.
        String jsonData = NetworkManager.getInstance().request(ApiUrls.logoutUrl, params);

        // 清除日历数据
        CalendarDatabase dataBaseUtil = CalendarDatabase.getInstance(context);
        SyncSettings ss = SyncSettings.getInstance(context);
        // The uid must be read before setUid blanks it below. Otherwise clearUserData would
        // receive an empty id.
        String uid = ss.getUid();
        ViewUtils.clearUserData(dataBaseUtil, uid);

        // 清除保存的用户数据
        ss.setLastUid(ss.getUid());
        // The last uid and user name are saved before they are blanked, so they survive the
        // logout.
        ss.setLastUserName(ss.getUserName());
        ss.setUid("");
        ss.setAccessToken("");
        ss.setUserName("");
        ss.setUserPwd("");
        ss.setLastSynTx(0);
        ss.setLastSynTime(0);
        ss.setLastSynYunNum("");
        ss.setSetting75(false);
        ss.setSetting78("");
        ss.setOpenId("");

        // 清除用户信息
        AccountPrefs accountPrefs = AccountPrefs.getInstance(context);
        // AccountPrefs is cleared as a whole, including every field syncAccountInfo wrote.
        accountPrefs.clear();
        ViewUtils.clearLocalCache();
        // 清除缓存
        ViewUtils.clearAppCache(context);

        // 清除用户设置
        SettingsStore sp = SettingsStore.getInstance(context);
        // The theme name is reset only when one is set.
        if (!TextUtils.isEmpty(sp.getThemeName())) {
            sp.setThemeName("");
        }

        AppSettings psp = AppSettings.getInstance(context);
        psp.setLastSelectCatId(-1);

        // FillerStub is posted only when the new-message flag was set, so listeners refresh only
        // on a real change.
        if (psp.hasNewMsg()) {
            psp.setHasNewMsg(false);
            EventBus.getDefault().post(new FillerStub());
        }
        psp.setUserHuangDaXianQianId(-1);
        psp.setUserHuangDaXianQianTime(0);
        // clearLifeThreads is outside the try, so its failure skips the remaining clears and close.
        // Failures inside the try are printed, and close still runs.
        dataBaseUtil.clearLifeThreads();
        try {
            dataBaseUtil.deleteFlaggedTasks();
            dataBaseUtil.clearDelayedShare();
            dataBaseUtil.clearSplashTimes();
            dataBaseUtil.clearCollect();
            dataBaseUtil.clearMessages();
            dataBaseUtil.resetGroupSync();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed after the clears in the try, whether or not one of them
            // threw.
            dataBaseUtil.close();
        }

        //清除缓存的数据
        try {
            // The keys are removed in order; if one delete throws, the later keys in this block
            // are not removed.
            HistoryCacheManager historyCacheManager = HistoryCacheManager.getInstance(context);
            historyCacheManager.deleteHistory("msgList");
            historyCacheManager.deleteHistory("task_bean");
            historyCacheManager.deleteHistory("sign_bean");
            historyCacheManager.deleteHistory("record_bean");
            historyCacheManager.deleteHistory("UserInfoCenterActivity_Info");
            historyCacheManager.deleteHistory("AlmanacView_YUNSHI");
            historyCacheManager.deleteHistory("wish_banner_cache");
            historyCacheManager.clearRequestCodes();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read sync is started again after the account data has been wiped.
        ReadSyncUtils.syncInBackground(context);

        psp.setLastGetMsgStopTime("");
        psp.setCalendarCardList("");
        psp.setHuangLiFeedInfo("");


        // 清除锁屏
        ApplicationManager.getInstance().getLockScreenHelper().clearPattern();
        // ItemCell(3) and SyncValue(1) tell listeners about the logout, mirroring the SyncValue(0)
        // sent on login.
        EventBus.getDefault().post(new ItemCell(3));
        EventBus.getDefault().post(new SyncValue(1));
        // Fortune settings are refreshed before the promotion animation flag is set to false.
        FortuneManager.getInstance().refreshSettings();
        // 登出的时候关闭状态
        EventBus.getDefault().post(new AnimFlagHolder(false));
        CursorState state = new CursorState();
        state.offset = 0;
        EventBus.getDefault().post(state);

        // Profile sync state, KnowPreferences and search history are cleared last, after the
        // events above are posted.
        ProfileSyncManager.getInstance().reset();
        KnowPreferences.getInstance(context).clear();
        // 清除搜索数据
        SearchHistoryStore.getInstance(context).clear();
    }


}
