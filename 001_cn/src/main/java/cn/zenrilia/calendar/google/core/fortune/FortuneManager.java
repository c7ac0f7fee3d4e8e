/*
 * Keeps the user's fortune profile in step with the server, holds a local snapshot of account
 * fields, and answers whether the paid status is active. init creates the network helper, reads
 * the refresh interval, snapshots account preferences, loads cached calendar cards and then calls
 * refresh. refresh asks the server for the selected profile. A remote profile overwrites the local
 * one, and when none exists a valid local profile is uploaded instead. Each path that ends with a
 * profile calls publishFortune, which loads fortune details and then posts a FortuneUpdateEvent
 * plus a broadcast.
 */
package cn.zenrilia.calendar.google.core.fortune;

import app.core.log.Logger;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardListBean;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.UserProfile;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.core.almanac.fortune.event.FortuneUpdateEvent;
import cn.zenrilia.calendar.google.network.calendar.CalendarCardManager;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton obtained through getInstance; the private constructor leaves all state
 * unset until init runs.
 */
public class FortuneManager {
    
    private static FortuneManager instance;
    
    private boolean enabled;
    /**
     * Holds 1000 until init replaces it with the stored ad load interval.
     */
    private long refreshInterval = 1000L;
    /**
     * Cached calendar cards with ad modules removed and a local_edit entry appended. It stays null
     * until loadCards finds a cache or setCards is called.
     */
    private List<CalendarCardBean> cards;
    /**
     * Snapshot of account preferences taken in init; when present, isPromotionActive reads the vip
     * fields from here instead of from preferences.
     */
    private UserProfile settings;
    /**
     * Created in init, and lazily by fetchRemoteFortune and publishFortune, so those two also work
     * before init.
     */
    private cn.zenrilia.calendar.google.fortune.FortuneManager fortuneNetManager;
    
    private FortuneManager() {}
    
    /**
     * Called only when the server holds no selected profile. A local profile with a legal
     * birthdate and a name is uploaded. Any other local profile is cleared without an event, and
     * when there is no local profile only an update event is posted.
     */
    private void uploadLocalFortune() {
        FortuneUserBean user = fortuneNetManager.getCurrentUser();
        if (user != null) {
            if (user.isBirthdateLegal(true) && !StringUtils.isBlank(user.name)) {
                Logger.e("Local fortune is need to upload to server");
                user.handleDataFormat2Upload();
                fortuneNetManager
                    .saveUser(true, user, new BaseCallbacks.NoOpListener() {
                        // The saved record comes back through onError here: a non-null argument is
                        // cast to FortuneNetBean, merged into the local profile, stored and
                        // published.
                        @Override
                        public void onError(Object o) {
                            if (o != null) {
                                Logger.e("Upload local user to server, sync result is ["
                                        + o + "]");
                                FortuneNetBean newUser = (FortuneNetBean) o;
                                user.net2Bean(newUser);
                                fortuneNetManager.saveCurrentUser(user);
                                publishFortune(user);
                            }
                        }

                        // A cancelled upload drops the local profile and posts an update event,
                        // the same as onMessage below.
                        @Override
                        public void onCancel(Object o) {
                            fortuneNetManager.clearCurrentUser();
                            EventBus.getDefault().post(new FortuneUpdateEvent());
                        }

                        @Override
                        public void onMessage(String s, int i) {
                            fortuneNetManager.clearCurrentUser();
                            EventBus.getDefault().post(new FortuneUpdateEvent());
                        }
                    });
            } else {
                fortuneNetManager.clearCurrentUser();
            }
        } else {
            EventBus.getDefault().post(new FortuneUpdateEvent());
        }
    }
    
