/*
 * Runs an article search screen: the user types a query, taps a hot word or taps a history entry,
 * and the query is pushed onto a most-recent-first history list that is stored as a JSON string
 * through wallpaperManager. KnowSearchNetUnit then fetches pages of 20 results into articleList,
 * which KnowArticleAdapter shows in a pull-to-refresh list. Before a search, a scroll view with
 * the history and hot words is shown; performSearch swaps it for the result list, and emptying the
 * input swaps back. onCreate must call initViews before loadInitialData, because the loaders fill
 * views found there. The search callbacks and the list's scroll listener share the paging state:
 * currentKeyword, currentHotId, currentPage and hasMorePages.
 */
package cn.zenrilia.calendar.google.know.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.KeywordsDataBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchHintKeywordsBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchKeywordsBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowSearchResultBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.LoadingViewBottom;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.SimpleTextWatcher;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETListView;
import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;
import cn.zenrilia.calendar.google.data.holder.ClusterStub;
import cn.zenrilia.calendar.google.know.adapter.KnowArticleAdapter;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.net.know.KnowSearchNetUnit;
import cn.zenrilia.calendar.google.net.know.SearchNetUnit;
import cn.zenrilia.calendar.google.search.ui.tabflowlayout.TabFlowLayout;
import cn.zenrilia.calendar.google.search.ui.tabflowlayout.TagAdapter;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the four header buttons and the MessageHandler for
 * uiHandler. handlerMessage does nothing, so uiHandler only runs delayed runnables.
 */
public class KnowSearchActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {
    /**
     * Set to this in bindActivity, which must run before initViews, because the footer, header and
     * tag views are built with it as their Context.
     */
    private Activity hostActivity;
    /**
     * Runs the 500 ms delayed height adjustments after hot words or the first result page are
     * shown.
     */
    private WeakHandler uiHandler = new WeakHandler(this);

    //搜索历史
    private View clearInputButton;
    private LinearLayout historyContainer;
    private LinearLayout historyContainerWrapper;
    private View clearHistoryButton;
    /**
     * Most recent entry first. refreshHistoryViews reloads this list from storage, so every
     * in-memory change must be saved first or it is lost on the next refresh.
     */
    private List<String> searchHistory = new LinkedList<>();

    private View searchButton;
    private ImageView clearSearchButton;
    private EditText searchInput;

    //数据加载失败
    private LoadingView loadingView;
    //搜索结果列表
    private PullToRefreshRelativeLayout refreshLayout;
    private ETListView resultList;
    private LoadingViewBottom bottomLoading;
    private ObservableScrollView scrollView;
    /**
     * Holds firstVisibleItem + visibleItemCount from the latest scroll. The idle handler compares
     * it with the adapter count plus the header count to tell when the footer has been reached.
     */
    private int lastVisibleIndex = 0;
    private KnowArticleAdapter resultAdapter;
    /**
     * The adapter receives this same list through setArticles. A first page replaces its contents
     * and each later page is appended.
     */
    private ArrayList<ArticleBean> articleList = new ArrayList<>();


    //网络控制层
    private KnowSearchNetUnit searchRequest;
    private SearchNetUnit hotKeywordsRequest;


    private TabFlowLayout hotWordsLayout;

    private ViewGroup hotWordsContainer;


    /**
     * Only the first element is used. fillHintKeyword puts it in the input, and submitSearch drops
     * it once it has been searched.
     */
    private ArrayList<KnowSearchHintKeywordsBean.HintDataBean> hintKeywords;


    private TagAdapter<KeywordsDataBean> hotWordsAdapter;
    //记录页码
    private int currentPage;
    //是否还有更多
    private boolean hasMorePages = false;
    /**
     * Makes the delayed adjustResultListHeight after a first-page result run only once per
     * activity instance.
     */
    private boolean hintShownFlag = false;
    /**
     * The query of the latest request. Load-more reuses it rather than the current input text, so
     * editing the box does not change the query being paged.
     */
    private String currentKeyword = "";
    /**
     * Non-empty only after a hot-word search, until the next text change resets it to "".
     */
    private String currentHotId = "";

