/*
 * Persists the device identifier in two places. The first is the SharedPreferences file
 * analyticsdata under the key analyticsdata.dfid. The second, when storage permissions are
 * granted, is a JSON object under the key dfid in the file info in an external-storage directory.
 * Reads prefer the preference value and consult the file only when that value is empty. Non-empty
 * writes always update the preferences and then merge into the file, rewriting the whole object so
 * that other keys are kept.
 */
package app.device.fingerprint.storage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintCache {
    private static String FINGERPRINT_FILE = "info";
    /**
     * Resolved once at class load; the trailing slash lets FINGERPRINT_FILE be appended directly.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/system/";

    /**
     * Empty values return early, so this method cannot clear an existing cached ID.
     */
    public static void saveFingerprintToCache(Context context, String fpValue) {
        try {
            if (TextUtils.isEmpty(fpValue)) {
                DebugLog.logDebug("saveDeviceFingerprintIdToCache deviceId is null");
                return;
            }

            SharedPreferences sp = context.getSharedPreferences("analyticsdata", 0);
            // apply() persists asynchronously, but reads in the same process see the new value at
            // once through the in-memory preferences.
            sp.edit().putString("analyticsdata.dfid", fpValue).apply();

            DebugLog.logDebug("saveDeviceFingerprintIdToCache sp deviceId=" + fpValue);

            // Without permission only the preference copy is written, so the file copy can lag
            // behind it.
            if (hasStoragePermission(context)) {
                writeDeviceValue("dfid", fpValue);

                DebugLog.logDebug("saveDeviceFingerprintIdToCache file deviceId=" + fpValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFingerprintFromCache(Context context) {
        String fpValue = "";

        try {
            SharedPreferences sp = context.getSharedPreferences("analyticsdata", 0);
            fpValue = sp.getString("analyticsdata.dfid", "");

            DebugLog.logDebug("getDeviceFingerprintIdFromCache sp=" + fpValue);

            // The file is read only when the preferences are empty. A value found there is
            // returned but not copied back into the preferences.
            boolean canRead = TextUtils.isEmpty(fpValue) && hasStoragePermission(context);
            if (canRead) {
                fpValue = getDeviceValue("dfid");
                DebugLog.logDebug("getDeviceFingerprintIdFromCache file=" + fpValue);
            }
        } catch (Exception e) {
            DebugLog.logError("getDeviceFingerprintIdFromCache error=" + e.getMessage());
        }
        DebugLog.logDebug("getDeviceFingerprintIdFromCache result=" + fpValue);
        return fpValue;
    }


    /**
     * On API 16 and above, where READ_EXTERNAL_STORAGE exists, both permissions are required;
     * older releases check write only.
     */
    public static boolean hasStoragePermission(Context context) {

        boolean granted = false;

        if (Build.VERSION.SDK_INT >= 16) {

            int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

            granted = writePermission == PackageManager.PERMISSION_GRANTED
                    && readPermission == PackageManager.PERMISSION_GRANTED;
        } else {
            granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    /**
     * Returns only the first line, or "" and never null; readLine yields null for an empty file,
     * and the final check maps that to "".
     */
    public static String readDeviceInfoFile() {
        String deviceInfo = "";
        File deviceInfoFile = new File(storageDir + FINGERPRINT_FILE);

        if (deviceInfoFile.exists()) {

            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(deviceInfoFile)));
                deviceInfo = bufferedReader.readLine();
            } catch (Exception e) {
                DebugLog.logError("getDeviceInfo error is [" + e.getMessage() + "]");
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        DebugLog.logError("getDeviceInfo close error is [" + e.getMessage() + "]");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(deviceInfo)) {
            return deviceInfo;
        } else {
            return "";
        }
    }


    /**
     * Returns "" when the file is missing or empty, is not valid JSON, or lacks the key, because
     * optString defaults to "".
     */
    public static String getDeviceValue(String key) {
        String deviceValue = "";
        String deviceInfo = readDeviceInfoFile();
        DebugLog.logDebug("getDeviceValue=" + deviceInfo);
        if (!TextUtils.isEmpty(deviceInfo)) {
            JSONObject deviceJson = null;
            try {
                deviceJson = new JSONObject(deviceInfo);
                deviceValue = deviceJson.optString(key);
            } catch (JSONException e) {
                DebugLog.logError("getDeviceValue error is [" + e.getMessage() + "]");
            }

        }
        return deviceValue;
    }

    public static void writeDeviceValue(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        JSONObject deviceJson = null;

        // Parsing the existing content keeps the other keys; for example {"a":"1"} plus dfid=x
        // becomes {"a":"1","dfid":"x"}.
        String deviceInfo = readDeviceInfoFile();
        try {
            if (TextUtils.isEmpty(deviceInfo)) {
                deviceJson = new JSONObject();
            } else {
                deviceJson = new JSONObject(deviceInfo);
            }
            deviceJson.put(key, value);
        } catch (JSONException e) {
            DebugLog.logError("writeValue parse error is [" + e.getMessage() + "]");
        }

        // Content that is not valid JSON leaves deviceJson null, so nothing is written and the
        // existing file stays as it was.
        if (deviceJson == null) {
            return;
        }
        File deviceFileDir = new File(storageDir);

        if (!deviceFileDir.exists()) {
            deviceFileDir.mkdirs();
        }
        File deviceInfoFile = new File(storageDir + FINGERPRINT_FILE);
        if (!deviceInfoFile.exists()) {

            //文件不存在时需要手动创建文件
            try {
                deviceInfoFile.createNewFile();
            } catch (IOException e) {
                DebugLog.logError("writeValue new file error is [" + e.getMessage() + "]");
            }
        }
        OutputStream deviceInfoOutput = null;
        try {
            // FileOutputStream truncates the file, so the serialized object replaces all prior
            // content; closing the buffered stream flushes the bytes.
            deviceInfoOutput = new FileOutputStream(deviceInfoFile);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(deviceInfoOutput);
            bufferedOutput.write(deviceJson.toString().getBytes());
            bufferedOutput.close();
        } catch (Exception e) {
            DebugLog.logError("writeValue write error is [" + e.getMessage() + "]");
        } catch (OutOfMemoryError oue) {
            DebugLog.logError("writeValue write error is [" + oue.getMessage() + "]");
        } finally {
            if (deviceInfoOutput != null) {
                try {
                    deviceInfoOutput.close();
                } catch (IOException e) {
                    DebugLog.logError("writeValue close error is [" + e.getMessage() + "]");
                }
            }
        }


    }
}
