/*
 * Holds the night radio feature's shared state in static fields and sends its network requests.
 * Comment and post actions build parameters with buildCommonParams, add NetworkManager's common
 * parameters, and pass an ApiUrls address to HttpRequests with the caller's tag and callback.
 * loadRadioInfo fills heraldPrograms, pastPrograms, currentProgram and defaultTitle from the
 * radios response. mergeHeraldIntoPast, updateTopRadioId and clearCountdown then read or adjust
 * those lists, and reset empties them. The two ad loaders try cached ad data first, fall back to a
 * background network fetch, and deliver results as Handler messages.
 */
package cn.zenrilia.calendar.google.night;

import app.support.Md5Utils;
import com.android.volley.VolleyError;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.TokenEncoder;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.sync.SyncSettings;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so all callers in the process share one set of lists, items and indices.
 */
public class NightTalkApi {

    /**
     * Starts at -1 until a caller sets it; reset() returns it to -1.
     */
    public static int currentIndex = -1;
    public static RadioItemBean playingItem;
    public static RadioItemBean currentProgram;
    /**
     * When non-null, it is appended to the end of pastPrograms by each successful loadRadioInfo,
     * after the current program and the past items.
     */
    public static RadioItemBean pendingItem;

    /**
     * Starts at -1. Only setState changes it, and reset() leaves it untouched.
     */
    private static int state = -1;
    public static String defaultTitle = "";
    /**
     * Both lists stay null until a load response contains their key, or until a current or pending
     * item needs pastPrograms. reset() empties them and sets them back to null.
     */
    public static ArrayList<RadioItemBean> heraldPrograms;
    public static ArrayList<RadioItemBean> pastPrograms;
    /**
     * Changed only through setResetTime; reset() sets it to 0.
     */
    private static long resetTime;

    /**
     * Keeps the last value copied by updateTopRadioId; reset() does not clear it.
     */
    private static int topRadioId;


    public static int getState() {
        return state;
    }

    /**
     * 通用请求参数
     */
    private static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> params = new HashMap<>();

        SyncSettings syncSettings = SyncSettings.getInstance(ApplicationManager.appContext);
        SettingsStore settingsStore = SettingsStore.getInstance(ApplicationManager.appContext);

        // The access token, a fixed platform string and the device id are packed into one JSON
        // object, which TokenEncoder turns into auth_token.
        JSONObject acctok = new JSONObject();
        try {
            acctok.put("acctk", syncSettings.getAccessToken());
            acctok.put("up", "ANDROID");
            // 设备
            acctok.put("device", syncSettings.getDeviceId());

        } catch (Exception e) {
            // A failed put is only logged, and the token is still encoded from whatever keys were
            // added.
            e.printStackTrace();
        }
        String acctk = TokenEncoder.encode(acctok.toString().getBytes());

