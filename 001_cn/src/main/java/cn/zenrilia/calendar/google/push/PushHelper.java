/*
 * Turns incoming push payloads into system notifications or direct launches of the main activity,
 * and keeps this device registered with the push SDK. handlePushMessage filters a payload, picks a
 * notification id through resolveNotificationId, and may load a large icon, either from a local
 * file or through PushImageTask on the main looper, before it ends in showNotification.
 * refreshPushIfStale runs fetchPushAlias, which asks the server for an alias and tag names on a
 * background thread and then calls setPushTags. Two pieces of static state are shared across
 * calls: the time of the last shown notification, and a map from notification id to
 * private-message sender that cancelBySender reads.
 */
package cn.zenrilia.calendar.google.push;

import app.support.Md5Utils;
import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.data.holder.BlankStub;
import cn.zenrilia.calendar.google.bean.net.PrivateMessageItemBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.RootDetector;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.NotificationIdStore;
import cn.zenrilia.calendar.google.common.UmengPushPrefs;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.message.MessageIdHolder;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {

    /**
     * Application context captured by getInstance; refreshPushIfStale passes it to the background
     * registration, so that work never holds an Activity.
     */
    private Context appContext;

    private static PushHelper instance;
    /**
     * Time in milliseconds of the last notification built by showNotification; a new one within
     * 5000 ms of it gets lights only. It starts at zero, so the first notification is never muted
     * by this rule.
     */
    private static long lastShowTime = 0;
    /**
     * Maps notification id to the sender of the type 8 private message it shows. It is created
     * lazily in showNotification and stays null until the first type 8 notification, and while it
     * is null cancelBySender does nothing.
     */
    private static HashMap<Integer, Long> pendingSenders;

    private PushHelper(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Only payloads whose "C" object has "a" equal to 1, 6 or 13 are handled; anything else,
     * including a missing "C", is dropped without a trace. jumpData defaults to an empty string
     * and "h" defaults to -1.
     */
    static void handlePushMessage(Context context, JSONObject job, String taskId, String msgId) {
        JSONObject dataJob = job.optJSONObject("C");

        if (dataJob != null) {
            int firstJumpType = dataJob.optInt("a");
            if (firstJumpType == 1 || firstJumpType == 6 || firstJumpType == 13) {

                int tagType = dataJob.optInt("h", -1);
                String jumpData = dataJob.optString("b", "");

                // An album detail link that arrives while the app is in the foreground shows no
                // notification; only an EventBus event is posted.
                if (jumpData.startsWith("zhwnl://album/detail") && ApplicationManager.getInstance().isInForeground()) {
                    String title = job.optString("A", "");
                    String content = job.optString("B", "");
                    if (TextUtils.isEmpty(content))
                        content = title;
                    String id = "";
                    if (jumpData.contains("?") && jumpData.contains("=")) {
                        try {
                            Uri uri = Uri.parse(jumpData);
                            id = uri.getQueryParameter("id");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    EventBus.getDefault().post(new BlankStub());

                } else if (AppSettings.getInstance(context).shouldShowNotice(tagType, jumpData)) {

                    // This point is reached only when AppSettings allows a notice for this tag
                    // type and link.
                    String title = job.optString("A", "");
                    String content = job.optString("B", "");
                    String cMessage = dataJob.optString("c_m", "");
                    int backJumpType = dataJob.optInt("g", -1);

                    String msgId2 = dataJob.optString("e", "");
                    String imgUrl = dataJob.optString("img");

                    // A large icon is attempted only when "img" is present and the device brand is
                    // not the excluded one; otherwise the notification is shown at once without
                    // one.
                    if (!TextUtils.isEmpty(imgUrl) && !Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        ImageManager imageManager = ImageManager.getInstance(context);
                        // Uses the same 42 dp size that PushImageTask requests when it has to load
                        // the image remotely.
                        String imagePath = imageManager.getCachedImagePath(imgUrl, ViewUtils.dip2px(context, 42.0F));
                        if (!TextUtils.isEmpty(imagePath)) {
                            // A path that still starts with http or ftp means no local copy was
                            // returned. Loading is then handed to PushImageTask on the main
                            // looper, and the notification is shown from its callback, not here.
                            if (imagePath.startsWith("http") || imagePath.startsWith("ftp")) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                PushImageTask task = new PushImageTask(imageManager, imagePath, context, tagType,
                                        jumpData, title, content, taskId, firstJumpType, backJumpType, msgId, cMessage, msgId2);
                                handler.post(task);
                            } else {
                                // BitmapFactory.decodeFile returns null for an unreadable file; in
                                // that case the notification just has no large icon.
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                                int notificationId = resolveNotificationId(context, tagType, jumpData);
                                showNotification(context, notificationId, title, content, taskId, firstJumpType, backJumpType,
                                        jumpData, msgId, tagType, cMessage, bitmap, msgId2);
                            }
                        } else {
                            int notificationId = resolveNotificationId(context, tagType, jumpData);
                            showNotification(context, notificationId, title, content, taskId, firstJumpType, backJumpType,
                                    jumpData, msgId, tagType, cMessage, null, msgId2);
                        }
                    } else {
                        int notificationId = resolveNotificationId(context, tagType, jumpData);
                        showNotification(context, notificationId, title, content, taskId, firstJumpType, backJumpType,
                                jumpData, msgId, tagType, cMessage, null, msgId2);
                    }
                }
            }
        }
    }

    private static void cancelNotification(Context context, int notificationId) {
        NotificationChannels.cancelNotification(context, notificationId);
    }

    /**
     * Removes every notification whose recorded sender equals the given one. Ids are gathered
     * first and removed afterwards, because removing from the HashMap while its iterator is live
     * would throw ConcurrentModificationException. Example: with map {-90461=7, -90462=9} and
     * sender 7, only -90461 is cancelled and forgotten.
     */
    public static void cancelBySender(Context context, long sender) {
        if (pendingSenders != null) {
            Iterator<Map.Entry<Integer, Long>> iterator = pendingSenders.entrySet().iterator();
            ArrayList<Integer> idList = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Long> entry = iterator.next();
                int key = entry.getKey();
                Long value = entry.getValue();
                if (sender == value) {
                    idList.add(key);
                }
            }
            for (Integer id : idList) {
                cancelNotification(context, id);
                pendingSenders.remove(id);
            }
        }
    }

    /**
     * Launches the main activity right away instead of posting a notification. It uses the same
     * "a" filter as handlePushMessage, but a different settings check, isMessageTypeEnabled, and
     * it does no image or notification id handling.
     */
    public static void openPushActivity(Context context, JSONObject job, String taskId, String msgId) {
        JSONObject dataJob = job.optJSONObject("C");
        if (dataJob != null) {
            int firstJumpType = dataJob.optInt("a");
            if (firstJumpType == 1 || firstJumpType == 6 || firstJumpType == 13) {
                int tagType = dataJob.optInt("h", -1);
                if (AppSettings.getInstance(context).isMessageTypeEnabled(tagType)) {
                    String jumpData = dataJob.optString("b", "");
                    String cMessage = dataJob.optString("c_m", "");
                    int backJumpType = dataJob.optInt("g", -1);

                    String msgId2 = dataJob.optString("e", "");
                    Intent startIntent = new Intent(context, ECalendar.class);

                    // These extras match the ones showNotification puts in its PendingIntent, so
                    // both entry paths reach the activity with the same data.
                    startIntent.putExtra(SplashView.startActivityWhenFinishExtra, 6);
                    startIntent.putExtra(PushRouter.msgIdKey, taskId);
                    startIntent.putExtra(PushRouter.taskIdKey, msgId);
                    startIntent.putExtra(PushRouter.firstJumpTypeKey, firstJumpType);
                    startIntent.putExtra(PushRouter.backJumpTypeKey, backJumpType);
                    startIntent.putExtra(PushRouter.jumpDataKey, jumpData);
                    startIntent.putExtra(PushRouter.cmKey, cMessage);
                    startIntent.putExtra(PushRouter.messageIdKey, msgId2);
                    startIntent.putExtra(PushRouter.tagKey, tagType);
                    startIntent.putExtra(ECalendar.fromClassNameKey, PushHelper.class.getName());
                    // A distinct action on each call keeps this intent distinguishable from
                    // earlier ones, because extras are not part of intent equality.
                    startIntent.setAction("push_" + System.currentTimeMillis());
                    // NEW_TASK is required because the context passed in may not be an Activity.
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(startIntent);
                }
            }
        }
    }

    /**
     * Synchronized lazy creation. Only the application context is kept, so the singleton never
     * retains whatever context the first caller passes.
     */
    public synchronized static PushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PushHelper(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Re-registers the device with the push SDK. Without a network it only clears the registered
     * flag. Otherwise a new thread posts device and version parameters to the listener endpoint,
     * and on success it stores the tags, binds "device_alias" and calls setPushTags. Every failure
     * path, including any exception, leaves the registered flag false.
     */
    private void fetchPushAlias(final Context context) {
        final String uid = SyncSettings.getInstance(context).getUid();
        final UmengPushPrefs pushPref = new UmengPushPrefs(context);

        if (!NetworkManager.isNetworkAvailable(context)) {
            pushPref.setPushRegistered(false);
            return;
        }

        new Thread() {
            @Override
            public void run() {
                String cid = "";
                try {
                    SettingsStore cacheStore = SettingsStore.getInstance(context);
                    String imei = cacheStore.getImei();
                    String mac = cacheStore.getMac();
                    String imsi = cacheStore.getImsi();
                    // The device id is the MD5 hex of the three cached identifiers joined in this
                    // order, so changing the order changes the id that is sent.
                    String devId = Md5Utils.md5Hex((imei + mac + imsi).getBytes());
                    // local_svc_version
                    String versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";

                    Hashtable<String, String> params = new Hashtable<>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", System.currentTimeMillis() + "");
                    params.put("uid", uid);
                    params.put("devid", devId);
                    params.put("locale", "zh_CN");
                    // 当前应用版本
                    params.put("local_svc_version", versionCode);
                    // 个推id
                    String clientid = PushManager.getInstance().getClientid(ApplicationManager.appContext);
                    // An empty client id from the SDK is still sent, as an empty "cid", rather
                    // than left out.
                    if (!TextUtils.isEmpty(clientid)) {
                        cid = clientid;
                    }
                    params.put("cid", cid);
                    NetworkManager.addCommonParams(context, params);

                    String result = NetworkManager.getInstance().post(ApiUrls.plistenUrl, params);
                    Logger.i("request pListenerV2 result: " + result);

                    if (!TextUtils.isEmpty(result)) {
                        JSONObject meObject = new JSONObject(result);
                        ArrayList<String> tag_list = new ArrayList<>();
                        // Only status "1000" counts as success; a missing status or any other code
                        // clears the registered flag.
                        if (meObject.has("status") && meObject.getString("status").equals("1000")) {

                            JSONObject dataObject = meObject.optJSONObject("data");

                            if (dataObject != null) {

                                String deviceAlias = dataObject.optString("device_alias");
                                // 储存服务推送云中的标签
                                String tags = dataObject.optString("tags");

                                // "tags" is read once as a raw string for storage and again below
                                // as a JSON array. If it is not an array, optJSONArray yields null
                                // and tag_list stays empty.
                                if (!TextUtils.isEmpty(tags)) {
                                    cacheStore.setServerPath(tags);
                                }

                                JSONArray tagsArray = dataObject.optJSONArray("tags");
                                if (tagsArray != null) {
                                    int tagCount = tagsArray.length();
                                    for (int i = 0; i < tagCount; i++) {
                                        tag_list.add(tagsArray.optString(i));
                                    }
                                }
                                ViewUtils.log("tag_net:" + tag_list.toString());
                                // Binding, tag registration and setting the registered flag happen
                                // only when the alias is non-empty; an empty alias leaves the flag
                                // as it was.
                                if (!TextUtils.isEmpty(deviceAlias)) {
                                    ViewUtils.log("Push 别名获取成功  注册中...  device_alias:" + deviceAlias);
                                    // 基于设备
                                    PushManager.getInstance().bindAlias(ApplicationManager.appContext, deviceAlias);

                                    // 注册标签
                                    setPushTags(context, tag_list);

                                    pushPref.setLastRegisterTime(System.currentTimeMillis());
                                    pushPref.setPushRegistered(true);
                                }

                                // optString gives an empty string when "lz_uid" is missing, so in
                                // that case the stored value is overwritten with an empty string.
                                String lzUid = dataObject.optString("lz_uid");
                                AppSettings.getInstance(context).putStringValue("lz_id", lzUid);

                            } else {
                                // 获取别名失败
                                pushPref.setPushRegistered(false);
                                ViewUtils.log("Push 请求接口失败 （obj_data为null）result = " + result);
                            }
                        } else {
                            // 获取别名失败
                            pushPref.setPushRegistered(false);
                            ViewUtils.log("Push 获取别名错误 result=" + result);
                        }
                    } else {
                        // 获取别名失败
                        pushPref.setPushRegistered(false);
                    }

                } catch (Exception e) {
                    // 获取别名失败
                    pushPref.setPushRegistered(false);
                    ViewUtils.logError("Push 请求接口异常 ");
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /**
     * Fallback id chosen by tag type. Types 1 and 4 each use one fixed id, so a new notification
     * of that type replaces the previous one. Other types subtract the store's counter from a
     * base: -90460 for type 8 and -90470 otherwise. Example: type 8 with nextCounter returning 3
     * gives -90460 - 3 = -90463.
     */
    private static int defaultNotificationId(Context context, int tagType) {
        if (tagType == 1) {
            return -90400;
        } else if (tagType == 4) {
            return -90100;
        } else {
            return (tagType == 8 ? -90460 : -90470) - NotificationIdStore.getInstance(context).nextCounter(tagType);
        }
    }

    /**
     * Chooses the id from the jump link first and falls back to defaultNotificationId. Daily
     * remind links share one fixed id. Festival links with type 1 map to a festival id, and those
     * with type 2 share one fixed id. Any other festival type, a missing query or a parse failure
     * falls back to the default.
     */
    static int resolveNotificationId(Context context, int tagType, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("zhwnl://daily/remind")) {
                return -90900;
            } else if (url.startsWith("zhwnl://festival/detail")) {
                String type = "";
                String name = "";
                if (url.contains("?") && url.contains("=")) {
                    try {
                        Uri uri = Uri.parse(url);
                        type = uri.getQueryParameter("type");
                        name = uri.getQueryParameter("name");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // getQueryParameter can return null; TextUtils.equals accepts null, and a null
                // simply matches neither type.
                if (TextUtils.equals(type, "1")) {
                    int festivalId = ViewUtils.findFestivalId(context, name);
                    // 在本地查找是否有改节日
                    if (festivalId == -1) {
                        Cursor cursor = CalendarDatabase.getInstance(context).findEventsByTitle(name);
                        if (cursor != null && cursor.moveToFirst()) {
                            festivalId = cursor.getInt(0);
                        }
                        // The cursor is closed whether or not it had any rows.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    return ViewUtils.getNotificationId(context, festivalId, 1);
                } else if (TextUtils.equals(type, "2")) {
                    return -91000;
                }
            }
        }

        return defaultNotificationId(context, tagType);
    }

    /**
     * Registers push tags built from server-given tag names plus local settings, and skips the SDK
     * call when the joined tag string equals the last one sent. Nothing is sent when tags_names is
     * null or empty, even if local settings would add tags. Any exception, for example when there
     * is no active network, is caught and ends the method without sending anything.
     */
    public static void setPushTags(final Context context, final ArrayList<String> tags_names) {
        ViewUtils.logError("setTag tags_list:" + tags_names);
        try {
            String currentCityKey = SettingsStore.getInstance(context).getLocationDetail().optString("cityKey1", "");
            String selectedCityCode = SettingsStore.getInstance(context).getCurrentCityCode();
            // The located city key wins; the selected city code is used only when location gives
            // none.
            if (TextUtils.isEmpty(currentCityKey)) {
                currentCityKey = selectedCityCode;
            }
            AppInfo appInfo = new AppInfo(context.getApplicationContext());

            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            String channel = AppInfo.getUmengChannel(context.getApplicationContext());
            String operator = AppInfo.getCarrierName(context);
            String net = cm.getActiveNetworkInfo().getTypeName();
            String mobiletype = AppInfo.getDeviceModel();
            String osVersion = appInfo.getOsVersion();
            String clientVersion = appInfo.getVersionName();
            String isRoot = RootDetector.isRooted() ? "root" : "unroot";
            // Hashtable rejects null values, so every value put here must be non-null, or the
            // whole call ends in the catch at the bottom.
            final Hashtable<String, String> tagsHashtable = new Hashtable<>();
            tagsHashtable.put("city_key", currentCityKey);
            tagsHashtable.put("channel", channel);
            tagsHashtable.put("operator", operator);
            tagsHashtable.put("network", net);
            tagsHashtable.put("mobile", mobiletype);
            tagsHashtable.put("os_version", osVersion);
            tagsHashtable.put("client_version", clientVersion);
            tagsHashtable.put("is_root", isRoot);
            // 服务端区分 城市, 终端仍然传入 天气 selectedCitykey
            tagsHashtable.put("w_city_key", SettingsStore.getInstance(context).getSelectedCity());
            // 服务端推送 startServer
            tagsHashtable.put("server_push", "startserver");

            // Only the four listed areas set holiday_area. Any other value leaves the key absent,
            // so a server name "holiday_area" would then be sent literally as a tag.
            String whereFes = AppSettings.getInstance(context).getWhereFes();

            if (TextUtils.equals(whereFes, "cn")) {
                // 中国
                tagsHashtable.put("holiday_area", "china");
            } else if (TextUtils.equals(whereFes, "hk")) {
                // 香港
                tagsHashtable.put("holiday_area", "hongkong");
            } else if (TextUtils.equals(whereFes, "ma")) {
                // 澳门
                tagsHashtable.put("holiday_area", "macao");
            } else if (TextUtils.equals(whereFes, "tw")) {
                // 台湾
                tagsHashtable.put("holiday_area", "taiwan");
            }
            if (tags_names != null && tags_names.size() > 0) {
                int len = tags_names.size();
                ArrayList<Tag> tagList = new ArrayList<>();

                for (int i = 0; i < len; i++) {
                    String keyTemp = tags_names.get(i);
                    // A name that is a key in the table is replaced by its local value, and
                    // dropped if that value is empty; any other name is sent as it is. Example:
                    // ["channel", "vip"] becomes the channel value plus "vip".
                    if (tagsHashtable.containsKey(keyTemp)) {
                        String tagTemp = tagsHashtable.get(keyTemp);
                        if (!TextUtils.isEmpty(tagTemp)) {
                            if (keyTemp.equals("w_city_key")) {
                                // A malformed array throws JSONException, which is caught at the
                                // end, so no tags are sent at all.
                                JSONArray cityKeyArray = new JSONArray(tagTemp);
                                for (int j = 0; j < cityKeyArray.length(); j++) {
                                    Tag tag = new Tag();
                                    tag.setName(cityKeyArray.optString(j));
                                    tagList.add(tag);
                                }
                            } else {
                                Tag tag = new Tag();
                                tag.setName(tagTemp);
                                tagList.add(tag);
                            }
                        }
                    } else {
                        Tag tag = new Tag();
                        tag.setName(keyTemp);
                        tagList.add(tag);
                    }
                }

                // getVideoAuthorSubscribes must not return null, because isEmpty is called on its
                // result directly.
                List<String> tags = TodayVideoApi.getVideoAuthorSubscribes();
                // 如果关注的作者不为空,添加标签
                if (!tags.isEmpty()) {
                    for (String authorId : tags) {
                        Tag tag = new Tag();
                        tag.setName("user_subscribe_" + authorId);
                        tagList.add(tag);
                    }
                }

                // 签到相关标签
                AppSettings pref = AppSettings.getInstance(context);
                // 早签到提醒
                if (pref.getBooleanByKey("punch_remind_open", false)) {
                    // A stored tag name overrides the default; a blank stored name adds no tag.
                    String m_tag = pref.getStringOrDefault("punch_push_morning_tag", "life_punch_in");
                    if (!StringUtils.isBlank(m_tag)) {
                        Tag ml_tag = new Tag();
                        ml_tag.setName(m_tag);
                        tagList.add(ml_tag);
                    }
                }
                // 晚签到提醒
                if (pref.getBooleanByKey("punch_evening_push", false)) {
                    String n_tag = pref.getStringOrDefault("punch_push_evening_tag", "life_punch_19");
                    if (!StringUtils.isBlank(n_tag)) {
                        Tag ml_tag = new Tag();
                        ml_tag.setName(n_tag);
                        tagList.add(ml_tag);
                    }
                }

                // 气象台预警标签
                boolean weatherPromotionOpen = FortuneManager.getInstance().isPromotionWindowOpen();
                // 下雨预提醒
                if ((pref.getBooleanByKey("weather_remind_rain", weatherPromotionOpen))) {
                    // Weather tags use the selected city code, not the located key used for
                    // city_key.
                    if (!StringUtils.isBlank(selectedCityCode)) {
                        Tag ml_tag = new Tag();
                        ml_tag.setName("w_rain_" + selectedCityCode);
                        tagList.add(ml_tag);
                    }
                }
                // 天气预警提醒
                if ((pref.getBooleanByKey("weather_remind_anomaly", weatherPromotionOpen))) {
                    if (!StringUtils.isBlank(selectedCityCode)) {
                        Tag ml_tag = new Tag();
                        ml_tag.setName("w_abnormal_" + selectedCityCode);
                        tagList.add(ml_tag);
                    }
                }

                // Tag names are joined with commas in insertion order, so the same set in a
                // different order counts as a change and is sent again.
                Tag[] tagArray = new Tag[tagList.size()];
                StringBuilder builder = new StringBuilder();
                int len2 = tagArray.length;
                for (int i = 0; i < len2; i++) {
                    tagArray[i] = tagList.get(i);
                    builder.append(tagArray[i].getName());
                    if (i != len2 - 1) {
                        builder.append(",");
                    }
                }
                Logger.i("tag=" + builder.toString());
                AppSettings settings = AppSettings.getInstance(context);
                String tagStr = settings.getLastPushTagString();
                // Comparing with the last sent string avoids calling setTag when nothing changed.
                // The new string is saved before setTag runs.
                if (TextUtils.equals(builder.toString(), tagStr)) {
                    return;
                }
                settings.setLastPushTagString(builder.toString());
                PushManager.getInstance().setTag(context, tagArray, "");
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * A notification with the same notificationId replaces the one shown. For type
     * 8, a sender equal to MessageIdHolder.lastMessageId is broadcast instead and nothing is
     * shown. A cMessage that fails to parse falls through to a normal notification.
     */
    public static void showNotification(Context context, int notificationId, String title,
                                        String content, String taskId, int firstJumpType, int backJumpType, String jumpData,
                                        String msgId, int type, String cMessage, Bitmap largeIcon, String gen_id) {
        if (type == 8) {
            try {
                // Gson returns null for a null or empty cMessage. The dereference that follows
                // then lands in the catch, so the notification is shown without recording a
                // sender.
                PrivateMessageItemBean msgBean = new Gson().fromJson(cMessage, PrivateMessageItemBean.class);
                // On this path the feedback report and the view event below are also skipped.
                if (msgBean.userInfo.sender == MessageIdHolder.lastMessageId) {
                    Intent intent = new Intent("cn.etouch.ecalendar_ACTION_RECEIVE_PRIVATE_MESSAGE_PUSH");
                    intent.putExtra("privateMessage", cMessage);
                    IntentUtils.sendIntent(context, intent);
                    IntentUtils.sendAction(context, "cn.etouch.ecalendar_ACTION_RECEIVE_SYS_FEEDBACK_MSG");
                    return;
                }
                if (pendingSenders == null) {
                    pendingSenders = new HashMap<>();
                }
                // Recorded so that cancelBySender can later remove this notification by sender. A
                // later message that reuses the id overwrites the entry.
                pendingSenders.put(notificationId, msgBean.userInfo.sender);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent startIntent = new Intent(context, ECalendar.class);

        startIntent.putExtra(SplashView.startActivityWhenFinishExtra, 6);
        startIntent.putExtra(PushRouter.msgIdKey, taskId);
        startIntent.putExtra(PushRouter.taskIdKey, msgId);
        startIntent.putExtra(PushRouter.firstJumpTypeKey, firstJumpType);
        startIntent.putExtra(PushRouter.backJumpTypeKey, backJumpType);
        startIntent.putExtra(PushRouter.jumpDataKey, jumpData);
        startIntent.putExtra(PushRouter.cmKey, cMessage);
        startIntent.putExtra(PushRouter.messageIdKey, gen_id);
        startIntent.putExtra(PushRouter.tagKey, type);
        startIntent.putExtra(ECalendar.fromClassNameKey, PushHelper.class.getName());
        long currentMilliseconds = System.currentTimeMillis();
        // The action carries the current time so that each PendingIntent differs from earlier
        // ones. With the fixed request code 0 and FLAG_UPDATE_CURRENT, an equal intent would
        // update the extras of an existing PendingIntent, and earlier notifications would then
        // open this payload.
        startIntent.setAction("push_" + currentMilliseconds);
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder =
                NotificationChannels.createDefaultBuilder(context);

        // An empty title falls back to the app name.
        builder.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title);
        builder.setContentText(content);
        builder.setSmallIcon(ViewUtils.getNotificationIcon());
        builder.setContentIntent(pendingintent);
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        builder.setStyle(bigTextStyle);
        builder.setLargeIcon(largeIcon);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // From 07:00 through 20:59 the notification gets maximum priority plus sound, vibration
        // and lights; outside that window it gets lights only.
        if (hour >= 7 && hour < 21) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        // A notification within 5000 ms of the previous one drops to lights only, whatever the
        // hour. Example: previous at 10000 and this one at 14000 gives a difference of 4000, so it
        // is silent; lastShowTime then becomes 14000, so a steady burst stays silent.
        if (currentMilliseconds - lastShowTime <= 5000) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
        lastShowTime = currentMilliseconds;

        NotificationChannels.showNotification(context, notificationId, builder.build());

        // 上报
        PushManager.getInstance().sendFeedbackMessage(ApplicationManager.appContext, msgId, taskId, 90005);

        // The view event is logged only when the user allows notifications for the app; the
        // feedback above is sent either way.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg_id", gen_id);
                json.put("c_m", cMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PeacockManager.getInstance(context, StoragePaths.exitPageDir).onEvent(context, "push-message-view", json, 1);
        }

        // ACTION_RECEIVE_SYS_FEEDBACK_MSG
        IntentUtils.sendAction(context, "cn.etouch.ecalendar_ACTION_RECEIVE_SYS_FEEDBACK_MSG");
    }

    /**
     * Synchronized so that two callers cannot both pass the staleness check before the timestamp
     * is updated.
     */
    public synchronized void refreshPushIfStale() {
        UmengPushPrefs pushPref = new UmengPushPrefs(ApplicationManager.appContext);
        // 上次注册的时间距离现在已经过去了前3秒，则需要重新注册。
        long timeDiff = (System.currentTimeMillis() - pushPref.getLastRegisterTime()) / 1000;
        // The difference is truncated to whole seconds: 3999 ms gives 3 and is skipped, while 4000
        // ms gives 4 and re-registers. The timestamp is written before fetchPushAlias starts its
        // thread, so calls within the next 3 seconds are skipped.
        if (timeDiff > 3) {
            pushPref.setLastRegisterTime(System.currentTimeMillis());
            fetchPushAlias(appContext);
        }
    }


}
