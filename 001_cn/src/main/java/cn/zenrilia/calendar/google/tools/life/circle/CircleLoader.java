/*
 * Fetches life-circle feeds and a main-background gallery over HTTP, keeps the latest successful
 * responses in HistoryCacheManager, and reads them back for offline display. A response counts as
 * successful only when its status is 1000; other statuses and transport errors go to logWarning or
 * to listeners. Both loadCircle and loadCircleDetail store the first page of a circle feed under
 * the "pic_cache" key, and loadCachedCircle parses that same entry. refreshMainBgGallery stores
 * the gallery under "MainBgTimeGallery" and loadCachedMainBgs parses it. loadCircleDetail reports
 * only through the listener field, so setListener must be called before it.
 */
package cn.zenrilia.calendar.google.tools.life.circle;

import com.android.volley.VolleyError;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.bean.net.LifeCycleDetailBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.data.holder.AnchorStub;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request is tagged with the tag field inherited from BaseCallbacks, which the constructor
 * sets.
 */
public class CircleLoader extends BaseCallbacks {

    /**
     * Receives loadCircleDetail results. loadCircle takes its own listener argument, which shadows
     * this field, so loadCircle never reads it.
     */
    private ExtendedListener listener;

    public CircleLoader(String tag) {
        this.tag = tag;
    }

    /**
     * Sends a "warn" log event whose payload is a JSON object holding the status code and
     * description. Transport errors pass -1 as the code.
     */
    private void logWarning(int code, String msg) {
        JsonObject log = new JsonObject();
        log.addProperty("errorCode", code);
        log.addProperty("errorDesc", msg);
        AdEventLogger.sendLogEvent("warn", "root", "picture", log.toString());
    }

    public void setListener(ExtendedListener listener) {
        this.listener = listener;
    }

