/*
 * Sends analytics events through the MobclickAgent library, each as one key-value pair under a
 * fixed event name such as "launch", "account", "events" or "home". Every sending method first
 * checks ApplicationManager.cloudSyncEnabled and returns without sending or logging when it is
 * false. Some methods also write the pair to the debug log through ViewUtils.log, and others do
 * not. Two helpers build payload data: one maps a notification subtype and its refer JSON to a
 * source name, and the other packs a start source with the stored launch count.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrilia.calendar.google.manager.ViewUtils;

public class UmengLogger {
    /***
     * 启动的事件
     */
    public static void logLaunchEvent(Context context, String key, String value) {
        // The map holds exactly one entry, so each call reports one attribute of the event; key
        // and value go in as given, with no null checks.
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "launch", map);

        ViewUtils.log("umeng launch_start--key:" + key + "---value:" + value);
    }

    /**
     * Shorthand for a launch event whose key is "widget".
     */
    public static void logWidgetEvent(Context context, String value) {
        logLaunchEvent(context, "widget", value);
    }

    /***
     * 登录的事件
     */
    public static void logAccountEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "account", map);
        ViewUtils.log("umeng account_start--key:" + key + "---value:" + value);
    }

    /***
     * 日历中事件触发的事件
     */
    public static void logEventsEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "events", map);
        ViewUtils.log("umeng events_start--key:" + key + "---value:" + value);
    }

    /**
     * Unlike the other senders, this one drops calls with a null or empty value, and it appends
     * the suffix to the value. For example, value "add" and suffix "_ok" send "add_ok" under the
     * given key in the "events" event.
     */
    public static void logEventWithSuffix(Context context, String key, String value, String suffix) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value + suffix);
        MobclickAgent.onEvent(context, "events", map);
        ViewUtils.log("umeng events_start--key:" + key + "---value:" + value + suffix);
    }

    /***
     * 信息流中事件
     */
    public static void logFeedInfiniteEvent(Context context, String key, String value) {
        // Sends without a debug log line, as do the message and post detail senders.
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "feedInfinite", map);
    }

    /***
     * 日历启动页面的事件
     */
    public static void logSplashClickEvent(Context context, String key, String value, int duration) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        // onEventValue attaches duration as the event's numeric value alongside the map.
        MobclickAgent.onEventValue(context, "splashscreen", map, duration);
        ViewUtils.log("umeng splash_screen_show_click--key:" + key + "---value:" + value);
    }

    /**
     * The key is always "exit", under the same "splashscreen" event name as the click reports, and
     * no duration is attached.
     */
    public static void logSplashExit(Context context, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("exit", value);
        MobclickAgent.onEvent(context, "splashscreen", map);
        ViewUtils.log("umeng splash_screen_exit---value:" + value);
    }

    /***
     * 日历设置的事件
     */
    public static void logSettingsEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "settings", map);
        ViewUtils.log("umeng settings_start--key:" + key + "---value:" + value);
    }

    /***
     * 同步的事件
     */
    public static void logSyncEvent(Context context, String key, String value, int duration) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        // The sync log line also prints the duration, which the splash sender leaves out of its
        // own log.
        MobclickAgent.onEventValue(context, "sync", map, duration);
        ViewUtils.log("umeng sync_start--key:" + key + "---value:" + value + "---duration:" + duration);
    }

    /***
     * 消息中事件
     */
    public static void logMessageEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "message", map);
    }

    /***
     * 信息流详情页中事件
     */
    public static void logPostDetailEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "postdetail", map);
    }

    /***
     * 生活页中的事件
     */
    public static void logLifeEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "life", map);
        ViewUtils.log("umeng life_start--key:" + key + "---value:" + value);
    }

    /***
     * 日历首页的事件
     */
    public static void logHomeEvent(Context context, String key, String value) {
        if (!ApplicationManager.cloudSyncEnabled) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(context, "home", map);
        ViewUtils.log("umeng home_start--key:" + key + "---value:" + value);
    }

    /**
     * Returns "" for any subtype not listed, so callers get an empty source name and never null.
     */
    public static String resolveSourceType(int subType, String refer) {
        String str;
        switch (subType) {
            case 998:
            case 999:
                str = "festivalSys";
                break;
            case 1003:
            case 1004:
            case 1005:
                str = "festival";
                break;
            case 4001:
                str = "todo";
                break;
            case 5001:
                str = "alarm";
                break;
            // Subtypes 1000, 8001 and 8002 look inside refer for an object named "refer" with a
            // "url" field. A non-empty url gives "scheduleAct"; no refer, unparsable JSON, a
            // missing object or an empty url gives "schedule". For example, {"refer":{"url":"x"}}
            // gives "scheduleAct" and {"refer":{}} gives "schedule".
            case 1000:
            case 8001:
            case 8002:
                String pushUrl = "";
                if (!TextUtils.isEmpty(refer)) {
                    try {
                        JSONObject referObj = new JSONObject(refer).optJSONObject("refer");
                        if (referObj != null) {
                            pushUrl = referObj.optString("url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(pushUrl)) {
                    str = "schedule";
                } else {
                    str = "scheduleAct";
                }
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Builds {"start_type": source, "start_num": count}, reading the count from AppSettings
     * through the application context, so ApplicationManager.appContext must be set first. A JSON
     * error is printed, and the object is returned with whatever fields were already put.
     */
    public static JSONObject buildStartObject(String source) {
        JSONObject startObject = new JSONObject();
        try {
            startObject.put("start_type", source);
            startObject.put("start_num", AppSettings.getInstance(ApplicationManager.appContext).getAppStartNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return startObject;
    }
}
