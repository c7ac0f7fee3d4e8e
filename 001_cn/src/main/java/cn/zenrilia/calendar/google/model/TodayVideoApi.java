/*
 * Wraps the video feed's server calls and a few small local stores. Most network methods build a
 * parameter map, add the shared common parameters, send a GET through HttpRequests under a
 * per-instance tag, and turn the reply into listener calls: onNext(null) at start, onError with
 * the data when status is 1000, onMessage with desc and status otherwise, and onCancel on a
 * network error. The static helpers keep the guide value and the subscribed author list in
 * settings, and the author list is also uploaded through ConfigUploader. cacheTodayVideoData
 * writes the feed data that getCachedTodayVideoData reads back. The cancel methods drop in-flight
 * requests by the same tags the loaders used.
 */
package cn.zenrilia.calendar.google.model;

import rx.Subscriber;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;
import app.support.StringUtils;

import com.android.volley.VolleyError;

import cn.zenrilia.calendar.google.bean.net.mine.FollowStatusBean;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaCatalogBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoDataBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoDetailResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoInfoResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoResultBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.common.callback.HttpRequests.JsonCallback;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.settings.ConfigUploader;
import cn.zenrilia.calendar.google.tools.life.LifeCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps no state besides request tags, so cancelling through one instance targets only tags built
 * from that instance.
 */
public class TodayVideoApi {
    /**
     * Each tag ends with Object.toString() of this instance, which is the class name, '@' and a
     * hex hash code, so two live instances normally get different tags. Field initializers run
     * during construction, before the constructor body. Some tags are shared: videoCollectListTag
     * serves the daily, collected and detail requests, and videoAuthorListTag serves both the
     * author flow and the album flow, so one cancel drops all requests under that tag.
     */
    private final String videoListTag = "request_video_list" + toString();
    private final String videoCollectListTag = "request_video_collect_list" + toString();
    private final String videoAuthorTag = "request_video_author" + toString();
    private final String followTag = "request_follow" + toString();
    private final String cancelFollowTag = "request_cancel_follow" + toString();
    private final String shareTag = "request_share" + toString();
    private final String videoAuthorListTag = "request_video_author_list" + toString();
    private final String mediaDailyTag = "request_media_daily" + toString();

    public TodayVideoApi() {
        String mediaUpdateTag = "request_media_update" + toString();
    }

    /**
     * Returns the stored guide value, or 1 when the key was never written. It returns 0 when
     * reading settings throws. After clearTodayVideoGuide it also reads 0, so a cleared value and
     * a failed read give the same result.
     */
    public static int getTodayVideoGuide() {
        try {
            return AppSettings.getInstance(ApplicationManager.appContext).getIntByKey("today_video_guide_request", 1);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return 0;
        }
    }

