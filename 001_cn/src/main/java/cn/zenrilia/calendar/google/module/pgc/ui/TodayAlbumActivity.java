/*
 * Shows an album's detail screen: a collapsing header with the album's cover, title, description
 * and subscribe button, and above it a refreshable list of sections whose items can play inline
 * video. onCreate binds the views, builds the list and a single shared WeVideoView, then reads the
 * intent and asks the AlbumPresenter for the sections. The presenter calls back through the
 * AlbumView methods to fill the list, update praise and subscribe state, and choose which item
 * should play. Only one video plays at a time: videoView moves between item layouts, and
 * videoLayout and playingPosition record where it currently sits. Scrolling the app bar fades the
 * top bar in or out and switches the back icon and the status bar style.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodaySectionAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodaySectionHolder;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.today.presenter.AlbumPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.AlbumView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.mivevik.droid.player.core.video.scale.ScaleType;
import com.google.android.exoplayer2.Player;

/**
 * 专辑详情
 */
public class TodayAlbumActivity extends BaseActivity<AlbumPresenter, AlbumView> implements AlbumView,
        AppBarLayout.OnOffsetChangedListener, OnRefreshListener,
        WeRefreshRecyclerView.ErrorRefreshListener {

    @BindView(R.id.album_back_img)
    ImageView mAlbumBackImg;
    @BindView(R.id.album_bg_img)
    ImageView mAlbumBgImg;
    @BindView(R.id.album_desc_txt)
    TextView mAlbumDescTxt;
    @BindView(R.id.album_info_layout)
    ConstraintLayout mAlbumInfoLayout;
    @BindView(R.id.album_title_txt)
    TextView mAlbumTitleTxt;
    @BindView(R.id.album_top_title_txt)
    TextView mAlbumTopTitleTxt;
    @BindView(R.id.album_appbar_layout)
    AppBarLayout mAppbarLayout;
    @BindView(2131299968)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.album_top_bar_layout)
    RelativeLayout mTopBarLayout;
    @BindView(2131300436)
    CompoundTextView mSubscribeStatusTxt;
    @BindView(R.id.album_subscribe_action_layout)
    FrameLayout mSubscribeActionLayout;

    private TodaySectionAdapter adapter;
    private WeVideoView videoView;
    private TodayVideoLayout videoLayout;//正在播放视频的的布局
    private TodayAlbum album;

    /**
     * Regenerated on every onResume so that each page-view start and end log pair shares one id.
     */
    private String sessionId;
    // 标识正在播放的视频位置
    private int playingPosition = -1;
    private HeaderViewHolder headerHolder;
    /**
     * Cleared in onPause and set again in onResume; attachVideoToLayout reads it to pause the
     * video instead of attaching it while the screen is in the background.
     */
    private boolean resumed = true;
    private boolean isBackIconDark = true;
    /**
     * Caches the status bar mode last applied so that updateStatusBarStyle only calls
     * StatusBarUtil when the mode actually changes; it starts false to match the call in
     * initViews.
     */
    private boolean statusBarLight = false;
    private LinearLayoutManager layoutManager;

    /**
     * First detaches videoView from any parent, and goes on only if it is now unparented and a
     * target layout exists. The prepared listener reattaches to whatever videoLayout holds at that
     * moment. While paused, the video is paused and orientation handling is turned off rather than
     * attached.
     */
    private void attachVideoToLayout(@Nullable TodayVideoLayout videoLayout) {
        VideoBindHelper.removeFromParent(videoView);
        if (videoView.getParent() == null && videoLayout != null) {
            videoView.setPreparedListener(() -> reattachVideo());
            if (resumed) {
                videoLayout.setActionListener(() -> resetPlayingPosition());
                videoLayout.attachVideoView(videoView);
            } else {
                videoView.onPause();
                videoView.setEnableOrientation(false);
            }
        }
    }

    /**
     * An album passed in the intent wins over the plain albumId extra: its id becomes the key and
     * its info is shown at once, before the network result arrives. attachKey must run before
     * requestSectionList, because the request depends on that key. If there is no intent, nothing
     * is loaded.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            TodayAlbum album = (TodayAlbum) intent.getSerializableExtra("extra_album");
            String albumId = intent.getStringExtra("albumId");
            if (album != null) {
                albumId = String.valueOf(album.id);
                showAlbumInfo(album);
                updateSubscribeStatus(album.hasCollect(), false);
            }
            presenter.attachKey(albumId); // 初始化 key
            presenter.requestSectionList(true);
        }
    }

    private void reattachVideo() {
        attachVideoToLayout(videoLayout);
    }

    /**
     * Builds the single player that is shared by every list item; the full-screen listener is
     * wired here so that leaving full screen can put the player back in place.
     */
    private void initVideoView() {
        videoView = new WeVideoView(this);
        WeVideoControls mediaController = new WeVideoControls(this);
        mediaController.setMuteCid(-533);
        videoView.setControls(mediaController);
        videoView.setEnableOrientation(true);
        videoView.setPlayType("feed");
        videoView.setPlaySource("section");
        videoView.setFullScreenListener(this::onFullScreenChanged);
    }

    private void resetPlayingPosition() {
        playingPosition = -1;
    }

    /**
     * On leaving full screen, the player goes back into videoLayout only for position 0 when a
     * layout is known; in every other case the presenter restores the playing state inside the
     * list data. The play type is then set for both directions.
     */
    private void onFullScreenChanged(boolean fullScreen, int position, TodayItemBean item) {
        if (!fullScreen) { // 退出全屏时重新添加到布局
            if (position == 0) {
                if (videoLayout != null) {
                    attachVideoToLayout(videoLayout);
                } else {
                    presenter.resumeVideoStateInList(item, adapter.getData());
                }
            } else {
                presenter.resumeVideoStateInList(item, adapter.getData());
            }
        }
        videoView.setPlayType(fullScreen ? "fullscreen" : "feed");
    }

    /**
     * The back icon flag decides the mode: a dark icon leaves status bar light mode off, and a
     * light icon turns it on. Both branches keep the bar's colour transparent.
     */
    private void updateStatusBarStyle() {
        if (isBackIconDark) {
            if (statusBarLight) {
                statusBarLight = false;
                StatusBarUtil.setStatusBarColor(TodayAlbumActivity.this,
                        ContextCompat.getColor(TodayAlbumActivity.this, R.color.transparent), false);
            }
        } else if (!statusBarLight) {
            statusBarLight = true;
            StatusBarUtil.setStatusBarColor(TodayAlbumActivity.this,
                    ContextCompat.getColor(TodayAlbumActivity.this, R.color.transparent), true);
        }
    }

    /**
     * Logs the click with the item's list position as the "style" value, then opens the item's
     * detail screen using its id, play url and direction.
     */
    private void onSectionItemClick(View view, TodayItemBean item, int position) {
        if (item != null) {
            AdEventLogger.logEventDetailed("click", item.getItemId(), 64,
                    0, "",
                    AdEventLogger.toJsonString("style", String.valueOf(position)));
            TodayMainDetailActivity.startWithComment(this, String.valueOf(item.getItemId()),
                    item.play_url, item.direction, "health", false);
        }
    }

    /**
     * Child clicks are resolved against the section at this position; a missing section ends the
     * handler early.
     */
    private void onSectionChildClick(BaseQuickAdapter adapter, View view, int position) {
        TodaySectionListBean item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }

        switch (view.getId()) {
            // Praise acts on the first item of the section, and an empty list stops the handler.
            // The logged state is "0" when the item was already praised and "1" otherwise. The
            // presenter is still called when stats are null; only the log is skipped.
            case R.id.media_praise_layout: {
                List<TodayItemBean> child = item.list;
                if (child == null || child.isEmpty()) {
                    return;
                }
                TodayItemBean bean = child.get(0);
                TodayStats stats = bean.stats;
                if (stats != null) {
                    AdEventLogger.logEventDetailed("click", -535, 64, 0, "",
                            AdEventLogger.toJsonString("state",
                                    stats.hasPraise() ? "0" : "1"));
                }
                presenter.handleMediaPraise(bean, position);
                break;
            }
            // Opens the author's page only when the section has a user.
            case R.id.media_name_txt: {
                if (item.user != null) {
                    AdEventLogger.logEventDetailed("click", -532, 64, 0, "", "");
                    TodayUser user = item.user;
                    TodayAuthorActivity.start(TodayAlbumActivity.this, user.user_key, user.nick, user.avatar);
                }
                break;
            }
        }
    }

    private void playVideoAt(int position, boolean canPlay, TodayItemBean item) {
        handleVideoPlayAt(position, canPlay, item);
    }

    /**
     * Passes the list's RecyclerView with the range 0 to StoragePaths.maxCount to
     * AdLayoutHelper.updateAllAdViews.
     */
    private void scrollListToTop() {
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        AdLayoutHelper.updateAllAdViews(recyclerView, 0, StoragePaths.maxCount);
    }

    /**
     * The presenter's position counts data only, so the header count is added to find the adapter
     * position. For example, while the update-count header shows, data position 2 maps to adapter
     * position 3. If that row is not bound, the lookup gives null and nothing happens.
     */
    private void handleVideoPlayAt(int position, boolean canPlay, TodayItemBean item) {
        int headCount = adapter.getHeaderLayoutCount();
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        BaseViewHolder baseViewHolder = (BaseViewHolder)
                recyclerView.findViewHolderForAdapterPosition(position + headCount);
        if (baseViewHolder instanceof TodaySectionHolder) {
            TodaySectionHolder holder = (TodaySectionHolder) baseViewHolder;
            if (VideoBindHelper.isPlayable(holder.getVideoLayout())) {
                videoView.setSpeed(1);
                // With canPlay, the existing player is moved into this row with the row's playlist
                // and nothing new is started. Otherwise startVideo loads the item's url from the
                // beginning.
                if (canPlay) {
                    playingPosition = position;
                    videoLayout = holder.getVideoLayout();
                    videoView.setScaleType(ScaleType.CENTER_CROP);
                    videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
                    List<TodayItemBean> videoList = presenter.getTodayVideoList(adapter.getData(),
                            playingPosition);
                    videoView.setVideoItemBeans(videoList);
                    attachVideoToLayout(videoLayout);
                } else {
                    startVideo(holder.getVideoLayout(), position, item);
                }
            }
        }
    }

    /**
     * Runs 500 ms later so that the work happens after the list settles; any exception from
     * scheduling is logged rather than thrown.
     */
    private void scheduleScrollCheck() {
        try {
            postDelayedTask(() -> scrollListToTop(), 500);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 释放掉当前正在播放的视频
     */
    private void releaseVideo() {
        // Acts only when the player is actually attached, so calling it with nothing playing
        // changes nothing.
        try {
            if (videoLayout != null
                    && videoView != null && videoView.getParent() != null) {
                VideoBindHelper.removeFromParent(videoView);
                videoView.reset();
                resetPlayingPosition();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * offset counts pixels collapsed out of range. For example, with range 300 and offset 150,
     * alpha is (255*150)/300.0 = 127, so the title alpha is 0.5 and the light back icon is kept.
     * At offset 240, alpha is 204, which is above 180, so the icon switches to black. When offset
     * reaches range (including range 0 with offset 0), the else branch makes everything fully
     * opaque and avoids dividing by zero.
     */
    private void updateTopBarAlpha(int offset, int range) {
        if (offset < range) {
            // 255 * offset is multiplied as an int before the float division, and the result is
            // then truncated back to int.
            int alpha = (int) Math.min((255 * offset) / (range * 1.0f), 255);
            // mutate() keeps this alpha change from reaching other views that share the same
            // background drawable.
            mTopBarLayout.getBackground().mutate().setAlpha(alpha);
            float factor = (offset * 1.0f) / range;
            mAlbumTopTitleTxt.setAlpha(factor);
            if (alpha > 180) {
                mAlbumBackImg.setImageResource(R.drawable.ic_today_back_black);
                isBackIconDark = false;
            } else {
                mAlbumBackImg.setImageResource(R.drawable.ic_today_back);
                isBackIconDark = true;
            }
        } else {
            mTopBarLayout.getBackground().mutate().setAlpha(255);
            mAlbumTopTitleTxt.setAlpha(1.0f);
            mAlbumBackImg.setImageResource(R.drawable.ic_today_back_black);
            isBackIconDark = false;
        }
        updateStatusBarStyle(); // 更新状态栏风格
    }

    private void startVideo(TodayVideoLayout view, int position, TodayItemBean item) {
        try {
            // Items with a blank play url are ignored. Otherwise the current video is released
            // first, so that only one item holds the player, and then the new item becomes
            // videoLayout and playingPosition.
            if (item != null && !StringUtils.isBlank(item.play_url)) {
                releaseVideo();
                videoLayout = view;
                playingPosition = position;
                Logger.d("current can play video position = " + position + " videoPath = " + item.play_url);
                videoView.startVideo(item.play_url, item.getItemId());
                videoView.setScaleType(ScaleType.CENTER_CROP);
                videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoView.setEnableOrientation(true);
                videoView.setSpeed(1);
                videoView.setCoverImage(item.cover, ImageView.ScaleType.CENTER_CROP);
                List<TodayItemBean> videoList = presenter.getTodayVideoList(adapter.getData(),
                        playingPosition);
                videoView.setVideoItemBeans(videoList);
                // If the player is not attached anywhere, rebind is asked to call back later, and
                // the callback attaches it to whatever videoLayout holds at that time.
                if (videoView.getParent() == null) {
                    videoView.rebind(new WeVideoView.ActionCallback() {
                        @Override
                        public void onAction() {
                            attachVideoToLayout(videoLayout);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * album may be null; handleIntent then falls back to an "albumId" extra, which this method
     * does not set.
     */
    public static void start(Context ctx, @Nullable TodayAlbum album) {
        Intent intent = new Intent(ctx, TodayAlbumActivity.class);
        intent.putExtra("extra_album", album);
        ctx.startActivity(intent);
    }

    /**
     * An offset of 0 puts the item's top edge at the top of the list.
     */
    private void scrollToPosition(int pos) {
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(TodayAlbumActivity.this,
                ContextCompat.getColor(TodayAlbumActivity.this, R.color.transparent), false);
        // The info area is half of StoragePaths.minCount tall. From KitKat on, the top bar and the
        // info area are padded by the status bar height so their content sits below the bar; on
        // older versions a fixed dimension is subtracted from the height instead.
        ViewGroup.LayoutParams params = mAlbumInfoLayout.getLayoutParams();
        if (StatusBarUtil.isKitKatOrLater()) {
            mTopBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            params.height = (int) (StoragePaths.minCount * 0.5f);
            mAlbumInfoLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        } else {
            params.height = (int) (StoragePaths.minCount * 0.5f) -
                    this.getResources().getDimensionPixelSize(R.dimen.moo_dp_27);
        }
        mAlbumInfoLayout.setLayoutParams(params);

        mAppbarLayout.addOnOffsetChangedListener(this);
        mAlbumBgImg.setBackgroundColor(StoragePaths.secondaryColor);
        // Only pull-to-refresh is used here: load-more, auto load-more and over-scroll drag are
        // all turned off.
        mRefreshRecyclerView.setEnableLoadMore(false);
        mRefreshRecyclerView.setEnableAutoLoadMore(false);
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setErrorRefreshListener(this);

        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every time scrolling comes to rest, the delayed scrollListToTop check is
                // scheduled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleScrollCheck();
                }
            }
        });

        adapter = new TodaySectionAdapter();
        adapter.setOnSectionItemClickListener((view, item, position) -> onSectionItemClick(view, item, position));
        adapter.setOnItemChildClickListener((adapterItem, view, position) -> onSectionChildClick(adapterItem, view, position));
        // The header is inflated once and kept in headerHolder; it is only added to the adapter
        // while showSectionList is showing an update count.
        View headerView = LayoutInflater.from(this).inflate(R.layout.moo_layout_today_album_header, null);
        headerHolder = new HeaderViewHolder(headerView);
        recyclerView.setAdapter(adapter);

        // The player is built last, once the list and layout manager already exist.
        initVideoView();
    }

    @Override
    public void showEmpty() {
        // Clears the old sections before the empty view and its top margin are shown.
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.setEmptyTopMargin(getResources().getDimensionPixelSize(R.dimen.moo_dp_128));
        mRefreshRecyclerView.setEmptyView(getString(R.string.moo_empty_album_tip));
    }

    @Override
    public void onLoadFinished() {
        mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void notifyItemPraiseChanged(int position) {
        // Uses a payload so the adapter can update this row in part rather than rebind it in full.
        adapter.notifyItemChanged(position, 273);
    }

    @Override
    public void showAlbumInfo(TodayAlbum album) {
        // The album is stored even when it is null, and onClick later passes this field to
        // handleAlbumCollect.
        this.album = album;
        if (album != null) {
            mAlbumDescTxt.setText(album.album_desc);
            mAlbumTitleTxt.setText(this.album.album_name);
            mAlbumTopTitleTxt.setText(this.album.album_name);
            ImageLoaderHolder.getInstance()
                    .displayDefault(this, mAlbumBgImg, this.album.album_img);
            updateSubscribeStatus(this.album.hasCollect(), false);
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void playVideo(int position, boolean canPlay, TodayItemBean item) {
        // The row lookup in handleVideoPlayAt happens only when this task runs, 300 ms later.
        postDelayedTask(() -> playVideoAt(position, canPlay, item), 300);
    }

    @Override
    public void onErrorRetry() {
        presenter.requestSectionList(true);
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        presenter.requestSectionList(true);
    }

    @Override
    public void scrollToItem(int position) {
        // The app bar is collapsed at once, without animation, and the scroll follows 100 ms
        // later.
        mAppbarLayout.setExpanded(false, false);
        postDelayedTask(() -> scrollToPosition(position), 100);
    }

    @Override
    public void showSectionList(List<TodaySectionListBean> items, int updateCount) {
        // A positive update count shows the header for 2 seconds. removeAllHeaderView stops it
        // being added twice, and cancelling the pending removal first means a second refresh
        // within 2 seconds restarts the timer.
        if (updateCount > 0) {
            headerHolder.setUpdateCount(updateCount);
            adapter.removeAllHeaderView();
            adapter.addHeaderView(headerHolder.itemView);
            removeDelayed(removeHeaderRunnable);
            postDelayedTask(removeHeaderRunnable, 2000);
        }
        adapter.replaceData(items);
        scheduleScrollCheck();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is zero or negative as the bar collapses, so it is negated into a
        // positive collapsed distance.
        updateTopBarAlpha(-verticalOffset, appBarLayout.getTotalScrollRange());
    }

    @Override
    public void updateSubscribeStatus(boolean isSubscribe, boolean showToast) {
        if (showToast) {
            showToastResource(isSubscribe ? R.string.moo_album_subscribe_success
                    : R.string.moo_album_unsubscribe_success);
        }
        mSubscribeStatusTxt.setText(isSubscribe ? R.string.moo_album_status_unsubscribe : R.string.moo_album_status_subscribe);
        int icon = isSubscribe ? 0 : R.drawable.ic_today_subsrice;
        mSubscribeStatusTxt.setDrawableLeft(icon);
        mSubscribeStatusTxt.setTextColor(ContextCompat.getColor(this, isSubscribe
                ? R.color.moo_colorLightGray : R.color.moo_colorMediaSubscribe));
        mSubscribeActionLayout.setSelected(isSubscribe);
    }

    @Override
    protected Class<AlbumView> getModelClass() {
        return AlbumView.class;
    }

    @Override
    protected Class<AlbumPresenter> getPresenterClass() {
        return AlbumPresenter.class;
    }

    @Override
    public void onBackPressed() {
        checkIs2MainAct();
    }

    @OnClick
    public void onClick(View view) {
        // Handles clicks by view id: the back image behaves like the back key, and the subscribe
        // layout logs the click and asks the presenter to toggle the album's collection.
        if (view.getId() == R.id.album_back_img) {
            onBackPressed();
        } else if (view.getId() == R.id.album_subscribe_action_layout) {
            AdEventLogger.logEventDetailed("click", -531, 64, 0, "", "");
            presenter.handleAlbumCollect(album);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moo_activity_today_album);
        // Views must be bound before initViews uses them, and initViews must create the adapter
        // before handleIntent can show info or trigger loading.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the register call in onCreate; the player is then released and
        // detached, if it was ever created.
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.release(false);
            videoView.detachVideoView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed makes later attach attempts pause the video, and the page-view end log
        // uses the session id from the matching onResume.
        resumed = false;
        AdEventLogger.logPageViewEnd(-51, 68, sessionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        AdEventLogger.logEventDetailed("page_view", -53, 64, 0, "", "");
        // A new session id is made on every resume, before the page-view start is logged, so that
        // each start and end pair uses the same id.
        sessionId = UUID.randomUUID().toString();
        AdEventLogger.logPageViewStart(-51, 68, sessionId);
    }

    /**
     * Runs on the main thread because it changes adapter data. Events with id 4 are ignored; all
     * others go to the presenter with the current list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord event) {
        if (event.id != 4) {
            presenter.handlePraiseChanged(event.time, event.stats, adapter.getData());
        }
    }

    /**
     * Posted by showSectionList 2 seconds after the header is shown, and removes only that header
     * view.
     */
    private final Runnable removeHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.removeHeaderView(headerHolder.itemView);
        }
    };

    /**
     * An inner class, so setUpdateCount can use the activity's getString to format the count into
     * the header text.
     */
    public class HeaderViewHolder {

        public View itemView;

        @BindView(R.id.album_update_count_txt)
        TextView mUpdateCountTxt;

        public HeaderViewHolder(View view) {
            this.itemView = view;
            ButterKnife.bind(this, view);
        }

        public void setUpdateCount(int count) {
            mUpdateCountTxt.setText(getString(R.string.moo_album_update_count, count));
        }
    }
}
