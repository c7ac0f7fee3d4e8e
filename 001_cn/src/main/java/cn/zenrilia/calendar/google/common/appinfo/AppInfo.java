package cn.zenrilia.calendar.google.common.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.zenrilia.calendar.google.common.ApkChannelReader;

/**
 * The installed app's package, version and release channel, and the device model, system version
 * and carrier.
 */
public class AppInfo {
    /** The application context of the last AppInfo created. */
    public static Context context;

    private final Context appContext;

    public AppInfo(Context context) {
        this.appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        AppInfo.context = this.appContext;
    }

    private PackageInfo packageInfo() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public String getPackageName() {
        return appContext.getPackageName();
    }

    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getChannel() {
        return getUmengChannel(appContext);
    }

    /** The release channel the build was packed with, else the manifest's UMENG_CHANNEL. */
    public static String getUmengChannel(Context context) {
        return ApkChannelReader.getChannelOrDefault(context, getMetaDataString(context, "UMENG_CHANNEL"));
    }

    /** A string meta-data value of the application in the manifest, "" when absent. */
    public static String getMetaDataString(Context context, String key) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                return value == null ? "" : String.valueOf(value);
            }
        } catch (Exception e) {
            // no such package: treated as absent
        }
        return "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The SIM operator's name, "" without one. */
    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        String name = manager.getSimOperatorName();
        return name == null ? "" : name;
    }
}
