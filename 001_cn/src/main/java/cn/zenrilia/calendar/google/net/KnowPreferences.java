/*
 * Stores one int index per numeric ID in a shared-preferences file, keyed by the ID as text.
 * getInstance builds a new wrapper on each call, and every wrapper reads and writes the same named
 * file.
 */
package cn.zenrilia.calendar.google.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.zenrilia.calendar.google.common.ApplicationManager;

public class KnowPreferences {

    SharedPreferences prefs;

    private KnowPreferences(Context context) {
        // On API 11 and later the file is opened in multi-process mode so other processes see its
        // writes; older devices open it in private mode.
        prefs = context.getSharedPreferences("ECalendarPreferences_know", Build.VERSION.SDK_INT >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    public static KnowPreferences getInstance(Context context) {
        // 防止 NULL 指针
        if(null == context){
            // A null context falls back to the application-wide context.
            return new KnowPreferences(ApplicationManager.appContext);
        }
        return new KnowPreferences(context.getApplicationContext());
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * 获取指定 ID 保存的索引，没有时返回 -1
     * @param id ID
     */
    public int getSavedIndex(long id) {
        // The key is the ID's decimal text: ID 42 is read from "42", and a missing key yields -1.
        return prefs.getInt(id + "", -1);
    }

    /**
     * 保存指定 ID 的索引
     * @param id ID
     * @param index 索引
     */
    public void saveIndex(long id, int index) {
        prefs.edit().putInt(id + "", index).apply();
    }
}
