package cn.zenrilia.calendar.google.ad.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;

/**
 * Loads the ads of one ad slot (adId) of the given ad source from the ad server
 * (ApiUrls.adGetUrl) and hands them to the callback as AdActionHandlers.
 */
public class AdLoader {

    private final Activity activity;
    private final String adType;
    private final String adId;
    private final AdLoadCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoader(Activity activity, String adType, String adId, AdLoadCallback callback) {
        this.activity = activity;
        this.adType = adType;
        this.adId = adId;
        this.callback = callback;
    }

    /** Requests the slot on a background thread; the result arrives on the main thread. */
    public void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("ad_id", adId == null ? "" : adId);
                params.put("ad_type", adType == null ? "" : adType);
                NetworkManager.addCommonParams(activity, params);
                String body = NetworkManager.getInstance().request(ApiUrls.adGetUrl, params);
                final List<AdActionHandler> handlers = parse(body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (handlers == null) {
                            callback.onError();
                        } else if (handlers.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onLoaded(handlers);
                        }
                    }
                });
            }
        }).start();
    }

    /** Null for no answer or an unreadable one; else the ads of the "data" array. */
    private List<AdActionHandler> parse(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONArray ads = new JSONObject(body).optJSONArray("data");
            List<AdActionHandler> handlers = new ArrayList<>();
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad == null) {
                    continue;
                }
                AdActionHandler handler = new AdActionHandler(activity, adType);
                handler.parseAd(ad);
                handlers.add(handler);
            }
            return handlers;
        } catch (Exception e) {
            return null;
        }
    }
}