        // 设备号
        String devid = Md5Utils.md5Hex((settingsStore.getImei()+settingsStore.getMac()+settingsStore.getImsi()).getBytes());
        // devid above is the MD5 hex of the IMEI, MAC and IMSI concatenated in that order. If the
        // package lookup fails, local_svc_version is left out of the map rather than sent empty.
        try {
            PackageInfo pinfo = ApplicationManager.appContext.getPackageManager().getPackageInfo(ApplicationManager.appContext.getPackageName(), 0);
            params.put("local_svc_version", String.valueOf(pinfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("app_key", "YOUR_APP_KEY");
        // app_ts is milliseconds since the epoch at call time, so each map built here carries a
        // fresh value.
        params.put("app_ts", System.currentTimeMillis() + "");
        params.put("auth_token", acctk);
        params.put("uid", syncSettings.getUid());
        params.put("devid", devid);
        params.put("locale", "zh_CN");
        return params;
    }

    public static void reset() {
        currentIndex = -1;
        playingItem = null;
        currentProgram = null;
        pendingItem = null;
        // Each list is cleared before it is nulled, so any other holder of the same list object
        // also sees it empty.
        if (heraldPrograms != null) {
            heraldPrograms.clear();
            heraldPrograms = null;
        }
        if (pastPrograms != null) {
            pastPrograms.clear();
            pastPrograms = null;
        }
        onTitleUpdated(null);
        setResetTime(0);
    }

    /**
     * 删除评论
     *
     * @param commentsId 评论id
     */
    public static void deleteComment(int commentsId, String tag, HttpRequests.JsonCallback callback) {
        // Request-specific keys are put after buildCommonParams and before
        // NetworkManager.addCommonParams. The map then goes to getJsonUnsigned together with
        // BaseResponse.class and the caller's tag and callback.
        HashMap<String, String> params = buildCommonParams();
        params.put("comments_id", String.valueOf(commentsId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJsonUnsigned(tag, ApplicationManager.appContext, ApiUrls.commentDeleteUrl, params, BaseResponse.class, callback);
    }

    /**
     * 举报评论
     *
     * @param commentId 评论id
     * @param reason    举报理由
     */
    public static void reportComment(int commentId, int reason, String tag, HttpRequests.JsonCallback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("comments_id", String.valueOf(commentId));
        // The reason is sent as its decimal string, and the comment id goes under the same
        // comments_id key that deleteComment uses.
        params.put("report_reason", reason + "");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJsonUnsigned(tag, ApplicationManager.appContext, ApiUrls.reportCommentsUrl, params, BaseResponse.class, callback);
    }

    /**
     * @param postId 帖子id
     * @param type   评论排序方式
     * @param page   页
     */
    public static void loadCommentList(String postId, int type, int page, String tag, HttpRequests.StringCallback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("post_id", postId);
        params.put("order_type", type + "");
        params.put("page", String.valueOf(page));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Unlike the comment actions, this uses requestString with a StringCallback, and no
        // BaseResponse class is passed.
        HttpRequests.requestString(tag, ApplicationManager.appContext, ApiUrls.commentListV4Url, params, callback);
    }

    /**
     * 加载电台节目数据
     */
    public static void loadRadioInfo(Context context, final Handler handler, final BaseCallbacks.SimpleListener listener) {
        // When offline, listener gets onCancel without any onNext.
        if (!NetworkManager.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onCancel(null);
            }
            return;
        }
        // onNext is sent before the request is queued, so a listener hears it before any onError
        // or onCancel from the callbacks below.
        if (listener != null) {
            listener.onNext(null);
        }
        // Unlike the comment requests, this one sends no buildCommonParams keys, only
        // NetworkManager's common parameters.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(context, params);
        HttpRequests.requestString("NightTalkUtils", context, ApiUrls.radiosUrl, params, new HttpRequests.StringCallback() {
            @Override
            public void onResponse(String content) {
                // Called on the network thread: the answer is read in onSuccess, on the main
                // thread, where the listener updates the screen.
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures reach the listener as onCancel.
                if (listener != null) {
                    listener.onCancel(null);
                }
            }

            // All parsing happens here. Any exception, such as a missing "data" object or a key
            // that is not an array, goes to onError and ends in listener.onCancel. Lists already
            // cleared before the exception stay cleared.
            @Override
            public void onSuccess(String content) {
                try {
                    final JSONObject json = new JSONObject(content);
                    // Only status 1000 takes the success path; any other status reports onCancel.
                    if (json.optInt("status") == 1000) {
                        JSONObject data = json.optJSONObject("data");
                        defaultTitle = data.optString("default_title", "");

                        // When herald_program is present, its items replace the list contents.
                        // When it is absent, an existing list is emptied, but a null list stays
                        // null.
                        if (data.has("herald_program")) {
                            if (heraldPrograms == null) {
                                heraldPrograms = new ArrayList<>();
                            }
                            heraldPrograms.clear();

                            JSONArray heraldProgram = data.optJSONArray("herald_program");
                            for (int i = 0; i < heraldProgram.length(); i++) {
                                RadioItemBean itemBean = RadioItemBean.parseFromJson(heraldProgram.optJSONObject(i));
                                heraldPrograms.add(itemBean);
                            }

                            // The first herald item's readyTopic is passed on as the title. A
                            // current program further down passes its own topic afterwards, so its
                            // topic is the last one given.
                            if (heraldPrograms.size() > 0) {
                                onTitleUpdated(heraldPrograms.get(0).readyTopic);
                            }
                        } else {
                            if (heraldPrograms != null) {
                                heraldPrograms.clear();
                            }
                        }

                        if (data.has("past_period_program")) {
                            if (pastPrograms == null) {
                                pastPrograms = new ArrayList<>();
                            }
                            // pastPrograms is always emptied here or in the else branch before the
                            // current and pending items are added, so repeated loads do not stack
                            // duplicates.
                            pastPrograms.clear();

                            JSONArray prePrograms = data.optJSONArray("past_period_program");
                            for (int i = 0; i < prePrograms.length(); i++) {
                                RadioItemBean itemBean = RadioItemBean.parseFromJson(prePrograms.optJSONObject(i));
                                pastPrograms.add(itemBean);
                            }
                        } else {
                            if (pastPrograms != null) {
                                pastPrograms.clear();
                            }
                        }

                        // Worked example: herald_program [H1,H2], past_period_program [P1,P2], a
                        // current_program C that parses to non-null, and pendingItem X give
                        // heraldPrograms = [H1,H2] and pastPrograms = [C,P1,P2,X].
                        if (data.has("current_program")) {
                            currentProgram = RadioItemBean.parseFromJson(data.optJSONObject("current_program"));
                            // A null parse result is stored in currentProgram but is not added to
                            // pastPrograms.
                            if (currentProgram != null) {
                                if (pastPrograms == null) {
                                    pastPrograms = new ArrayList<>();
                                }
                                pastPrograms.add(0, currentProgram);
                                onTitleUpdated(currentProgram.readyTopic);
                            }
                        } else {
                            // Without the key, a current program kept from an earlier load is
                            // dropped.
                            currentProgram = null;
                        }

                        if (pendingItem != null) {
                            if (pastPrograms == null) {
                                pastPrograms = new ArrayList<>();
                            }
                            pastPrograms.add(pendingItem);
                        }

                        defaultTitle = data.optString("default_title", "");
                        // onError fires only after every static field has been updated.
                        if (listener != null) {
                            listener.onError(null);
                        }
                        return;
                    }
                    if (listener != null) {
                        listener.onCancel(null);
                    }
                } catch (Exception e) {
                    onError(null);
                }
            }
        });
    }


    /**
     * Returns the id last stored by updateTopRadioId, or 0 before any call.
     */
    public static int getTopRadioId() {
        return topRadioId;
    }

    /**
     * 加载电台广告
     */
    public static void loadRadioAds(final Context context, final Handler handler) {
        // Cached ad data for 63 and the "radio" key is read synchronously. Message 4005 is sent at
        // once only when that data parses to a non-empty list.
        final PeacockManager peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        String data = peacockManager.getCommonADJSONData(context, 63, "radio");
        final AppSettings pm = AppSettings.getInstance(context);
        AdItemList itemList = AdItemList.parseAdList(data, pm);
        if (itemList != null && itemList.items.size() > 0) {
            if (handler != null) {
                // obtainMessage binds the message to this handler, so the AdItemList arrives as
                // obj with what 4005 on the handler's own thread.
                handler.obtainMessage(4005, itemList).sendToTarget();
            }
        } else {
            // Otherwise the network variant runs on a background thread. A blank result, or one
            // that parses to an empty list, sends no message at all, so the handler may receive
            // nothing.
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    String data = peacockManager.getCommonADJSONDataNet(context, 63, "radio");
                    if (!TextUtils.isEmpty(data)) {
                        AdItemList itemList = AdItemList.parseAdList(data, pm);
                        if (itemList != null && itemList.items.size() > 0) {
                            if (handler != null) {
                                handler.obtainMessage(4005, itemList).sendToTarget();
                            }
                        }
                    }
                }
            });
        }

        // This runs right after the cache check or after the background fetch is scheduled,
        // without waiting for it. The key is therefore removed whether or not any ads arrive.
        pm.removeKey("night_title_date");
    }

