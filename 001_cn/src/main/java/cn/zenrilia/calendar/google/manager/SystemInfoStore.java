package cn.zenrilia.calendar.google.manager;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps two small files under StoragePaths.rootDir + "system/". "info" holds a JSON object of
 * device identifiers, and "device" holds a single string.
 */
public class SystemInfoStore {
    private static final String systemDir = StoragePaths.rootDir + "system/";

    public static String infoFileName = "info";
    public static String deviceFileName = "device";


    /**
     * Returns false only for a null or missing path, and true otherwise, even if some deletes
     * fail. Children are deleted before their directory because File.delete does not remove a
     * non-empty directory.
     */
    public static boolean deleteRecursively(String filePath) {
        if (filePath == null) {
            ViewUtils.log("FileHelper", "Invalid param. filePath: " + filePath);
            return false;
        }
        File f = new File(filePath);
        if (!f.exists()) { // handle basic cases here
            return false;
        }
        if (f.isDirectory()) {
            File[] list = f.listFiles();
            for (int i = 0; i < list.length; i++) {
                ViewUtils.log("FileHelper", "delete filePath: " + list[i].getAbsolutePath());
                if (list[i].isDirectory()) {
                    deleteRecursively(list[i].getAbsolutePath());
                } else {
                    list[i].delete();
                }
            }
        }
        ViewUtils.log("FileHelper", "delete filePath: " + f.getAbsolutePath());
        f.delete();
        return true;
    }


    public static String readDevice() {
        String content = "";
        File file = new File(systemDir + deviceFileName);
        if (file.exists()) {
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                // Only the first line is read. An empty file makes readLine return null, and the
                // method turns that into "".
                content = bufferedReader.readLine();
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public static String readInfo() {
        String content = "";
        File file = new File(systemDir + infoFileName);
        if (file.exists()) {
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file));
                BufferedReader bufferedReader = new BufferedReader(read);
                content = bufferedReader.readLine();
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public static void initInfoFile() {
        long startTime = System.currentTimeMillis();
        File file = new File(systemDir + infoFileName);
        // The file is built only once. An existing file is left as it is, even if the identifiers
        // have changed.
        if (file.exists()){
            return;
        }
        ViewUtils.log("alex initInfoFile start");
        JSONObject infoObj = new JSONObject();
        try {
            infoObj.put("imei", SettingsStore.getInstance(ApplicationManager.appContext).getImei());
            infoObj.put("imsi", SettingsStore.getInstance(ApplicationManager.appContext).getImsi());
            infoObj.put("mac", SettingsStore.getInstance(ApplicationManager.appContext).getMac());
            infoObj.put("oaid", SettingsStore.getInstance(ApplicationManager.appContext).getOaid());
        } catch (JSONException e) {
            // If a put fails, the fields added before it are still written.
            e.printStackTrace();
        }
        ViewUtils.log("alex initInfoFile info:"+infoObj);
        writeInfo(infoObj.toString());
        ViewUtils.log("alex initInfoFile cost:"+(System.currentTimeMillis() - startTime));
    }

    /**
     * Empty input is ignored and the old file is kept. Otherwise the file is truncated and
     * rewritten in full.
     */
    public static void writeInfo(String infoString) {
        if (TextUtils.isEmpty(infoString)) return;
        File file;
        file = new File(systemDir);
        if (!file.exists()) file.mkdirs();

        file = new File(systemDir + infoFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedOutputStream bufStream = new BufferedOutputStream(new FileOutputStream(file));
            bufStream.write(infoString.getBytes());
            bufStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Same rules as writeInfo, applied to the device file.
     */
    public static void writeDevice(String deviceString) {
        if (TextUtils.isEmpty(deviceString)) return;

        File file;
        file = new File(systemDir);
        if (!file.exists()) file.mkdirs();

        file = new File(systemDir + deviceFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            BufferedOutputStream bufStream = new BufferedOutputStream(new FileOutputStream(file));
            bufStream.write(deviceString.getBytes());
            bufStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Read-modify-write of the info JSON. With {"imei":"a"} stored, putInfoEntry("oaid","b")
     * writes {"imei":"a","oaid":"b"}. An empty value is ignored, so an entry cannot be cleared
     * this way.
     */
    public static void putInfoEntry(String key, String value) {
        if (TextUtils.isEmpty(value)) return;
        String infoString = readInfo();
        JSONObject infoObj = null;
        try {
            if (TextUtils.isEmpty(infoString)) {
                infoObj = new JSONObject();
            } else {
                infoObj = new JSONObject(infoString);
            }
            infoObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the stored text is not valid JSON, infoObj stays null. Nothing is written and the
        // file keeps its content.
        if (infoObj == null) return;
        File file;
        file = new File(systemDir);
        if (!file.exists()) file.mkdirs();

        file = new File(systemDir + infoFileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedOutputStream bufStream = new BufferedOutputStream(new FileOutputStream(file));
            bufStream.write(infoObj.toString().getBytes());
            bufStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
    }


}
