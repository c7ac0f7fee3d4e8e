/*
 * Serves the fortune feature. It makes HTTP calls for the fortune reading, the overview page, coin
 * locks and payments, unread counts and stored profiles, caches data locally, and reads promo
 * items from PeacockManager. Most network methods share one listener protocol: onNext(null) when
 * the request starts, onError(payload) when the server status is 1000, onMessage or onCancel with
 * the server description for other statuses, onCancel(VolleyError) on transport failure, and
 * onReset after a handled response. The class has no instance fields. All state lives in
 * AppSettings (current profile, overview JSON, page count) and HistoryCacheManager (the last
 * fortune reading), so every instance sees the same data. loadFortuneDetail ties these together:
 * it checks the cached reading against a key built from the day and the profile, and only goes to
 * the network on a miss.
 */
package cn.zenrilia.calendar.google.fortune;

import app.support.DateUtils;
import app.support.JsonUtils;
import app.support.StringUtils;

import app.core.log.Logger;

import com.android.volley.VolleyError;

import android.database.Cursor;
import android.text.TextUtils;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuesReadRes;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneUserListResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneUserSelectResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.UserRelationResult;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataResBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneLockBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class FortuneManager {
    /**
     * AppSettings keys: the page count written by setPageCount, the overview JSON written by
     * cacheOverview, and the reward user id that clearRewardUserId blanks.
     */
    private static final String KEY_PAGE_COUNT_NEW = "fortune_page_count_new";
    private static final String KEY_PAGE_DATA = "fortune_page_overview";
    private static final String KEY_REWARD_USER_ID = "reward_user_id";
    /**
     * Request tags are passed as the first argument to HttpRequests; the cancel methods below pass
     * the same strings to HttpRequests.cancelRequest.
     */
    private static final String REQUEST_ADD_USER = "REQUEST_ADD_USER";
    private static final String REQUEST_DELETE_USER = "REQUEST_DELETE_USER";
    private static final String REQUEST_FORTUNE_COIN = "REQUEST_FORTUNE_COIN";
    private static final String REQUEST_FORTUNE_PAY_COIN_TASK = "REQUEST_FORTUNE_PAY_COIN_TASK";
    private static final String REQUEST_UNREAD_COUNT = "REQUEST_UNREAD_COUNT";
    private static final String REQUEST_USER_LIST = "REQUEST_USER_LIST";
    private static final String REQUEST_USER_SELECT = "REQUEST_USER_SELECT";

    /**
     * Prefix of the deep link built by getMiniProgramUrl; the overview's mini_path is appended as
     * is, with no encoding done here.
     */
    public static final String SCHEME_HEAD = "zhwnl://wechat/mini/program?mini_id=YOUR_MINI_PROGRAM_ID&path=";

    /**
     * Builds the link from the cached overview, not a live request. It returns an empty string
     * until a caller has fetched the overview and passed it to cacheOverview, or when the cached
     * overview has no config.
     */
    public static String getMiniProgramUrl() {
        QuestionMainBean data = getCachedOverview();
        if (data == null || data.config == null) {
            return "";
        }
        return SCHEME_HEAD + data.config.mini_path;
    }

    /**
     * Resets the stored page count to 0 when no current profile is stored and leaves it unchanged
     * otherwise. A throwaway instance is enough because the class holds no instance state.
     */
    public static void initPageCount() {
        FortuneManager manager = new FortuneManager();
        if (manager.getCurrentUser() == null) {
            manager.setPageCount(0);
        }
    }

    /**
     * Parses a cached fortune-reading JSON string. Empty input gives null, and a parse exception
     * is logged and also gives null, so callers only need a null check.
     */
    private FortuneDataBean parseFortuneData(String jsonStr) {
        FortuneDataBean data = null;
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            data = (FortuneDataBean) JsonUtils.fromJson2(jsonStr, FortuneDataBean.class);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return data;
    }

    /**
     * Reads the overview JSON saved by cacheOverview; a missing or blank value and any parse
     * failure all give null.
     */
    public static QuestionMainBean getCachedOverview() {
        String json = "";
        QuestionMainBean data = null;
        try {
            json = AppSettings.getInstance(ApplicationManager.appContext).getStringOrDefault(KEY_PAGE_DATA, "");
            if (!StringUtils.isBlank(json)) {
                data = (QuestionMainBean) JsonUtils.fromJson2(json, QuestionMainBean.class);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return data;
    }

    /**
     * Used by requestFortuneForUser to send name, gender, birth date and birth time as query
     * parameters. Null fields are sent as empty strings rather than dropped. Unlike the other
     * requests, it does not add the common parameters and it builds on ApiUrls.WEATHER_API instead
     * of ApiUrls.lizhiApi. On status 1000 the reading arrives through listener.onError, which
     * loadFortuneDetail treats as the result channel.
     */
    private void requestFortuneDetail(boolean isFull, String name, String sex, String birthDate, String birthTime, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", StringUtils.emptyIfNull(name));
        params.put("gender", StringUtils.emptyIfNull(sex));
        params.put("birthDate", StringUtils.emptyIfNull(birthDate));
        params.put("birthTime", StringUtils.emptyIfNull(birthTime));
        // The path ends in "full" when isFull is true and "base" otherwise.
        HttpRequests.getJson("REQUEST_FORTUNE", ApplicationManager.appContext, ApiUrls.WEATHER_API + "/Ecalender/api/fortune/" + (isFull ? "full" : "base"), params, FortuneDataResBean.class, new HttpRequests.JsonCallback<FortuneDataResBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FortuneDataResBean res) {
                // A null parsed response triggers no callback, not even onReset, so the listener
                // only ever saw the earlier onNext.
                if (listener != null && res != null) {
                    int status = res.status;
                    if (status == 1000) {
                        listener.onError(res.data);
                    } else {
                        listener.onMessage(res.desc, status);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Cancels the add or update request that saveUser starts under this tag.
     */
    public void cancelAddUser() {
        HttpRequests.cancelRequest(REQUEST_ADD_USER, ApplicationManager.appContext);
    }

    /**
     * Cancels the overview, lock-coin and unread-count requests together; the pay, select, list,
     * relation and delete requests are left running.
     */
    public void cancelFortuneRequests() {
        HttpRequests.cancelRequest("REQUEST_FORTUNE_PAGE", ApplicationManager.appContext);
        HttpRequests.cancelRequest(REQUEST_FORTUNE_COIN, ApplicationManager.appContext);
        HttpRequests.cancelRequest(REQUEST_UNREAD_COUNT, ApplicationManager.appContext);
    }

    public void cancelUserList() {
        HttpRequests.cancelRequest(REQUEST_USER_LIST, ApplicationManager.appContext);
    }

    public void cancelUserRelation() {
        HttpRequests.cancelRequest("REQUEST_USER_RELATION", ApplicationManager.appContext);
    }

    /**
     * Returns the teacher_banner items. It returns an empty list, never null, when the JSON is
     * blank, the parsed list has no items, or any step throws.
     */
    public ArrayList<AdDexBean> getTeacherBanners() {
        ArrayList<AdDexBean> banners = new ArrayList();
        try {
            // Every promo getter in this class passes the same 84 argument and differs only in the
            // key string and in how the parsed list is reduced.
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "teacher_banner");
            if (!StringUtils.isBlank(json)) {
                AdItemList adList = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                if (!(adList == null || adList.items == null || adList.items.isEmpty())) {
                    banners = adList.items;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return banners;
    }

    /**
     * Returns null when the JSON is blank or parsing throws; otherwise it returns the parsed list
     * with items sorted by descending priority.
     */
    public AdItemList getCoinFunction() {
        AdItemList list = null;
        try {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "coin_function");
            if (!StringUtils.isBlank(json)) {
                list = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                // A single item needs no sorting, so the sort only runs for two or more.
                if (list.items.size() > 1) {
                    // Highest priority first
                    Collections.sort(list.items, new Comparator<AdDexBean>() {
                        @Override
                        public int compare(AdDexBean bean1, AdDexBean bean2) {
                            return bean2.priority - bean1.priority;
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return list;
    }

    /**
     * Delivers the reading for the given profile through callback.onData. The reading comes from
     * the local cache when its key matches today's key, and from the base endpoint otherwise.
     * Every failure path, including a null profile, ends in callback.onEmpty.
     */
    public void loadFortuneDetail(final FortuneUserBean user, final FortuneDataCallback callback) {
        if (user == null) {
            if (callback != null) {
                callback.onEmpty();
            }
            return;
        }
        // The cache key combines today's date with the user's profile, so a new day or an edited profile refetches
        String todayKey = DateUtils.getToday() + user.userId + user.name
                + user.sex + user.relation + user.birthDate + user.birthTime;
        // Fields are joined with no separators: with today's string T, userId "7", name "A", sex
        // 1, relation 0, birth date B and birthTime "08:00", the key is "T7A10B08:00".
        Logger.i("Fortune detail today key is [" + todayKey + "]");
        FortuneDataBean cached = getCachedFortuneData();
        // The key is compared with the fortuneKey stored inside the cached bean. Only the first
        // cached row is checked, so a reading saved for another profile or another day misses and
        // forces a fetch.
        if (cached != null && StringUtils.equalsContent(todayKey, cached.fortuneKey)) {
            Logger.i("Fortune detail current is today newest");
            if (callback != null) {
                callback.onData(cached);
            }
        } else {
            Logger.i("Fortune detail is empty / today key is not same as local cache");
            // The final false argument selects the base endpoint in requestFortuneDetail, not the
            // full one.
            requestFortuneForUser(user, new BaseCallbacks.NoOpListener() {
                @Override
                public void onError(Object result) {
                    // Status 1000 delivers the reading here. The key is rebuilt with the same
                    // formula as todayKey, and the two must stay identical or every later call
                    // misses the cache. If DateUtils.getToday() changes between request and reply,
                    // the stored key uses the later value.
                    if (result != null) {
                        FortuneDataBean data = (FortuneDataBean) result;
                        data.fortuneKey = DateUtils.getToday() + user.userId
                                + user.name + user.sex + user.relation + user.birthDate + user.birthTime;
                        // Caching before handing the data on lets the next call with the same
                        // profile on the same day skip the network.
                        FortuneManager.this.cacheFortuneData(data);
                        if (callback != null) {
                            callback.onData(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onEmpty();
                        }
                    }
                }

                @Override
                public void onCancel(Object error) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }

                @Override
                public void onMessage(String message, int status) {
                    if (callback != null) {
                        callback.onEmpty();
                    }
                }
            }, false);
        }
    }

    /**
     * Returns the parsed lucky_more_banner list, or null when the JSON is blank or parsing throws.
     * Unlike getTeacherBanners, it does not check whether items is empty.
     */
    public AdItemList getLuckyMoreBanner() {
        AdItemList list = null;
        try {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "lucky_more_banner");
            if (!StringUtils.isBlank(json)) {
                list = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return list;
    }

    /**
     * Returns the first lucky_more_banner_v867 item, or null when the JSON is blank, the list has
     * no items, or parsing throws.
     */
    public AdDexBean getLuckyMoreBannerV867() {
        AdDexBean bean = null;
        try {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "lucky_more_banner_v867");
            if (!StringUtils.isBlank(json)) {
                AdItemList list = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                if (!(list == null || list.items == null || list.items.isEmpty())) {
                    bean = (AdDexBean) list.items.get(0);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return bean;
    }

    /**
     * Follows the same pattern for lucky_tool: it returns the parsed list or null, with the items
     * left unchecked.
     */
    public AdItemList getLuckyTool() {
        AdItemList list = null;
        try {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "lucky_tool");
            if (!StringUtils.isBlank(json)) {
                list = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return list;
    }

    /**
     * Returns the count saved by setPageCount, or 0 when it is unset or the read throws.
     */
    public long getPageCount() {
        try {
            return AppSettings.getInstance(ApplicationManager.appContext).getLongByKey(KEY_PAGE_COUNT_NEW, 0);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return 0;
        }
    }

    /**
     * Follows the same rules as getTeacherBanners for lucky_top: any miss gives an empty list, not
     * null.
     */
    public ArrayList<AdDexBean> getLuckyTopBanners() {
        ArrayList<AdDexBean> banners = new ArrayList();
        try {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "lucky_top");
            if (!StringUtils.isBlank(json)) {
                AdItemList list = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                if (!(list == null || list.items == null || list.items.isEmpty())) {
                    banners = list.items;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return banners;
    }

    /**
     * Returns the first fortune_trigram item, or null on a blank value, an empty list or an
     * exception.
     */
    public AdDexBean getFortuneTrigram() {
        AdDexBean bean = null;
        try {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 84, "fortune_trigram");
            if (!StringUtils.isBlank(json)) {
                AdItemList list = AdItemList.parseAdList(json, AppSettings.getInstance(ApplicationManager.appContext));
                if (!(list == null || list.items == null || list.items.isEmpty())) {
                    bean = (AdDexBean) list.items.get(0);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return bean;
    }

    /**
     * Reads the profile that saveCurrentUser stored through setHuangLiFeedInfo. A blank value
     * means no profile and gives null, which initPageCount, payFortuneCoin and their callers test
     * for.
     */
    public FortuneUserBean getCurrentUser() {
        String json = AppSettings.getInstance(ApplicationManager.appContext).getHuangLiFeedInfo();
        Logger.i("Current fortune user is [" + json + "]");
        if (StringUtils.isBlank(json)) {
            return null;
        }
        return JsonUtils.fromJsonTyped(json, FortuneUserBean.class);
    }

    /**
     * Fetches the unread-question count with the common parameters. Status 1000 passes res.data to
     * onError; other statuses go to onMessage with both the description and the status code.
     */
    public void requestUnreadCount(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(REQUEST_UNREAD_COUNT, ApplicationManager.appContext, ApiUrls.lizhiApi + "/fortune/counters/question_unread", params, FortuneQuesReadRes.class, new HttpRequests.JsonCallback<FortuneQuesReadRes>() {
            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FortuneQuesReadRes res) {
                // A null response skips every callback, including onReset.
                if (listener != null && res != null) {
                    int status = res.status;
                    if (status == 1000) {
                        listener.onError(res.data);
                    } else {
                        listener.onMessage(res.desc, status);
                    }
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Fetches the profile the server has marked as selected. Routing matches requestUnreadCount,
     * with the FortuneUserSelectResBean data as the payload.
     */
    public void requestSelectedUser(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(REQUEST_USER_SELECT, ApplicationManager.appContext, ApiUrls.lizhiApi + "/fortune/user/selected", params, FortuneUserSelectResBean.class, new HttpRequests.JsonCallback<FortuneUserSelectResBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FortuneUserSelectResBean res) {
                if (listener != null && res != null) {
                    int status = res.status;
                    if (status == 1000) {
                        listener.onError(res.data);
                    } else {
                        listener.onMessage(res.desc, status);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Writes an empty string under the reward user id key; nothing in this class reads that key
     * back.
     */
    public void clearRewardUserId() {
        AppSettings.getInstance(ApplicationManager.appContext).putStringValue(KEY_REWARD_USER_ID, "");
    }

    /**
     * Reads the last reading saved by cacheFortuneData. Only the first row of the history query is
     * parsed, from column index 2, and the cursor is closed after the read whether or not a row
     * was found. A missing row or unparsable JSON gives null.
     */
    public FortuneDataBean getCachedFortuneData() {
        FortuneDataBean data = null;
        Cursor cursor = HistoryCacheManager.getInstance(ApplicationManager.appContext).queryHistory("fortune_yunShi_data");
        if (cursor != null && cursor.moveToNext()) {
            data = parseFortuneData(cursor.getString(2));
        }
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Spends coins to unlock a fortune type for the stored profile, sending user_id and
     * fortune_type as a JSON body. With no stored profile it logs and returns without telling the
     * listener. There is no onStart here, so onNext is never called, and onReset runs only on
     * transport failure.
     */
    public void payFortuneCoin(String type, final BaseCallbacks.NoOpListener listener) {
        FortuneUserBean userBean = getCurrentUser();
        if (userBean == null) {
            Logger.i("UserBean is null");
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("user_id", userBean.userId);
        object.addProperty("fortune_type", type);
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.requestWithBody(REQUEST_FORTUNE_PAY_COIN_TASK, ApplicationManager.appContext, 1, ApiUrls.lizhiApi + "/fortune/more/lock/pay", params, object.toString(), false, PayOrderBean.class, new HttpRequests.JsonCallback<PayOrderBean>() {
            @Override
            public void onSuccess(PayOrderBean bean) {
                if (listener != null) {
                    int status = bean.status;
                    // Statuses 1000 and 4001 both hand the whole PayOrderBean to onError; any
                    // other status sends just its description to onCancel.
                    if (status == 1000 || status == 4001) {
                        listener.onError(bean);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Adds a profile when isAdd is true; otherwise it updates the profile whose userId is in the
     * path. A null userBean is reported through listener.onCancel with a fixed message, and no
     * request is sent. Non-1000 statuses go to onCancel with the description, not to onMessage.
     */
    public void saveUser(boolean isAdd, FortuneUserBean userBean, final BaseCallbacks.NoOpListener listener) {
        if (userBean == null) {
            listener.onCancel("UserBean can not be null!");
            return;
        }
        // For userId "42" with isAdd false, the path becomes "/fortune/user/42/update"; with isAdd
        // true, userId is not sent in the path.
        String url = ApiUrls.lizhiApi + (isAdd ? "/fortune/user/add" : String.format("/fortune/user/%s/update", new Object[]{userBean.userId}));
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        JsonObject object = new JsonObject();
        object.addProperty("real_name", userBean.name);
        object.addProperty("birth_date", userBean.birthDate);
        object.addProperty("birth_time", userBean.birthTime);
        // relation, sex and normal are sent as JSON strings, while leap_month is sent as a JSON
        // number.
        object.addProperty("relation", String.valueOf(userBean.relation));
        object.addProperty("sex", String.valueOf(userBean.sex));
        object.addProperty("normal", String.valueOf(userBean.normal));
        object.addProperty("leap_month", Integer.valueOf(userBean.leap_month));
        Logger.i("request add or update user, post body is : " + object);
        HttpRequests.requestWithBody(REQUEST_ADD_USER, ApplicationManager.appContext, 1, url, params, object.toString(), false, FortuneUserSelectResBean.class, new HttpRequests.JsonCallback<FortuneUserSelectResBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FortuneUserSelectResBean bean) {
                if (listener != null && bean != null) {
                    if (bean.status == 1000) {
                        listener.onError(bean.data);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Blanking the stored JSON makes getCurrentUser return null, so a later initPageCount resets
     * the page count.
     */
    public void clearCurrentUser() {
        AppSettings.getInstance(ApplicationManager.appContext).setHuangLiFeedInfo("");
    }

    /**
     * Deletes a profile, with userId in both the query parameters and the path. Status 1000 passes
     * the whole BaseResponse to onError, and other statuses send its description to onCancel.
     */
    public void deleteUser(String userId, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJsonUnsigned(REQUEST_DELETE_USER, ApplicationManager.appContext, ApiUrls.lizhiApi + String.format("/fortune/user/%s/delete", new Object[]{userId}), params, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(BaseResponse bean) {
                if (listener != null && bean != null) {
                    if (bean.status == 1000) {
                        listener.onError(bean);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Turns a profile into requestFortuneDetail arguments. The date comes from getGongLiBirthDate
     * rather than the raw birthDate field, and sex is converted to a string. user is dereferenced
     * without a check, so it must not be null.
     */
    public void requestFortuneForUser(FortuneUserBean user, BaseCallbacks.NoOpListener listener, boolean isFull) {
        String birthDate = user.getGongLiBirthDate();
        String birthTime = user.birthTime;
        // A null or blank birthTime is sent as "-1" instead of an empty value.
        if (StringUtils.isBlank(birthTime)) {
            birthTime = "-1";
        }
        requestFortuneDetail(isFull, user.name, String.valueOf(user.sex), birthDate, birthTime, listener);
    }

    /**
     * Fetches the coin-lock state for a profile. A null profile logs and returns without calling
     * the listener.
     */
    public void requestLockCoin(FortuneUserBean userBean, final BaseCallbacks.NoOpListener listener) {
        if (userBean == null) {
            Logger.i("UserBean is null");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // user_id is added only when non-blank, so a profile with no id sends only the common
        // parameters.
        if (!StringUtils.isBlank(userBean.userId)) {
            params.put("user_id", userBean.userId);
        }
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(REQUEST_FORTUNE_COIN, ApplicationManager.appContext, ApiUrls.lizhiApi + "/fortune/more/lock", params, FortuneLockBean.class, new HttpRequests.JsonCallback<FortuneLockBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FortuneLockBean res) {
                if (listener != null && res != null) {
                    int status = res.status;
                    if (status == 1000) {
                        listener.onError(res.data);
                    } else {
                        listener.onMessage(res.desc, status);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Fetches the overview page data. The result is not cached here; a caller must pass it to
     * cacheOverview before getCachedOverview and getMiniProgramUrl can see it.
     */
    public void requestFortuneOverview(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // audit is "0" when ViewUtils.isFortuneOpen() returns true and "1" otherwise.
        params.put("audit", ViewUtils.isFortuneOpen() ? "0" : "1");
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("REQUEST_FORTUNE_PAGE", ApplicationManager.appContext, ApiUrls.lizhiApi + "/fortune/overview", params, QuestionMainResBean.class, new HttpRequests.JsonCallback<QuestionMainResBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(QuestionMainResBean res) {
                if (listener != null && res != null) {
                    int status = res.status;
                    if (status == 1000) {
                        listener.onError(res.data);
                    } else {
                        listener.onMessage(res.desc, status);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Stores the count that getPageCount reads; a failed write is logged and otherwise ignored.
     */
    public void setPageCount(long count) {
        try {
            AppSettings.getInstance(ApplicationManager.appContext).putLongValue(KEY_PAGE_COUNT_NEW, count);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Fetches the stored profiles. Status 1000 passes bean.data to onError; other statuses send
     * the description to onCancel.
     */
    public void requestUserList(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(REQUEST_USER_LIST, ApplicationManager.appContext, ApiUrls.lizhiApi + "/fortune/user/list", params, FortuneUserListResBean.class, new HttpRequests.JsonCallback<FortuneUserListResBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(FortuneUserListResBean bean) {
                if (listener != null && bean != null) {
                    if (bean.status == 1000) {
                        listener.onError(bean.data);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Marks the profile with this userId as selected on the server, with the id in both the query
     * and the path. Routing matches deleteUser: the whole BaseResponse goes to onError on status
     * 1000.
     */
    public void requestSelectUser(String userId, final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJsonUnsigned(REQUEST_DELETE_USER, ApplicationManager.appContext, ApiUrls.lizhiApi + String.format("/fortune/user/%s/selected", new Object[]{userId}), params, BaseResponse.class, new HttpRequests.JsonCallback<BaseResponse>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(BaseResponse bean) {
                if (listener != null && bean != null) {
                    if (bean.status == 1000) {
                        listener.onError(bean);
                    } else {
                        listener.onCancel(bean.desc);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Fetches /fortune/user/relation under the tag that cancelUserRelation cancels. Status 1000
     * passes result.data to onError; other statuses go to onCancel with the description.
     */
    public void requestUserRelation(final BaseCallbacks.NoOpListener listener) {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson("REQUEST_USER_RELATION", ApplicationManager.appContext, ApiUrls.lizhiApi + "/fortune/user/relation", params, UserRelationResult.class, new HttpRequests.JsonCallback<UserRelationResult>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(UserRelationResult result) {
                if (listener != null && result != null) {
                    if (result.status == 1000) {
                        listener.onError(result.data);
                    } else {
                        listener.onCancel(result.desc);
                    }
                    listener.onReset();
                }
            }

            @Override
            public void onError(VolleyError e) {
                if (listener != null) {
                    listener.onCancel(e);
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Stores the profile as JSON where getCurrentUser reads it. A null profile or a blank
     * serialization changes nothing.
     */
    public void saveCurrentUser(FortuneUserBean userBean) {
        if (userBean != null) {
            String json = JsonUtils.toJson2(userBean);
            if (!StringUtils.isBlank(json)) {
                AppSettings.getInstance(ApplicationManager.appContext).setHuangLiFeedInfo(json);
                // Deletes the AlmanacView_YUNSHI history entry whenever a new profile is stored.
                // The fortune_yunShi_data reading is not touched here; loadFortuneDetail drops it
                // through its key check instead.
                HistoryCacheManager.getInstance(ApplicationManager.appContext).deleteHistory("AlmanacView_YUNSHI");
            }
        }
    }

    /**
     * Saves the reading under the key that getCachedFortuneData queries, stamped with the current
     * time; serialization or storage errors are logged and dropped.
     */
    public void cacheFortuneData(FortuneDataBean data) {
        try {
            HistoryCacheManager.getInstance(ApplicationManager.appContext).saveHistory("fortune_yunShi_data", JsonUtils.toJson2(data), System.currentTimeMillis());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Saves the overview JSON that getCachedOverview reads. A null argument is ignored, so an
     * earlier cached overview stays in place.
     */
    public void cacheOverview(QuestionMainBean data) {
        if (data != null) {
            try {
                AppSettings.getInstance(ApplicationManager.appContext).putStringValue(KEY_PAGE_DATA, JsonUtils.toJson2(data));
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    }
}
