/*
 * Shows one author's page: a three-column grid of that author's videos below a VideoAuthorView
 * header, with pull-to-refresh, auto load-more and a top bar that fades in as the list scrolls.
 * start puts the author key, nick and avatar into the intent. onCreate binds the views, and
 * initView then reads those extras, fills the header and asks AuthorPresenter for the author info
 * and the first page of videos. The presenter answers through the AuthorView methods, which
 * replace or append items and end the refresh and load states. Between initView and onDestroy the
 * activity is also registered with TodayDataCache. Tapping a video opens
 * TodayVideoAuthorPlayActivity with the current list.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayVideoInfoAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.VideoAuthorView;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;
import cn.zenrilia.calendar.google.today.presenter.AuthorPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.AuthorView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TodayVideoAuthorActivity extends BaseActivity<AuthorPresenter, AuthorView> implements AuthorView, OnRefreshListener, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener, BaseQuickAdapter.OnItemClickListener, VideoAuthorView.AttentionListener, TodayDataCache.Listener2 {
    /**
     * The extra keys are shared by start, which writes them, and initView, which reads them back.
     */
    private static final String AUTHOR_AVATAR_KEY = "author_avatar";
    private static final String AUTHOR_NICK_KEY = "author_nick";
    private static final String AUTHOR_USER_KEY = "author_key";
    private GridLayoutManager layoutManager;
    private VideoAuthorView mAuthorView;
    @BindView(R.id.refresh_recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.top_back_image)
    ImageView mTopBackImg;
    @BindView(R.id.top_layout)
    RelativeLayout mTopBarLayout;
    @BindView(R.id.top_title_txt)
    TextView mTopTitleTxt;
    private TodayVideoInfoAdapter videoAdapter;
    /**
     * Scroll distance over which the top bar goes from transparent to opaque. It stays 0 until
     * initView reads the dimension.
     */
    private int mHeaderHeight = 0;
    /**
     * Running sum of the vertical scroll deltas. It starts at 0 for the top of the list and is not
     * read back from the RecyclerView.
     */
    private int mScrollY = 0;
    /**
     * The status bar style last applied. It lets updateStatusBarStyle call StatusBarUtil only on a
     * change, and starts false to match initView's first call.
     */
    private boolean isStatusBarLight = false;

    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), false);
        if (StatusBarUtil.isKitKatOrLater()) {
            // On KitKat and later the bar gets top padding of the status bar height, so its
            // content sits below the status bar.
            this.mTopBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        this.mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.today_pgc_header_blur_height);
        // Paired with removeListener in onDestroy.
        TodayDataCache.getInstance().addListener(this);
        this.mRefreshRecyclerView.setEnableRefresh(true);
        this.mRefreshRecyclerView.setEnableLoadMore(true);
        this.mRefreshRecyclerView.setEnableOverScrollDrag(false);
        this.mRefreshRecyclerView.setOnRefreshListener(this);
        this.mRefreshRecyclerView.setOnLoadMoreListener(this);
        this.mRefreshRecyclerView.setErrorRefreshListener(this);
        this.mRefreshRecyclerView.setEnableAutoLoadMore(true);
        // Lets a first page that is shorter than the screen still trigger the next load.
        this.mRefreshRecyclerView.setEnableLoadMoreWhenContentNotFull(true);
        RecyclerView recyclerView = this.mRefreshRecyclerView.getRecyclerView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        this.layoutManager = gridLayoutManager;
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter starts empty, and the author header is added before setAdapter. Adapter
        // position 0 is therefore the header, which is why notifyVideoItemChanged adds one.
        this.videoAdapter = new TodayVideoInfoAdapter(new ArrayList(), this, 0);
        this.mAuthorView = new VideoAuthorView(this);
        this.mAuthorView.setAttentionListener(this);
        this.videoAdapter.addHeaderView(this.mAuthorView);
        this.videoAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(this.videoAdapter);
        setupScrollListener(recyclerView);
        Intent intent = getIntent();
        // A null intent skips both requests and leaves the grid empty with only the header.
        if (intent != null) {
            String authorKey = intent.getStringExtra(AUTHOR_USER_KEY);
            String authorNick = intent.getStringExtra(AUTHOR_NICK_KEY);
            this.mAuthorView.setNickAndAvatar(authorNick, intent.getStringExtra(AUTHOR_AVATAR_KEY));
            this.mTopTitleTxt.setText(authorNick);
            presenter.requestAuthorInfo(authorKey);
            // Initial load and onErrorRetry use (true, true). Pull-to-refresh uses (false, true)
            // and load-more uses (false, false).
            presenter.requestVideoList(true, true);
        }
    }

    private void setupScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView2, int dx, int dy) {
                // Accumulates dy on every scroll event and then recomputes the bar state from the
                // total.
                TodayVideoAuthorActivity.this.mScrollY += dy;
                TodayVideoAuthorActivity todayVideoAuthorActivity = TodayVideoAuthorActivity.this;
                todayVideoAuthorActivity.updateTopBarAlpha(todayVideoAuthorActivity.mScrollY);
            }
        });
    }

    private boolean isDarkStatus = true;

    /**
     * Returns without starting anything when context is null or the key is blank, since initView
     * passes the key to requestAuthorInfo.
     */
    public static void start(Context context, String authorKey, String authorNick, String avatarKey) {
        if (context == null || StringUtils.isBlank(authorKey)) {
            return;
        }
        Intent intent = new Intent(context, TodayVideoAuthorActivity.class);
        intent.putExtra(AUTHOR_USER_KEY, authorKey);
        intent.putExtra(AUTHOR_NICK_KEY, authorNick);
        intent.putExtra(AUTHOR_AVATAR_KEY, avatarKey);
        context.startActivity(intent);
    }

    // Fades the top bar in while the header scrolls away
    private void updateTopBarAlpha(int i) {
        // With mHeaderHeight 300, i=150 gives alpha 127, title alpha 0.5 and the white back icon.
        // i=240 gives 204, which is above 180, so the icon turns gray and isDarkStatus becomes
        // false. From i=300 on the bar is fully opaque.
        if (i < this.mHeaderHeight) {
            int min = (int) Math.min((int) ((i * 255.0f) / this.mHeaderHeight), 255.0f);
            // mutate gives the background its own drawable state, so the alpha change does not
            // spread to other users of the same drawable.
            Drawable mutate = this.mTopBarLayout.getBackground().mutate();
            mutate.setAlpha(min);
            this.mTopTitleTxt.setAlpha((i * 1.0f) / this.mHeaderHeight);
            if (min > 180.0f) {
                this.mTopBackImg.setImageResource(R.drawable.ic_back_selector_gray);
                this.isDarkStatus = false;
            } else {
                this.mTopBackImg.setImageResource(R.drawable.ic_back_selector_white);
                this.isDarkStatus = true;
            }
        } else {
            this.mTopBarLayout.getBackground().mutate().setAlpha(255);
            this.mTopTitleTxt.setAlpha(1.0f);
            this.mTopBackImg.setImageResource(R.drawable.ic_back_selector_gray);
            this.isDarkStatus = false;
        }
        // Runs on every scroll event; updateStatusBarStyle skips the call when the style is
        // unchanged.
        updateStatusBarStyle();
    }

    /**
     * A transparent-looking bar (isDarkStatus) wants the status bar flag false, and an opaque bar
     * wants it true. StatusBarUtil is called only when this differs from isStatusBarLight.
     */
    private void updateStatusBarStyle() {
        if (this.isDarkStatus) {
            if (this.isStatusBarLight) {
                this.isStatusBarLight = false;
                StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), false);
                return;
            }
            return;
        }
        if (this.isStatusBarLight) {
            return;
        }
        this.isStatusBarLight = true;
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
    }

    @Override
    public void showEmptyState() {
        this.mRefreshRecyclerView.setEmptyView(getString(R.string.no_video));
    }

    @Override
    public void stopRefreshing() {
        // Ends only the load-more footer; finishRefreshing ends the pull header.
        this.mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void stopLoadingMore() {
        // After this the footer stops loading more until replaceVideos calls resetNoMoreData.
        this.mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void finishRefreshing() {
        this.mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void stopHeaderRefresh() {
        this.mRefreshRecyclerView.closeHeaderOrFooter();
    }

    @Override
    public void appendVideos(List<TodayVideoBean> videos) {
        this.videoAdapter.addData(videos);
    }

    @Override
    public void replaceVideos(List<TodayVideoBean> videos) {
        // A fresh list must be able to load more again, so the no-more-data state from an earlier
        // list is cleared first.
        this.mRefreshRecyclerView.resetNoMoreData();
        this.videoAdapter.setNewData(videos);
    }

    @Override
    public void notifyVideoItemChanged(int position) {
        // Shifted by one for the author header view
        this.videoAdapter.notifyItemChanged(position + 1);
    }

    @Override
    public void onAttentionClick() {
        presenter.handleAuthorAction();
    }

    @Override
    public void onProgressUpdated(String userId, long videoId, int userName, long alpha) {
        presenter.handleVideoPraiseChanged(videoId, userName, alpha, this.videoAdapter.getData());
    }

    @Override
    public void onDownloadFinished(String userId, long videoId, long alpha) {
        presenter.handleVideoCommentChanged(videoId, alpha, this.videoAdapter.getData());
    }

    @Override
    public void showAuthorInfo(TodayVideoUserBean author) {
        if (this.mAuthorView != null && author != null) {
            this.mAuthorView.setAuthorInfo(author);
            // The server nick replaces the nick from the intent that initView put in the title.
            this.mTopTitleTxt.setText(author.nick);
        }
    }

    @Override
    public void onErrorRetry() {
        presenter.requestVideoList(true, true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.requestVideoList(false, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the author info as well as the video list.
        presenter.refreshAuthorInfo();
        presenter.requestVideoList(false, true);
    }

    @Override
    public void showFollowResult(boolean result) {
        showToastResource(result ? R.string.already_follow : R.string.already_cancel_follow);
    }

    @Override
    public void onDownloadProgress(String status, long total, long current) {
        presenter.handleVideoShareChanged(total, current, this.videoAdapter.getData());
    }

    @Override
    public void onStatusChanged(String status, int total) {
        StringUtils.equalsContent(status, "category_author");
    }

    @Override
    protected Class<AuthorView> getModelClass() {
        return AuthorView.class;
    }

    @Override
    protected Class<AuthorPresenter> getPresenterClass() {
        return AuthorPresenter.class;
    }

    @Override
    public void onVideosLoaded(String categoryId, List<TodayVideoBean> videos, long offset) {
        // Only pages tagged "category_author" are taken; that is the category the play screen's
        // list fragment uses. Their offset is stored so onItemClick can pass it on.
        if (StringUtils.equalsContent(categoryId, "category_author")) {
            appendVideos(videos);
            presenter.setLastOffset(offset);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_video_author);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against an empty list or a null item before opening the player. The player gets
        // the whole list, the tapped index, the stored offset and the has-more flag.
        if (this.videoAdapter != null && !this.videoAdapter.getData().isEmpty() && this.videoAdapter.getData().get(position) != null) {
            TodayVideoAuthorPlayActivity.start(this, presenter.getAuthorUserKey(), this.mAuthorView.getUserNick(), this.videoAdapter.getData(), position, presenter.getLastOffset(), presenter.isHasMore());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mAuthorView != null) {
            AdEventLogger.logEventWithArgs("page_view", -5L, 63, AdEventLogger.toJsonString("name", this.mAuthorView.getUserNick()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initView.
        TodayDataCache.getInstance().removeListener(this);
    }

    /**
     * No id is given here; the generated binding attaches this handler to top_back_image.
     */
    @OnClick
    public void onViewClicked() {
        onBackPressed();
    }
}
