/*
 * Shows a daily content feed in a pull-to-refresh list with a header view on top. One shared video
 * view auto-plays in whichever video row, or the header, is at least half visible. The top bar
 * fades in and the title changes as the list scrolls. The presenter feeds data in through the view
 * callbacks, and refresh, load-more and retry call back into presenter.requestTodayTabList.
 * Scroll-idle events run playVisibleVideo, which releases an off-screen video and starts a new one
 * through playVideo; playingPosition, videoLayout, videoHolder and autoPlayEnabled are the state
 * these steps share. Position 0 in the adapter is the header, so a data index is always the
 * adapter position minus one.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.DateUtils;
import app.support.StringUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAdBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayPageAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.holder.TodayVideoHolder;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayHeaderView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayMainTopView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.today.presenter.TodayPresenter2;
import cn.zenrilia.calendar.google.today.mvp.view.TodayView;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import com.google.android.exoplayer2.Player;

/**
 * <pre>
 *     desc   : 今日 Tab
 * </pre>
 */
public class TodayMainPageFragment extends BaseFragment<TodayPresenter2, TodayView>
        implements TodayView, WeRefreshRecyclerView.ErrorRefreshListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, TodayHeaderView.HeaderListener, TodayPageAdapter.PageListener {

    /**
     * Kept across onCreateView calls so the inflated hierarchy, its bindings and the presenter
     * setup are built only once.
     */
    private View rootView;
    private TodayPageAdapter adapter;
    private TodayHeaderView headerView;
    @BindView(R.id.today_refresh_recycler)
    WeRefreshRecyclerView mRefreshRecyclerView;
    @BindView(R.id.today_top_view)
    TodayMainTopView mTodayMainTopView;
    @BindView(R.id.today_title_txt)
    TextView mTodayTitleTxt;
    @BindView(R.id.today_top_bar_layout)
    RelativeLayout mTodayTopBarLayout;
    private LinearLayoutManager layoutManager;

    /**
     * Holds a data index, not an adapter position; the holder for it is found at playingPosition +
     * 1.
     */
    private int playingPosition = -1;// 当前正在播放的视频位置，-1 代表没有播放
    /**
     * The adapter position last used to set the title, so the title text is rebuilt only when the
     * first visible row changes.
     */
    private int lastFirstVisible = -1;
    /**
     * Cleared by pauseAutoPlay and set again by onFragmentVisible; while it is false,
     * playVisibleVideo finds candidates but starts none.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Running sum of every scroll dy, used as the scroll distance for the top bar alpha and the
     * top view translation.
     */
    private int scrollOffset = 0;
    private VolumeChangeReceiver volumeReceiver;
    /**
     * A single player view that is moved between layouts, so at most one video plays at a time.
     */
    private WeVideoView videoView;
    /**
     * The layout given to the latest playVideo call; comparing it with the header's layout tells
     * header playback from list playback.
     */
    private TodayVideoLayout videoLayout;
    /**
     * The list holder last found by showShareAnimIfNeeded, reused by the 256 message and by
     * releaseVideo to reset its state.
     */
    private TodayVideoHolder videoHolder;
    /**
     * Guards pauseVideoView so the pause runs once until onFragmentVisible clears the flag.
     */
    private boolean videoPaused;
    // 256：列表视频显示分享动效，257：头布局视频显示分享动效
    private DelayedHandler shareAnimHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 256) {
                if (videoHolder != null) {
                    // Setting the flag before showing the icon stops showShareAnimIfNeeded from
                    // scheduling the animation again for the same item bean.
                    videoHolder.getItem().hasShowShareAnim = true;
                    videoHolder.showShare();
                }
            } else if (message.what == 257) {
                if (headerView != null) {
                    headerView.getTodayItemBean().hasShowShareAnim = true;
                    headerView.showShareIcon();
                }
            }
            // Returning false also lets the handler's own handleMessage run, as Handler.Callback
            // defines.
            return false;
        }
    });

    /**
     * 视频播放相关
     */
    private void playVisibleVideo() {//在视频列表滑到video显示且未播放时,播放video
        // If the header is on screen and qualifies, it is chosen; otherwise the first visible row
        // whose first entry is a video and whose layout is at least half visible is chosen. That
        // candidate starts only when it differs from playingPosition and autoplay is on. Any
        // exception is logged and swallowed.
        try {
            if (!isAdded() || getActivity() == null) {
                return;
            }

            if (null != layoutManager) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Runs before the search, so a video that has scrolled away or become mostly
                // hidden is released even when no new candidate is found.
                stopVideoIfOutOfRange(firstVisibleItemPosition, lastVisibleItemPosition);

                int startIndex = -1;
                TodayVideoHolder videoHolder = null;
                // The header case leaves videoHolder null, and the branch below uses that to call
                // playVideo with the header's layout.
                if (firstVisibleItemPosition == 0 && headerView != null && isViewVisibleEnough(headerView.getVideoLayout()) //第一个item是header
                        && headerView.getTodayItemBean() != null && headerView.getTodayItemBean().isVideo()) {
                    startIndex = 0;

                } else {
                    // Adapter positions are turned into data indices by subtracting one. For
                    // example, first visible 3 and last 5 check items 2 to 4 and look up holders
                    // at positions 3 to 6 minus one, that is 3 to 5.
                    for (int i = firstVisibleItemPosition - 1; i <= lastVisibleItemPosition - 1; i++) {
                        TodayContent todayContent = adapter.getItem(i);
                        if (null == todayContent || null == todayContent.list || todayContent.list.isEmpty()) {
                            continue;
                        }

                        // Only the first entry of a row's list decides whether the row counts as a
                        // video row.
                        if (todayContent.list.get(0).isVideo()) { //找到第一个可见的视频位置
                            // The holder is looked up at i + 1 because the header shifts every
                            // data row down by one adapter position.
                            RecyclerView.ViewHolder vh = ((WeRefreshRecyclerView) mRefreshRecyclerView).getRecyclerView().findViewHolderForAdapterPosition(i + 1);
                            if (vh instanceof TodayVideoHolder) {
                                TodayVideoLayout vl = ((TodayVideoHolder) vh).getVideoLayout();
                                if (isViewVisibleEnough(vl)) {//如果此视频item显示超过一半
                                    startIndex = i;
                                    videoHolder = (TodayVideoHolder) vh;
                                    break;
                                }
                            }
                        }
                    }
                }

                // Example: with index 2 already playing and index 2 chosen again, nothing happens.
                // If index 4 is chosen, playVideo releases index 2 before starting index 4.
                if (startIndex >= 0 && playingPosition != startIndex && autoPlayEnabled) {//没有在播放，且处于自动播放模式
                    if (videoHolder == null) {//是header
                        if (headerView != null) {
                            playVideo(headerView.getVideoLayout(), startIndex, headerView.getTodayItemBean());
                        }
                    } else { //不是header
                        // The item is fetched again by data index so the bean passed to playVideo
                        // matches the row whose holder was found.
                        TodayContent todayContent = adapter.getItem(startIndex);
                        if( null != todayContent && todayContent.list != null &&  !todayContent.list.isEmpty()){
                            TodayItemBean item = todayContent.list.get(0);
                            playVideo(videoHolder.getVideoLayout(), startIndex, item);
                        }

                    }
                }

            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Does nothing unless a video is playing. It releases the player when the playing index leaves
     * the visible data range or when its layout shows less than half its area.
     */
    private void stopVideoIfOutOfRange(int firstVisibleItemPosition, int lastVisibleItemPosition) {
        if (videoLayout == null || playingPosition == -1 || !videoLayout.isPlaying()) {
            return;
        }

        //播放视频在显示范围内
        boolean playvideoInVisibleRange = (firstVisibleItemPosition - 1 <= playingPosition && lastVisibleItemPosition > playingPosition);

        if (!playvideoInVisibleRange || !isViewVisibleEnough(videoLayout)) {
            releaseVideo();
        }
    }

    /**
     * Adds the shared view only when it has no parent. The layout's action listener resets
     * playingPosition, so a later playVisibleVideo can start the same item again.
     */
    private void attachVideoView(TodayVideoLayout vl) {
        if (videoView.getParent() == null && vl != null) {
            vl.setActionListener(() -> resetPlayingPosition());
            vl.attachVideoView(videoView);
        }
    }

    /**
     * Reached from onPause through onPauseAutoPlay. After this, autoplay stays off until
     * onFragmentVisible runs on the today tab.
     */
    private void pauseAutoPlay() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        autoPlayEnabled = false;
        pauseVideoView();
    }

    /**
     * Acts only when MainActivity reports the today tab as current. It clears videoPaused before
     * resuming so a later pause works again, logs a page view and schedules the ad refresh 500 ms
     * later.
     */
    private void onFragmentVisible() {
        if (isAdded() && getActivity() != null && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            autoPlayEnabled = true;
            videoPaused = false;
            resumeVideoIfVisible();
            AdEventLogger.logEventDetailed("page_view", -1L, 64, 0, "", "");
            scheduleAutoPlay(true);
        }
    }

    private void showShareAnimIfNeeded() {//显示分享图标动效
        try {
            // Clearing pending messages leaves at most one share animation waiting, for the video
            // that was just prepared or resumed.
            shareAnimHandler.removeCallbacksAndMessages(null);

            // The header is told apart by its layout: data index 0 also plays at playingPosition 0.
            if (headerView != null && videoLayout == headerView.getVideoLayout()) {
                TodayItemBean todayItemBean = headerView.getTodayItemBean();
                if (todayItemBean.isVideo() && !todayItemBean.hasShowShareAnim) {
                    // 10 * 1000L is 10,000 ms, so the header icon appears ten seconds after
                    // playback is ready, unless another call clears the message first.
                    shareAnimHandler.sendEmptyMessageDelayed(257, 10 * 1000L);
                }
            } else {
                // playingPosition + 1 turns the data index into the adapter position of the
                // playing row.
                RecyclerView.ViewHolder vh = ((WeRefreshRecyclerView) mRefreshRecyclerView).getRecyclerView().findViewHolderForAdapterPosition(playingPosition + 1);
                if (null == vh || !(vh instanceof TodayVideoHolder)) {
                    return;
                }
                // Stored in the field so the 256 message and releaseVideo act on this same holder.
                videoHolder = (TodayVideoHolder) vh;
                TodayItemBean todayItemBean = videoHolder.getItem();
                if (todayItemBean.isVideo() && !todayItemBean.hasShowShareAnim) {
                    shareAnimHandler.sendEmptyMessageDelayed(256, 10 * 1000L);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 监听媒体音量变化，音量调大时取消视频静音
     */
    private void registerVolumeReceiver() {
        // Called from initViews on first creation and again from onCreateView on later ones;
        // onDestroyView unregisters the receiver and nulls the field.
        if (getActivity() == null) {
            return;
        }
        String action = "android.media.VOLUME_CHANGED_ACTION";
        IntentFilter filter = new IntentFilter(action);
        volumeReceiver = new VolumeChangeReceiver();
        getActivity().registerReceiver(volumeReceiver, filter);
    }

    private void initPresenterData() {
        presenter.init();
    }

    /**
     * The layout manager is set before the adapter, and the header is added before setAdapter so
     * it takes adapter position 0. initVideoView must run before any playVideo call, because
     * videoView is used there without a null check.
     */
    private void initViews() {
        if (StatusBarUtil.isKitKatOrLater()) {
            // Pads the top bar by the status bar height so its content sits below the status bar
            // on KitKat and later.
            mTodayTopBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // This background is the drawable whose alpha updateTopBarAlpha changes while scrolling.
        mTodayTopBarLayout.setBackgroundColor(StoragePaths.primaryColor);

        headerView = new TodayHeaderView(getActivity());
        headerView.setHeaderListener(this);

        adapter = new TodayPageAdapter(getActivity(), new ArrayList<>());
        adapter.setListener(this);

        layoutManager = new LinearLayoutManager(getActivity());
        mRefreshRecyclerView.setEnableRefresh(true);
        mRefreshRecyclerView.setEnableLoadMore(true);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setErrorRefreshListener(this);

        mRefreshRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
        mRefreshRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRefreshRecyclerView.getRecyclerView().addOnScrollListener(new ScrollListener());
        adapter.addHeaderView(headerView);
        mRefreshRecyclerView.getRecyclerView().setAdapter(adapter);
        // Creates the single player view that every video row and the header share.
        initVideoView();
        registerVolumeReceiver();
    }

    private void initVideoView() {
        videoView = new WeVideoView(getActivity());
        WeVideoControls videoControls = new WeVideoControls(getActivity());
        videoView.setControls(videoControls);
        // Orientation handling is switched off by pauseVideoView and back on by
        // resumeVideoIfVisible.
        videoView.setEnableOrientation(true);
        videoView.setPlayType("feed");
        videoView.setPlaySource("today");
    }

    /**
     * Used as the video layout's action listener; after it runs, autoplay treats no item as
     * playing.
     */
    private void resetPlayingPosition() {
        playingPosition = -1;
    }

    private void onVideoPlayError() {
        // On a playback error the view is attached to the current layout if it has no parent, so
        // the layout can still show the player and its controls.
        attachVideoView(videoLayout);
    }

    /**
     * Runs when the player is ready. It attaches the view to the current layout if needed, starts
     * the ten-second share-icon timer and logs a v_view event.
     */
    private void onVideoPrepared(TodayItemBean item) {
        attachVideoView(videoLayout);
        this.showShareAnimIfNeeded();
        reportVideoView(item);
    }

    /**
     * Refreshes ad view state for list positions 0 to StoragePaths.maxCount and the header's ad
     * impression, but only while the today tab is current.
     */
    private void scrollToTop() {
        if (isAdded() && getActivity() != null && StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
            AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView, 0, StoragePaths.maxCount);
            if (headerView != null) {
                headerView.checkAdImpression();
            }
        }
    }

    private void pauseVideoView() {
        try {
            // The videoPaused check makes repeated calls, such as onPause followed by a hidden
            // change, pause only once.
            if (videoLayout != null && !videoPaused && videoView != null) {
                videoPaused = true;
                videoView.pause();
                videoView.setEnableOrientation(false);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 上报视频播放
     */
    private void reportVideoView(TodayItemBean item) {
        // Logs only when content_model is set. The model is sent as its JSON text, and a failed
        // parse is caught and logged.
        try {
            if (item.content_model != null) {
                AdEventLogger.logEventWithCm("v_view", item.getItemId(), 64
                        , 0, "", "", "" + new JSONObject("" + item.content_model));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void playVideo(TodayVideoLayout mTodayVideoLayout, int position, TodayItemBean item) {
        try {
            // A null item or a blank URL returns before releaseVideo, so whatever is playing keeps
            // playing.
            if (item == null || StringUtils.isBlank(item.play_url)) {
                return;
            }
            // Releasing before videoLayout is overwritten removes the view from the old layout and
            // resets the old header or holder state.
            releaseVideo();

            // Set before the player starts so the prepared and error callbacks attach the view to
            // this new layout.
            videoLayout = mTodayVideoLayout;
            playingPosition = position;

            Logger.d("current can play video position = " + position + " videoPath = " + item.play_url);
            this.videoView.startVideo(item.play_url, item.getItemId());
            this.videoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
            // REPEAT_MODE_ALL makes the clip loop until it is released.
            this.videoView.setRepeatMode(Player.REPEAT_MODE_ALL);

            if (this.videoView.getParent() == null && this.videoView != null && this.videoView.getVideoUri() != null) {

                if (this.videoView.getParent() != null) {
                    ViewParent parent = this.videoView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(videoView);
                    }
                    this.videoView.stopPlayback();
                }
                // When the tag matches the current URI and the player is already running, play is
                // not called a second time.
                if (this.videoView.getTag() != null && this.videoView.getTag().equals(this.videoView.getVideoUri().toString())) {
                    if (!this.videoView.isPlayingVideo()) {
                        this.videoView.play();
                    }
                } else {
                    this.videoView.play();
                }

                // The listeners are set on every call and capture this item, so the prepared
                // callback reports the video that was just started.
                this.videoView.setPreparedListener(() -> onVideoPrepared(item));

                this.videoView.setPlayErrorListener(() -> onVideoPlayError());

            }

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * 判断当前VideoLayout是否有显示? 如果有, 就恢复播放
     */
    private void resumeVideoIfVisible() {
        // Works only while the view is still attached, that is, not released. Example: first
        // visible 0 and last visible 2 give the range -1 to 1, so a playingPosition of 0 resumes.
        try {
            if (videoLayout != null && videoView != null && videoView.getParent() != null) {
                if (null != layoutManager) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // This check compares playingPosition to the adapter range with the header
                    // offset used in stopVideoIfOutOfRange.
                    boolean insideInVisibleRange = playingPosition >= firstVisibleItemPosition - 1 && playingPosition <= lastVisibleItemPosition - 1;
                    if (insideInVisibleRange) {
                        videoView.resumePlayback();
                        videoView.setEnableOrientation(true);
                        // Resuming restarts the share timer, because showShareAnimIfNeeded cleared
                        // any pending message when it last ran.
                        showShareAnimIfNeeded();
                    }

                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * Compares the on-screen area with half the measured area. Example: a 1080×600 view has
     * 648,000 px and a threshold of 324,000; a visible rect of 1080×300 is exactly 324,000, so it
     * passes.
     */
    public boolean isViewVisibleEnough(View view) {//当前View是否可以显示超过一半
        if (view == null) {
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        Rect currentViewRect = new Rect();
        boolean partVisible = view.getLocalVisibleRect(currentViewRect);//返回的是view相对于自己本身左上角的偏移
        if (!partVisible) {
            return false;
        }

        if (!view.getGlobalVisibleRect(currentViewRect)) {//返回的是view相对于原点(一般是屏幕左上角，也可以是 FrameLayout 的左上角)的偏移
            //getGlobalVisibleRect 和 getLocalVisibleRect 得到的对两个坐标点组成的rect对偏移量的定义是不一致的。分别为view本身和view的parent。
            return false;
        }

        int totalViewArea = view.getMeasuredHeight() * view.getMeasuredWidth();
        int visibleViewArea = currentViewRect.width() * currentViewRect.height();

        // Integer division rounds the threshold down, so a view of 5 px area needs only 2 px
        // visible.
        return visibleViewArea >= totalViewArea / 2;//当前View，可完全显示超过一半
    }

    /**
     * 根据滑动距离调整标题栏透明度
     */
    private void updateTopBarAlpha(int scrollY) {
        // Below 400 px the alpha scales linearly and the top view moves up by the same distance.
        // Example: scrollY 200 gives 200 × 255 / 400 = 127.5, cast to 127.
        try {
            if (scrollY < 400) {
                int alpha = (int) (scrollY * 255f / 400f);
                // mutate() gives this background its own state, so the alpha change does not reach
                // other drawables that share it.
                mTodayTopBarLayout.getBackground().mutate().setAlpha((int) Math.min(alpha, 255f));
                mTodayMainTopView.setTranslationY(-scrollY);
            } else {
                // From 400 px on, only the alpha is fixed at 255; the top view keeps the
                // translation from the last call below 400.
                mTodayTopBarLayout.getBackground().mutate().setAlpha(255);//顶部标题栏完全不透明
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * Detaches and stops the player only when it is attached, and resets playingPosition only in
     * that case. The header and holder states are reset on every call while the fragment is added.
     */
    private void releaseVideo() {
        try {
            if (!isAdded() || getActivity() == null) {
                return;
            }
            if (videoLayout != null && videoView != null && videoView.getParent() != null) {
                ViewParent parent = videoView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoView);
                }
                videoView.stopPlayback();
                playingPosition = -1;
            }
            if (headerView != null) {
                headerView.resetVideoState();
            }
            if (videoHolder != null) {
                videoHolder.resetVideoState();
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void scheduleAutoPlay(boolean isDelay) {
        // true defers the ad refresh by 500 ms through scrollToTop, which checks the tab itself;
        // false does the same refresh at once after its own tab check.
        if (isDelay) {
            postDelayedTask(() -> scrollToTop(), 500L);
        } else {
            if (!isAdded() || getActivity() == null || !StringUtils.equalsContent(((MainActivity) getActivity()).getCurrentTab(), "todayFragment")) {
                return;
            }
            AdLayoutHelper.updateAllAdViews(mRefreshRecyclerView, 0, StoragePaths.maxCount);
            if (headerView != null) {
                headerView.checkAdImpression();
            }
        }
    }

    private void shareUrl(String imagePath) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // Closes the loading dialog that onItemClick opened before it started the share image
        // task.
        dismissLoadingDialog();

        StringUtils.isBlank(imagePath);
    }

    @Override
    public void showEmptyView() {
        // Each view callback below returns once the fragment is detached, so presenter results
        // that arrive late do not touch views.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // The list is cleared first so no old rows show behind the empty state.
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showEmptyWithColor(getString(2131756335), androidx.core.content.ContextCompat.getColor(getActivity(), 2131100215));
    }

    @Override
    public void finishRefresh() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mRefreshRecyclerView.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mRefreshRecyclerView.finishLoadMore();
    }

    @Override
    public void showLoadError() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mRefreshRecyclerView.showError();
    }

    @Override
    public void onPauseAutoPlay() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        pauseAutoPlay();
    }

    @Override
    public void showEmptyRefresh() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        adapter.setNewData(new ArrayList<>());
        mRefreshRecyclerView.showEmpty();
    }

    @Override
    public void onFragmentResumed() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        onFragmentVisible();
    }

    @Override
    public void onItemClick(TodayItemBean todayItemBean) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (todayItemBean == null) {
            return;
        }

        showLoadingResource(2131757036);
        String path = todayItemBean.cover;
        StringUtils.isBlank(ImageManager.getInstance(getActivity()).getCachedImagePath(todayItemBean.cover, StoragePaths.minCount));
        ShareImageTask mTodayHeaderSaveImageTask = new ShareImageTask(getActivity());
        mTodayHeaderSaveImageTask.execute(todayItemBean.cover);
        mTodayHeaderSaveImageTask.setListener(file -> shareUrl(file));
        AdEventLogger.logEvent("click", -1003L, 64);
    }

    @Override
    public void onSubItemClick(TodayContent parent, TodayItemBean child, int position) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (parent == null) {
            return;
        }
        //点赞
        presenter.handleItemPraise(parent, child, position);
    }

    @Override
    public void appendItems(List<TodayContent> todayContentBeans) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        adapter.addData(todayContentBeans);
    }

    @Override
    public void onItemLongClick(TodayItemBean todayItemBean) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (todayItemBean == null || todayItemBean.isVideo()) {
            return;
        }
        Intent intent = new Intent(getActivity(), LifeDetailsActivity.class);
        intent.putExtra("tid", String.valueOf(todayItemBean.getItemId()));
        startActivity(intent);
    }

    @Override
    public void onLoadMoreFinished() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // The 500 ms argument delays when the load-more footer closes.
        mRefreshRecyclerView.finishLoadMore(500);
    }

    @Override
    public void onErrorRetry() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // Retry and refresh both pass true as the second argument, while load more passes false;
        // the first argument is true only for retry.
        presenter.requestTodayTabList(true, true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        presenter.requestTodayTabList(false, false);
    }

    @Override
    public void showTodayContent(TodayContent header, TodayAdBean adBean, List<TodayContent> items, boolean showVideoList) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        headerView.bindData(header, adBean);
        adapter.setNewData(items);
        if (showVideoList) {
            mRefreshRecyclerView.getRecyclerView().postDelayed(() -> TodayMainPageFragment.this.playVisibleVideo(), 500L);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        presenter.requestTodayTabList(false, true);
    }

    @Override
    public void onItemChanged(int position, TodayContent parent, TodayItemBean child) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        // -1 targets the header; any other position is refreshed with payload 1, which requests a
        // partial rebind instead of a full one.
        if (position == -1) {//头布局更新
            headerView.updatePraise(child);
        } else {
            adapter.notifyItemChanged(position, 1);
        }
    }

    @Override
    protected Class<TodayView> getModelClass() {
        return TodayView.class;
    }

    @Override
    protected Class<TodayPresenter2> getPresenterClass() {
        return TodayPresenter2.class;
    }

    @OnClick
    public void onCollectImgClicked() {
        TodayCollectActivity.start(getActivity());
        AdEventLogger.logEventDetailed("click", -3L, 64, 0, "", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The inflated root is kept and reused. Binding, views and the presenter are set up only
        // on the first call; EventBus and the volume receiver are registered on every call.
        if (null == rootView) {
            rootView = inflater.inflate(2131493276, group, false);
            ButterKnife.bind(this, rootView);
            /**
             * 注册 EventBus
             */
            EventBus.getDefault().register(this);

            initViews();
            initPresenterData();
        } else {
            // A view that still has a parent cannot be added to another one, so the view is
            // detached from its old container before it is returned.
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            EventBus.getDefault().register(this);
            registerVolumeReceiver();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();//释放player
        }
        if (volumeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
        /**
         * 反注册 EventBus
         */
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatsRecord statsRecord) {
        if (!isAdded() || getActivity() == null || statsRecord == null || statsRecord.id == 1) {
            return;
        }
        boolean isChange = headerView.updateStats(statsRecord.time, statsRecord.stats);//头布局更新
        if (!isChange) {
            presenter.handlePraiseChanged(statsRecord.time, statsRecord.stats, adapter.getData());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.handleFragmentHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        onPauseAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();

        onFragmentResumed();
    }


    /**
     * Registered from onCreateView and initViews, and unregistered in onDestroyView.
     */
    class VolumeChangeReceiver extends BroadcastReceiver {

        // 媒体音量改变广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !isAdded() || getActivity() == null) {
                return;
            }
            // This receiver only unmutes and never mutes. It needs media volume above 0, the today
            // tab showing and the app in the foreground.
            if (StringUtils.equalsContent(intent.getAction(), "android.media.VOLUME_CHANGED_ACTION")) {
                // The service comes from the application context, so the lookup does not depend on
                // the activity the receiver was registered on.
                AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    return;
                }
                int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取系统媒体音量
                if (currentVolume > 0) {
                    String tag = ((MainActivity) getActivity()).getCurrentTab();
                    boolean currentIsToday = StringUtils.equalsContent(tag, "todayFragment");
                    if (currentIsToday) {
                        if (ApplicationManager.getInstance().isInForeground()) {
                            if (videoView == null) {
                                return;
                            }
                            if (videoView.isMuted()) {
                                videoView.setMute(false);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Drives autoplay when scrolling stops, and drives the title and top bar changes while
     * scrolling.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Playback is tried first on idle, then the ad views are refreshed at once without the
            // 500 ms delay.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playVisibleVideo();
                scheduleAutoPlay(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isAdded() || getActivity() == null || layoutManager == null) {
                return;
            }

            // Summing dy gives the total scroll distance, because the recycler view reports only
            // deltas.
            scrollOffset += dy;
            updateTopBarAlpha(scrollOffset);

            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (lastFirstVisible != firstVisibleItem) {
                // Position 0 is the header, so the row at adapter position n reads its date from
                // data index n - 1.
                if (firstVisibleItem > 0) {//位置 0 是头布局
                    lastFirstVisible = firstVisibleItem;
                    TodayContent item = adapter.getItem(lastFirstVisible - 1);
                    if (null != item) {
                        try {
                            // Month and day are padded and the weekday comes from year, month and
                            // day; if parsing fails, the raw date string is shown instead.
                            int[] date = DateUtils.splitDate(item.date);
                            mTodayTitleTxt.setText(TodayMainPageFragment.this.getString(2131756989,
                                    StringUtils.padTwo(date[1]), StringUtils.padTwo(date[2]), ViewUtils.getWeekName(date[0], date[1], date[2], 1)));
                        } catch (Exception e) {
                            Logger.e(e.getMessage());
                            mTodayTitleTxt.setText(item.date);
                        }
                    }
                } else {
                    lastFirstVisible = firstVisibleItem;
                    // With the header at the top, a fixed title resource replaces the date title.
                    mTodayTitleTxt.setText(2131757012);
                }
            }

        }
    }
}
