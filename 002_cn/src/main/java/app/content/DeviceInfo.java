/*
 * Builds a snapshot of device and app attributes in the constructor and renders it with short keys
 * in toJson. Values come from a cached JSON string in AdPreferences, from DeviceInfoCollector, and
 * from Locale, Build and TimeZone. The cache must be filled before it is parsed, so saveDeviceInfo
 * runs first when it is empty. If parsing still fails, the JSONException is caught, and every
 * field from that point keeps its "" or 0 default.
 */
package app.content;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import app.ad.cache.AppConfig;
import app.ad.cache.DeviceInfoCollector;

import cn.torralor.exitpage.common.AdPreferences;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo extends BaseEntity {
    public double lat;
    public double lon;
    public String city;
    public String os;
    public String osVersion;
    public String pkg;
    public int verCode;
    public String appKey;
    public String appVer;
    public String resolution;
    public String network;
    public String country;
    public String spec;
    public String brand;
    public int timezone;
    public String sdkPlatform;
    public String language;
    public String channel;
    public String userAgent;

    /**
     * Each String field is given "" first, so toJson writes empty strings rather than nulls if the
     * try block stops early.
     */
    public DeviceInfo(Context context) {
        city = "";
        os = "Android";
        pkg = "";
        appKey = "";
        appVer = "";
        resolution = "";
        network = "";
        country = "";
        osVersion = "";
        spec = "";
        brand = "";
        sdkPlatform = "";
        language = "";
        channel = "";
        userAgent = "";

        DeviceInfoCollector collector = DeviceInfoCollector.getInstance(context);
        try {
            if (TextUtils.isEmpty(AdPreferences.getInstance(context).getDeviceInfo())) {
                collector.saveDeviceInfo();
            }
            // The cached string is re-read after saveDeviceInfo rather than reused, so this parses
            // the freshly stored value.
            JSONObject infoObject= new JSONObject(AdPreferences.getInstance(context).getDeviceInfo());

            Location location = collector.getLastKnownLocation();
            // No known location leaves lat and lon at 0, which toJson writes like a real
            // coordinate.
            if (location != null) {
                lat = location.getLatitude();
                lon = location.getLongitude();
            } else {
                lat = 0;
                lon = 0;
            }
            city = collector.getCityKey();
            // The cached pkg wins over the running package name, and verCode and appVer are then
            // looked up for that package.
            pkg = infoObject.has("pkg") ? infoObject.getString("pkg") : context.getPackageName();
            verCode = collector.getVersionCode(pkg);
            if (infoObject.has("cpu")) {
                infoObject.getString("cpu");
            }
            appKey = infoObject.has("appkey") ? infoObject.getString("appkey") : "";
            appVer = collector.getVersionName(pkg);
            resolution = infoObject.has("resolution") ? infoObject.getString("resolution") : "";
            // Anything that is not Wi-Fi is labelled "2G/3G", including faster mobile networks and
            // no network.
            network = collector.isWifi() ? "Wi-Fi" : "2G/3G";
            country = Locale.getDefault().getCountry();
            osVersion = Build.VERSION.RELEASE;
            brand = Build.BRAND;
            spec = Build.MODEL;
            // Raw offset in ms divided by 3600000 with integer truncation: +5:30 (19800000) gives
            // 5, and -3:30 gives -3. Daylight saving is not included.
            timezone = (int) (TimeZone.getDefault().getRawOffset() / 3600000);
            sdkPlatform = collector.getOperatorName();
            if (infoObject.has("is_root")) {
                infoObject.getInt("is_root");// 是否越狱
            } else {
                collector.isRooted();
            }
            language = Locale.getDefault().getLanguage();// 用户语言
            channel = collector.getChannel();// 渠道
            collector.getSerialNumber();
            collector.getImei();
            userAgent = AppConfig.getInstance().getUserAgent();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys are abbreviated (r, tz, sp, ua, os_ver). sdk_ver is a fixed literal, and appKey is not
     * written.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("lat", lat);
            root.put("lon", lon);
            root.put("city", city);
            root.put("os", os);
            root.put("os_ver", osVersion);
            root.put("pkg", pkg);
            root.put("ver_code", verCode);
            root.put("sdk_ver", "v121");
            root.put("app_ver", appVer);
            root.put("r", resolution);
            root.put("network", network);
            root.put("country", country);
            root.put("spec", spec);
            root.put("brand", brand);
            root.put("tz", timezone);
            root.put("sp", sdkPlatform);
            root.put("lang", language);
            root.put("channel", channel);
            root.put("ua", userAgent);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
}
