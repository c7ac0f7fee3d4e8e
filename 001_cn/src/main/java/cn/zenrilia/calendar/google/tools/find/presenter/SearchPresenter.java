/*
 * Drives a search screen. On entry it shows up to five history items, the saved keywords and a
 * hot-search list. A keyword search runs three steps in a chain: it matches local history, then,
 * for a logged-in user, appends album results tagged 256 and shows the merged list newest first,
 * and finally fetches a search URL for the keyword. The repository callbacks used here carry their
 * payload in onError and their no-result or failure case in onCancel, while onNext only shows the
 * loading indicator. Saved keywords are held in mSearchLocalList and written back to storage after
 * each insert or clear.
 */
package cn.zenrilia.calendar.google.tools.find.presenter;

import rx.Observable;
import rx.Subscriber;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.bean.gson.SearchUrlResultBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.tools.content.AlbumRepository;
import cn.zenrilia.calendar.google.tools.find.search.SearchRepository;
import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;
import cn.zenrilia.calendar.google.tools.find.view.SearchView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchPresenter implements Presenter {

    private SearchView mView;
    private SearchRepository mModel;
    private AlbumRepository mAlbumModel;
    /**
     * Saved keywords, newest first. The constructor and handleLocalList keep this non-null so
     * saveLocalSearch can iterate over it and insert into it.
     */
    private List<SearchLocalBean> mSearchLocalList;
    /**
     * Read only by requestSearchAlbum, to decide whether album results are merged in. It is set by
     * handleLocalUgcDataList (and so initSearch) or by setLogin.
     */
    private boolean isLogin;

    public SearchPresenter(SearchView view) {
        mView = view;
        mModel = new SearchRepository();
        mAlbumModel = new AlbumRepository();
        mSearchLocalList = new ArrayList<>();
    }

    private void saveLocalList(Subscriber callback) {
        mModel.saveSearchHistory(mSearchLocalList);
    }

    private void handleHotSearch(List<SearchHotBean> hotList) {
        if (hotList != null && !hotList.isEmpty()) {
            mView.showHotList(hotList);
        } else {
            mView.showEmptyHotList();
        }
    }

    private void handleLocalList() {
        // Replaces the in-memory list with the stored one. A null or empty result is swapped for a
        // fresh ArrayList so that later inserts have a list to add to.
        mSearchLocalList = mModel.getSavedKeywords();
        if (mSearchLocalList == null || mSearchLocalList.isEmpty()) {
            mSearchLocalList = new ArrayList<>();
            mView.showEmptyLocalList();
        } else {
            mView.showLocalList(mSearchLocalList);
        }
    }

    private void handleSaveLocalList() {
        // With no scheduler given, RxJava runs the save on the calling thread at the moment
        // subscribe is called.
        Observable
                .create(item -> saveLocalList(item))
                .subscribe();
    }

    /**
     * Last step of a keyword search. It passes request kind 1 and a topic id of 0, where
     * requestHotSearchResult passes 2 and a real topic id.
     */
    private void requestInputSearchResult(String keyword) {
        mModel.loadSearchUrl(1, keyword, 0L, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                mView.dismissLoadingDialog();
                // If the payload is null or its URL fails the StringUtils.isEmpty check, nothing is
                // shown, not even the keyword.
                if (o != null) {
                    SearchUrlResultBean.SearchUrlBean item = (SearchUrlResultBean.SearchUrlBean) o;
                    if (!StringUtils.isEmpty(item.url)) {
                        mView.showInputSearchResult(keyword, item.url);
                        mView.showInputKeyword(keyword);
                    }
                }
            }

            @Override
            public void onCancel(Object o) {
                // Even with no URL, the view gets empty strings and the keyword is still echoed to
                // the input.
                mView.showInputSearchResult("", "");
                mView.showInputKeyword(keyword);
            }
        });
    }

    /**
     * Merges album hits into the history matches when logged in. Each of the three paths ends the
     * same way: it shows the sorted list, fetches the keyword URL, and dismisses loading.
     */
    private void requestSearchAlbum(String keyword, List<ResultItem> data) {
        if (isLogin) {
            mAlbumModel.searchAlbum(keyword, new BaseCallbacks.NoOpListener() {
                @Override
                public void onError(Object o) {
                    List<ResultItem> list = (List<ResultItem>) o;
                    if (list != null && !list.isEmpty()) {
                        for (ResultItem item : list) {
                            // 256 标记为相册
                            item.setType(256);
                        }
                        // Albums are appended after the history items, so their place in the shown
                        // list comes only from the sort by sortTime.
                        data.addAll(list);
                    }

                    // needSubData is false here, so the merged list is never cut to five.
                    mView.showAlbumResult(sortData(data, false));
                    requestInputSearchResult(keyword);
                    mView.dismissLoadingDialog();
                }

                @Override
                public void onCancel(Object o) {
                    mView.showAlbumResult(sortData(data, false));
                    requestInputSearchResult(keyword);
                    mView.dismissLoadingDialog();
                }
            });
        } else {
            mView.showAlbumResult(sortData(data, false));
            requestInputSearchResult(keyword);
            mView.dismissLoadingDialog();
        }
    }



    /**
     * Sorts in place by sortTime, largest first, and returns the same list or a sublist view of
     * it. A null or empty input comes back unchanged.
     */
    private List<ResultItem> sortData(List<ResultItem> data, boolean needSubData) {
        if (data == null || data.isEmpty()) {
            return data;
        }

        // The cut happens before sorting. With eight items, the first five in their incoming order
        // are kept and then reordered, so a newer sixth item is dropped.
        if (needSubData && data.size() > 5) {
            data = data.subList(0, 5);
        }

        // Collections.sort is stable, so items with equal sortTime keep their relative order.
        // Sorting a subList reorders those slots in the backing list too.
        Collections.sort(data, (o1, o2) -> {
            if (o1.getSortTime() < o2.getSortTime()) {
                return 1;
            }

            return o1.getSortTime() > o2.getSortTime() ? -1 : 0;
        });

        return data;
    }

    @Override
    public void clear() {
        // Cancels the hot-list, URL and album requests so that their callbacks stop reaching the
        // view.
        mModel.cancelHotRequest();
        mModel.cancelUrlRequest();
        mAlbumModel.cancelAlbumList();
    }

    /**
     * Empties the list in place rather than replacing it, then persists the empty list.
     */
    public void handleDeleteLocalSearch() {
        if (mSearchLocalList != null) {
            mSearchLocalList.clear();
        }

        mView.showEmptyLocalList();
        handleSaveLocalList();
    }

    public void handleKeywordSearch(String keyword) {
        // Keywords that fail the StringUtils.isEmpty check show an error and start no request.
        if (StringUtils.isEmpty(keyword)) {
            mView.showEmptyKeywordError();
            return;
        }

        queryKeywordUgcData(keyword);
    }

    /**
     * Also stores the login flag that later keyword searches read. The history payload is shown
     * trimmed to five and newest first.
     */
    public void handleLocalUgcDataList(boolean isLogin) {
        //查询本地全部数据
        this.isLogin = isLogin;
        mModel.loadHistory(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                List<ResultItem> data = (List<ResultItem>) o;
                mView.showLocalUgcList(sortData(data, true));
            }
        });
    }

    public void handleSearchUgcClick(ResultItem resultItem) {
        // Type 256 marks an album and opens its detail page by id. Every other type is treated as
        // table data.
        if (resultItem.getType() == 256) {
            //打开详情
            mView.openUgcDetail(resultItem.getId());
        } else {
            EcalendarTableDataBean dataBean = new EcalendarTableDataBean();
            // Narrowing cast: an id above the int range loses its high bits, so 4294967297L
            // becomes 1.
            dataBean.eventId = (int) resultItem.getId();
            dataBean.lineType = resultItem.getType();
            dataBean.subCatId = resultItem.getSource();
            mView.showTableData(dataBean);
        }
    }

    /**
     * Sets isLogin before anything else, because handleLocalUgcDataList is where the flag is
     * stored.
     */
    public void initSearch(boolean isLogin) {
        handleLocalUgcDataList(isLogin);
        handleLocalList();
        requestHotList();
    }

    /**
     * The history-match list from onError goes on to the album step. onCancel continues the chain
     * with an empty list instead of stopping.
     */
    public void queryKeywordUgcData(String keyword) {
        mModel.searchHistory(keyword, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                List<ResultItem> data = (List<ResultItem>) o;
                requestSearchAlbum(keyword, data);
            }

            @Override
            public void onCancel(Object o) {
                List<ResultItem> result = new ArrayList<>();
                requestSearchAlbum(keyword, result);
            }
        });
    }

    public void requestHotList() {
        mModel.loadHotList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                mView.dismissLoadingDialog();
                // A null payload only dismisses loading, and neither the hot list nor the empty
                // state is shown.
                if (o != null) {
                    List<SearchHotBean> list = (List<SearchHotBean>) o;
                    handleHotSearch(list);
                }
            }

            @Override
            public void onCancel(Object o) {
                mView.dismissLoadingDialog();
                handleHotSearch(null);
            }
        });
    }

    /**
     * Fetches a URL for a tapped hot item. An empty URL shows the default toast, while a null
     * payload shows nothing.
     */
    public void requestHotSearchResult(String keyword, long topicId) {
        mModel.loadSearchUrl(2, keyword, topicId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object o) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object o) {
                mView.dismissLoadingDialog();
                if (o != null) {
                    SearchUrlResultBean.SearchUrlBean item = (SearchUrlResultBean.SearchUrlBean) o;
                    if (!StringUtils.isEmpty(item.url)) {
                        mView.showSearchUrl(item.url);
                    } else {
                        mView.showDefaultToast();
                    }
                }
            }

            @Override
            public void onCancel(Object o) {
                mView.dismissLoadingDialog();
                // A String payload is taken as a message and shown as is. Anything else falls back
                // to the default toast.
                if (o instanceof String) {
                    String errMsg = (String) o;
                    mView.showToast(errMsg);
                } else {
                    mView.showDefaultToast();
                }
            }
        });
    }

    /**
     * Ignores a keyword already present, according to StringUtils.equalsContent, leaving its
     * position unchanged. Otherwise it inserts the keyword at the front, shows the list and
     * persists it. The list has no size cap.
     */
    public void saveLocalSearch(String keyword) {
        //保存搜索关键词
        for (SearchLocalBean item : mSearchLocalList) {
            if (StringUtils.equalsContent(keyword, item.getKeyword())) {
                return;
            }
        }

        SearchLocalBean insert = new SearchLocalBean();
        insert.setKeyword(keyword);
        mSearchLocalList.add(0, insert);
        mView.showLocalList(mSearchLocalList);
        handleSaveLocalList();
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