    private void fetchRemoteFortune() {
        if (fortuneNetManager == null) {
            fortuneNetManager = new cn.zenrilia.calendar.google.fortune.FortuneManager();
        }
        fortuneNetManager
            .requestSelectedUser(new BaseCallbacks.NoOpListener() {
                // The reply also arrives via onError. A non-null record replaces the local profile
                // outright, while null falls back to uploading the local one.
                @Override
                public void onError(Object o) {
                    if (o != null) {
                        FortuneNetBean user = (FortuneNetBean) o;
                        FortuneUserBean fortuneUser = new FortuneUserBean();
                        fortuneUser.net2Bean(user);
                        Logger.d("Fortune remote info is ["
                                + o
                                .toString()
                                + "], so cover local");
                        fortuneNetManager.saveCurrentUser(fortuneUser);
                        publishFortune(fortuneUser);
                    } else {
                        Logger
                            .d("Fortune remote info is empty, so check local fortune");
                        uploadLocalFortune();
                    }
                }
            });
    }
    
    public static FortuneManager getInstance() {
        if (instance == null) {
            synchronized (FortuneManager.class) {
                if (instance == null) {
                    instance = new FortuneManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Reads the card list from the settings cache and keeps it only when parsing returns a result;
     * a blank cache or a null parse leaves cards unchanged. For a cached list [weather, dt_ad,
     * news] the result is [weather, news, local_edit], while an empty list is kept with nothing
     * appended.
     */
    private void loadCards() {
        String cardCache = AppSettings
            .getInstance(ApplicationManager.appContext)
            .getCalendarCardCache();
        if (!StringUtils.isBlank(cardCache)) {
            CalendarCardListBean cardData = CalendarCardManager
                .parseCardList(cardCache);
            if (cardData != null) {
                this.cards = cardData.data;
                if (this.cards != null && !this.cards.isEmpty()) {
                    List<CalendarCardBean> adCards = new ArrayList<>();
                    for (CalendarCardBean card : cards) {
                        if (StringUtils.equalsContent(card.module_type, "dt_ad")) {
                            adCards.add(card);
                        }
                    }
                    if (!adCards.isEmpty()) {
                        // Ad cards are gathered first and removed after the loop, since removing
                        // during the for-each loop can break the iteration.
                        cards.removeAll(adCards);
                    }
                    CalendarCardBean openBean = new CalendarCardBean();
                    openBean.module_type = "local_edit";
                    cards.add(openBean);
                }
            }
        }
    }
    
    /**
     * Copies every account field from AccountPrefs into a new snapshot. Later preference changes
     * reach it only through refreshSettings, which updates just the vip fields.
     */
    private void loadSyncSettings() {
        settings = new UserProfile();
        AccountPrefs prefs = AccountPrefs.getInstance(ApplicationManager.appContext);
        settings.token = prefs.getUserAcctk();
        settings.personalSign = prefs.getUserSignature();
        settings.uid = prefs.getUserUid();
        settings.mobilePhone = prefs.getUserPhone();
        settings.sex = prefs.getUserSex();
        settings.email = prefs.getUserEmail();
        settings.nickName = prefs.getUserNick();
        settings.avatar = prefs.getUserLogo();
        settings.birth = prefs.getUserBirth();
        settings.addr = prefs.getUserAddress();
        settings.address = prefs.getUserAddressNew();
        settings.emailVerified = prefs.getUserEmailVerified();
        settings.mobilePhoneVerified = prefs.getMobilePhoneVerified();
        settings.isNormal = prefs.getUserIsNormal();
        settings.accountsType = prefs.getAccountsType();
        settings.medals = prefs.getMedalList();
        settings.isForbiddenNick = prefs.isNickForbidden();
        settings.realName = prefs.getUserName();
        settings.birthTime = prefs.getBirthTime();
        settings.birthAddress = prefs.getBirthAddress();
        settings.expertStatus = prefs.getExpertStatus();
        settings.uploadContact = prefs.getUploadContact();
        // The snapshot stores the subscription flag as an int: 1 for true, 0 for false.
        settings.wxMpSubscribe = prefs.isWxMpSubscribed() ? 1 : 0;
        settings.inviteCode = prefs.getInviteCode();
        settings.openId = prefs.getOpenId();
        settings.vipStatus = prefs.getVipStatus();
        settings.vipExpireDate = prefs.getVipExpireDate();
    }
    
    public void refresh() {
        fetchRemoteFortune();
    }
    
    public List<CalendarCardBean> getCards() {
        return cards;
    }
    
    public long getRefreshInterval() {
        return refreshInterval;
    }
    
    /**
     * Order matters: the helper must exist before refresh, and the snapshot is taken before any
     * remote fetch starts.
     */
    public void init() {
        fortuneNetManager = new cn.zenrilia.calendar.google.fortune.FortuneManager();
        refreshInterval = AppSettings
            .getInstance(ApplicationManager.appContext).getAdLoadInterval();
        loadSyncSettings();
        loadCards();
        refresh();
        Logger.d("init app info:" + "\n" + "channel="
                + ApplicationManager.getChannelName());
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Requires a logged-in user, then checks that vipStatus == 1 and that the current time in
     * milliseconds is before vipExpireDate. For example, status 1 with an expiry an hour ahead is
     * true, and one an hour past is false. It reads the snapshot when init has run, otherwise
     * preferences.
     */
    public boolean isPromotionActive() {
        if (!SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            return false;
        }
        if (settings != null)
            return settings.vipStatus == 1
                    && System.currentTimeMillis() < settings.vipExpireDate;
        else
            return AccountPrefs
                .getInstance(ApplicationManager.appContext).getVipStatus() == 1
                    && System
                        .currentTimeMillis() < AccountPrefs
                            .getInstance(ApplicationManager.appContext)
                            .getVipExpireDate();
    }
    
    /**
     * 安全版本，返回值等同于isPromotionActive()，出现异常时返回false
     */
    public boolean isPromotionActiveSafe() {
        try {
            return isPromotionActive();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }
    
    /**
     * Runs the same test as isPromotionActive but always against preferences, ignoring the
     * snapshot even when one exists.
     */
    public boolean isPromotionWindowOpen() {
        if (!SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            return false;
        }
        return AccountPrefs
            .getInstance(ApplicationManager.appContext).getVipStatus() == 1
                && System.currentTimeMillis() < AccountPrefs
                    .getInstance(ApplicationManager.appContext)
                    .getVipExpireDate();
    }
    
    /**
     * Loads fortune details for the profile. The event and the update broadcast are sent only when
     * data arrives, and an empty result sends nothing.
     */
    public void publishFortune(FortuneUserBean user) {
        if (fortuneNetManager == null) {
            fortuneNetManager = new cn.zenrilia.calendar.google.fortune.FortuneManager();
        }
        fortuneNetManager.loadFortuneDetail(user, new FortuneDataCallback() {
            @Override
            public void onData(FortuneDataBean fortuneData) {
                EventBus.getDefault().post(new FortuneUpdateEvent());
                IntentUtils.sendAction(ApplicationManager.appContext,
                    "cn.etouch.ecalendar_ACTION_UPDATE_FORTUNE");
            }

            @Override
            public void onEmpty() {}
        });
    }
    
    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
    
    /**
     * Pulls only vipStatus and vipExpireDate back into the snapshot; does nothing when logged out
     * or before init.
     */
    public void refreshSettings() {
        if (SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)
                && settings != null) {
            settings.vipStatus = AccountPrefs
                .getInstance(ApplicationManager.appContext).getVipStatus();
            settings.vipExpireDate = AccountPrefs
                .getInstance(ApplicationManager.appContext).getVipExpireDate();
        }
    }
    
    /**
     * Replaces the card list as given, without the ad filtering or the local_edit entry that
     * loadCards adds.
     */
    public void setCards(List<CalendarCardBean> cards) {
        this.cards = cards;
    }
    
    /**
     * Writes the status and expiry to preferences, then mirrors them into the snapshot so both
     * checks agree. Calls made while logged out are ignored.
     */
    public void saveSyncState(int status, long expireDate) {
        if (SinaLoginChecker.isLoggedIn(ApplicationManager.appContext)) {
            AccountPrefs
                .getInstance(ApplicationManager.appContext).setVipStatus(status);
            AccountPrefs
                .getInstance(ApplicationManager.appContext)
                .setVipExpireDate(expireDate);
            refreshSettings();
        }
    }
    
}