    public static long getResetTime() {
        return resetTime;
    }

    /**
     * 加载详情页广告
     */
    public static void loadDetailAds(final Context context, final Handler handler) {
        // Follows the same cache-then-network pattern as loadRadioAds, but with the "detail_ad"
        // key and message 4000, and no settings key is removed.
        final PeacockManager peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        String data = peacockManager.getCommonADJSONData(context, 63, "detail_ad");
        final AppSettings pm = AppSettings.getInstance(context);
        AdItemList itemList = AdItemList.parseAdList(data, pm);
        if (itemList != null && itemList.items.size() > 0) {
            if (handler != null) {
                handler.obtainMessage(4000, itemList).sendToTarget();
            }
        } else {
            ApplicationManager.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    String data = peacockManager.getCommonADJSONDataNet(context, 63, "detail_ad");
                    if (!TextUtils.isEmpty(data)) {
                        AdItemList itemList = AdItemList.parseAdList(data, pm);
                        if (itemList != null && itemList.items.size() > 0) {
                            if (handler != null) {
                                handler.obtainMessage(4000, itemList).sendToTarget();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The herald's countdown has run out: the first herald item has started, so a later bind
     * shows no countdown for it.
     */
    public static void clearCountdown() {
        // Does nothing when the herald list is null or empty, and only index 0 is changed.
        if (heraldPrograms != null && heraldPrograms.size() > 0) {
            heraldPrograms.get(0).surplusStartTime = 0;
        }
    }

    public static void mergeHeraldIntoPast() {
        // Both lists must exist. Herald items go to the front in their own order, and
        // heraldPrograms itself is kept, so each call inserts them again. With herald [H1,H2] and
        // past [C,P1], past becomes [H1,H2,C,P1].
        if (heraldPrograms != null && pastPrograms != null) {
            pastPrograms.addAll(0, heraldPrograms);
        }
    }

    /**
     * 帖子点赞
     *
     * @param post_id  帖子id
     * @param praised  是否点赞
     * @param callback 结果回调
     */
    public static void praisePost(String tag, long post_id, boolean praised, HttpRequests.JsonCallback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("post_id", String.valueOf(post_id));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The praised flag picks the URL: true sends to postPraiseUrl and false to
        // postPraiseCancelUrl, with the same parameters either way.
        if (praised) {
            HttpRequests.getJsonUnsigned(tag, ApplicationManager.appContext, ApiUrls.postPraiseUrl, params, BaseResponse.class, callback);
        } else {
            HttpRequests.getJsonUnsigned(tag, ApplicationManager.appContext, ApiUrls.postPraiseCancelUrl, params, BaseResponse.class, callback);
        }
    }

    /**
     * 评论点赞
     *
     * @param comments_id 评论id
     * @param praised  是否点赞
     * @param callback 结果回调
     */
    public static void praiseComment(long comments_id, boolean praised, String tag, HttpRequests.JsonCallback callback) {
        HashMap<String, String> params = buildCommonParams();
        params.put("comments_id", String.valueOf(comments_id));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Uses the same switch as praisePost, here between the comment praise and comment cancel
        // URLs.
        if (praised) {
            HttpRequests.getJsonUnsigned(tag, ApplicationManager.appContext, ApiUrls.commentPraiseUrl, params, BaseResponse.class, callback);
        } else {
            HttpRequests.getJsonUnsigned(tag, ApplicationManager.appContext, ApiUrls.commentPraiseCancelUrl, params, BaseResponse.class, callback);
        }
    }

    public static void updateTopRadioId() {
        // The previous topRadioId is kept when pastPrograms is null or empty. Index 0 is the first
        // herald item after mergeHeraldIntoPast, or the current program after a load that had one.
        if (pastPrograms != null && pastPrograms.size() > 0) {
            topRadioId = pastPrograms.get(0).radioId;
        }
    }


    public static void setState(int state) {
        NightTalkApi.state = state;
    }

    public static void onTitleUpdated(String topic) {
    }

    public static void setResetTime(long resetTime) {
        NightTalkApi.resetTime = resetTime;
    }
}
