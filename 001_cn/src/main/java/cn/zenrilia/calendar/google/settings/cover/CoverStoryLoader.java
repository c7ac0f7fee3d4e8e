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
    private SyncSettings syncSettings;
    private Context context;

    public CoverStoryLoader(Context context) {
        this.context = context;
        this.syncSettings = SyncSettings.getInstance(this.context);
    }

    /**
     * When z is false, the cached first page is delivered first, then the network result, so the
     * callback may get onSuccess twice. The page number i is 1-based; only page 1 is cached.
     */
    public void loadPage(LoadCallback loadCallback, int i, boolean z) {
        if (!z) {
            // Column 2 of the history row holds the raw JSON saved below.
            Cursor queryHistory = HistoryCacheManager.getInstance(this.context).queryHistory("cover_story_cache");
            if (queryHistory != null) {
                String str = null;
                if (queryHistory.moveToFirst()) {
                    str = queryHistory.getString(2);
                    if (loadCallback != null && !TextUtils.isEmpty(str)) {
                        CoverStoryList fromJson = CoverStoryList.fromJson(str);
                        if (fromJson != null) {
                            loadCallback.onSuccess(fromJson);
                        }
                    }
                }
                // The cursor is closed whether or not a row was found.
                queryHistory.close();
            }
        }
        // Re-fetches the settings in case the field was cleared since construction.
        if (this.syncSettings == null) {
            this.syncSettings = SyncSettings.getInstance(this.context);
        }
        Hashtable hashtable = new Hashtable();
        // Every value is a string, including the page number.
        hashtable.put("acctk", this.syncSettings.getSetting2());
        hashtable.put("up", "ANDROID");
        hashtable.put("page", i + "");
        NetworkManager.addCommonParams(this.context, hashtable);
        // The returned string is parsed as the response body and, for page 1, stored as the cache.
        String jsonUrl = NetworkManager.getInstance().request(ApiUrls.coverStoryUrl, hashtable);
        // With a null callback the request still runs, but the result is neither parsed nor
        // cached.
        if (loadCallback != null) {
            CoverStoryList fromJson2 = CoverStoryList.fromJson(jsonUrl);
            // A parse failure and a non-1000 status both report failure with an empty message and
            // skip caching.
            if (fromJson2 == null || fromJson2.status != 1000) {
                loadCallback.onFailure("");
                return;
            }
            loadCallback.onSuccess(fromJson2);
            if (i == 1) {
                HistoryCacheManager.getInstance(this.context).saveHistory("cover_story_cache", jsonUrl, System.currentTimeMillis());
            }
        }
    }

    /**
     * A null item shows nothing; the item's title and cover image are passed as the share content.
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
