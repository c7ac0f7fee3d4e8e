/*
 * Wraps the "Umeng" SharedPreferences file, which records whether push registration with app info
 * happened and when registration last ran. Setters commit synchronously.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class UmengPushPrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private String prefsName = "Umeng";

    public UmengPushPrefs(Context context) {
        // MODE_MULTI_PROCESS is used from API 11. Earlier devices use MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= 11) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
        } else {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        editor = prefs.edit();
    }

    public boolean isPushRegistered() {
        // Reads false until setPushRegistered(true) is saved.
        return prefs.getBoolean("IsUmengPushRegisterWithAppInfo", false);
    }

    public long getLastRegisterTime() {
        // Returns the stored epoch-millisecond value, or 0 if none has been saved.
        return prefs.getLong("LastRegisterPushTimeMills", 0);
    }

    public void setPushRegistered(boolean registered) {
        editor.putBoolean("IsUmengPushRegisterWithAppInfo", registered);
        editor.commit();
    }

    public void setLastRegisterTime(long mills) {
        editor.putLong("LastRegisterPushTimeMills", mills);
        editor.commit();
    }
}
