package jallalor.mobi.market.download;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers the apks that the download service fetched, keyed by the package inside the apk, and
 * when each was installed.
 */
public class InstallTracker {
    private static final String PREFS_NAME = "market_install_tracker";

    private static InstallTracker instance;
    private final SharedPreferences prefs;

    private InstallTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InstallTracker getInstance(Context context) {
        if (instance == null) {
            instance = new InstallTracker(context);
        }
        return instance;
    }

    /**
     * Stores a downloaded apk. installTime 0 means not installed yet.
     */
    public synchronized void record(String url, String apkPackageName, long totalSize, String packageName,
                                    long downloadTime, long installTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("packageName", packageName);
            json.put("totalSize", totalSize);
            json.put("downloadTime", downloadTime);
            json.put("installTime", installTime);
            prefs.edit().putString(apkPackageName, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the install time of a downloaded package.
     *
     * @return 1 when the package was downloaded here and had not been installed before, else 0.
     */
    public synchronized int trackPackage(String apkPackageName, long installTime) {
        String stored = prefs.getString(apkPackageName, null);
        if (stored == null) {
            return 0;
        }
        try {
            JSONObject json = new JSONObject(stored);
            boolean first = json.optLong("installTime") == 0L;
            json.put("installTime", installTime);
            prefs.edit().putString(apkPackageName, json.toString()).apply();
            return first ? 1 : 0;
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public synchronized void removePackage(String apkPackageName) {
        prefs.edit().remove(apkPackageName).apply();
    }
}
