/*
 * Wraps the wish server calls. Each request method builds a Hashtable of string parameters, adds
 * NetworkManager's common parameters, and runs the request synchronously on the calling thread. It
 * then hands a parsed object, or an empty or server-supplied message, to a LoadCallback. Status
 * 1000 marks success in every response check. The banner and recommendation loads can first replay
 * a JSON string cached in HistoryCacheManager before fetching fresh data. The two async wrappers
 * move a request onto a background thread and, on success, broadcast a WishType event on the
 * default EventBus.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not thread-confined: the lazy syncAccount refresh in each method writes a shared field, and the
 * async wrappers call these methods from worker threads.
 */
public class WishService {
    private Context context;
    /**
     * Re-read from SyncSettings whenever it is found null, so each request that reads the token
     * has an instance.
     */
    private SyncSettings syncAccount;

    /**
     * The context is kept for the whole object's life and is used for settings, common parameters
     * and the history cache.
     */
    public WishService(Context mContext) {
        this.context = mContext;
        syncAccount = SyncSettings.getInstance(context);
    }

    /**
     * Used by reportWishAsync, where onError receives the server's "desc" text, or "" when that
     * text is blank or the response failed.
     */
    public interface WishCallback {
        void onSuccess();

        void onError(String message);
    }

    /**
     * Used by loadWishAsync, where onStart, onSuccess and onError all run on the worker thread
     * rather than the UI thread.
     */
    public interface WishLoadCallback {
        void onSuccess();

        void onError();

        void onStart();
    }

