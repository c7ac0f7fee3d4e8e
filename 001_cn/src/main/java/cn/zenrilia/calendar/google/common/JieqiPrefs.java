/*
 * Wraps the "MyPreferencesJustForJieqi" SharedPreferences file: a remind switch, the last notice
 * date string and a background id. Each getter returns a fixed default when the key is absent.
 * Each setter commits synchronously.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class JieqiPrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private String prefsName = "MyPreferencesJustForJieqi";

    public JieqiPrefs(Context context) {
        int mode = Context.MODE_PRIVATE;
        // MODE_MULTI_PROCESS is available from API 11. Older devices fall back to MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= 11) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    public static JieqiPrefs getInstance(Context context) {
        // Unlike the other wrappers here, there is no null fallback, so context must be non-null.
        return new JieqiPrefs(context.getApplicationContext());
    }

    public boolean isRemindEnabled() {
        // Reminders count as enabled until something saves false.
        return prefs.getBoolean("IsJieQiRemind", true);
    }

    public String getHasNoticeDate() {
        // An empty string means no notice date has been recorded.
        return prefs.getString("JieqiHasNoticeDate", "");
    }

    public int getRunBackgroundId() {
        // -1 means no id has been stored yet.
        return prefs.getInt("JieqiRunBackgroundId", -1);
    }

    public void setHasNoticeDate(String date) {
        editor.putString("JieqiHasNoticeDate", date);
        editor.commit();
    }

    public void setRemindEnabled(boolean enabled) {
        editor.putBoolean("IsJieQiRemind", enabled);
        editor.commit();
    }

    public void setRunBackgroundId(int id) {
        editor.putInt("JieqiRunBackgroundId", id);
        editor.commit();
    }
}
