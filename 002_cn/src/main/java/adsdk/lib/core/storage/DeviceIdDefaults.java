package adsdk.lib.core.storage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.zenrilia.calendar.google.common.appinfo.AppInfo;

/**
 * The device identifiers found once (mac, imei, imsi, iccid, android_id, virtual_id, ...), kept as
 * one JSON object in a file of the app, the second tier behind AdPreferences.
 */
public class DeviceIdDefaults {
    private static final String FILE_NAME = "device_ids.json";

    private static File getFile() {
        if (AppInfo.context == null) {
            return null;
        }
        return new File(AppInfo.context.getFilesDir(), FILE_NAME);
    }

    /**
     * The stored JSON text, or "" when nothing is stored yet.
     */
    public static synchronized String load() {
        File file = getFile();
        if (file == null || !file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static synchronized void save(String key, String value) {
        File file = getFile();
        if (file == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            String saved = load();
            JSONObject jsonObject = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
            jsonObject.put(key, value);
            out = new FileOutputStream(file);
            out.write(jsonObject.toString().getBytes("UTF-8"));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The value stored under key, or "".
     */
    public static String getDefault(String key) {
        String saved = load();
        if (TextUtils.isEmpty(saved)) {
            return "";
        }
        try {
            return new JSONObject(saved).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
