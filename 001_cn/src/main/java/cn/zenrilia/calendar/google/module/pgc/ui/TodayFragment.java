/*
 * Shows a refreshable, paged feed of items in a RecyclerView and plays videos inline by moving one
 * shared WeVideoView into the row that should play. TodayPresenter3 loads the data and reports
 * back through the TodayView2 callbacks, such as setTodayList, appendTodayList and onPraiseResult.
 * The scroll listener keeps the top bar's date title in step with the first visible row and
 * releases the player when its row scrolls out of view. When scrolling stops, the listener looks
 * again for a row to autoplay. onResume and onPause switch parentResumed; while the page is
 * hidden, playback waits on pendingAutoPlay. A DelayedHandler times the praise prompt and the
 * author guide, and EventBus events pass praise and follow changes from other screens to the
 * presenter.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.VideoCommodity;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.component.widget.video.VideoBindHelper;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.speech.SpeechManager;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.today.presenter.TodayPresenter3;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayView2;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew.TodayVideoNewHolder;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayPraiseViewNew;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.google.android.exoplayer2.Player;

/**
 * Acts as the presenter's view, as the listener for refresh, load-more and error-retry on the
 * list, as the adapter's item callback, and as the praise view's listener.
 */
public class TodayFragment extends BaseFragment<TodayPresenter3, TodayView2> implements
        TodayView2, OnRefreshListener, OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener, TodayAdapter.TodayItemListener,
        TodayPraiseViewNew.PraiseListener {

    @BindView(R.id.today_top_bar_layout)
    RelativeLayout mTodayTopBarLayout;
    @BindView(R.id.today_collect_img)
    ImageView mTodayCollectImg;
    @BindView(R.id.today_hot_title_img)
    ImageView mTodayHotTitleImg;
    @BindView(R.id.today_date_txt)
    TextView mTodayDateTxt;
    @BindView(R.id.today_week_txt)
    TextView mTodayWeekTxt;
    @BindView(R.id.today_title_txt)
    TextView mTodayTitleTxt;
    @BindView(R.id.today_collect_guid_img)
    ImageView mTodayCollectGuideImg;
    @BindView(R.id.today_praise_view)
    TodayPraiseViewNew mTodayPraiseViewNew;
    @BindView(R.id.today_refresh_layout)
    WeRefreshRecyclerView mRefreshRecyclerView;

    /**
     * Cached across view recreation, so the inflated layout and its bound views survive while the
     * fragment instance lives.
     */
    private View rootView;
    private LinearLayoutManager layoutManager;
    private TodayAdapter adapter;
    private TodayShareDialog shareDialog;

    /**
     * The one player instance for the whole feed; it is moved between rows rather than created per
     * row.
     */
    private WeVideoView videoView;
    /**
     * The row that last took the player; praise timing, guides and the commodity animation read
     * their item from it.
     */
    private TodayVideoNewHolder videoHolder;
    /**
     * Adapter position of the row that owns the player, or -1 when none does; checkAutoPlay skips
     * a row equal to this value.
     */
    private int playingPosition = -1;
    /**
     * Set by pauseVideo so repeated pauses do nothing; only resumeForVisible clears it.
     */
    private boolean videoPaused;

    /**
     * Lets onScrolled do its work only when the first visible row changes, not on every scroll
     * pixel.
     */
    private int lastFirstVisible = -1;
    /**
     * False while the page is hidden; attachVideoTo and checkAutoPlay then defer playback instead
     * of attaching the player.
     */
    private boolean parentResumed = true;
    /**
     * Set when playback had to be skipped because the page was hidden; resumeVideo consumes it and
     * retries autoplay.
     */
    private boolean pendingAutoPlay = false;
    /**
     * Loaded from TodayRepository at start; while true, each schedulePraise queues message 258.
     */
    private boolean authorGuidePending = false;
    /**
     * One-shot flag for the collect guide; scheduleGuide clears it after the first use.
     */
    private boolean guidePending = false;

    private RecyclerView recyclerView;
    /**
     * Holds the share image source between onItemClicked and the asynchronous shareItem callback.
     */
    private String shareImageUrl;

    @Override
    protected Class<TodayPresenter3> getPresenterClass() {
        return TodayPresenter3.class;
    }

    @Override
    protected Class<TodayView2> getModelClass() {
        return TodayView2.class;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call; later calls reuse rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today, container, false);
            ButterKnife.bind(this, rootView);
            // Registration is paired with the unregister in onDestroyView, which is why the reuse
            // branch below registers again.
            EventBus.getDefault().register(this);
            initViews();
            initPresenterAndGuides();
        } else {
            EventBus.getDefault().register(this);
            // A View can have only one parent, and returning one still attached to the old
            // container would throw when the fragment adds it again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Frees the player's resources with the view; it is null only if initViews never ran.
        if (videoView != null) {
            videoView.release(true);
            videoView.detachVideoView();
        }
    }

    private void initPresenterAndGuides() {
        // The presenter is initialised before the two guide flags are read.
        presenter.init();
        authorGuidePending = TodayRepository.isAuthorGuideEnabled();
        guidePending = TodayRepository.isPraiseGuideEnabled();
    }

    /**
     * Called once from initViews; the fullscreen listener is how leaving fullscreen brings
     * playback back into the feed.
     */
    private void initVideoView() {
        videoView = new WeVideoView(getActivity());
        WeVideoControls controls = new WeVideoControls(getActivity());
        videoView.setControls(controls);
        videoView.setEnableOrientation(true);
        videoView.setPlayType("feed");
        videoView.setPlaySource("today");
        videoView.setFullScreenListener((isFull, position, itemBean) -> onFullScreenChanged(isFull, position, itemBean));
    }

    /**
     * On leaving fullscreen, the player goes back to the current holder when the item is at
     * position 0. Otherwise the presenter finds the item's position, the list scrolls it to the
     * top, and playDelayed runs 300 ms later, after the rows there have been laid out. The
     * prepared listener re-attaches to the current holder once the player is ready.
     */
    private void onFullScreenChanged(boolean isFull, int position, TodayItemBean itemBean) {
        if (!isFull) {
            videoView.setPreparedListener(() -> this.attachCurrentLayout());
            if (position == 0 && videoHolder != null) {
                attachVideoTo(videoHolder.getVideoLayout());
            } else {
                int videoPosition = presenter.getVideoPosition(itemBean, adapter.getData());
                layoutManager.scrollToPositionWithOffset(videoPosition, 0);
                this.postDelayedTask(() -> this.playDelayed(videoPosition), 300L);
            }
        }
        videoView.setPlayType(isFull ? "fullscreen" : "feed");
    }

    /**
     * Assumes videoHolder is set; it is reached only from the prepared listener installed on
     * leaving fullscreen.
     */
    private void attachCurrentLayout() {
        attachVideoTo(videoHolder.getVideoLayout());
    }

    /**
     * Example: with rows 3 to 6 visible and playingPosition 2, the player is released. When
     * playingPosition is -1, the test is also true, so releaseVideo still clears handler messages
     * and hides the praise view.
     */
    private void releaseIfOutside(int first, int last) {
        if (!isActivityAlive()) return;
        if (playingPosition < first || playingPosition > last) {
            releaseVideo();
        }
    }

    /**
     * Installed as the video layout's action listener in attachVideoTo, so the next autoplay scan
     * can choose the row again.
     */
    private void clearPlayingPosition() {
        playingPosition = -1;
    }

    /**
     * Target of the 300 ms delayed task in onFullScreenChanged.
     */
    private void playDelayed(int position) {
        playVisibleVideo(position);
    }

    /**
     * Switches the top bar between the hot-title image and a date title built from the item's
     * date.
     */
    private void updateTitleFor(int position) {
        if (!isActivityAlive() || adapter == null) return;
        TodayItemBean itemBean = adapter.getItem(position);
        if (itemBean == null) return;

        // Hot items show only the image, whatever their date.
        if (itemBean.isHotItem) {
            mTodayHotTitleImg.setVisibility(View.VISIBLE);
            mTodayTitleTxt.setVisibility(View.GONE);
            mTodayDateTxt.setVisibility(View.GONE);
            mTodayWeekTxt.setVisibility(View.GONE);
            return;
        }

        try {
            // A blank title leaves the bar as it was. Otherwise the date is split: element 2
            // becomes the large title text, element 1 fills the date string, and all three give
            // the week name.
            if (!StringUtils.isBlank(itemBean.title)) {
                int[] dateArr = DateUtils.splitDate(itemBean.date);
                mTodayTitleTxt.setText(StringUtils.padTwo(dateArr[2]));
                mTodayDateTxt.setText(getString(R.string.today_date, String.valueOf(dateArr[1])));
                mTodayWeekTxt.setText(getString(R.string.today_week, ViewUtils.getWeekName(dateArr[0], dateArr[1], dateArr[2], 1)));
                mTodayHotTitleImg.setVisibility(View.GONE);
                mTodayDateTxt.setVisibility(View.VISIBLE);
                mTodayTitleTxt.setVisibility(View.VISIBLE);
                mTodayWeekTxt.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while parsing or formatting the date falls back to the hot-title image,
            // so the bar never shows a half-filled date.
            mTodayHotTitleImg.setVisibility(View.VISIBLE);
            mTodayTitleTxt.setVisibility(View.GONE);
            mTodayDateTxt.setVisibility(View.GONE);
            mTodayWeekTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyList() {
        if (!isActivityAlive()) return;
        // The adapter is emptied first so no stale rows remain under the empty tip.
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showEmptyWithColor(getString(R.string.today_list_empty_tips),
                ContextCompat.getColor(getActivity(), R.color.red_color));
    }

    @Override
    public void finishRefresh() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishRefresh();
        }
    }

    @Override
    public void finishLoadMore() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishLoadMore();
        }
    }

    @Override
    public void showNoMoreData() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Also reached from onPause.
     */
    @Override
    public void onPageHidden() {
        if (isActivityAlive()) {
            pauseForHidden();
        }
    }

    private void pauseForHidden() {
        if (!isActivityAlive()) return;
        // Clearing the flag before pausing makes any later attach attempt defer instead of showing
        // the player.
        parentResumed = false;
        pauseVideo();
    }

    /**
     * Removing all handler messages first cancels pending praise and guide timers, even when there
     * is nothing to pause.
     */
    private void pauseVideo() {
        try {
            messageHandler.removeCallbacksAndMessages(null);
            if (videoHolder == null || videoPaused) return;
            if (videoView != null) {
                // Set before pausing so a second call returns at the videoPaused check above.
                videoPaused = true;
                videoView.onPause();
                videoView.setEnableOrientation(false);
            }
            videoHolder.hideAnimation();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void showErrorList() {
        if (!isActivityAlive()) return;
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showError();
    }

    @Override
    public void onPageVisible() {
        if (isActivityAlive()) {
            resumeForVisible();
        }
    }

    /**
     * Acts only while the host's current tab is this feed; the cast requires the host activity to
     * be MainActivity.
     */
    private void resumeForVisible() {
        if (!isActivityAlive()) return;
        if (StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            // Set before resumeVideo, because attachVideoTo checks it and would defer again if it
            // were still false.
            parentResumed = true;
            videoPaused = false;
            resumeVideo();
            scheduleTutorial(true);
            AdEventLogger.logEventDetailed("page_view", -1L, 64, 0, "", "");
        }
    }

    /**
     * If a play attempt was deferred while hidden, that attempt is retried through checkAutoPlay
     * instead of resuming.
     */
    private void resumeVideo() {
        try {
            // a video was waiting for the page to come back
            if (pendingAutoPlay) {
                pendingAutoPlay = false;
                checkAutoPlay();
                return;
            }
            if (videoHolder == null || videoView == null || videoView.getParent() == null || layoutManager == null)
                return;
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Resumes only when the player's row is still on screen, for example playingPosition 4
            // with rows 2 to 6 visible.
            if (playingPosition >= firstVisible && playingPosition <= lastVisible) {
                videoView.resumePlayback();
                videoView.setEnableOrientation(true);
                // Speech output is stopped before playback, as in playVideo, and the praise and
                // guide timers cleared by pauseVideo are queued again.
                SpeechManager.getInstance().stop();
                schedulePraise();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void initViews() {
        // On these versions the top bar grows by the status bar height and the guide image is
        // pushed down by the same amount. For example, a 150 px bar and a 60 px status bar give a
        // 210 px bar.
        if (StatusBarUtil.isKitKatOrLater()) {
            ViewGroup.LayoutParams layoutParams = mTodayTopBarLayout.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.top_bar2_height) + ScreenUtils.getStatusBarHeight(getActivity());
            mTodayTopBarLayout.setLayoutParams(layoutParams);
            mTodayCollectGuideImg.setPadding(0, getResources().getDimensionPixelSize(R.dimen.top_bar_height) + ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        mTodayDateTxt.setTypeface(FontProvider.getDinAlternateBoldNew(getActivity()));
        mTodayTitleTxt.setTypeface(FontProvider.getDinAlternateBoldNew(getActivity()));
        mTodayPraiseViewNew.setPraiseListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setErrorRefreshListener(this);
        recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefreshRecyclerView.getRecyclerView().addOnScrollListener(new ScrollListener());
        adapter = new TodayAdapter(getActivity(), new ArrayList<>());
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
        // Called last, after the adapter and layout manager exist, because fullscreen callbacks
        // use both.
        initVideoView();
    }

    /**
     * Callback from ShareImageTask. A blank result keeps the URL or cached path set in
     * onItemClicked. It needs shareDialog, which onItemClicked creates, and stats, because the
     * praise count goes into the share reason text.
     */
    private void shareItem(final TodayItemBean itemBean, String shareImgPath) {
        if (!isAdded() || getActivity() == null || itemBean.stats == null) return;
        if (!StringUtils.isBlank(shareImgPath)) {
            shareImageUrl = shareImgPath;
        }
        shareDialog.shareContentWithId(itemBean.title, getString(R.string.today_push_link_reason, String.valueOf(itemBean.stats.praise)),
                shareImageUrl, itemBean.share_link, itemBean.getItemId(), "feed");
    }

    /**
     * The dialog is created once and reused. A cached local copy of the image replaces the remote
     * URL when one exists. The dialog is shown at once with sharing disabled, and shareItem fills
     * in the content once the image task reports back.
     */
    @Override
    public void onItemClicked(TodayItemBean itemBean) {
        if (!isActivityAlive() || itemBean == null) return;
        if (shareDialog == null) {
            shareDialog = new TodayShareDialog(getActivity());
        }
        shareImageUrl = itemBean.getItemImg();
        final String cachedImagePath = ImageManager.getInstance(getActivity()).getCachedImagePath(shareImageUrl, StoragePaths.minCount);
        if (!StringUtils.isBlank(cachedImagePath)) {
            shareImageUrl = cachedImagePath;
        }
        shareDialog.disableShare();
        final ShareImageTask shareImageTask = new ShareImageTask(getActivity());
        shareImageTask.execute(shareImageUrl);
        shareImageTask.setListener(resultPath -> shareItem(itemBean, resultPath));
        shareDialog.show();
    }

    @Override
    public void onPicClicked(TodayItemBean itemBean, int position) {
        if (!isActivityAlive()) return;
        // Passes true here; onPraiseDismissed passes false for the same presenter call.
        presenter.handleItemPraise(itemBean, position, true);
    }

    @Override
    public void onFollowResult(boolean showToast, boolean success) {
        if (!isActivityAlive()) return;
        // Notifies every row with payload 2, so the adapter can update follow state through a
        // partial bind instead of rebinding whole rows.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 2);
        if (showToast) {
            showToastResource(success ? R.string.follow_charge_success : R.string.follow_charge_failed);
        }
    }

    @Override
    public void onVideoClicked(TodayItemBean itemBean, int position) {
        if (!isActivityAlive()) return;
        TodayMainDetailActivity.startWithComment(getActivity(), String.valueOf(itemBean.getItemId()), itemBean.play_url, itemBean.direction, "today", true);
    }

    @Override
    public void onHotClicked(TodayItemBean itemBean, int position) {
        if (!isActivityAlive()) return;
        presenter.handleAuthorFollow(itemBean, adapter.getData());
    }

    @Override
    public void onDateClicked(TodayItemBean itemBean) {
        if (!isActivityAlive()) return;
        TodayMainDetailActivity.startWithComment(getActivity(), String.valueOf(itemBean.getItemId()), itemBean.play_url, itemBean.direction, "today", false);
    }

    /**
     * New rows are added at the end of the adapter's data. When a video is playing, the player's
     * list is rebuilt from the grown data.
     */
    @Override
    public void appendTodayList(List<TodayItemBean> list) {
        if (!isActivityAlive()) return;
        adapter.addData(list);
        if (playingPosition >= 0) {
            videoView.setVideoItemBeans(presenter.getTodayVideoList(adapter.getData(), playingPosition));
        }
    }

    @Override
    public void onPraiseResult(int position, boolean followChanged, boolean showPraise) {
        if (!isActivityAlive()) return;
        // Payload 1 asks for a partial rebind of just this row.
        adapter.notifyItemChanged(position, 1);
        if (followChanged) {
            // The holder is found only if the row is currently bound; an off-screen row gets
            // neither the animation nor the guide.
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof TodayVideoNewHolder) {
                ((TodayVideoNewHolder) holder).playAnimation();
                scheduleGuide();
            }
            if (showPraise && mTodayPraiseViewNew != null && mTodayPraiseViewNew.isShowing()) {
                mTodayPraiseViewNew.hidePraiseView();
            }
        }
    }

    @Override
    public void onUserClicked(TodayUser user) {
        if (!isActivityAlive()) return;
        TodayAuthorActivity.start(getActivity(), user.user_key, user.nick, user.avatar);
    }

    @Override
    public void onItemLongClicked(TodayItemBean itemBean) {
        if (!isActivityAlive() || itemBean == null) return;
        // Articles open the details screen. Other items open the video player only when rec is
        // set, starting at the presenter's last hot offset.
        if (itemBean.isArticle()) {
            LifeDetailsActivity.startWithDefault(getActivity(), String.valueOf(itemBean.getItemId()));
        } else if (itemBean.rec != null) {
            TodayVideoPlayActivity.startWithOffset(getActivity(), presenter.getHotLastOffset());
        }
    }

    @Override
    public void autoRefresh() {
        if (isActivityAlive()) {
            mRefreshRecyclerView.autoRefresh(500);
        }
    }

    /**
     * Replaces all rows and takes the title from the first one. When clearVideo is set, the player
     * is released now, and after 500 ms the new rows have been laid out so the autoplay scan can
     * find their holders.
     */
    @Override
    public void setTodayList(List<TodayItemBean> list, boolean clearVideo) {
        if (!isActivityAlive()) return;
        mTodayTopBarLayout.setVisibility(View.VISIBLE);
        adapter.setNewData(list);
        updateTitleFor(0);
        if (clearVideo) {
            releaseVideo();
            recyclerView.postDelayed(() -> this.resetAndCheckAutoPlay(), 500L);
        }
    }

    private void resetAndCheckAutoPlay() {
        // Clearing the position first keeps checkAutoPlay from skipping a new row that happens to
        // have the old position number.
        playingPosition = -1;
        checkAutoPlay();
        scheduleTutorial(false);
    }

    // plays the first playable video among the visible items
    private void checkAutoPlay() {
        try {
            if (!isActivityAlive() || layoutManager == null) return;
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            TodayVideoNewHolder targetHolder = null;
            int targetPosition = -1;
            // Scans from the top of the screen down; the first bound video row whose video layout
            // is visible wins.
            for (int i = firstVisible; i <= lastVisible; i++) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof TodayVideoNewHolder) {
                    TodayVideoNewHolder todayHolder = (TodayVideoNewHolder) holder;
                    if (todayHolder.isVideoLayoutVisible()) {
                        targetHolder = todayHolder;
                        targetPosition = i;
                        break;
                    }
                }
            }
            // Plays only a row different from the current one and only while visible. For example,
            // with rows 2 to 5 visible and the video at 3, nothing changes if playingPosition is
            // already 3. If nothing was found or played and the page is hidden with no video, a
            // later resume retries.
            if (targetHolder != null && targetPosition >= 0 && targetPosition != playingPosition && parentResumed) {
                playVideo(targetHolder, targetPosition);
            } else if (playingPosition == -1 && !parentResumed) {
                pendingAutoPlay = true;
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The previous video is released first. The position and holder are then stored before
     * starting, so callbacks that fire later read the new row.
     */
    private void playVideo(TodayVideoNewHolder videoHolder, int position) {
        try {
            if (!isActivityAlive() || videoHolder == null || position < 0 || position > adapter.getItemCount())
                return;
            releaseVideo();
            playingPosition = position;
            this.videoHolder = videoHolder;
            TodayItemBean itemBean = adapter.getItem(position);
            if (itemBean != null) {
                Logger.d("current play video position = " + position + " videoPath = " + itemBean.play_url + " postId = " + itemBean.getItemId());
                videoView.startVideo(itemBean.play_url, itemBean.getItemId());
                videoView.setCoverImage(itemBean.getItemImg(), ImageView.ScaleType.CENTER_CROP);
                videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
                videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoView.setEnableOrientation(true);
                videoView.setSpeed(1.0f);
                videoView.setVideoItemBeans(presenter.getTodayVideoList(adapter.getData(), playingPosition));
                // A detached player is rebound, and its callback attaches it into the holder's
                // layout when it is ready. The callback reads TodayFragment.this.videoHolder when
                // it fires, so it uses whichever holder is current then.
                if (videoView.getParent() == null) {
                    videoView.rebind(new WeVideoView.ActionCallback() {
                        @Override
                        public void onAction() {
                            Logger.d("todayVideo video is prepare to play, now the parent resume is " + parentResumed);
                            attachVideoTo(TodayFragment.this.videoHolder.getVideoLayout());
                            schedulePraise();
                        }
                    });
                }
                SpeechManager.getInstance().stop();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * The player is removed from any old parent first, because a View may have only one parent.
     */
    private void attachVideoTo(TodayVideoLayout videoLayout) {
        VideoBindHelper.removeFromParent(videoView);
        if (videoView.getParent() == null && videoLayout != null) {
            if (parentResumed) {
                videoLayout.setActionListener(() -> clearPlayingPosition());
                videoLayout.attachVideoView(videoView);
            } else {
                // page is not visible: remember to start playing once it resumes
                pendingAutoPlay = true;
                // Resetting the position lets the next autoplay scan choose this row again.
                playingPosition = -1;
                videoView.onPause();
                videoView.setEnableOrientation(false);
            }
        }
    }

    /**
     * Both messages are removed before being queued again, so repeated calls never stack timers.
     * Message 257 fires after 10 s only if the item is not yet praised; 258 fires after 5 s while
     * the author guide is pending.
     */
    private void schedulePraise() {
        if (!isActivityAlive()) return;
        messageHandler.removeMessages(257);
        messageHandler.removeMessages(258);
        if (videoHolder != null) {
            TodayItemBean itemBean = videoHolder.getItem();
            if (itemBean != null && itemBean.stats != null && !itemBean.stats.hasPraise()) {
                messageHandler.sendEmptyMessageDelayed(257, 10000L);
            }
            if (authorGuidePending) {
                messageHandler.sendEmptyMessageDelayed(258, 5000L);
            }
        }
        playCommodityAnim();
    }

    /**
     * Marks the commodity animation for the holder at most while hasAnim is unset, and skips items
     * with no commodity or a blank commodity title.
     */
    private void playCommodityAnim() {
        if (!isActivityAlive() || videoHolder == null) return;
        TodayItemBean itemBean = videoHolder.getItem();
        VideoCommodity commodity = itemBean.commodity;
        if (commodity == null || StringUtils.isBlank(commodity.title) || itemBean.commodity.hasAnim) return;
        videoHolder.markGoodsAnimated();
    }

    /**
     * Runs once: the dismissal is saved and the flag cleared, so only the first follow change
     * shows the guide. The guide image appears at 2 s and hides at 5 s, about 3 s on screen.
     */
    private void scheduleGuide() {
        if (guidePending) {
            TodayRepository.dismissPraiseGuide();
            this.postDelayedTask(() -> this.showCollectGuide(), 2000L);
            this.postDelayedTask(() -> this.hideCollectGuide(), 5000L);
            guidePending = false;
        }
    }

    private void showCollectGuide() {
        mTodayCollectGuideImg.setVisibility(View.VISIBLE);
    }

    private void hideCollectGuide() {
        mTodayCollectGuideImg.setVisibility(View.GONE);
    }

    @Override
    public void onPraiseDismissed() {
        // The bounds check covers -1, meaning no video, and positions past the end after the data
        // changed.
        if (!isActivityAlive() || adapter == null || playingPosition < 0 || playingPosition >= adapter.getItemCount())
            return;
        TodayItemBean itemBean = adapter.getItem(playingPosition);
        if (itemBean != null && itemBean.stats != null && !itemBean.stats.hasPraise()) {
            presenter.handleItemPraise(itemBean, playingPosition, false);
        }
    }

    /**
     * Clears timers and the praise view even when no player is attached. Only an attached player
     * is detached, reset and has its position cleared.
     */
    private void releaseVideo() {
        try {
            if (!isActivityAlive()) return;
            messageHandler.removeCallbacksAndMessages(null);
            if (mTodayPraiseViewNew != null && mTodayPraiseViewNew.isShowing()) {
                mTodayPraiseViewNew.hidePraiseView();
            }
            // Past this point playingPosition stays unchanged if the player was not attached.
            if (videoHolder == null || videoView == null || videoView.getParent() == null) return;
            ViewParent parent = videoView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(videoView);
            }
            videoView.reset();
            playingPosition = -1;
            videoHolder.hideAnimation();
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Refreshes all ad views in the list, but only while the feed tab is current; it runs 500 ms
     * after a resume.
     */
    private void showTutorialIfNeeded() {
        if (!isActivityAlive()) return;
        if (StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView, 0, StoragePaths.maxCount);
        }
    }

    /**
     * The true path waits 500 ms after a resume; the false path runs the same tab check and ad
     * refresh at once, after a scroll stops or a list reset.
     */
    private void scheduleTutorial(boolean delayed) {
        if (delayed) {
            this.postDelayedTask(() -> this.showTutorialIfNeeded(), 500L);
        } else {
            if (!isActivityAlive()) return;
            if (StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
                AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView, 0, StoragePaths.maxCount);
            }
        }
    }

    /**
     * Used after leaving fullscreen. Unlike playVideo, it neither releases nor restarts: the
     * running player keeps its media and is only moved into the new row's layout. An unbound row
     * or a hidden video layout leaves everything unchanged.
     */
    private void playVisibleVideo(int position) {
        BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof TodayVideoNewHolder) {
            TodayVideoNewHolder videoHolder = (TodayVideoNewHolder) holder;
            boolean canPlay = videoHolder.isVideoLayoutVisible();
            Logger.d("play video is content can play " + canPlay);
            if (canPlay) {
                playingPosition = position;
                this.videoHolder = videoHolder;
                videoView.setSpeed(1.0f);
                videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
                videoView.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoView.setVideoItemBeans(presenter.getTodayVideoList(adapter.getData(), playingPosition));
                attachVideoTo(videoHolder.getVideoLayout());
            }
        }
    }

    @OnClick({R.id.today_collect_img})
    public void onCollectImgClicked() {
        TodayCollectActivity.start(getActivity());
        AdEventLogger.logEventDetailed("click", -3L, 64, 0, "", "");
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isActivityAlive()) return;
        presenter.requestTodayList(false, true);
        AdEventLogger.logEvent("view", -900L, 64);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isActivityAlive()) {
            presenter.requestTodayList(false, false);
        }
    }

    @Override
    public void onErrorRetry() {
        if (isActivityAlive()) {
            presenter.requestTodayList(true, true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter decides how a hidden-state change affects the page.
        presenter.handleFragmentHiddenChanged(hidden);
    }

    @OnClick({R.id.today_title_img})
    public void onSearchImgClick() {
        Intent intent = new Intent(getActivity(), TodaySearchActivity.class);
        startActivity(intent);
        AdEventLogger.logEventDetailed("click", -1400L, 64, 0, "", "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord record) {
        // Records with id 8 are ignored; the others go to the presenter with the current adapter
        // data.
        if (!isActivityAlive() || record.id == 8) return;
        presenter.handleVideoPraiseChanged(record.time, record.stats, adapter.getData());
    }

    @Override
    public void onPause() {
        super.onPause();
        onPageHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        onPageVisible();
    }

    // 257: show the praise hint, 258: dismiss the holder guide
    private DelayedHandler messageHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 257
                    && mTodayPraiseViewNew != null) {
                if (videoHolder != null) {
                    TodayItemBean itemBean = videoHolder.getItem();
                    if (itemBean == null) return false;
                    if (itemBean.stats != null && !itemBean.stats.hasPraise()) {
                        mTodayPraiseViewNew.show();
                    }
                    return false;
                }
            }
            // Clears authorGuidePending so schedulePraise stops queuing 258.
            if (msg.what == 258) {
                if (videoHolder != null) {
                    videoHolder.hideGuide();
                    authorGuidePending = false;
                    TodayRepository.dismissAuthorGuide();
                }
            }
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorFollowEvent(UserRecord event) {
        if (!isActivityAlive() || event.id == 3) return;
        presenter.handleAuthorFollowChanged(event.user, adapter.getData());
    }

    /**
     * Drives the title, releases the player when its row leaves the screen, and runs autoplay once
     * scrolling stops.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isActivityAlive() || layoutManager == null || adapter == null) return;
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // onScrolled fires many times per gesture, so work happens only when the first visible
            // row changes.
            if (firstVisible != lastFirstVisible) {
                lastFirstVisible = firstVisible;
                updateTitleFor(firstVisible);
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                releaseIfOutside(firstVisible, lastVisible);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE, so autoplay and the ad refresh run once per
            // completed scroll, not during motion.
            if (newState == 0) {
                checkAutoPlay();
                scheduleTutorial(false);
            }
        }
    }

}
