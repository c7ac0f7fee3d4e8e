/*
 * Base class for feed items on the life tab, holding the hosting activity, inflater, account
 * settings and tracking state that subclasses use. The constructor prepares an intent writer that
 * forwards the caller's class name, reads the app version and prunes the "ZiXunItem" history cache
 * at most once a day. In the dislike flow, showPopup opens a ReasonPopup with this object as
 * listener, onSubmit hands the choice to reportItemFeedback, and that method posts an EventBus
 * event and sends a JSON report on a background thread. isRecentlyShown and markShown keep per-id
 * timestamps in the history cache with a ten-day window.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.R;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.data.holder.NameHolder;
import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.PreferenceSettingActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseNewsItem implements ReasonPopup.OnSubmitListener {
    protected LinearLayout contentLayout;
    protected String versionCode;
    protected SyncSettings accountInfo;
    protected Activity activity;
    protected ETADLayout.IntentPreparer extraWriter;
    protected LayoutInflater inflater;
    protected int position;
    protected LinearLayout pictureLayout;
    protected TextView titleView;
    protected String source = SourceTags.mainDataSource;
    protected boolean tracked = false;
    protected String pageKey = "";
    private boolean trackEnabled = false;
    private ReasonPopup popupHelper;

    public BaseNewsItem(Activity paramActivity) {
        activity = paramActivity;
        // Read once here and captured by the anonymous writer, so every intent it prepares carries
        // the class name that launched this activity.
        String fromClassName = paramActivity.getIntent().getStringExtra(ECalendar.fromClassNameKey);
        extraWriter = new ETADLayout.IntentPreparer() {
            @Override
            public void prepareIntent(Intent intent) {
                intent.putExtra(ECalendar.fromClassNameKey, fromClassName);
            }
        };
        inflater = LayoutInflater.from(paramActivity);
        accountInfo = SyncSettings.getInstance(activity);
        ViewUtils.dip2px(activity, 4.0F);
        // Any failure here skips both the version lookup and the cache purge, leaving versionCode
        // null for later feedback requests.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            versionCode = "" + info.versionCode;
            purgeOldItems();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reportItemFeedback(final long itemId, final int hadLook, final int badContent, final String source, final JSONArray tags) {
        UmengLogger.logFeedInfiniteEvent(activity, "tag", "damnClick");
        try {
            // Subclass hook runs before the event is posted, so views can be rebuilt, for example
            // to hide the dismissed item.
            onInitViews();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Listeners receive the list position, the item id carried in the timestamp field and the
        // current source keyword.
        SourceTags sourceTags = new SourceTags();
        sourceTags.sourceId = position;
        sourceTags.timestamp = itemId;
        sourceTags.keyword = this.source;

        EventBus.getDefault().post(sourceTags);

        // The network post runs off the calling thread; errors are only printed, so the user never
        // sees a failed report.
        new Thread() {
            @Override
            public void run() {
                try {
                    Hashtable<String, String> params = new Hashtable<String, String>();
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("app_ts", "" + System.currentTimeMillis());
                    params.put("uid", accountInfo.getUid());
                    params.put("acctk", accountInfo.getAccessToken());
                    params.put("up", "android");
                    params.put("auth_token", ViewUtils.getAuthToken());
                    params.put("device", accountInfo.getDeviceId());
                    params.put("local_svc_version", versionCode);
                    NetworkManager.addCommonParams(ApplicationManager.appContext, params);

                    JSONObject jObj = new JSONObject();
                    jObj.put("item_id", itemId);
                    jObj.put("had_look", hadLook);
                    jObj.put("bad_content", badContent);
                    jObj.put("source", source);
                    jObj.put("tags", tags);

                    NetworkManager.getInstance().postJson(ApiUrls.dislikeUrl, params, jObj.toString());
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns a relative label from a past epoch-millisecond time: under 60 s gives "刚刚", then
     * minutes, hours, or days. Example: 3700 s ago gives 3700/60 = 61, which skips the minutes
     * branch, and 3700/3600 = 1, giving "1小时前". Future times produce a negative difference and
     * fall through to "刚刚".
     */
    public String formatTimeAgo(long timeMillis) {
        try {
            long l = System.currentTimeMillis();
            l = (l - timeMillis) / 1000L;
            if (l >= 0L && l < 60L)
                return "刚刚";
            if (l / 60L > 0L && l / 60L < 60L)
                return l / 60L + "分钟前";
            if (l / 3600L > 0L && l / 3600L < 24L)
                return l / 3600L + "小时前";
            if (l / 86400L > 0L)
                return l / 86400L + "天前";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "刚刚";
    }

    @Override
    public void onSubmit(long time, int advertisType, int dislikeReason, String source, JSONArray tags) {
        reportItemFeedback(time, advertisType, dislikeReason, source, tags);
    }

    /**
     * Posts only the source name, so subscribers tell items apart by feed source rather than by
     * item.
     */
    public void reportExposure() {
        NameHolder nameHolder = new NameHolder();
        nameHolder.name = source;
        EventBus.getDefault().post(nameHolder);
    }

    public void openSettings() {
        Intent intent = new Intent(activity, PreferenceSettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_on_time);
    }

    /**
     * Does nothing unless tracking is enabled and a page key is set. Both maps are static and
     * shared across items and tabs. If the key already has a stored position, the distance from it
     * is stored as the click count; for example, a stored 3 and a current position of 7 give 4.
     * The current position then replaces the stored one.
     */
    protected void recordPosition() {
        if (!trackEnabled)
            return;
        if (!TextUtils.isEmpty(pageKey)) {
            AdLayoutHelper.clearSecondaryStringCache();
            if (!LifeTabFragment.tabShowCounts.containsKey(pageKey)) {
                LifeTabFragment.tabClickCounts.put(pageKey, 0);
            } else {
                int fixnum = Math.abs(position - LifeTabFragment.tabShowCounts.get(pageKey));
                LifeTabFragment.tabClickCounts.put(pageKey, fixnum);
            }
            LifeTabFragment.tabShowCounts.put(pageKey, position);
        }
    }

    /**
     * Posts the same event as the dislike path, without calling the view hook or sending a network
     * report.
     */
    protected void reportClick(long itemId) {
        UmengLogger.logFeedInfiniteEvent(activity, "tag", "damnClick");
        SourceTags sourceTags = new SourceTags();
        sourceTags.sourceId = position;
        sourceTags.timestamp = itemId;
        sourceTags.keyword = this.source;

        EventBus.getDefault().post(sourceTags);
    }


    /**
     * Runs at most once per day, because the last purge time is saved in AppSettings. The cutoff
     * passed is now minus 864000000 ms, which is ten days.
     */
    public void purgeOldItems() {
        AppSettings appSettings = AppSettings.getInstance(activity);
        long now = System.currentTimeMillis();
        long lastDelete = appSettings.getDeleteMoreCacheFromCloseAd();
        if (now > lastDelete + DateUtils.DAY_IN_MILLIS) {
            HistoryCacheManager.getInstance(activity).deleteExpiredCloseAd(now - 864000000, "ZiXunItem");
            appSettings.setDeleteMoreCacheFromCloseAd(now);
        }
    }

    /**
     * True only if a cached row exists for this id and its stored time, read from column 3 of the
     * first row, is within ten days of now. A query error or a missing row gives false, and the
     * cursor is closed on every path.
     */
    public boolean isRecentlyShown(String id) {
        Cursor cursor = null;
        try {
            cursor = HistoryCacheManager.getInstance(activity).queryCloseAd(id, "ZiXunItem");
            if (cursor != null && cursor.moveToNext()) {
                long expire = cursor.getLong(3);
                return System.currentTimeMillis() <= expire + 864000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Stores the current time under this id, which starts the ten-day window that isRecentlyShown
     * checks.
     */
    public void markShown(String id) {
        HistoryCacheManager.getInstance(activity).saveCloseAd(""+id, "ZiXunItem", System.currentTimeMillis());
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public void setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    /**
     * Empty by default; subclasses override it to refresh their views after a dislike.
     */
    protected void onInitViews() {
    }

    /**
     * The popup is created lazily and reused for later calls. The listener is set again before
     * each show, so a submit always routes to onSubmit.
     */
    protected void showPopup(View anchor, long itemId, String defaultPrefix, ArrayList<LifeCard.TagItem> filterItems) {
        if (popupHelper == null)
            popupHelper = new ReasonPopup(activity);
        popupHelper.setListener(this);
        popupHelper.show(anchor, itemId, defaultPrefix, filterItems);
    }
}
