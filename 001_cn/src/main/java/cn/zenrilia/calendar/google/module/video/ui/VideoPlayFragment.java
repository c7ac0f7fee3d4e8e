/*
 * Runs a paged video feed that plays one item at a time. The list comes either from the VideoCache
 * entry for the tab id in the arguments or from the presenter. AutoPlayHelper reports the item the
 * user settles on, and playPosition releases the old holder and binds the new one (a
 * VideoPlayHolder, a VideoTtAdHolder or a VideoKmAdHolder) as currentHolder. currentPosition and
 * currentHolder are the shared state that almost every callback reads, always after checking the
 * index against the adapter data. onPause and onResume pause and resume that holder, and
 * statistics go through AdEventLogger at page view, three seconds of play, pause and exit. The
 * presenter calls back through VideoDetailListener to drive loading states, comments, sharing and
 * praise.
 */
package cn.zenrilia.calendar.google.module.video.ui;

import app.core.log.Logger;
import app.support.StringUtils;
import baselib.component.core.utils.UrlUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.video.cache.VideoCache;
import cn.zenrilia.calendar.google.download.AutoPlayHelper;
import cn.zenrilia.calendar.google.download.DownloadTaskManager;
import cn.zenrilia.calendar.google.download.ItemSelectListener;
import cn.zenrilia.calendar.google.video.callback.ProgressCallback;
import cn.zenrilia.calendar.google.biz.video.presenter.VideoPlayPresenter;
import cn.zenrilia.calendar.google.video.callback2.VideoDetailListener;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.IconDownloadTask;
import cn.zenrilia.calendar.google.common.util.KeyboardWatcher;
import cn.zenrilia.calendar.google.common.util.KeyboardWatcher.KeyboardListener;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.CommentInputDialog;
import cn.zenrilia.calendar.google.module.video.component.widget.GuideLayout;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.HeartViewHolder;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.VideoKmAdHolder;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.VideoPlayHolder;
import cn.zenrilia.calendar.google.module.video.component.widget.videoholder.VideoTtAdHolder;
import cn.zenrilia.calendar.google.sync.BindPhoneActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.read.FavoriteHintDialog;
import cn.zenrilia.calendar.google.tools.share.ShareManager;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.share.ShareResources;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayFragment extends BaseFragment<VideoPlayPresenter,VideoDetailListener> implements VideoDetailListener,OnLoadMoreListener,VideoAdapter.VideoItemListener,
        VideoCommentFragment.CommentCallback,ShareResources.ItemClickListener, CommentInputDialog.CommentSubmitListener, WeRefreshRecyclerView.ErrorRefreshListener
        ,ProgressCallback{

    @BindView(R.id.recycler_view)
    WeRefreshRecyclerView mRefreshRecyclerView;

    @BindView(R.id.content)
    RelativeLayout mContentLayout;

    @BindView(R.id.comment_txt)
    TextView mCommentTxt;

    /**
     * RecyclerView相关
     */
    private RecyclerView recyclerView;
    /**
     * Created in initViews and used by scrollToCurrent to jump straight to the start position.
     */
    private LinearLayoutManager layoutManager;
    private View rootView;
    /**
     * Null until showGuide first runs; after that it is reused to show the guide again.
     */
    private ViewStub guideStub;

    // 当前播放的位置
    private int currentPosition = -1;

    //分享是否来自分享按钮
    private boolean shareFromButton;

    /**
     * Starts true and is changed only through setUserVisible while attached; onResume checks it
     * before resuming playback.
     */
    private boolean userVisible = true;

    /**
     * Image for the share card. pauseVideo first sets it to the video's image or a cached local
     * path, and showShareDialog replaces it with the downloaded file when that path is non-blank.
     */
    private String imageUrl;

    /**
     * 内容区域修改监听器
     */
    private KeyboardWatcher contentStateHelper;
    /**
     * Kept in a field so onDestroyView can remove it and a reused rootView can add the same
     * instance again in onCreateView.
     */
    private KeyboardListener contentStateListener;

    //分享弹框
    private ShareDialog shareDialog;
    //评论列表面板
    private VideoCommentFragment commentFragment;
    //评论输入弹框
    private CommentInputDialog commentInputDialog;
    /**
     * Created lazily once and then reposted for every comment input, so pending posts refer to the
     * same instance.
     */
    private Runnable inputRunnable;//弹出软键盘的任务
    /**
     * Holds the feed list, and every index check in this class is against its getData().
     */
    private VideoAdapter adapter;

    /**
     * This fragment's own page slot, read from the "video_page_pos" argument; tryPlayCurrent plays
     * only when it equals pageIndex.
     */
    private int pagePos;
    /**
     * Page index set from outside through setPageIndex; compared with pagePos.
     */
    private int pageIndex;

    /**
     * Optional. It gets onShowComment or onHideComment whenever the comment entry is shown or
     * hidden.
     */
    private CommentVisibilityListener commentVisibilityListener;

    //播放开始时间，用于统计
    private long playStartTime;

    /**
     * True when the intent's "video_from" is 272, which is also the default when the extra is
     * missing; it hides the comment entry for "post" items.
     */
    private boolean isFromHome;

    /**
     * Holder that was last bound for playback. playPosition changes it only when the view holder
     * for the new position is found, so it can still point to an earlier item.
     */
    private HeartViewHolder currentHolder;

    /**
     * Set by pausePlayback only when the holder reports that it actually stopped a playing video,
     * and cleared in onResume just before playback resumes.
     */
    private boolean resumeNeeded;

    /**
     * Set when playback should start after the next list delivery; showRelatedVideos consumes it
     * once.
     */
    private boolean pendingRefresh;

    /**
     * Ensures showGuide runs at most once per fragment instance, whether or not the guide is
     * actually displayed.
     */
    private boolean guideShown;

    /**
     * Receives the position that AutoPlayHelper settles on after a scroll.
     */
    class PageSelectListener implements ItemSelectListener {
        @Override
        public void onItemSelected(int position) {
            // force is false, so settling again on the item that is already playing does not
            // rebind or report anything.
            playPosition(position, false);
        }
    }

    /**
     * Builds the runnable only the first time, so repeated calls reuse one instance.
     */
    private void prepareInputRunnable() {
        if (inputRunnable == null) {
            inputRunnable = new Runnable() {

                @Override
                public void run() {
                    showSoftInput();
                }
            };
        }
    }

    /**
     * Called from onLazyLoad and so after onCreateView, because it relies on adapter and
     * recyclerView from initViews. Any exception, including a missing host activity, is only
     * logged.
     */
    private void loadArguments() {
        try {
            // The tab id and page slot come from the fragment arguments, while the start position,
            // type, origin and video id come from the host activity's intent.
            Intent intent = getActivity().getIntent();
            Bundle bundle = getArguments();
            if(bundle == null || intent == null){
                return;
            }
            String tabId = bundle.getString("video_tab_id","");
            pagePos = bundle.getInt("video_page_pos",0);

            //从首页，各个分类标签获取视频数据
            List<VideoBean> list = VideoCache.getInstance().getVideos(tabId);

            // The start position defaults to 0 when the intent has no "video_position".
            currentPosition = intent.getIntExtra("video_position",0);
            String source = intent.getStringExtra("video_type");
            int from = intent.getIntExtra("video_from",272);
            if(adapter != null){
                adapter.setFullscreenMode(from);
            }
            isFromHome = (from == 272);

            String videoId = intent.getStringExtra("video_id");
            // The presenter is told whether the cache was empty, so it can set up its own list
            // state before any request is made.
            boolean isListEmpty = list == null || list.isEmpty();
            presenter.initVideoListData(from,source,currentPosition,videoId,tabId,isListEmpty);
            //列表数据
            if(list != null && !list.isEmpty()) {
                //过滤广告数据
                VideoListBean.filterAdData(list);
                // Cached items are filtered for ad data before display, and then the shared cache
                // is cleared, so a second fragment for the same tab will not reuse them.
                adapter.setData(list);

                //清空视频列表缓存
                VideoCache.getInstance().clear();
                // Posted so the scroll runs after the RecyclerView has taken the new data.
                recyclerView.post(() -> scrollToCurrent());
            } else {
                //请求视频列表
                presenter.requestVideoList(true,true);
            }
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Adds the formatted view count as a "view_count" query parameter and URL-decodes the whole
     * result. A blank share URL is returned unchanged, without the parameter.
     */
    private String buildShareUrl(String shareUrl,String viewCount){
        Map<String,List<Object>> urlParams = new HashMap<>();
        if(!StringUtils.isBlank(shareUrl)){
            List<Object> params = new ArrayList<>();
            params.add(viewCount);
            urlParams.put("view_count",params);
            // Decoding is applied to the full URL after the parameter is appended, not only to the
            // new value.
            shareUrl = URLDecoder.decode(UrlUtils.appendParams(shareUrl,urlParams));
        }
        return shareUrl;
    }

    /**
     * Shows the first-play guide overlay only while AppSettings still flags the first video play.
     */
    private void showGuide() {
        //引导页面展示
        boolean isFirstVideo = AppSettings.getInstance(ApplicationManager.appContext).isFirstVideoPlay();
        // Set before the settings check, so tryPlayCurrent does not call this again even when the
        // guide is not needed.
        guideShown = true;
        if (!isFirstVideo) {
            return;
        }
        if (guideStub == null) {
            guideStub = rootView.findViewById(R.id.guide_layout_stub);
            // Inflating a ViewStub replaces it in the hierarchy, so this runs only on the first
            // call; the click handler then hides the guide and clears the first-play flag for
            // good.
            guideStub.inflate();
            ((GuideLayout) rootView.findViewById(R.id.guide_layout)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideStub.setVisibility(View.GONE);
                    AppSettings.getInstance(ApplicationManager.appContext).setFirstVideoPlay(false);
                }
            });
        }else{
            guideStub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Watches the size of the content layout. When the soft keyboard goes away it also dismisses
     * the comment input dialog, so the dialog never stays open without a keyboard.
     */
    private void initContentStateHelper(){
        contentStateHelper = new KeyboardWatcher(mContentLayout);
        contentStateHelper.addListener(contentStateListener = new KeyboardListener() {
            @Override
            public void onShown(int height) {

            }

            @Override
            public void onHidden() {
                if(commentInputDialog != null && commentInputDialog.isShowing()){
                    commentInputDialog.dismiss();
                }
            }
        });
    }

    /**
     * Applies padding only when the fragment tag is "video_play_page_today". From KitKat on, the
     * status bar height is added on top of dimen_32, so the content clears a translucent status
     * bar.
     */
    private void applyTopPadding(int topPadding){
        if(StringUtils.equalsContent(getTag(),"video_play_page_today")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mContentLayout.setPadding(0, topPadding + getResources().getDimensionPixelSize(R.dimen.dimen_32), 0, 0);
            }else {
                mContentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_32), 0, 0);
            }
        }
    }

    /**
     * Must run before loadArguments and tryPlayCurrent, which use the adapter, recyclerView and
     * layoutManager built here. It does nothing when the fragment has no activity.
     */
    private void initViews() {
        if(getActivity() == null){
            return;
        }
        applyTopPadding(ScreenUtils.getStatusBarHeight(getActivity()));
        // Pull-to-refresh, auto load-more and over-scroll drag are off, so new pages come only
        // from the explicit onLoadMore callback.
        mRefreshRecyclerView.setEnableRefresh(false);
        mRefreshRecyclerView.setEnableAutoLoadMore(false);
        mRefreshRecyclerView.setEnableOverScrollDrag(false);
        mRefreshRecyclerView.setOnLoadMoreListener(this);
        mRefreshRecyclerView.setErrorRefreshListener(this);
        recyclerView = mRefreshRecyclerView.getRecyclerView();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new VideoAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The helper reports settled positions to PageSelectListener, which drives playPosition.
        AutoPlayHelper helper = new AutoPlayHelper(48, true, new PageSelectListener());
        helper.attachToRecyclerView(recyclerView);
        //监听内容区域大小的变化
        initContentStateHelper();
        //监听进度
        DownloadTaskManager.getInstance().setProgressListener(this);
    }

    /**
     * Scrolls so the start item sits at the top of the list. tryPlayCurrent is posted because the
     * view holder for that position exists only after the next layout pass.
     */
    private void scrollToCurrent() {
        layoutManager.scrollToPositionWithOffset(currentPosition,0);
        recyclerView.post(this::tryPlayCurrent);
    }

    /**
     * toggleSoftInput flips the keyboard state, so it shows the keyboard only if it is hidden when
     * the posted runnable runs. The dialog is set to adjust-resize first so its window moves above
     * the keyboard.
     */
    private void showSoftInput(){
        if (isAdded() && getActivity() != null) {
            if(commentInputDialog != null && commentInputDialog.getWindow() != null){
                commentInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null){
                inputManager.toggleSoftInput(0, 0);
            }
        }
    }

    /**
     * Sends "play" for the current item, with content_type fixed to "video". It is reached from
     * PlayerCallback.onPlayedThreeSeconds.
     */
    private void reportPlay() {
        try{
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }
            VideoBean bean = adapter.getData().get(currentPosition);
            JSONObject extras = new JSONObject();
            extras.put("source", bean.source);
            extras.put("content_type", "video");
            AdEventLogger.logEventDetailed("play",bean.item_id,60,0,"",extras.toString());
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Sends "pause" and needs a bound holder. content_type depends on the holder kind, and it is
     * left out for any other kind.
     */
    private void reportPause() {
        try{
            if (currentPosition < 0 || currentPosition >= adapter.getData().size() || currentHolder == null) {
                return;
            }
            JSONObject extras = new JSONObject();
            VideoBean bean = adapter.getData().get(currentPosition);
            extras.put("source", bean.source);
            // A VideoPlayHolder counts as "video", and either ad holder counts as "ad_video".
            if(currentHolder instanceof VideoPlayHolder) {
                extras.put("content_type", "video");
            } else if (currentHolder instanceof VideoKmAdHolder || currentHolder instanceof VideoTtAdHolder) {
                extras.put("content_type", "ad_video");
            }

            AdEventLogger.logEventDetailed("pause",bean.item_id,60,0,"",extras.toString());
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Sends "watching" when the player reports a replay.
     */
    private void reportWatching() {
        try{
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }
            VideoBean bean = adapter.getData().get(currentPosition);
            JSONObject extras = new JSONObject();
            extras.put("source", bean.source);
            extras.put("content_type", "video");
            AdEventLogger.logEventDetailed("watching",bean.item_id,60,0,"",extras.toString());
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Counts up to 9999 are shown as plain digits, for example 9999 gives "9999". From 10000 up,
     * the value goes through NumberFormatUtils.formatCount and is placed into the plus_count
     * string.
     */
    private String formatCount(long count){
        if(count > 9999L){
            String countStr = NumberFormatUtils.formatCount(count);
            return getResources().getString(R.string.plus_count,countStr);
        }
        return String.valueOf(count);
    }

    /**
     * Reports an "exit" only for a regular video holder, with time spent, duration and end
     * position. It has no lower bound check on currentPosition, so an index of -1 throws here and
     * the catch prints the trace.
     */
    private void reportExit() {
        try{
            if (currentPosition >= adapter.getData().size() || !(currentHolder instanceof VideoPlayHolder)) {
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            VideoPlayHolder holder = (VideoPlayHolder) currentHolder;
            JSONObject exit = new JSONObject();
            // The time spent is measured from playStartTime, which reportPageView, resumePlayback
            // and onListEmpty reset. For example, a page view at 10000 ms and an exit at 25000 ms
            // give 15000.
            exit.put("use_time", SystemClock.elapsedRealtime() - playStartTime);
            exit.put("total_time", holder.mVideoView.getDuration());
            exit.put("end_time", holder.mVideoView.getCurrentPosition());
            exit.put("type", videoBean.source);
            // content_model is turned into a string and parsed as JSON. A null or non-JSON value
            // throws inside the try, so nothing is logged.
            AdEventLogger.logEventWithCm("exit",videoBean.item_id,60,0,"",exit.toString(),
                    new JSONObject(videoBean.content_model + "").toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called each time an item is bound or resumed. It resets playStartTime, so the exit time
     * counts from the latest view.
     */
    private void reportPageView() {
        try {
            if (currentPosition >= adapter.getData().size()) {
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            playStartTime = SystemClock.elapsedRealtime();

            JSONObject extras = new JSONObject();
            extras.put("from", String.valueOf(presenter.getVideoType()));
            extras.put("type", videoBean.source);
            extras.put("source", videoBean.source);

            if (currentHolder instanceof VideoPlayHolder) {
                extras.put("content_type", "video");
            } else if (currentHolder instanceof VideoTtAdHolder) {
                extras.put("content_type", "ad_video");
            } else if (currentHolder instanceof VideoKmAdHolder) {
                extras.put("content_type", "ad_video");
            }

            // The page-level event carries item id -1 and the presenter's tab id, while the "view"
            // event below carries the item id.
            AdEventLogger.logEventDetailed("page_view",
                    -1L,
                    60,
                    0,
                    presenter.getVideoTabId(),
                    extras.toString());

            // Sent after page_view, so a failure parsing content_model still leaves page_view
            // logged.
            AdEventLogger.logEventWithCm("view",
                    videoBean.item_id,
                    60,
                    0,
                    "",
                    extras.toString(),
                    new JSONObject(videoBean.content_model + "").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs as the IconDownloadTask listener. It fills the dialog with title, praise count, image
     * and a share URL carrying the formatted click count, then logs whether the share came from
     * the button.
     */
    private void showShareDialog(VideoBean bean,String path){
        if (isAdded() && getActivity() != null) {
            // A blank downloaded path keeps the image URL that pauseVideo set earlier.
            if (!StringUtils.isBlank(path)) {
                this.imageUrl = path;
            }
            shareDialog.setShareContent(bean.title, getString(R.string.praise_count, String.valueOf(bean.stats.praise)), imageUrl,
                    buildShareUrl(bean.share_link, formatCount(bean.stats.click)));
            shareDialog.show();
            try {
                JSONObject extras = new JSONObject();
                extras.put("from", shareFromButton ? "fenxiang" : "more");
                AdEventLogger.logEventDetailed("view", -1009L, 60, 0, "", extras.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the bound regular-video or VideoKmAdHolder player. A VideoTtAdHolder is not
     * restarted, but a page view is still reported for any non-null holder.
     */
    private void resumePlayback(){
        try {
            if (currentHolder != null) {
                if (currentHolder instanceof VideoPlayHolder) {
                    VideoPlayHolder holder = (VideoPlayHolder) currentHolder;
                    // playStartTime is reset only for regular videos here, though reportPageView
                    // resets it again right after.
                    holder.startPlayback(holder);
                    playStartTime = SystemClock.elapsedRealtime();
                } else if (currentHolder instanceof VideoKmAdHolder) {
                    VideoKmAdHolder holder = (VideoKmAdHolder) currentHolder;
                    holder.startPlayback(holder);
                }
                //页面展示统计
                reportPageView();
            }
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Pauses the bound player and remembers whether anything was actually playing, so onResume
     * restarts only what this call stopped.
     */
    private void pausePlayback(){
        try {
             // While a pause is still waiting to be resumed, later calls skip everything, so
             // resumeNeeded is not overwritten and exit and pause are not reported twice.
             if (currentHolder != null && !resumeNeeded) {
                if (currentHolder instanceof VideoPlayHolder) {
                    VideoPlayHolder holder = (VideoPlayHolder) currentHolder;
                    resumeNeeded = holder.pauseIfPlaying(holder);
                } else if (currentHolder instanceof VideoKmAdHolder) {
                    VideoKmAdHolder holder = (VideoKmAdHolder) currentHolder;
                    resumeNeeded = holder.pauseIfPlaying(holder);
                }
                //暂停，统计退出和暂停
                reportExit();
                reportPause();
            }
        }catch (Exception e){
            Logger.e(e.getMessage());
        }
    }

    /**
     * Central switch between items: releases the old holder, moves currentPosition, updates the
     * comment entry, then binds and reports the new holder. With force false, the same position is
     * ignored.
     */
    private void playPosition(int position, boolean force) {
        if(isAdded() && getActivity() != null){
           // Nothing happens unless the incoming position lies inside the adapter data.
           if(position < 0 || position >= adapter.getData().size()){
               return;
           }

           if(currentPosition != position || force){
               // This must run before currentPosition changes, because releaseHolder works on the
               // old position's data. With force true, the exit report is skipped.
               releaseHolder(force);
               currentPosition = position;
               adapter.setPosition(position);
               VideoBean videoBean = adapter.getData().get(currentPosition);
               // The result is null when the row is not laid out yet. In that case no holder is
               // bound, currentHolder is left as it was, and no page view is reported.
               HeartViewHolder holder = (HeartViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
               updateCommentVisibility();
               // Each holder kind binds differently: a regular video gets a player with a
               // PlayerCallback, a VideoTtAdHolder gets the ad bound from the bean, and a
               // VideoKmAdHolder gets a player with the bean and a PlayerCallback.
               if(holder != null){
                   currentHolder = holder;
                   if(holder instanceof VideoPlayHolder){
                       VideoPlayHolder playHolder = (VideoPlayHolder) holder;
                       playHolder.bindPlayer(playHolder,new PlayerCallback());
                   }else if(holder instanceof VideoTtAdHolder){
                       VideoTtAdHolder ttHolder = (VideoTtAdHolder) holder;
                       ttHolder.bindAd(ttHolder,videoBean);
                   } else if (holder instanceof VideoKmAdHolder) {
                       VideoKmAdHolder kmHolder = (VideoKmAdHolder) holder;
                       kmHolder.bindPlayer(kmHolder,videoBean,new PlayerCallback());
                   }
                   //验证当前播放的位置
                   presenter.checkCurrentPlayPosition(adapter.getItemCount(),currentPosition);
                   //页面展示统计
                   reportPageView();
               }
           }
        }
    }

    /**
     * The comment entry is shown only for items whose action_type is "post". It stays hidden for
     * diversion videos and when the feed came from home, while the listener is still told a
     * comment is possible.
     */
    private void updateCommentVisibility() {
        if (isAdded() && getActivity() != null) {
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            if (videoBean == null) {
                return;
            }
            // Any other action_type, including null, hides the entry and notifies onHideComment.
            if (StringUtils.equalsContent(videoBean.action_type, "post")) {
                if (videoBean.isDiversionVideo()) {
                    mCommentTxt.setVisibility(View.GONE);
                } else {
                    mCommentTxt.setVisibility(isFromHome ? View.GONE : View.VISIBLE);
                }
                if (commentVisibilityListener != null) {
                    commentVisibilityListener.onShowComment();
                }
            } else {
                mCommentTxt.setVisibility(View.GONE);
                if (commentVisibilityListener != null) {
                    commentVisibilityListener.onHideComment();
                }
            }
        }
    }

    /**
     * Releases whatever currentHolder has bound for the item at currentPosition.
     * playNextImmediately false also logs an exit; stopPlayer uses false, and forced switches use
     * true.
     */
    private void releaseHolder(boolean playNextImmediately) {
        if(isAdded() && getActivity() != null){
            if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            // A regular video only tags its video URI here and is not stopped, while the ad
            // holders release their ad or player.
            if(currentHolder instanceof VideoPlayHolder){
                VideoPlayHolder playHolder = (VideoPlayHolder) currentHolder;
                playHolder.tagVideoUri(playHolder);
            }else if(currentHolder instanceof VideoTtAdHolder){
                VideoTtAdHolder ttHolder = (VideoTtAdHolder) currentHolder;
                ttHolder.releaseAd(ttHolder,videoBean);
            } else if (currentHolder instanceof VideoKmAdHolder) {
                VideoKmAdHolder kmAdHolder = (VideoKmAdHolder) currentHolder;
                kmAdHolder.releasePlayer(kmAdHolder,videoBean);
            }
            // Exit is reported after the release; reportExit itself returns unless the holder is a
            // VideoPlayHolder.
            if(!playNextImmediately){
                reportExit();
            }
        }
    }

    /**
     * Shows the loading notice in the list's empty state and hides the comment entry until content
     * arrives.
     */
    @Override
    public void showDetailLoading() {
        if(isAdded() && getActivity() != null) {
            mRefreshRecyclerView.showEmptyWithColor(getString(R.string.msg_notice), androidx.core.content.ContextCompat.getColor(getActivity(), R.color.selector_video_txt));
            mCommentTxt.setVisibility(View.GONE);
            if (commentVisibilityListener != null) {
                commentVisibilityListener.onHideComment();
            }
        }
    }

    @Override
    public void hideDetailLoading() {
        if(isAdded() && getActivity() != null) {
            mRefreshRecyclerView.showContent();
        }
    }

    @Override
    public void showDetailError() {
        if(isAdded() && getActivity() != null) {
            mRefreshRecyclerView.showError();
        }
    }

    /**
     * Appends presenter results, both the first page and later pages, to the adapter.
     */
    @Override
    public void showRelatedVideos(List<VideoBean> videoList) {
        if(isAdded() && getActivity() != null) {
            mRefreshRecyclerView.showContent();
            adapter.addData(videoList);
            //延时播放
            if (pendingRefresh) {
                // Cleared before posting, so only one delivery starts playback. The 500 ms delay
                // gives the new rows time to lay out before tryPlayCurrent looks for the holder.
                pendingRefresh = false;
                postDelayedTask(this::tryPlayCurrent, 500L);
            }
        }
    }

    /**
     * type 1 hands the current video to presenter.handleJuBaoVideo, and type 10 forwards to the
     * static ShareDialog.shareController when one is set. Other types do nothing.
     */
    @Override
    public void onItemClick(View view, int type) {
        if(isAdded() && getActivity() != null){
            if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            if (type == 1) {
                presenter.handleJuBaoVideo(videoBean);
            } else if (type == 10) {
                // This is a static field on ShareDialog, so it may belong to a dialog opened
                // earlier.
                ShareManager callback = ShareDialog.shareController;
                if (callback != null) {
                    callback.shareTo("other_share_type");
                }
            }
        }
    }

    /**
     * Called by the presenter when the list is empty, so later exit times count from now.
     */
    @Override
    public void onListEmpty() {
        //重置播放开始时间
        playStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Only marks the flag; playback starts when the next showRelatedVideos arrives.
     */
    @Override
    public void requestPlayAfterRefresh() {
        pendingRefresh = true;
    }

    /**
     * From the error view's retry. It asks for a fresh first page and then autoplays once the list
     * arrives.
     */
    @Override
    public void onErrorRetry() {
        if(isAdded() && getActivity() != null) {
            //列表刷新后自动播放
            pendingRefresh = true;
            //重新请求视频列表
            presenter.requestVideoList(true,true);
        }
    }

    /**
     * The boolean arguments differ from the refresh call only in the first one, false here, which
     * loads the next page instead of starting over.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if(isAdded()) {
            //加载更多数据
            presenter.requestVideoList(false,true);
        }
    }

    /**
     * Sends payload 546 to the current row. With a payload, RecyclerView gives the adapter a
     * partial bind instead of rebinding the whole row.
     */
    @Override
    public void enterFullscreen() {
        if(isAdded() && getActivity() != null){
            if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                return;
            }
            // No lower bound issue here, because the index was checked above.
            adapter.notifyItemChanged(currentPosition, 546);
        }
    }

    @Override
    public void exitFullscreen() {

    }

    /**
     * Plays the praise animation on a regular video holder, swapping the static icon back in at
     * the end, and logs a "like" event.
     */
    @Override
    public void showCover() {
        if(isAdded() && getActivity() != null){
            if(currentHolder != null){
                if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                    return;
                }
                try {
                    // If currentHolder is an ad holder, this cast throws and the catch only logs
                    // it, so neither the animation nor the like event happens.
                    final VideoPlayHolder holder = (VideoPlayHolder) currentHolder;
                    if (holder.mPraiseAnimView != null && holder.mPraiseImg != null) {
                        holder.mPraiseAnimView.setVisibility(View.VISIBLE);
                        holder.mPraiseImg.setVisibility(View.GONE);
                        holder.mPraiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                holder.mPraiseAnimView.setVisibility(View.GONE);
                                holder.mPraiseImg.setVisibility(View.VISIBLE);

                            }
                        });

                        holder.mPraiseAnimView.playAnimation();
                    }

                    // The like event is for the item at currentPosition, which was checked against
                    // the data above.
                    VideoBean first = adapter.getData().get(currentPosition);
                    JSONObject extras = new JSONObject();
                    extras.put("source", first.source);
                    AdEventLogger.logEventDetailed("like",first.item_id,60,0,"",extras.toString());
                }catch (Exception e){
                    Logger.e(e.getMessage());
                }
            }
        }
    }

    /**
     * Only shows a toast; it does not open the login screen the way onReplyRequested does.
     */
    @Override
    public void onLoginRequired() {
        showToast(getString(R.string.need_login));
    }

    /**
     * 视频分享
     */
    @Override
    public void onVideoPraise(VideoBean videoBean) {
        // Opens the share flow as if the share button was tapped.
        onShareRequested(true);
    }

    /**
     * 页面数据更新
     */
    @Override
    public void updateCommentItem(CommentBean parent, CommentBean reply,CommentBean lastOne) {
        // The toast is shown before the attach check, so it also appears when the fragment has no
        // activity.
        showToastResource(R.string.thank_you_for_comment);
        if(isAdded() && getActivity() != null) {
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }
            //重置输入框
            commentInputDialog.reset();
            VideoBean videoBean = adapter.getData().get(currentPosition);
            //回复评论或者回复回复
            if (reply == null) {
                //统计评论总数
                presenter.handleVideoCommentSuccess(videoBean);
                // A top-level comment goes to the top of the comment panel if it is showing;
                // otherwise the panel opens with the new comment passed as its base bean.
                if (commentFragment != null && commentFragment.isVisible()) {
                    //评论列表已展示，添加评论到首条
                    if (commentFragment != null) {
                        // parent is the new comment itself here, since reply is null.
                        commentFragment.insertReply(parent, null, null);
                    }
                } else {
                    //评论列表未展示，弹出评论列表
                    onCommentReply(videoBean,parent);
                }
            } else {
                //添加评论到目标评论
                if (commentFragment != null) {
                    // A reply is inserted under its target only when a comment panel has been
                    // created at some point; it is not opened for replies.
                    commentFragment.insertReply(parent, reply, lastOne);
                }
            }
        }
    }

    /**
     * Rebinds every row, for example after the presenter changes counts on the items.
     */
    @Override
    public void showDetail() {
        if(isAdded()){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a comment in the panel opens the input as a reply to it.
     */
    @Override
    public void onCommentClick2(CommentBean comment) {
        onReplyRequested(comment, null);
    }

    /**
     * Lets the presenter lower the stored comment count after the panel deletes a comment.
     */
    @Override
    public void onCommentCountChanged() {
        if(isAdded() && getActivity() != null) {
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            //评论删除后更新评论数
            presenter.handleVideoCommentDeleteOnce(videoBean);
        }
    }

    /**
     * 视频点赞
     */
    @Override
    public void onVideoShare(VideoBean videoBean) {
        // Sends the current video to presenter.handleVideoPraise.
        presenter.handleVideoPraise(videoBean);
    }

    /**
     * A tap on the video goes to presenter.handleVideoDoublePraise.
     */
    @Override
    public void onVideoClick(VideoBean videoBean) {
        presenter.handleVideoDoublePraise(videoBean);
    }

    /**
     * Shows a FavoriteHintDialog; playback is not touched here.
     */
    @Override
    public void resumeVideo() {
        if(isAdded() && getActivity() != null){
            // A new dialog is created for each call.
            FavoriteHintDialog dialog = new FavoriteHintDialog(getActivity());
            dialog.show();
        }
    }

    /**
     * Builds a new share dialog for the current item and starts downloading its image. The dialog
     * is shown only from the download listener, and only when the item has stats and a non-blank
     * share link.
     */
    @Override
    public void pauseVideo() {
        if(isAdded() && getActivity() != null){
            if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                return;
            }
            // stats is checked here because showShareDialog reads praise and click counts from it.
            VideoBean shareVideo = adapter.getData().get(currentPosition);
            if (shareVideo != null && shareVideo.stats != null
                    && !StringUtils.isBlank(shareVideo.share_link)) {
                imageUrl = "";
                // Each call replaces shareDialog, and onDestroyView dismisses only the latest one.
                shareDialog = new ShareDialog(getActivity());
                shareDialog.dismiss();
                shareDialog.prepare();
                shareDialog.setEventTarget("share", shareVideo.item_id, 60);
                // Only share type 1 is offered, with this fragment handling the item clicks.
                shareDialog.showShareTypes(new int[]{1}, this);
                imageUrl = shareVideo.img_url;
                //首先从缓存获取本地缓存图片地址：
                String path = ImageManager.getInstance(getActivity()).getCachedImagePath(imageUrl, StoragePaths.minCount);
                // A locally cached copy is preferred over the remote URL, so the download task
                // gets a file path when one exists.
                if (!StringUtils.isBlank(path)) {
                    imageUrl = path;
                }
                // The listener is attached after execute, so the task must deliver its result
                // asynchronously for the listener to be called.
                IconDownloadTask task = new IconDownloadTask(getActivity());
                task.execute(imageUrl);
                // The lambda captures the bean for this item, so the dialog describes it even if
                // the user has scrolled on by then.
                task.setListener(imgFile -> showShareDialog(shareVideo, imgFile));
            }
        }
    }

    /**
     * Sends payload 273 to the current row as a partial bind.
     */
    @Override
    public void stopVideo() {
        if(isAdded() && getActivity() != null){
            if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                return;
            }
            // The bound check above keeps this from notifying a row that does not exist.
            adapter.notifyItemChanged(currentPosition, 273);
        }
    }

    /**
     * Progress from DownloadTaskManager. Positions outside the data are dropped, and a valid one
     * is forwarded as the payload of a partial bind.
     */
    @Override
    public void onProgress(int progress,int position) {
        if(isAdded() && getActivity() != null){
            if(position >= 0 && position < adapter.getData().size()){
                // The progress value itself is the payload, so the adapter receives the number,
                // not a marker.
                adapter.notifyItemChanged(position,progress);
            }
        }
    }

    /**
     * 评论回复
     * @param parent
     * @param reply
     */
    @Override
    public void onReplyRequested(CommentBean parent, CommentBean reply) {
        // parent null opens a new top-level comment, and a non-null parent with a reply sets up a
        // reply to that reply.
        if(getActivity() == null || !isAdded()){
            return;
        }
        //判断用户是否登录
        if(!SinaLoginChecker.isLoggedIn(getActivity())){
            showToast(getString(R.string.need_login));
            startActivity(new Intent(getActivity(), LoginTransActivity.class));
            return;
        }
        //弹出评论输入框

        if (commentInputDialog == null) {
            // The dialog is created once and reused, with this fragment as its submit listener;
            // updateCommentItem later resets it.
            commentInputDialog = new CommentInputDialog(getActivity());
            commentInputDialog.setSubmitListener(this);
        }
        // The target must be set on every call, since the reused dialog would otherwise keep the
        // last target.
        commentInputDialog.setReplyTarget(parent, reply);
        // The null check is repeated inside prepareInputRunnable, so either check alone would be
        // enough.
        if (null == inputRunnable) {
            prepareInputRunnable();
        }
        //延时弹出软键盘
        postDelayedTask(inputRunnable, 100);
        // show runs before the posted runnable fires 100 ms later, so the keyboard toggle happens
        // once the dialog window exists.
        commentInputDialog.show();
    }

    /**
     * 发布一条评论
     * @param commentInfo
     * @param parent
     * @param reply
     */
    @Override
    public void onSubmit(String commentInfo ,CommentBean parent, CommentBean reply) {
        // Blank text is rejected with a toast and never reaches the presenter, and the dialog
        // stays open for editing.
        if(isAdded() && getActivity() != null) {
            if (currentPosition < 0 || currentPosition >= adapter.getData().size()) {
                return;
            }
            // StringUtils.isBlank treats whitespace-only input as empty here.
            if (StringUtils.isBlank(commentInfo)) {
                showToast(getResources().getString(R.string.notice_void_comment));
                return;
            }
            VideoBean videoBean = adapter.getData().get(currentPosition);
            if (videoBean != null) {
                presenter.handleVideoComment(videoBean, commentInfo, parent, reply);
            }
        }
    }

    /**
     * Opens a new bottom comment panel for the video's post_id each time, optionally focused on a
     * given comment. Its height is 73 percent of the screen, computed with integer math.
     */
    @Override
    public void onCommentReply(VideoBean videoBean, CommentBean commentBean) {
        if (getActivity() == null || !isAdded() || videoBean == null){
            return;
        }
        // commentBean may be null, and it is passed to the panel as the "comment_base_bean" value.
        Bundle params = new Bundle();
        params.putLong("post_id",videoBean.post_id);
        params.putSerializable("comment_base_bean",commentBean);
        commentFragment = VideoCommentFragment.newInstance(params);
        //设置评论操作回调
        commentFragment.setActionListener(this);
        //设置当前fragment高度占屏占比
        final int defMaxHeight = ScreenUtils.getScreenHeight(getActivity()) / 100 * 73;
        // The division comes first, so a screen height of 2340 gives 2340 / 100 = 23, and 23 * 73
        // = 1679, a little under the exact 73 percent of 1708.
        commentFragment.setHeight(defMaxHeight);
        commentFragment.setPeekHeight(defMaxHeight);
        commentFragment.show(getActivity().getSupportFragmentManager(), "comment_fragment");
    }

    /**
     * Tells BaseFragment which presenter class to build for the presenter field.
     */
    @Override
    protected Class<VideoPlayPresenter> getPresenterClass() {
        return VideoPlayPresenter.class;
    }

    /**
     * The model type the base class pairs with the presenter is the same listener interface this
     * fragment implements.
     */
    @Override
    protected Class<VideoDetailListener> getModelClass() {
        return VideoDetailListener.class;
    }

    /**
     * The comment entry at the bottom opens input for a new top-level comment.
     */
    @OnClick({ R.id.comment_txt})
    public void onCommentClick() {
        // 发表评论
        onReplyRequested(null, null);
    }

    /**
     * Data loading is deferred to the base class's lazy-load callback instead of view creation.
     */
    @Override
    public void onLazyLoad() {
        loadArguments();
    }

    /**
     * Inflates and binds the layout only once and then keeps returning the same rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only with a fresh view, so adapters and listeners are not created twice.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_play_layout, container, false);
            ButterKnife.bind(this,rootView);
            initViews();
        }else{
            // A reused view may still be attached to its old container. Adding a view that already
            // has a parent throws IllegalStateException, so it is detached first.
            if(rootView.getParent() != null){
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            // Re-adds the keyboard listener that onDestroyView removed.
            if(contentStateHelper != null && contentStateListener != null){
                contentStateHelper.addListener(contentStateListener);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleanup runs while the fragment still has its host activity. The adapter's videos are
        // released and the keyboard listener is removed before the base class tears down the view.
        if(getActivity() != null) {
            if(adapter != null){
                adapter.releaseVideos();
            }
            // rootView itself is kept after this, which is why onCreateView can reuse it and
            // re-add this listener.
            if(contentStateHelper != null && contentStateListener != null){
                contentStateHelper.removeListener(contentStateListener);
            }
            if(shareDialog != null){
                shareDialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    /**
     * Hands the current index, possibly -1, to the presenter.
     */
    public void syncCurrentPosition(){
        if(isAdded() && getActivity() != null) {
            presenter.handleCurrentPositionSync(currentPosition);
        }
    }

    /**
     * Pausing happens after the base call, and only while attached.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isAdded() && getActivity() != null) {
            //暂停视频播放
            pausePlayback();
        }
    }

    /**
     * Resumes only when this page is marked visible and the last pause actually stopped a video;
     * the flag is cleared before resuming so a failure will not retry on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isAdded() && getActivity() != null) {
            //判断是否是当前可见的Fragment
            if(userVisible && resumeNeeded){
                resumeNeeded = false;
                //恢复视频播放
                resumePlayback();
            }
        }

    }

    /**
     * Opens BindPhoneActivity with both "fromBind" and "fromShare" set to true; no back navigation
     * is done here.
     */
    @Override
    public void onBackPressed() {
        if (isAdded() && getActivity() != null) {
            Intent intent = new Intent(getContext(), BindPhoneActivity.class);
            intent.putExtra("fromBind", true);
            intent.putExtra("fromShare", true);
            getContext().startActivity(intent);
        }
    }

    /**
     * Implemented by the host to mirror comment availability, since updateCommentVisibility and
     * showDetailLoading call it.
     */
    public interface CommentVisibilityListener{
        void onHideComment();
        void onShowComment();
    }

    /**
     * Only one listener is kept, and null turns the notifications off.
     */
    public void setCommentVisibilityListener(CommentVisibilityListener listener){
        this.commentVisibilityListener = listener;
    }

    /**
     * Calls made while the fragment is detached are ignored, so the previous value stays.
     */
    public void setUserVisible(boolean userVisible) {
        if(isAdded() && getActivity() != null) {
            this.userVisible = userVisible;
        }
    }

    /**
     * Releases the current holder and reports an exit, but leaves currentPosition and
     * currentHolder as they are.
     */
    public void stopPlayer(){
        releaseHolder(false);
    }

    /**
     * Unlike setUserVisible, this is stored even when the fragment is detached.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * @param shareFromButton 分享是否来自按钮
     */
    public void onShareRequested(boolean shareFromButton){
        // Both share entry points check the index, start pauseVideo, store the origin used by
        // showShareDialog's event, and log a click with an id that depends on the origin.
        if(isAdded() && getActivity() != null) {
            if(currentPosition < 0 || currentPosition >= adapter.getData().size()){
                return;
            }
            // getData can hold null items, so pauseVideo is skipped for them, while the click
            // event is still logged.
            VideoBean videoBean = adapter.getData().get(currentPosition);
            if (videoBean != null) {
                //弹出分享框
                pauseVideo();
            }
            // This is assigned after pauseVideo; showShareDialog reads it only later, from the
            // download callback.
            this.shareFromButton = shareFromButton;
            // A button share logs -1003, and any other origin logs -1004.
            if(shareFromButton) {
                AdEventLogger.logEventDetailed("click",-1003L,60,0,"","");
            }else{
                AdEventLogger.logEventDetailed("click",-1004L,60,0,"","");
            }
        }
    }

    /**
     * Starts playback for this page after a layout, a list delivery or a page switch. It does
     * nothing with an empty list or when pagePos does not match pageIndex.
     */
    public void tryPlayCurrent(){
        if(isAdded() && getActivity() != null) {
            // getItemCount is checked here, not the data size, before playing.
            if(adapter.getItemCount() == 0){
                return;
            }
            // This keeps fragments that are not on the selected page from starting playback.
            if(pagePos != pageIndex){
                return;
            }
            //Fragment切换过来默认都是暂停状态
            adapter.setPaused(true);
            // With no position chosen yet, currentPosition is -1 and playback starts at item 0.
            int position = currentPosition == -1 ? 0 : currentPosition;
            // The guide check runs before binding, so the overlay is set up when the first video
            // starts.
            if(!guideShown) {
                showGuide();
            }
            // force true rebinds even when the position is unchanged, for example after returning
            // to this page.
            playPosition(position,true);
        }

    }

    /**
     * The two argument keys set here are exactly the ones loadArguments reads back.
     */
    public static VideoPlayFragment newInstance(String tabId, int pagePos) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("video_tab_id",tabId);
        bundle.putInt("video_page_pos",pagePos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Player state callbacks passed to each regular-video and VideoKmAdHolder bind in
     * playPosition, which turn player events into statistics.
     */
    public class PlayerCallback implements VideoPlayView.StateListener {

        /**
         * A pause is reported only when the player says it is visible, so interruptions of an
         * off-screen view are not logged.
         */
        @Override
        public void onPlayInterrupted(boolean visible) {
            //视频暂停
            if(visible && isAdded() && getActivity() != null) {
                reportPause();
            }
        }

        /**
         * Each replay of the video is logged as "watching".
         */
        @Override
        public void onReplay() {
            //观看中统计
            reportWatching();
        }

        /**
         * Progress ticks are ignored.
         */
        @Override
        public void onPlaying(long time) {
        }

        /**
         * The "play" event is sent once the player reports three seconds played, not when playback
         * starts.
         */
        @Override
        public void onPlayedThreeSeconds() {
            //播放统计
            reportPlay();
        }
    }

}