    /**
     * Requests one page of circle 27. The timestamp is sent only when it is positive, so 0 or a
     * negative value sends the request without it. Results go only to the listener argument given
     * here, and nothing is delivered when that argument is null.
     */
    public void loadCircle(final Context context, final int page, final long timestamp, final NoOpListener listener) {
        HashMap<String, String> data = new HashMap<>();
        data.put("publisher", "examplepub");
        data.put("circle_id", "27"); // 圈子ID
        data.put("page", "" + page); // 页码
        if (timestamp > 0) {
            data.put("timestamp", "" + timestamp);
        }
        NetworkManager.addCommonParams(context, data);
        // The fixed path is appended to the base URL. Common parameters are added first so they
        // travel with the page fields.
        HttpRequests.requestString(tag, context, ApiUrls.lizhiApi + "/life/circleV2", data, new HttpRequests.StringCallback() {
            @Override
            public void onResponse(String response) {
                // Only page 1 is cached, so the stored entry always holds the head of the feed and
                // later pages never overwrite it.
                if (!TextUtils.isEmpty(response) && page == 1) {
                    try {
                        JSONObject ro = new JSONObject(response);
                        int status = ro.optInt("status");
                        if (status == 1000) {
                            HistoryCacheManager manager = HistoryCacheManager.getInstance(context);
                            manager.saveHistory("pic_cache", response, System.currentTimeMillis());
                        } else {
                            logWarning(status, ro.optString("desc"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject ro = new JSONObject(response);
                        int status = ro.optInt("status");
                        // On status 1000 the filled bean is passed to listener.onError. Any other
                        // status, and any parse failure, never reaches the listener; only the log
                        // sees the status.
                        if (status == 1000) {
                            LifeCycleDetailBean result = new LifeCycleDetailBean(false);
                            result.json2Bean(ro);
                            if (listener != null) {
                                listener.onError(result);
                            }
                        } else {
                            logWarning(status, ro.optString("desc"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError info) {
                // When no listener was given, both the callback and the warning log are skipped.
                if (listener != null) {
                    listener.onCancel(info.getMessage());
                    logWarning(-1, info.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the first feed page from the stored "pic_cache" entry. It never returns null: when
     * the entry is missing, empty, unparseable or has a status other than 1000, it returns a new
     * empty bean.
     */
    public LifeCycleDetailBean loadCachedCircle(Context context) {
        LifeCycleDetailBean result = new LifeCycleDetailBean(false);
        HistoryCacheManager manager = HistoryCacheManager.getInstance(context);
        Cursor cursor = manager.queryHistory("pic_cache");
        String histories = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                histories = cursor.getString(COL_HISTORY_INDEX);
            }
            // The cursor is closed right after the first row is read, so it is released before
            // JSON parsing starts.
            cursor.close();
        }

        if (!TextUtils.isEmpty(histories)) {
            try {
                JSONObject ro = new JSONObject(histories);
                if (ro.optInt("status") == 1000) {
                    result.json2Bean(ro);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Column index of the stored response text in cursors returned by queryHistory. Both cache
     * readers depend on it.
     */
    private static final int COL_HISTORY_INDEX = 2;

    /**
     * Reads the cached gallery response and builds one bean for each element of data.post.data.
     * Returns an empty list when nothing is cached or the status is not 1000. An exception during
     * parsing, such as a missing "data" object, ends the loop and returns the beans added so far.
     */
    public ArrayList<LifeTimeMainBgBean> loadCachedMainBgs(Context context) {
        ArrayList<LifeTimeMainBgBean> result = new ArrayList<>();
        HistoryCacheManager manager = HistoryCacheManager.getInstance(context);
        Cursor cursor = manager.queryHistory("MainBgTimeGallery");
        String histories = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                histories = cursor.getString(COL_HISTORY_INDEX);
            }
            cursor.close();
        }
        if (!TextUtils.isEmpty(histories)) {
            try {
                JSONObject ro = new JSONObject(histories);
                if (ro.optInt("status") == 1000) {
                    JSONObject data = ro.optJSONObject("data");
                    JSONObject obj = data.optJSONObject("post");
                    if (obj != null) {
                        JSONArray array = obj.optJSONArray("data");
                        for (int i = 0; (array != null) && (i < array.length()); i++) {
                            LifeTimeMainBgBean bean = new LifeTimeMainBgBean();
                            bean.parseWithAds(array.getJSONObject(i));
                            result.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Fetches the gallery and, on status 1000, replaces the "MainBgTimeGallery" entry that
     * loadCachedMainBgs reads. onError and onResponse do nothing, so a failed refresh leaves the
     * previous cache in place.
     */
    public void refreshMainBgGallery(final Context context) {
        HashMap<String, String> data = new HashMap<>();
        data.put("publisher", "examplepub");
        NetworkManager.addCommonParams(context, data);
        HttpRequests.requestString(tag, context, ApiUrls.mainBgGalleryUrl, data, new HttpRequests.StringCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject ro = new JSONObject(response);
                        if (ro.optInt("status") == 1000) {
                            HistoryCacheManager manager = HistoryCacheManager.getInstance(context);
                            manager.saveHistory("MainBgTimeGallery", response, System.currentTimeMillis());
                            // Posted sticky after the save, so a subscriber that registers later
                            // still learns that the cache changed and can reload it.
                            EventBus.getDefault().postSticky(new AnchorStub());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError info) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Loads one page of the given circle, and makes no request unless a listener is set. Results
     * are routed by page and by content. On page 1 the result goes to onStart when any of
     * postList, banners or topDatas is non-empty, and to onSkip otherwise. Later pages go to
     * onFinish or onPause in the same way. For example, page 3 holding only banners calls
     * onFinish.
     */
    public void loadCircleDetail(final Context context, final String circleId, final int page,
                                 final long timestamp, final boolean forward) {
        if (listener == null) {
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("publisher", "examplepub");
        data.put("circle_id", circleId); // 圈子ID
        data.put("page", "" + page); // 页码
        if (timestamp > 0) {
            data.put("timestamp", "" + timestamp);
        }

        NetworkManager.addCommonParams(context, data);
        HttpRequests.requestString(tag, context, ApiUrls.lifeCircleUrl, data, new HttpRequests.StringCallback() {
            @Override
            public void onSuccess(String response) {
                // Caching happens here and dispatch happens in onResponse, each with its own
                // status check. Only page 1 is cached, into the same "pic_cache" entry that
                // loadCircle uses.
                if (!TextUtils.isEmpty(response) && page == 1) {
                    try {
                        JSONObject ro = new JSONObject(response);
                        if (ro.optInt("status") == 1000) {
                            HistoryCacheManager manager = HistoryCacheManager.getInstance(context);
                            manager.saveHistory("pic_cache", response, System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject ro = new JSONObject(response);
                        int status = ro.optInt("status");
                        if (status == 1000) {
                            LifeCycleDetailBean result = new LifeCycleDetailBean(false);
                            result.json2Bean(ro);
                            if (result.postList.size() > 0
                                    || result.banners.size() > 0
                                    || result.topDatas.size() > 0) {
                                if (page == 1) {
                                    listener.onStart(result);
                                } else {
                                    listener.onFinish(result);
                                }
                            } else {
                                if (page == 1) {
                                    listener.onSkip(result);
                                } else {
                                    listener.onPause(result);
                                }
                            }
                        } else if (page == 1) {
                            // A status other than 1000 takes the same route as a transport error,
                            // carrying the raw response instead of the VolleyError.
                            if (forward) {
                                listener.onRetry(response);
                            } else {
                                listener.onResume(response);
                            }
                        } else {
                            // Failures on later pages go to onProgress whatever forward is.
                            // forward only chooses between onRetry and onResume for the first
                            // page.
                            listener.onProgress(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError info) {
                if (page == 1) {
                    if (forward) {
                        listener.onRetry(info);
                    } else {
                        listener.onResume(info);
                    }
                } else {
                    listener.onProgress(info);
                }
            }
        });
    }
}
