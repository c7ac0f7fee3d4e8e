/*
 * Keeps one rolling counter per notification type in the private "NotificationIds" preferences.
 * Types 1, 4 and 8 each have their own key, and every other type shares OTHER_TYPE.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationIdStore {
  SharedPreferences prefs;
  SharedPreferences.Editor editor;
  private String prefsName = "NotificationIds";

  public NotificationIdStore(Context context) {
    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  private int getTypeCount(int type) {
    // Maps a type to its stored counter. Unknown types all read the same OTHER_TYPE value, which
    // starts at 0.
    switch (type) {
      case 1:
        return prefs.getInt("LIFE_CYCLE", 0);
      case 4:
        return prefs.getInt("TIANQI_YUJING", 0);
      case 8:
        return prefs.getInt("PRIVATE_LETTER", 0);
      default:
        return prefs.getInt("OTHER_TYPE", 0);
    }
  }

  public static NotificationIdStore getInstance(Context context) {
    // A null context falls back to ApplicationManager.appContext.
    if (context == null) {
      return new NotificationIdStore(ApplicationManager.appContext);
    }
    return new NotificationIdStore(context.getApplicationContext());
  }

  private void saveTypeCount(int type, int count) {
    switch (type) {
      case 1:
        editor.putInt("LIFE_CYCLE", count);
        break;
      case 4:
        editor.putInt("TIANQI_YUJING", count);
        break;
      case 8:
        editor.putInt("PRIVATE_LETTER", count);
        break;
      default:
        editor.putInt("OTHER_TYPE", count);
        break;
    }
    editor.commit();
  }

  /**
   * Advances and saves the counter modulo 10, so it runs 1, 2, …, 9, 0, 1. For a stored value of
   * 9, it saves and returns 0. Unknown types advance one shared counter.
   */
  public int nextCounter(int type) {
    int count = getTypeCount(type);
    count = (count + 1) % 10;
    saveTypeCount(type, count);
    return count;
  }
}
