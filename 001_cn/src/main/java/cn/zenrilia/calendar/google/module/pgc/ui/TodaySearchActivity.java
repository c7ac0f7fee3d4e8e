/*
 * Runs the video search screen: a keyword box above hot and recent keyword boxes, and two result
 * lists that take turns being visible, a recommendation list and a search-result list whose header
 * shows related authors. The search button, the keyboard search key, a tapped keyword and the
 * retry button all reach presenter.searchVideoByKeyword. The presenter answers through SearchView
 * callbacks such as showSearchResult, showRecommendList, showDefaultToast and appendVideoList. The
 * video and recommendation adapters and the author header holder are built on the first matching
 * result and reused after that, so handlers that can run earlier check them for null. Author and
 * video clicks log an event and open the author or detail screen, and praise events from EventBus
 * are passed to the presenter with the current video list.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.content.Context;
import android.graphics.Typeface;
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

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.bean.net.search.SearchBaseBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchHotBean;
import cn.zenrilia.calendar.google.bean.net.search.SearchLocalBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CustomFlexBox;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.today.presenter.SearchPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.SearchView;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.SearchAuthorAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodaySearchRecommendAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayVideoAdapter;
import cn.zenrilia.calendar.google.tools.find.component.adapter.SearchKeywordAdapter;
import app.support.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页面
 */
