/*
 * Sends a single key/value setting to the server on a background thread and does not wait for the
 * result. uploadConfig builds a form from the SyncSettings device id and access token plus the
 * pair. It adds the common parameters from NetworkManager, posts the form to ApiUrls.feedbackUrl
 * and only logs the response text.
 */
package cn.zenrilia.calendar.google.settings;

import android.os.Handler;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import app.core.log.Logger;

import java.util.Hashtable;

/**
 * 配置上传器
 */
public class ConfigUploader {
    private static ConfigUploader instance;

    public ConfigUploader() {
        new Handler();
    }

    /**
     * Creates the shared instance lazily on first call; since the constructor is public, callers
     * can also make separate instances.
     */
    public static ConfigUploader getInstance() {
        if (instance == null) {
            instance = new ConfigUploader();
        }
        return instance;
    }

    /**
     * 上传配置到服务器
     */
    public void uploadConfig(final String key, final String value) {
        // Each call starts a new thread, so the blocking request stays off the caller's thread and
        // the caller gets no result back.
        new Thread() {
            @Override
            public void run() {
                super.run();
                SyncSettings syncSettings = SyncSettings.getInstance(ApplicationManager.appContext);
                Hashtable<String, String> paramsMap = new Hashtable<String, String>();
                paramsMap.put("up", "ANDROID");
                paramsMap.put("device", syncSettings.getDeviceId());
                paramsMap.put("acctk", syncSettings.getAccessToken());
                paramsMap.put("key", key);
                paramsMap.put("configValue", value);
                NetworkManager.addCommonParams(ApplicationManager.appContext, paramsMap);
                String result = NetworkManager.getInstance().request(ApiUrls.feedbackUrl, paramsMap);
                Logger.d("config set result" + result);
            }
        }.start();
    }

}
