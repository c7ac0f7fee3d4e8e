/*
 * Persists the state of the self-update flow in a private shared preferences file: the path,
 * version code and name of a downloaded APK, whether a check is forced, the version name that
 * needs updating and the time of the last check. A single instance is created lazily from the
 * application context. Every setter writes one key and commits it synchronously before returning.
 */
package cn.zenrilia.calendar.google.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * 安装记录类
 */
public class InstallRecorder {
    /**
     * Created by the first getInstance call; later calls ignore their context argument.
     */
    private static InstallRecorder instance;
    private Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private String dbName = "Update.db";

    private InstallRecorder(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static InstallRecorder getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context rather than the caller's keeps this long-lived
            // instance from holding on to an activity.
            instance = new InstallRecorder(context.getApplicationContext());
        }
        return instance;
    }

    public void setDownApkVersionCode(int value) {
        editor.putInt("DownApkVersionCode", value);
        // commit writes on the calling thread and blocks until the write is done.
        editor.commit();
    }

    public String getDownApkPath() {
        // Returns an empty string when no download path has been stored.
        return prefs.getString("DownApkPath", "");
    }

    public int getDownApkVersionCode() {
        // Defaults to 0 before any download has been recorded.
        return prefs.getInt("DownApkVersionCode", 0);
    }

    public String getDownApkVersionName() {
        return prefs.getString("DownApkVersionName", "");
    }

    public String getNeedUpdateCode() {
        return prefs.getString("IsNeedUpdateCode_new", "");
    }

    public boolean isNeedCheckUpdate() {
        return prefs.getBoolean("IsNeedCheckUpdate_new", false);
    }

    public long getUpdateTime() {
        // A stored time of 0 means no check has run, so the one-day interval test in UpdateChecker
        // passes on the first run.
        return prefs.getLong("updateTime", 0);
    }

    public void setDownApkPath(String value) {
        editor.putString("DownApkPath", value);
        editor.commit();
    }

    public void setDownApkVersionName(String value) {
        editor.putString("DownApkVersionName", value);
        editor.commit();
    }

    public void setNeedCheckUpdate(boolean isNeedCheckUpdate) {
        editor.putBoolean("IsNeedCheckUpdate_new", isNeedCheckUpdate);
        editor.commit();
    }

    public void setNeedUpdateCode(String value) {
        editor.putString("IsNeedUpdateCode_new", value);
        editor.commit();
    }

    public void setUpdateTime(long updateTime) {
        editor.putLong("updateTime", updateTime);
        editor.commit();
    }
}
