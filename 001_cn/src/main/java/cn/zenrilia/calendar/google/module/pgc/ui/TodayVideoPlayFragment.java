/*
 * Shows today items in a RecyclerView and moves one shared WeVideoView between item rows so video
 * plays inline. On the first view creation it binds views, builds the list and the video view,
 * then asks the presenter to load data from the "page", "offset" and "position" intent extras;
 * results come back through view methods such as onDataLoaded, showEmpty and showLoadError.
 * Adapter clicks lead to share, praise, follow, author and detail flows, and EventBus follow and
 * praise events are handed to the presenter with the current list. The lifecycle methods,
 * fullscreen handling and the attach path share isResumed, playingPosition and currentHolder, and
 * attachVideoToLayout attaches the video view only while isResumed is true.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew.TodayVideoNewHolder;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.today.presenter.TodayPresenter4;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoPlayView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.mivevik.droid.player.core.video.scale.ScaleType;
import com.google.android.exoplayer2.Player;

public class TodayVideoPlayFragment
        extends BaseFragment<TodayPresenter4, TodayVideoPlayView>
        implements TodayVideoPlayView, TodayAdapter.TodayItemListener {

    /**
     * Filled by TodayVideoPlayFragment_ViewBinding through ButterKnife.bind in onCreateView, so it
     * is null before the first inflation and after unbind.
     */
    @BindView(R.id.today_video_play_recycler)
    WeRefreshRecyclerView mRefreshRecyclerView;

    /**
     * Kept across view re-creation so later onCreateView calls return the same hierarchy instead
     * of inflating again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private TodayAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * One player for the whole list, created once in initVideoView and moved into whichever row's
     * TodayVideoLayout is playing.
     */
    private WeVideoView videoView;
    /**
     * Adapter position of the playing row, or -1 for none; it is cleared on new data, by the
     * layout action listener, and when an attach happens while paused.
     */
    private int playingPosition = -1;
    private TodayShareDialog shareDialog;
    /**
     * Share image path: first the item image, then its cached path when one exists, then the share
     * task's image when that is not blank.
     */
    private String coverPath;
    /**
     * Set by startPlayback before any prepared listener is registered, so attachVideoToHolder can
     * read its layout.
     */
    private TodayVideoNewHolder currentHolder;
    /**
     * Stays "today" unless the host is TodayVideoPlayActivity, whose category replaces it; it is
     * passed on to detail pages.
     */
    private String fromPage = "today";
    /**
     * Starts true and is flipped by pausePlayback and resumePlayback; attachVideoToLayout reads it
     * to choose between attaching and pausing.
     */
    private boolean isResumed = true;

    @Override
    protected Class<TodayPresenter4> getPresenterClass() {
        return TodayPresenter4.class;
    }

    @Override
    protected Class<TodayVideoPlayView> getModelClass() {
        return TodayVideoPlayView.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation. On reuse it is removed from its old
        // parent, because a view with a parent cannot be added again. Binding, list setup and
        // video setup run only on the first inflation. EventBus registration runs every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.today_video_play_fragment_layout, container, false);
            ButterKnife.bind(this, rootView);
            initRecyclerView();
            initVideoFromIntent();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // onCreateView runs again on each view re-creation while rootView is reused, so the check
        // avoids a second registration; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.release(false);
            videoView.detachVideoView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    /**
     * Returns true when back was used up by leaving fullscreen, and false to leave the back press
     * to the caller.
     */
    public boolean handleBackPressed() {
        if (videoView != null && videoView.isFullScreen()) {
            videoView.backToPortrait();
            return true;
        }
        return false;
    }

    /**
     * Sets isResumed before autoPlayCurrent(true), which posts showRefreshHint to run 500 ms
     * later.
     */
    private void resumePlayback() {
        if (!isAdded() || getActivity() == null) return;
        isResumed = true;
        autoPlayCurrent(true);
    }

    /**
     * Only clears isResumed; a later attachVideoToLayout then takes its paused branch.
     */
    private void pausePlayback() {
        if (!isAdded() || getActivity() == null) return;
        isResumed = false;
    }

    private void initRecyclerView() {
        // Refresh and load-more are off, so the list changes only through onDataLoaded, showEmpty
        // and showLoadError.
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setEnableLoadMore(false);
        recyclerView = mRefreshRecyclerView.getRecyclerView();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new ScrollListener());

        // The adapter starts empty; onDataLoaded replaces its data.
        adapter = new TodayAdapter(getActivity(), new ArrayList<>());
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);

        // Runs before initVideoFromIntent in onCreateView, so the video view exists before data is
        // requested.
        initVideoView();
    }

    private void initVideoView() {
        videoView = new WeVideoView(getActivity());
        WeVideoControls controls = new WeVideoControls(getActivity());
        videoView.setControls(controls);
        videoView.setEnableOrientation(true);
        videoView.setPlayType("feed");

        // Only this host sets a play source; under any other host fromPage keeps its default.
        if (getActivity() instanceof TodayVideoPlayActivity) {
            fromPage = ((TodayVideoPlayActivity) getActivity()).getCategory();
            videoView.setPlaySource(fromPage);
        }

        videoView.setFullScreenListener(this::onFullScreenChanged);
        videoView.registerVolumeReceiver();
    }

    /**
     * Missing extras fall back to page -1, offset 0 and position 0; with no activity or intent
     * nothing is requested.
     */
    private void initVideoFromIntent() {
        if (getActivity() == null) return;
        Intent intent = getActivity().getIntent();
        if (intent == null) return;

        int id = intent.getIntExtra("page", -1);
        long offset = intent.getLongExtra("offset", 0);
        int position = intent.getIntExtra("position", 0);
        presenter.initVideoData(id, offset, position);
    }

    /**
     * On leaving fullscreen, playPos 0 with a known holder puts the view back into that holder;
     * otherwise the presenter maps the item to its list index, the list scrolls there and playback
     * starts 300 ms later, because findViewHolderForAdapterPosition returns null for rows not yet
     * laid out. Example: item at index 5 gives a scroll to 5 and then startPlayback(5). The play
     * type is set on both entry and exit.
     */
    private void onFullScreenChanged(boolean isFullScreen, int playPos, TodayItemBean item) {
        if (!isFullScreen) {
            if (playPos == 0 && currentHolder != null) {
                attachVideoToLayout(currentHolder.getVideoLayout());
            } else {
                int videoPos = presenter.getVideoPosition(item, adapter.getData());
                layoutManager.scrollToPositionWithOffset(videoPos, 0);
                postDelayedTask(() -> playVideoAt(videoPos), 300);
            }
        }
        videoView.setPlayType(isFullScreen ? "fullscreen" : "feed");
    }

    /**
     * Detaches the view from any parent first and goes on only if it ended up with no parent and a
     * layout was given. The prepared listener re-runs this attach with currentHolder's layout.
     * While paused it clears playingPosition, pauses the player and turns off orientation handling
     * instead of attaching.
     */
    private void attachVideoToLayout(TodayVideoLayout videoLayout) {
        VideoBindHelper.removeFromParent(videoView);
        if (videoView.getParent() == null && videoLayout != null) {
            videoView.setPreparedListener(this::attachVideoToHolder);
            if (isResumed) {
                videoLayout.setActionListener(this::resetPlayingPosition);
                videoLayout.attachVideoView(videoView);
            } else {
                playingPosition = -1;
                videoView.onPause();
                videoView.setEnableOrientation(false);
            }
        }
    }

    /**
     * Prepared callback; it relies on currentHolder being non-null.
     */
    private void attachVideoToHolder() {
        attachVideoToLayout(currentHolder.getVideoLayout());
    }

    private void resetPlayingPosition() {
        playingPosition = -1;
    }

    private void playVideoAt(int position) {
        startPlayback(position);
    }

    /**
     * Runs from the ShareImageTask listener; it stops when the fragment is detached or bean.stats
     * is null, since the praise count goes into the description. A blank shareImg keeps the
     * earlier coverPath.
     */
    private void showShareDialog(TodayItemBean bean, String shareImg) {
        if (!isAdded() || getActivity() == null || bean.stats == null) return;
        if (!StringUtils.isBlank(shareImg)) coverPath = shareImg;

        shareDialog.shareContentWithId(
                bean.title,
                getString(R.string.today_video_share_start_desc,
                        String.valueOf(bean.stats.praise)),
                coverPath,
                bean.share_link,
                bean.getItemId(),
                "feed"
        );
    }

    private void showRefreshHint() {
        if (!isAdded() || getActivity() == null) return;

        // Passes 0 and StoragePaths.maxCount to AdLayoutHelper for the refresh list.
        AdLayoutHelper.updateAdLayouts(
                mRefreshRecyclerView,
                0,
                StoragePaths.maxCount
        );
    }

    private void scrollToPosition(int pos) {
        layoutManager.scrollToPositionWithOffset(pos, 0);
    }

    /**
     * With needDelay, posts showRefreshHint 500 ms ahead and returns, so its guards run only when
     * the task fires; without it, the same updateAdLayouts call runs right away after the same
     * guards.
     */
    private void autoPlayCurrent(boolean needDelay) {
        Runnable task;
        if (needDelay) {
            task = this::showRefreshHint;
            postDelayedTask(task, 500);
            return;
        }

        if (!isAdded() || getActivity() == null) return;
        AdLayoutHelper.updateAdLayouts(
                mRefreshRecyclerView,
                0,
                StoragePaths.maxCount
        );
    }

    /**
     * Goes on only when the row at adapterPos is laid out, is a TodayVideoNewHolder and shows its
     * video layout. It records the position and holder, sets speed 1.0 and center crop, loads the
     * presenter's video list built from the adapter data and that position, then attaches.
     */
    private void startPlayback(int adapterPos) {
        BaseViewHolder vh = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(adapterPos);
        if (!(vh instanceof TodayVideoNewHolder)) return;

        TodayVideoNewHolder holder = (TodayVideoNewHolder) vh;
        if (!holder.isVideoLayoutVisible()) return;

        playingPosition = adapterPos;
        currentHolder = holder;

        videoView.setSpeed(1.0f);
        videoView.setScaleType(ScaleType.CENTER_CROP);
        // 2: repeat the whole list
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoView.setVideoItemBeans(
                presenter.getTodayVideoList(adapter.getData(), playingPosition)
        );

        attachVideoToLayout(currentHolder.getVideoLayout());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorFollowEvent(UserRecord event) {
        // type 3 is not handled here
        if (event.id == 3) return;
        // Delivered on the main thread, so the adapter data is read on the UI thread.
        presenter.handleAuthorFollowChanged(
                event.user, adapter.getData()
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord event) {
        // type 9 is not handled here
        if (event.id == 9)
            return;
        // Passes the event time, stats and current list to the presenter.
        presenter.handleVideoPraiseChanged(
                event.time, event.stats, adapter.getData()
        );
    }

    @Override
    public void showLoadError() {
        if (!isAdded() || getActivity() == null) return;

        // Clears the rows before showing the error text in grey, so stale items do not stay under
        // the message.
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showEmptyWithColor(
                getString(R.string.today_data_error_text),
                ContextCompat.getColor(getActivity(),
                        R.color.whitalk_color_grey_deep)
        );
    }

    @Override
    public void showEmpty() {
        if (!isAdded() || getActivity() == null) return;

        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showEmpty();
    }

    @Override
    public void onItemClicked(TodayItemBean item) {
        if (!isAdded() || getActivity() == null
                || item == null) return;

        // The dialog is created on the first click and reused afterwards.
        if (shareDialog == null)
            shareDialog = new TodayShareDialog(getActivity());

        coverPath = item.getItemImg();
        String path = ImageManager.getInstance(getActivity())
                .getCachedImagePath(coverPath, StoragePaths.minCount);
        if (!StringUtils.isBlank(path)) coverPath = path;

        // Share stays off until ShareImageTask reports its image and showShareDialog fills in the
        // content; the dialog itself is shown at once.
        shareDialog.disableShare();

        ShareImageTask task = new ShareImageTask(getActivity());
        task.execute(coverPath);
        task.setListener(shareImg ->
                showShareDialog(item, shareImg)
        );
        shareDialog.show();
    }

    @Override
    public void onPicClicked(TodayItemBean item, int position) {
        if (!isAdded() || getActivity() == null) return;
        // A picture click goes to the presenter's praise handling with the row position.
        presenter.handleItemPraise(item, position);
    }

    @Override
    public void onPraiseStateChanged(boolean isSuccess, boolean isPraise) {
        // Rebinds every row with payload 2; the toast appears only on success, and its text
        // follows isPraise.
        if (!isAdded() || getActivity() == null) return;

        // payload 2: refresh the praise state of every item
        adapter.notifyItemRangeChanged(
                0, adapter.getItemCount(),
                2
        );
        if (isSuccess)
            showToastResource(isPraise ?
                    R.string.today_video_hot_add_success :
                    R.string.today_video_hot_remove_success);
    }

    @Override
    public void updatePraiseState(int position, boolean isPraise) {
        if (!isAdded() || getActivity() == null) return;

        // payload 2: refresh the praise state of this item
        adapter.notifyItemChanged(position, 2);
    }

    @Override
    public void onVideoClicked(TodayItemBean item, int position) {
        // Clicks on a video or date are ignored unless isActivityAlive() holds. The video click
        // opens the detail page with the comment flag true, the date click with it false.
        if (!isActivityAlive()) return;
        TodayMainDetailActivity.startWithComment(getActivity(),
                String.valueOf(item.getItemId()),
                item.play_url, item.direction,
                fromPage, true);
    }

    @Override
    public void onHotClicked(TodayItemBean item, int position) {
        if (!isAdded() || getActivity() == null) return;
        // Follow handling gets the whole list, not only the clicked row.
        presenter.handleAuthorFollow(item, adapter.getData());
    }

    @Override
    public void onDateClicked(TodayItemBean item) {
        if (!isActivityAlive()) return;
        TodayMainDetailActivity.startWithComment(getActivity(),
                String.valueOf(item.getItemId()),
                item.play_url, item.direction,
                fromPage, false);
    }

    @Override
    public void onUserClicked(TodayUser item) {
        if (!isAdded() || getActivity() == null) return;
        // Opens the author page from the user key, nick and avatar.
        TodayAuthorActivity.start(getActivity(), item.user_key, item.nick, item.avatar);
    }

    @Override
    public void onItemLongClicked(TodayItemBean item) {
        // Long click acts only on article items and opens their detail page by id.
        if (!isAdded() || getActivity() == null
                || item == null || !item.isArticle()) return;

        LifeDetailsActivity.startWithDefault(
                getActivity(),
                String.valueOf(item.getItemId())
        );
    }

    @Override
    public void onItemPlayStateChanged(int playIndex, boolean isPlaying) {
        // Payload 1 rebinds only that row; when playing and the row is laid out as a
        // TodayVideoNewHolder, its animation is also started directly.
        if (!isAdded() || getActivity() == null) return;

        // payload 1: refresh the play animation of this item
        adapter.notifyItemChanged(
                playIndex,
                1
        );
        if (isPlaying) {
            BaseViewHolder vh = (BaseViewHolder)
                    recyclerView.findViewHolderForAdapterPosition(playIndex);
            if (vh instanceof TodayVideoNewHolder) {
                ((TodayVideoNewHolder) vh).playAnimation();
            }
        }
    }

    @Override
    public void onDataLoaded(List<TodayItemBean> todayList, int position) {
        if (!isAdded() || getActivity() == null) return;

        // New data makes old positions meaningless, so playingPosition is cleared.
        adapter.replaceData(todayList);
        playingPosition = -1;

        // Posted so the scroll runs after the current layout pass; position 4, for example, puts
        // row 4 at the top with offset 0.
        recyclerView.post(() ->
                scrollToPosition(position));
    }

    /**
     * Calls autoPlayCurrent(false) only when scrolling comes to rest.
     */
    private class ScrollListener
            extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            if (state == RecyclerView.SCROLL_STATE_IDLE)
                autoPlayCurrent(false);
        }
    }
}