    /**
     * The request blocks the calling thread until the response string is returned. Success needs
     * status 1000 and a data object whose "success" flag is true. A JSON parse error reports
     * failure. An exception thrown by the callback itself is caught and printed, and then no
     * further callback method runs.
     */
    public void getWishDetail(final LoadCallback loadCallback, long id) {
        // Every request method except reportWish repeats this guard before reading the access
        // token.
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        // Concatenating with "" turns the long into its decimal text; every numeric parameter in
        // this class is sent this way.
        params.put("id", id + "");
        NetworkManager.addCommonParams(context, params);
        String result = NetworkManager.getInstance().post(ApiUrls.wishPraiseUrl, params);
        ViewUtils.log("result-->" + result);
        // With a null callback the request is still sent; only the handling of the response is
        // skipped.
        if (null != loadCallback) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 1000) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // Reading the flag with a default of false means a missing "success" key
                        // counts as failure.
                        if (dataObject != null && dataObject.optBoolean("success", false)) {
                            loadCallback.onSuccess(WishInfo.fromJson(dataObject));
                        } else {
                            loadCallback.onFailure("");
                        }
                    } else {
                        loadCallback.onFailure("");
                    }
                } else {
                    loadCallback.onFailure("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadCallback.onFailure("");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void loadWishAsync(final WishService.WishLoadCallback callback, long wishId) {
        // A new thread is started on every call, with no limit on how many may run at once.
        new Thread() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }

                // Blocks this worker thread until getWishDetail has delivered exactly one
                // callback, or none if the callback threw.
                getWishDetail(new LoadCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The caller's onSuccess runs before the event is posted, so EventBus
                        // subscribers see the wish only after the caller's handler has returned.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // getWishDetail passes the result of WishInfo.fromJson here. When that
                        // result is null the caller has still received onSuccess, but no event is
                        // posted.
                        WishInfo info = (WishInfo) object;
                        if (info != null) {
                            EventBus.getDefault().post(new WishType(WishType.TYPE_THREE, info));
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }, wishId);
            }
        }.start();
    }

    /**
     * Sends lastTime and id as text via request rather than post. Any non-null WishRecordPage
     * counts as success, because no status code is checked here.
     */
    public void getWishesSince(LoadCallback loadCallback, long lastTime, long id) {
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        params.put("id", id + "");
        params.put("lastTime", lastTime + "");
        NetworkManager.addCommonParams(context, params);
        String result = NetworkManager.getInstance().request(ApiUrls.wishPraiseListUrl, params);
        if (null != loadCallback) {
            // The raw result, which may be empty, goes straight to the parser; a null return is
            // the only failure signal.
            WishRecordPage data = WishRecordPage.parse(result);
            if (data != null) {
                loadCallback.onSuccess(data);
            } else {
                loadCallback.onFailure("");
            }
        }
    }

    /**
     * With useCache false, the cached copy is delivered first and the network request then always
     * runs. The callback can therefore get onSuccess twice, or onSuccess followed by onFailure.
     * With useCache true, only the network path runs.
     */
    public void getBanners(final LoadCallback callback, final boolean useCache) {
        if (!useCache) {
            Cursor cursor = HistoryCacheManager.getInstance(context).queryHistory("wish_banner_cache");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column index 2 of the cache row is read as the stored JSON text.
                    String dataJsonStr = cursor.getString(2);
                    if (callback != null && !TextUtils.isEmpty(dataJsonStr)) {
                        // The second argument is true for cached text here and false for the fresh
                        // response below.
                        WishListData listData = WishListData.parse(dataJsonStr, true);
                        if (listData != null) {
                            callback.onSuccess(listData);
                        }
                    }
                }
                // Closed whether or not a row was found, because the cursor is released inside the
                // null check only.
                cursor.close();
            }
        }
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        NetworkManager.addCommonParams(context, params);
        String result = NetworkManager.getInstance().request(ApiUrls.wishBannerUrl, params);

        if (null != callback) {
            WishListData listData = WishListData.parse(result, false);
            // Only a parsed response with status 1000 is written back. It overwrites the previous
            // cache entry with the raw response and the current time before onSuccess runs.
            if (listData != null && listData.status == 1000) {
                HistoryCacheManager.getInstance(context).saveHistory("wish_banner_cache", result, System.currentTimeMillis());
                callback.onSuccess(listData);
            } else {
                callback.onFailure("");
            }
        }


    }

    /**
     * Packs the local date as year*10000 + month*100 + day. Calendar.MONTH is zero-based, hence
     * the +1. For example, day 5 of month index 2 in year Y gives Y*10000 + 300 + 5.
     */
    public int getDateKey() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The userKey decides the endpoint. A non-empty key is sent and selects wishOthersListUrl; a
     * null or empty key selects wishMyListUrl and is left out of the parameters.
     */
    public void getWishPage(LoadCallback callback, int requestPage, String userKey) {
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> args = new Hashtable<>();
        args.put("acctk", syncAccount.getAccessToken());
        args.put("up", "ANDROID");
        args.put("page", requestPage + "");
        if (!TextUtils.isEmpty(userKey)) {
            args.put("userKey", userKey);
        }
        NetworkManager.addCommonParams(context, args);
        // Must use the same emptiness test as the parameter check above, so that the key and the
        // endpoint always agree.
        String uri = !TextUtils.isEmpty(userKey) ? ApiUrls.wishOthersListUrl : ApiUrls.wishMyListUrl;
        String result = NetworkManager.getInstance().request(uri, args);
        if (null != callback) {
            // No status check is made; any non-null parsed page is passed to onSuccess.
            WishListPage wishPage = WishListPage.parse(result);
            if (wishPage != null) {
                callback.onSuccess(wishPage);
            } else {
                callback.onFailure("");
            }
        }
    }

    /**
     * Follows the same cache-then-network order as getBanners, under its own cache key, so the
     * callback may fire twice when useCache is false.
     */
    public void getRecommendations(final LoadCallback callback, final boolean useCache, int requestPage, long timestamp) {
        if (!useCache) {
            Cursor cursor = HistoryCacheManager.getInstance(context).queryHistory("wish_recm_cache");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String dataJsonStr = cursor.getString(2);
                    if (callback != null && !TextUtils.isEmpty(dataJsonStr)) {
                        WishPage wishPage = WishPage.parse(dataJsonStr);
                        if (wishPage != null) {
                            callback.onSuccess(wishPage);
                        }
                    }
                }
                cursor.close();
            }
        }
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        params.put("page", requestPage + "");
        // A timestamp of zero or below is omitted entirely rather than sent as "0".
        if (timestamp > 0) {
            params.put("timestamp", String.valueOf(timestamp));
        }
        NetworkManager.addCommonParams(context, params);
        String result = NetworkManager.getInstance().request(ApiUrls.wishRcmdUrl, params);
        ViewUtils.log("result-->" + result);
        if (null != callback) {
            WishPage wishPage = WishPage.parse(result);
            if (wishPage != null && wishPage.status == 1000) {
                // Only page 1 is cached. The cached copy that is replayed is always a first page,
                // and later pages never overwrite it.
                if (requestPage == 1) {
                    HistoryCacheManager.getInstance(context).saveHistory("wish_recm_cache", result, System.currentTimeMillis());
                }
                callback.onSuccess(wishPage);
            } else {
                callback.onFailure("");
            }
        }
    }

    /**
     * On success the callback receives the status code, 1000, as an Integer, not a wish. Parse
     * errors and callback exceptions are caught and printed, and then no callback method runs.
     */
    public void deleteWish(LoadCallback loadCallback, long id) {
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        params.put("id", id + "");
        NetworkManager.addCommonParams(context, params);
        // Deletion is sent with post. Only the top-level status is read; the data object is
        // ignored.
        String result = NetworkManager.getInstance().post(ApiUrls.wishDeleteUrl, params);
        if (null != loadCallback) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 1000) {
                        loadCallback.onSuccess(jsonObject.optInt("status"));
                    } else {
                        loadCallback.onFailure("");
                    }
                } else {
                    loadCallback.onFailure("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches from wishDetailUrl with request. On status 1000 the whole WishResponse object is
     * passed on, not just the wish inside it.
     */
    public void getWish(LoadCallback loadCallback, long id) {
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        params.put("id", id + "");
        NetworkManager.addCommonParams(context, params);
        String result = NetworkManager.getInstance().request(ApiUrls.wishDetailUrl, params);
        if (null != loadCallback) {
            WishResponse response = WishResponse.parse(result);
            if (response != null && response.status == 1000) {
                loadCallback.onSuccess(response);
            } else {
                loadCallback.onFailure("");
            }
        }
    }

    // Resource ids for the four image layers of a wish; -1 means nothing is shown
    public int[] getWishIcons(WishInfo info) {
        // Slot 0 depends only on colorType. Slot 1 depends on level, healthState and, for levels
        // 6, 7 and 8 or above, colorType. Slots 2 and 3 depend on healthState, or only on the
        // level once it is 8 or above.
        int[] result = new int[4];
        // Only colorType values 1 and 2 have their own id; 0, 3 and every other value share the
        // else branch.
        if (info.colorType == 1) {
            result[0] = 2131233246;
        } else if (info.colorType == 2) {
            result[0] = 2131233247;
        } else {
            result[0] = 2131233248;
        }
        int resId = 0;
        // Covers level 1 and also 0 and negative levels. With no praises the layer is -1 (blank),
        // and with one or more it is a single fixed id, whatever the health or color.
        if (info.currentLevel <= 1) {
            if (info.praiseNum <= 0) {
                resId = -1;
            } else {
                resId = 2131233284;
            }

        } else if (info.currentLevel == 2) {
            // Only healthState 2 and 0 are tested; 1 and any other value fall through to the last
            // id of each level.
            if (info.healthState == 2) {
                resId = 2131233280;
            } else if (info.healthState == 0) {
                resId = 2131233279;
            } else {
                resId = 2131233278;
            }
        } else if (info.currentLevel == 3) {
            if (info.healthState == 2) {
                resId = 2131233283;
            } else if (info.healthState == 0) {
                resId = 2131233282;
            } else {
                resId = 2131233281;
            }
        } else if (info.currentLevel == 4) {
            if (info.healthState == 2) {
                resId = 2131233288;
            } else if (info.healthState == 0) {
                resId = 2131233287;
            } else {
                resId = 2131233286;
            }
        } else if (info.currentLevel == 5) {
            if (info.healthState == 2) {
                resId = 2131233265;
            } else if (info.healthState == 0) {
                resId = 2131233264;
            } else {
                resId = 2131233263;
            }
        } else if (info.currentLevel == 6) {
            // Levels 6 and 7 pick by health and then by color, giving nine possible ids each. For
            // example, level 6 with health 0 and colorType 2 yields 2131233270.
            if (info.healthState == 2) {
                if (info.colorType == 1) {
                    resId = 2131233268;
                } else if (info.colorType == 2) {
                    resId = 2131233271;
                } else {
                    resId = 2131233274;
                }

            } else if (info.healthState == 0) {
                if (info.colorType == 1) {
                    resId = 2131233267;
                } else if (info.colorType == 2) {
                    resId = 2131233270;
                } else {
                    resId = 2131233273;
                }
            } else {
                if (info.colorType == 1) {
                    resId = 2131233266;
                } else if (info.colorType == 2) {
                    resId = 2131233269;
                } else {
                    resId = 2131233272;
                }
            }
        } else if (info.currentLevel == 7) {
            if (info.healthState == 2) {
                if (info.colorType == 1) {
                    resId = 2131233256;
                } else if (info.colorType == 2) {
                    resId = 2131233259;
                } else {
                    resId = 2131233262;
                }

            } else if (info.healthState == 0) {
                if (info.colorType == 1) {
                    resId = 2131233255;
                } else if (info.colorType == 2) {
                    resId = 2131233258;
                } else {
                    resId = 2131233261;
                }
            } else {
                if (info.colorType == 1) {
                    resId = 2131233254;
                } else if (info.colorType == 2) {
                    resId = 2131233257;
                } else {
                    resId = 2131233260;
                }

            }
        } else {
            if (info.colorType == 1) {
                resId = 2131233275;
            } else if (info.colorType == 2) {
                resId = 2131233276;
            } else {
                resId = 2131233277;
            }
        }
        result[1] = resId;
        // Level 8 and above always gets the same pair as healthState 0. For example, level 9 with
        // health 2 gets 2131233299 and 2131233250, not 2131233300 and 2131233251.
        if (info.currentLevel >= 8) {
            result[2] = 2131233299;
            result[3] = 2131233250;
        } else {
            if (info.healthState == 2) {
                result[2] = 2131233300;
                result[3] = 2131233251;
            } else if (info.healthState == 0) {
                result[2] = 2131233299;
                result[3] = 2131233250;
            } else {
                result[2] = 2131233298;
                result[3] = 2131233249;
            }
        }


        return result;
    }

    /**
     * A null info does nothing. Otherwise a share dialog is built and shown on the given activity,
     * so this must run on the UI thread.
     */
    public void shareWish(Activity activity, WishInfo info, int type) {
        if (info != null) {
            //分享
            ShareDialog shareDialog = new ShareDialog(activity);
            // The same string resource supplies both the share title here and the source text
            // below, with info.desc as the body and info.shareUrl as the link.
            shareDialog.setShareContentWithType(activity.getResources().getString(2131757395), info.desc, 2131233295, info.shareUrl);
            shareDialog.setShareSource(activity.getResources().getString(2131757395));
            // Only type 1 attaches an event target; every other type shows the dialog without one.
            if (type == 1) {
                shareDialog.setEventTarget("share", -701L, 5);
            }
            shareDialog.show();
        }
    }

    /**
     * The text is sent with post. On status 1000 the "data" object of the response is turned into
     * a WishInfo and passed to onSuccess.
     */
    public void submitWish(final LoadCallback loadCallback, String desc) {
        if (syncAccount == null) {
            syncAccount = SyncSettings.getInstance(context);
        }
        Hashtable<String, String> params = new Hashtable<>();
        params.put("acctk", syncAccount.getAccessToken());
        params.put("up", "ANDROID");
        params.put("desc", desc);
        NetworkManager.addCommonParams(context, params);
        String result = NetworkManager.getInstance().post(ApiUrls.wishAddUrl, params);
        if (null != loadCallback) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 1000) {
                        loadCallback.onSuccess(WishInfo.fromJson(jsonObject.optJSONObject("data")));
                    } else {
                        // Status 1202 forwards the server's "desc" text, which may be empty, to
                        // onFailure; every other non-1000 status gives "".
                        if (jsonObject.optInt("status") == 1202) {
                            loadCallback.onFailure(jsonObject.optString("desc"));
                        } else {
                            loadCallback.onFailure("");
                        }
                    }
                } else {
                    loadCallback.onFailure("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends only the id plus the common parameters, without the access token or platform tag. The
     * info argument must be non-null because info.id is read first.
     */
    public void reportWish(final LoadCallback loadCallback, WishInfo info) {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("id", info.id + "");
        NetworkManager.addCommonParams(context, params);
        // Uses request, unlike submitWish and deleteWish, which use post.
        String result = NetworkManager.getInstance().request(ApiUrls.wishManureUrl, params);
        ViewUtils.log("result-->" + result);
        if (null != loadCallback) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("status") == 1000) {
                        // Marks the caller's own object before onSuccess, so the callback receives
                        // the same instance that was passed in, already updated.
                        info.isManure = 1;
                        loadCallback.onSuccess(info);
                    } else {
                        String desc = jsonObject.optString("desc");
                        // A blank description, such as whitespace only, is replaced with "", so
                        // onFailure never receives just spaces.
                        if (StringUtils.isBlank(desc)) {
                            loadCallback.onFailure("");
                        } else {
                            loadCallback.onFailure(desc);
                        }

                    }
                } else {
                    loadCallback.onFailure("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void reportWishAsync(final WishService.WishCallback callback, WishInfo info) {
        // A new cached thread pool is created on every call, and the callbacks run on that pool's
        // thread.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                reportWish(new LoadCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // This is the same object that reportWish already marked with isManure =
                        // 1, so the assignment below only repeats that value before the TYPE_FIVE
                        // event is posted.
                        WishInfo info = (WishInfo) object;
                        if (info != null) {
                            info.isManure = 1;
                            EventBus.getDefault().post(new WishType(WishType.TYPE_FIVE, info));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The message is the non-blank server description or "", as chosen in
                        // reportWish.
                        if (callback != null) {
                            callback.onError(message);
                        }
                    }
                }, info);
            }
        });
    }
}
