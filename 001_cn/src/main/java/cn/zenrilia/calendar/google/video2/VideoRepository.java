/*
 * Wraps the app's short-video network calls and local caches, reporting results to BaseCallbacks
 * listeners. The HTTP calls build a parameter map, add the shared parameters from NetworkManager,
 * and send it under a tag that the matching cancel method passes to HttpRequests.cancelRequest.
 * checkPublishStatus and praiseVideo instead run a LifeCache call on an RxJava io thread and
 * deliver on the Android main thread. The listener callbacks are used in a fixed way: onNext(null)
 * when a request starts, onError carrying the payload on status 1000, and onCancel carrying the
 * VolleyError or the server's desc on failure. The feed and the tab list are also cached as JSON
 * strings in AppSettings.
 */
package cn.zenrilia.calendar.google.video2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.text.TextUtils;

import app.core.log.Logger;
import app.support.JsonUtils;
import app.support.StringUtils;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentListBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentResultBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoPathBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoTabBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.RootDetector;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.life.LifeCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRepository {

    /**
     * Each tag appends this.toString(). VideoRepository does not override it, so Object.toString
     * supplies the class name and hash code, making every tag distinct per instance. A cancel on
     * one repository therefore targets only the requests that same instance started.
     */
    private final String videoListTag = "request_video_list" +this.toString();
    private final String videoCommentTag = "request_video_comment" +this.toString();
    private final String publishCommentTag = "request_publish_comment" +this.toString();
    private final String collectVideoTag = "request_collect_video" +this.toString();
    private final String videoPathTag = "request_video_path" +this.toString();

    /**
     * Read only for the last stored location detail, which supplies the lat and lon request
     * parameters.
     */
    private SettingsStore                   cache;
    private AccountPrefs syncManager;

    /**
     * Both helpers are obtained from the application context, so the repository holds no Activity
     * reference.
     */
    public VideoRepository(){
        cache = SettingsStore.getInstance(ApplicationManager.appContext);
        syncManager = AccountPrefs.getInstance(ApplicationManager.appContext);
    }

    /**
     * Each cancel method cancels whatever requests this instance sent under its tag. Requests that
     * have already finished are not affected.
     */
    public void cancelPublishComment(){
        HttpRequests.cancelRequest(publishCommentTag, ApplicationManager.appContext);
    }

    public void cancelCollectVideo(){
        HttpRequests.cancelRequest(collectVideoTag, ApplicationManager.appContext);
    }

    public void cancelVideoComment(){
        HttpRequests.cancelRequest(videoCommentTag, ApplicationManager.appContext);
    }

    public void cancelVideoList(){
        HttpRequests.cancelRequest(videoListTag, ApplicationManager.appContext);
    }

    public void cancelVideoPath(){
        HttpRequests.cancelRequest(videoPathTag, ApplicationManager.appContext);
    }

    /**
     * Re-fetches the AccountPrefs singleton if the field is null, so callers always get the shared
     * instance.
     */
    public AccountPrefs getSyncManager(){
        if(syncManager == null){
            syncManager = AccountPrefs.getInstance(ApplicationManager.appContext);
        }
        return syncManager;
    }

    /**
     * Reports true until clearFirstVideoPraise stores false. A missing key counts as a first
     * praise.
     */
    public boolean isFirstVideoPraise(){
        return AppSettings.getInstance(ApplicationManager.appContext).getBooleanByKey("isFirstVideoPraise", true);
    }

    /**
     * 清除是首次赞的标签
     */
    public void clearFirstVideoPraise(){
        AppSettings.getInstance(ApplicationManager.appContext).putBooleanValue("isFirstVideoPraise", false);
    }

    /**
     * Sends page, pageSize and device details to myPraiseUrl and parses the reply as a
     * VideoListBean. The listener gets onNext(null) at start and onError with the list data on
     * status 1000. It gets onCancel with the VolleyError on a network failure, or with the desc on
     * any other status.
     */
    public void loadVideoList(int page, int pageSize, final BaseCallbacks.SimpleListener listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("platform", "android");
        //位置信息
        JSONObject location = cache.getLocationDetail();
        // Location is optional: without stored details, lat and lon are left out. If a key is
        // missing, optString sends an empty string.
        if (location != null) {
            params.put("lat", location.optString("lat"));
            params.put("lon", location.optString("lon"));
        }
        //手机信息
        params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
        // The carrier, network and SIM count values are converted with String.valueOf, so any
        // return type becomes text.
        params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
        params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
        // The root flag is sent as "1" or "0", not as true or false.
        params.put("root", String.valueOf(RootDetector.isRooted() ? 1 : 0));
        params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));
        // The shared parameters are merged into the same map just before sending.
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(collectVideoTag, ApplicationManager.appContext, ApiUrls.myPraiseUrl, params, VideoListBean.class, new HttpRequests.JsonCallback<VideoListBean>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                // onStart is mapped to onNext(null), letting the caller show a loading state
                // before any data arrives.
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(VideoListBean videoListBean) {
                // A null body produces no callback. Any status other than 1000 goes to onCancel
                // with the server's desc.
                if (listener != null && videoListBean != null) {
                    if (videoListBean.status == 1000) {
                        listener.onError(videoListBean.getData());
                    }else {
                        listener.onCancel(videoListBean.desc);
                    }
                }
            }
        });
    }

    /**
     * Asks LifeCache for the audit status of a post on an io thread and turns the status into a
     * localized message. The message reaches the listener's onError on the main thread.
     */
    public void checkPublishStatus(final String postId, final BaseCallbacks.SimpleListener listener){
        Observable.<String>unsafeCreate(subscriber -> {
                // postId is already a String, so String.valueOf passes it through unchanged.
                String stat = LifeCache.getInstance().reportPost(ApplicationManager.appContext, String.valueOf(postId), 6);
                int status = 0;
                // An empty or null reply leaves status at 0, which falls to the default branch and
                // yields the failed text.
                if(!TextUtils.isEmpty(stat)){
                    try {
                        status = (new JSONObject(stat)).optInt("status", 0);
                    } catch (JSONException e) {
                        subscriber.onError(e);
                    }
                }
                String result = "";
                // Maps the status to a text: 1000 gives passed, 4010 in review, 1005 rejected. Any
                // other value, for example 0 from an empty reply, gives the failed text.
                switch (status){
                    case 1000://OK
                    {
                        result = ApplicationManager.appContext.getString(R.string.poster_audit_status_passed);
                        break;
                    }
                    case 4010:
                        result = ApplicationManager.appContext.getString(R.string.poster_audit_status_in_review);
                        break;
                    case 1005:
                        result = ApplicationManager.appContext.getString(R.string.poster_audit_status_rejected);
                        break;
                    default:
                        result = ApplicationManager.appContext.getString(R.string.poster_audit_status_failed);
                        break;
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onError(Throwable throwable) {
                // Any error in the chain is reported as onCancel with the failed text, never as
                // onError.
                if(listener != null){
                    listener.onCancel(ApplicationManager.appContext.getString(R.string.poster_audit_status_failed));
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String result) {
                // The localized status text is delivered through onError, the same channel this
                // class uses for every success payload.
                if(listener != null){
                    listener.onError(result);
                }
            }
        });
    }

    /**
     * VotePromptHelper.clearPostUnDoneFlag() runs before the request, only for a praise, and regardless of
     * the server's answer.
     */
    public void praiseVideo(final String postId, final boolean isPraise, final BaseCallbacks.SimpleListener listener){
        if (isPraise) {
            VotePromptHelper.clearPostUnDoneFlag();
        }
        // Emits true only for status 1000 and false for any other status. An unparsable reply is
        // logged and emits false.
        Observable.<Boolean>unsafeCreate(subscriber -> {
                // This blocking call runs on the io scheduler. Any exception while building the
                // JSON from its reply is caught below.
                String result = LifeCache.getInstance().favoriteItem(ApplicationManager.appContext, postId, isPraise, 0L);
                try {
                    JSONObject json = new JSONObject(result);
                    int status = json.optInt("status", 0);
                    if (status == 1000) {
                        subscriber.onNext(true);
                    }else {
                        subscriber.onNext(false);
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                    subscriber.onNext(false);
                }
                subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            // Errors are never raised by this chain, since parsing failures emit false, so this
            // handler does nothing.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(Boolean praiseOK) {
                // The listener receives a Boolean: true only when the server answered with status
                // 1000.
                Logger.d("Request praise result is [" + praiseOK + "]");
                if(listener != null)
                    listener.onError(praiseOK);
            }
        });
    }

    /**
     * Returns the feed stored by saveVideoCache, or an empty list. It never returns null, so
     * callers can iterate without checking.
     */
    public List<VideoBean> getCachedVideos(){
        List<VideoBean> result = new ArrayList<>();
        try {
            String cacheListStr = AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault("video_list_cache", "");
            Gson gson = new Gson();
            // If Gson throws on malformed text, result keeps the empty list created above, and the
            // error is only logged.
            result = gson.fromJson(cacheListStr, new TypeToken<List<VideoBean>>(){}.getType());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        // Gson yields null for an empty cache string
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Serializes the whole list under video_list_cache, replacing any earlier value. A null list
     * is stored as the text "null", which getCachedVideos reads back as an empty list.
     */
    public void saveVideoCache(List<VideoBean> cacheList){
        try {
            Gson gson = new Gson();
            String cacheStr = gson.toJson(cacheList);
            AppSettings.getInstance(ApplicationManager.appContext).putStringValue("video_list_cache",
                    cacheStr);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Posts a feed query to smallVideosUrl with paging, optional item and tab filters, and device
     * details. On status 1000 the list is passed through filterAdData, then delivered to onError.
     * Otherwise the desc goes to onCancel.
     */
    public void loadVideoFeed(String flag, String vid, int maxTs, int maxTc, String tabId, int isAllTab, final BaseCallbacks.SimpleListener listener){
        HashMap<String, String> params = new HashMap<>();
        // item_id is sent only when vid is non-blank, so a blank vid requests the feed without an
        // anchor item.
        if(!StringUtils.isBlank(vid)){
            params.put("item_id", vid);
        }
        params.put("location", flag);
        // maxTs is sent as page and maxTc as pageSize.
        params.put("page", String.valueOf(maxTs));
        params.put("pageSize", String.valueOf(maxTc));
        if(!StringUtils.isBlank(tabId)){
            params.put("tab_id", tabId);
        }
        // is_all_tab is sent only when isAllTab is 1. Any other value omits it rather than sending
        // 0.
        if(isAllTab == 1){
            params.put("is_all_tab", String.valueOf(isAllTab));
        }
        params.put("platform", "android");
        //位置信息
        JSONObject location = cache.getLocationDetail();
        if (location != null) {
            params.put("lat", location.optString("lat"));
            params.put("lon", location.optString("lon"));
        }
        //手机信息
        params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
        params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
        params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
        params.put("root", String.valueOf(RootDetector.isRooted() ? 1 : 0));
        params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        String tag = videoListTag;
        // For the headline location the tag gets the current time appended. For example, the tag
        // becomes videoListTag followed by the millis, so each headline request has its own tag
        // distinct from the one cancelVideoList passes.
        if(StringUtils.equalsContent(flag, "headline")){
            tag += System.currentTimeMillis();
        }
        // The value from NetworkManager.getRequestExtra is passed to requestWithBody alongside the
        // params.
        String token = NetworkManager.getRequestExtra();
        HttpRequests.requestWithBody(tag, ApplicationManager.appContext, 1, ApiUrls.smallVideosUrl, params, token, false,
                VideoListBean.class, new HttpRequests.JsonCallback<VideoListBean>() {
                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(VideoListBean videoListBean) {
                        if (listener != null && videoListBean != null) {
                            if (videoListBean.status == 1000) {
                                if(videoListBean.getData() != null){
                                    // filterAdData is applied to the returned list before the
                                    // listener sees the data. A null data object skips it and is
                                    // still delivered.
                                    VideoListBean.filterAdData(videoListBean.getData().getList());
                                }
                                listener.onError(videoListBean.getData());
                            }else {
                                listener.onCancel(videoListBean.desc);
                            }
                        }
                    }
                });
    }

    /**
     * A null or empty list leaves the previously saved tabs in place, so an empty server reply
     * does not wipe the cache.
     */
    public void saveVideoTabs(List<VideoTabBean> tabs){
        try {
            if(tabs != null && !tabs.isEmpty()){
                AppSettings.getInstance(ApplicationManager.appContext).putStringValue("video_tab_list", JsonUtils.toJson2(tabs));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Rebuilds tabs by hand from the stored JSON, reading only id and name, so other VideoTabBean
     * fields keep their defaults. A blank or unreadable string yields an empty list.
     */
    public List<VideoTabBean> getVideoTabs(){
        List<VideoTabBean> result = new ArrayList<>();
        try {
            String tabStr = AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault("video_tab_list", "");
            if(!StringUtils.isBlank(tabStr)){
                JSONArray array  = new JSONArray(tabStr);
                if(array.length() > 0){
                    for(int i = 0; i < array.length(); i ++){
                        // A non-object element gives null here. The next line then throws into the
                        // catch below, returning only the tabs added before it.
                        JSONObject tabObj = array.optJSONObject(i);
                        VideoTabBean tab = new VideoTabBean();
                        tab.id = tabObj.optString("id");
                        tab.name = tabObj.optString("name");
                        result.add(tab);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return result;
    }

    /**
     * The comment list is read in onSuccess, on the main thread; onResponse (on the network thread) is left empty.
     */
    public void loadVideoComments(String postId, int page, final BaseCallbacks.SimpleListener listener) {
        // Fetches one page of comments for a post from commentListV4Url and builds a
        // VideoCommentListBean from the raw JSON. The bean is delivered to onError on status 1000.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("post_id", postId);
        // order_type is always sent as 5; callers cannot choose another order.
        params.put("order_type", String.valueOf(5));
        params.put("platform", "android");
        //位置信息
        JSONObject location = cache.getLocationDetail();
        if (location != null) {
            params.put("lat", location.optString("lat"));
            params.put("lon", location.optString("lon"));
        }
        //手机信息
        params.put("carrier", String.valueOf(ViewUtils.getCarrier(ApplicationManager.appContext)));
        params.put("network", String.valueOf(ViewUtils.getNetworkType(ApplicationManager.appContext)));
        params.put("sim_count", String.valueOf(ViewUtils.getSimCount(ApplicationManager.appContext)));
        params.put("root", String.valueOf(RootDetector.isRooted() ? 1 : 0));
        params.put("dev_debug", String.valueOf(ViewUtils.isDevDebug()));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // StringCallback has no onStart here, so this request never calls the listener's onNext.
        HttpRequests.requestString(videoCommentTag, ApplicationManager.appContext, ApiUrls.commentListV4Url, params, new HttpRequests.StringCallback() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (listener != null && response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing status reads as 0 and takes the onCancel branch.
                        int status = json.optInt("status");
                        if (status == 1000) {
                            VideoCommentListBean listBean = new VideoCommentListBean();
                            try {
                                JSONArray array;
                                int length;
                                List<CommentBean> list = new ArrayList<>();
                                // A missing data array is read as an empty comment list.
                                array = json.optJSONArray("data");
                                length = array == null ? 0 : array.length();
                                for (int i = 0; i < length; i++) {
                                    // A non-object entry throws here. The inner catch then only
                                    // prints the trace, and the listener gets no callback at all.
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    CommentBean comment = new CommentBean();
                                    comment.jsonToBean(jsonObject);
                                    list.add(comment);
                                }
                                // total and total_count are read separately, and each defaults to
                                // 0 when absent.
                                int total = json.optInt("total");
                                int totalCount = json.optInt("total_count");
                                listBean.setTotal(total);
                                listBean.setTotalCount(totalCount);
                                listBean.setData(list);
                                listener.onError(listBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // desc is an empty string when the server omits it.
                            listener.onCancel(json.optString("desc"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Sends only post_id and the shared parameters, without location or device details, to
     * videoPlayUrl. On status 1000 the whole VideoPathBean goes to onError.
     */
    public void loadVideoPath(int postId, final BaseCallbacks.SimpleListener listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(postId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(videoPathTag, ApplicationManager.appContext, ApiUrls.videoPlayUrl, params, VideoPathBean.class, new HttpRequests.JsonCallback<VideoPathBean>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(VideoPathBean videoPathBean) {
                if (listener != null && videoPathBean != null) {
                    if (videoPathBean.status == 1000) {
                        listener.onError(videoPathBean);
                    }else {
                        listener.onCancel(videoPathBean.desc);
                    }
                }
            }
        });
    }

    /**
     * Posts a comment reply to commentReplyUrl under publishCommentTag, so cancelPublishComment
     * cancels it. On status 1000 the VideoCommentResultBean is passed to onError.
     */
    public void praiseComment(String content, String postId, String baseCommentId, String commentId, final BaseCallbacks.NoOpListener listener){
        HashMap<String, String>         params = new HashMap<>();
        // Each field is sent only when non-blank. A blank content, for example, is left out rather
        // than sent empty.
        if(!StringUtils.isBlank(content)){
            params.put("content", content);
        }
        if(!StringUtils.isBlank(postId)){
            params.put("post_id", postId);
        }
        if(!StringUtils.isBlank(baseCommentId)){
            params.put("base_comment_id", baseCommentId);
        }
        if(!StringUtils.isBlank(commentId)){
            params.put("comment_id", commentId);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The reply is parsed as a VideoCommentResultBean, and its status decides which listener
        // calls follow.
        HttpRequests.getJsonUnsigned(publishCommentTag, ApplicationManager.appContext, ApiUrls.commentReplyUrl, params, VideoCommentResultBean.class, new HttpRequests.JsonCallback<VideoCommentResultBean>() {
            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onCancel(error);
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(VideoCommentResultBean commentResultBean) {
                if (listener != null && commentResultBean != null) {
                    int status = commentResultBean.status;
                    if (status == 1000) {
                        listener.onError(commentResultBean);
                    }else {
                        // On a non-1000 status the listener first gets onMessage with the
                        // code, then onCancel with the same desc.
                        listener.onMessage(commentResultBean.desc, status);
                        listener.onCancel(commentResultBean.desc);
                    }
                }
            }
        });
    }
}
