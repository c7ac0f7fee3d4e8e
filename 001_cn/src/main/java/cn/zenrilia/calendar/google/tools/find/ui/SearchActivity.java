/*
 * onCreate binds the views, registers with EventBus and calls initViews, which builds the adapters
 * and asks the presenter to initSearch with the current login state. The presenter answers through
 * callbacks such as showLocalList, showHotList, showLocalUgcList, showAlbumResult and
 * showInputSearchResult. Pressing the IME search key, tapping the search button or tapping a
 * recent keyword all go to handleKeywordSearch. A hot keyword goes to requestHotSearchResult
 * instead, and the hot list is requested again two seconds later. EventBus events reload the
 * recent UGC list or mark the user as logged in, and onDestroy unregisters the bus.
 */
package cn.zenrilia.calendar.google.tools.find.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchBaseBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.data.holder.CountHolder;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.find.component.adapter.SearchKeywordAdapter;
import cn.zenrilia.calendar.google.tools.find.component.adapter.SearchResultAdapter;
import cn.zenrilia.calendar.google.tools.find.component.adapter.SearchUgcAdapter;
import cn.zenrilia.calendar.google.tools.find.presenter.SearchPresenter;
import cn.zenrilia.calendar.google.tools.find.result.item.ResultItem;
import cn.zenrilia.calendar.google.tools.find.view.SearchView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Search screen with recent and hot keyword boxes, a recent UGC list and a result list. Requests
 * go through the presenter, and results come back through the SearchView methods below.
 */
public class SearchActivity extends BaseActivity<SearchPresenter, SearchView> implements SearchView, TextView.OnEditorActionListener, SearchKeywordAdapter.OnItemClickListener, View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemClickListener {

    @BindView(2131300227)
    EditText mSearchInputEdit;
    @BindView(2131300241)
    RecyclerView mSearchUgcRecentView;
    @BindView(2131300232)
    CustomFlexBox mSearchRecentBoxView;
    @BindView(2131300225)
    CustomFlexBox mSearchHotBoxView;
    @BindView(2131300236)
    RecyclerView mSearchResultRecyclerView;
    @BindView(2131300911)
    RelativeLayout mToolBarLayout;
    @BindView(2131300226)
    TextView mSearchRecentTitleTxt, mSearchHotTitleTxt;
    @BindView(2131300233)
    ImageView mSearchRecentDeleteImg;

    /**
     * The recent and hot adapters are the same class. onKeywordClick tells their items apart by
     * getType: type 1 is handled as a plain keyword, and any other type is cast to SearchHotBean.
     */
    private SearchKeywordAdapter recentAdapter, hotAdapter;
    private SearchResultAdapter resultAdapter;
    private SearchUgcAdapter ugcAdapter;
    /**
     * Holds the input-search link, with its title as text and its URL as hint. onClick reads the
     * URL back from the hint.
     */
    private TextView footerTextView;

    /**
     * 展示搜索键盘
     */
    private void showKeyboard() {
        showSoftInputFromWindow(mSearchInputEdit);
    }