    /**
     * 点击搜索
     */
    private void submitSearch() {
        String inputWord = searchInput.getText().toString().trim();
        // At this point currentHotId still holds a hot word's id if the user has not edited the
        // input since tapping that hot word, so resubmitting keeps the id.
        performSearch(inputWord, currentHotId);

        // If the submitted word equals the first hint, that hint is dropped, the shorter list is
        // saved, and a ClusterStub is posted on EventBus. Example: hints ["a","b"] and a search
        // for "a" leave ["b"] stored.
        if (hintKeywords != null && hintKeywords.size() > 0 && inputWord.equals(hintKeywords.get(0).name)) {
            //        已搜索过的提示词从保存的列表中移除
            hintKeywords.remove(0);
            wallpaperManager.setKnowSearchHintWords(hintKeywords);
            EventBus.getDefault().post(new ClusterStub());
        }
    }

    /**
     * Fires on programmatic setText as well as on typing, so every performSearch also passes
     * through here. It resets currentHotId, and when the text is empty it hides the results and
     * shows the history and hot-word scroll view.
     */
    private TextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentHotId = "";
            if (TextUtils.isEmpty(s)) {
                clearInputButton.setVisibility(View.GONE);
                // The list is emptied and the adapter refreshed so the result list holds no stale
                // rows when it is shown again.
                articleList.clear();
                refreshResultList();
                scrollView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);

            } else {
                clearInputButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stores "" rather than "[]"; loadHistory skips an empty string through TextUtils.isEmpty, so
     * the history comes back empty.
     */
    private void clearHistory() {
        searchHistory.clear();
        wallpaperManager.setKnowSearchHistory("");
    }

    /**
     * Rejects an empty keyword with a toast. Otherwise it mirrors the keyword into the input,
     * records it in history, shows the result list scrolled to the top and requests page 1.
     */
    private void performSearch(String keyword, String hotId) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(hostActivity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // setText triggers inputWatcher, which clears currentHotId. requestSearchResult then sets
        // currentHotId from hotId, so the id survives only because the request comes after this
        // line.
        searchInput.setText(keyword);
        // Puts the cursor after the last character of the keyword.
        searchInput.setSelection(keyword.length());
        addSearchHistory(keyword);
        // Rebuilds the history rows from the JSON that addSearchHistory has just saved.
        refreshHistoryViews();
        scrollView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        scrollResultsToTop();
        requestSearchResult(keyword, hotId, 1, false);

    }

    private void scrollResultsToTop() {
        // On API 21 and above, setSelectionFromTop(0, 0) is used; older levels use
        // setSelection(0). Both put the first row at the top.
        if (Build.VERSION.SDK_INT >= 21) {
            resultList.setSelectionFromTop(0, 0);
        } else {
            resultList.setSelection(0);
        }
    }

    /**
     * Moves the keyword to the front, removing any earlier copy, and trims the list to 10.
     * Example: with 10 entries, a new "x" makes 11 and the oldest is dropped. An existing "x" is
     * simply moved to the front and the size stays the same.
     */
    private void addSearchHistory(String keyword) {
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        if (searchHistory.size() > 10) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        saveHistory();
    }

    private void removeHistoryItem(String keyword) {
        searchHistory.remove(keyword);
        saveHistory();
    }

    private void saveHistory() {
        // The whole list is written as a JSON array of strings, which loadHistory parses back with
        // a TypeToken.
        String formatJson = new Gson().toJson(searchHistory);
        wallpaperManager.setKnowSearchHistory(formatJson);
    }

    /**
     * The SearchNetUnit and its callback are created on the first call only, and later calls reuse
     * them. The keywords bean arrives in onError, which renders it; every other callback ignores
     * its event.
     */
    private void loadHotKeywords() {
        if (hotKeywordsRequest == null) {
            hotKeywordsRequest = new SearchNetUnit();
            hotKeywordsRequest.setCallback(new BaseCallbacks.FullListener() {
                @Override
                public void onNext(Object result) {
                }

                @Override
                public void onError(Object result) {
                    // A response that arrives after the screen has begun finishing is dropped, so
                    // no views are touched.
                    if (isFinishing()) {
                        return;
                    }
                    KnowSearchKeywordsBean keywordsBean = (KnowSearchKeywordsBean) result;
                    KnowSearchActivity.this.showHotKeywords(keywordsBean);
                    // The height adjustment runs 500 ms after showHotKeywords has set the tag
                    // adapter.
                    KnowSearchActivity.this.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KnowSearchActivity.this.adjustHotWordsHeight();
                        }
                    }, 500);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onCancel(Object result) {
                }

                @Override
                public void onProgress(Object result) {

                }

                @Override
                public void onProgressDetail(Object result) {
                }
            });
        }
        hotKeywordsRequest.loadKeywords(hostActivity);

    }

    private void loadInitialData() {
        // Must come first: it creates hotKeywordsRequest, which the loadSearchHints call below
        // dereferences.
        loadHotKeywords();
        refreshHistoryViews();

        // The hint bean is delivered to onError. A non-empty list replaces hintKeywords and
        // prefills the input; a null or empty result leaves the input untouched.
        hotKeywordsRequest.loadSearchHints(getApplicationContext(), true, new BaseCallbacks.SimpleListener() {
            @Override
            public void onNext(Object result) {

            }

            @Override
            public void onCancel(Object result) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Object result) {
                KnowSearchHintKeywordsBean hintBean = (KnowSearchHintKeywordsBean) result;
                if (hintBean != null && hintBean.data != null && hintBean.data.size() > 0) {
                    hintKeywords = hintBean.data;
                    fillHintKeyword();
                }
            }
        });
    }

    private void bindActivity() {
        hostActivity = this;
    }


    /**
     * Replaces the in-memory list with the stored JSON. Because the list is cleared first, a parse
     * failure leaves it empty and only prints the stack trace.
     */
    private void loadHistory() {
        searchHistory.clear();
        String formatJson = wallpaperManager.getKnowSearchHistory();
        if (!TextUtils.isEmpty(formatJson)) {
            try {
                List<String> datas = new Gson().fromJson(formatJson, new TypeToken<ArrayList<String>>() {
                }.getType());
                if (datas != null) {
                    searchHistory.addAll(datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initViews() {
        // Applies the base activity's theme handling to the root view before the child views are
        // looked up.
        setTheme((ViewGroup) findViewById(R.id.search_root));

        clearInputButton = findViewById(R.id.search_clear);
        historyContainer = findViewById(R.id.search_history_container);
        historyContainerWrapper = findViewById(R.id.search_history_container_wrapper);
        clearHistoryButton = findViewById(R.id.img_clear_history);
        searchButton = findViewById(R.id.btn_search);
        clearSearchButton = findViewById(R.id.img_clear_search);
        searchInput = findViewById(R.id.edit_input_search);
        hotWordsLayout = findViewById(R.id.temp_freeflow);
        hotWordsContainer = findViewById(R.id.layt_hot_word_container);

        clearInputButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        //        将输入框获取焦点
        ViewUtils.showKeyboard(searchInput);
        // The watcher is added after the views it touches (clearInputButton, scrollView,
        // refreshLayout) are found. scrollView and refreshLayout are assigned further down, so no
        // setText may run before they are set.
        searchInput.addTextChangedListener(inputWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the default handling.
                boolean handle = actionId == EditorInfo.IME_ACTION_SEARCH;
                if (handle) {
                    submitSearch();
                }
                return handle;
            }
        });
        loadingView = findViewById(R.id.loadingview);
        loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetry() {
                // Retry submits whatever text is currently in the input, not currentKeyword.
                submitSearch();
            }
        });
        scrollView = findViewById(R.id.sv_scrollview);
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrolled(View scrollView, int x, int y, int oldX, int oldY) {

            }

            @Override
            public void onScrollIdle(boolean isDown, int scrollHeight) {
                // Once scrolling stops, the hot-word layout is re-measured against the fixed top
                // offset.
                adjustHotWordsHeight();
            }
        });
        refreshLayout = findViewById(R.id.ptrlayout);
        refreshLayout.setOnRefreshListener(new PullToRefreshRelativeLayout.PullToRefreshListener() {
            @Override
            public void onRefreshCancel() {
            }

            @Override
            public void onRefresh() {
                String inputWord = searchInput.getText().toString().trim();
                // With an empty input the refresh header is simply hidden. Otherwise page 1 of the
                // input text is requested with isRefresh set.
                if (TextUtils.isEmpty(inputWord)) {
                    refreshLayout.hideRefreshHeader();
                } else {
                    requestSearchResult(inputWord, currentHotId, 1, true);
                }
            }
        });
        resultList = findViewById(R.id.lst_content);
        bottomLoading = new LoadingViewBottom(hostActivity);
        bottomLoading.setLoadingVisibility(View.GONE);
        resultList.addFooterView(bottomLoading);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when the list is idle. Example: with 1 header and 20
                // articles, a view showing rows 15 to 21 gives 15+7=22 ≥ 20+1, so page
                // currentPage+1 is requested, provided hasMorePages is true.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //                    计算滚动条的位置
                    if (resultAdapter != null && lastVisibleIndex >= resultAdapter.getCount() + resultList.getHeaderViewsCount() && hasMorePages) {
                        //                        加载数据
                        bottomLoading.setLoadingVisibility(View.VISIBLE);
                        requestSearchResult(currentKeyword, currentHotId, currentPage + 1, false);
                    }
                    // Re-measured on every idle state, whether or not a further page was
                    // requested.
                    adjustResultListHeight();

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
        //        该版本区间内列表改用软件绘制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 18) {
            resultList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A 1-pixel TextView is added as a header. It counts in getHeaderViewsCount, which the
        // load-more check adds to the adapter count.
        TextView emptyView = new TextView(hostActivity);
        emptyView.setHeight(1);
        resultList.addHeaderView(emptyView);
        // Gives the pull-to-refresh container the list it wraps, after the header and footer are
        // attached.
        refreshLayout.setListView(resultList);


        // Logs a "view" event with fixed arguments once per onCreate.
        AdEventLogger.logEventDetailed("view", -501L, 27, 0, "", "");

    }

    /**
     * Rebuilds all tags on every call. A null or empty bean hides the whole hot-word block.
     * Otherwise a new TagAdapter is made, and a null entry renders as a zero-height TextView so
     * positions still line up.
     */
    private void showHotKeywords(KnowSearchKeywordsBean keywordsBean) {
        hotWordsLayout.removeAllViews();
        if (keywordsBean == null || keywordsBean.data == null || keywordsBean.data.size() <= 0) {
            hotWordsContainer.setVisibility(View.GONE);
        } else {
            hotWordsContainer.setVisibility(View.VISIBLE);
            hotWordsAdapter = new TagAdapter<KeywordsDataBean>(keywordsBean.data) {
                @Override
                public View getView(int position, KeywordsDataBean bean) {
                    if (bean == null) {
                        TextView textView = new TextView(hostActivity);
                        textView.setHeight(0);
                        return textView;
                    }
                    View textView = getLayoutInflater().inflate(R.layout.know_view_know_tab_keywords, null);

                    ((TextView) textView.findViewById(R.id.text)).setText(bean.hot_word);

                    ETADLayout etadLayout = textView.findViewById(R.id.etadlayout);

                    // Each tag's ETADLayout carries {"hot_id": id}; the same JSON is logged when
                    // the tag is tapped. A JSONException only prints the stack trace and leaves
                    // the object empty.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("hot_id", bean.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    etadLayout.setAdBase(-502L, 27, 0);
                    etadLayout.setTongjiInfo("", "", json.toString());

                    return textView;
                }
            };
            hotWordsLayout.setAdapter(hotWordsAdapter);
            hotWordsLayout.setOnSelectListener(new TabFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(int position) {
                    // The adapter is read from the field, so a tap is matched against the list
                    // from the latest showHotKeywords call.
                    if (KnowSearchActivity.this.hotWordsAdapter == null) {
                        return;
                    }
                    KeywordsDataBean bean = KnowSearchActivity.this.hotWordsAdapter.getItem(position);
                    if (bean != null) {
                        // The id is passed as a string, so the request and any later page loads
                        // carry the hot word's id.
                        KnowSearchActivity.this.performSearch(bean.hot_word, "" + bean.id);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("hot_id", bean.id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdEventLogger.logEventDetailed("click", -502L, 27, 0, "", json.toString());
                    }
                }
            });
        }
    }

    private void refreshHistoryViews() {
        // Reloads from storage first, so the rows always match the saved JSON rather than any
        // unsaved in-memory change.
        loadHistory();
        boolean hasHistory = searchHistory.size() > 0;
        historyContainerWrapper.setVisibility(hasHistory ? View.VISIBLE : View.GONE);

        if (!hasHistory) {
            return;
        }
        // Old rows are removed only when there is history to show; when there is none, the hidden
        // wrapper covers them.
        historyContainer.removeAllViews();
        for (int i = 0; i < searchHistory.size(); i++) {
            final View historyItemView = getLayoutInflater().inflate(R.layout.tools_history_item, historyContainer, false);
            TextView titleText = historyItemView.findViewById(R.id.txt_search_title);
            View deleteButton = historyItemView.findViewById(R.id.img_delete);

            final String keyword = searchHistory.get(i);
            titleText.setText(keyword);
            // The keyword is stored as the row's tag, and both click handlers read it back from
            // there.
            historyItemView.setTag(keyword);
            historyItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = (String) historyItemView.getTag();
                    // Moves the entry to the front and rebuilds the rows. performSearch then adds
                    // it again, which leaves the order unchanged, and searches with no hot id.
                    addSearchHistory(keyword);
                    KnowSearchActivity.this.refreshHistoryViews();
                    KnowSearchActivity.this.performSearch(keyword, "");
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = (String) historyItemView.getTag();
                    // Only this row and its stored entry are removed; the remaining rows are kept
                    // rather than rebuilt. The wrapper hides once the last row is gone.
                    historyContainer.removeView(historyItemView);
                    removeHistoryItem(keyword);
                    if (historyContainer.getChildCount() == 0) {
                        historyContainerWrapper.setVisibility(View.GONE);
                    }
                }
            });
            historyContainer.addView(historyItemView);
        }
    }


    @Override
    public void handlerMessage(Message msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // clearSearchButton leaves the screen through the base activity's close(), while
        // clearInputButton only empties the input.
        if (v == clearSearchButton) {
            close();
        } else if (v == searchButton) {
            submitSearch();
            // Logged after submitSearch, so the click is recorded even when an empty input only
            // shows the toast.
            AdEventLogger.logEventDetailed("click", -501L, 27, 0, "", "");

        } else if (v == clearInputButton) {
            // Setting "" runs inputWatcher's empty branch, which clears the results and shows the
            // history view again.
            searchInput.setText("");

            ViewUtils.showKeyboard(searchInput);
        } else if (v == clearHistoryButton) {
            // Clears both the stored history and the views; the wrapper is hidden directly instead
            // of calling refreshHistoryViews.
            clearHistory();
            historyContainerWrapper.setVisibility(View.GONE);
            historyContainer.removeAllViews();
        }
    }

    /**
     * 一进来提示联想词的
     */
    private void fillHintKeyword() {
        // Puts the first hint word in the input with all of it selected, so the first key typed
        // replaces it. With no hints, or an empty first hint name, the input is left as it is.
        String inputWord = "";
        if (hintKeywords != null && hintKeywords.size() > 0) {
            inputWord = hintKeywords.get(0).name;
        }
        if (!TextUtils.isEmpty(inputWord)) {
            searchInput.setText(inputWord);
            searchInput.setSelection(0, inputWord.length());
        }
    }

    private void refreshResultList() {
        // The adapter is created and attached on the first call. Later calls pass the same list
        // again and call notifyDataSetChanged.
        if (resultAdapter == null) {
            resultAdapter = new KnowArticleAdapter(hostActivity);
            resultAdapter.setArticles(articleList);
            resultList.setAdapter(resultAdapter);
        } else {
            resultAdapter.setArticles(articleList);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the keyboard and builds the network unit and its callback once; every later request
     * reuses that callback. Each request asks for 20 items, the same number the callbacks use to
     * decide whether more pages exist.
     */
    private void requestSearchResult(final String content, final String hotId, int page, boolean isRefresh) {
        ViewUtils.hideKeyboard(searchInput);
        if (searchRequest == null) {
            searchRequest = new KnowSearchNetUnit();
            searchRequest.setCallback(new BaseCallbacks.ExtendedListener() {

                @Override
                public void onStart(Object result) {
                    if (isFinishing()) {
                        return;
                    }
                    loadingView.hideLoading();
                    if (refreshLayout != null) {
                        refreshLayout.hideRefreshHeader();
                    }
                    KnowSearchResultBean resultLoadBean = (KnowSearchResultBean) result;
                    // The page number comes from the response's nowPage, not from the page that
                    // was requested, and load-more asks for this value plus one.
                    currentPage = resultLoadBean.nowPage;
                    articleList.clear();
                    boolean hasSearch = false;
                    hasMorePages = false;
                    bottomLoading.setLoadingVisibility(View.GONE);
                    if (resultLoadBean.data != null) {

                        if (resultLoadBean.data.search_article_list != null && resultLoadBean.data.search_article_list.size() > 0) {
                            hasSearch = true;

                            // A full page means more may follow. Example: 20 results set
                            // hasMorePages and show the footer, while 19 clear it and hide the
                            // footer.
                            if (resultLoadBean.data.search_article_list.size() >= 20) {
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }
                            bottomLoading.setLoadingVisibility(hasMorePages ? View.VISIBLE : View.GONE);
                            articleList.addAll(resultLoadBean.data.search_article_list);
                        }
                        // Recommendations are appended only when no more search pages remain. The
                        // first one is tagged search_head_type 2 when search results are above it,
                        // and 1 when it stands alone.
                        if (!hasMorePages && resultLoadBean.data.recommend_article_list != null && resultLoadBean.data.recommend_article_list.size() > 0) {
                            if (hasSearch) {
                                resultLoadBean.data.recommend_article_list.get(0).search_head_type = 2;

                            } else {
                                resultLoadBean.data.recommend_article_list.get(0).search_head_type = 1;
                            }
                            articleList.addAll(resultLoadBean.data.recommend_article_list);
                        }
                    }
                    if (articleList.size() <= 0) {
                        loadingView.showEmpty();
                    }

                    if (!hintShownFlag) {
                        hintShownFlag = true;
                        // Only the first successful first-page result schedules this 500 ms
                        // re-measure; later results rely on the scroll-idle handler.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KnowSearchActivity.this.adjustResultListHeight();
                            }
                        }, 500);
                    }

                    refreshResultList();
                }

                @Override
                public void onProgress(Object result) {
                    if (isFinishing())
                        return;
                    bottomLoading.setLoadingVisibility(View.GONE);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFinish(Object result) {
                    if (isFinishing()) {
                        return;
                    }
                    KnowSearchResultBean resultBean = (KnowSearchResultBean) result;
                    if (resultBean != null) {
                        currentPage = resultBean.nowPage;
                        hasMorePages = false;
                        bottomLoading.setLoadingVisibility(View.GONE);
                        if (resultBean.data != null && resultBean.data.search_article_list != null && resultBean.data.search_article_list.size() > 0) {
                            if (resultBean.data.search_article_list.size() >= 20) {
                                hasMorePages = true;
                            } else {
                                hasMorePages = false;
                            }
                            bottomLoading.setLoadingVisibility(hasMorePages ? View.VISIBLE : View.GONE);

                            articleList.addAll(resultBean.data.search_article_list);
                            refreshResultList();
                        }
                    }
                }

                @Override
                public void onNext(Object result) {
                    // Shows the loading view, which onStart hides again once data arrives.
                    loadingView.showLoading();
                }

                @Override
                public void onRetry(Object result) {
                    if (isFinishing()) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.hideRefreshHeader();
                    }
                }

                @Override
                public void onSkip(Object result) {
                    // Stops paging, empties the list and shows the empty view. The adapter is not
                    // notified here.
                    if (isFinishing()) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.hideRefreshHeader();
                    }
                    KnowSearchResultBean errorBean = (KnowSearchResultBean) result;
                    currentPage = errorBean.nowPage;
                    hasMorePages = false;
                    bottomLoading.setLoadingVisibility(View.GONE);
                    articleList.clear();
                    loadingView.showEmpty();
                }

                @Override
                public void onPause(Object result) {
                    if (isFinishing()) {
                        return;
                    }
                    // Keeps the rows already shown and only stops paging and hides the footer.
                    KnowSearchResultBean errorBean = (KnowSearchResultBean) result;
                    currentPage = errorBean.nowPage;
                    hasMorePages = false;
                    bottomLoading.setLoadingVisibility(View.GONE);
                }

                @Override
                public void onResume(Object result) {
                    if (isFinishing()) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.hideRefreshHeader();
                    }
                    // Shows the error view, whose retry resubmits the current input through
                    // submitSearch.
                    articleList.clear();
                    loadingView.showError();
                }
            });

        }
        // Stored before the request so the scroll listener's load-more and a retry use the same
        // query and hot id.
        currentKeyword = content;
        currentHotId = hotId;
        searchRequest.search(hostActivity, content, hotId, page, 20, isRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindActivity and initViews, because initViews looks its
        // views up by id.
        setContentView(R.layout.activity_feelings_search);
        bindActivity();
        initViews();
        loadInitialData();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden when the screen leaves the foreground; the null check guards the
        // call if initViews has not set searchInput.
        super.onPause();
        //        软键盘隐藏
        if (searchInput != null) {
            ViewUtils.hideKeyboard(searchInput);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a "page_view" event on every resume, including the first.
        AdEventLogger.logEventDetailed("page_view", -5L, 27, 0, "", "");
    }

    /**
     * The offset is the status bar height plus 46 dp. For example, a 72 px status bar at density
     * 3.0 gives 72 + 138 = 210 px. Any exception only prints the stack trace, so a failed
     * re-measure does not stop the screen.
     */
    public void adjustHotWordsHeight() {
        try {
            int placeHolder = ViewUtils.getStatusBarHeight(hostActivity) + ViewUtils.dip2px(hostActivity, 46.0F);
            AdLayoutHelper.updateAllAdViews(hotWordsLayout, placeHolder, StoragePaths.maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same offset and maxCount to the result list; hotWordsLayout and resultList are
     * the only views passed to updateAllAdViews.
     */
    public void adjustResultListHeight() {
        try {
            int placeHolder = ViewUtils.getStatusBarHeight(hostActivity) + ViewUtils.dip2px(hostActivity, 46.0F);
            AdLayoutHelper.updateAllAdViews(resultList, placeHolder, StoragePaths.maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
