/*
 * Turns one ad configuration into a queue of up to three SDK/id pairs, in the order primary,
 * backup, bottoming, and walks that queue, reporting through an optional Callback. loadFeed must
 * run first, because it builds the queue that showNext and removeAndShowNext consume. An empty
 * queue ends in a callback with an empty sdk and a localized "no result" message.
 */
package cn.zenrilia.calendar.google.tools.life.ad;

import android.app.Activity;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;

import app.support.StringUtils;

import app.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class InteractionAdLoader {
    private Callback callback;
    private Activity activity;
    /**
     * Rebuilt on every loadFeed call; entries are removed from the front as the queue is walked.
     */
    private List<AdFeed> feeds;

    public InteractionAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the head of the queue and hands it to removeAndShowNext, which removes it and calls
     * back here, so each round shrinks the queue by one.
     */
    private void showNext() {
        if (feeds == null || feeds.isEmpty()) {
            if (callback != null)
                callback.onFeedResult("", activity.getString(R.string.request_not_return_result));
            return;
        }

        AdFeed feed = feeds.get(0);
        if (feed != null) removeAndShowNext(feed);
    }

    private void removeAndShowNext(AdFeed ad) {
        try {
            if (feeds != null && !feeds.isEmpty()) feeds.remove(ad);
            showNext();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void loadFeed(AdDexBean bean) {
        // A null bean gives a callback with two empty strings instead of the localized message.
        if (bean == null) {
            if (callback != null) callback.onFeedResult("", "");
            return;
        }
        Logger.d(
                "Feed " + ":\n" +
                        "targetAdId=" + bean.sdkKey + "\n" +
                        "targetSdk=" + bean.sdkType + "\n" +
                        "backupAdId=" + bean.backupAdId + "\n" +
                        "backupSdk=" + bean.backupSdk);

        feeds = new ArrayList<>();
        // A pair is queued only when both its sdk type and its id are non-blank, so the queue
        // holds 0 to 3 entries.
        if (!StringUtils.isBlank(bean.sdkType) && !StringUtils.isBlank(bean.sdkKey)) feeds.add(new AdFeed(bean.sdkType, bean.sdkKey));
        if (!StringUtils.isBlank(bean.backupSdk) && !StringUtils.isBlank(bean.backupAdId)) feeds.add(new AdFeed(bean.backupSdk, bean.backupAdId));
        if (!StringUtils.isBlank(bean.bottomingSdk) && !StringUtils.isBlank(bean.bottomingAdId)) feeds.add(new AdFeed(bean.bottomingSdk, bean.bottomingAdId));
        showNext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onFeedResult(String sdk, String id);
    }
}
