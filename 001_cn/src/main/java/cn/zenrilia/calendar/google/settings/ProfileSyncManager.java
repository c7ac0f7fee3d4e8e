/*
 * Reconciles the signed-in user's account profile, stored in AccountPrefs, with the almanac
 * fortune user info kept as JSON in AppSettings. mergeProfile compares them field by field: a
 * non-empty profile value overwrites a differing fortune value, and an empty profile value is
 * filled from the fortune side and uploaded to the account. Merges run through syncProfile, either
 * directly or from trySync once both pending counters set through the setters are positive.
 * Uploaded values are written back to AccountPrefs only after the upload reports success, while
 * fortune changes are saved at once and announced on the main thread.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import cn.zenrilia.calendar.google.bean.UserProfile;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.data.FortuneRepository;
import cn.zenrilia.calendar.google.data.holder.ExpiryFlag;
import cn.zenrilia.calendar.google.data.holder.VacancyStub;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

public class ProfileSyncManager {
    private static ProfileSyncManager instance;

    /**
     * Bound to the main looper, so the event posts and the intent action after a fortune update
     * run on the UI thread even when the merge runs on a worker thread.
     */
    private Handler handler;
    /**
     * Two counters that must both be above zero before trySync merges; their values beyond that
     * are not used.
     */
    private int pendingSyncCount = 0;
    private int pendingUpdateCount = 0;

    private ProfileSyncManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 尝试进行同步
     */
    private synchronized void trySync() {
        // Clearing the counters before merging means another setter call cannot start a second
        // merge until both counters are set positive again; the merge then runs synchronously on
        // the calling thread.
        if (pendingSyncCount > 0 && pendingUpdateCount > 0) {
            reset();
            syncProfile(ApplicationManager.appContext, false);
        }
    }

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static ProfileSyncManager getInstance() {
        synchronized (ProfileSyncManager.class) {
            if (instance == null) {
                instance = new ProfileSyncManager();
            }
        }
        return instance;
    }

    /**
     * Empty strings, and -1 for sex and isNormal, mean unset. Dirty flags are grouped: isNormal,
     * birth and birthTime all set birthDirty, and address and birthAddress both set addressDirty.
     * Both directions can apply in one pass; for instance, a profile with a name but no address
     * updates the fortune name and uploads the fortune address.
     */
    private void mergeProfile(final Context context) {
        try {
            final UserProfile profile = new UserProfile();
            final AccountPrefs prefs = AccountPrefs.getInstance(context);
            profile.uid = prefs.getUserUid();
            profile.token = prefs.getUserAcctk();
            profile.avatar = prefs.getUserLogo();
            profile.realName = prefs.getUserName();
            profile.sex = prefs.getUserSex();
            profile.isNormal = prefs.getUserIsNormal();
            profile.birth = prefs.getUserBirth();
            profile.birthTime = prefs.getBirthTime();
            profile.address = prefs.getUserAddressNew();
            profile.birthAddress = prefs.getBirthAddress();
            final FortuneUserBean bean = new FortuneUserBean();
            bean.json2Bean(AppSettings.getInstance(context).getHuangLiFeedInfo());

            boolean isUploadProfile = false;
            boolean isUpdateFortune = false;
            if (!TextUtils.isEmpty(profile.avatar)) {
                if (!TextUtils.equals(profile.avatar, bean.avatar)) {
                    bean.avatar = profile.avatar;
                    isUpdateFortune = true;
                }
            } else if (!TextUtils.isEmpty(bean.avatar)) {
                profile.avatar = bean.avatar;
                profile.avatarDirty = true;
                isUploadProfile = true;
            }

            if (!TextUtils.isEmpty(profile.realName)) {
                if (!TextUtils.equals(profile.realName, bean.name)) {
                    bean.name = profile.realName;
                    isUpdateFortune = true;
                }
            } else if (!TextUtils.isEmpty(bean.name)) {
                profile.realName = bean.name;
                profile.realNameDirty = true;
                isUploadProfile = true;
            }
            if (profile.sex != -1) {
                if (profile.sex != bean.sex) {
                    bean.sex = profile.sex;
                    isUpdateFortune = true;
                }
            } else {
                if (bean.sex != -1) {
                    profile.sex = bean.sex;
                    profile.sexDirty = true;
                    isUploadProfile = true;
                }
            }
            if (profile.isNormal != -1) {
                if (profile.isNormal != bean.normal) {
                    bean.normal = profile.isNormal;
                    isUpdateFortune = true;
                }
            } else {
                if (bean.normal != -1) {
                    profile.isNormal = bean.normal;
                    profile.birthDirty = true;
                    isUploadProfile = true;
                }
            }
            if (!TextUtils.isEmpty(profile.birth)) {
                // Dashes are dropped before comparing, so a profile value of 1990-05-12 matches a
                // fortune value of 19900512 and causes no update.
                if (!TextUtils.equals(profile.birth.replace("-", ""), bean.birthDate)) {
                    bean.birthDate = profile.birth.replace("-", "");
                    isUpdateFortune = true;
                }
            } else if (!TextUtils.isEmpty(bean.birthDate)) {
                // birthDate is yyyyMMdd, the profile keeps yyyy-MM-dd
                profile.birth = bean.birthDate.substring(0, 4) + "-" + bean.birthDate.substring(4, 6) + "-" + bean.birthDate.substring(6, 8);
                profile.birthDirty = true;
                isUploadProfile = true;
            }
            if (!TextUtils.isEmpty(profile.birthTime)) {
                if (!TextUtils.equals(profile.birthTime, bean.birthTime)) {
                    bean.birthTime = profile.birthTime;
                    isUpdateFortune = true;
                }
            } else if (!TextUtils.isEmpty(bean.birthTime)) {
                profile.birthTime = bean.birthTime;
                profile.birthDirty = true;
                isUploadProfile = true;
            }
            if (!TextUtils.isEmpty(profile.address)) {
                if (!TextUtils.equals(profile.address, bean.address)) {
                    bean.address = profile.address;
                    isUpdateFortune = true;
                }
            } else if (!TextUtils.isEmpty(bean.address)) {
                profile.address = bean.address;
                profile.addressDirty = true;
                isUploadProfile = true;
            }
            if (!TextUtils.isEmpty(profile.birthAddress)) {
                if (!TextUtils.equals(profile.birthAddress, bean.birth_address)) {
                    bean.birth_address = profile.birthAddress;
                    isUpdateFortune = true;
                }
            } else if (!TextUtils.isEmpty(bean.birth_address)) {
                profile.birthAddress = bean.birth_address;
                profile.addressDirty = true;
                isUploadProfile = true;
            }
            // Nothing is written to AccountPrefs unless the upload succeeds; on failure the prefs
            // stay empty, so the next merge finds the same gap and uploads again.
            if (isUploadProfile) {
                AccountSyncHelper.uploadAccountInfo(profile, new AccountSyncHelper.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // Every merged field is saved, including ones that were already present,
                        // and then a VacancyStub is posted on EventBus.
                        prefs.setUserLogo(profile.avatar);
                        prefs.setUserName(profile.realName);
                        prefs.setUserSex(profile.sex);
                        prefs.setUserIsNormal(profile.isNormal);
                        prefs.setUserBirth(profile.birth);
                        prefs.setBirthTime(profile.birthTime);
                        prefs.setUserAddressNew(profile.address);
                        prefs.setBirthAddress(profile.birthAddress);
                        EventBus.getDefault().post(new VacancyStub());
                        MLog.e("运势资料成功补充到个人资料");
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                }, context);
            }
            // The merged JSON is saved first, so by the time the expired flag and the intent
            // action go out on the main thread, AppSettings already holds the merged info.
            if (isUpdateFortune) {
                String merged = bean.bean2String();
                AppSettings.getInstance(context).setHuangLiFeedInfo(merged);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FortuneRepository.enabled = true;
                        ExpiryFlag flag = new ExpiryFlag();
                        flag.expired = true;
                        EventBus.getDefault().post(flag);
                        IntentUtils.sendAction(context, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification");
                    }
                });
                MLog.e("个人资料覆盖了运势资料");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        pendingSyncCount = 0;
        pendingUpdateCount = 0;
    }


    /**
     * Does nothing unless SinaLoginChecker reports a login; with async true the merge runs on a
     * new thread and this method returns at once.
     */
    public void syncProfile(final Context context, boolean async) {
        if (!SinaLoginChecker.isLoggedIn(context)) {
            return;
        }
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mergeProfile(context);
                }
            }).start();
        } else {
            mergeProfile(context);
        }
    }

    /**
     * Stores the count and attempts a merge, which happens only if pendingUpdateCount is also
     * positive.
     */
    public void setPendingSyncCount(int pendingSyncCount) {
        this.pendingSyncCount = pendingSyncCount;
        trySync();
    }

    /**
     * Stores the count, then syncs only if pendingSyncCount is also positive.
     */
    public void setPendingUpdateCount(int pendingUpdateCount) {
        this.pendingUpdateCount = pendingUpdateCount;
        trySync();
    }
}
