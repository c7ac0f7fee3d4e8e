/*
 * Gathers device identifiers and client details and turns signed ad statistics stored in
 * AdDatabase into upload packets. The constructor resolves mac, imei, imsi and iccid once, each by
 * trying AdPreferences, then the JSON blob returned by DeviceIdDefaults.load, then a system API,
 * and writing the result back so later instances skip the probing. getUploadData reloads packets
 * already stored in AdDatabase, builds new ones through loadAdsStats and buildPacket, stores each
 * under a fresh UUID and returns them all as one {"data":[...]} string. buildPacket reads the
 * device snapshot that saveDeviceInfo caches in preferences, and creates that snapshot itself when
 * it is missing.
 */
package app.ad.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adsdk.lib.core.config.StatsConfig;
import app.content.DeviceInfo;
import adsdk.lib.core.storage.DeviceIdDefaults;
import cn.torralor.exitpage.common.AdPreferences;
import cn.torralor.exitpage.common.AdsStatsSigner;

public class DeviceInfoCollector {
    /**
     * Created on the first getInstance call; the context from that first call is the one every
     * later caller shares.
     */
    private static DeviceInfoCollector instance;
    /**
     * Filled once by the constructor; setImei and setImsi can replace them afterwards, and
     * buildPacket reads the current values.
     */
    private String imei;
    private String imsi;
    private String mac;

    private Context context;
    private String iccid;