    /**
     * Writes 0 under the same key that getTodayVideoGuide reads. A failure is only logged.
     */
    public static void clearTodayVideoGuide() {
        try {
            AppSettings.getInstance(ApplicationManager.appContext).setIntByKey("today_video_guide_request", 0);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Reads the subscribed author ids, stored as a JSON array of strings in the push-topic
     * setting. For example, the stored text ["12","34"] yields a two-element list. The result is
     * never null: a blank setting keeps the initial empty list, a parse failure is logged and also
     * returns that empty list, and JSON null is replaced by a new empty list below.
     */
    public static List<String> getVideoAuthorSubscribes() {
        List<String> list = new ArrayList<>();
        try {
            String topicJSon = SettingsStore.getInstance(ApplicationManager.appContext).getPushTopic();
            if (!StringUtils.isBlank(topicJSon)) {
                Gson gson = new Gson();
                list = gson.fromJson(topicJSon, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Stores the id list as JSON in the push-topic setting first, then uploads the same text under
     * the key video_author_subscribe. A null list is saved as the empty array [], which
     * getVideoAuthorSubscribes reads back as an empty list. Any exception is logged and skips the
     * remaining steps, so if the local write throws, nothing is uploaded.
     */
    public static void saveVideoAuthorSubscribes(List<String> authorIds) {
        try {
            if (authorIds == null) {
                authorIds = new ArrayList<>();
            }
            Gson gson = new Gson();
            String topicStr = gson.toJson(authorIds);
            if (StringUtils.isBlank(topicStr)) {
                topicStr = "";
            }
            SettingsStore.getInstance(ApplicationManager.appContext).setPushTopic(topicStr);
            ConfigUploader.getInstance().uploadConfig("video_author_subscribe", topicStr);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Returns the feed data last stored by cacheTodayVideoData. It returns null when nothing was
     * cached, because Gson yields null for the empty default. It also returns null when the stored
     * text fails to parse or is the text null, so callers must check for null before use.
     */
    public TodayVideoDataBean getCachedTodayVideoData() {
        TodayVideoDataBean resultBean = null;
        try {
            Gson gson = new Gson();
            String videoListStr = AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault("today_video_list_cache", "");
            resultBean = gson.fromJson(videoListStr, new TypeToken<TodayVideoDataBean>() {
            }.getType());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return resultBean;
    }

    /**
     * Requests one page of the main feed. lastPostOffset and guide are sent as decimal text; for
     * example, offset 0 and guide 1 become last_offset=0 and guide=1. postId is added as post_id
     * only when it is not blank.
     */
    public void loadVideoFlow(long lastPostOffset, int guide, String postId, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("last_offset", String.valueOf(lastPostOffset));
        parameters.put("guide", String.valueOf(guide));
        if (!StringUtils.isBlank(postId)) {
            parameters.put("post_id", postId);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        // The request is tagged videoListTag, so cancelVideoList is its only cancel path in this
        // class. The reply is parsed into TodayVideoResultBean.
        HttpRequests.getJson(videoListTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/flow3",
                parameters, TodayVideoResultBean.class, new JsonCallback<TodayVideoResultBean>() {
                    // Runs through JsonCallback.onStart, so onNext(null) reaches the listener
                    // before any reply arrives.
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    // Status 1000 is the success code in every handler in this class. On 1000 the
                    // data goes to listener.onError; any other status sends desc and status to
                    // onMessage. onReset follows either way. A null bean reaches the listener with
                    // no call at all, not even onReset.
                    @Override
                    public void onSuccess(TodayVideoResultBean videoResultBean) {
                        if (listener != null && videoResultBean != null) {
                            if (videoResultBean.status == 1000) {
                                listener.onError(videoResultBean.data);
                            } else {
                                listener.onMessage(videoResultBean.desc, videoResultBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    // A transport failure passes the VolleyError to onCancel and then calls
                    // onReset. onReset therefore ends every reply path except the null-bean one.
                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Loads one author's album header. userKey becomes the last path segment as given, and only
     * the common parameters are sent. The listener sees the same sequence as in loadVideoFlow,
     * with TodayVideoUserResultBean data on status 1000.
     */
    public void loadUserAlbum(String userKey, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        // Tagged videoAuthorTag, which only cancelAllRequests cancels.
        HttpRequests.getJson(videoAuthorTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/user/" + userKey,
                parameters, TodayVideoUserResultBean.class, new JsonCallback<TodayVideoUserResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TodayVideoUserResultBean userResultBean) {
                        if (listener != null && userResultBean != null) {
                            if (userResultBean.status == 1000) {
                                listener.onError(userResultBean.data);
                            } else {
                                listener.onMessage(userResultBean.desc, userResultBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Pages the posts of one author by lastPostOffset. It shares videoAuthorListTag with
     * loadAlbumFlow, so cancelAllRequests stops both.
     */
    public void loadUserAlbumFlow(String userKey, long lastPostOffset,
                                  final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("last_offset", String.valueOf(lastPostOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJson(videoAuthorListTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/user/" + userKey + "/flow",
                parameters, TodayVideoInfoResultBean.class, new JsonCallback<TodayVideoInfoResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TodayVideoInfoResultBean videoResultBean) {
                        if (listener != null && videoResultBean != null) {
                            if (videoResultBean.status == 1000) {
                                listener.onError(videoResultBean.data);
                            } else {
                                listener.onMessage(videoResultBean.desc, videoResultBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Pages the posts of one album from strPostId and lastOffset. Unlike in loadVideoFlow, post_id
     * is put without a blank check. Data arrives as TodayVideoInfoResultBean, the same type the
     * author, daily and collected flows use.
     */
    public void loadAlbumFlow(String albumId, String strPostId, long lastOffset,
                              final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("post_id", strPostId);
        parameters.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJson(videoAuthorListTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/" + albumId + "/flow",
                parameters, TodayVideoInfoResultBean.class, new JsonCallback<TodayVideoInfoResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TodayVideoInfoResultBean videoResultBean) {
                        if (listener != null && videoResultBean != null) {
                            if (videoResultBean.status == 1000) {
                                listener.onError(videoResultBean.data);
                            } else {
                                listener.onMessage(videoResultBean.desc, videoResultBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Requests the posts for the given date string, sent unchanged as the date parameter. It is
     * tagged videoCollectListTag, so cancelVideoCollectList also stops it.
     */
    public void loadDailyPosts(String startDate, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("date", startDate);
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJson(videoCollectListTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/daily3",
                parameters, TodayVideoInfoResultBean.class, new JsonCallback<TodayVideoInfoResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TodayVideoInfoResultBean collectListBean) {
                        if (listener != null && collectListBean != null) {
                            if (collectListBean.status == 1000) {
                                listener.onError(collectListBean.data);
                            } else {
                                listener.onMessage(collectListBean.desc, collectListBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Pages the collected posts by lastPostOffset under videoCollectListTag. It reports through
     * the listener in the same order as loadVideoFlow, including onReset.
     */
    public void loadCollectedPosts(long lastPostOffset, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("last_offset", String.valueOf(lastPostOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJson(videoCollectListTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/collect3",
                parameters, TodayVideoInfoResultBean.class, new JsonCallback<TodayVideoInfoResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TodayVideoInfoResultBean collectListBean) {
                        if (listener != null && collectListBean != null) {
                            if (collectListBean.status == 1000) {
                                listener.onError(collectListBean.data);
                            } else {
                                listener.onMessage(collectListBean.desc, collectListBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Fetches a single post, with the id in the path and only the common parameters. It reuses
     * videoCollectListTag, so cancelling the collect list also drops a pending detail request.
     */
    public void loadPostDetail(String postId, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJson(videoCollectListTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/post/" + postId,
                parameters, TodayVideoDetailResultBean.class, new JsonCallback<TodayVideoDetailResultBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(TodayVideoDetailResultBean collectListBean) {
                        if (listener != null && collectListBean != null) {
                            if (collectListBean.status == 1000) {
                                listener.onError(collectListBean.data);
                            } else {
                                listener.onMessage(collectListBean.desc, collectListBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Follows the user given by userKey, sent as user_keys; a blank key leaves that parameter out
     * of the request. It uses getJsonUnsigned rather than getJson, and unlike the loaders it never
     * calls onReset. The listener gets onNext(null), then either onError with data on status 1000,
     * onMessage for other statuses, or onCancel on failure.
     */
    public void followUser(final String userKey, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            parameters.put("user_keys", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJsonUnsigned(followTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/attention/userV2",
                parameters, FollowStatusBean.class, new JsonCallback<FollowStatusBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(FollowStatusBean attentionResultBean) {
                        if (listener != null && attentionResultBean != null) {
                            if (attentionResultBean.status == 1000) {
                                listener.onError(attentionResultBean.data);
                            } else {
                                listener.onMessage(attentionResultBean.desc, attentionResultBean.status);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                        }
                    }
                });
    }

    /**
     * Mirrors followUser against the unfollow endpoint, with its own cancelFollowTag. The listener
     * sequence is the same and also has no onReset. Both follow tags are cancelled only by
     * cancelAllRequests.
     */
    public void unfollowUser(final String userKey, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        if (!StringUtils.isBlank(userKey)) {
            parameters.put("user_keys", userKey);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJsonUnsigned(cancelFollowTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/attention/unUserV2",
                parameters, FollowStatusBean.class, new JsonCallback<FollowStatusBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(FollowStatusBean attentionResultBean) {
                        if (listener != null && attentionResultBean != null) {
                            if (attentionResultBean.status == 1000) {
                                listener.onError(attentionResultBean.data);
                            } else {
                                listener.onMessage(attentionResultBean.desc, attentionResultBean.status);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                        }
                    }
                });
    }

    /**
     * Sets or removes the praise on a post through LifeCache.favoriteItem, which returns a string
     * that is then parsed as JSON. The Boolean outcome is delivered through listener.onError, with
     * true meaning status 1000. When action is true, the pending post flag is cleared before the
     * request runs, whatever its result turns out to be.
     */
    public void praisePost(final String strPostId, final boolean action, final BaseCallbacks.SimpleListener listener) {
        if (action) {
            VotePromptHelper.clearPostUnDoneFlag();
        }
        // subscribeOn(io) runs this block, including the blocking favoriteItem call, off the main
        // thread. observeOn(mainThread) moves the result back to the main thread before the
        // listener is called. Each subscription runs the block once.
        Observable.<Boolean>create(emitter -> {
            String msg;
            msg = LifeCache.getInstance().favoriteItem(ApplicationManager.appContext, strPostId, action, 0L);
            try {
                JSONObject object = new JSONObject(msg);
                // A missing status falls back to 0 and counts as failure. For example,
                // {"status":1000} emits true, while {"status":1001} or {} emits false. A null
                // reply makes the JSONObject constructor throw, so it also ends in false below.
                int status = object.optInt("status", 0);
                if (status == 1000) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
            } catch (Exception e) {
                // When the reply cannot be parsed as JSON, false is emitted.
                Logger.e(e.getMessage());
                emitter.onNext(false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Logger.e(ex.getMessage());
                        if (listener != null) {
                            listener.onError(false);
                        }
                    }

                    // No onComplete is emitted by the source. A failure before parsing reaches
                    // the listener through onError above as false.
                    @Override
                    public void onNext(Boolean isSucceed) {
                        Logger.i("Request praise result is [" + isSucceed + "]");
                        if (listener != null) {
                            listener.onError(isSucceed);
                        }
                    }
                });
    }

    /**
     * Fetches the media catalog with only the common parameters, tagged mediaDailyTag so that
     * cancelMediaDaily stops it. Callbacks follow loadVideoFlow, including onReset, with
     * MediaCatalogBean data on status 1000.
     */
    public void loadMediaCatalog(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJson(mediaDailyTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/album/catalog",
                parameters, MediaCatalogBean.class, new JsonCallback<MediaCatalogBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(MediaCatalogBean catalogBean) {
                        if (listener != null && catalogBean != null) {
                            if (catalogBean.status == 1000) {
                                listener.onError(catalogBean.data);
                            } else {
                                listener.onMessage(catalogBean.desc, catalogBean.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                });
    }

    /**
     * Reports a share of a numeric post id; for example, 42 is sent as post_id=42. It uses the
     * unsigned request path and a FollowStatusBean reply, and like the follow calls it never calls
     * onReset. shareTag is passed to no cancel method in this class.
     */
    public void sharePost(long postId, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("post_id", String.valueOf(postId));
        NetworkManager.addCommonParams(ApplicationManager.appContext, parameters);
        HttpRequests.getJsonUnsigned(shareTag, ApplicationManager.appContext, ApiUrls.lizhiApi + "/post/share",
                parameters, FollowStatusBean.class, new JsonCallback<FollowStatusBean>() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(FollowStatusBean resultBean) {
                        if (listener != null && resultBean != null) {
                            if (resultBean.status == 1000) {
                                listener.onError(resultBean.data);
                            } else {
                                listener.onMessage(resultBean.desc, resultBean.status);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (listener != null) {
                            listener.onCancel(error);
                        }
                    }
                });
    }

    /**
     * Serializes the feed data to JSON under the key that getCachedTodayVideoData reads, then
     * records the current time in milliseconds as text through setLastMediaOffset. A null bean is
     * stored as the text null, which reads back as null. A failure is logged, and if the first
     * write throws, the time is not recorded.
     */
    public void cacheTodayVideoData(TodayVideoDataBean videoDataBean) {
        try {
            Gson gson = new Gson();
            String videoDataBeanStr = gson.toJson(videoDataBean);
            AppSettings.getInstance(ApplicationManager.appContext).putStringValue("today_video_list_cache", videoDataBeanStr);
            // remember when the cache was written
            AppSettings.getInstance(ApplicationManager.appContext).setLastMediaOffset(String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Cancels only the main feed request sent by loadVideoFlow.
     */
    public void cancelVideoList() {
        HttpRequests.cancelRequest(videoListTag, ApplicationManager.appContext);
    }

    /**
     * Cancels every request under videoCollectListTag: daily posts, collected posts and post
     * detail together.
     */
    public void cancelVideoCollectList() {
        HttpRequests.cancelRequest(videoCollectListTag, ApplicationManager.appContext);
    }

    /**
     * Cancels the catalog request, the only user of mediaDailyTag.
     */
    public void cancelMediaDaily() {
        HttpRequests.cancelRequest(mediaDailyTag, ApplicationManager.appContext);
    }

    /**
     * Cancels the author, author or album flow, follow and unfollow tags. The feed, collect and
     * catalog tags are left out and need their own cancel methods, and the share tag has no cancel
     * method here.
     */
    public void cancelAllRequests() {
        HttpRequests.cancelRequest(videoAuthorTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(videoAuthorListTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(followTag, ApplicationManager.appContext);
        HttpRequests.cancelRequest(cancelFollowTag, ApplicationManager.appContext);
    }
}
