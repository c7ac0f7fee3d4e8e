/*
 * Wraps the "GuidePreferences" SharedPreferences file and stores one counter,
 * TimeFromWeek2MonthNew. Each setter commits at once.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class GuidePrefs {
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private String prefsName = "GuidePreferences";

    /**
     * On API 11 and later, MODE_MULTI_PROCESS replaces MODE_PRIVATE.
     */
    public GuidePrefs(Context context) {
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= 11) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    /**
     * A null context falls back to ApplicationManager.appContext. Each call makes a new wrapper
     * object.
     */
    public static GuidePrefs getInstance(Context context) {
        if (context == null)
            return new GuidePrefs(ApplicationManager.appContext);
        return new GuidePrefs(context.getApplicationContext());
    }

    public int getTimeFromWeek2Month() {
        // Returns 0 until a value has been saved.
        return prefs.getInt("TimeFromWeek2MonthNew", 0);
    }

    public void setTimeFromWeek2Month(int times) {
        editor.putInt("TimeFromWeek2MonthNew", times);
        editor.commit();
    }
}
