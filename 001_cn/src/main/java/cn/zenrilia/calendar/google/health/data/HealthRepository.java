/*
 * Serves the health screens with remote pages, cached JSON and ad item lists. The five load
 * methods build a parameter map and add the shared request params. Each then issues a tagged JSON
 * GET against ApiUrls.lizhiApi and routes the parsed bean to a BaseCallbacks.NoOpListener through
 * the same sequence: onNext at start, onError or onMessage on a response, onCancel on failure, and
 * onReset at the end. Every tag embeds this instance's toString, so the cancel methods reach only
 * requests queued under the same repository. The home head and feed are stored as Gson JSON in
 * AppSettings by the cache methods and read back by the getCached methods.
 */
package cn.zenrilia.calendar.google.health.data;

import com.android.volley.VolleyError;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.health.HealthAuthorResultBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthFeedBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthFeedResBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthFoodResultBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthHotResultBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthMainResBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthSeasonArticleResultBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import app.support.StringUtils;

import app.core.log.Logger;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class HealthRepository {

    /**
     * Tags identify queued requests so HttpRequests.cancelRequest can find them later. toString is
     * not overridden here, so it includes the identity hash code and the tags usually differ
     * between repository instances. mainTag is sent by both loadFeedPage and loadHomePage.
     */
    private final String mainTag = "request_health_main" + this.toString();
    private final String feedTag = "request_health_feed" + this.toString();
    private final String hotTag = "request_health_hot" + this.toString();
    /**
     * Sent by loadAuthorPage and cancelled by cancelMainRequest.
     */
    private final String authorTag = "request_health_author" + this.toString();
    private final String foodTag = "request_health_food" + this.toString();
    private final String seasonArticleTag = "request_health_season_article" + this.toString();

    public HealthRepository() {
        String goodsTag = "request_health_goods" + this.toString();
    }

    /**
     * 获取上次缓存
     * @return {@link HealthMainResBean}
     */
    public HealthMainResBean getCachedHomeHead() {
        // Stays null when nothing is cached, when the JSON cannot be parsed, or when reading
        // settings throws.
        HealthMainResBean cache = null;
        try {
            AppSettings manager = AppSettings.getInstance(ApplicationManager.appContext);
            // With the empty default, Gson returns null instead of throwing, so a first launch
            // with no cache yields null.
            String jsonCache = manager.getStringOrDefault("health_main_head", "");
            // Malformed JSON throws a JsonSyntaxException, which the catch below logs before null
            // is returned.
            cache = new Gson().fromJson(jsonCache, HealthMainResBean.class);
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
        return cache;
    }

    /**
     * 取消作者列表请求
     */
    public void cancelMainRequest() {
        // Cancels requests under authorTag, the tag that loadAuthorPage sends.
        HttpRequests.cancelRequest(authorTag, ApplicationManager.appContext);
    }
    /**
     * 取消信息流请求
     */
    public void cancelFeedRequest() {
        HttpRequests.cancelRequest(feedTag, ApplicationManager.appContext);
    }
    /**
     * 取消蔬果详情请求
     */
    public void cancelFoodRequest() {
        HttpRequests.cancelRequest(foodTag, ApplicationManager.appContext);
    }
    /**
     * 取消主页请求
     */
    public void cancelAuthorRequest() {
        // Cancels requests under mainTag, which loadFeedPage and loadHomePage both use, so an
        // in-flight request from either method is stopped.
        HttpRequests.cancelRequest(mainTag, ApplicationManager.appContext);
    }
    /**
     * 取消时令文章请求
     */
    public void cancelSeasonArticleRequest() {
        HttpRequests.cancelRequest(seasonArticleTag, ApplicationManager.appContext);
    }

    /**
     * 取消热点请求
     */
    public void cancelHotRequest() {
        HttpRequests.cancelRequest(hotTag, ApplicationManager.appContext);
    }

    /**
     * 查询可需获取的广告数据
     * @return items
     */
    public ArrayList<AdDexBean> loadCalendarItems() {
        // Starts empty and is replaced only by a non-empty parsed list, so callers get an empty
        // list rather than null on every failure path.
        ArrayList<AdDexBean> items = new ArrayList<>();
        try {
            PeacockManager manager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            // Reads the ad JSON for placement 75 with the health_cal key. A blank result skips
            // parsing and leaves the empty list.
            String adJson = manager.getCommonADJSONData(ApplicationManager.appContext, 75, "health_cal");
            if (!StringUtils.isBlank(adJson)) {
                AppSettings mManager = AppSettings.getInstance(ApplicationManager.appContext);
                AdItemList adItemList = AdItemList.parseAdList(adJson, mManager);
                // A null parse result, a null items field and an empty list are all treated as no
                // data.
                if (null != adItemList && null != adItemList.items && !adItemList.items.isEmpty()) {
                    // Returns the parsed list object itself, not a new list.
                    items = adItemList.items;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return items;
    }

    /**
     * Reads back what cacheFeed stored under health_main_feed. It returns null when nothing is
     * cached or parsing fails, the same way getCachedHomeHead does.
     */
    public HealthFeedBean getCachedFeed() {
        HealthFeedBean cache = null;
        try {
            AppSettings manager = AppSettings.getInstance(ApplicationManager.appContext);
            String jsonCache = manager.getStringOrDefault("health_main_feed", "");
            cache = new Gson().fromJson(jsonCache, HealthFeedBean.class);
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
        return cache;
    }

    /**
     * 查询可需获取的广告数据
     * @return items
     */
    public ArrayList<AdDexBean> loadToolItems() {
        ArrayList<AdDexBean> items = new ArrayList<>();
        try {
            PeacockManager manager = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
            // Same flow as loadCalendarItems, but with placement 81 and the tool key.
            String adJson = manager.getCommonADJSONData(ApplicationManager.appContext, 81, "tool");
            if (!StringUtils.isBlank(adJson)) {
                AppSettings mManager = AppSettings.getInstance(ApplicationManager.appContext);
                AdItemList adItemList = AdItemList.parseAdList(adJson, mManager);
                if (null != adItemList && null != adItemList.items && !adItemList.items.isEmpty()) {
                    items = adItemList.items;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return items;
    }
    /**
     * 获取单独作者列表
     */
    public void loadAuthorPage(long lastOffset, int gender, BaseCallbacks.NoOpListener listener) {
        // Paging params go in as decimal strings. For example, lastOffset 20 and gender 1 send
        // last_offset=20 and gender=1.
        HashMap<String, String> params = new HashMap<>();
        params.put("last_offset", String.valueOf(lastOffset));
        params.put("gender", String.valueOf(gender));
        // Common params are added into the same map after the page params, before the request is
        // built.
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The response is parsed into HealthAuthorResultBean before any callback below runs.
        HttpRequests.getJson(
                authorTag,
                ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/health/health_user/flow",
                params,
                HealthAuthorResultBean.class,
                new HttpRequests.JsonCallback<HealthAuthorResultBean>() {
                    @Override
                    public void onStart() {
                        // onNext(null) signals that the request has started. A null listener makes
                        // every callback here a no-op.
                        if(null !=listener)listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(HealthAuthorResultBean value) {
                        if (null != listener && null != value) {
                            // Status 1000 hands value.data to listener.onError. Any other status
                            // passes desc and the code to onMessage, so status 1001 with desc d
                            // calls onMessage(d, 1001).
                            if (value.status == 1000) {
                                listener.onError(value.data);
                            }else{
                                listener.onMessage(value.desc,value.status);
                            }
                            // onReset follows both branches, giving the listener one place to end
                            // its loading state. A null value skips every call, onReset included.
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if(null != listener) {
                            // Volley failures go to onCancel with the error, followed by onReset,
                            // so onReset ends both the success and the failure paths.
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                }
        );
    }
    /**
     * 获取单独蔬菜信息
     */
    public void loadFoodDetail(String id, BaseCallbacks.NoOpListener listener) {
        // Only the common params are sent, because the item id travels in the path.
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // The id is concatenated into the path as given. For example, id 12 requests lizhiApi
        // followed by /fruit_vegetables/12.
        HttpRequests.getJson(
                foodTag,
                ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/fruit_vegetables/" + id,
                params,
                HealthFoodResultBean.class,
                new HttpRequests.JsonCallback<HealthFoodResultBean>() {
                    @Override
                    public void onStart() {
                        if(null !=listener)listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(HealthFoodResultBean value) {
                        if (null != listener && null != value) {
                            if (value.status == 1000) {
                                // Same status routing as loadAuthorPage, with
                                // HealthFoodResultBean.data as the payload passed on status 1000.
                                listener.onError(value.data);
                            }else{
                                listener.onMessage(value.desc,value.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if(null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                }
        );
    }

    /**
     * 获取时令文章列表
     */
    public void loadSeasonArticlePage(long lastOffset, int gender, BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Same paging params as loadAuthorPage, in the same argument order: lastOffset before
        // gender.
        params.put("last_offset", String.valueOf(lastOffset));
        params.put("gender", String.valueOf(gender));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Sent under seasonArticleTag, so cancelSeasonArticleRequest stops this request.
        HttpRequests.getJson(
                seasonArticleTag,
                ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/health/season_article/flow",
                params,
                HealthSeasonArticleResultBean.class,
                new HttpRequests.JsonCallback<HealthSeasonArticleResultBean>() {
                    @Override
                    public void onStart() {
                        if(null !=listener)listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(HealthSeasonArticleResultBean value) {
                        if (null != listener && null != value) {
                            if (value.status == 1000) {
                                // On status 1000, the data field of HealthSeasonArticleResultBean
                                // reaches listener.onError; other statuses go to onMessage.
                                listener.onError(value.data);
                            }else{
                                listener.onMessage(value.desc,value.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if(null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                }
        );
    }

    /**
     *  获取热点列表
     */
    public void loadHotPage(long lastOffset, int gender, BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("last_offset", String.valueOf(lastOffset));
        params.put("gender", String.valueOf(gender));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Sent under hotTag, which cancelHotRequest cancels.
        HttpRequests.getJson(
                hotTag,
                ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/health/health_hot/flow",
                params,
                HealthHotResultBean.class,
                new HttpRequests.JsonCallback<HealthHotResultBean>() {
                    @Override
                    public void onStart() {
                        if(null !=listener)listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(HealthHotResultBean value) {
                        if (null != listener && null != value) {
                            if (value.status == 1000) {
                                // Same routing as the other paged loaders, with
                                // HealthHotResultBean.data as the status 1000 payload.
                                listener.onError(value.data);
                            }else{
                                listener.onMessage(value.desc,value.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if(null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                }
        );
    }
    /**
     * 获取流页面
     */
    public void loadFeedPage(int gender,long lastOffset, BaseCallbacks.NoOpListener listener) {
        // This method takes gender before lastOffset, the reverse of the other paged loaders, so
        // call sites must pass arguments in this order.
        HashMap<String, String> params = new HashMap<>();
        params.put("gender", String.valueOf(gender));
        params.put("last_offset", String.valueOf(lastOffset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Sent under mainTag rather than feedTag, so cancelAuthorRequest stops it along with any
        // pending loadHomePage request.
        HttpRequests.getJson(
                mainTag,
                ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/health/common_flow",
                params,
                HealthFeedResBean.class,
                new HttpRequests.JsonCallback<HealthFeedResBean>() {
                    @Override
                    public void onStart() {
                        if(null !=listener)listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(HealthFeedResBean value) {
                        if (null != listener && null != value) {
                            if (value.status == 1000) {
                                // Passes value.data from HealthFeedResBean on status 1000, then
                                // onReset as in the other loaders.
                                listener.onError(value.data);
                            }else{
                                listener.onMessage(value.desc,value.status);
                            }
                            listener.onReset();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if(null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                }
        );
    }

    /**
     * 获取首页头部和数据
     */
    public void loadHomePage(int gender,BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // Only gender is sent, because the home page has no offset paging.
        params.put("gender", String.valueOf(gender));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        // Shares mainTag with loadFeedPage, so cancelling that tag covers both requests.
        HttpRequests.getJson(
                mainTag,
                ApplicationManager.appContext,
                ApiUrls.lizhiApi + "/health/home",
                params,
                HealthMainResBean.class,
                new HttpRequests.JsonCallback<HealthMainResBean>() {
                    @Override
                    public void onStart() {
                        if(null !=listener)listener.onNext(null);
                    }

                    @Override
                    public void onSuccess(HealthMainResBean value) {
                        if (null != listener && null != value) {
                            if (value.status == 1000) {
                                // Unlike the paged loaders, the whole HealthMainResBean goes to
                                // onError, not a data field. This is the same type that
                                // cacheMainHead stores and getCachedHomeHead returns.
                                listener.onError(value);
                            }else{
                                listener.onMessage(value.desc,value.status);
                            }
                            listener.onReset();
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        if(null != listener) {
                            listener.onCancel(error);
                            listener.onReset();
                        }
                    }
                }
        );
    }

    /**
     * 缓存当前head
     * @param info item
     */
    public void cacheMainHead(HealthMainResBean info) {
        try {
            // Gson serialises the whole bean, and getCachedHomeHead later reads the same
            // health_main_head key back into HealthMainResBean.
            String result = new Gson().toJson(info);
            AppSettings manager = AppSettings.getInstance(ApplicationManager.appContext);
            manager.putStringValue("health_main_head", result);
            // Both cache methods stamp the same last media offset with the current epoch
            // milliseconds as a string, so it reflects whichever cache was written most recently.
            AppSettings.getInstance(ApplicationManager.appContext).setLastMediaOffset(String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            // Failures are logged, not rethrown. If setLastMediaOffset throws, the new JSON has
            // already been stored.
            Logger.e(e.getMessage());
        }
    }

    /**
     * 缓存当前feed
     * @param info item
     */
    public void cacheFeed(HealthFeedBean info) {
        try {
            String result = new Gson().toJson(info);
            AppSettings manager = AppSettings.getInstance(ApplicationManager.appContext);
            // Written under health_main_feed, the key getCachedFeed reads. The timestamp below is
            // the same one cacheMainHead updates.
            manager.putStringValue("health_main_feed", result);
            AppSettings.getInstance(ApplicationManager.appContext).setLastMediaOffset(String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
