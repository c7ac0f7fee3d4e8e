/*
 * Fetches, caches and updates the data behind a daily content feed: list and detail requests,
 * follow, collect, share, lock and praise actions, and two cached feed pages. Most request methods
 * fill a parameter map, add the common parameters through NetworkManager, send a JSON request
 * under a tag that a cancel method can later match, and report to a BaseCallbacks.NoOpListener in
 * a fixed order. That order is onNext(null) at start, then onCancel on a transport error; on a
 * reply with status 1000 the reply's data goes to onError, otherwise desc and status go to
 * onMessage, and many calls then finish with onReset. Both cached pages are Gson JSON strings in
 * AppSettings that share one timestamp key, and the async stat updaters patch a cached tree on a
 * pool thread and write it back. Static methods read and clear two guide flags and load one ad
 * entry through RxJava.
 */
package cn.zenrilia.calendar.google.model;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.support.StringUtils;
import app.support.ThreadPoolManager;
import app.core.log.Logger;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.mine.FollowStatusBean;
import cn.zenrilia.calendar.google.bean.net.pgc.ActionResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaUserResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayAlbumResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayLockedResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayRelatedResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodaySectionResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoDetailResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayDayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayDayPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayHotListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayListResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayMain;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayMainBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayPgcBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayPgcResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.tools.life.LifeCache;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TodayRepository{
    /**
     * Each tag ends in this.toString(). This class does not override it, so Object's version adds
     * the identity hash, and a cancel call on one instance only matches requests that instance
     * started. This tag is shared by loadPgcFlow and loadMainFlow.
     */
    private final String mainRequestTag = "request_today_main" + this.toString();
    /**
     * Used only by loadHotList, so cancelHotRequests stops hot-list pages and nothing else.
     */
    private final String hotRequestTag = "request_today_hot" + this.toString();
    /**
     * Follow and unfollow get separate tags, but cancelFollowRequests clears both together.
     */
    private final String followRequestTag = "request_follow" + this.toString();
    private final String cancelFollowRequestTag = "request_cancel_follow" + this.toString();
    /**
     * Shared by six calls: loadUserAlbumFlow, cancelAlbumCollect, collectAlbum, loadMyCollectList,
     * loadSubjectAttention and loadAlbumSection. One cancelMediaListRequests call stops every one
     * of them that is in flight for this instance.
     */
    private final String mediaListRequestTag = "request_media_list" + this.toString();
    /**
     * Used only by loadUserVideos.
     */
    private final String videoAuthorRequestTag = "request_video_author" + this.toString();
    /**
     * Used only by loadCollectedPosts.
     */
    private final String videoCollectListRequestTag = "request_video_collect_list" + this.toString();
    /**
     * Used only by sharePost.
     */
    private final String shareRequestTag = "request_share" + this.toString();

    public TodayRepository() {
        String huangLiVideoRequestTag = "request_huang_li_video" + this.toString();
    }
    
    /**
     * Delivers the ad entry whose key equals channel to listener on the main thread. When no
     * network is available the method returns before subscribing, so listener receives no callback
     * at all, not even onCompleted.
     */
    public static void loadAuthorVideo(final String channel, final Subscriber<AdDexBean> listener) {
        if (!NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
            return;
        }
        // The source emits one string, fetched on the io scheduler, then completes. An empty
        // string is filtered out, and so is a parse result that is null or has no items. In those
        // cases listener sees only onCompleted.
        Observable.<String>unsafeCreate(emitter -> {
            emitter.onNext(PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONDataNet(ApplicationManager.appContext, 84));
            emitter.onCompleted();
        }).filter(s -> !StringUtils.isEmpty(s))
                .map(s -> AdItemList.parseAdList(s, AppSettings.getInstance(ApplicationManager.appContext)))
                .filter(list -> list != null && list.items != null && !list.items.isEmpty())
                .map(new Func1<AdItemList, AdDexBean>() {
            @Override
            public AdDexBean call(final AdItemList list) {
                // Scans items in order and returns the first whose key matches channel by
                // StringUtils.equalsContent. With keys "a" and "b" and channel "b", the second
                // bean is emitted.
                for (final AdDexBean bean : list.items) {
                    if (StringUtils.equalsContent(bean.key, channel)) {
                        return bean;
                    }
                }
                // When no key matches, null is mapped through and reaches listener.onNext as an
                // ordinary value, so the subscriber must accept null.
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listener);
    }
    
    /**
     * Defaults to true while the key is absent, and becomes false only after dismissAuthorGuide
     * stores false.
     */
    public static boolean isAuthorGuideEnabled() {
        return AppSettings.getInstance(ApplicationManager.appContext).getBooleanByKey("today_author_guide", true);
    }
    
    /**
     * Same default-true rule for the praise guide, cleared by dismissPraiseGuide.
     */
    public static boolean isPraiseGuideEnabled() {
        return AppSettings.getInstance(ApplicationManager.appContext).getBooleanByKey("today_praise_guide", true);
    }
    
    /**
     * Copies target's stats onto every item in the PGC tree whose item id equals target's,
     * compared with ==. It writes the whole tree through savePgcCache after each match. The beans
     * passed in are mutated, so the caller's postBean changes too. It is reached through
     * updatePgcItemStatsAsync on a pool thread.
     */
    private void updatePgcItemStats(final TodayPgcBean postBean, final TodayItemBean target) {
        // A null argument, a null day list or an empty one ends the call without writing the
        // cache.
        if (postBean == null || target == null || postBean.list == null || postBean.list.isEmpty()) {
            return;
        }
        for (final TodayDayPgcBean next : postBean.list) {
            // A day with no items is skipped, and the scan goes on to the next day.
            if (next.list == null || next.list.isEmpty()) {
                continue;
            }
            for (final TodayItemBean next2 : next.list) {
                if (next2.getItemId() == target.getItemId()) {
                    next2.stats = target.stats;
                    this.savePgcCache(postBean);
                    // break leaves only the inner loop, and the outer loop goes on to later days.
                    // An id repeated across days is therefore patched and saved once per day that
                    // holds it.
                    break;
                }
            }
        }
    }
    
    /**
     * position picks one of two modes. With -1, the head item's first entry is replaced by target
     * itself. Any other value is not used as an index: stats are patched by item id across the
     * nested day, content and item lists. For example, position 3 with target id 42 updates every
     * item with id 42 in any content group.
     */
    private void updateMainItemStats(final TodayMain todayMain, final TodayItemBean target, final int position) {
        if (todayMain == null || target == null) {
            return;
        }
        // -1 stands for the head item
        if (position == -1) {
            // Missing head data ends the call without saving.
            if (todayMain.head_item == null || todayMain.head_item.list == null) {
                return;
            }
            // This swaps the whole object, not just its stats. set(0, ...) needs at least one
            // element and throws IndexOutOfBoundsException on an empty head list.
            todayMain.head_item.list.set(0, target);
            this.saveMainCache(todayMain);
        }
        else {
            // With no days there is nothing to match, and the cache is left untouched.
            if (todayMain.list == null || todayMain.list.isEmpty()) {
                return;
            }
            for (final TodayDayContent todayDayContent : todayMain.list) {
                if (todayDayContent.list == null || todayDayContent.list.isEmpty()) {
                    continue;
                }
                for (final TodayContent todayContent : todayDayContent.list) {
                    // Content groups with no items are skipped, and the other groups of the same
                    // day are still scanned.
                    if (todayContent.list == null || todayContent.list.isEmpty()) {
                        continue;
                    }
                    for (final TodayItemBean next : todayContent.list) {
                        if (next.getItemId() == target.getItemId()) {
                            next.stats = target.stats;
                            this.saveMainCache(todayMain);
                            // break ends only this group's item loop. Later groups and days are
                            // still scanned, and each further match saves the main cache again.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * After this, isAuthorGuideEnabled returns false, because the stored value replaces the
     * default true.
     */
    public static void dismissAuthorGuide() {
        AppSettings.getInstance(ApplicationManager.appContext).setBooleanByKey("today_author_guide", false);
    }
    
    /**
     * After this, isPraiseGuideEnabled returns false.
     */
    public static void dismissPraiseGuide() {
        AppSettings.getInstance(ApplicationManager.appContext).setBooleanByKey("today_praise_guide", false);
    }
    
    /**
     * Returns the millisecond stamp written by savePgcCache or saveMainCache, whichever ran last,
     * since both write today_cache_time. An absent or empty value gives 0, and "1500" gives 1500L.
     * Text such as "12a" makes Long.parseLong throw NumberFormatException, which is logged and
     * also gives 0.
     */
    public long getCacheTime() {
        try {
            final String cacheTime = AppSettings.getInstance(ApplicationManager.appContext).getStringByKey("today_cache_time");
            if (!StringUtils.isEmpty(cacheTime)) {
                return Long.parseLong(cacheTime);
            }
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        return 0L;
    }
    
    /**
     * Matches the shared media-list tag, so all six album and collect calls from this instance are
     * cancelled together.
     */
    public void cancelMediaListRequests() {
        HttpRequests.cancelRequest(this.mediaListRequestTag, ApplicationManager.appContext);
    }
    
    public void cancelVideoAuthorRequests() {
        HttpRequests.cancelRequest(this.videoAuthorRequestTag, ApplicationManager.appContext);
    }
    
    /**
     * The tag is a fixed string, not a per-instance one, and loadPostDetail and loadRelatedPosts
     * both send under it. This call therefore cancels both kinds, whichever instance started them.
     */
    public void cancelPostDetailRequests() {
        HttpRequests.cancelRequest("request_today_detail", ApplicationManager.appContext);
    }
    
    public void cancelFollowRequests() {
        HttpRequests.cancelRequest(this.followRequestTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(this.cancelFollowRequestTag, ApplicationManager.appContext);
    }
    
    /**
     * Stops both loadPgcFlow and loadMainFlow requests from this instance, since they share
     * mainRequestTag.
     */
    public void cancelMainRequests() {
        HttpRequests.cancelRequest(this.mainRequestTag, ApplicationManager.appContext);
    }
    
    public void cancelHotRequests() {
        HttpRequests.cancelRequest(this.hotRequestTag, ApplicationManager.appContext);
    }
    
    public void cancelRelatedRequests() {
        HttpRequests.cancelRequest("request_today_related", ApplicationManager.appContext);
    }
    
    /**
     * Reads today_page_cache_v5. An absent key yields "", which Gson turns into null. Malformed
     * JSON is logged and also gives null, so callers must handle a null page.
     */
    public TodayPgcBean getPgcCache() {
        TodayPgcBean fromJson = null;
        try {
            fromJson = new Gson().fromJson(AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault("today_page_cache_v5", ""), TodayPgcBean.class);
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        return fromJson;
    }
    
    /**
     * Same contract as getPgcCache, for today_main_page_cache and the TodayMain type.
     */
    public TodayMain getMainCache() {
        TodayMain fromJson = null;
        try {
            fromJson = new Gson().fromJson(AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault("today_main_page_cache", ""), TodayMain.class);
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        return fromJson;
    }
    
    /**
     * Returns at once. The patch and the cache write happen later on a ThreadPoolManager thread,
     * while the caller may still be reading postBean.
     */
    public void updatePgcItemStatsAsync(final TodayPgcBean postBean, final TodayItemBean target) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TodayRepository.this.updatePgcItemStats(postBean, target);
            }
        });
    }
    
    /**
     * Same deferral for the main tree; position keeps its -1 head-item meaning when the task runs.
     */
    public void updateMainItemStatsAsync(final TodayMain todayMain, final TodayItemBean todayItemBean, final int position) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TodayRepository.this.updateMainItemStats(todayMain, todayItemBean, position);
            }
        });
    }
    
    /**
     * Pages through a user's album flow. lastOffset is sent as text, and sort is always sent,
     * even when it is null or empty.
     */
    public void loadUserAlbumFlow(final long lastOffset, final String userKey, final String sort, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        // For example, lastOffset 20 sends last_offset "20", and 0 sends "0"; the value is never
        // omitted.
        hashMap.put("last_offset", String.valueOf(lastOffset));
        hashMap.put("sort", sort);
        // The common parameters are merged into the same map after the method's own keys.
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // For example, userKey "abc" requests ApiUrls.lizhiApi + "/album/user/abc/flow". The reply
        // is parsed into TodayListResultBean.
        HttpRequests.getJson(this.mediaListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/user/" + userKey + "/flow", hashMap, TodayListResultBean.class, new HttpRequests.JsonCallback<TodayListResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                // On a transport failure the listener gets onCancel with the VolleyError, then
                // onReset.
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayListResultBean todayListResultBean) {
                // A null parsed reply calls nothing here, so onReset is skipped in that case.
                if (noOpListener != null && todayListResultBean != null) {
                    // Status 1000 hands data to onError. Any other status, such as 1001, sends
                    // desc and the status number to onMessage instead.
                    if (todayListResultBean.status == 1000) {
                        noOpListener.onError(todayListResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayListResultBean.desc, todayListResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * userKey goes straight into the URL path without encoding, so it must be a valid path segment.
     */
    public void loadUserVideos(final String userKey, final BaseCallbacks.NoOpListener noOpListener) {
        // No parameters beyond the common ones; the user is named only in the path.
        final HashMap hashMap = new HashMap();
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // Same listener order as loadUserAlbumFlow, but under the video author tag, so only
        // cancelVideoAuthorRequests stops it.
        HttpRequests.getJson(this.videoAuthorRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/user/" + userKey, hashMap, TodayVideoUserResultBean.class, new HttpRequests.JsonCallback<TodayVideoUserResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayVideoUserResultBean todayVideoUserResultBean) {
                if (noOpListener != null && todayVideoUserResultBean != null) {
                    if (todayVideoUserResultBean.status == 1000) {
                        noOpListener.onError(todayVideoUserResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayVideoUserResultBean.desc, todayVideoUserResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Uses getJsonUnsigned rather than getJson. Unlike the list loaders, it never calls onReset,
     * neither after an error nor after a reply. For example, albumId 7 requests
     * "/album/7/collect_cancel".
     */
    public void cancelAlbumCollect(final long albumId, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // Sent under the media-list tag, so cancelMediaListRequests stops it too.
        HttpRequests.getJsonUnsigned(this.mediaListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/" + albumId + "/collect_cancel", hashMap, ActionResultBean.class, new HttpRequests.JsonCallback<ActionResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                }
            }
            
            @Override
            public void onSuccess(final ActionResultBean actionResultBean) {
                if (noOpListener != null && actionResultBean != null) {
                    if (actionResultBean.status == 1000) {
                        noOpListener.onError(actionResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(actionResultBean.desc, actionResultBean.status);
                    }
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Mirrors cancelAlbumCollect with the "/collect" path: same tag, same unsigned request, and no
     * onReset on any path.
     */
    public void collectAlbum(final long albumId, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJsonUnsigned(this.mediaListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/" + albumId + "/collect", hashMap, ActionResultBean.class, new HttpRequests.JsonCallback<ActionResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                }
            }
            
            @Override
            public void onSuccess(final ActionResultBean actionResultBean) {
                if (noOpListener != null && actionResultBean != null) {
                    if (actionResultBean.status == 1000) {
                        noOpListener.onError(actionResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(actionResultBean.desc, actionResultBean.status);
                    }
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * An empty or null userKey leaves user_keys out of the map, rather than sending an empty
     * value.
     */
    public void unfollowUser(final String userKey, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        if (!StringUtils.isEmpty(userKey)) {
            hashMap.put("user_keys", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJsonUnsigned(this.cancelFollowRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/attention/unUserV2", hashMap, FollowStatusBean.class, new HttpRequests.JsonCallback<FollowStatusBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                }
                // onReset follows onCancel after a transport error.
                if (noOpListener != null) {
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final FollowStatusBean followStatusBean) {
                if (noOpListener != null && followStatusBean != null) {
                    if (followStatusBean.status == 1000) {
                        noOpListener.onError(followStatusBean.data);
                    }
                    else {
                        noOpListener.onMessage(followStatusBean.desc, followStatusBean.status);
                    }
                }
                // Unlike the list loaders, onReset here runs even when the parsed reply is null.
                // Once an error or a reply arrives, the caller always sees onReset.
                if (noOpListener != null) {
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * lastOffset is sent as last_offset. Tag handling and listener order are the same as in
     * loadUserAlbumFlow.
     */
    public void loadMyCollectList(final long lastOffset, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // The reply is parsed into TodayAlbumResultBean, and on status 1000 its data goes to
        // onError before onReset.
        HttpRequests.getJson(this.mediaListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/my_collect", hashMap, TodayAlbumResultBean.class, new HttpRequests.JsonCallback<TodayAlbumResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayAlbumResultBean todayAlbumResultBean) {
                if (noOpListener != null && todayAlbumResultBean != null) {
                    if (todayAlbumResultBean.status == 1000) {
                        noOpListener.onError(todayAlbumResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayAlbumResultBean.desc, todayAlbumResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Pages through subject attention entries from last_offset. The reply type is
     * MediaUserResultBean, and the request goes under the shared media-list tag.
     */
    public void loadSubjectAttention(final long lastOffset, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJson(this.mediaListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/subject/attention", hashMap, MediaUserResultBean.class, new HttpRequests.JsonCallback<MediaUserResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final MediaUserResultBean mediaUserResultBean) {
                if (noOpListener != null && mediaUserResultBean != null) {
                    if (mediaUserResultBean.status == 1000) {
                        noOpListener.onError(mediaUserResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(mediaUserResultBean.desc, mediaUserResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * albumId is put into the path as given. This shares the media-list tag with the other album
     * calls.
     */
    public void loadAlbumSection(final long lastOffset, final String albumId, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // For example, albumId "12" with lastOffset 40 requests "/album/12/flow3" with last_offset
        // "40".
        HttpRequests.getJson(this.mediaListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/" + albumId + "/flow3", hashMap, TodaySectionResultBean.class, new HttpRequests.JsonCallback<TodaySectionResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodaySectionResultBean todaySectionResultBean) {
                if (noOpListener != null && todaySectionResultBean != null) {
                    if (todaySectionResultBean.status == 1000) {
                        noOpListener.onError(todaySectionResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todaySectionResultBean.desc, todaySectionResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * postId goes into the path as given. The request goes under the fixed tag
     * request_today_detail, so cancelPostDetailRequests on any instance stops it.
     */
    public void loadPostDetail(final String postId, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJson("request_today_detail", ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/" + postId, hashMap, TodayVideoDetailResultBean.class, new HttpRequests.JsonCallback<TodayVideoDetailResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayVideoDetailResultBean todayVideoDetailResultBean) {
                if (noOpListener != null && todayVideoDetailResultBean != null) {
                    if (todayVideoDetailResultBean.status == 1000) {
                        noOpListener.onError(todayVideoDetailResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayVideoDetailResultBean.desc, todayVideoDetailResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Sent under the video collect list tag, which no other method uses. The reply shares
     * TodayListResultBean with loadUserAlbumFlow.
     */
    public void loadCollectedPosts(final long lastOffset, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJson(this.videoCollectListRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/collect3", hashMap, TodayListResultBean.class, new HttpRequests.JsonCallback<TodayListResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayListResultBean todayListResultBean) {
                if (noOpListener != null && todayListResultBean != null) {
                    if (todayListResultBean.status == 1000) {
                        noOpListener.onError(todayListResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayListResultBean.desc, todayListResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Same structure as unfollowUser, against "/attention/userV2" under followRequestTag. onReset
     * runs after an error and after any reply, including a null one.
     */
    public void followUser(final String userKey, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        if (!StringUtils.isEmpty(userKey)) {
            hashMap.put("user_keys", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJsonUnsigned(this.followRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/attention/userV2", hashMap, FollowStatusBean.class, new HttpRequests.JsonCallback<FollowStatusBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                }
                if (noOpListener != null) {
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final FollowStatusBean followStatusBean) {
                if (noOpListener != null && followStatusBean != null) {
                    if (followStatusBean.status == 1000) {
                        noOpListener.onError(followStatusBean.data);
                    }
                    else {
                        noOpListener.onMessage(followStatusBean.desc, followStatusBean.status);
                    }
                }
                if (noOpListener != null) {
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Pages by last_hot_offset only; no last_offset is sent. For example, lastHotOffset 5 sends
     * "5" to "/album/hot".
     */
    public void loadHotList(final long lastHotOffset, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_hot_offset", String.valueOf(lastHotOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJson(this.hotRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/hot", hashMap, TodayHotListBean.class, new HttpRequests.JsonCallback<TodayHotListBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayHotListBean todayHotListBean) {
                if (noOpListener != null && todayHotListBean != null) {
                    if (todayHotListBean.status == 1000) {
                        noOpListener.onError(todayHotListBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayHotListBean.desc, todayHotListBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * When praise is true, the undone-vote flag is cleared before the request is sent, whatever its
     * result.
     */
    public void setPraise(final String postId, final boolean praise, final BaseCallbacks.SimpleListener simpleListener) {
        if (praise) {
            // This runs on the calling thread before the observable is built. When praise is
            // false, the flag is left alone, and favoriteItem is still called with praise false.
            VotePromptHelper.clearPostUnDoneFlag();
        }
        // The source emits exactly one Boolean and never calls onCompleted, so the subscriber's
        // onCompleted is not reached from here. favoriteItem runs on the io scheduler, and the
        // result arrives on the main thread.
        Observable.<Boolean>unsafeCreate(emitter -> {
            final String result = LifeCache.getInstance().favoriteItem(ApplicationManager.appContext, postId, praise, 0L);
            try {
                final JSONObject jsonObject = new JSONObject(result);
                // A missing status reads as 0, so it reports FALSE. A reply that is not JSON also
                // emits FALSE.
                if (jsonObject.optInt("status", 0) == 1000) {
                    emitter.onNext(Boolean.TRUE);
                }
                else {
                    emitter.onNext(Boolean.FALSE);
                }
            }
            catch (Exception ex) {
                Logger.e(ex.getMessage());
                emitter.onNext(Boolean.FALSE);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }
            
            // Errors are dropped here; replies that do not parse reach simpleListener as FALSE.
            @Override
            public void onError(final Throwable t) {
            }
            
            @Override
            public void onNext(final Boolean b) {
                // The result is logged before the null check, so it is logged even when no
                // listener is given.
                Logger.d("Request praise result is [" + b + "]");
                if (simpleListener != null) {
                    simpleListener.onNext(b);
                }
            }
        });
    }
    
    /**
     * post_id goes in the parameter map as text, not in the path. The reply is parsed as
     * FollowStatusBean, and like the collect calls, this never calls onReset.
     */
    public void sharePost(final long postId, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("post_id", String.valueOf(postId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJsonUnsigned(this.shareRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/post/share", hashMap, FollowStatusBean.class, new HttpRequests.JsonCallback<FollowStatusBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                }
            }
            
            @Override
            public void onSuccess(final FollowStatusBean followStatusBean) {
                if (noOpListener != null && followStatusBean != null) {
                    if (followStatusBean.status == 1000) {
                        noOpListener.onError(followStatusBean.data);
                    }
                    else {
                        noOpListener.onMessage(followStatusBean.desc, followStatusBean.status);
                    }
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * lastOffset and lastHotOffset are always sent, even as 0. post_id is added only when postId is not empty.
     */
    public void loadPgcFlow(final long lastOffset, final long lastHotOffset, final String postId, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_offset", String.valueOf(lastOffset));
        hashMap.put("last_hot_offset", String.valueOf(lastHotOffset));
        if (!StringUtils.isEmpty(postId)) {
            hashMap.put("post_id", postId);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // For example, loadPgcFlow(30, 6, "", l) sends last_offset "30" and last_hot_offset "6"
        // with no post_id to "/album/flow5". The request goes under mainRequestTag, so
        // cancelMainRequests stops it.
        HttpRequests.getJson(this.mainRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/flow5", hashMap, TodayPgcResultBean.class, new HttpRequests.JsonCallback<TodayPgcResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayPgcResultBean todayPgcResultBean) {
                if (noOpListener != null && todayPgcResultBean != null) {
                    if (todayPgcResultBean.status == 1000) {
                        noOpListener.onError(todayPgcResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayPgcResultBean.desc, todayPgcResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Passes "" as postId, which the emptiness check in loadPgcFlow drops, so no post_id is sent.
     */
    public void loadPgcFlowFirstPage(final long lastOffset, final long lastHotOffset, final BaseCallbacks.NoOpListener noOpListener) {
        this.loadPgcFlow(lastOffset, lastHotOffset, "", noOpListener);
    }
    
    /**
     * The hot offset is fixed at 0 here. userKey is sent as post_id when it is not empty.
     */
    public void loadPgcFlowForUser(final long lastOffset, final String userKey, final BaseCallbacks.NoOpListener noOpListener) {
        // For example, lastOffset 10 and userKey "u1" send last_offset "10", last_hot_offset "0"
        // and post_id "u1".
        this.loadPgcFlow(lastOffset, 0L, userKey, noOpListener);
    }
    
    /**
     * Loads the main feed page from last_offset lastOffset. This shares the main tag with loadPgcFlow.
     */
    public void loadMainFlow(final long lastOffset, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // The reply is parsed into TodayMainBean, and its data goes to onError on status 1000.
        // Nothing here writes the main cache; that happens only through saveMainCache.
        HttpRequests.getJson(this.mainRequestTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/flow4", hashMap, TodayMainBean.class, new HttpRequests.JsonCallback<TodayMainBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayMainBean todayMainBean) {
                if (noOpListener != null && todayMainBean != null) {
                    if (todayMainBean.status == 1000) {
                        noOpListener.onError(todayMainBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayMainBean.desc, todayMainBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * When subscribed is true, userKey is added only if it is not already in the list, so there are no
     * duplicates. When subscribed is false, the first equal entry is removed. Any exception is logged and
     * the list is left as it was.
     */
    public void updateVideoAuthorSubscribes(final String userKey, final boolean subscribed) {
        try {
            // The list returned by getVideoAuthorSubscribes is changed in place, then saved whole.
            // For example, ["a","b"] with userKey "b" saves ["a","b"] unchanged when subscribed is
            // true, and ["a"] when it is false. A null list throws NullPointerException, which
            // lands in the catch.
            final List<String> authorIds = TodayVideoApi.getVideoAuthorSubscribes();
            if (subscribed) {
                if (!authorIds.contains(userKey)) {
                    authorIds.add(userKey);
                }
            }
            else {
                authorIds.remove(userKey);
            }
            TodayVideoApi.saveVideoAuthorSubscribes(authorIds);
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }
    
    /**
     * postId goes into the URL path without encoding.
     */
    public void loadRelatedPosts(final String postId, final BaseCallbacks.NoOpListener noOpListener) {
        // Sent under request_today_detail, the same fixed tag as loadPostDetail, so
        // cancelPostDetailRequests stops this call too. For example, postId "9" requests
        // "/album/post/9/related".
        final HashMap hashMap = new HashMap();
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJson("request_today_detail", ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/" + postId + "/related", hashMap, TodayRelatedResultBean.class, new HttpRequests.JsonCallback<TodayRelatedResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayRelatedResultBean todayRelatedResultBean) {
                if (noOpListener != null && todayRelatedResultBean != null) {
                    if (todayRelatedResultBean.status == 1000) {
                        noOpListener.onError(todayRelatedResultBean.data);
                    }
                    else {
                        noOpListener.onMessage(todayRelatedResultBean.desc, todayRelatedResultBean.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * str is sent twice: as the item_id parameter and as the last path segment. Unlike the other
     * calls, a reply with a status other than 1000 goes to onCancel with desc rather than to
     * onMessage. onCancel here receives either the VolleyError or that text.
     */
    public void lockItem(final String str, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("item_id", str);
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        HttpRequests.getJson("request_today_locked", ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/lock/" + str, hashMap, TodayLockedResultBean.class, new HttpRequests.JsonCallback<TodayLockedResultBean>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final TodayLockedResultBean todayLockedResultBean) {
                if (noOpListener != null && todayLockedResultBean != null) {
                    if (todayLockedResultBean.status == 1000) {
                        noOpListener.onError(todayLockedResultBean.data);
                    }
                    else {
                        noOpListener.onCancel(todayLockedResultBean.desc);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    public void unlockItem(final String str, final BaseCallbacks.NoOpListener noOpListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("item_id", str);
        NetworkManager.addCommonParams(ApplicationManager.appContext, hashMap);
        // Same item_id parameter, with "/pay" after the path, sent through getJsonUnsigned under
        // the fixed tag request_today_unlocked.
        HttpRequests.getJsonUnsigned("request_today_unlocked", ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/lock/" + str + "/pay", hashMap, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
            @Override
            public void onError(final VolleyError errorInfo) {
                if (noOpListener != null) {
                    noOpListener.onCancel(errorInfo);
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onSuccess(final BaseResponse baseResponse) {
                if (noOpListener != null && baseResponse != null) {
                    if (baseResponse.status == 1000) {
                        // The whole BaseResponse is passed to onError, not a data field taken from
                        // it.
                        noOpListener.onError(baseResponse);
                    }
                    else {
                        noOpListener.onMessage(baseResponse.desc, baseResponse.status);
                    }
                    noOpListener.onReset();
                }
            }
            
            @Override
            public void onStart() {
                if (noOpListener != null) {
                    noOpListener.onNext(null);
                }
            }
        });
    }
    
    /**
     * Serialises the whole tree into today_page_cache_v5 and stamps today_cache_time with
     * System.currentTimeMillis(). saveMainCache writes the same stamp, so getCacheTime cannot tell
     * which cache was written last. Gson writes "null" for a null bean, which getPgcCache then
     * reads back as null.
     */
    public void savePgcCache(final TodayPgcBean todayPgcBean) {
        try {
            final String json = new Gson().toJson(todayPgcBean);
            AppSettings.getInstance(ApplicationManager.appContext).putStringValue("today_page_cache_v5", json);
            // The stamp is written after the JSON, so if serialising throws, neither key changes.
            AppSettings.getInstance(ApplicationManager.appContext).putStringValue("today_cache_time", String.valueOf(System.currentTimeMillis()));
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }
    
    /**
     * Same steps as savePgcCache for today_main_page_cache, moving the shared stamp to the current
     * time.
     */
    public void saveMainCache(final TodayMain todayMain) {
        try {
            final String json = new Gson().toJson(todayMain);
            AppSettings.getInstance(ApplicationManager.appContext).putStringValue("today_main_page_cache", json);
            AppSettings.getInstance(ApplicationManager.appContext).putStringValue("today_cache_time", String.valueOf(System.currentTimeMillis()));
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }
}