    public DeviceInfoCollector(Context context) {
        this.context = context;


        // Each identifier block uses the same order: preferences, then the saved blob, then the
        // device. A value found past the first step is written to preferences, and only one read
        // from the device is also written to the saved blob.
        AdPreferences macPrefs =  AdPreferences.getInstance(context);
        String macValue = macPrefs.getMac();
        if (TextUtils.isEmpty(macValue)) {
            String savedIds = DeviceIdDefaults.load();
            if (!TextUtils.isEmpty(savedIds)) {
                try {
                    JSONObject jsonObject = new JSONObject(savedIds);
                    // optString returns "" for a missing key, so an absent entry falls through to
                    // the device lookup below.
                    macValue = jsonObject.optString("mac");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(macValue)) {
                macValue = DeviceUtils.getMacAddress(context);
                if (TextUtils.isEmpty(macValue)) {
                    // An unavailable address is kept as "", not null. Because "" still counts as
                    // empty, a later construction probes again instead of reusing it.
                    macValue = "";
                }
                DeviceIdDefaults.save("mac", macValue);
            }
            macPrefs.setMac(macValue);
        }

        mac = macValue;



        AdPreferences imeiPrefs =  AdPreferences.getInstance(context);
        String imeiValue = imeiPrefs.getImei();
        if (TextUtils.isEmpty(imeiValue)) {
            String savedIds = DeviceIdDefaults.load();
            if (!TextUtils.isEmpty(savedIds)) {
                try {
                    JSONObject jsonObject = new JSONObject(savedIds);
                    imeiValue = jsonObject.optString("imei");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLogger.info("jdoe peacock getImei macImeiImsi:" + imeiValue);
            }
            if (TextUtils.isEmpty(imeiValue)) {
                // Done at most once per construction, because a non-empty value from preferences
                // or the saved blob skips this whole block.
                TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    try {
                        // getImei exists from API 26 and getDeviceId is used below it. Either can
                        // throw, for example a SecurityException without phone-state permission;
                        // the catch leaves the value empty, and it becomes "".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            imeiValue = telephonyManager.getImei();
                        } else {
                            imeiValue = telephonyManager.getDeviceId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (TextUtils.isEmpty(imeiValue)) {
                    imeiValue = "";
                }
                AppLogger.info("jdoe peacock getImei getDeviceId:" + imeiValue);
                DeviceIdDefaults.save("imei", imeiValue);
            }
            imeiPrefs.setImei(imeiValue);
        }
        AppLogger.info("jdoe peacock getImei:" + imeiValue);
        imei = imeiValue;


        AdPreferences imsiPrefs =  AdPreferences.getInstance(context);
        String imsiValue = imsiPrefs.getImsi();
        if (TextUtils.isEmpty(imsiValue)) {
            String savedIds = DeviceIdDefaults.load();
            if (!TextUtils.isEmpty(savedIds)) {
                try {
                    JSONObject jsonObject = new JSONObject(savedIds);
                    imsiValue = jsonObject.optString("imsi");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(imsiValue)) {
                TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    try {
                        // Same handling as the IMEI read: any exception leaves the value empty and
                        // it is stored as "".
                        imsiValue = telephonyManager.getSubscriberId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(imsiValue)) {
                    imsiValue = "";
                }
                DeviceIdDefaults.save("imsi", imsiValue);
            }
            imsiPrefs.setImsi(imsiValue);
        }
        imsi = imsiValue;



        AdPreferences iccidPrefs =  AdPreferences.getInstance(this.context);
        String iccidValue = iccidPrefs.getIccid();
        if (TextUtils.isEmpty(iccidValue)) {
            // Unlike the other blocks, this whole lookup sits in one try. A null or malformed
            // saved blob throws before the device is queried and before the save, so whatever
            // iccidValue held at that point, possibly null, is what setIccid receives.
            try {
                String savedIds = DeviceIdDefaults.load();
                JSONObject jsonObject = new JSONObject(savedIds);
                iccidValue = jsonObject.optString("iccid");
                if (TextUtils.isEmpty(iccidValue)) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The service is not null-checked here. A null service or a permission failure
                    // lands in the empty catch below.
                    iccidValue = telephonyManager.getSimSerialNumber();
                }
                // SubscriptionManager is available from API 22. Only the first active subscription
                // in the list is used, so with two SIMs the result depends on the list order.
                if (TextUtils.isEmpty(iccidValue) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    SubscriptionManager subscriptionManager = SubscriptionManager
                            .from(context);
                    List<SubscriptionInfo> sil = subscriptionManager.getActiveSubscriptionInfoList();
                    if (sil != null && sil.size() >= 1) {
                        iccidValue = sil.get(0).getIccId();
                    }
                }

                if (TextUtils.isEmpty(iccidValue)) {
                    iccidValue = "";
                }
                DeviceIdDefaults.save("iccid", iccidValue);
            } catch (Exception e) {
            }
            iccidPrefs.setIccid(iccidValue);
        }
        iccid = iccidValue;
    }

    /**
     * Follows the constructor's lookup order but runs on each call. After the first success, the
     * preference read returns early.
     */
    public String getAndroidId() {
        AdPreferences mSp =  AdPreferences.getInstance(context);
        String android_id = mSp.getAndroidId();

        if (TextUtils.isEmpty(android_id)) {
            String savedIds = DeviceIdDefaults.load();
            if (!TextUtils.isEmpty(savedIds)) {
                try {
                    JSONObject jsonObject = new JSONObject(savedIds);
                    android_id = jsonObject.optString("android_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(android_id)) {
                try {
                    android_id = Settings.Secure.getString(this.context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    android_id = "";
                }
                DeviceIdDefaults.save("android_id", android_id);
            }
            mSp.setAndroidId(android_id);
        }

        return android_id;
    }


    /**
     * Makes a random UUID only when neither preferences nor the saved blob has one, and writes it
     * to both. The value therefore stays the same across calls for as long as either store keeps
     * it.
     */
    public String getVirtualId() {

        AdPreferences mPreferences =  AdPreferences.getInstance(context);
        String virtualId = mPreferences.getVirtualId();

        if (TextUtils.isEmpty(virtualId)) {
            String savedIds = DeviceIdDefaults.load();
            if (!TextUtils.isEmpty(savedIds)) {
                try {
                    JSONObject jsonObject = new JSONObject(savedIds);
                    virtualId = jsonObject.optString("virtual_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(virtualId)) {
                virtualId = UUID.randomUUID().toString();
                DeviceIdDefaults.save("virtual_id", virtualId);
            }
            mPreferences.setVirtualId(virtualId);
        }
        return virtualId;
    }


    /**
     * Three checks run in order and stop at the first hit: build tags containing "test-keys", the
     * presence of /system/app/Superuser.apk, and running ShellCommand.check_su_binary's command.
     * This can start a process, so callers such as saveDeviceInfo may block here.
     */
    public boolean isRooted() {
        String buildTags = android.os.Build.TAGS;
        boolean rooted = buildTags != null && buildTags.contains("test-keys");
        if (!rooted) {
            File f = new File("/system/app/Superuser.apk");
            try {
                rooted = f.exists();
            } catch (Exception e) {

            }
            if (!rooted) {
                ShellCommand cmd = ShellCommand.check_su_binary;
                ArrayList<String> executedCmd = new ArrayList<String>();
                BufferedWriter successWriter = null;
                BufferedReader successReader = null;
                Process process = null;

                try {
                    process = Runtime.getRuntime()
                            .exec(cmd.command);
                    successWriter =
                            new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
                    successReader =
                            new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = "";
                    try {
                        // Output is read until end of stream, so the loop waits for the command to
                        // close its output.
                        while ((line = successReader.readLine()) != null) {
                            executedCmd.add(line);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // If the command cannot be started, the list becomes null and the result is
                    // "not rooted". An exec failure is never reported as root.
                    executedCmd = null;
                } finally {
                    try {
                        if (successWriter != null) {
                            successWriter.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (successReader != null) {
                            successReader.close();
                        }
                    } catch (IOException e) {
                    }
                    // Destroyed after the streams are closed so that no child process outlives the
                    // check.
                    if (process != null) {
                        process.destroy();
                    }
                }

                // counts as rooted only when the check command printed something
                rooted = executedCmd != null && !executedCmd.isEmpty();
            }
        }
        return rooted;
    }


    /**
     * Packets already stored with flag 0 are loaded first, keyed by their id in column 1 with JSON
     * text from column 2. A malformed stored packet throws JSONException out of this method. New
     * packets are inserted with the same flag 0, so they are returned again on later calls until
     * their stored rows change.
     */
    public String getUploadData(boolean isHasGPS) throws JSONException {
        Map<String, JSONObject> jsonObjectMap = new HashMap<>();

        AdDatabase adDatabase = AdDatabase.getInstance(context);
        Cursor cursor = adDatabase.queryUuidData(0);
        if(cursor != null){
            if(cursor.moveToFirst()) {
                do {
                    String packetId = cursor.getString(1);
                    String packetJson = cursor.getString(2);
                    JSONObject jsonObject = new JSONObject(packetJson);
                    jsonObjectMap.put(packetId,jsonObject);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        AdDatabase adDatabase1 = AdDatabase.getInstance(context);
        JSONArray array = new JSONArray();
        JSONObject jsonObject = null;
        // The peacock packet is built even without GPS, but buildPacket then gives it an empty
        // stats array, so it carries identifiers and client info only.
        JSONArray peacockArray = loadAdsStats("peacock");
        if (peacockArray.length() > 0) {
            UUID id;
            // A UUID is redrawn until no key in the map uses it, so a new packet never replaces
            // one already loaded.
            do {
                id = UUID.randomUUID();
            } while (jsonObjectMap.containsKey(id.toString()));
            jsonObject = buildPacket(isHasGPS, "peacock", peacockArray, id.toString());
            jsonObjectMap.put(id.toString(), jsonObject);
            AppLogger.debug("jdoe--->上传uuid：" + id.toString() + "--报文：" + jsonObject);
            // Stored before returning, so the packet survives in the database even if the caller's
            // upload then fails.
            adDatabase1.insertUuidData(id.toString(),  jsonObject + "",0);
        }


        // The daily and lizhi stats are packaged only when isHasGPS is true; otherwise they are
        // not read at all.
        if (isHasGPS) {
            JSONArray dailyArray = loadAdsStats("zhwnl_daily");
            AppLogger.debug("getUploadData TYPE_DAILY：" + dailyArray.length());
            if (dailyArray.length() > 0) {
                UUID id;
                do {
                    id = UUID.randomUUID();
                } while (jsonObjectMap.containsKey(id.toString()));
                jsonObject = buildPacket(isHasGPS, "zhwnl_daily", dailyArray, id.toString());
                jsonObjectMap.put(id.toString(), jsonObject);
                adDatabase1.insertUuidData(id.toString(),  jsonObject + "",0);
                AppLogger.debug("jdoe--->uuid_delay：" + id.toString() + "--报文：" + jsonObject);
            }

            JSONArray lizhiArray = loadAdsStats("zhwnl_lizhi");
            AppLogger.debug("getUploadData TYPE_LIZHI：" + lizhiArray.length());
            if (lizhiArray.length() > 0) {
                UUID id;
                do {
                    id = UUID.randomUUID();
                } while (jsonObjectMap.containsKey(id.toString()));
                jsonObject = buildPacket(isHasGPS, "zhwnl_lizhi", lizhiArray, id.toString());
                jsonObjectMap.put(id.toString(), jsonObject);
                adDatabase1.insertUuidData(id.toString(),  jsonObject + "",0);
                AppLogger.debug("jdoe--->uuid_lizhi：" + id.toString() + "--报文：" + jsonObject);
            }
        }

        // Runs only with isHasGPS set, when the packets carry the stats read above; otherwise
        // the stats stay stored for the next upload.
        if (isHasGPS) adDatabase1.resetUploadFlags();

        // HashMap iteration order decides packet order, so the array order is unspecified. For
        // example, two stored packets plus one new peacock packet give a "data" array of three
        // objects.
        if(jsonObjectMap.size() > 0){
            Set<Map.Entry<String, JSONObject>> entries = jsonObjectMap.entrySet();
            Iterator<Map.Entry<String, JSONObject>> iterator = entries.iterator();
            while (iterator.hasNext()){
                JSONObject value = iterator.next().getValue();
                AppLogger.debug("jdoe--->报文："+value);
                array.put(value);
            }
            jsonObject = new JSONObject();
            jsonObject.put("data", array);
            return jsonObject.toString();
        }

        // An empty string, not an empty JSON object, signals that there is nothing to upload.
        return "";
    }

    /**
     * Produces {"id","type","identifiers","stats","client_info"}. The appid and publisher values
     * come from the cached device snapshot through getString, which throws JSONException if the
     * snapshot lacks them. That exception propagates to getUploadData.
     */
    private JSONObject buildPacket(boolean isHasGPS, String type, JSONArray array, String uuid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", uuid);
        jsonObject.put("type", type);


        AdPreferences sp =  AdPreferences.getInstance(context);
        if (TextUtils.isEmpty(sp.getDeviceInfo())) {
            // saveDeviceInfo writes the snapshot in its finally block, so after this call the
            // preference holds at least "{}".
            saveDeviceInfo();
        }
        JSONObject devInfo = new JSONObject(sp.getDeviceInfo());
        JSONObject identifiers = new JSONObject();
        identifiers.put("appid", devInfo.getString("appid"));
        identifiers.put("publisher", devInfo.getString("publisher"));
        // The values resolved by the constructor, or set through setImei and setImsi, are used
        // here rather than re-read from preferences.
        identifiers.put("imei", this.imei);
        identifiers.put("imsi", this.imsi);
        identifiers.put("oaid", sp.getOaid());
        identifiers.put("aaid", sp.getAaid());
        identifiers.put("df_id", sp.getDfId());
        identifiers.put("mac", mac);
        identifiers.put("iccid", iccid);
        identifiers.put("suishenyun_uid", sp.getUid());
        identifiers.put("dex_id", 1);

        identifiers.put("has_phone_state", DeviceUtils.hasPhoneStatePermission(context));
        identifiers.put("has_storage", DeviceUtils.hasStoragePermission(context));

        jsonObject.put("identifiers", identifiers);

        // The caller's flag decides whether the stats are sent; without it, the stats gathered for
        // this packet are replaced by an empty array.
        if (isHasGPS) {
            jsonObject.put("stats", array);
        } else {
            jsonObject.put("stats", new JSONArray());
        }

        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject client_info = new JSONObject();
        // A JSONException here only leaves client_info partly filled; the packet is still returned
        // with whatever keys were added.
        try {
            client_info.put("lat", deviceInfo.lat);
            client_info.put("lon", deviceInfo.lon);
            client_info.put("city_id", deviceInfo.city);
            client_info.put("os", deviceInfo.os);
            client_info.put("pkg", deviceInfo.pkg);
            client_info.put("vercode", deviceInfo.verCode);
            client_info.put("appkey", deviceInfo.appKey);
            client_info.put("sdk_version", "v121");

            client_info.put("app_version", deviceInfo.appVer);
            client_info.put("resolution", deviceInfo.resolution);
            client_info.put("access", deviceInfo.network);
            client_info.put("country", deviceInfo.country);
            client_info.put("os_version", deviceInfo.osVersion);
            client_info.put("device_model", deviceInfo.spec);
            client_info.put("device_brand", deviceInfo.brand);

            client_info.put("carrier", deviceInfo.sdkPlatform);
            client_info.put("language", deviceInfo.language);
            client_info.put("channel", deviceInfo.channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonObject.put("client_info", client_info);
        return jsonObject;
    }

    /**
     * Context arguments after the first call are ignored because the instance already exists.
     */
    public static DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoCollector(context);
        }
        return instance;
    }


    /**
     * Rows of the given type are kept only when they have a stored signature in column 13, at
     * least one non-zero counter in columns 3 to 6, and a signature that matches the one
     * AdsStatsSigner computes over the id in column 1 and the four counters. For example, row id 7
     * with V=3, C=1, L=0, S=0 and a matching signature becomes {"id":7,"V":3,"C":1,"L":0,"S":0},
     * plus callbackData when column 15 is not empty.
     */
    private JSONArray loadAdsStats(String type) {
        JSONArray array = new JSONArray();
        Cursor cursor = AdDatabase.getInstance(context).queryUgcByType(type);
        AdsStatsSigner adsStatsSigner = new AdsStatsSigner(StatsConfig.signKey);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 验签
                    String storedSign = cursor.getString(13);
                    if (TextUtils.isEmpty(storedSign)) {
                        // Inside a do-while, continue jumps to the moveToNext condition, so the
                        // cursor still advances past unsigned rows.
                        continue;
                    }
                    int id = cursor.getInt(1);
                    int V = cursor.getInt(3);
                    int C = cursor.getInt(4);
                    int L = cursor.getInt(5);
                    int S = cursor.getInt(6);

                    // Rows whose counters are all zero are skipped without checking the signature
                    // and without logging.
                    if (V != 0 || C != 0 || L != 0 || S != 0) {
                        String sign = adsStatsSigner.sign(id, V, C, L, S);
                        if (!TextUtils.isEmpty(sign) && sign.equals(storedSign)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", cursor.getInt(1));
                            String callbackData = cursor.getString(15);
                            if (!TextUtils.isEmpty(callbackData)) {
                                jsonObject.put("callbackData", callbackData);
                            }
                            jsonObject.put("V", V);
                            jsonObject.put("C", C);
                            jsonObject.put("L", L);
                            jsonObject.put("S", S);
                            array.put(jsonObject);
                        } else {
                            AppLogger.debug("getAdsStatsFromDB", ">>>>>> 数据异常跳过 id: " + id + "<<<<<<<");
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so that the cursor is released on the early-exit paths too.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return array;
    }


    /**
     * Joins every whitespace-separated token after the second on the first line of /proc/cpuinfo,
     * each followed by a space. For example, "Processor : AArch64 Processor rev 4" gives "AArch64
     * Processor rev 4 ". Only abi[0] is returned, and an IOException returns whatever was built so
     * far, often "".
     */
    private String getCpuInfo() {
        String[] abi = new String[]{"", ""};
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            String line = reader.readLine();
            String[] cpuInfo = line.split("\\s+");
            for (int i = 2; i < cpuInfo.length; i++) {
                abi[0] += cpuInfo[i] + " ";
            }
            line = reader.readLine();
            cpuInfo = line.split("\\s+");
            abi[1] += cpuInfo[2];
            reader.close();
        } catch (IOException e) {

        }

        return abi[0];
    }

    /**
     * Major version plus the first digit of the minor: "4.4.2" gives 44, "8.1.0" gives 81, "10"
     * gives 10, so results do not sort in release order. A release of L, M or N gives 50, 60 or
     * 70; any other release that is not numeric gives 44.
     */
    private int getOsVersion() {
        String release = Build.VERSION.RELEASE;
        // split takes a regular expression, so the dot is escaped; an unescaped "." would match
        // every character.
        String[] versions = release.split("\\.");
        StringBuilder builder = new StringBuilder();
        if (versions.length >= 1) {
            builder.append(versions[0]);
        }
        if (versions.length >= 2 && !TextUtils.isEmpty(versions[1])) {
            builder.append(versions[1].substring(0, 1));
        }

        int version = 44;
        try {
            version = Integer.parseInt(builder.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if ("L".equals(release)) {
                version = 50;
            } else if ("N".equals(release)) {
                version = 70;
            } else if ("M".equals(release)) {
                version = 60;
            }
        }

        return version;
    }

    /**
     * Maps the names returned by getOperatorName to codes. Any other string, including "", gives
     * "".
     */
    public String getOperatorCode(String operator) {
        if (operator.equals("中国移动")) {
            return "CMCC";
        } else if (operator.equals("中国联通")) {
            return "CUCC";
        } else if (operator.equals("中国电信")) {
            return "CTCC";
        } else {
            return "";
        }
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public int getVersionCode(String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getCityKey() {
        return  AdPreferences.getInstance(context).getCurCityKey();
    }

    /**
     * Besides returning the pixel size, this stores width and height as strings in preferences.
     * The values follow the current orientation of the display.
     */
    public int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        AdPreferences.getInstance(context).setWidth(String.valueOf(width));
        AdPreferences.getInstance(context).setHeight(String.valueOf(height));
        return new int[]{width, height};
    }

    public String getAppVersionName() {
        return getVersionName(context.getPackageName());
    }

    /**
     * Returns "" when the package is not installed.
     */
    public String getVersionName(String packageName) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public String getSerialNumber() {
        return Build.SERIAL;
    }

    public String getIccid() {
        return iccid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public int getStoredValue() {
        return  AdPreferences.getInstance(context).getStoredValue();
    }

    /**
     * Reads the IMSI from preferences rather than the field and matches its leading MCC+MNC
     * digits. For example, an IMSI starting with 46001 gives 中国联通, and an unknown prefix or an
     * empty IMSI gives "".
     */
    public String getOperatorName() {
        String sim = AdPreferences.getInstance(context).getImsi();
        if (sim.startsWith("46000") || sim.startsWith("46002")) {
            return "中国移动";
        } else if (sim.startsWith("46001")) {
            return "中国联通";
        } else if (sim.startsWith("46003")) {
            return "中国电信";
        } else {
            return "";
        }
    }

    /**
     * Read-then-clear: each stored count is returned once, and the next call sees the reset value.
     */
    public int consumeRetryCount() {
        int retry = AdPreferences.getInstance(context).getRetryCount();
        AdPreferences.getInstance(context).resetRetryCount();
        return retry;
    }

    /**
     * A missing UMENG_CHANNEL key yields an empty string. Missing application
     * metadata throws, because only NameNotFoundException is caught.
     */
    public String getChannel() {
        // 优先判断是否有渠道号
        if (!TextUtils.isEmpty(AppLogger.channel)) {
            return AppLogger.channel;
        }

        // 如果本地配置完没有，再去manifest中找

        String channel = DeviceUtils.getChannel(context);
        // The manifest lookup runs only when both AppLogger.channel and DeviceUtils.getChannel
        // come back empty.
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object channelValue = appInfo.metaData.get("UMENG_CHANNEL");
                channel = channelValue == null ? "" : String.valueOf(channelValue);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * Uses only the network provider's cached fix. It returns null when there is no fix or when
     * the lookup throws, for example without location permission.
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                return location;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns 2 when both mobile and Wi-Fi are up, 0 for mobile only, 1 for Wi-Fi only, and -1 for
     * neither. A CONNECTING state already counts as up.
     */
    public int getNetworkType() {
        boolean isMobileNet = false;
        boolean isWifiNet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            @SuppressLint("MissingPermission") NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobNetInfo != null) {
                NetworkInfo.State state = mobNetInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    isMobileNet = true;
                }
            }
            @SuppressLint("MissingPermission") NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetInfo != null) {
                NetworkInfo.State state = wifiNetInfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    isWifiNet = true;
                }
            }
        }
        if (isMobileNet && isWifiNet) {
            return 2;
        } else if (isMobileNet) {
            return 0;
        } else if (isWifiNet) {
            return 1;
        }
        return -1;
    }


    /**
     * Looks only at the active network and compares its type name with "WIFI". It returns false
     * when there is no active network.
     */
    public boolean isWifi() {
        boolean isWIFI = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            @SuppressLint("MissingPermission") NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                String typeName = networkInfo.getTypeName();
                if (typeName.equals("WIFI")) {
                    isWIFI = true;
                }
            }
        }

        return isWIFI;
    }

    /**
     * Builds the device snapshot that buildPacket reads. The finally block writes whatever was
     * gathered: a NameNotFoundException leaves "{}", a JSONException leaves a partial object, and
     * any other exception still triggers the write before it propagates.
     */
    public void saveDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();

            int flags = PackageManager.GET_META_DATA;

            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, flags);

            jsonObject.put("appid", appInfo.metaData.get("APPID"));
            jsonObject.put("publisher", appInfo.metaData.get("PUBLISHER"));
            jsonObject.put("appkey", appInfo.metaData.get("APPKEY"));

            jsonObject.put("os", "Android");
            jsonObject.put("pkg", context.getPackageName());
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("mobile", Build.MODEL);
            jsonObject.put("os_version", getOsVersion());

            // Chains getOperatorName into getOperatorCode, so an IMSI starting with 46000 is
            // stored as "CMCC".
            jsonObject.put("operator", getOperatorCode(getOperatorName()));
            jsonObject.put("network", getNetworkType());
            jsonObject.put("is_root", isRooted() ? 1 : 0);
            jsonObject.put("client_version", getVersionName(context.getPackageName()));

            // Set partway through, before resolution, cpu, ver_code and city_key are added. The
            // flag can therefore be true for a snapshot that is missing those keys.
            AdPreferences.getInstance(context).setDeviceInfoSaved(true);

            int[] screenSize = getScreenSize(context);
            jsonObject.put("resolution", screenSize[0] + "x" + screenSize[1]);

            // Height divided by width, printed with three decimals. For example, 1080x2340 gives
            // 2.167.
            float ratio = (float) screenSize[1] / (float) screenSize[0];
            DecimalFormat decimalFormat = new DecimalFormat("0.000");
            jsonObject.put("resolution_ratio", decimalFormat.format(ratio));


            jsonObject.put("cpu", getCpuInfo());
            jsonObject.put("ver_code", getVersionCode(context.getPackageName()));

            // city_key is added only when preferences hold a non-empty key, so the snapshot may
            // lack it.
            String city_key = getCityKey();
            if (!TextUtils.isEmpty(city_key)) {
                jsonObject.put("city_key", city_key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            AdPreferences.getInstance(context).setDeviceInfo(jsonObject.toString());
        }
    }
}
