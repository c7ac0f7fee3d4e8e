/*
 * Shows a vertical list of videos that plays one row at a time. It is the view half of a presenter
 * pair: the presenter loads pages and calls the TodayVideoView3 methods here, which fill the
 * adapter and drive the refresh layout's states. A selection comes from AutoPlayHelper's
 * PlayOnSelectListener, or from playSelected after a load, and goes to playVideoAt, which releases
 * the previous holder, starts the new one and tells the hosting screen. selectedIndex,
 * currentPosition and currentHolder are shared by playback, comments and the onPause/onResume
 * pair, which talk to each other through resumePending. The inflated view is reused, so
 * onCreateView and onDestroyView add and remove listeners in pairs.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaUserBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.VideoCommodity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.util.KeyboardWatcher;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayVideoListAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.module.video.component.widget.CommentInputDialog;
import cn.zenrilia.calendar.google.module.video.ui.VideoCommentFragment;
import cn.zenrilia.calendar.google.download.AutoPlayHelper;
import cn.zenrilia.calendar.google.download.ItemSelectListener;
import cn.zenrilia.calendar.google.mvp.ui.TodayDataCache;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.today.presenter.TodayVideoPresenter;
import cn.zenrilia.calendar.google.today.video.support.event.VideoMuteEvent;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.ui.fragment.view.TodayVideoView3;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TodayVideoListFragment extends BaseFragment<TodayVideoPresenter, TodayVideoView3> implements TodayVideoView3, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, WeRefreshRecyclerView.ErrorRefreshListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, TodayVideoListAdapter.OnVideoActionListener, TodayDataCache.Listener2, VideoCommentFragment.CommentCallback {
    /**
     * Filled by ButterKnife.bind in onCreateView, so it is null until the first onCreateView call.
     */
    @BindView(2131427721)
    WeRefreshRecyclerView mVideoRecyclerView;
    /**
     * Its getData() list is the one that selectedIndex and currentPosition index into, and the one
     * the presenter receives in the cache callbacks.
     */
    private TodayVideoListAdapter adapter;
    private View rootView;
    /**
     * Adapter position of the row that is playing or about to play; -1 means none yet, which
     * playSelected treats as 0. onVideosLoaded resets it to -1 before each new data set.
     */
    private int selectedIndex = -1;
    /**
     * Row whose comment sheet was opened last; it is set only in onCommentClicked. Comment sending
     * and count changes target this row even if playback has moved to another one since.
     */
    private int currentPosition;
    private RecyclerView recyclerView;
    /**
     * Holder that pause, resume, release and pure-mode changes act on; it is replaced only when
     * playVideoAt finds a laid-out holder.
     */
    private TodayVideoListAdapter.TodayVideoHolder currentHolder;

    private TodayShareDialog shareDialog;
    /**
     * Image sent with a share: the item's image URL, or its cached path when one exists, replaced
     * by the share task's result when that result is not blank.
     */
    private String shareImageUrl;
    /**
     * When false, playVideoAt returns without playing and onResume does not resume.
     */
    private boolean autoPlay = true;
    /**
     * Set from the holder's pause result and consumed by onResume, which resumes only while it is
     * true and then clears it.
     */
    private boolean resumePending;
    /**
     * Sheet from the last onCommentClicked; onCommentSuccess inserts new comments into it.
     */
    private VideoCommentFragment commentFragment;
    private LinearLayoutManager layoutManager;

    /**
     * Watches keyboard visibility on the list view; the listener is kept in a field so
     * onDestroyView can remove it and a reused view can add it back.
     */
    private KeyboardWatcher scrollWatcher;
    private KeyboardWatcher.KeyboardListener scrollWatcherListener;
    /**
     * Built at most once and reused, so each reply request posts the same instance.
     */
    private Runnable showKeyboardRunnable;
    /**
     * Created on the first reply request and reused afterwards; its submit listener routes text to
     * sendComment.
     */
    private CommentInputDialog commentDialog;

    /**
     * Stores the selection before replacing the data, and posts the scroll so it runs after the
     * adapter's new rows are laid out.
     */
    private void showVideoList(List<TodayVideoBean> videoList, int selectedPosition) {
        if (isAdded() && getActivity() != null) {
            this.selectedIndex = selectedPosition;
            mVideoRecyclerView.showContent();
            adapter.setData(videoList);
            recyclerView.post(() -> scrollToSelected());
        }
    }


    /**
     * What happens depends on the host. In MainActivity the tab fragment with tag "todayFragment"
     * receives the video. In TodayVideoDailyPlayActivity the title is updated with the index and
     * size, so the third of ten rows calls updateTitle(2, 10). Other hosts get nothing.
     */
    private void forwardVideoSelected(TodayVideoBean video, int position, int size) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            // The cast assumes the fragment under this tag is a TodayVideoTabFragment.
            TodayVideoTabFragment fragment = (TodayVideoTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag("todayFragment");
            if (fragment != null) {
                fragment.onVideoDataLoaded(video);
            }
        } else if (getActivity() instanceof TodayVideoDailyPlayActivity) {
            ((TodayVideoDailyPlayActivity) getActivity()).updateTitle(position, size);
        }
    }


    /**
     * Only the hide event is handled, so the comment input closes together with the keyboard.
     */
    private void initScrollWatcher() {
        scrollWatcher = new KeyboardWatcher(mVideoRecyclerView);
        scrollWatcher.addListener(scrollWatcherListener = new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onShown(int keyboardHeight) {
            }

            @Override
            public void onHidden() {
                //如果输入框展示就隐藏
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
            }
        });
    }

    /**
     * Lazily creates the runnable that onReplyRequested posts.
     */
    private void ensureShowKeyboardRunnable() {
        if (showKeyboardRunnable == null) {
            showKeyboardRunnable = () -> showCommentKeyboard();
        }
    }

    /**
     * Puts the selected row at the top, then waits 500 ms so its holder exists before playSelected
     * looks it up. Without a holder, playVideoAt plays nothing.
     */
    private void scrollToSelected() {
        layoutManager.scrollToPositionWithOffset(selectedIndex, 0);
        recyclerView.postDelayed(this::playSelected, 500L);
    }

    /**
     * Sets up the list, adapter, auto-play and keyboard watcher in order; everything depends on
     * mVideoRecyclerView, so it must run after binding.
     */
    private void initViews() {
        //注册数据缓存监听
        TodayDataCache.getInstance().addListener(this);

        mVideoRecyclerView.setEnableRefresh(true);
        mVideoRecyclerView.setEnableLoadMore(true);
        // With auto load-more off, the next page is requested only by the explicit load-more
        // gesture through onLoadMore.
        mVideoRecyclerView.setEnableAutoLoadMore(false);
        mVideoRecyclerView.setOnRefreshListener(this);
        mVideoRecyclerView.setOnLoadMoreListener(this);
        mVideoRecyclerView.setErrorRefreshListener(this);
        // The inner RecyclerView is used directly for layout, scrolling and holder lookups.
        recyclerView = mVideoRecyclerView.getRecyclerView();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        // The adapter reports praise, share, comment, author and goods taps back to this fragment.
        adapter = new TodayVideoListAdapter(getActivity());
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);

        // 初始化AutoPlayHelper
        new AutoPlayHelper(48, true, new PlayOnSelectListener())
                .attachToRecyclerView(recyclerView);

        initScrollWatcher();
    }

    /**
     * Forwards the share click to the presenter with the video and its position.
     */
    private void handleShare(TodayVideoBean video, int position, String platform) {
        presenter.handleVideoShareClick(video, position);
    }

    /**
     * Posted 100 ms after the comment dialog is shown, so the dialog window exists when its resize
     * mode is set and the keyboard is toggled.
     */
    private void showCommentKeyboard() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // 输入框窗口随键盘调整大小
        if (commentDialog != null && commentDialog.getWindow() != null) {
            commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's current state rather than always opening it.
            imm.toggleSoftInput(0, 0);
        }
    }

    /**
     * Sends the text for the row in currentPosition; the presenter reports back through
     * onCommentSuccess, which updates counts and the open sheet.
     */
    private void sendComment(String content, CommentBean parent, CommentBean root) {
        if (isAdded() && getActivity() != null) {
            // 检查数据是否有效
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }

            //检查内容不能为空
            if (StringUtils.isBlank(content)) {
                showToast(getResources().getString(R.string.msg_error_input_empty));
                return;
            }
            TodayVideoBean bean = adapter.getData().get(currentPosition);
            if (bean != null) {
                presenter.handleVideoComment(bean, content, parent, root, currentPosition);
            }
        }
    }

    /**
     * Runs when ShareImageTask returns. The share text includes the praise count from stats, so
     * without stats nothing is shared. A blank bitmapUrl keeps the URL chosen in onShareClicked.
     */
    private void showShareDialog(TodayVideoBean videoBean, String bitmapUrl) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (videoBean.stats == null) {
            return;
        }

        if (!StringUtils.isBlank(bitmapUrl)) {
            shareImageUrl = bitmapUrl;
        }
        shareDialog.shareContentWithId(videoBean.title, getString(R.string.msg_video_share_info, String.valueOf(videoBean.stats.praise)), shareImageUrl, videoBean.share_link, videoBean.post_id, "feed");
    }

    private void pauseVideo() {
        try {
            // While resumePending is true, a second pause without a resume between them does not
            // replace the stored result.
            if (currentHolder != null && !resumePending) {
                resumePending = currentHolder.pauseIfPlaying(currentHolder);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }


    /**
     * Both values go into the fragment arguments and are read under the same keys in
     * loadArguments; a missing category later falls back to "category_tab".
     */
    public static TodayVideoListFragment newInstance(String id, String category) {
        TodayVideoListFragment fragment = new TodayVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postId", id);
        bundle.putString("today_video_category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * content_model is turned into a string and parsed as JSON; if parsing fails, the error is
     * logged and no event is sent.
     */
    private void reportViewEvent(TodayVideoBean bean) {
        //打点记录
        try {
            JSONObject configJson = new JSONObject("" + bean.content_model);
            AdEventLogger.logEventWithCm("v_view", bean.post_id, 63, 0, "", "", "" + configJson);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Restarts the holder kept by the last successful playVideoAt; errors are logged.
     */
    private void resumeVideo() {
        try {
            if (currentHolder != null) {
                currentHolder.playVideo(currentHolder);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Recycles the previous holder before playVideoAt starts another; currentHolder is not cleared
     * here.
     */
    private void releaseCurrentHolder() {
        if (isAdded() && getActivity() != null && currentHolder != null) {
            currentHolder.recycle(currentHolder);
        }
    }

    /**
     * Plays the row at position. The checks skip invalid indexes, a disabled autoPlay, and the row
     * already selected unless forcePlay is set: with selectedIndex 3, a scroll that settles on 3
     * again does nothing, while playSelected passes true and replays it.
     */
    private void playVideoAt(int position, boolean forcePlay) {
        //check
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        } else if (!autoPlay) {
            return;
        } else if (selectedIndex == position && !forcePlay) {
            return;
        }

        //release
        releaseCurrentHolder();

        //当前执行播放
        selectedIndex = position;
        TodayVideoBean item = adapter.getData().get(selectedIndex);
        TodayVideoListAdapter.TodayVideoHolder holder = (TodayVideoListAdapter.TodayVideoHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // The host update, position check and view event happen only when the row's holder is
        // found.
        if (holder != null) {
            currentHolder = holder;
            currentHolder.autoPlay(currentHolder);
            forwardVideoSelected(adapter.getData().get(selectedIndex), selectedIndex, adapter.getData().size());
            presenter.checkCurrentPlayPosition(adapter.getItemCount(), selectedIndex);
            reportViewEvent(item);
        }
    }

    /**
     * Combines the host activity's intent extras with the fragment arguments and chooses the first
     * load by category.
     */
    private void loadArguments() {
        if (getActivity() == null) {
            return;
        }
        //做个引导处理
        String category;
        String videoId;
        String userKey = "";
        String videoDate = "";
        long videoOffset = 0L;
        boolean hasMore = true;
        String albumId = "";
        int position = 0;
        int videoGuide = TodayVideoApi.getTodayVideoGuide();

        //获取参数
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            albumId = intent.getStringExtra("albumId");
            userKey = intent.getStringExtra("userKey");
            videoDate = intent.getStringExtra("videoDate");
            // -1 when the host did not pass a position.
            position = intent.getIntExtra("today_video_position", -1);
            videoOffset = intent.getLongExtra("today_video_offset", 0L);
            hasMore = intent.getBooleanExtra("today_video_has_more", true);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            videoId = arguments.getString("postId", "");
            category = arguments.getString("today_video_category", "category_tab");
        } else {
            videoId = "";
            category = "category_tab";
        }

        //存储
        adapter.setCategory(category);
        // Main tab: if the presenter accepts the given video, an auto refresh starts after a 500
        // ms delay; otherwise the list is requested directly.
        if (StringUtils.equalsContent(category, "category_tab")) {
            //主界面
            boolean success = presenter.initVideo(videoId, category, userKey, videoDate, videoOffset, hasMore, videoGuide);
            if (success) {
                //主界面的数据优先展示
                mVideoRecyclerView.autoRefresh(500);
            } else {
                //先加载接口
                presenter.requestVideoList(true, true);
            }
        } else if (StringUtils.equalsContent(category, "category_collect") || StringUtils.equalsContent(category, "category_author")) {
            //我的收藏或则作者内容
            presenter.initVideo("", category, userKey, videoDate, videoOffset, hasMore, videoGuide);

            //先显示列表
            List<TodayVideoBean> videos = new ArrayList<>();
            if (!videos.isEmpty()) {
                showVideoList(videos, position);
                //清理掉缓存
                TodayDataCache.getInstance().clearTodayItems();
            } else {
                //请求对应的接口
                presenter.requestVideoList(true, true);
            }
        } else if (StringUtils.equalsContent(category, "category_daily")) {
            //每日排行
            presenter.initVideo("", category, userKey, videoDate, videoOffset, hasMore, videoGuide);
            // The daily list turns off both pull gestures and is requested once.
            mVideoRecyclerView.setEnableRefresh(false);
            mVideoRecyclerView.setEnableLoadMore(false);

            //不需要指定视频列表，直接去请求后台接口
            presenter.requestVideoList(true, true);
        } else if (StringUtils.equalsContent(category, "category_detail")) {
            //详情页面，传入的albumId
            presenter.initVideo(videoId, category, userKey, videoDate, videoOffset, hasMore, videoGuide);
            // albumId is null when the intent lacks the extra or there is no intent.
            presenter.setAlbumId(albumId);

            //关闭refresh
            mVideoRecyclerView.setEnableRefresh(false);
            // The detail list keeps load-more but not pull-to-refresh.
            mVideoRecyclerView.setEnableLoadMore(true);

            //请求对应的接口
            presenter.requestVideoList(true, true);
        }

    }

    /**
     * Empties the adapter and shows the empty message in a fixed color.
     */
    @Override
    public void showEmptyState() {
        if (isAdded() && getActivity() != null) {
            // 设置空数据状态
            adapter.setData(new ArrayList<>());
            // 显示空状态提示
            mVideoRecyclerView.showEmptyWithColor(getString(R.string.msg_error_today_video_empty), androidx.core.content.ContextCompat.getColor(getActivity(), R.color.color_1F9D97));
        }
    }

    @Override
    public void hideLoadingState() {
        if (isAdded() && getActivity() != null) {
            // 隐藏所有加载状态和UI
            mVideoRecyclerView.showContent();
        }
    }

    /**
     * Shows the refresh animation when the presenter starts a load.
     */
    @Override
    public void startRefresh() {
        if (isAdded() && getActivity() != null) {
            mVideoRecyclerView.startRefreshing();
        }
    }

    /**
     * Marks the footer as having no more data.
     */
    @Override
    public void showNoMoreData() {
        if (isAdded() && getActivity() != null) {
            mVideoRecyclerView.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void finishLoadMore() {
        if (isAdded() && getActivity() != null) {
            // 完成加载更多动画
            mVideoRecyclerView.finishLoadMore();
        }
    }

    @Override
    public void finishRefreshing() {
        if (isAdded() && getActivity() != null) {
            // 完成刷新动画
            mVideoRecyclerView.finishRefresh();
        }
    }

    @Override
    public void showEmptyList() {
        if (isAdded() && getActivity() != null) {
            // 设置空数据并显示空UI
            adapter.setData(new ArrayList<>());
            mVideoRecyclerView.showEmpty();
        }
    }

    /**
     * Appends a page; selection and playback are left unchanged.
     */
    @Override
    public void appendVideos(List<TodayVideoBean> videoList) {
        if (isAdded() && getActivity() != null) {
            // 追加新数据到现有列表
            adapter.addData(videoList);
        }
    }

    /**
     * Ends both the refresh and load-more animations, whichever one is running.
     */
    @Override
    public void stopRefreshing() {
        if (isAdded() && getActivity() != null) {
            // 停止所有刷新动画
            mVideoRecyclerView.finishRefresh();
            mVideoRecyclerView.finishLoadMore();
        }
    }

    /**
     * The payload lets the adapter update part of the row without a full rebind; each caller uses
     * its own payload value.
     */
    @Override
    public void refreshItem(int position) {
        if (isAdded() && getActivity() != null) {
            // 刷新指定位置的item
            adapter.notifyItemChanged(position, 819);
        }
    }

    /**
     * Uses currentPosition, the row whose sheet was opened, and checks it against the current list
     * first.
     */
    @Override
    public void onCommentCountChanged() {
        if (isAdded() && getActivity() != null) {
            if (currentPosition >= 0 && currentPosition < adapter.getData().size()) {
                TodayVideoBean item = adapter.getData().get(currentPosition);
                presenter.handleVideoCommentDeleteOnce(item, currentPosition);
            }
        }
    }

    /**
     * Cache callbacks forward the id and value, together with the adapter's current list, to the
     * presenter.
     */
    @Override
    public void onProgressUpdated(String playKey, long playId, int playedSecond, long totalSecond) {
        if (isAdded() && getActivity() != null) {
            ((TodayVideoPresenter) presenter).handleVideoPraiseChanged(playId, playedSecond, totalSecond, adapter.getData());
        }
    }

    @Override
    public void onDownloadFinished(String playKey, long playId, long totalSecond) {
        if (isAdded() && getActivity() != null) {
            ((TodayVideoPresenter) presenter).handleVideoCommentChanged(playId, totalSecond, adapter.getData());
        }
    }

    @Override
    public void onDownloadProgress(String key, long postId, long shareCount) {
        if (isAdded() && getActivity() != null) {
            ((TodayVideoPresenter) presenter).handleVideoShareChanged(postId, shareCount, adapter.getData());
        }
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onStatusChanged(String playKey, int playedState) {

    }

    /**
     * Acts only when a video has been played. It hides or shows the holder's UI and, inside
     * MainActivity, the tab fragment's views.
     */
    @Override
    public void onPureModeChanged(boolean hideUI) {
        if (isAdded() && getActivity() != null) {
            if (currentHolder != null) {
                currentHolder.setUiHidden(currentHolder, hideUI);
                if (getActivity() instanceof MainActivity) {
                    TodayVideoTabFragment fragment = (TodayVideoTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag("todayFragment");
                    if (fragment != null) {
                        fragment.updateViewVisibility(hideUI);
                    }
                }
            }
        }
    }

    /**
     * Switches the layout out of its error state, then repeats the first request with both flags
     * set.
     */
    @Override
    public void onErrorRetry() {
        if (isAdded() && getActivity() != null) {
            mVideoRecyclerView.showLoaded();
            presenter.requestVideoList(true, true);
        }
    }

    /**
     * Load-more requests with (false, false), refresh with (false, true), and first and retry
     * loads with (true, true).
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (isAdded() && getActivity() != null) {
            presenter.requestVideoList(false, false);
        }
    }

    /**
     * Partial refresh of the viewed row; the "view" event is logged only when firstView is true.
     */
    public void onVideoViewed(int index, boolean firstView, long postId) {
        if (isAdded() && getActivity() != null) {
            adapter.notifyItemChanged(index, 273);
            if (firstView) {
                AdEventLogger.logEvent("view", postId, 63);
            }
        }
    }

    /**
     * Inside an author list, tapping an author closes the activity; elsewhere it opens the author
     * page with the user key, nickname and avatar.
     */
    @Override
    public void onAuthorClicked(MediaUserBean bean, String category) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (bean == null) {
            return;
        }

        if (StringUtils.equalsContent(category, "category_author")) {
            closeActivity();
        } else {
            TodayVideoAuthorActivity.start(getActivity(), bean.user_key, bean.nick, bean.avatar);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (isAdded() && getActivity() != null) {
            presenter.requestVideoList(false, true);
        }
    }

    @Override
    public void onPraiseClicked(TodayVideoBean item, int position) {
        if (isAdded() && getActivity() != null) {
            presenter.handleVideoPraise(item, position);
        }
    }

    /**
     * The link opens in a web view only when ViewUtils.handleUrl returns false. The click event
     * names the video at selectedIndex, and it is not logged if that index is out of range.
     */
    @Override
    public void onGoodsClicked(VideoCommodity goodsData) {
        if (isAdded() && getActivity() != null && goodsData != null && !ViewUtils.handleUrl(getActivity(), goodsData.link)) {
            WebViewActivity.openWebView(getActivity(), goodsData.link);
            if (selectedIndex < 0 || selectedIndex >= adapter.getData().size()) {
                return;
            }
            TodayVideoBean item = adapter.getData().get(selectedIndex);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("video_id", item.post_id);
            jsonObject.addProperty("content_tag", goodsData.unique);
            AdEventLogger.logEventDetailed("click", -6L, 63, 0, "", jsonObject.toString());
        }
    }

    /**
     * Refreshes only the comment part of the row through its own payload.
     */
    @Override
    public void refreshItemComment(int position) {
        if (isAdded() && getActivity() != null) {
            adapter.notifyItemChanged(position, 546);
        }
    }

    /**
     * The dialog is created once; its listener is set again on each tap so it shares the tapped
     * item. Sharing stays disabled until ShareImageTask returns and showShareDialog runs.
     */
    @Override
    public void onShareClicked(TodayVideoBean item, int position) {
        if (isAdded() && getActivity() != null && item != null) {
            if (shareDialog == null) {
                shareDialog = new TodayShareDialog(getActivity());
            }
            shareDialog.setShareListener(platform -> handleShare(item, position, platform));
            shareImageUrl = item.img_url;
            // 优先使用本地缓存的图片
            String cachedPath = ImageManager.getInstance(getActivity()).getCachedImagePath(shareImageUrl, StoragePaths.minCount);
            if (!StringUtils.isBlank(cachedPath)) {
                shareImageUrl = cachedPath;
            }
            shareDialog.disableShare();
            ShareImageTask task = new ShareImageTask(getActivity());
            task.execute(new String[]{shareImageUrl});
            task.setListener(bitmapUrl -> showShareDialog(item, bitmapUrl));
            shareDialog.show();
        }
    }

    @Override
    protected Class<TodayVideoView3> getModelClass() {
        return TodayVideoView3.class;
    }

    /**
     * Stores the flag as the mute setting and applies it to the adapter; VideoMuteEvent passes
     * true when its state is 0.
     */
    public void onAutoPlayChanged(boolean autoPlay) {
        if (isAdded() && getActivity() != null) {
            AppSettings.getInstance(getActivity()).setVideoMute(autoPlay);
            adapter.setMuted(autoPlay);
        }
    }

    /**
     * Lets the presenter sync with the index of the playing row.
     */
    public void syncPlayPosition() {
        if (isAdded() && getActivity() != null) {
            presenter.handleCurrentPositionSync(selectedIndex);
        }
    }

    /**
     * Called when the presenter has uploaded a comment for the row at position. commentDialog
     * exists here because the comment was sent through it.
     */
    @Override
    public void onCommentSuccess(CommentBean currentComment, CommentBean parentComment, CommentBean rootComment, int position) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        showToastResource(R.string.msg_success_comment_upload);
        commentDialog.reset();

        // 更新 UI
        TodayVideoBean item = adapter.getData().get(position);
        // Without a parent the comment is top-level, so the row's comment count is updated as
        // well; replies only go into the open sheet.
        if (parentComment == null) {
            //一级评论，修改评论数
            presenter.handleVideoCommentSuccess(item, position);
            if (commentFragment != null) {
                commentFragment.insertReply(currentComment, null, null);
            }
        } else {
            if (commentFragment != null) {
                commentFragment.insertReply(currentComment, parentComment, rootComment);
            }
        }
    }

    /**
     * Changes apply to the next playVideoAt or onResume; the holder that is playing is not
     * stopped.
     */
    public void setAutoPlayEnabled(boolean enable) {
        if (isAdded() && getActivity() != null) {
            // 设置自动播放开关
            autoPlay = enable;
        }
    }

    /**
     * Opens the comment input for a reply to parent/root. A user who is not logged in gets the
     * login prompt instead.
     */
    @Override
    public void onReplyRequested(CommentBean parent, CommentBean root) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        //是否已经登录
        boolean isLogin = ViewUtils.isUserLoggedIn();
        if (!isLogin) {
            launchLoginWithMessage(getString(R.string.msg_video_comment_info));
            return;
        }

        //显示输入框
        if (commentDialog == null) {
            commentDialog = new CommentInputDialog(getActivity());
            commentDialog.setSubmitListener((content, replyParent, replyRoot) -> sendComment(content, replyParent, replyRoot));
        }
        // The reply target is set again on each request, so a reused dialog replies to the latest
        // comment.
        commentDialog.setReplyTarget(parent, root);

        if (showKeyboardRunnable == null) {
            ensureShowKeyboardRunnable();
        }
        // 先弹出BottomSheet，再显示键盘
        postDelayedTask(showKeyboardRunnable, 100L);
        // 显示BottomSheet
        commentDialog.show();
    }

    /**
     * Opens the comment sheet for the tapped row and saves its position for later comment calls.
     */
    @Override
    public void onCommentClicked(TodayVideoBean item, int position) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (item == null) {
            return;
        }

        currentPosition = position;
        Bundle bundle = new Bundle();
        bundle.putLong("post_id", item.post_id);
        commentFragment = VideoCommentFragment.newInstance(bundle);
        commentFragment.setActionListener(this);
        // Integer division comes first: a 2340 px screen gives 2340/100 = 23, then 23 * 73 = 1679
        // px, about 73% of the screen. The same value is used for the peek height and the full
        // height.
        int peakHeight = ScreenUtils.getScreenHeight(getActivity()) / 100 * 73;
        commentFragment.setPeekHeight(peakHeight);
        commentFragment.setHeight(peakHeight);
        commentFragment.show(getActivity().getSupportFragmentManager(), "comment_fragment");
    }

    @Override
    protected Class<TodayVideoPresenter> getPresenterClass() {
        return TodayVideoPresenter.class;
    }

    @Override
    public void onVideosLoaded(String playKey, List<TodayVideoBean> videoList, long totalSecond) {
    }

    /**
     * Bridges AutoPlayHelper's selection callback to playVideoAt without forcing.
     */
    class PlayOnSelectListener implements ItemSelectListener {
        @Override
        public void onItemSelected(int position) {
            playVideoAt(position, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so binding, initViews and
        // loadArguments run only on the first call. A reused view must first be
        // detached from its old parent, because a View can have only one parent and adding it
        // again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_today_video_list, container, false);
            ButterKnife.bind(this, rootView);
            EventBus.getDefault().register(this);
            initViews();
            loadArguments();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // Listeners removed in onDestroyView are added back for the reused view.
            TodayDataCache.getInstance().addListener(this);
            EventBus.getDefault().register(this);
            if (scrollWatcher != null && scrollWatcherListener != null) {
                scrollWatcher.addListener(scrollWatcherListener);
            }
        }
        return rootView;
    }

    /**
     * The view is kept for reuse, so playback is paused, and listeners are removed here and added
     * again in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.pauseAll();
        }
        if (scrollWatcher != null && scrollWatcherListener != null) {
            scrollWatcher.removeListener(scrollWatcherListener);
        }

        TodayDataCache.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread; a state of 0 passes true to onAutoPlayChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoMuteEvent event) {
        if (isAdded() && getActivity() != null) {
            onAutoPlayChanged(event.state == 0);
        }
    }

    /**
     * Pauses the playing row and saves whether a resume is owed.
     */
    @Override
    public void onPause() {
        super.onPause();

        //当前页面回收
        if (isAdded() && getActivity() != null) {
            pauseVideo();
        }
    }

    /**
     * Inside MainActivity, playback resumes only when the today tab is current. Otherwise
     * resumePending stays set, so a later onResume on that tab can still resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        //恢复
        if (isAdded() && getActivity() != null && autoPlay) {
            if (getActivity() instanceof MainActivity) {
                String currentTab = ((MainActivity) getActivity()).getCurrentTab();
                if (StringUtils.equalsContent(currentTab, "todayFragment")) {
                    //当前是Today Tab界面
                    if (resumePending) {
                        resumePending = false;
                        resumeVideo();
                    }
                }
            } else {
                if (resumePending) {
                    resumePending = false;
                    resumeVideo();
                }
            }
        }
    }

    /**
     * Handles a loaded list on one of three paths. A full load that is not marked newest replaces
     * the data and plays after 500 ms. A newest result is written into the adapter's list in
     * place, and row 0 is rebound directly, without starting playback. Paged results replace the
     * data and play on the next frame.
     */
    @Override
    public void onVideosLoaded(List<TodayVideoBean> videoList, boolean showLoading, boolean isNewest) {
        if (isAdded() && getActivity() != null) {
            //初始化状态
            selectedIndex = -1;

            mVideoRecyclerView.showContent();

            // 首次加载或刷新时，设置全新数据，通常触发整个RecyclerView的重新布局和绑定。
            if (showLoading) {
                if (!isNewest) {
                    // 非最新数据的正常加载
                    adapter.setData(videoList);
                    recyclerView.postDelayed(this::playSelected, 500L);
                } else {
                    Logger.d("Current list is newest, so not refresh");

                    // 多于一条时整体替换数据并刷新
                    if (videoList.size() > 1) {
                        adapter.getData().clear();
                        adapter.getData().addAll(videoList);
                        adapter.notifyItemRangeChanged(0, videoList.size(), 1092);
                    }
                    // Row 0's holder is rebound with the first loaded item, if that row is laid
                    // out.
                    TodayVideoListAdapter.TodayVideoHolder viewHolder = (TodayVideoListAdapter.TodayVideoHolder) recyclerView.findViewHolderForAdapterPosition(0);
                    if (viewHolder != null) {
                        TodayVideoBean bean = videoList.get(0);
                        viewHolder.bindAll(bean, 0);
                    }
                }
            } else {
                // 设置数据并播放
                adapter.setData(videoList);
                recyclerView.post(this::playSelected);
            }
        }
    }

    /**
     * Plays the selected row, or row 0 when nothing is selected. It forces playback so the same
     * index can start again after new data.
     */
    public void playSelected() {
        if (isAdded() && getActivity() != null) {
            if (adapter.getItemCount() == 0) {
                return; // 列表为空，不执行任何操作
            }

            int positionToPlay = (selectedIndex == -1) ? 0 : selectedIndex;
            playVideoAt(positionToPlay, true);
        }
    }

}
