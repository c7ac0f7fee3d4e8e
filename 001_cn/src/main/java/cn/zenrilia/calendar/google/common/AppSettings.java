/*
 * Keeps the app's persisted settings in a single SharedPreferences file, reached through a lazily
 * created singleton. Each setting has a typed getter and setter, and generic by-key accessors
 * cover the rest. All accessors share one preferences object and one Editor, so a value put by any
 * setter is written out by the next commit or apply on that editor. A few methods do more than
 * read or write. shouldShowNotice combines the daily-remind date, stored festival-notice records
 * and per-type message switches to decide whether a notice is shown. The festival-time getters
 * unpack an hour and minute from a single integer, and setWhereFes re-sends push tags when the
 * stored region changes.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.support.StringUtils;
import app.core.log.Logger;
import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchHintKeywordsBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.PushHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {

    /**
     * One Editor is created in the constructor and reused by every setter. Puts stay pending on it
     * until a commit or apply, so whichever setter flushes next also writes any values other
     * setters put without flushing.
     */
    SharedPreferences.Editor editor;
    /**
     * Backing store for every getter in this class; it is opened once in the constructor from the
     * file named by prefFileName.
     */
    SharedPreferences preferences;
    /**
     * Created lazily by getInstance. The null guards at the top of the accessors also assign it.
     */
    private static AppSettings instance;
    /**
     * File name passed to getSharedPreferences. Pointing it at another name opens a different
     * file, and every getter then falls back to its default until values are written there.
     */
    private String prefFileName = "ECalendarPreferences";
    /**
     * Application context used by shouldShowNotice and setWhereFes to reach SettingsStore,
     * JieqiPrefs and the push helper.
     */
    final Context appContext;

    /**
     * Private, so instances come only from getInstance. The preferences file and the shared editor
     * both exist before any accessor can run.
     */
    private AppSettings(Context context) {
        // Keeping the application context rather than the passed one keeps the singleton from
        // holding a shorter-lived context such as an activity for the life of the process.
        this.appContext = context.getApplicationContext();
        // On API 11 and later, MODE_MULTI_PROCESS asks the platform to re-read the file when
        // another process has written it. Below API 11, plain private mode is used.
        preferences = context.getSharedPreferences(prefFileName, Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        // The only call to edit() in the class; all setters queue their changes onto this one
        // editor.
        editor = preferences.edit();
    }
    /**
     * Double-checked creation. The outer test skips the lock once an instance exists, and the
     * inner test under the class lock stops two racing first callers from both constructing one.
     * Only the first successful call's context is used; context arguments on later calls are
     * ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // A null context falls back to the application-wide context held in
                    // ApplicationManager.
                    if (context == null) {
                        instance = new AppSettings(ApplicationManager.appContext);
                    } else {
                        instance = new AppSettings(context);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns 1000 until setAdLoadInterval stores a value. Like the other accessors, it first runs
     * a guard: if preferences or editor is null, it re-resolves the static singleton through
     * getInstance. The read that follows still uses this object's own fields.
     */
    public long getAdLoadInterval() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("ad_load_interval", 1000);
    }
    /**
     * commit writes to disk synchronously on the calling thread and returns a success flag. The
     * flag is discarded here, as in the other commit-based setters.
     */
    public void setAdLoadInterval(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("ad_load_interval", value);
        editor.commit();
    }

    /**
     * Reads true whenever the key has never been written, so a fresh install or cleared app data
     * reports true until setSettingFirstOpen stores false.
     */
    public boolean isSettingFirstOpen() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("SettingFirstOpen", true);
    }

    public void setSettingFirstOpen(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("SettingFirstOpen", value);
        editor.commit();
    }

    /**
     * Defaults to true. shouldShowNotice consults this switch for daily-remind links: while it is
     * false, such a notice is never shown, whatever remind date is stored.
     */
    public boolean isDailyRemind() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsDailyRemind", true);
    }

    public void setDailyRemind(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsDailyRemind", value);
        editor.commit();
    }

    /**
     * The stored key differs from the method name by a numeric suffix. Only this exact key is
     * read, so changing the literal would reset the flag to its default of true on every device.
     */
    public boolean isFirstStartWeatherFromNotification() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isFirstStartWeatherFromNotification451", true);
    }

    public void setFirstStartWeatherFromNotification(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isFirstStartWeatherFromNotification451", value);
        editor.commit();
    }

    /**
     * Reads true until setFirstVideoPlay stores a value.
     */
    public boolean isFirstVideoPlay() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isFirstVideoPlay", true);
    }

    public void setFirstVideoPlay(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isFirstVideoPlay", value);
        editor.commit();
    }

    /**
     * Reads true until setNeedGrade stores a value; grade_after_share is a separate key with its
     * own accessors.
     */
    public boolean isNeedGrade() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isNeedGrade", true);
    }

    public void setNeedGrade(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isNeedGrade", value);
        editor.commit();
    }

    /**
     * Unlike most flags in this class it defaults to false, so the setting is off until
     * setMcAlarmAdvance(true) is stored. McAlarmAdvanceData is a separate string key.
     */
    public boolean isMcAlarmAdvance() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsMcAlarmAdvance", false);
    }

    public void setMcAlarmAdvance(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsMcAlarmAdvance", value);
        editor.commit();
    }

    /**
     * The key carries the same suffix as the method name. isInstallOrUpdateTo731 uses a separate
     * key, so each of the two flags is tracked on its own, and both default to true.
     */
    public boolean isInstallOrUpdateTo706() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsInstallOrUpdateTo706", true);
    }

    public void setInstallOrUpdateTo706(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsInstallOrUpdateTo706", value);
        editor.commit();
    }

    /**
     * Clamps with Math.min before storing: a count of 1500 is saved as 1000, 999 is saved
     * unchanged, and negative counts are not raised. Put and commit are chained on the shared
     * editor.
     */
    public void setAppOpenCount(int count) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("AppOpenCount", Math.min(count, 1000)).commit();
    }

    /**
     * Returns 0 before any count is stored. Values written through setAppOpenCount never exceed
     * 1000.
     */
    public int getAppOpenCount() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("AppOpenCount", 0);
    }

    /**
     * Long value that reads 0 until setDeleteMoreCacheFromCloseAd stores one.
     */
    public long getDeleteMoreCacheFromCloseAd() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("DeleteMoreCacheFromCloseAd", 0);
    }

    public void setDeleteMoreCacheFromCloseAd(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("DeleteMoreCacheFromCloseAd", value);
        editor.commit();
    }

    /**
     * This class has no dedicated getter for the Forbidden key. getStringByKey with that key reads
     * it back, with an empty-string fallback when unset.
     */
    public void setForbidden(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("Forbidden", value);
        editor.commit();
    }

    /**
     * Text and date flags are stored under separate keys, and both default to true.
     */
    public boolean isSaveImageText() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsSaveImageText", true);
    }

    public void setSaveImageText(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsSaveImageText", value);
        editor.commit();
    }

    public boolean isSaveImageDate() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsSaveImageDate", true);
    }

    public void setSaveImageDate(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsSaveImageDate", value);
        editor.commit();
    }

    /**
     * Defaults to false, so this reads off until setShowChangeAdBgSkin(true) is stored.
     */
    public boolean isShowChangeAdBgSkin() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsShowChangeAdBgSkin", false);
    }

    public void setShowChangeAdBgSkin(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsShowChangeAdBgSkin", value);
        editor.commit();
    }

    /**
     * The caller supplies the fallback, so an unset key yields whatever default each call site
     * passes. Two callers with different defaults can get different answers until setBlockLoadAds
     * stores a value.
     */
    public boolean isBlockLoadAds(boolean defaultValue) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("is_block_load_ads", defaultValue);
    }

    public void setBlockLoadAds(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("is_block_load_ads", value);
        editor.commit();
    }

    /**
     * Stored under a key with a V2 suffix; getNowAdBgSkinId returns -1 until this setter has run.
     */
    public void setNowAdBgSkinId(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("NowAdBgSkinIdV2", value);
        editor.commit();
    }

    public long getNowAdBgSkinId() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("NowAdBgSkinIdV2", -1);
    }

    /**
     * Reads true until setUserChangeDefaultBg stores a value.
     */
    public boolean isUserChangeDefaultBg() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("UserChangeDefaultBg", true);
    }

    public void setUserChangeDefaultBg(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("UserChangeDefaultBg", value);
        editor.commit();
    }

    /**
     * Reads one flag per id, under the key HomeImageIsShow_ followed by the id; for example, id 12
     * reads HomeImageIsShow_12. The class has no setter for these keys, so the flag stays false
     * unless written through a by-key setter with the same composed name.
     */
    public boolean isHomeImageShow(long id) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("HomeImageIsShow_" + id, false);
    }

    /**
     * Stores a single index that getHomeIconLastIndex returns, with -1 when nothing is stored.
     */
    public void setHomeIconLastIndex(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("HomeIconLastIndex", value);
        editor.commit();
    }

    public int getHomeIconLastIndex() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("HomeIconLastIndex", -1);
    }

    /**
     * One flag per id, under UserChangeAdSkinBg_ followed by the id, defaulting to false.
     * setUserChangeAdSkinBg composes the identical key.
     */
    public boolean isUserChangeAdSkinBg(long id) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("UserChangeAdSkinBg_" + id, false);
    }

    /**
     * Writes the per-id key that isUserChangeAdSkinBg reads; entries for different ids accumulate,
     * and no method here removes them.
     */
    public void setUserChangeAdSkinBg(long id, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("UserChangeAdSkinBg_" + id, value);
        editor.commit();
    }

    /**
     * Reads true until setNeedShowTraditionalCalendar stores a value.
     */
    public boolean isNeedShowTraditionalCalendar() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsNeedShowTraditionalCalendar", true);
    }

    public void setNeedShowTraditionalCalendar(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsNeedShowTraditionalCalendar", value);
        editor.commit();
    }

    /**
     * Reads true until setTodayFullVideo stores a value.
     */
    public boolean isTodayFullVideo() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isTodayFullVideo", true);
    }

    public void setTodayFullVideo(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isTodayFullVideo", value);
        editor.commit();
    }

    /**
     * isAddUgc and isShared are independent keys that both default to true.
     */
    public boolean isAddUgc() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isAddUgc", true);
    }

    public void setAddUgc(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isAddUgc", value);
        editor.commit();
    }

    public boolean isShared() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isShared", true);
    }

    public void setShared(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isShared", value);
        editor.commit();
    }

    /**
     * Writes one flag per theme id, under download_theme_ followed by the id. There is no getter
     * here; getBooleanByKey with the same composed key reads it back.
     */
    public void setDownloadTheme(long id, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("download_theme_" + id, value);
        editor.commit();
    }

    /**
     * Reads 0 until setLastMonthScreen stores a value.
     */
    public int getLastMonthScreen() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("LastMonthScreen", 0);
    }

    public void setLastMonthScreen(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("LastMonthScreen", value);
        editor.commit();
    }

    /**
     * Defaults to false, so video sound is on until setVideoMute(true) is stored.
     */
    public boolean isVideoMute() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("video_mute", false);
    }

    public void setVideoMute(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("video_mute", value);
        editor.commit();
    }

    /**
     * Reads true until setShowGuideBirthday stores a value.
     */
    public boolean isShowGuideBirthday() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsShowGuideBirthday", true);
    }

    public void setShowGuideBirthday(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsShowGuideBirthday", value);
        editor.commit();
    }

    /**
     * Returns -1 when no category id has been stored.
     */
    public int getLastSelectCatId() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("lastSelectCatId", -1);
    }

    public void setLastSelectCatId(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("lastSelectCatId", value);
        editor.commit();
    }

    /**
     * Write-only here; getStringByKey with last_post_title reads the value back.
     */
    public void setLastPostTitle(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("last_post_title", value);
        editor.commit();
    }

    /**
     * The offset is kept as a string, and this returns an empty string until setLastMediaOffset
     * has run.
     */
    public String getLastMediaOffset() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("last_media_offset", "");
    }

    public void setLastMediaOffset(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("last_media_offset", value);
        editor.commit();
    }


    /**
     * Read-only here, defaulting to true; only the by-key setters can change the
     * IsShowAddDataDialog key.
     */
    public boolean isShowAddDataDialog() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsShowAddDataDialog", true);
    }

    public void setInstallOrUpdateTo731(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsInstallOrUpdateTo731", value);
        editor.commit();
    }

    public boolean isInstallOrUpdateTo731() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsInstallOrUpdateTo731", true);
    }

    /**
     * Put and commit are chained on the shared editor; getDailyRemindWay reads 0 until this has
     * run.
     */
    public void setDailyRemindWay(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("DailyRemindWay", value).commit();
    }

    public int getDailyRemindWay() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("DailyRemindWay", 0);
    }

    /**
     * Uses apply: the new value is visible to getters in this process at once, while the disk
     * write happens in the background. The stored key is setDailyRemindActivityStarted, the same
     * literal that isDailyRemindActivityStarted reads.
     */
    public void setDailyRemindActivityStarted(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("setDailyRemindActivityStarted", value).apply();
    }

    public boolean isDailyRemindActivityStarted() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("setDailyRemindActivityStarted", false);
    }

    /**
     * Returns an empty string until setUserAgent stores a value.
     */
    public String getUserAgent() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("UserAgent", "");
    }

    public void setUserAgent(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("UserAgent", value);
        editor.commit();
    }

    /**
     * The whole search history is one string under KnowSearchHistory; any structure inside it is
     * left to the callers.
     */
    public String getKnowSearchHistory() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("KnowSearchHistory", "");
    }

    public void setKnowSearchHistory(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("KnowSearchHistory", value);
        editor.commit();
    }

    /**
     * The generic by-key accessors bypass the named ones. A key passed here must match the literal
     * used by a typed getter to affect it; for example, setIntByKey with LastMonthScreen and 2
     * makes getLastMonthScreen return 2. This one flushes with apply.
     */
    public void setIntByKey(String key, int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Same write as setBooleanFlag. putBooleanValue differs only in flushing with apply instead of
     * commit.
     */
    public void setBooleanByKey(String key, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Generic boolean read with a caller-chosen fallback; isFlagEnabled and isFlagSet are the same
     * lookup with a fixed fallback of true or false.
     */
    public boolean getBooleanByKey(String key, boolean defaultValue) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean(key, defaultValue);
    }
    /**
     * Generic string write flushed with commit; putStringValue is the apply-based equivalent.
     */
    public void setStringByKey(String key, String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);

        }
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Generic int read; getInt throws ClassCastException if the key holds a value of another type.
     */
    public int getIntByKey(String key, int defaultValue) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt(key, defaultValue);
    }

    /**
     * The fallback is fixed to an empty string; getStringOrDefault lets the caller choose a
     * different one.
     */
    public String getStringByKey(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString(key, "");
    }

    /**
     * Generic long read with a caller-chosen fallback.
     */
    public long getLongByKey(String key, long defaultValue) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Flushes with apply, so the disk write is asynchronous but the in-memory value is updated
     * before this returns.
     */
    public void putBooleanValue(String key, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * Same lookup as isFlagSet but with true as the fallback, so an unset key reads as enabled
     * here and as not set there.
     */
    public boolean isFlagEnabled(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean(key, true);
    }

    /**
     * Unset keys read false here.
     */
    public boolean isFlagSet(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean(key, false);
    }

    /**
     * Identical in effect to setBooleanByKey.
     */
    public void setBooleanFlag(String key, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Apply-based counterpart of setStringByKey.
     */
    public void putStringValue(String key, String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * String read whose fallback is chosen by the caller, unlike getStringByKey.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString(key, defaultValue);
    }

    /**
     * Long write flushed with apply.
     */
    public void putLongValue(String key, long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Stored as an int, not a boolean. Only exactly 1 counts as enabled, so 0, 2 or an absent key
     * all give false. A boolean stored under the games key would make getInt throw
     * ClassCastException.
     */
    public boolean isGamesEnabled() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("games", 0) == 1;
    }


    /**
     * Builds the per-ad key by appending the id to ad: 42 gives ad42, and a negative id keeps its
     * sign, so -3 gives ad-3.
     */
    private String adKey(long id) {
        return "ad" + id;
    }

    /**
     * Defaults to true. This class only reads these keys, so they change only through the by-key
     * setters using the same composed name.
     */
    public boolean isAdEnabled(long id) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean(adKey(id), true);
    }

    /**
     * Reads true until setFeedBackIconShow stores a value.
     */
    public boolean isFeedBackIconShow() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("FeedBackIconShow", true);
    }

    public void setFeedBackIconShow(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("FeedBackIconShow", value);
        editor.commit();
    }

    /**
     * Also decides message type 4 in isMessageTypeEnabled, so turning this off suppresses that
     * message type as well.
     */
    public boolean isWeatherAlarmNotice() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("WeatherAlarmNotice", true);
    }

    public void setWeatherAlarmNotice(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("WeatherAlarmNotice", value);
        editor.commit();
    }

    /**
     * Stores the time and then clears the last remind date. After a time change, the daily-remind
     * check in shouldShowNotice no longer finds today's date stored, so the reminder can show
     * again the same day.
     */
    public void setDailyRemindTime(int time) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("DailyRemindTime", time);
        editor.commit();
        setDailyRemindDate("");
    }

    /**
     * Picks, stores and returns a random remind time when none is set yet.
     */
    public int getDailyRemindTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        // -1 marks that no time has been stored yet.
        int t = preferences.getInt("DailyRemindTime", -1);
        if (t == -1) {
            // nextInt(21) returns 0 to 20, so the picked value lies in 350..370 inclusive; a draw
            // of 7 gives 357. It is persisted right away, so later calls return the same number
            // instead of drawing again.
            t = 350 + new Random().nextInt(21);
            // Going through setDailyRemindTime also clears DailyRemindDate as a side effect of the
            // first read.
            setDailyRemindTime(t);
        }
        return t;
    }

    /**
     * Removes the key and flushes with commit; removeValue does the same with apply.
     */
    public void removeKey(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.remove(key);
        editor.commit();
    }

    /**
     * Decides by the reminder link first and falls back to the message type. Daily-remind links
     * and festival-detail links of type 1 or 2 get a direct answer. Any other link, including a
     * null or empty one, ends at isMessageTypeEnabled.
     */
    public boolean shouldShowNotice(int messageType, String reminderLink) {
        // TextUtils.isEmpty treats null and empty alike, so either skips the link checks.
        if (!TextUtils.isEmpty(reminderLink)) {
            if (reminderLink.startsWith("zhwnl://daily/remind")) {
                if (isDailyRemind()) {
                    // Compares the stored remind date with today's date, written as the three
                    // values from ViewUtils.getCurrentDate joined by hyphens without padding. The
                    // notice shows only when the two differ, so once today's date is stored, later
                    // checks that day return false.
                    String showedDateStr = AppSettings.getInstance(appContext).getDailyRemindDate();
                    int[] dateArray = ViewUtils.getCurrentDate();
                    String todayStr = String.valueOf(dateArray[0]) + "-" + String.valueOf(dateArray[1]) + "-" + String.valueOf(dateArray[2]);
                    return !showedDateStr.equals(todayStr);
                } else {
                    return false;
                }
            } else if (reminderLink.startsWith("zhwnl://festival/detail")) {
                String type = "";
                String name = "";
                // Query parsing runs only when the link contains both a question mark and an
                // equals sign. Otherwise type stays empty, and the link falls through to the
                // message-type check.
                if (reminderLink.contains("?") && reminderLink.contains("=")) {
                    try {
                        Uri uri = Uri.parse(reminderLink);
                        type = uri.getQueryParameter("type");
                        name = uri.getQueryParameter("name");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // TextUtils.equals accepts the null that getQueryParameter returns for a missing
                // parameter, so a link without a type parameter falls through instead of failing.
                if (TextUtils.equals(type, "1")) {
                    // Type 1 is gated by the notification-badge switch in SettingsStore, then by
                    // whether this name has already been recorded for today in the festival-notice
                    // store.
                    if (SettingsStore.getInstance(appContext).isNotificationBadgeOn()) {
                        int[] dateArray = ViewUtils.getCurrentDate();
                        String todayStr = String.valueOf(dateArray[0]) + "-" + String.valueOf(dateArray[1]) + "-" + String.valueOf(dateArray[2]);
                        // hasFestivalNotice tests the comma-joined names stored under today's
                        // date, so the notice shows only for a name not yet recorded today.
                        return !AppSettings.getInstance(appContext).hasFestivalNotice(todayStr, name);
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(type, "2")) {
                    // The enabled check goes through a newly constructed JieqiPrefs, and the date
                    // check through JieqiPrefs.getInstance.
                    if (new JieqiPrefs(appContext).isRemindEnabled()) {
                        JieqiPrefs jieqiPrefs = JieqiPrefs.getInstance(appContext);
                        int[] dateArray = ViewUtils.getCurrentDate();
                        // Shows unless the stored notice date equals today's hyphen-joined date.
                        // equals is called on the stored value, so getHasNoticeDate must return a
                        // non-null string.
                        return !jieqiPrefs.getHasNoticeDate().equals(String.valueOf(dateArray[0]) + "-" + String.valueOf(dateArray[1]) + "-" + String.valueOf(dateArray[2]));

                    }else {
                        return false;
                    }
                }
            }
        }
        // Reached for empty links, links with other prefixes, and festival links whose type is
        // neither 1 nor 2.
        return isMessageTypeEnabled(messageType);
    }

    /**
     * Resolves by type. Types 6 and 7 are always false, 4 follows isWeatherAlarmNotice and 8 is
     * always true. Type 1 reads MessageType1, and every other type reads the shared
     * MessageType10000 key, both defaulting to true. For example, type 3 with nothing stored
     * returns true, and storing false for type 10000 turns off types 2, 3 and the rest with it.
     */
    public boolean isMessageTypeEnabled(int type) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        // Read the nested conditionals outward-in: the leading test excludes 6 and 7, the next
        // picks out 4, and for 8 the or short-circuits before the type-1 branch is evaluated.
        return type != 6 &&
                type != 7 ?
                (type == 4 ? isWeatherAlarmNotice()
                        : type == 8 ||
                        (type == 1 ?
                                preferences.getBoolean("MessageType" + type, true) :
                                preferences.getBoolean("MessageType10000", true))) : false;
    }

    /**
     * Writes MessageType followed by the type, so type 1 writes MessageType1. Only writes for type
     * 1 and type 10000 change what isMessageTypeEnabled returns. Other types are decided there by
     * a fixed rule, by the weather switch, or by the shared 10000 key.
     */
    public void setMessageTypeEnabled(int type, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("MessageType" + type, value);
        editor.commit();
    }

    /**
     * Reads true until setHuangDaXianPlaySoundWhileShake stores a value.
     */
    public boolean isHuangDaXianPlaySoundWhileShake() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("HuangDaXianPlaySoundWhileShake", true);
    }

    public void setHuangDaXianPlaySoundWhileShake(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("HuangDaXianPlaySoundWhileShake", value);
        editor.commit();
    }

    /**
     * Long time that reads 0 until setHuangDaXianQianTime stores one; the user-prefixed accessors
     * below keep a separate time under their own key.
     */
    public long getHuangDaXianQianTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("HuangDaXianQianTime", 0);
    }

    public void setHuangDaXianQianTime(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("HuangDaXianQianTime", value);
        editor.commit();
    }

    /**
     * Returns -1 when no id has been stored; UserHuangDaXianQianId is a separate key.
     */
    public int getHuangDaXianQianId() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("HuangDaXianQianId", -1);
    }

    public void setHuangDaXianQianId(int id) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("HuangDaXianQianId", id);
        editor.commit();
    }

    /**
     * The stored key is ifHaveNewMsg, which defaults to false.
     */
    public boolean hasNewMsg() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("ifHaveNewMsg", false);
    }

    public void setHasNewMsg(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("ifHaveNewMsg", value);
        editor.commit();
    }

    /**
     * Independent of HuangDaXianQianTime; each of the two has its own key, and both read 0 until
     * written.
     */
    public long getUserHuangDaXianQianTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("UserHuangDaXianQianTime", 0);
    }

    public void setUserHuangDaXianQianTime(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("UserHuangDaXianQianTime", value);
        editor.commit();
    }

    /**
     * Returns -1 until setUserHuangDaXianQianId stores an id.
     */
    public int getUserHuangDaXianQianId() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("UserHuangDaXianQianId", -1);
    }

    public void setUserHuangDaXianQianId(int id) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("UserHuangDaXianQianId", id);
        editor.commit();
    }

    /**
     * Reads 0 until setUserTotalCredits stores a total.
     */
    public int getUserTotalCredits() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("UserTotalCredits", 0);
    }

    public void setUserTotalCredits(int credits) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("UserTotalCredits", credits);
        editor.commit();
    }

    /**
     * Kept as text rather than a number, so the format is whatever the caller stored; before any
     * write the fallback 0.00 is returned.
     */
    public String getUserWalletMoney() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("UserWalletMoney", "0.00");
    }

    public void setUserWalletMoney(String money) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("UserWalletMoney", money);
        editor.commit();
    }

    public int getXmActivityClickTimes() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("xm_activity_click_times", 0);
    }

    /**
     * Reads the current count through getXmActivityClickTimes, adds one and commits: a stored 4
     * becomes 5, and an unset count becomes 1.
     */
    public void increaseActivityClickTimes() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        final int times = getXmActivityClickTimes() + 1;
        editor.putInt("xm_activity_click_times", times);
        editor.commit();
    }

    /**
     * Reads true until setRelationIndicator stores a value.
     */
    public boolean isRelationIndicator() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("RelationIndicator", true);
    }

    public void setRelationIndicator(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("RelationIndicator", value);
        editor.commit();
    }

    /**
     * The list is stored as one JSON string, and this returns an empty string until
     * setVipGuideList has run.
     */
    public String getVipGuideList() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("vip_guide_list", "");
    }

    public void setVipGuideList(String json) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("vip_guide_list", json);
        editor.commit();
    }

    /**
     * Reads true until setNeedQiangzhiRefreshHolidaysInfo stores a value.
     */
    public boolean isNeedQiangzhiRefreshHolidaysInfo() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isNeedQiangzhiRefreshHolidaysInfo", true);
    }

    public void setNeedQiangzhiRefreshHolidaysInfo(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isNeedQiangzhiRefreshHolidaysInfo", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setVipShowStr stores a value.
     */
    public String getVipShowStr() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("vip_show_str", "");
    }

    public void setVipShowStr(String vipShowStr) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("vip_show_str", vipShowStr);
        editor.commit();
    }

    /**
     * Write-only here; getStringByKey with crosser reads the value back.
     */
    public void setCrosser(String crosser) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("crosser", crosser);
        editor.commit();
    }

    /**
     * Reads true until setNeedShowRenameDialog stores a value.
     */
    public boolean isNeedShowRenameDialog() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsNeedShowRenameDialog", true);
    }

    public void setNeedShowRenameDialog(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsNeedShowRenameDialog", value);
        editor.commit();
    }

    /**
     * Defaults to 100. getTextZoom reads the same web_view_size key, so the two always return the
     * same number.
     */
    public int getWebViewSize() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("web_view_size", 100);
    }

    public void setWebViewSize(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("web_view_size", value);
        editor.commit();
    }

    /**
     * Kept under DreamDatabaseVercode, separate from the dream_version key used by getDreamVersion
     * and setDreamVersion; the two are read and written independently.
     */
    public void setDreamDatabaseVersion(int version) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("DreamDatabaseVercode", version);
        editor.commit();
    }

    public int getDreamDatabaseVersion() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("DreamDatabaseVercode", 0);
    }

    /**
     * Pairs with isNeedUpdateMessageData, which reads true until this stores a value.
     * message_upgrade_needed is a different key.
     */
    public void setNeedUpdateMessageData(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsNeedUpdateMessageData", value);
        editor.commit();
    }

    public boolean isNeedUpdateMessageData() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsNeedUpdateMessageData", true);
    }

    /**
     * Returns an empty string until setLastChannel stores one.
     */
    public String getLastChannel() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("last_channel", "");
    }

    public void setLastChannel(String lastChannel) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("last_channel", lastChannel);
        editor.commit();
    }

    /**
     * setLocationCityDeleted writes the same IsDelGPSCity key as setDelGpsCity, so either setter
     * changes what this returns.
     */
    public boolean isDelGpsCity() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsDelGPSCity", false);
    }

    public void setDelGpsCity(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsDelGPSCity", value);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public boolean isMcShowMonth() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsMcShowMonth", false);
    }

    public void setMcShowMonth(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsMcShowMonth", value);
        editor.commit();
    }

    /**
     * Stored as an int under IsOperationDailyRemind; getIsOperationDailyRemind returns -1 until
     * this has run.
     */
    public void setOperationDailyRemind(int num) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("IsOperationDailyRemind", num);
        editor.commit();
    }

    public int getIsOperationDailyRemind() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("IsOperationDailyRemind", -1);
    }

    /**
     * Reads false until setHadWishShifei stores true.
     */
    public void setHadWishShifei(boolean hadWishShifei) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("had_wish_shifei", hadWishShifei);
        editor.commit();
    }

    public boolean isHadWishShifei() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("had_wish_shifei", false);
    }

    /**
     * Stored as a single int; getWishPublishDate returns 0 until it is set.
     */
    public void setWishPublishDate(int wishPublishDate) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("WishPublishDate", wishPublishDate);
        editor.commit();
    }

    public int getWishPublishDate() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("WishPublishDate", 0);
    }

    /**
     * Maps src 1, 2 and 3 to three separate keys. Any other src writes nothing and does not flush
     * the shared editor.
     */
    public void setWishGuideShown(int src, boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        if (src == 1) {
            editor.putBoolean("WishGuideIsShowAdd", value);
            editor.commit();
        } else if (src == 2) {
            editor.putBoolean("WishGuideIsShowPraise", value);
            editor.commit();
        } else if (src == 3) {
            editor.putBoolean("WishGuideIsShowOtherPraise", value);
            editor.commit();
        }
    }

    /**
     * Uses the same mapping as setWishGuideShown; an unknown src reads as false without touching
     * storage.
     */
    public boolean isWishGuideShown(int src) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        if (src == 1) {
            return preferences.getBoolean("WishGuideIsShowAdd", false);
        } else if (src == 2) {
            return preferences.getBoolean("WishGuideIsShowPraise", false);
        } else if (src == 3) {
            return preferences.getBoolean("WishGuideIsShowOtherPraise", false);
        } else {
            return false;
        }
    }

    /**
     * Reads true until setShowSystemCalendar stores a value.
     */
    public boolean isNeedShowSystemCalendar() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsNeedShowSystemCalendar", true);
    }

    public void setShowSystemCalendar(boolean showSystemCalendar) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsNeedShowSystemCalendar", showSystemCalendar);
        editor.commit();
    }

    /**
     * The stored key is spelled differently from the method name. Both this setter and its getter
     * use the identical literal, which must stay unchanged to read values already saved.
     */
    public void setLastUpdateOrInstallTime(long lastTime) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("LastUptadeOrInstallTime", lastTime);
        editor.commit();
    }

    public long getLastUpdateOrInstallTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("LastUptadeOrInstallTime", 0);
    }

    /**
     * Write-only here; getBooleanByKey with BlessNew reads the value back.
     */
    public void setBlessNew(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("BlessNew", value);
        editor.commit();
    }

    /**
     * Keys are daoshuri followed by the index, so index 3 uses daoshuri3. -11 is returned for an
     * index never stored or removed by removeDaoshuri.
     */
    public int getDaoshuri(int index) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("daoshuri" + index, -11);
    }

    public void setDaoshuri(int index, int daoshuri) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("daoshuri" + index, daoshuri);
        editor.commit();
    }

    /**
     * After removal, getDaoshuri for this index falls back to -11.
     */
    public void removeDaoshuri(int index) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.remove("daoshuri" + index);
        editor.commit();
    }

    /**
     * Reads true until setNeedHomeGuide650 stores a value.
     */
    public boolean isNeedHomeGuide650() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isNeedHomeGuide650", true);
    }

    public void setNeedHomeGuide650(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isNeedHomeGuide650", value);
        editor.commit();
    }

    /**
     * Read-only here, defaulting to true.
     */
    public boolean isShowAlmanacAndWeatherInMyday() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isShowAlmanacAndWeatherInMyday", true);
    }

    /**
     * Reads 0 until setLastSelectAddUgcDataTypeNewest stores a value.
     */
    public int getLastSelectAddUgcDataTypeNewest() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("LastSelectAddUGCDataTypeNewest", 0);
    }

    public void setLastSelectAddUgcDataTypeNewest(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("LastSelectAddUGCDataTypeNewest", value);
        editor.commit();

    }

    /**
     * Falls back to cn before any region is stored; setWhereFes compares against this value to
     * detect a change.
     */
    public String getWhereFes() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("whereFes", "cn");
    }

    /**
     * Writes the new region. Only when it differs from the previous one are the push tags re-sent:
     * the tag list is read from SettingsStore's server-path setting as a JSON array string, and
     * each element is passed on through optString. Storing the same region again does no push
     * work.
     */
    public void setWhereFes(String whereFes) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        // Read before the write so the comparison below sees the old value. On first use the old
        // value is the cn default, so storing cn first triggers nothing.
        String lastWhereFes = getWhereFes();
        editor.putString("whereFes", whereFes);
        editor.commit();
        if (!lastWhereFes.equals(whereFes)) {
            final String pushTags = SettingsStore.getInstance(appContext).getServerPath();
            // An empty stored tag list skips the push call entirely.
            if (!TextUtils.isEmpty(pushTags)) {
                try {
                    final JSONArray jsonArray = new JSONArray(pushTags);
                    final int length = jsonArray.length();
                    ArrayList<String> pushTagsArray = new ArrayList<String>();
                    for (int i = 0; i < length; i++) {
                        // optString converts non-string elements to their text form; a number 5 in
                        // the array becomes the text 5.
                        pushTagsArray.add(jsonArray.optString(i));
                    }
                    PushHelper.setPushTags(appContext, pushTagsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Field 1 asks for the hour, any other value for the minute.
     */
    public int getFestivalDisplayValue(int field) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        // The hour and minute come from the single systemFestival int; with nothing stored they
        // are 10 and 0.
        int hour = getSystemFestivalHour();
        int minute = getSystemFestivalMinute();

        // Exactly 10:00, whether it is the unset default or a stored 1000, switches to a
        // per-device time kept under SystemFestivalTime_703 instead of the configured one.
        if (hour == 10 && minute == 0) {
            int value = preferences.getInt("SystemFestivalTime_703", -1);
            if (value == -1) {
                // nextInt(20) returns 0..19, so the value lies in 591..610. Dividing by 60 splits
                // it: 610 gives 10 and 10, and 595 gives 9 and 55. It is stored at once, so later
                // calls return the same time.
                value = 610 - new Random().nextInt(20);
                setSystemFestivalTime703(value);
                if (field == 1) {
                    return value / 60;
                } else {
                    return value % 60;
                }
            } else {
                if (field == 1) {
                    return value / 60;
                } else {
                    return value % 60;
                }
            }
        } else {
            // Any other configured time is returned unchanged; a stored 930 gives 9 for field 1
            // and 30 for any other field.
            if (field == 1) {
                return hour;
            } else {
                return minute;
            }
        }
    }

    /**
     * Written by getFestivalDisplayValue on first use; a value stored here replaces that random
     * pick on the 10:00 path.
     */
    public void setSystemFestivalTime703(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("SystemFestivalTime_703", value);
        editor.commit();
    }

    /**
     * Takes the hour times 100 plus the minute in one int, the form that getSystemFestivalHour and
     * getSystemFestivalMinute split: 2145 means 21 and 45.
     */
    public void setSystemFestival(int festivalTime) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("systemFestival", festivalTime);
        editor.commit();
    }

    /**
     * Returns -1 when no time has been stored, which the hour and minute getters map to 10 and 0.
     */
    public int getSystemFestival() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("systemFestival", -1);
    }

    /**
     * Integer division by 100 yields the hour part. -1 is mapped to 10 rather than divided, since
     * -1 / 100 would give 0.
     */
    public int getSystemFestivalHour() {
        int hm = getSystemFestival();
        if (hm == -1) {
            return 10;
        }
        return hm / 100;
    }

    /**
     * The remainder by 100 yields the minute part. -1 is mapped to 0, since -1 % 100 is -1 in
     * Java.
     */
    public int getSystemFestivalMinute() {
        int hm = getSystemFestival();
        if (hm == -1) {
            return 00;
        }

        return hm % 100;
    }

    /**
     * Reads true until setNeedShowCollectSuccessDialog stores a value.
     */
    public boolean isNeedShowCollectSuccessDialog() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("IsNeedShowCollectSuccessDialog", true);
    }

    public void setNeedShowCollectSuccessDialog(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsNeedShowCollectSuccessDialog", value);
        editor.commit();
    }

    /**
     * One string per referer, stored under install_success_track_ followed by the referer. String
     * concatenation turns a null referer into the text null.
     */
    public String getInstallSuccessTrack(String referer) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("install_success_track_" + referer, "");
    }

    public void setInstallSuccessTrack(String referer, String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("install_success_track_" + referer, value);
        editor.commit();
    }

    /**
     * Stores today as the year, the zero-based Calendar month and the day of month concatenated
     * without separators, and flushes with apply. isDateToday builds the same string, so together
     * they tell whether the key was last set today; both must keep the identical format.
     */
    public void setTodayDate(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        Calendar cal = Calendar.getInstance();
        String dateStr = String.valueOf(cal.get(Calendar.YEAR)) + (cal.get(Calendar.MONTH)) + (cal.get(Calendar.DAY_OF_MONTH));
        editor.putString(key, dateStr);
        editor.apply();
    }

    /**
     * Reads false through isVoiceTipsShowed until this stores true.
     */
    public void setVoiceTipsShowed(boolean showed) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("voice_tips_showed", showed);
        editor.commit();
    }

    public boolean isVoiceTipsShowed() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("voice_tips_showed", false);
    }

    /**
     * Reads true until setCustomPushChecked stores a value.
     */
    public boolean isCustomPushChecked() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("customPushChecked", true);
    }

    public void setCustomPushChecked(boolean checked) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("customPushChecked", checked);
        editor.commit();
    }

    public boolean isDateToday(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        // An unset key reads as empty, so it never equals today's string.
        String showedDateStr = preferences.getString(key, "");
        Calendar cal = Calendar.getInstance();
        String dateStr = String.valueOf(cal.get(Calendar.YEAR)) + (cal.get(Calendar.MONTH)) + (cal.get(Calendar.DAY_OF_MONTH));
        return TextUtils.equals(dateStr, showedDateStr);
    }

    /**
     * Records a festival notice for the given date; notices of other dates are dropped.
     */
    public void addFestivalNotice(String key, String value) {
        try {
            if (preferences == null || editor == null) {
                instance = AppSettings.getInstance(ApplicationManager.appContext);
            }
            // A name already present for this date is not added again, so repeat calls do not grow
            // the list.
            if (hasFestivalNotice(key, value)) {
                return;
            } else {
                JSONObject jsonObject;
                // All records live in one JSON object under FestivalHasNoticeDate, keyed by date,
                // with a comma-joined list of names as each value.
                String jsonString = preferences.getString("FestivalHasNoticeDate", "");
                if (TextUtils.isEmpty(jsonString)) {
                    jsonObject = new JSONObject();
                } else {
                    jsonObject = new JSONObject(jsonString);
                }

                // For a date already present, the name is appended: {d: A} plus B becomes {d:
                // A,B}.
                if (jsonObject.has(key)) {
                    jsonObject.put(key, jsonObject.optString(key) + "," + value);
                } else {
                    // For a new date, every existing key is removed first, so {d1: A} followed by
                    // a notice C for d2 leaves only {d2: C}.
                    Iterator<String> itr = jsonObject.keys();
                    while (itr != null && itr.hasNext()) {
                        jsonObject.remove(itr.next());
                    }
                    jsonObject.put(key, value);
                }
                editor.putString("FestivalHasNoticeDate", jsonObject.toString());
                editor.commit();
            }
        } catch (Exception e) {
            // Any failure, including an unparsable stored object, is printed and the record is not
            // written.
            e.printStackTrace();
        }

    }

    /**
     * Looks up the date key and tests the stored comma-joined names with String.contains, which
     * matches substrings as well as whole names; a stored AB,C contains A. An empty store or any
     * exception gives false.
     */
    public boolean hasFestivalNotice(String key, String value) {
        try {
            if (preferences == null || editor == null) {
                instance = AppSettings.getInstance(ApplicationManager.appContext);
            }
            final String hasNotice = preferences.getString("FestivalHasNoticeDate", "");
            if (TextUtils.isEmpty(hasNotice)) {
                return false;
            } else {
                final JSONObject jsonObject = new JSONObject(hasNotice);
                return jsonObject.optString(key).contains(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Defaults to false, so the theme check stays off until setNeedCheckUpdateTheme(true) is
     * stored.
     */
    public boolean isNeedCheckUpdateTheme() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isNeedCheckUpdateTheme", false);
    }

    public void setNeedCheckUpdateTheme(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isNeedCheckUpdateTheme", value);
        editor.commit();
    }

    /**
     * The key carries the _650 suffix; reads true until setNeedLoadUserInfo650 stores a value.
     */
    public boolean isNeedLoadUserInfo650() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("isNeedLoadUserInfo_650", true);
    }

    public void setNeedLoadUserInfo650(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("isNeedLoadUserInfo_650", value);
        editor.commit();
    }

    /**
     * Kept as an opaque string; the setter's parameter is named json, but this class neither
     * parses nor validates it.
     */
    public String getLastGetMsgStopTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("LastGetMsgStopTime", "");
    }

    public void setLastGetMsgStopTime(String json) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("LastGetMsgStopTime", json);
        editor.commit();
    }

    /**
     * Returns an empty string until setLastGeTuiReportClientId stores the last reported client id.
     */
    public String getLastGeTuiReportClientId() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("LastGeTuiReportClientID", "");
    }

    public void setLastGeTuiReportClientId(String clientId) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("LastGeTuiReportClientID", clientId);
        editor.commit();
    }

    /**
     * Reads 0 until a report time has been stored.
     */
    public long getLastGeTuiClientIdReportTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("LastGeTuiClientIDReportTime", 0);
    }

    public void setLastGeTuiClientIdReportTime(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("LastGeTuiClientIDReportTime", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setServerDefaultBg stores a value.
     */
    public String getServerDefaultBg() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("ServerDefaultBg", "");
    }

    public void setServerDefaultBg(String bgUrl) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("ServerDefaultBg", bgUrl);
        editor.commit();
    }

    /**
     * shouldShowNotice compares this against today's hyphen-joined date, and setDailyRemindTime
     * resets it to empty.
     */
    public String getDailyRemindDate() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("DailyRemindDate", "");
    }

    public void setDailyRemindDate(String text) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("DailyRemindDate", text);
        editor.commit();
    }

    /**
     * The key carries the _658 suffix; returns an empty string until setTodayInfo has run.
     */
    public String getTodayInfo() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("todayInfo_658", "");
    }

    public void setTodayInfo(String info) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("todayInfo_658", info);
        editor.commit();
    }

    /**
     * Stored as an int under lockjump, and getLockJump reads 0 until it is set.
     */
    public void setLockJump(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("lockjump", value);
        editor.commit();
    }
    public int getLockJump() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("lockjump", 0);
    }

    public void setTrafficLimitCity(String city) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("traffic_limit_city", city);
        editor.commit();
    }

    /**
     * Falls back to a fixed code string when no city has been stored.
     */
    public String getTrafficLimitCity() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("traffic_limit_city", "101010100");
    }

    /**
     * Returns through getAstroPairString with an empty-string fallback.
     */
    public void setAstroPairString(String text) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("AstroPairString", text);
        editor.commit();
    }

    public String getAstroPairString() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("AstroPairString", "");
    }

    /**
     * Month and year are kept under separate keys with separate commits, and both read 0 until
     * set.
     */
    public void setMonthWidget4X3Month(int month) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("monthWidget4X3Month", month);
        editor.commit();
    }

    public void setMonthWidget4X3Year(int year) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("monthWidget4X3Year", year);
        editor.commit();
    }

    public int getMonthWidget4X3Month() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("monthWidget4X3Month", 0);
    }

    public int getMonthWidget4X3Year() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("monthWidget4X3Year", 0);
    }

    /**
     * Defaults to 2 when nothing is stored.
     */
    public int getOneAdShowTimes() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("OneAdShowTimes", 2);
    }

    public void setOneAdShowTimes(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("OneAdShowTimes", value);
        editor.commit();

    }

    /**
     * Reads 1, not 0, when no start count has been stored.
     */
    public int getAppStartNum() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("app_start_num", 1);
    }

    /**
     * apply exists from API 9 (Gingerbread); older platforms fall back to a blocking commit.
     */
    public void setAppStartNum(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.putInt("app_start_num", value).apply();
        } else {
            editor.putInt("app_start_num", value).commit();
        }
    }

    /**
     * Reads 0 until setFirstInstallTime stores a value.
     */
    public void setFirstInstallTime(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("firstInstallTime", value);
        editor.commit();
    }

    public long getFirstInstallTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("firstInstallTime", 0);
    }

    /**
     * Returns an empty string until setRecentFesRecordDate stores one.
     */
    public String getRecentFesRecordDate() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("RecentFesRecordDate", "");
    }

    public void setRecentFesRecordDate(String text) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("RecentFesRecordDate", text);
        editor.commit();
    }

    /**
     * Returns an empty string until setMainPageRedPointIdAndTime stores one.
     */
    public String getMainPageRedPointIdAndTime() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("MainPageRedPointIDAndTime", "");
    }

    public void setMainPageRedPointIdAndTime(String value) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("MainPageRedPointIDAndTime", value);
        editor.commit();
    }


    /**
     * The draft is stored as a single string and returned empty when none has been saved.
     */
    public String getNoteDraftData() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("NoteDraftData", "");
    }

    public void setNoteDraftData(String value) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("NoteDraftData", value);
        editor.commit();
    }

    /**
     * One long per id, under main_page_toutiao_ followed by the id; getMainPageToutiao reads 0 for
     * an id never stored.
     */
    public void setMainPageToutiao(long toutiaoId, long time) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("main_page_toutiao_" + toutiaoId, time);
        editor.commit();
    }

    public long getMainPageToutiao(long toutiaoId) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("main_page_toutiao_" + toutiaoId, 0);
    }

    /**
     * One string per city id, under WeatherRedPointIdAndTime_ followed by the id. There is no
     * getter here; getStringByKey with the composed key reads it back.
     */
    public void setWeatherRedPointIdAndTime(long cityId, String value) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("WeatherRedPointIdAndTime_" + cityId, value);
        editor.commit();
    }

    /**
     * One long per tool id, under tools_red_ followed by the id; getToolsRed returns 0 for an id
     * never stored.
     */
    public void setToolsRed(long toolId, long time){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("tools_red_"+toolId, time);
        editor.commit();
    }

    public long getToolsRed(long toolId){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("tools_red_"+toolId, 0);
    }

    /**
     * Stored under a key with a V2 suffix; returns -1 until setLastShowSplashSuccessId stores a
     * value.
     */
    public long getLastShowSplashSuccessId() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("LastShowSplashSuccessIDV2", -1);
    }

    public void setLastShowSplashSuccessId(long value){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("LastShowSplashSuccessIDV2", value);
        editor.commit();
    }

    /**
     * getFortuneUserJson and getCachedUserJson read this same HuangLiFeedInfo_New key, so a write
     * here changes all three readers.
     */
    public void setHuangLiFeedInfo(String value){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("HuangLiFeedInfo_New", value);
        editor.commit();
    }

    public String getHuangLiFeedInfo(){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("HuangLiFeedInfo_New", "");
    }

    /**
     * Returns through getAlarmSetDate with an empty-string fallback.
     */
    public void setAlarmSetDate(String value){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("alarmSetDate", value);
        editor.commit();
    }

    public String getAlarmSetDate(){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("alarmSetDate", "");
    }

    /**
     * Write-only here; getBooleanByKey with app_client_config reads the value back.
     */
    public void setAppClientConfig(boolean value){

        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("app_client_config", value);
        editor.commit();
    }

    /**
     * Reads false through isAppWidgetShowed until this stores true.
     */
    public void setAppWidgetShowed(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("appWidgetShowed", value);
        editor.commit();
    }

    public boolean isAppWidgetShowed(){
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("appWidgetShowed", false);
    }

    /**
     * getWeatherType and setWeatherType use the same ChooseCityId key, so a write through either
     * pair is seen by both.
     */
    public int getChooseCityId() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("ChooseCityId", -1);
    }

    public void setChooseCityId(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("ChooseCityId", value);
        editor.commit();
    }

    /**
     * Reads 0 until setAppLunchTime stores a value.
     */
    public int getAppLunchTime(){
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("AppLunchTime", 0);
    }

    public void setAppLunchTime(int value){
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("AppLunchTime", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setLifeDetailKuaiMaApkPath stores a path.
     */
    public String getLifeDetailKuaiMaApkPath() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("LifeDetailKuaiMaApkPath", "");
    }

    public void setLifeDetailKuaiMaApkPath(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("LifeDetailKuaiMaApkPath", value);
        editor.commit();
    }

    /**
     * Comment-and-reply and focus-and-praise times are kept under separate keys, and both read 0
     * until set.
     */
    public long getLatestMsgTime4CommentAndReply() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("LatestMsgTime4CommentAndReply", 0);
    }

    public void setLatestMsgTime4CommentAndReply(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("LatestMsgTime4CommentAndReply", value);
        editor.commit();
    }

    public long getLatestMsgTime4FocusAndPraise() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("LatestMsgTime4FocusAndPraise", 0);
    }

    public void setLatestMsgTime4FocusAndPraise(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("LatestMsgTime4FocusAndPraise", value);
        editor.commit();
    }

    /**
     * The card cache and the card list are separate string keys, each returned empty until
     * written.
     */
    public void setCalendarCardCache(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("calendar_card_cache", value);
        editor.commit();
    }

    public String getCalendarCardCache() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("calendar_card_cache", "");
    }

    public void setCalendarCardList(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("calendar_card_list", value);
        editor.commit();
    }

    public String getCalendarCardList() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("calendar_card_list", "");

    }

    /**
     * Reads 0 until setAlmanacFortuneCopyIndex stores an index.
     */
    public int getAlmanacFortuneCopyIndex(){
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("AlmanacFortuneCopyIndex", 0);
    }

    public void setAlmanacFortuneCopyIndex(int index){
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("AlmanacFortuneCopyIndex", index);
        editor.commit();
    }

    /**
     * Returns an empty string until setDefaultBgInfoFromNet stores a value.
     */
    public String getDefaultBgInfoFromNet() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("defaultBgInfoFromNet","");
    }

    public void setDefaultBgInfoFromNet(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("defaultBgInfoFromNet",value);
        editor.commit();
    }

    /**
     * The time and the script text are put on the editor together and written by one commit, so a
     * successful commit stores both at once. The time key carries a _v2 suffix that the text key
     * does not.
     */
    public void setAdJs(long timestamp, String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("ADJsTime_v2", timestamp);
        editor.putString("ADJsStr",value);
        editor.commit();
    }
    /**
     * Reads 0 until setAdJs has run.
     */
    public long getAdJsTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("ADJsTime_v2", 0);
    }

    /**
     * Returns an empty string until setAdJs has run.
     */
    public String getAdJsString() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("ADJsStr", "");
    }

    /**
     * getHolidayData reads this same FestivalsData key.
     */
    public String getFestivalsData() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("FestivalsData", "");
    }

    public void setFestivalsData(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("FestivalsData", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setKnowSearchHintDate stores a value.
     */
    public String getKnowSearchHintDate() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("KnowSearchHintDate", "");
    }

    public void setKnowSearchHintDate(String date) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("KnowSearchHintDate", date);
        editor.commit();
    }


    /**
     * Never returns null. An empty stored string, a parse failure or JSON that deserializes to
     * null all yield a new empty list.
     */
    public ArrayList<KnowSearchHintKeywordsBean.HintDataBean> getKnowSearchHintWords(){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        String hintWords = preferences.getString("KnowSearchHintWords", "");
        ArrayList<KnowSearchHintKeywordsBean.HintDataBean> newArray = null;
        if (!"".equals(hintWords)) {
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds HintDataBean objects instead of generic maps.
                Type listType = new TypeToken<ArrayList<KnowSearchHintKeywordsBean.HintDataBean>>() {
                }.getType();
                newArray = gson.fromJson(hintWords, listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Catches the null that Gson returns for stored JSON null as well as the null left by a
        // caught exception.
        if(newArray==null) {
            newArray = new ArrayList<>();
        }
        return newArray;
    }

    /**
     * Serializes with the same list type the getter uses, so a round trip yields an equal list. A
     * null argument is stored as the JSON text null, which the getter turns back into an empty
     * list.
     */
    public void setKnowSearchHintWords(ArrayList<KnowSearchHintKeywordsBean.HintDataBean> array){
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<KnowSearchHintKeywordsBean.HintDataBean>>() {
        }.getType();
        String json = gson.toJson(array, listType);
        editor.putString("KnowSearchHintWords", json).commit();
    }

    /**
     * Reads 0 until setSplashGetNetDataTime stores a time.
     */
    public long getSplashGetNetDataTime() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("SplashGetNetDataTime",0);
    }

    public void setSplashGetNetDataTime(long time) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("SplashGetNetDataTime", time);
        editor.commit();
    }

    /**
     * Returns an empty string until setFortuneTabDate stores one.
     */
    public String getFortuneTabDate() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("fortune_tab_date", "");
    }

    public void setFortuneTabDate(String date) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("fortune_tab_date", date);
        editor.commit();
    }

    /**
     * Reads 0 until setPageDetailHeight has stored a height.
     */
    public float getPageDetailHeight() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getFloat("PageDetailHeight",0);
    }

    /**
     * The double is narrowed to float before storing, so precision beyond float's roughly seven
     * significant digits is lost.
     */
    public void setPageDetailHeight(double height) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putFloat("PageDetailHeight",(float)height);
        editor.commit();
    }

    /**
     * Returns an empty string until setOldBgPicPath stores a path.
     */
    public String getOldBgPicPath() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("OldBgPicPath","");
    }

    public void setOldBgPicPath(String path) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("OldBgPicPath",path);
        editor.commit();
    }

    /**
     * curVersionCode and nowVersionCode are separate keys with separate accessors, and both read 0
     * until written.
     */
    public int getCurVersionCode() {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("curVersionCode",0);
    }

    public void setCurVersionCode(int value) {
        if(preferences == null || editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("curVersionCode",value);
        editor.commit();
    }

    /**
     * Returns an empty string until setSolarTermsData stores data.
     */
    public String getSolarTermsData() {
        if(preferences == null|| editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("SolarTermsData", "");
    }

    public void setSolarTermsData(String data) {
        if(preferences == null|| editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("SolarTermsData", data);
        editor.commit();
    }

    /**
     * Independent of curVersionCode; writing one does not change the other.
     */
    public void setNowVersionCode(int value) {
        if(preferences == null|| editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("nowVersionCode",value);
        editor.commit();
    }

    public int getNowVersionCode() {
        if(preferences == null|| editor==null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("nowVersionCode",0);
    }

    /**
     * Returns through getLastVersionName with an empty-string fallback.
     */
    public void setLastVersionName(String versionName) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("last_version_name", versionName);
        editor.commit();
    }

    public String getLastVersionName() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("last_version_name", "");
    }

    /**
     * Reads 0 until setHotCityRequestTime stores a time.
     */
    public long getHotCityRequestTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("hotcity_request_time", 0);
    }

    public void setHotCityRequestTime(long time) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("hotcity_request_time", time);
        editor.commit();
    }

    /**
     * A string key independent of the IsMcAlarmAdvance flag.
     */
    public String getMcAlarmAdvanceData() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("McAlarmAdvanceData", "");
    }

    public void setMcAlarmAdvanceData(String data) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("McAlarmAdvanceData", data);
        editor.commit();
    }

    /**
     * Reads false until setHadShowNoteZhiding stores true.
     */
    public boolean isHadShowNoteZhiding() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("HadShowNoteZhiding", false);
    }

    public void setHadShowNoteZhiding(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("HadShowNoteZhiding", value);
        editor.commit();
    }

    /**
     * Reads one entry of the stored "static_config" JSON object.
     */
    public String getStaticConfig(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        String config = preferences.getString("static_config", "");
        // Both the stored object and the key must be non-empty; otherwise the result is an empty
        // string, and nothing is parsed.
        if (!StringUtils.isEmpty(config) && !StringUtils.isEmpty(key)) {
            try {
                // The whole object is parsed on every call. optString returns an empty string for
                // a missing key, and a number is returned as text: config {a:1} with key a returns
                // 1.
                return new JSONObject(config).optString(key);
            } catch (JSONException e) {
                // Parse errors are logged through Logger and reported to the caller as an empty
                // string.
                Logger.e(e.getMessage());
                return "";
            }
        }
        return "";
    }

    /**
     * Reads true until setLastFishPoolAutoShare stores a value.
     */
    public boolean isLastFishPoolAutoShare() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("LastFishPoolAutoShare", true);
    }

    /**
     * Flushed with apply, unlike most setters here, so the disk write is asynchronous.
     */
    public void setLastFishPoolAutoShare(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("LastFishPoolAutoShare", value).apply();
    }

    /**
     * Returns an empty string until setLastPushTagString stores a value.
     */
    public String getLastPushTagString() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("LastPushTagString", "");
    }

    public void setLastPushTagString(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("LastPushTagString", value);
        editor.commit();
    }

    /**
     * Reads false until setLocalMoreToolsToDb stores true.
     */
    public boolean isLocalMoreToolsToDb() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("LocalMoreToolsToDB", false);
    }

    public void setLocalMoreToolsToDb(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("LocalMoreToolsToDB", value);
        editor.commit();
    }

    /**
     * Returns -1 until setSplashLastIndex stores an index.
     */
    public int getSplashLastIndex() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("SplashLastIndex", -1);
    }

    public void setSplashLastIndex(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("SplashLastIndex", value);
        editor.commit();
    }

    /**
     * Returns -1 until setStartHomeScreenStatus stores a status.
     */
    public int getStartHomeScreenStatus() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("StartHomeScreenStatus", -1);
    }

    public void setStartHomeScreenStatus(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("StartHomeScreenStatus", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setTempAlarmRingPath stores a path.
     */
    public String getTempAlarmRingPath() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("tempAlarmRingPath", "");
    }

    public void setTempAlarmRingPath(String path) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("tempAlarmRingPath", path);
        editor.commit();
    }

    /**
     * As with isBlockLoadAds, the caller supplies the fallback used while the key is unset.
     */
    public boolean isHwNotificationShow(boolean defaultValue) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("hw_notification_show", defaultValue);
    }

    public void setHwNotificationShow(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("hw_notification_show", value);
        editor.commit();
    }

    /**
     * Removes the key and flushes with apply; removeKey uses commit instead.
     */
    public void removeValue(String key) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.remove(key);
        editor.apply();
    }

    /**
     * Write-only here; getIntByKey with GDTADLoadNum reads it back.
     */
    public void setGdtAdLoadNum(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("GDTADLoadNum", value);
        editor.commit();
    }

    /**
     * Write-only here; getBooleanByKey with IsWidgetDialogShow reads it back.
     */
    public void setWidgetDialogShow(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsWidgetDialogShow", value);
        editor.commit();
    }

    /**
     * Write-only here; getBooleanByKey with yun_shi_enable reads it back.
     */
    public void setYunShiEnable(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("yun_shi_enable", value);
        editor.commit();
    }

    /**
     * Write-only here; getBooleanByKey with WlttNewsISDownload reads it back.
     */
    public void setWlttNewsIsDownload(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("WlttNewsISDownload", value);
        editor.commit();
    }

    public String getHolidayRegion() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        // The holiday region is the festival region that the festival loaders read.
        return getWhereFes();
    }

    /**
     * Delegates to setWhereFes, so changing the region through this method also triggers the push
     * tag update done there.
     */
    public void setHolidayRegion(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        setWhereFes(value);
    }

    /**
     * Defaults to 1 when nothing is stored.
     */
    public int getDailyRemindRing() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("daily_remind_ring", 1);
    }

    /**
     * Read-only here, defaulting to true.
     */
    public boolean getMonthViewSwitch() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("month_view_switch", true);
    }

    /**
     * Reads true until setShowWeatherNotificationTip stores a value.
     */
    public boolean isShowWeatherNotificationTip() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("show_weather_notification_tip", true);
    }

    public void setShowWeatherNotificationTip(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("show_weather_notification_tip", value);
        editor.commit();
    }

    /**
     * Separate from the isNeedGrade key; reads true until setGradeAfterShare stores a value.
     */
    public boolean isGradeAfterShare() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("grade_after_share", true);
    }

    public void setGradeAfterShare(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("grade_after_share", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setTodayCacheTime stores a value.
     */
    public String getTodayCacheTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("today_cache_time", "");
    }

    public void setTodayCacheTime(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("today_cache_time", value);
        editor.commit();
    }

    /**
     * Write-only here; getBooleanByKey with daily_remind_showing reads it back.
     */
    public void setDailyRemindShowing(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("daily_remind_showing", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setPeriodDays stores a value.
     */
    public String getPeriodDays() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("period_days", "");
    }

    public void setPeriodDays(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("period_days", value);
        editor.commit();
    }

    /**
     * Separate from the DreamDatabaseVercode key used by getDreamDatabaseVersion.
     */
    public int getDreamVersion() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("dream_version", 0);
    }

    public void setDreamVersion(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("dream_version", value);
        editor.commit();
    }

    /**
     * Reads ChooseCityId, the same key as getChooseCityId, with the same -1 fallback.
     */
    public int getWeatherType() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("ChooseCityId", -1);
    }

    /**
     * Writes ChooseCityId, so getChooseCityId returns this value too.
     */
    public void setWeatherType(int value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putInt("ChooseCityId", value);
        editor.commit();
    }

    /**
     * Read-only here; getVipRecJson and getVipGuideDesc return an empty string while their keys
     * are unset.
     */
    public String getVipRecJson() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("vip_rec_json", "");
    }

    public String getVipGuideDesc() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("vip_guide_desc", "");
    }

    /**
     * Returns an empty string until setSkinConfigData stores a value.
     */
    public String getSkinConfigData() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("skin_config_data", "");
    }

    public void setSkinConfigData(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("skin_config_data", value);
        editor.commit();
    }

    /**
     * Read-only here, defaulting to true.
     */
    public boolean isNeedLoginPrompt() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("need_login_prompt", true);
    }

    /**
     * Reads web_view_size, the key getWebViewSize reads, with the same fallback of 100.
     */
    public int getTextZoom() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("web_view_size", 100);
    }

    /**
     * Reads HuangLiFeedInfo_New, the key written by setHuangLiFeedInfo.
     */
    public String getFortuneUserJson() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("HuangLiFeedInfo_New", "");
    }

    /**
     * Reads true until setGuideNeeded stores a value; help_needed is tracked separately.
     */
    public boolean isGuideNeeded() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("guide_needed", true);
    }

    public void setGuideNeeded(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("guide_needed", value);
        editor.commit();
    }

    public boolean isHelpNeeded() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("help_needed", true);
    }

    public void setHelpNeeded(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("help_needed", value);
        editor.commit();
    }

    /**
     * Read-only here, defaulting to 0.
     */
    public int getUnlockMode() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getInt("unlock_mode", 0);
    }

    /**
     * Reads FestivalsData, the key written by setFestivalsData.
     */
    public String getHolidayData() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("FestivalsData", "");
    }

    /**
     * Same key and fallback as getFortuneUserJson and getHuangLiFeedInfo.
     */
    public String getCachedUserJson() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("HuangLiFeedInfo_New", "");
    }

    /**
     * Write-only here; getBooleanByKey with skin_updated reads it back.
     */
    public void setSkinUpdated(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("skin_updated", value);
        editor.commit();
    }

    /**
     * Independent of the IsDailyRemind key behind isDailyRemind; shouldShowNotice consults only
     * the latter.
     */
    public boolean isRemindEnabled() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("remind_enabled", true);
    }

    public void setRemindEnabled(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("remind_enabled", value);
        editor.commit();
    }

    /**
     * Reads true until setRepeatEnabled stores a value.
     */
    public boolean isRepeatEnabled() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("repeat_enabled", true);
    }

    public void setRepeatEnabled(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("repeat_enabled", value);
        editor.commit();
    }

    /**
     * Separate from IsNeedUpdateMessageData; reads true until setMessageUpgradeNeeded stores a
     * value.
     */
    public boolean isMessageUpgradeNeeded() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getBoolean("message_upgrade_needed", true);
    }

    public void setMessageUpgradeNeeded(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("message_upgrade_needed", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setLastMessageTime stores a value.
     */
    public String getLastMessageTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("last_message_time", "");
    }

    public void setLastMessageTime(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("last_message_time", value);
        editor.commit();
    }

    public long getSystemMessageReadTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("reply_message_read_time", 0L);
    }

    public long getReplyMessageReadTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getLong("like_message_read_time", 0L);
    }

    public void setReplyReadTime(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("reply_message_read_time", value);
        editor.commit();
    }

    public void setLikeReadTime(long value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putLong("like_message_read_time", value);
        editor.commit();
    }

    /**
     * Returns an empty string until setMessageSyncTime stores a value.
     */
    public String getMessageSyncTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        return preferences.getString("message_sync_time", "");
    }

    public void setMessageSyncTime(String value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putString("message_sync_time", value);
        editor.commit();
    }

    /**
     * Writes IsDelGPSCity, the same key as setDelGpsCity, so isDelGpsCity returns this value.
     */
    public void setLocationCityDeleted(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("IsDelGPSCity", value);
        editor.commit();
    }

    /**
     * Write-only here; getBooleanByKey with need_refresh reads it back.
     */
    public void setNeedRefresh(boolean value) {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        editor.putBoolean("need_refresh", value);
        editor.commit();
    }

    /** The time of the first open; the first call records the current time. */
    public long getFirstOpenTime() {
        if (preferences == null || editor == null) {
            instance = AppSettings.getInstance(ApplicationManager.appContext);
        }
        long time = preferences.getLong("first_open_time", 0L);
        // A stored 0 counts as unset. The first call saves the current epoch milliseconds with
        // commit, and each later call reads back that stored value.
        if (time == 0L) {
            time = System.currentTimeMillis();
            editor.putLong("first_open_time", time);
            editor.commit();
        }
        return time;
    }
}
