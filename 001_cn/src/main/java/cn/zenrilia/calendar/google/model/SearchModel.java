/*
 * Sends two JSON GET requests to the ApiUrls.lizhiApi album endpoints, one for hot keywords and
 * one for keyword search, and reads and writes a locally stored search history. Each request
 * carries a tag tied to this instance, so the matching cancel method drops only this object's
 * pending call. Both request methods report to the listener the same way: onNext(null) when the
 * request starts, onError with the payload on status 1000, onCancel with the description on any
 * other status, and onCancel with the VolleyError when the request fails. The history is a JSON
 * array of SearchLocalBean kept in settings slot 136, written by saveLocalSearchHistory and read
 * back by getLocalSearchHistory.
 */
package cn.zenrilia.calendar.google.model;

import app.core.log.Logger;
import app.support.JsonUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.TodaySearchResultBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotListBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.callback.HttpRequests;
import cn.zenrilia.calendar.google.manager.NetworkManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModel {

    /**
     * This class does not override toString, so Object.toString appends this instance's identity
     * hash and two SearchModel objects tag their hot-keyword requests differently.
     */
    private final String hotSearchKey = "request_search_hot" + SearchModel.this.toString();

    /**
     * Built the same way as hotSearchKey, so the search request has a tag separate from the
     * hot-keyword one.
     */
    private final String videoSearchKey = "request_search_video" + SearchModel.this.toString();

    public void cancelHotSearch() {
        HttpRequests.cancelRequest(hotSearchKey, ApplicationManager.appContext);
    }

    public void cancelVideoSearch() {
        HttpRequests.cancelRequest(videoSearchKey, ApplicationManager.appContext);
    }

    /**
     * Always returns a mutable list. It is empty when nothing was stored, when the stored value is
     * blank, or when reading or parsing throws; the exception message is only logged.
     */
    public List<SearchLocalBean> getLocalSearchHistory() {
        List<SearchLocalBean> searchD = new ArrayList<>();
        try {
            SettingsStore store = SettingsStore.getInstance(ApplicationManager.appContext);
            String history = store.getRawValue(136);
            if (!StringUtils.isBlank(history)) {
                SearchLocalBean[] beans = JsonUtils.fromJsonTyped(history, SearchLocalBean[].class);
                // Arrays.asList is fixed-size, so its items are copied into searchD and callers
                // can add or remove entries before saving.
                List<SearchLocalBean> newData = Arrays.asList(beans);
                searchD.addAll(newData);
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
        return searchD;
    }

    public void requestHotKeywords(BaseCallbacks.SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>(16);
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(hotSearchKey, ApplicationManager.appContext, ApiUrls.lizhiApi
            + "/album/post/hot-keywords", params, SearchHotListBean.class, new HttpRequests.JsonCallback<SearchHotListBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(SearchHotListBean data) {
                // A null body with a listener present produces no callback at all, so the caller
                // sees onNext(null) and then nothing.
                if (listener != null && data != null) {
                    // Only status 1000 counts as success and sends the data field to onError; any
                    // other status sends the server's desc to onCancel.
                    if (data.status == 1000) {
                        listener.onError(data.data);
                    } else {
                        listener.onCancel(data.desc);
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
     * Overwrites the slot that getLocalSearchHistory reads with the whole list as JSON; a failure
     * is logged and not rethrown.
     */
    public void saveLocalSearchHistory(List<SearchLocalBean> data) {
        try {
            String value = JsonUtils.toJson2(data);
            SettingsStore store = SettingsStore.getInstance(ApplicationManager.appContext);
            store.setRawValue(136, value);
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    /**
     * offset is sent as its decimal string, so 20 becomes "20", with the raw keyword under q. The
     * response is parsed as TodaySearchResultBean and passed to the listener exactly as in
     * requestHotKeywords.
     */
    public void searchVideos(String keywords, long offset, BaseCallbacks.SimpleListener listener) {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("q", keywords);
        params.put("offset", String.valueOf(offset));
        NetworkManager.addCommonParams(ApplicationManager.appContext, params);
        HttpRequests.getJson(videoSearchKey, ApplicationManager.appContext, ApiUrls.lizhiApi +
            "/album/post/search", params, TodaySearchResultBean.class, new HttpRequests.JsonCallback<TodaySearchResultBean>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onNext(null);
                }
            }

            @Override
            public void onSuccess(TodaySearchResultBean data) {
                if (listener != null && data != null) {
                    if (data.status == 1000) {
                        listener.onError(data.data);
                    } else {
                        listener.onCancel(data.desc);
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
}
