/*
 * Runs the search screen: it keeps a list of recent keywords loaded from and saved through the
 * model, fetches hot keywords, and performs paged keyword searches. searchVideoByKeyword records
 * the keyword as recent and starts from offset 0. loadMoreSearchResult reuses mLastKeyword and
 * mLastOffset, which the search callback sets only after results arrive. Each change to the recent
 * list is shown in the view and then written back through handleSaveLocalList. handlePraiseChanged
 * copies a new praise state into the matching item of a given list.
 */
package cn.zenrilia.calendar.google.today.presenter;

import rx.Subscriber;
import rx.Observable;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySearchBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.SearchModel;
import cn.zenrilia.calendar.google.ui.fragment.view.SearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchPresenter implements Presenter {

    /**
     * Upper bound on stored recent keywords; saveLocalSearch drops the oldest entry once the list
     * holds this many.
     */
    private static final int MAX_LOCAL_CACHE = 10;

    private final SearchView mView;

    private final SearchModel mModel;

    /**
     * Recent keywords, newest first; querySearchHistory replaces it with the stored list or with a
     * new empty list.
     */
    private List<SearchLocalBean> mSearchLocalList = new ArrayList<>();

    private long mLastOffset;

    /**
     * Keyword of the last search that returned results; null while a new search is pending, which
     * keeps loadMoreSearchResult idle.
     */
    private String mLastKeyword;

    public SearchPresenter(SearchView view) {
        mView = view;
        mModel = new SearchModel();
    }

    @Override
    public void clear() {
        mModel.cancelHotSearch();
        mModel.cancelVideoSearch();
    }

    public void initSearchData() {
        querySearchHistory();
        requestHotKeyList();
    }

    public void loadMoreSearchResult() {
        if (!StringUtils.isBlank(mLastKeyword)) {
            requestSearchKeyword(mLastKeyword, true);
        }
    }

    public void saveLocalSearch(String keyword) {
        // A keyword already present is removed first so it moves to the front instead of appearing
        // twice; the loop stops right after that removal, so the iterator is not used again.
        Iterator<SearchLocalBean> iterator = mSearchLocalList.iterator();
        while (iterator.hasNext()) {
            SearchLocalBean bean = iterator.next();
            if (StringUtils.equalsContent(keyword, bean.getKeyword())) {
                mSearchLocalList.remove(bean);
                break;
            }
        }
        int size = mSearchLocalList.size();
        // Example: with 10 entries and a new keyword, the last entry is dropped and the new one
        // added at index 0, leaving 10; with a repeated keyword the list fell to 9 above, so
        // nothing is dropped.
        if (size >= MAX_LOCAL_CACHE) {
            mSearchLocalList.remove(mSearchLocalList.size() - 1);
        }
        SearchLocalBean itemBean = new SearchLocalBean();
        itemBean.setKeyword(keyword);
        mSearchLocalList.add(0, itemBean);
        mView.showRecentSearch(mSearchLocalList);
        handleSaveLocalList();
    }

    private void saveSearchHistory(Subscriber callback) {
        // Writes the whole list through the model; the subscriber argument is not used.
        mModel.saveLocalSearchHistory(mSearchLocalList);
    }

    public void deleteSearchHistory() {
        if (mSearchLocalList != null) {
            mSearchLocalList.clear();
        }
        mView.hideRecentSearch();
        handleSaveLocalList();
    }

    public void requestHotKeyList() {
        mModel.requestHotKeywords(new BaseCallbacks.NoOpListener() {

            @Override
            public void onNext(Object result) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                // The loading dialog closes before the payload is checked, so a null payload still
                // ends loading.
                mView.dismissLoadingDialog();
                if (data != null) {
                    List<SearchHotBean> list = (List<SearchHotBean>) data;
                    handleHotSearch(list);
                }
            }

            @Override
            public void onCancel(Object data) {
                mView.dismissLoadingDialog();
                // A cancel hides the hot-search section, the same as an empty list.
                handleHotSearch(null);
            }
        });
    }

    private void handleHotSearch(List<SearchHotBean> list) {
        if (list == null || list.isEmpty()) {
            mView.hideHotSearch();
        } else {
            mView.showHotSearch(list);
        }
    }

    public void handlePraiseChanged(long itemId, TodayStats stats, List<TodayItemBean> list) {
        // Copies both stats fields into the first item with a matching id and notifies the view at
        // its index; items without stats are skipped.
        if (stats == null || list == null) return;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TodayItemBean itemBean = list.get(i);
            if (itemBean != null && itemBean.stats != null) {
                if (itemBean.getItemId() == itemId) {
                    itemBean.stats.has_praise = stats.has_praise;
                    itemBean.stats.praise = stats.praise;
                    mView.notifyVideoItemChanged(i);
                    break;
                }
            }
        }
    }

    private void handleSaveLocalList() {
        // With no scheduler given, the save runs on the calling thread as soon as subscribe is
        // called.
        Observable.create(callback -> {
            saveSearchHistory(callback);
        }).subscribe();
    }

    private void querySearchHistory() {
        // A null or empty stored history is replaced with a new list so later adds work, and the
        // recent section is hidden.
        mSearchLocalList = mModel.getLocalSearchHistory();
        if (mSearchLocalList == null || mSearchLocalList.isEmpty()) {
            mSearchLocalList = new ArrayList<>();
            mView.hideRecentSearch();
        } else {
            mView.showRecentSearch(mSearchLocalList);
        }
    }

    public void searchVideoByKeyword(String keyword) {
        // A blank keyword shows the load error and is neither saved nor searched.
        if (StringUtils.isBlank(keyword)) {
            mView.showLoadError();
            return;
        }
        this.mLastOffset = 0; // 新内容，offset=0
        // Clearing the keyword stops load-more from reusing the previous keyword until this search
        // returns results.
        this.mLastKeyword = null;
        saveLocalSearch(keyword);
        requestSearchKeyword(keyword, false);
    }

    private void requestSearchKeyword(String keyword, boolean isLoadMore) {
        mModel.searchVideos(keyword, mLastOffset, new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object obj) {
                mView.showDefaultLoading();
            }

            @Override
            public void onError(Object data) {
                // Payloads of any other type are ignored, and the loading dialog is left as it is.
                if (!(data instanceof TodaySearchBean)) return;
                TodaySearchBean bean = (TodaySearchBean) data;
                if (bean.hasSearchResult()) {
                    // 有搜索结果
                    List<TodayItemBean> albums = bean.albums;
                    if (albums != null) {
                        for (TodayItemBean item : albums) {
                            // Marks each returned album item with view type 1 before it reaches
                            // the view.
                            item.viewType = 1;
                        }
                    }
                    // mLastKeyword is cleared when a fresh search starts and set again only when it
                    // returns results. Until then, loadMoreSearchResult does nothing.
                    if (!isLoadMore) {
                        // 新搜索
                        mLastKeyword = keyword;
                        mView.showSearchResult(bean.users, bean.albums);
                    } else {
                        mView.appendVideoList(bean.albums);
                        mView.stopLoadingMore();
                    }

                    // stopRefreshing is called when the server reports no more pages; the offset
                    // is then taken from the bean for the next load-more.
                    if (!bean.has_more) {
                        mView.stopRefreshing();
                    }
                    mLastOffset = bean.offset;
                } else if (bean.hasRecommend()) {
                    // A response without results but with recommendations shows those instead.
                    mView.showRecommendList(bean.recommends);
                } else {
                    // 没有结果
                    if (isLoadMore) {
                        // With neither results nor recommendations, a load-more only stops
                        // refreshing, while a fresh search shows the default toast.
                        mView.stopRefreshing();
                    } else {
                        mView.showDefaultToast();
                    }
                }
                mView.dismissLoadingDialog();
            }

            @Override
            public void onCancel(Object data) {
                if (data instanceof String) {
                    mView.showToast((String) data);
                }
                // showDefaultToast runs on cancel for both a fresh search and a load-more.
                mView.showDefaultToast();
                mView.dismissLoadingDialog();
                if (isLoadMore) {
                    mView.stopLoadingMore();
                }
            }

        });
    }
}
