/*
 * Fetches pages of cover stories for a callback and opens a share dialog for one story. When the
 * cache is not skipped, loadPage first replays the stored first page from the history cache. It
 * then sends a request with the access token from SyncSettings, parses the reply with
 * CoverStoryList and reports success or failure. Only a page 1 that passes the status check is
 * written back, under the same key the replay reads.
 */
package cn.zenrilia.calendar.google.settings.cover;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.util.Hashtable;

public class CoverStoryLoader {
    /**
     * Fetched in the constructor, and fetched again in loadPage if it is null, before the access
     * token is read.
     */
    private SyncSettings syncSettings;
    private Context context;

    public CoverStoryLoader(Context context) {
        this.context = context;
        this.syncSettings = SyncSettings.getInstance(this.context);
    }

    /**
     * When skipCache is false, the cached first page is delivered first, then the network result,
     * so the callback may get onSuccess twice. The page number is 1-based; only page 1 is cached.
     */
    public void loadPage(LoadCallback loadCallback, int page, boolean skipCache) {
        if (!skipCache) {
            Cursor queryHistory = HistoryCacheManager.getInstance(this.context).queryHistory("cover_story_cache");
            if (queryHistory != null) {
                String cachedJson = null;
                // Column index 2 of the first cached row is read as the stored JSON. A missing
                // row, empty text or unparsable text delivers nothing from the cache.
                if (queryHistory.moveToFirst()) {
                    cachedJson = queryHistory.getString(2);
                    if (loadCallback != null && !TextUtils.isEmpty(cachedJson)) {
                        CoverStoryList cachedList = CoverStoryList.fromJson(cachedJson);
                        if (cachedList != null) {
                            loadCallback.onSuccess(cachedList);
                        }
                    }
                }
                // The cursor is closed whether or not a row was found.
                queryHistory.close();
            }
        }
        if (this.syncSettings == null) {
            this.syncSettings = SyncSettings.getInstance(this.context);
        }
        Hashtable hashtable = new Hashtable();
        hashtable.put("acctk", this.syncSettings.getAccessToken());
        hashtable.put("up", "ANDROID");
        hashtable.put("page", page + "");
        NetworkManager.addCommonParams(this.context, hashtable);
        String responseJson = NetworkManager.getInstance().request(ApiUrls.coverStoryUrl, hashtable);
        if (loadCallback != null) {
            CoverStoryList result = CoverStoryList.fromJson(responseJson);
            // Only status 1000 counts as success. A null parse result (empty or invalid response)
            // or any other status calls onFailure with an empty message, even after the cached
            // page was already delivered.
            if (result == null || result.status != 1000) {
                loadCallback.onFailure("");
                return;
            }
            loadCallback.onSuccess(result);
            // The raw response text is cached, not the parsed list, so the replay at the top
            // re-parses it through the same fromJson path.
            if (page == 1) {
                HistoryCacheManager.getInstance(this.context).saveHistory("cover_story_cache", responseJson, System.currentTimeMillis());
            }
        }
    }

    /**
     * Does nothing for a null item. Otherwise it shows a dialog with all share types enabled, and
     * passes setShareContent the share label string, the item's title and cover, and an empty
     * string.
     */
    public void shareStory(Activity activity, CoverStoryItem coverStoryItem) {
        if (coverStoryItem != null) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.markAllShareTypesEnabled();
            shareDialog.setShareContent(activity.getResources().getString(R.string.share_cover_story), coverStoryItem.title, coverStoryItem.cover, "");
            shareDialog.show();
        }
    }
}
