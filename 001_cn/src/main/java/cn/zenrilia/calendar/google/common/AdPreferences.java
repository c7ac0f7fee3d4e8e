/*
 * Keeps two date strings used for ad updates in a shared preferences file, reached through one
 * lazily created instance bound to the application context; each setter commits at once.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class AdPreferences {

    private static AdPreferences instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String prefsName = "MyPreferencesJustAdUpdate";

    public AdPreferences(Context mContext) {
        // From API 11 up the file is opened in multi-process mode so that other processes of the
        // app see the values; below that it is opened private.
        prefs = mContext.getSharedPreferences(prefsName, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static AdPreferences getInstance(Context mContext) {
        if (instance == null) {
            // The application context is stored, not the caller's, so the single instance never
            // holds on to an activity.
            instance = new AdPreferences(mContext.getApplicationContext());
        }
        return instance;
    }

    public String getAlarmStartDate() {
        // Returns an empty string until setAlarmStartDate has stored a value.
        return prefs.getString("AdHasStartAlarmManager", "");
    }

    public String getUpdateDate() {
        return prefs.getString("AdHasUpdateDate", "");
    }

    public void setAlarmStartDate(String date) {
        editor.putString("AdHasStartAlarmManager", date);
        editor.commit();
    }

    public void setUpdateDate(String date) {
        editor.putString("AdHasUpdateDate", date);
        editor.commit();
    }

}
