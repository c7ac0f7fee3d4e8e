/*
 * Reads and writes the sync account and sync progress values as strings under numeric keys of
 * PreSettingsManager, behind one lazily created instance. Each getter pairs with a setter on the
 * same key and flag. Most getters turn a missing value into "" or 0, so callers never get null.
 * getLastSynYunNum also falls back to an older SharedPreferences file, and getDeviceId fills its
 * key on first read.
 */
package cn.zenrilia.calendar.google.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.PreSettingsManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class SyncSettings {
    /**
     * Created by the first getInstance call and then returned for the life of the process.
     */
    private static SyncSettings instance = null;
    private PreSettingsManager store = null;
    private SyncSettings(Context ctx) {
        store = PreSettingsManager.getInstance(ctx);
    }
    public static SyncSettings getInstance(Context ctx) {
        // Only the first caller's context is used, and only its application context is kept, so
        // the instance never holds on to an Activity.
        if (null == instance)instance = new SyncSettings(ctx.getApplicationContext());
        return instance;
    }
    /**
     * This getter and the other string getters below use the same pattern: null from the store
     * becomes "", so callers can compare without null checks.
     */
    public String getOpenId() {
        String value = store.loadSetting(97, true);
        return null == value?"":value;
    }

    public String getAccessToken() {
        String value = store.loadSetting(2, true);
        return null == value?"":value;
    }

    public String getLastUserName() {
        String value = store.loadSetting(59, true);
        return null == value?"":value;
    }
    /**
     * When key 11 is absent, this falls back to the "lastSynYunNum" preference. That value is not
     * copied into key 11. setLastSynYunNum writes the key read here.
     */
    public String getLastSynYunNum(Context ctx) {
        String value = store.loadSetting(11, false);
        if (null == value) {
            SharedPreferences prefs = ctx.getSharedPreferences("eCalendarSync",Context.MODE_PRIVATE);
            String old = prefs.getString("lastSynYunNum", "");
            if (!TextUtils.isEmpty(old))return old;
            return "";
        }
        return value;
    }
    public String getUserPwd() {
        String value = store.loadSetting(6, true);
        return null == value ? "" : value;
    }
    public String getUid() {
        String value = store.loadSetting(1, true);
        return null == value ? "" : value;
    }

    /**
     * An empty or missing value reads as 0. Long.valueOf throws NumberFormatException on
     * non-numeric text. setLastSynTx stores the decimal string read here.
     */
    public long getLastSynTx() {
        String value = store.loadSetting(3, false);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        return Long.valueOf(value);
    }
    /**
     * Parses the same way as getLastSynTx: unset or empty gives 0, and text that is not a number
     * throws NumberFormatException.
     */
    public long getLastSynTime() {
        String value = store.loadSetting(4, false);
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        return Long.valueOf(value);
    }
    public String getUserName() {
        String value = store.loadSetting(5, true);
        return null == value ? "" : value;
    }
    /**
     * Fills key 7 lazily from ViewUtils.getDeviceId on first read. If that lookup returns empty,
     * "" is stored, which still reads as empty, so the lookup is tried again on every call until
     * it yields an id.
     */
    public String getDeviceId() {
        String value = store.loadSetting(7, false);
        if (TextUtils.isEmpty(value)) {
            value = ViewUtils.getDeviceId(ApplicationManager.appContext);
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            setDeviceId(value);
        }
        return value;
    }
    public String getLastUid() {
        String value = store.loadSetting(68, true);
        return null == value ? "" : value;
    }

    /**
     * The sync endpoint is addressed per account: the path under the sync URL is the uid.
     */
    public String getSyncPath() {
        return getUid();
    }
    public String getLoginType() {
        String value = store.loadSetting(74, true);
        return null == value ? "" : value;
    }
    public String getChannelCode() {
        // Unlike the other string getters, a missing value here falls back to a fixed channel
        // string rather than "".
        String value = store.loadSetting(10, false);
        // This default is returned only while key 10 is unset. setChannelCode writes that key.
        return null == value ? "and;1.0.0;appchina" : value;
    }

    public void setLoginType(String str) {
        store.saveSetting(74, str, true);
    }

    public void setUserName(String str) {
        store.saveSetting(5, str, true);
    }

    public void setUserPwd(String str) {
        store.saveSetting(6, str, true);
    }

    public void setUid(String str) {
        store.saveSetting(1, str, true);
    }

    public void setChannelCode(String str) {
        store.saveSetting(10, str, false);
    }
    public void setSetting78(String str) {
        store.saveSetting(78, str, true);
    }
    public void setLastSynYunNum(String str) {
        store.saveSetting(11, str, false);
    }
    public void setOpenId(String str) {
        store.saveSetting(97, str, true);
    }
    public void setLastSynTx(long num) {
        // Stored as a decimal string, for example 1699 becomes "1699", which getLastSynTx parses
        // back with Long.valueOf.
        store.saveSetting(3, num+"", false);
    }

    public void setLastSynTime(long num) {
        store.saveSetting(4, num+"", false);
    }

    public void setLastUid(String str) {
        store.saveSetting(68, str, true);
    }
    public void setAccessToken(String str) {
        store.saveSetting(2, str, true);
    }

    public void setSetting75(boolean res) {
        // The boolean is stored as the string "1" or "0" under key 75.
        store.saveSetting(75, res?"1":"0", false);
    }

    public void setDeviceId(String str) {
        store.saveSetting(7, str, false);
    }

    public void setLastUserName(String str) {
        store.saveSetting(59, str, true);
    }

}
