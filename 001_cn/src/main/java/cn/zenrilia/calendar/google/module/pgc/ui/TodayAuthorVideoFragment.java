/*
 * Shows a pull-to-refresh list of video items for an album, author or collection, and leaves
 * loading, praise handling and video ordering to the presenter, which reports back through the
 * view callbacks such as showItems, appendItems and showNoMoreData. One player view is created
 * once and moved between rows: playVideoAt picks a row's holder and gives the player the video
 * list built by the presenter, and attachVideoToLayout takes the player off its old parent and
 * puts it into that row. The isResumed flag, set in onResume and cleared in onPause, decides
 * whether the player is attached or paused. playingPosition is -1 whenever no row owns the player.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAuthorVideoAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayAuthorVideoHolder;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayAuthorFooterView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.today.presenter.TodayMediaPresenter;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayMediaView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import app.support.StringUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.google.android.exoplayer2.Player;

public class TodayAuthorVideoFragment extends BaseFragment<TodayMediaPresenter, TodayMediaView>
        implements TodayMediaView,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        WeRefreshRecyclerView.ErrorRefreshListener {
    /**
     * Cached so that inflation, binding, EventBus registration and the first load happen only on
     * the first onCreateView call; later calls reuse this view.
     */
    private View rootView;
    private LinearLayoutManager layoutManager;
    private WeVideoView videoView;

    /**
     * Adapter position of the row that holds the player, or -1; appendItems only updates the
     * player's list when this is 0 or more.
     */
    private int playingPosition = -1;
    private TodayAuthorVideoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts true, so a row can take the player before the first onResume runs.
     */
    private boolean isResumed = true;
    /**
     * Holder that last received the player; onVideoPrepared reads it directly, so playVideoAt must
     * set it before the player reports that it is prepared.
     */
    private TodayAuthorVideoHolder currentHolder;
    /**
     * Shared by onItemClick and shareWithImage: it holds the remote image URL, then a cached local
     * path if one exists, then the path returned by the share task if that is not blank.
     */
    private String shareImageUrl;
    private TodayShareDialog shareDialog;
    private String mediaCategory;
    @BindView(R.id.refresh_recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;

    public TodayAuthorVideoFragment() {
    }

    /**
     * The player is removed from its old parent first; if it still has a parent, or there is no
     * target layout, nothing more happens. When paused, the player is paused, rotation is turned
     * off and playingPosition is cleared, so no row owns it until playVideoAt runs again.
     */
    private void attachVideoToLayout(TodayVideoLayout layout) {
        VideoBindHelper.removeFromParent(videoView);
        if (videoView.getParent() != null || layout == null) return;
        // The prepared callback calls this method again with currentHolder's layout, so the player
        // is put back into the row that now owns it.
        videoView.setPreparedListener(() -> onVideoPrepared());
        if (isResumed) {
            layout.setActionListener(this::resetPlayingPosition);
            layout.attachVideoView(videoView);
        } else {
            playingPosition = -1;
            videoView.onPause();
            videoView.setEnableOrientation(false);
        }
    }

    /**
     * Missing arguments fall back to category_album and empty id and key strings before the
     * presenter is set up.
     */
    private void loadArguments() {
        String userKey = "";
        mediaCategory = "category_album";
        String albumId = "";
        Bundle args = getArguments();
        if (args != null) {
            mediaCategory = args.getString("mediaCategory", "category_album");
            albumId = args.getString("albumId", "");
            userKey = args.getString("userKey", "");
        }
        presenter.initMediaAlbum(mediaCategory, albumId, userKey);
        //第一次默认加载
        presenter.requestMediaList(true, true);
        // videoView already exists here because onCreateView runs initRecyclerView, which creates
        // it, before this method.
        if (null != videoView
                && StringUtils.equalsContent(mediaCategory, "category_author")) {
            videoView.setPlaySource("album");
        }
    }

    /**
     * setLoading(true) defers the ad layout update by 500 ms after the fragment resumes.
     */
    private void markResumed() {
        if (!isAdded() || getActivity() == null) return;
        isResumed = true;
        setLoading(true);
    }

    private void markPaused() {
        if (!isAdded() || getActivity() == null) return;
        isResumed = false;
    }

    /**
     * The play source starts as "album"; loadArguments sets the same value again for the author
     * category.
     */
    private void initVideoView() {
        videoView = new WeVideoView(getActivity());
        WeVideoControls videoControls = new WeVideoControls(getActivity());
        videoView.setControls(videoControls);
        videoView.setEnableOrientation(true);
        videoView.setPlayType("feed");
        videoView.setPlaySource("album");
        videoView.setFullScreenListener(this::onFullScreenChanged);
    }

    /**
     * Needs mRefreshRecyclerView to be bound already, which onCreateView does before calling this
     * method.
     */
    private void initRecyclerView() {
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setEnableAutoLoadMore(true);
        mRefreshRecyclerView.setErrorRefreshListener(this);
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        recyclerView = mRefreshRecyclerView.getRecyclerView();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new ScrollListener());

        // The adapter starts empty; rows arrive through showItems and appendItems.
        adapter = new TodayAuthorVideoAdapter(getActivity(), new ArrayList<>());
        adapter.setListener(new TodayAuthorVideoAdapter.AuthorVideoListener() {
            @Override
            public void onItemClick(final TodayItemBean bean) {
                if (!isAdded() || getActivity() == null || null == bean) return;
                if (null == shareDialog)
                    shareDialog = new TodayShareDialog(getActivity());
                shareImageUrl = bean.getItemImg();
                // A cached local copy of the item image is used for sharing when one exists;
                // otherwise the remote URL is kept.
                String imagePath = ImageManager.getInstance(getActivity())
                        .getCachedImagePath(shareImageUrl, StoragePaths.minCount);
                shareImageUrl = StringUtils.isBlank(imagePath) ? shareImageUrl : imagePath;
                // Sharing stays disabled while ShareImageTask prepares the image; its listener
                // then passes the resulting path to shareWithImage.
                shareDialog.disableShare();
                ShareImageTask task = new ShareImageTask(getActivity());
                task.execute(shareImageUrl);
                task.setListener(path -> shareWithImage(bean, path));
                shareDialog.show();
            }

            // Returns when the item has no stats, because the share text is built from
            // stats.praise.
            private void shareWithImage(TodayItemBean bean, String path) {
                if (!isAdded() || getActivity() == null || null == bean.stats) return;
                shareImageUrl = StringUtils.isBlank(path) ? shareImageUrl : path;
                String content = getString(R.string.share_go_around,
                        String.valueOf(bean.stats.praise));
                shareDialog.shareContentWithId(bean.title, content, shareImageUrl,
                        bean.share_link, bean.getItemId(), "feed");
            }

            @Override
            public void onPraiseChanged(final TodayItemBean videoBean, int position) {
                if (!isAdded() || getActivity() == null) return;
                presenter.handleMediaPraise(videoBean, position);
            }

            // Opens the detail screen with true as the last argument; the long-click handler below
            // makes the same call with false.
            @Override
            public void onFollowChanged(final TodayItemBean videoBean, int position) {
                if (!isActivityAlive()) return;
                TodayMainDetailActivity
                        .startWithComment(getActivity(),
                                String.valueOf(videoBean.getItemId()),
                                videoBean.play_url,
                                videoBean.direction,
                                "album",
                                true);
            }

            @Override
            public void onItemLongClick(final TodayItemBean videoBean) {
                if (!isActivityAlive()) return;
                TodayMainDetailActivity
                        .startWithComment(getActivity(),
                                String.valueOf(videoBean.getItemId()),
                                videoBean.play_url,
                                videoBean.direction,
                                "album",
                                false);
            }
        });
        recyclerView.setAdapter(adapter);
        initVideoView();
    }

    /**
     * Runs as the player's prepared callback.
     */
    private void onVideoPrepared() {
        attachVideoToLayout(currentHolder.getVideoLayout());
    }

    /**
     * On leaving full screen with index 0 and a known holder, the player goes back to that row.
     * Otherwise the presenter maps the item to its adapter position, the app bar is collapsed, the
     * row is scrolled to the top, and playback starts there after 300 ms so the row has time to be
     * bound.
     */
    private void onFullScreenChanged(boolean isFullScreen, int videoIndex, TodayItemBean itemBean) {
        if (!isFullScreen) {
            if (videoIndex == 0 && null != currentHolder) {
                attachVideoToLayout(currentHolder.getVideoLayout());
            } else {
                int position = presenter.getVideoPosition(itemBean, adapter.getData());
                if (getActivity() instanceof TodayAuthorActivity) {
                    ((TodayAuthorActivity) getActivity()).collapseAppBar();
                }
                layoutManager.scrollToPositionWithOffset(position, 0);
                postDelayedTask(() -> playVideoAtDelayed(position), 300L);
            }
        }
        String playType = isFullScreen
                ? "fullscreen" : "feed";
        videoView.setPlayType(playType);
    }

    private void playVideoAtDelayed(int position) {
        playVideoAt(position);
    }

    /**
     * Nothing happens if the row at this position is not bound, is not a video holder, or its
     * video layout is hidden; for example, a position scrolled off screen has no holder and does
     * not start playing.
     */
    private void playVideoAt(int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (!(viewHolder instanceof TodayAuthorVideoHolder)) return;
        TodayAuthorVideoHolder holder = (TodayAuthorVideoHolder) viewHolder;
        if (!holder.isVideoLayoutVisible()) return;
        playingPosition = position;
        currentHolder = holder;
        videoView.setSpeed(1.0F);
        videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
        // Repeat-all loops over the list that the presenter builds from playingPosition.
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        List<TodayItemBean> beanList = presenter.getTodayVideoList(adapter.getData(), playingPosition);
        videoView.setVideoItemBeans(beanList);
        attachVideoToLayout(currentHolder.getVideoLayout());
    }

    /**
     * Set as the row layout's action listener in attachVideoToLayout, so the row can release
     * ownership of the player.
     */
    private void resetPlayingPosition() {
        playingPosition = -1;
    }

    /**
     * Stores the three values under the keys that loadArguments reads.
     */
    public static TodayAuthorVideoFragment newInstance(String category, String id, String key) {
        TodayAuthorVideoFragment fragment = new TodayAuthorVideoFragment();
        Bundle args = new Bundle();
        args.putString("mediaCategory", category);
        args.putString("albumId", id);
        args.putString("userKey", key);
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoadingDelayed() {
        if (!isAdded() || getActivity() == null) return;
        AdLayoutHelper.updateAdLayouts(mRefreshRecyclerView, 0, StoragePaths.maxCount);
    }

    /**
     * Both branches make the same ad layout update: starting defers it by 500 ms, stopping runs it
     * at once if the fragment is still attached.
     */
    private void setLoading(boolean isStart) {
        if (isStart) {
            postDelayedTask(this::showLoadingDelayed, 500L);
        } else {
            if (!isAdded() || getActivity() == null) return;
            AdLayoutHelper.updateAdLayouts(mRefreshRecyclerView, 0, StoragePaths.maxCount);
        }
    }

    @Override
    protected Class<TodayMediaPresenter> getPresenterClass() {
        return TodayMediaPresenter.class;
    }

    @Override
    protected Class<TodayMediaView> getModelClass() {
        return TodayMediaView.class;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.today_author_video_fragment, container, false);
            // Must run before initRecyclerView, which uses the bound refresh view.
            ButterKnife.bind(this, rootView);
            // Registered only with the first root view and unregistered in onDestroy, so each
            // fragment instance registers once.
            EventBus.getDefault().register(this);
            initRecyclerView();
            loadArguments();
        } else {
            //移除parent view
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is stopped here; the player is released in onDestroy.
        if (null != videoView) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoView) {
            videoView.release(false);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        markResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        markPaused();
    }

    /**
     * The collect category gets the plain empty tip; every other category gets the network-error
     * tip.
     */
    @Override
    public void showEmptyView() {
        if (!isAdded() || getActivity() == null) return;
        adapter.setNewData(new ArrayList<>());
        String tip = StringUtils.equalsContent(presenter.getCategory(), "category_collect")
                ? getString(R.string.empty_tips_text)
                : getString(R.string.empty_tips_netErr);
        mRefreshRecyclerView.setEmptyView(tip);
    }

    @Override
    public void stopRefresh() {
        if (!isAdded() || getActivity() == null) return;
        mRefreshRecyclerView.finishRefresh();
    }

    /**
     * The author-activity footer is added once the last page has loaded.
     */
    @Override
    public void showNoMoreData() {
        if (!isAdded() || getActivity() == null) return;
        mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
        addFooterIfNeeded();
    }

    @Override
    public void finishLoadMore() {
        if (!isAdded() || getActivity() == null) return;
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void showNetError() {
        if (!isAdded() || getActivity() == null) return;
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showError();
    }

    /**
     * While a row owns the player, its list is rebuilt from the grown data, so newly loaded videos
     * join the playback sequence.
     */
    @Override
    public void appendItems(List<TodayItemBean> beanList) {
        if (!isAdded() || getActivity() == null) return;
        adapter.addData(beanList);
        if (playingPosition < 0) return;
        List<TodayItemBean> videoList = presenter
                .getTodayVideoList(adapter.getData(), playingPosition);
        videoView.setVideoItemBeans(videoList);
    }

    /**
     * Footers are dropped and playingPosition is cleared because the old positions no longer match
     * the new data.
     */
    @Override
    public void showItems(List<TodayItemBean> beanList) {
        if (!isAdded() || getActivity() == null) return;
        mRefreshRecyclerView.showContent();
        adapter.removeAllFooterView();
        adapter.setNewData(beanList);
        playingPosition = -1;
    }

    @Override
    public void showTotal(int alreadyCount) {
        if (!isAdded() || !(getActivity() instanceof TodayCollectActivity)) return;
        ((TodayCollectActivity) getActivity()).setTabCounts(alreadyCount, -1, -1);
    }

    @Override
    public void showAlbum(TodayAlbum albumData) {
        if (!StringUtils.equalsContent(mediaCategory, "category_album"))
            return;
        if (null == albumData) return;
        if (getActivity() instanceof TodayAlbumActivity) {
            ((TodayAlbumActivity) getActivity()).showAlbumInfo(albumData);
        }
    }

    /**
     * The tab count is computed before the row is removed, so five rows show as four. An empty
     * list then shows the plain empty tip.
     */
    @Override
    public void removeMediaItem(final TodayItemBean itemBean) {
        if (!isAdded() || getActivity() == null) return;
        if (getActivity() instanceof TodayCollectActivity) {
            int alreadyCount = adapter.getItemCount() - 1;
            ((TodayCollectActivity) getActivity()).setTabCounts(alreadyCount, -1, -1);
        }
        adapter.remove(adapter.getData().indexOf(itemBean));
        if (adapter.getItemCount() == 0) {
            String tip = getString(R.string.empty_tips_text);
            mRefreshRecyclerView.setEmptyView(tip);
        }
    }

    @Override
    public void onErrorRetry() {
        if (!isAdded() || getActivity() == null) return;
        mRefreshRecyclerView.showContent();
        presenter.requestMediaList(true, true);
    }

    /**
     * Load-more requests pass false for both flags; refresh passes (false, true); the first load,
     * error retry and sort change pass (true, true).
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isAdded() || getActivity() == null) return;
        presenter.requestMediaList(false, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isAdded() || getActivity() == null) return;
        presenter.requestMediaList(false, true);
    }

    /**
     * Payload 1 asks the adapter for a partial rebind. The animation plays only for a praise, and
     * only if that row is currently bound.
     */
    @Override
    public void notifyPraiseChanged(final int position, boolean isPraise) {
        if (!isAdded() || getActivity() == null) return;
        adapter.notifyItemChanged(position, 1);
        if (!isPraise) return;
        RecyclerView view = mRefreshRecyclerView.getRecyclerView();
        BaseViewHolder viewHolder = (BaseViewHolder) view.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof TodayAuthorVideoHolder) {
            ((TodayAuthorVideoHolder) viewHolder).playAnimation();
        }
    }

    /**
     * Returns true when the back press was used to leave full screen, and false when the caller
     * should handle it.
     */
    public boolean onBackPressedInVideo() {
        if (null != videoView && videoView.isFullScreen()) {
            videoView.backToPortrait();
            return true;
        }
        return false;
    }

    /**
     * Blank sort modes are ignored; any other mode reloads the list from the start.
     */
    public void changeSortMode(String sortMode) {
        if (StringUtils.isBlank(sortMode))
            return;
        presenter.setSortMode(sortMode);
        presenter.requestMediaList(true, true);
    }

    /**
     * Events whose id is 10 are skipped; others go to the presenter with the current adapter data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord event) {
        if (event.id == 10)
            return;
        presenter.handleVideoPraiseChanged(event.time,
                event.stats, adapter.getData());
    }

    /**
     * Existing footers are removed first so the footer is never added twice; this only applies to
     * a non-empty list hosted by TodayAuthorActivity.
     */
    public void addFooterIfNeeded() {
        if (adapter.getItemCount() > 0 && getActivity() instanceof TodayAuthorActivity) {
            TodayAuthorFooterView footerView = ((TodayAuthorActivity) getActivity()).getFooterView();
            adapter.removeAllFooterView();
            adapter.addFooterView(footerView);
        }
    }

    /**
     * When scrolling stops, the ad layouts are updated at once rather than after the resume delay.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                setLoading(false);
            }
        }
    }
}
