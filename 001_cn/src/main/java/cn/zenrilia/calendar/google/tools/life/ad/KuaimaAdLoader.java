/*
 * Connects an AdLoader to the BaseAdLoader queue. loadAds starts a fetch. A successful batch is
 * wrapped in AdWrapper objects, cached with a fresh expiry and handed to waiting requests. An
 * error or empty result posts an immediate dispatch, so waiting listeners are answered through
 * AdManager.
 */
package cn.zenrilia.calendar.google.tools.life.ad;

import android.app.Activity;

import cn.zenrilia.calendar.google.ad.action.AdActionHandler;
import cn.zenrilia.calendar.google.ad.action.AdLoadCallback;
import cn.zenrilia.calendar.google.ad.action.AdLoader;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;

import java.util.ArrayList;
import java.util.List;

public class KuaimaAdLoader extends BaseAdLoader {

    private AdLoader adLoader;

    public KuaimaAdLoader(Activity activity, String adType, String sdkOrder, AdManager adManager) {
        super(adManager);
        adLoader = new AdLoader(activity, adType, sdkOrder, new FeedCallback());
    }

    @Override
    protected void onDestroy() {
        adLoader = null;
    }

    @Override
    protected void loadAds() {
        if (adLoader != null) {
            adLoader.load();
        }
    }

    @Override
    protected boolean isCacheEnabled() {
        // With caching off, resetCache keeps unserved ads and obtainAd does not preload when the
        // cache empties.
        return false;
    }

    @Override
    protected int getLoadIntervalMs() {
        // Gives the 10-second throttle and timer delay used by the base class.
        return 10000;
    }

    private class FeedCallback implements AdLoadCallback {

        public FeedCallback() {
        }

        @Override
        public void onError() {
            onEmpty();
        }

        @Override
        public void onLoaded(List<AdActionHandler> ads) {
            try {
                resetCache();
                // A null list counts as empty; resetCache has already run, so the expiry restarts
                // and no drain happens.
                int N = ads != null ? ads.size() : 0;
                for (int i = 0; i < N; i++) {
                    AdActionHandler kuaimaAd = ads.get(i);
                    AdWrapper wrapper = new AdWrapper(kuaimaAd);

                    if (adCache == null)
                        adCache = new ArrayList<>();
                    adCache.add(wrapper);
                }

                if (adCache != null && adCache.size() > 0) {
                    drainQueue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onEmpty() {
            postLoadNow();
        }
    }
}
