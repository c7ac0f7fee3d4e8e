/*
 * Reports device details in the background: the sync uploader builds a JSON item for the given
 * trigger, which is encrypted into one "data" field and posted with imei, mac and the common
 * network parameters. Every caller shares one lazily created instance.
 */
package cn.zenrilia.calendar.google.net.device;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncUploader;

import java.util.Hashtable;

import app.core.log.Logger;
import app.support.ThreadPoolManager;

import org.json.JSONObject;

/**
 * 类说明：上报设备信息的类。
 */
public class DeviceInfoReporter {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DeviceInfoReporter instance;

    /**
     * 方法说明：得到单一实例。
     */
    public static DeviceInfoReporter getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, under the
        // class lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DeviceInfoReporter.class) {
                if (instance == null) {
                    instance = new DeviceInfoReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 方法说明：上报设备信息，类型为7时不上报。
     */
    public void reportDeviceInfo(int trigger, int type) {
        // A type of 7 returns before any work is queued.
        if (type == 7) return;
        // The work runs on the shared thread pool, so the caller returns before encryption or
        // posting happens.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                SyncUploader mSyncUploader = SyncUploader.getInstance(ApplicationManager.appContext);
                JSONObject json = mSyncUploader.getItemJson(trigger);
                if (json != null) {
                    Hashtable<String, String> obj = new Hashtable<>();
                    obj.put("imei", SettingsStore.getInstance(ApplicationManager.appContext).getImei());
                    obj.put("mac", SettingsStore.getInstance(ApplicationManager.appContext).getMac());
                    NetworkManager.addCommonParams(ApplicationManager.appContext, obj);
                    String request = CalendarLib.getInstance().doTheEncrypt(json.toString(), 9);
                    // The plain JSON is replaced, so the posted body holds only the encrypted
                    // string under "data".
                    json = new JSONObject();
                    json.put("data", request);
                    NetworkManager.getInstance().postJson(ApiUrls.signIdentifySyncUrl, obj, json.toString());
                }
            } catch (Exception e) {
                // Any failure while building, encrypting or posting is only logged, and the caller
                // gets no signal.
                Logger.e(e.getMessage());
            }
        });
    }
}
