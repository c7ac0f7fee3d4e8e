/*
 * Shows a two-column grid of videos with pull-to-refresh and automatic load-more, and autoplays
 * one muted, looping preview inside the first fully visible video cell. VideoListPresenter2 drives
 * the list through the view callbacks here (showVideos, appendVideos, refresh and the others). One
 * VideoPlayView is created in initViews and moved between cells: playVisibleVideo picks a cell,
 * playVideoAt binds its URL and attaches the player once prepared, and releasePlayer detaches it
 * and resets playingPosition to -1. initViews runs from onLazyLoad, so layoutManager, adapter and
 * videoPlayView stay null until then. The change callbacks only act on the "headline" video type.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.log.Logger;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.data.holder.SpacerStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.SlideOutAdController;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoListAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.comment.presenter.VideoListPresenter2;
import cn.zenrilia.calendar.google.download.ObserverRegistry;
import cn.zenrilia.calendar.google.video.callback2.VideoCommonListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import com.google.android.exoplayer2.Player;

public class VideoListFragment extends BaseFragment<VideoListPresenter2, VideoCommonListener> implements
        VideoCommonListener,
        SlideOutAdController,
        OnRefreshListener,
        OnLoadMoreListener,
        WeRefreshRecyclerView.ErrorRefreshListener,
        ObserverRegistry.Listener,
        VideoListAdapter.OnItemClickListener {

    /**
     * Filled by VideoListFragment_ViewBinding when onCreateView calls ButterKnife.bind.
     */
    @BindView(R.id.id_we_refresh_recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private VideoListAdapter adapter;

    /**
     * The single player view, reparented into whichever cell is playing.
     */
    private VideoPlayView videoPlayView;
    /**
     * Adapter position the player is assigned to, or -1 when none; playVideoAt uses it to ignore a
     * repeat request for the same cell.
     */
    private int playingPosition = -1;
    /**
     * Holder whose mVideoPlayLayout receives the player on prepare; releasePlayer does not clear
     * it.
     */
    private VideoListAdapter.VideoListHolder currentHolder;

    /**
     * Kept across onCreateView calls so the layout is inflated and bound only once.
     */
    private View rootView;

    /**
     * Makes the first onResume return early; later resumes refresh ad views.
     */
    private boolean skipNextResume = true;

    /**
     * Scans the attached children across the visible range and plays the first video holder that
     * is not clipped; other holder types are skipped.
     */
    private void playVisibleVideo() {
        if (!isAdded() || getActivity() == null) return;
        if (layoutManager == null) return;

        try {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // First 4 and last 7 give a count of 4, so children 0 to 3 are checked. With an empty
            // list both calls return -1, the count is 1, and getChildAt(0) returns null, so
            // nothing plays.
            int visibleCount = layoutManager.findLastVisibleItemPosition() - firstVisible + 1;
            for (int i = 0; i < visibleCount; i++) {
                View itemView = recyclerView.getChildAt(i);
                if (itemView == null) continue;
                Rect rect = new Rect();
                // The rect is in the item's own coordinates: a cell cut off at the top gets top >
                // 0, and one cut off at the bottom gets bottom < height.
                itemView.getLocalVisibleRect(rect);
                int height = itemView.getHeight();
                // only a fully visible item starts playing
                if (rect.top != 0 || rect.bottom != height) continue;
                VideoListAdapter.BaseHolder viewHolder = (VideoListAdapter.BaseHolder) recyclerView.getChildViewHolder(itemView);
                if (!(viewHolder instanceof VideoListAdapter.VideoListHolder)) continue;
                VideoListAdapter.VideoListHolder videoHolder = (VideoListAdapter.VideoListHolder) viewHolder;
                playVideoAt(videoHolder, videoHolder.getAdapterPosition());
                // Only one cell plays at a time.
                break;
            }
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    /**
     * Releases the previous cell first, records the new position and holder, then sets the cover,
     * the scale and the path before arming the prepared listener.
     */
    private void playVideoAt(final VideoListAdapter.VideoListHolder holder, final int position) {
        try {
            if (!isAdded() || getActivity() == null || holder == null) return;
            if (position < 0 || position >= adapter.getData().size()) return;
            if (playingPosition == position) return;

            releasePlayer();
            playingPosition = position;
            VideoBean videoInfo = adapter.getData().get(playingPosition);
            currentHolder = holder;
            videoPlayView.setCoverImage(videoInfo.img_url, ImageView.ScaleType.CENTER_CROP, false);

            // Direction "V" uses CENTER_CROP for both the video and the cover. Any other value
            // uses FIT_CENTER, which overrides the CENTER_CROP cover set just above.
            if (StringUtils.equalsContent(videoInfo.direction, "V")) {
                videoPlayView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
                videoPlayView.setCoverImage(videoInfo.img_url, ImageView.ScaleType.CENTER_CROP, false);
            } else {
                videoPlayView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.FIT_CENTER);
                videoPlayView.setCoverImage(videoInfo.img_url, ImageView.ScaleType.FIT_CENTER, false);
            }

            videoPlayView.setVideoPath(videoInfo.play_url);

            // If the player is still attached somewhere, it stops here without a reset or a new
            // prepared listener.
            if (videoPlayView.getParent() != null) return;

            // With a URI set, it resets unless the tag matches that URI and it is already playing.
            // Matching and paused resets; a different tag resets. With no URI it returns.
            if (videoPlayView != null && videoPlayView.getVideoUri() != null) {
                if (videoPlayView.getTag() != null && videoPlayView.getTag().equals(videoPlayView.getVideoUri().toString())) {
                    if (!videoPlayView.isPlaying()) {
                        videoPlayView.reset();
                    }
                } else {
                    videoPlayView.reset();
                }
            } else {
                return;
            }

            // The player joins the cell only once it is prepared. currentHolder is read at
            // callback time, so the player goes to the holder assigned most recently.
            videoPlayView.setPreparedListener(new VideoPlayView.PreparedListener() {
                @Override
                public void onPrepared() {
                    if (videoPlayView != null && videoPlayView.getParent() != null) {
                        ViewParent viewParent = videoPlayView.getParent();
                        if (viewParent instanceof FrameLayout) {
                            ((FrameLayout)viewParent).removeView(videoPlayView);
                        }
                        videoPlayView.release();
                    }
                    // addView throws on a view that still has a parent, so the detach above must
                    // come first.
                    currentHolder.mVideoPlayLayout.addView(videoPlayView);
                }
            });

        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    /**
     * Wires up the refresh callbacks, grid, adapter and scroll listener, registers with
     * ObserverRegistry, and builds the player. It must run before any method that touches these
     * fields.
     */
    private void initViews() {
        ObserverRegistry.getInstance().register(this);
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setEnableAutoLoadMore(true);
        mRefreshRecyclerView.setErrorRefreshListener(this);
        recyclerView = mRefreshRecyclerView.getRecyclerView();
        layoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Autoplay and ad-view updates are driven from this listener when scrolling stops.
        recyclerView.addOnScrollListener(new ScrollListener());
        adapter = new VideoListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        videoPlayView = new VideoPlayView(getActivity());
        // REPEAT_MODE_ALL loops the preview, and a volume of 0 keeps it silent.
        videoPlayView.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoPlayView.setClearMode(true);
        videoPlayView.setVolume(0.0F);
    }

    private void initExtras() {

    }

    /**
     * Does nothing unless playingPosition is valid for the current data and a holder exists.
     * Resetting the position to -1 keeps a later playVideoAt for the same cell from being skipped.
     */
    private void releasePlayer() {
        try {
            if (!isAdded() || getActivity() == null) return;

            if (playingPosition < 0 || playingPosition >= adapter.getData().size()) return;

            if (currentHolder == null) return;

            ViewParent viewParent = videoPlayView.getParent();
            if (viewParent instanceof FrameLayout) {
                ((FrameLayout)viewParent).removeView(videoPlayView);
            }
            videoPlayView.release();
            playingPosition = -1;
        } catch (Exception ex) {
            Logger.e(ex.getMessage());
        }
    }

    @Override
    protected Class<VideoCommonListener> getModelClass() {
        return VideoCommonListener.class;
    }

    @Override
    protected Class<VideoListPresenter2> getPresenterClass() {
        return VideoListPresenter2.class;
    }

    @Override
    public void showLoading() {
        if (!isAdded()) return;

        // The loading state reuses the empty view with the loading text.
        mRefreshRecyclerView.setEmptyView(getString(R.string.loading));
    }

    @Override
    public void hideLoading() {
        if (!isAdded()) return;

        mRefreshRecyclerView.showContent();
    }

    @Override
    public void showError() {
        if (!isAdded()) return;

        // The error state starts a new refresh; the error view itself comes from showRetry.
        mRefreshRecyclerView.startRefreshing();
    }

    @Override
    public void showEmpty() {
        if (!isAdded()) return;

        mRefreshRecyclerView.showEmpty();
    }

    @Override
    public void showRetry() {
        if (!isAdded()) return;

        mRefreshRecyclerView.showError();
    }

    @Override
    public void showVideos(List<VideoBean> videoBeans) {
        if (!isAdded()) return;

        // Adds to the existing list, whereas appendVideos replaces it.
        adapter.addData(videoBeans);
    }

    /**
     * A "post" item opens VideoDetailActivity and logs a click; a "kuaima" item forwards the click
     * to its ad data; other items are ignored.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (!isAdded() || adapter == null) return;

        if (position < 0 || position >= adapter.getItemCount()) return;

        VideoBean videoInfo = adapter.getData().get(position);
        if (StringUtils.equalsContent(videoInfo.action_type, "post")) {
            try {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The list travels through VideoCache under key "1"; only the index, type and
                // source go as extras. "headline" is the type the change callbacks below accept.
                VideoCache.getInstance().putVideos("1", adapter.getData());
                intent.putExtra("video_position", position);
                intent.putExtra("video_type", "headline");
                intent.putExtra("video_from", 261);
                startActivity(intent);
                VideoCache.getInstance().setCacheEnabled(true);
            } catch (Exception ex) {
                Logger.e(ex.getMessage());
            }

            // The click is logged even when starting the activity threw, because this sits outside
            // that try.
            JSONObject params = new JSONObject();
            try { params.put("pos", "feed"); } catch (Exception e) { e.printStackTrace(); }
            AdEventLogger.logEventDetailed("click",adapter.getData().get(position).item_id,
                    60,0,"",params.toString());

        } else if (StringUtils.equalsContent(videoInfo.gdt_sdk, "kuaima")) {
            VideoBean info = adapter.getData().get(position);
            if (info != null && info.mETKuaiMaAdData != null) {
                info.mETKuaiMaAdData.dispatchClickDefault(false);
            }
        }
    }

    /**
     * Replaces the whole list, then retries autoplay after 1000 ms.
     */
    @Override
    public void appendVideos(List<VideoBean> videoBeans) {
        if (!isAdded()) return;

        mRefreshRecyclerView.showContent();
        // Releases before setData because releasePlayer checks playingPosition against the current
        // data; against a shorter new list the release could be skipped.
        releasePlayer();
        adapter.setData(videoBeans);
        EventBus.getDefault().post(new SpacerStub());
        postDelayedTask(this::playVisibleVideo, 1000);
    }

    @Override
    public void setPage(int pageNo) {
        if (!isAdded()) return;

        // Refreshes the single adapter item at index pageNo.
        adapter.notifyItemChanged(pageNo);
    }

    @Override
    public void refresh() {
        if (!isAdded()) return;

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLazyLoad() {
        // The views are built here rather than in onCreateView, so anything called before lazy
        // load sees null fields.
        initViews();
        initExtras();
        if (presenter != null) {
            boolean isDataEmpty = presenter.initVideoList();
            // The first argument is true only when initVideoList reports non-empty data. For
            // comparison, onErrorRetry passes (true, true), onRefresh (false, true) and onLoadMore
            // (false, false).
            presenter.requestVideoList(!isDataEmpty, true);
        }
    }

    public void onVisibilityChanged(boolean visibility) {
        if (!isAdded()) return;

        if (mRefreshRecyclerView == null || recyclerView == null) {
            return;
        }

        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
    }

    @Override
    public void onSplashFinished() {
        // Scrolls to the top before releasing, so playback is stopped after the jump.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            releasePlayer();
        }
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void showAd() {
        playVisibleVideo();
    }

    /**
     * The visible flag is not read: it always releases, scrolls to the top and shows the content.
     */
    @Override
    public void setAdVisible(boolean visible) {
        if (mRefreshRecyclerView != null) {
            releasePlayer();
            recyclerView.scrollToPosition(0);
            mRefreshRecyclerView.showContent();
        }
    }

    @Override
    public void setAdClickable(boolean clickable) {
        if (!isAdded() || getActivity() == null) return;

        if (adapter == null) return;

        // true lets the presenter strip ads from the current list. false issues the same request
        // as onRefresh.
        if (clickable) {
            presenter.handleRemoveAd(adapter.getData());
        } else {
            onRefresh(mRefreshRecyclerView);
        }
    }

    @Override
    public void onErrorRetry() {
        if (!isAdded()) return;

        mRefreshRecyclerView.showContent();
        presenter.requestVideoList(true, true);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void hideAd() {

    }

    /**
     * Differs from onRefresh only in the second argument, false here.
     */
    @Override
    public void onLoadMore(RefreshLayout layout) {
        if (!isAdded()) return;

        presenter.requestVideoList(false, false);
    }

    @Override
    public boolean isAdShowing() {
        // Always reports true.
        return true;
    }

    /**
     * Adds the beans, stores maxIndex as the presenter's current page, and refreshes ad views
     * after 300 ms.
     */
    @Override
    public void onVideoList(int videoFrom, String videoType, List<VideoBean> beans, int maxIndex) {
        if (!isAdded()) return;

        if (!StringUtils.equalsContent("headline", videoType)) return;

        Logger.i("Video list append change, video from is [" + videoFrom +
                " video type is [" + videoType + "]");

        adapter.addData(beans);
        presenter.setCurrentPage(maxIndex);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVisibleAdViews();
            }
        },300);
    }

    @Override
    public void onPraiseChanged(int videoFrom, String videoType, int postId, int hasPraise, long praiseCount) {
        if (!isAdded() || getActivity() == null) return;

        Logger.i("Video praise change, video from is [" + videoFrom +
                " video type is [" + videoType + "]");
        if (!StringUtils.equalsContent("headline", videoType)) return;

        // The presenter receives the live adapter list to update the matching post.
        presenter.handleVideoPraise(postId, hasPraise, adapter.getData(), praiseCount);
    }

    @Override
    public void onPositionChanged(int videoFrom, String videoType, int videoIndex) {
        if (!isAdded()) return;

        if (!StringUtils.equalsContent("headline", videoType)) return;

        Logger.i("Video position change, video from is [" + videoFrom +
                " video type is [" + videoType + "]");

        // Clears every item's hot comments before jumping to the index.
        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
            for (VideoBean data : adapter.getData()) {
                data.mHotCommentList = null;
            }
        }

        layoutManager.scrollToPosition(videoIndex);
        // scrollToPosition only brings the item into view; an offset of 0 puts its top at the
        // list's top edge.
        layoutManager.scrollToPositionWithOffset(videoIndex, 0);

    }

    @Override
    public void onCommentCountChanged(int videoFrom, String videoType, int postId, long commentCount) {
        if (!isAdded() || getActivity() == null) return;

        Logger.i("Video comment change, video from is [" + videoFrom +
                " video type is [" + videoType + "]");

        if (!StringUtils.equalsContent("headline", videoType)) return;

        presenter.handleVideoComment(postId, commentCount, adapter.getData());
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        if (!isAdded()) return;

        presenter.requestVideoList(false, true);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0: scrolling has stopped
            if (newState == 0) {
                // Both actions wait for the idle state, so nothing plays or relayouts while the
                // list is moving.
                playVisibleVideo();
                updateVisibleAdViews();
            }
        }

    }

    /**
     * Runs immediately; any delay comes from callers. The top offset is the
     * status bar plus 46 dp: a 72 px bar at density 3.0 gives 72 + 138 = 210 px.
     */
    public void updateVisibleAdViews() {
        try {
            int top = ViewUtils.getStatusBarHeight(getActivity()) + ViewUtils.dip2px(getActivity(), 46.0F);
            // StoragePaths.maxCount is passed straight through to AdLayoutHelper.
            int max = StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(recyclerView, top, max);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * On a reused root it detaches the view from its old parent, since a view cannot have two
     * parents; binding happens only the first time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.video_list_fragment, container, false);
            ButterKnife.bind(this, rootView);
        } else {
            if (rootView.getParent() != null) ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases while the fragment's views are still attached.
        releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isAdded() && getActivity() != null) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // Resume only refreshes ad views; playback restarts after a later scroll stop or a showAd
        // call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVisibleAdViews();
            }
        },500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible again does not restart playback.
        if (!isVisibleToUser) {
            releasePlayer();
        }
    }
}