    //初始化视图
    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The toolbar is padded at the top by the status bar height so that its content starts
            // below the status bar. This is done only from KitKat on.
            mToolBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }

        // Vertical scrolling is turned off in this layout manager, so the recent UGC list does not
        // scroll by itself.
        mSearchUgcRecentView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mSearchUgcRecentView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        ugcAdapter = new SearchUgcAdapter(this);
        ugcAdapter.setItemClickListener(this);
        mSearchUgcRecentView.setAdapter(ugcAdapter);

        //搜索结果
        mSearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchResultRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        resultAdapter = new SearchResultAdapter();
        resultAdapter.setOnItemClickListener(this);
        mSearchResultRecyclerView.setAdapter(resultAdapter);

        // Named viewHeader but added as the result adapter's footer. It stays hidden until
        // showInputSearchResult supplies both a title and a URL.
        View viewHeader = LayoutInflater.from(this).inflate(R.layout.item_search_result_footer, null);
        footerTextView = viewHeader.findViewById(R.id.search_tv);
        footerTextView.setOnClickListener(this);
        footerTextView.setVisibility(View.GONE);
        resultAdapter.addFooterView(viewHeader);

        mSearchInputEdit.setOnEditorActionListener(this);

        // Both keyword adapters send clicks to onKeywordClick. They are attached to their flex
        // boxes only when data arrives in showLocalList or showHotList.
        hotAdapter = new SearchKeywordAdapter(this);
        recentAdapter = new SearchKeywordAdapter(this);
        hotAdapter.setItemClickListener(this);
        recentAdapter.setItemClickListener(this);

        // Loading starts only after every adapter exists, because the presenter's callbacks write
        // into them.
        presenter.initSearch(SinaLoginChecker.isLoggedIn(this));

        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 500);
    }

    private void saveKeyword(String keyword) {
        presenter.saveLocalSearch(keyword);
    }

    /**
     * 清空本地搜索词
     */
    private void deleteLocalSearch(View view) {
        presenter.handleDeleteLocalSearch();
    }

    private void loadLocalUgcOnChange(CountHolder event) {
        if (event != null) {
            // Only counts 0 and 3 reload the UGC list. Any other count, such as 1, or a null event
            // is ignored.
            int status = event.count;
            if (status == 0 || status == 3) {
                presenter.handleLocalUgcDataList(SinaLoginChecker.isLoggedIn(this));
            }
        }
    }

    private void loadLocalUgcOnSync(ItemCell event) {
        // Reloads only for events of type 0. The login state is read again on each call.
        if (event != null && event.type == 0) {
            presenter.handleLocalUgcDataList(SinaLoginChecker.isLoggedIn(this));
        }
    }

    /**
     * 请求热搜列表
     */
    private void requestHotSearch() {
        presenter.requestHotList();
    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // Takes the clicked item from ugcAdapter's data by position and passes it to the
        // presenter. The click is logged with id -4, the same id that showLocalUgcList logs for a
        // view.
        ResultItem searchResultBean = ugcAdapter.getData().get(position);
        presenter.handleSearchUgcClick(searchResultBean);
        AdEventLogger.logEventDetailed("click",-4L,52,0,"","");
    }

    @Override
    public void showEmptyLocalList() {
        // Hides the title, delete icon and box together so the recent section disappears as a
        // whole. showLocalList shows all three again.
        mSearchRecentTitleTxt.setVisibility(View.GONE);
        mSearchRecentDeleteImg.setVisibility(View.GONE);
        mSearchRecentBoxView.setVisibility(View.GONE);
    }

    @Override
    public void showLocalList(List<SearchLocalBean> localList) {
        mSearchRecentTitleTxt.setVisibility(View.VISIBLE);
        mSearchRecentDeleteImg.setVisibility(View.VISIBLE);
        mSearchRecentBoxView.setVisibility(View.VISIBLE);

        recentAdapter.setLocalData(localList);
        mSearchRecentBoxView.setAdapter(recentAdapter);

        AdEventLogger.logEventDetailed("view",-6L,52,0,"","");
    }

    @Override
    public void showEmptyHotList() {
        mSearchHotTitleTxt.setVisibility(View.GONE);
        mSearchHotBoxView.setVisibility(View.GONE);
    }

    @Override
    public void showHotList(List<SearchHotBean> hotList) {
        mSearchHotTitleTxt.setVisibility(View.VISIBLE);
        mSearchHotBoxView.setVisibility(View.VISIBLE);

        hotAdapter.setHotData(hotList);
        mSearchHotBoxView.setAdapter(hotAdapter);
        AdEventLogger.logEventDetailed("view",-5L,52,0,"","");
    }

    @Override
    public void onKeywordClick(SearchBaseBean data) {
        // For type 1, a blank keyword is ignored. Otherwise the keyword fills the box and is
        // searched the same way as a typed query.
        if (1 == data.getType()) {
            if (!StringUtils.isBlank(data.getKeyword())) {
                mSearchInputEdit.setText(data.getKeyword());
                // Puts the cursor at the end of the keyword, so for "weather" the selection goes
                // to 7.
                mSearchInputEdit.setSelection(data.getKeyword().length());
                resultAdapter.setKeyword(data.getKeyword());
                presenter.handleKeywordSearch(data.getKeyword());
                AdEventLogger.logEventDetailed("click",-6L,52,0,"","");
            }
        } else {
            SearchHotBean searchBean = (SearchHotBean) data;
            presenter.requestHotSearchResult(searchBean.getKeyword(), searchBean.getId());
            // The hot list is requested again 2000 ms after the hot-keyword request, whatever that
            // request returns.
            postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    requestHotSearch();
                }
            }, 2000);
            AdEventLogger.logEventDetailed("click",-5L,52,0,"","");
        }
    }

    @Override
    public void showSearchUrl(String url) {
        // Hides the keyboard and opens the URL in WebViewActivity with collecting disabled and the
        // share button hidden. showInputSearchResult and a tap on the footer link both lead here.
        ViewUtils.hideKeyboard(mSearchInputEdit);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("canCollect", false);
        intent.putExtra("isNeedHideShareBtn", true);
        startActivity(intent);
    }

    @Override
    public void showTableData(EcalendarTableDataBean tableDataBean) {
        // The keyboard is hidden before the detail is shown.
        ViewUtils.hideKeyboard(mSearchInputEdit);
        new CalendarItemActions(this).showDetail(tableDataBean);
    }

    @Override
    public void showAlbumResult(List<ResultItem> resultList) {
        // A null or empty result clears the previous results, so the keyword's link opens at once.
        if (null != resultList && !resultList.isEmpty()) {
            // The list is only made visible here. onSearchInputTextChanged hides it again when the
            // box is cleared.
            mSearchResultRecyclerView.setVisibility(View.VISIBLE);
        }
        resultAdapter.setNewData(resultList);
    }

    @Override
    public void showEmptyKeywordError() {
        showToastResource(R.string.empty_keyword);
    }

    @Override
    public void openUgcDetail(long id) {
        ViewUtils.hideKeyboard(mSearchInputEdit);
    }

    @Override
    public void showInputSearchResult(String title, String url) {
        // Reads the adapter's current data, so the result depends on whether showAlbumResult has
        // already put results there. With no results the URL opens at once. With results the
        // footer link is shown only when both title and URL are non-blank, and hidden otherwise.
        if (resultAdapter.getData().isEmpty()) {
            showSearchUrl(url);
        } else {
            if (!StringUtils.isBlank(title) && !StringUtils.isBlank(url)) {
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText(title);
                footerTextView.setHint(url);
            } else {
                footerTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showInputKeyword(String keyword) {
        // The keyword is saved 500 ms later. The value captured here is saved even if the box
        // changes in the meantime.
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                saveKeyword(keyword);
            }
        }, 500);
    }

    @Override
    protected Class<SearchView> getModelClass() {
        return SearchView.class;
    }

    /**
     * Public entry point that SearchEventRunnable uses to reach the private reload logic.
     */
    public void handleUgcEvent(CountHolder event) {
        loadLocalUgcOnChange(event);
    }

    @Override
    protected Class<SearchPresenter> getPresenterClass() {
        return SearchPresenter.class;
    }

    @OnClick
    public void onBackClick() {
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        // Only the footer link uses this listener. The URL stored in its hint by
        // showInputSearchResult opens only if it is non-blank after trimming.
        if (v == footerTextView) {
            if (!StringUtils.isBlank(footerTextView.getHint().toString().trim())) {
                showSearchUrl(footerTextView.getHint().toString().trim());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // EventBus requires at least one @Subscribe method to register, and the three onEvent
        // methods provide them. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    /**
     * 清空本地搜索词
     */
    @OnClick
    public void onDeleteRecentSearch() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle(R.string.delete_recent_search);
        messageDialog.centerMessage();
        messageDialog.setMessage(getResources().getString(2131756632));
        messageDialog.setFirstButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteLocalSearch(view);
            }
        });
        messageDialog.setSecondButton(getResources().getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed by returning true; other actions return false so
        // the system handles them. The text is trimmed, so "  tea " is searched as "tea", and the
        // presenter decides what to do with blank input.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            resultAdapter.setKeyword(mSearchInputEdit.getText().toString().trim());
            presenter.handleKeywordSearch(mSearchInputEdit.getText().toString().trim());
            AdEventLogger.logEventDetailed("click",-3L,52,0,"","");
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder event) {
        runOnUiThread(new SearchEventRunnable(this, event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemCell event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadLocalUgcOnSync(event);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue value) {
        // Only value 0 has an effect and marks the presenter as logged in. This class only ever
        // passes true.
        if (value.value == 0) {
            presenter.setLogin(true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Handles a tap on a result the same way as a UGC click, but logs no event.
        ResultItem searchResultBean = resultAdapter.getData().get(position);
        presenter.handleSearchUgcClick(searchResultBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view",-2L,52,0,"","");
    }

    @OnClick
    public void onSearchClick() {
        // Does the same as the IME search action and logs the same click id, -3.
        resultAdapter.setKeyword(mSearchInputEdit.getText().toString().trim());
        presenter.handleKeywordSearch(mSearchInputEdit.getText().toString().trim());
        AdEventLogger.logEventDetailed("click",-3L,52,0,"","");
    }

    /**
     * 输入关键字发生更改
     */
    @OnTextChanged
    public void onSearchInputTextChanged() {
        // Acts only when the trimmed text is blank: it hides the footer link, empties the results
        // and hides the list. A non-blank edit never starts a search, which waits for the search
        // key or button.
        if (StringUtils.isBlank(mSearchInputEdit.getText().toString().trim())) {
            footerTextView.setVisibility(View.GONE);
            resultAdapter.setNewData(new ArrayList<ResultItem>());
            mSearchResultRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLocalUgcList(List<ResultItem> ugcList) {
        // A null or empty list hides the section and returns before the adapter is touched, so the
        // view event -4 is logged only when rows are shown.
        if (null != ugcList && !ugcList.isEmpty()) {
            mSearchUgcRecentView.setVisibility(View.VISIBLE);
        } else {
            mSearchUgcRecentView.setVisibility(View.GONE);
            return;
        }

        ugcAdapter.setData(ugcList);
        AdEventLogger.logEventDetailed("view",-4L,52,0,"","");
    }
}
