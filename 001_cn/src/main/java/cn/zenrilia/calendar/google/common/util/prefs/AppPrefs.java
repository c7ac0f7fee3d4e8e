/*
 * Singleton wrapper over a private SharedPreferences file, holding the application context and one
 * reused editor; its only setter stores the wake service interval.
 */
package cn.zenrilia.calendar.google.common.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
  SharedPreferences prefs;
  SharedPreferences.Editor editor;
  private String prefsFileName = "Evoke.db";
  private Context context;
  private static AppPrefs instance;

  public static AppPrefs getInstance(Context context) {
    if (instance == null) {
      instance = new AppPrefs(context.getApplicationContext());
    }
    return instance;
  }

  private AppPrefs(Context context) {
    this.context = context;
    prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public void setWakeInterval(long interval) {
    editor.putLong("WakeServiceInterval", interval);
    // commit writes synchronously before returning.
    editor.commit();
  }
}