public class TodaySearchActivity extends BaseActivity<SearchPresenter,SearchView> implements SearchView ,
        OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener {

    /**
     * These fields are filled by ButterKnife.bind(this) in onCreate and are null before that, so
     * nothing may read them earlier.
     */
    @BindView(R.id.outline)
    CustomFlexBox mSearchHotBoxView;

    @BindView(R.id.outward)
    TextView mSearchHotTitleTxt;

    @BindView(R.id.album_desc_txt)
    ImageView mSearchRecentDeleteImg;

    @BindView(2131300289)
    EditText mSearchInputEdit;

    @BindView(2131300281)
    CustomFlexBox mSearchRecentBoxView;

    @BindView(2131300285)
    TextView mSearchRecentTitleTxt;

    @BindView(2131300441)
    WeRefreshRecyclerView mSearchResultRefreshLayout;

    @BindView(2131300279)
    RecyclerView mSearchUgcRecentView;

    @BindView(R.id.TextView83)
    RelativeLayout mToolBarLayout;

    @BindView(R.id.nightweather3)
    RecyclerView mSearchRecommendRv;
    /**
     * Regenerated in every onResume and read in onPause, so the start and end page-view logs of
     * one visible period share a value.
     */
    private String mPageUuid;

    //视频搜索适配器
    private TodayVideoAdapter mVideoAdapter;

    /**
     * Created by the first showRecommendList call with a non-null list and null until then, which
     * onSearchInputTextChanged checks for.
     */
    private TodaySearchRecommendAdapter mRecommendAdapter;

    /**
     * Wraps the header view of the video result list and is created in the same block as
     * mVideoAdapter in showSearchResult.
     */
    private AuthorViewHolder mAuthorHolder;

    //搜索相关的作者
    public static class AuthorViewHolder {
        @BindView(R.id.author_list_rv)
        RecyclerView mAuthorRv;
        @BindView(R.id.relate_author_tv)
        TextView mRelateAuthorTxt;
        @BindView(R.id.relate_video_tv)
        TextView mRelateVideoTxt;

        /**
         * Feeds the horizontal author list; its data is replaced only when bindAuthors gets a
         * non-empty list.
         */
        private SearchAuthorAdapter mAuthorAdapter;

        private final Context mContext;

        /**
         * Binding must happen before initAdapter, which sets the layout manager and adapter on
         * mAuthorRv. mContext is read there too, so it is assigned before that call.
         */
        public AuthorViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            mContext = itemView.getContext();
            initAdapter();
        }

        private void initAdapter() {
            mAuthorAdapter = new SearchAuthorAdapter(new ArrayList<>());
            // The listener ignores its adapter argument; onAuthorItemClick reads the item from
            // mAuthorAdapter, which is the same adapter.
            mAuthorAdapter.setOnItemClickListener((adapter, view, position) -> {
                onAuthorItemClick(adapter, view, position);
            });
            mAuthorRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mAuthorRv.setAdapter(mAuthorAdapter);
        }

        /**
         * 作者项目被点击
         * @param adapter 适配器
         * @param view 项目的视图
         * @param position 项目的位置
         */
        private void onAuthorItemClick(BaseQuickAdapter adapter, View view, int position) {
            // getItem gives null for a position outside the current data, and such a click is
            // dropped without logging or navigation.
            TodayUser item = mAuthorAdapter.getItem(position);
            if (item != null) {
                AdEventLogger.logEventDetailed(
                        "click",
                        -1403L,
                        64,
                        0,
                        "",
                        AdEventLogger.toJsonString("result", item.user_key));
                TodayAuthorActivity.start(mContext, item.user_key, item.nick, item.avatar);
            }
        }

        /**
         * 设置作者列表
         * @param userList 作者列表
         * @param hasVideos 是否有相关视频
         */
        public void bindAuthors(List<TodayUser> userList, boolean hasVideos) {
            // Null or empty authors hide the list and its title but keep the old adapter data. The
            // data is only replaced when new authors arrive, so a later non-empty call shows the
            // new list.
            if (userList != null && !userList.isEmpty()) {
                mAuthorRv.setVisibility(View.VISIBLE);
                mRelateAuthorTxt.setVisibility(View.VISIBLE);
                mAuthorAdapter.replaceData(userList);
            } else {
                mAuthorRv.setVisibility(View.GONE);
                mRelateAuthorTxt.setVisibility(View.GONE);
            }
            // The video title is toggled on its own, so a search with videos but no authors shows
            // only the video title.
            mRelateVideoTxt.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
        }
    }

    //最近搜索的适配器
    private SearchKeywordAdapter mRecentAdapter;

    //热点话题的适配器
    private SearchKeywordAdapter mHotAdapter;

    @OnClick({R.id.back_img})
    public void onBackClick() {
        closeActivity();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_today_search);

        // Views are bound first because initView uses them. The EventBus registration is paired
        // with the unregister in onDestroy, which keeps praise events from reaching a destroyed
        // screen.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化UI
     */
    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.fbfbfb), true);
        // The toolbar is padded by the status-bar height so its content sits below the status bar
        // whose color is set just above.
        mToolBarLayout.setPadding(0,ScreenUtils.getStatusBarHeight(this),0,0);
        mSearchUgcRecentView.setVisibility(View.GONE);
        mSearchHotTitleTxt.setTypeface(Typeface.DEFAULT_BOLD);
        mSearchRecentTitleTxt.setTypeface(Typeface.DEFAULT_BOLD);

        // The hot and recent boxes use separate adapters but send taps to the same handler,
        // onSearchItemSelected.
        mHotAdapter = new SearchKeywordAdapter(this);
        mRecentAdapter = new SearchKeywordAdapter(this);
        mHotAdapter.setItemClickListener((bean) -> {
            onSearchItemSelected(bean);
        });
        mRecentAdapter.setItemClickListener((bean) -> {
            onSearchItemSelected(bean);
        });

        postDelayedTask(this::showInputKeyboard, 500L);

        // Load-more starts off, so onLoadMore fires only once load-more is switched on. The error
        // listener makes this activity's onErrorRetry the target of the empty-state button.
        mSearchResultRefreshLayout.setDragRate(0.0F);
        mSearchResultRefreshLayout.setEnableLoadMore(false);
        mSearchResultRefreshLayout.setEnableRefresh(true);
        mSearchResultRefreshLayout.setEnableOverScrollDrag(false);
        mSearchResultRefreshLayout.setOnLoadMoreListener(this);
        mSearchResultRefreshLayout.setErrorRefreshListener(this);
        RecyclerView recyclerView = mSearchResultRefreshLayout.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        mSearchInputEdit.setOnEditorActionListener((view, actionId, event) -> {
            return onEditorAction(view, actionId, event);
        });

        // Runs last, after the keyword adapters, result list and listeners above are ready for any
        // view callback it triggers.
        presenter.initSearchData();
    }

    /**
     * 显示输入法
     */
    private void showInputKeyboard() {
        showSoftInputFromWindow(mSearchInputEdit);
    }

    /**
     * 显示清空历史记录对话框
     */
    @OnClick({R.id.delete_recent_search_img})
    public void onDeleteRecentSearch() {
        // Yes goes through clearSearchHistory to the presenter's deleteSearchHistory, and No
        // dismisses the dialog.
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(R.string.search_delete_input_history);
        dialog.centerMessage();
        dialog.setMessage(getResources().getString(R.string.search_clear_history_confirm));
        dialog.setFirstButton(getString(R.string.common_yes_simple), view -> {
            clearSearchHistory(view);
        });
        dialog.setSecondButton(getResources().getString(R.string.common_no_simple), view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 执行搜索
     */
    @OnClick({R.id.search_tv})
    public void onSearchClick() {
        // Only a non-blank keyword is logged. The keyword is still passed to the presenter when it
        // is blank, which leaves that case to the presenter.
        String keyword = mSearchInputEdit.getText().toString().trim();
        if(!StringUtils.isBlank(keyword)){
            AdEventLogger.logEventDetailed(
                    "click",
                    -1402L,
                    64,
                    0,
                    "",
                    "");
        }

        hideSoftInputFromWindow(mSearchInputEdit);

        presenter.searchVideoByKeyword(keyword);
    }

    /**
     * 关键字输入时候，内容如果为空，清空结果
     */
    @OnTextChanged({R.id.input_edit})
    public void onSearchInputTextChanged() {
        // Only clearing is handled here, and typing text does not start a search. When the trimmed
        // input becomes blank, for example "   " trimmed to "", both lists are emptied and hidden.
        // The adapters are null until their first results, so each is checked.
        String keyword = mSearchInputEdit.getText().toString().trim();
        if (StringUtils.isBlank(keyword)) {
            if (mVideoAdapter != null) {
                mVideoAdapter.replaceData(new ArrayList<>());
            }
            if (mRecommendAdapter != null) {
                mRecommendAdapter.replaceData(new ArrayList<>());
            }
            mSearchResultRefreshLayout.setVisibility(View.GONE);
            mSearchRecommendRv.setVisibility(View.GONE);
        }
    }

    /**
     * 当用户直接在输入法的搜索按钮
     * @param view 编辑框
     * @param actionId 按钮的动作code
     * @param event 点击事件
     * @return 是否成功处理
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the IME search action is consumed and returns true. Any other action returns false,
        // so the editor keeps its default handling. The steps match onSearchClick.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mSearchInputEdit.getText().toString().trim();

            if(!StringUtils.isBlank(keyword)){
                AdEventLogger.logEventDetailed(
                        "click",
                        -1402L,
                        64,
                        0,
                        "",
                        "");
            }
            hideSoftInputFromWindow(mSearchInputEdit);
            presenter.searchVideoByKeyword(keyword);
            return true;
        }
        return false;
    }

    /**
     * 点击热门搜索或最近搜索的项目，进行搜索
     * @param bean 类型
     */
    private void onSearchItemSelected(SearchBaseBean bean) {
        // A blank keyword leaves the input and the results untouched, but the type-2 log below
        // still runs.
        hideSoftInputFromWindow(mSearchInputEdit);
        String keyword = bean.getKeyword();
        if (!StringUtils.isBlank(keyword)) {
            mSearchInputEdit.setText(bean.getKeyword());
            // Puts the cursor after the inserted text; a four-letter keyword places it at index 4.
            mSearchInputEdit.setSelection(bean.getKeyword().length());
            presenter.searchVideoByKeyword(bean.getKeyword());
        }

        // A bean reporting type 2 must be a SearchHotBean, because it is cast to read the id that
        // goes into the log.
        if (2 == bean.getType()) {
            AdEventLogger.logEventDetailed(
                    "click",
                    -1401L,
                    64,
                    0,
                    "",
                    AdEventLogger.toJsonString("keyword", String.valueOf(((SearchHotBean) bean).getId())));
        }
    }

    /**
     * 清空搜索历史
     */
    private void clearSearchHistory(View view) {
        // The view of the pressed dialog button is not used.
        presenter.deleteSearchHistory();
    }

    @Override
    protected Class<SearchView> getModelClass() {
        return SearchView.class;
    }

    @Override
    protected Class<SearchPresenter> getPresenterClass() {
        return SearchPresenter.class;
    }

    @Override
    public void stopRefreshing() {
        mSearchResultRefreshLayout.finishRefresh();
    }

    @Override
    public void stopLoadingMore() {
        mSearchResultRefreshLayout.finishLoadMore();
    }

    @Override
    public void notifyVideoItemChanged(int position) {
        if (mVideoAdapter != null) {
            // Presenter positions index the data list, so the header count is added. With the
            // single header added in showSearchResult, data position 3 becomes adapter position 4.
            // 273 is passed as the change payload.
            mVideoAdapter.notifyItemChanged(position + mVideoAdapter.getHeaderLayoutCount(), 273);
        }
    }

    @Override
    public void hideRecentSearch() {
        mSearchRecentTitleTxt.setVisibility(View.GONE);
        mSearchRecentDeleteImg.setVisibility(View.GONE);
        mSearchRecentBoxView.setVisibility(View.GONE);
    }

    @Override
    public void showRecentSearch(List<SearchLocalBean> data) {
        mSearchRecentTitleTxt.setVisibility(View.VISIBLE);
        mSearchRecentDeleteImg.setVisibility(View.VISIBLE);
        mSearchRecentBoxView.setVisibility(View.VISIBLE);

        // The data is set first and the adapter is then attached again, on every call, with the
        // new list.
        mRecentAdapter.setLocalData(data);
        mSearchRecentBoxView.setAdapter(mRecentAdapter);
    }

    @Override
    public void hideHotSearch() {
        mSearchHotTitleTxt.setVisibility(View.GONE);
        mSearchHotBoxView.setVisibility(View.GONE);
    }

    @Override
    public void showDefaultToast() {
        // The empty-state text depends on the network. With a network it reports no data, and
        // without one it reports a network error. Either way the result list is shown with the
        // retry button and the recommendation list is hidden.
        int errorResId = NetworkManager.isNetworkAvailable(this)
                ? R.string.pgc_loadlist_no_data : R.string.pgc_loadlist_network_error;
        mSearchResultRefreshLayout.setVisibility(View.VISIBLE);
        mSearchResultRefreshLayout.showEmptyWithButton(getString(errorResId), getString(R.string.retry));
        mSearchRecommendRv.setVisibility(View.GONE);
    }

    @Override
    public void showHotSearch(List<SearchHotBean> data) {
        mSearchHotTitleTxt.setVisibility(View.VISIBLE);
        mSearchHotBoxView.setVisibility(View.VISIBLE);

        mHotAdapter.setHotData(data);
        mSearchHotBoxView.setAdapter(mHotAdapter);
    }

    @Override
    public void onErrorRetry() {
        // Retry searches again with whatever the input box holds now, which may differ from the
        // text that failed.
        onSearchClick();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Reached only while load-more is enabled on the result list, which initView turns off.
        presenter.loadMoreSearchResult();
    }

    @Override
    public void showRecommendList(List<TodaySectionListBean> sectionList) {
        // A null list keeps the old recommendations but still switches to the recommendation view.
        // The adapter, its header and its listeners are built once, on the first non-null list.
        if (sectionList != null) {
            if (mRecommendAdapter == null) {
                View headerView = LayoutInflater.from(this).inflate(R.layout.layout_search_header, null);
                mRecommendAdapter = new TodaySearchRecommendAdapter();

                mRecommendAdapter.setOnItemChildClickListener((adapter, view, posi) -> {
                    onRecommendChildClick(adapter, view, posi);
                });
                mRecommendAdapter.setOnSearchItemClickListener((view, itemBean) -> {
                    onRecommendVideoClick(view, itemBean);
                });
                mRecommendAdapter.addHeaderView(headerView);

                mSearchRecommendRv.setLayoutManager(new LinearLayoutManager(this));
                mSearchRecommendRv.setAdapter(mRecommendAdapter);
            }
            mRecommendAdapter.replaceData(sectionList);
            // Jumps back to the top so a new list does not open at the old scroll offset.
            mSearchRecommendRv.scrollToPosition(0);
        }
        mSearchResultRefreshLayout.setVisibility(View.GONE);
        mSearchRecommendRv.setVisibility(View.VISIBLE);
    }

    /**
     * 点击推荐视频的响应
     * @param videoView 视频的视图
     * @param videoBean 视频
     */
    private void onRecommendVideoClick(View videoView, TodayItemBean videoBean) {
        // Logs the item id with its own event code, then opens the detail screen with the same
        // arguments that onVideoItemClick uses.
        AdEventLogger.logEventDetailed(
                "click",
                -1406L,
                64,
                0,
                "",
                AdEventLogger.toJsonString("result", String.valueOf(videoBean.getItemId())));
        cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity.startWithComment(
                this,
                String.valueOf(videoBean.getItemId()),
                videoBean.play_url,
                videoBean.direction,
                "search",
                false
        );
    }

    /**
     * 推荐项目的子项被点击
     * @param adapter 适配器
     * @param view 项目的视图
     * @param posi 项目的位置
     */
    private void onRecommendChildClick(BaseQuickAdapter adapter, View view, int posi) {
        // Only a tap on the user_layout child of an item that has a user opens the author page.
        // Other child views, and items with no user, are ignored.
        TodaySectionListBean bean = mRecommendAdapter.getItem(posi);
        if (bean != null && bean.user != null && view.getId() == R.id.user_layout) {
            AdEventLogger.logEventDetailed(
                    "click",
                    -1405L,
                    64,
                    0,
                    "",
                    AdEventLogger.toJsonString("result", bean.user.user_key));
            TodayAuthorActivity.start(this, bean.user.user_key, bean.user.nick, bean.user.avatar);
        }
    }

    @Override
    public void appendVideoList(List<TodayItemBean> videoList) {
        // Pages that are null, empty, or arrive before the first showSearchResult are dropped,
        // because there is nothing to add or no adapter to add to.
        if (videoList != null && !videoList.isEmpty()) {
            if (mVideoAdapter != null) {
                mVideoAdapter.addData(videoList);
            }
        }
    }

    @Override
    public void showLoadError() {
        showToastResource(R.string.request_error);
    }

    @Override
    public void showSearchResult(List<TodayUser> authorList, List<TodayItemBean> videoList) {
        // The first call builds the header, the author holder and the video adapter and attaches
        // them to the result list. Later calls reuse them and only rebind data. mAuthorHolder is
        // created in this same block, so the check below passes whenever the adapter exists.
        if (mVideoAdapter == null) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_video_search_header, null);
            mAuthorHolder = new AuthorViewHolder(headerView);

            mVideoAdapter = new TodayVideoAdapter(new ArrayList<>());
            mVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
                onVideoItemClick(adapter, view, position);
            });
            mVideoAdapter.setMode(1002);
            mVideoAdapter.addHeaderView(headerView);

            RecyclerView recyclerView = mSearchResultRefreshLayout.getRecyclerView();
            recyclerView.setAdapter(mVideoAdapter);
        }

        if (mAuthorHolder != null) {
            // hasVideos is true only for a non-null, non-empty video list, and it decides whether
            // the related-video title is shown.
            mAuthorHolder.bindAuthors(authorList, (videoList != null) && !videoList.isEmpty());
        }

        // A null video list keeps the previous results while the author header is still updated.
        if (videoList != null) {
            mVideoAdapter.replaceData(videoList);
        }

        mSearchResultRefreshLayout.getRecyclerView().scrollToPosition(0);
        // Clears any empty or error state left by showDefaultToast, shows the result list and
        // hides the recommendations, the reverse of showRecommendList.
        mSearchResultRefreshLayout.showContent();
        mSearchResultRefreshLayout.setVisibility(View.VISIBLE);
        mSearchRecommendRv.setVisibility(View.GONE);
    }

    /**
     * 点击视频item直接播放
     * @param adapter 适配器
     * @param view 视图
     * @param position 项目位置
     */
    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        final TodayItemBean videoBean = mVideoAdapter.getItem(position);
        // Null items are ignored, so a click at a position without data neither logs nor opens a
        // screen.
        if (videoBean != null) {

            AdEventLogger.logEventDetailed(
                    "click",
                    -1404L,
                    64,
                    0,
                    "",
                    AdEventLogger.toJsonString("result", String.valueOf(videoBean.getItemId())));

            cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity.startWithComment(
                    this,
                    String.valueOf(videoBean.getItemId()),
                    videoBean.play_url,
                    videoBean.direction,
                    "search",
                    false
            );
        }
    }

    /**
     * Delivered on the main thread, so the adapter data passed to the presenter is read on the UI
     * thread. Events without stats are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord event) {
        if (event.stats == null) {
            return;
        }

        // Nothing is forwarded before search results exist. The presenter gets the adapter's live
        // data list together with the event's time and stats.
        if (mVideoAdapter != null && mVideoAdapter.getItemCount() > 0) {
            presenter.handlePraiseChanged(event.time, event.stats, mVideoAdapter.getData());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Closes the page view opened in onResume, using the same id.
        AdEventLogger.logPageViewEnd(-14L,68, mPageUuid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed(
                "page_view",
                -14L,
                64,
                0,
                "",
                "");

        // A new id on every resume makes each visible period its own page view, matched to its end
        // in onPause.
        mPageUuid = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-14L,68, mPageUuid);
    }
}
