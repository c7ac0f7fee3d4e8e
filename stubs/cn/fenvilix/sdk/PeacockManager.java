// Stand-in for the ad SDK's manager (the SDK is not served by any registry). The ad service is not
// rebuilt: there is no ad server here, so every ad and game-centre lookup answers with no data
// (an empty string), events and logs handed in are dropped, and the lifecycle and setup calls do
// nothing.
package cn.fenvilix.sdk;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

public class PeacockManager {

    private static PeacockManager instance;

    private PeacockManager() {
    }

    public static synchronized PeacockManager getInstance(Context context, String dataDir) {
        if (instance == null) {
            instance = new PeacockManager();
        }
        return instance;
    }

    // ---- setup and lifecycle ----

    public void setEnableLog(boolean enabled) {
    }

    public void setChannel(String channel) {
    }

    public void setCommonData(String userId, String cityCode, Handler handler) {
    }

    public void setCommonJSONData(String json) {
    }

    public void initPeacockAD(String modules, Handler handler) {
    }

    public void onResume(Context context, String dataDir) {
    }

    public void onPause() {
    }

    public void onApplicationExit() {
    }

    public void startUGCThread(Context context) {
    }

    public void stopUGCThread() {
    }

    // ---- ad data: none without an ad server ----

    public String getCommonADJSONData(Context context, int module, String key) {
        return "";
    }

    public String getCommonADJSONData(Context context, int module, String key, boolean checkTime) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int module) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int module, String key) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int module, String key, String args) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int module, String key, String args, String extra) {
        return "";
    }

    public String getUgcADFromNet(Context context, int module, String key, int count) {
        return "";
    }

    public String getGameCenterMainData() {
        return "";
    }

    public String getGameCenterDataByPage(String listKey, String page) {
        return "";
    }

    // ---- events: dropped ----

    public void addAdEventUGC(Context context, ADEventBean event) {
    }

    public void onEvent(Context context, String eventName, JSONObject args) {
    }

    public void onEvent(Context context, String eventName, JSONObject args, int flag) {
    }

    public void addLogEvent(Context context, String category, String name, String label, String value) {
    }
}
