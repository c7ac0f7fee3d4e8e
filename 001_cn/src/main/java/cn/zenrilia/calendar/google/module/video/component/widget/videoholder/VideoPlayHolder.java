/*
 * Binds a "post" VideoBean into one page of a video list. It sets or fetches the play path, fills
 * the title, praise and comment counts, picks the scale mode from direction, and wires click and
 * touch listeners that forward to the VideoAdapter's listener. A blank or refused URL leads to
 * requestVideoPath, which stores the fetched URL on the bean and may start playback;
 * pathRequesting stops onUrlForbidden from sending a second request until bindVideo resets it. Hot
 * comments are fetched once per bean, paired two per unit, cached on the bean and shown in a
 * RollingLayout. tagVideoUri records the URI and stops, and bindPlayer later restarts playback and
 * logs an exposure.
 */
package cn.zenrilia.calendar.google.module.video.component.widget.videoholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.support.StringUtils;
import app.core.log.Logger;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentListBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoHotCommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoPathBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.verticalbanner.RollingLayout;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.video2.VideoRepository;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.video.component.adapter.VideoAdapter;
import cn.zenrilia.calendar.google.module.video.component.adapter.RollingCommentAdapter;
import cn.zenrilia.calendar.google.module.video.component.widget.VideoPlayView;
import cn.zenrilia.calendar.google.module.video.component.widget.videoheart.HeartRelativeLayout;
import cn.zenrilia.calendar.google.module.video.ui.VideoPlayFragment;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import video.mivevik.droid.player.ui.widget.VideoView;
import com.google.android.exoplayer2.Player;

/**
 * Methods that take a VideoPlayHolder argument act on that holder's views, while loadHotComments,
 * requestVideoPath and the listeners use this holder's own views and videoApi.
 */
public class VideoPlayHolder extends BaseVideoHolder implements VideoPlayView.PlayErrorListener {

    @BindView(R.id.videoView)
    public VideoPlayView mVideoView;

    @BindView(R.id.heart_layout)
    HeartRelativeLayout mHeartLayout;

    @BindView(R.id.video_content_layout)
    LinearLayout mVideoContentLayout;

    @BindView(R.id.ad_action_txt)
    TextView mAdActionTxt;

    @BindView(R.id.video_title_txt)
    TextView mTitleTxt;

    @BindView(R.id.praise_layout)
    RelativeLayout mVideoPraiseLayout;

    @BindView(R.id.praise_img)
    public ImageView mPraiseImg;

    @BindView(R.id.praise_anim_img)
    public LottieAnimationView mPraiseAnimView;

    @BindView(R.id.praise_txt)
    TextView mPraiseTxt;

    @BindView(R.id.comment_txt)
    TextView mCommentTxt;

    @BindView(R.id.share_txt)
    TextView mShareTxt;

    @BindView(R.id.operate_layout)
    LinearLayout mOperateLayout;

    @BindView(R.id.video_bottom_view)
    View mVideoBottomView;

    @BindView(R.id.rolling_layout)
    public RollingLayout mRollingLayout;

    /**
     * Owning adapter, read for list data, current position, fullscreen and paused flags, the
     * play-holder list and the event listener; every use checks it for null.
     */
    private VideoAdapter adapter;
    /**
     * Bottom inset from kb_space_36, put on the content layout unless a non-fullscreen diversion
     * video is shown.
     */
    private int bottomPadding;
    private VideoRepository videoApi;
    private RollingCommentAdapter commentAdapter;
    /**
     * True while a path request started by onUrlForbidden is outstanding; only bindVideo clears
     * it, so each bind sends at most one such request.
     */
    private boolean pathRequesting;

    public VideoPlayHolder(VideoAdapter nViewAdapter, View view, BaseRecyclerAdapter.OnItemClickListener nOnItemClickListener) {
        super(view, nOnItemClickListener);
        // Must run before the lines below, which use mRollingLayout and mVideoView filled in by
        // the @BindView bindings.
        ButterKnife.bind(this, view);
        this.adapter = nViewAdapter;
        videoApi = new VideoRepository();
        bottomPadding = context.getResources().getDimensionPixelSize(R.dimen.kb_space_36);
        mRollingLayout.setAutoStart(true);
        // Placeholder over an empty list; showHotComments replaces it whenever there are comments
        // to show.
        commentAdapter = new RollingCommentAdapter(context, new ArrayList<VideoHotCommentBean>());
        // Registers this holder so the player view can report a refused URL through
        // onUrlForbidden.
        mVideoView.setPlayErrorListener(this);
        pathRequesting = false;
    }

    /**
     * Returns true only when the given holder's view was playing and was paused here; a null view
     * or an idle player gives false.
     */
    public boolean pauseIfPlaying(VideoPlayHolder viewHolder) {
        boolean isPlaying = false;
        VideoView videoView = viewHolder.mVideoView;
        if (videoView != null && videoView.isPlaying()) {
            isPlaying = true;
            viewHolder.mVideoView.pause();
        }
        return isPlaying;
    }

    /**
     * Cancels any pending path and comment requests made through this holder's repository.
     */
    public void release() {
        if (videoApi != null) {
            videoApi.cancelVideoPath();
            videoApi.cancelVideoComment();
        }
    }

    /**
     * Installs the state listener first. Starts playback only when a URI is set. If the tag from
     * tagVideoUri matches that URI, the second start also depends on the first startPlay() result.
     */
    public void bindPlayer(VideoPlayHolder viewHolder, VideoPlayFragment.PlayerCallback playerCallback) {
        if (viewHolder.mVideoView != null) {
            viewHolder.mVideoView.setStateListener(playerCallback);
            if (viewHolder.mVideoView.getVideoUri() != null) {
                if (viewHolder.mVideoView.getTag() != null && viewHolder.mVideoView.getTag().equals(viewHolder.mVideoView.getVideoUri().toString())) {
                    if (!viewHolder.mVideoView.startPlay()) { // 如果视频停止了后台播放, 回到播放页面后视频会继续播放
                        viewHolder.mVideoView.startPlay();
                    }

                } else {
                    viewHolder.mVideoView.startPlay();
                }
                // Logs a view event whenever a URI is present, whichever start branch ran.
                viewHolder.reportExposure();
            }
        }
    }

    /**
     * Stores the URI as the view's tag before stopping, so a later bindPlayer can tell it is
     * resuming the same video.
     */
    public void tagVideoUri(VideoPlayHolder viewHolder) {
        if (viewHolder.mVideoView != null && viewHolder.mVideoView.getVideoUri() != null) {
            viewHolder.mVideoView.setTag(viewHolder.mVideoView.getVideoUri().toString());
            viewHolder.mVideoView.stop();
        }
    }

    private String formatCount(long count) {
        String countStr = String.valueOf(count);
        // Up to 9999 the plain number is shown, e.g. 9999 gives "9999"; from 10000 on,
        // NumberFormatUtils.formatCount fills the string_format_10000 pattern.
        if (count > 9999) {
            return context.getResources().getString(R.string.string_format_10000, NumberFormatUtils.formatCount(count));
        } else {
            return countStr;
        }
    }

    /**
     * Refreshes one counter without a full rebind: eventType 273 updates the praise icon and text,
     * 546 the comment text. Any other value, or a null holder, bean or stats, leaves the views
     * unchanged. A count of zero or less shows the label string instead of a number.
     */
    public void updateCounters(VideoPlayHolder viewHolder, VideoBean videoBean, int position, int eventType) {
        if (viewHolder != null && videoBean != null) {
            if (eventType == 273) {
                if (videoBean.stats != null) {
                    viewHolder.mPraiseImg.setImageResource(videoBean.stats.hasPraised() ? R.drawable.icon_video_praised : R.drawable.icon_video_praise);
                    long praise = videoBean.stats.praise;
                    if (praise > 0) {
                        viewHolder.mPraiseTxt.setText(formatCount(praise));
                    } else {
                        viewHolder.mPraiseTxt.setText(context.getResources().getString(R.string.string_praise));
                    }
                }
            } else if (eventType == 546) {
                if (videoBean.stats != null) {
                    long commentCount = videoBean.stats.comment;
                    if (commentCount > 0) {
                        viewHolder.mCommentTxt.setText(formatCount(commentCount));
                    } else {
                        viewHolder.mCommentTxt.setText(context.getResources().getString(R.string.string_comment));
                    }
                }
            }
        }
    }

    @Override
    public void onUrlForbidden() {
        if (!pathRequesting) {
            // getAdapterPosition is negative when the holder has no position, so the range check
            // keeps the get call inside the adapter's data list.
            if (adapter != null && getAdapterPosition() >= 0 && getAdapterPosition() < adapter.getData().size()) {
                // Set before the request so repeated errors from the player start no further
                // requests.
                pathRequesting = true;
                requestVideoPath((VideoBean) adapter.getData().get(getAdapterPosition()));
            }
        }
    }

    public void bindVideo(final VideoPlayHolder viewHolder, final VideoBean videoBean, int position) {
        // Only beans whose action_type is "post" are bound; for any other type the views keep what
        // the previous bind left.
        if (viewHolder != null && videoBean != null && StringUtils.equalsContent(videoBean.action_type, "post")) {
            // A fresh bind lets onUrlForbidden request a path again.
            viewHolder.setPathRequesting(false);
            // A blank play_url triggers a fetch, and the path is set later in requestVideoPath's
            // callback.
            if (StringUtils.isBlank(videoBean.play_url)) {
                viewHolder.requestVideoPath(videoBean);
            } else {
                viewHolder.mVideoView.setVideoPath(videoBean.play_url);
            }
            viewHolder.mVideoView.setRepeatMode(Player.REPEAT_MODE_ALL);
            viewHolder.mHeartLayout.setEnableDoubleClick(true);
            viewHolder.mTitleTxt.setText(videoBean.title);
            // Without stats both counters fall back to their labels, and the praise icon keeps its
            // previous image.
            if (videoBean.stats != null) {
                long praise = videoBean.stats.praise;
                if (praise > 0) {
                    viewHolder.mPraiseTxt.setText(formatCount(praise));
                } else {
                    viewHolder.mPraiseTxt.setText(context.getResources().getString(R.string.string_praise));
                }
                long comment = videoBean.stats.comment;
                if (comment > 0) {
                    viewHolder.mCommentTxt.setText(formatCount(comment));
                } else {
                    viewHolder.mCommentTxt.setText(context.getResources().getString(R.string.string_comment));
                }
                viewHolder.mPraiseImg.setImageResource(videoBean.stats.hasPraised() ? R.drawable.icon_video_praised : R.drawable.icon_video_praise);
            } else {
                viewHolder.mPraiseTxt.setText(context.getResources().getString(R.string.string_praise));
                viewHolder.mCommentTxt.setText(context.getResources().getString(R.string.string_comment));
            }
            // "V" crops to fill the view for player and cover alike; any other direction,
            // including null, fits the whole frame.
            if (StringUtils.equalsContent(videoBean.direction, "V")) {
                viewHolder.mVideoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.CENTER_CROP);
                viewHolder.mVideoView.setCoverImage(videoBean.img_url, ImageView.ScaleType.CENTER_CROP, true);
            } else {
                viewHolder.mVideoView.setScaleType(video.mivevik.droid.player.core.video.scale.ScaleType.FIT_CENTER);
                viewHolder.mVideoView.setCoverImage(videoBean.img_url, ImageView.ScaleType.FIT_CENTER, true);
            }
            // Diversion videos hide the progress bar and show an action button that logs a click
            // and opens jump_url; when ViewUtils.handleUrl returns false the URL goes to
            // WebViewActivity, which needs context to be an EFragmentActivity.
            if (videoBean.isDiversionVideo()) {
                viewHolder.mVideoView.setHideProgress(true);
                viewHolder.mAdActionTxt.setVisibility(View.VISIBLE);
                viewHolder.mAdActionTxt.setText(videoBean.diversion.title);
                viewHolder.mAdActionTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdEventLogger.logEventDetailed("click", -101L, 60, 0, "", "");
                        if (!ViewUtils.handleUrl(context, videoBean.diversion.jump_url)) {
                            WebViewActivity.openWebView((EFragmentActivity) context, videoBean.diversion.jump_url);
                        }
                    }
                });
                viewHolder.mVideoContentLayout.setPadding(0, 0, 0, 0);
            } else {
                viewHolder.mVideoView.setHideProgress(false);
                // Hidden here because a recycled holder may still show the button from a diversion
                // bean.
                viewHolder.mAdActionTxt.setVisibility(View.GONE);
            }

            // Registers the holder with the adapter; the contains check keeps rebinds from adding
            // it twice.
            if (adapter != null && adapter.getPlayHolders() != null && !adapter.getPlayHolders().contains(viewHolder)) {
                adapter.getPlayHolders().add(viewHolder);
            }

            // Fullscreen always gets bottomPadding, overriding the zero set above for diversion
            // videos; otherwise diversion gets 0 and other videos get bottomPadding.
            if (adapter != null && adapter.isFullscreen()) {
                viewHolder.mVideoContentLayout.setPadding(0, 0, 0, bottomPadding);
            } else {
                if (videoBean.isDiversionVideo()) {
                    viewHolder.mVideoContentLayout.setPadding(0, 0, 0, 0);
                } else {
                    viewHolder.mVideoContentLayout.setPadding(0, 0, 0, bottomPadding);
                }
            }
            viewHolder.mPraiseTxt.setVisibility(View.VISIBLE);
            viewHolder.mPraiseImg.setVisibility(View.VISIBLE);
            viewHolder.mCommentTxt.setVisibility(View.VISIBLE);
            viewHolder.mShareTxt.setVisibility(View.VISIBLE);
            viewHolder.mOperateLayout.setVisibility(View.VISIBLE);
            viewHolder.mTitleTxt.setPadding(0, 0, 0, 0);
            // Listeners are replaced on each bind so they hold the current bean rather than one
            // from an earlier position.
            viewHolder.mVideoPraiseLayout.setOnClickListener(new PraiseClickListener(videoBean));
            viewHolder.mCommentTxt.setOnClickListener(new CommentClickListener(videoBean));
            viewHolder.mShareTxt.setOnClickListener(new ShareClickListener(videoBean));
            viewHolder.mHeartLayout.setTouchListener(new HeartTouchListener(videoBean, viewHolder));
            viewHolder.mVideoBottomView.setVisibility(View.GONE);

            viewHolder.loadHotComments(videoBean);
        }
    }

    /**
     * A cached list is shown at once. Otherwise showHotComments(null) hides the rolling view
     * first, so old comments from a recycled holder disappear, and then page 1 is requested.
     */
    public void loadHotComments(final VideoBean videoBean) {
        if (videoBean.mHotCommentList != null) {
            mRollingLayout.setVisibility(View.VISIBLE);
            showHotComments(videoBean.mHotCommentList);
        } else {
            showHotComments(null);
            videoApi.loadVideoComments(String.valueOf(videoBean.post_id), 1, new BaseCallbacks.NoOpListener() {
                @Override
                public void onError(Object obj) {
                    try {
                        // The response object arrives in onError and is cast here; a different
                        // type raises ClassCastException, which the catch below logs.
                        VideoCommentListBean commentListBean = (VideoCommentListBean) obj;
                        if (commentListBean != null) {
                            List<CommentBean> commentList = commentListBean.getData();
                            if (commentList != null && !commentList.isEmpty()) {
                                List<VideoHotCommentBean> mHotCommentList = new ArrayList<>();
                                // Pairs neighbouring comments into one rolling unit; e.g. 5
                                // comments give (0,1), (2,3) and (4,null), three units.
                                for (int i = 0; i < commentList.size(); i += 2) { // 2个评论为一个单元
                                    if (i + 1 < commentList.size()) {
                                        mHotCommentList.add(new VideoHotCommentBean(commentList.get(i), commentList.get(i + 1)));
                                    } else {
                                        mHotCommentList.add(new VideoHotCommentBean(commentList.get(i), null));
                                    }
                                }
                                if (!commentList.isEmpty()) {
                                    // Caching on the bean lets the next bind of the same bean skip
                                    // the request.
                                    videoBean.mHotCommentList = mHotCommentList;
                                    showHotComments(mHotCommentList);
                                    mRollingLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Forwards a tapped rolling comment to the listener's onCommentClick2; nothing happens without
     * an adapter or listener.
     */
    private void replyToComment(CommentBean commentBean) {
        if (adapter != null && adapter.getListener() != null) {
            adapter.getListener().onCommentClick2(commentBean);
        }

    }

    public void startPlayback(VideoPlayHolder viewHolder) {
        if (viewHolder.mVideoView != null) {
            viewHolder.mVideoView.startPlay();
        }
    }

    /**
     * Fetches a play URL for post_id. The response arrives in onError, and a null object or a
     * blank url changes nothing. A valid url is written back to the bean, so later binds use it
     * directly, and is set on the player.
     */
    public void requestVideoPath(final VideoBean videoBean) {
        Logger.d("Current video path is empty, so request new path now!");
        videoApi.loadVideoPath(videoBean.post_id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object obj) {
                if (obj != null) {
                    VideoPathBean videoPathBean = (VideoPathBean) obj;
                    if (videoPathBean.data != null && !StringUtils.isBlank(videoPathBean.data.url)) {
                        videoBean.play_url = videoPathBean.data.url; // 更新视频路径
                        mVideoView.setVideoPath(videoBean.play_url);
                        // Playback is only considered when the adapter's current position is this
                        // holder's; for other positions the path is just stored.
                        if (adapter != null && adapter.getPosition() == getAdapterPosition()) { // 只有当前适配器播放当前视频
                            // When the adapter is not paused the method returns here with the path
                            // set; only in the paused state does it start playback and call
                            // onListEmpty.
                            if (!adapter.isPaused()) {
                                return;
                            }
                            Logger.d("Current video is new video path now, so play this video!");
                            mVideoView.startPlay();
                            if (adapter != null && adapter.getListener() != null) {
                                adapter.getListener().onListEmpty();
                            }
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * More than one unit turns on auto rolling, and a single unit stops rolling so it stays still;
     * a null or empty list hides the view. Each call builds a new RollingCommentAdapter whose
     * click listener leads to replyToComment.
     */
    private void showHotComments(List<VideoHotCommentBean> videoHotCommentLists) {
        try {
            if (videoHotCommentLists != null && !videoHotCommentLists.isEmpty()) {
                mRollingLayout.setVisibility(View.VISIBLE);
                if (videoHotCommentLists.size() > 1) {
                    mRollingLayout.setAutoStart(true);
                } else {
                    mRollingLayout.stopRolling();
                    mRollingLayout.setAutoStart(false);
                }
                commentAdapter = new RollingCommentAdapter(context, videoHotCommentLists);
                commentAdapter.setCommentClickListener(new RollingCommentAdapter.OnCommentClickListener() {
                    @Override
                    public void onCommentClicked(CommentBean commentBean) {
                        replyToComment(commentBean);
                    }
                });
                mRollingLayout.setAdapter(commentAdapter);
            } else {
                mRollingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Praise-area click: passes the bean to the listener's onVideoShare and logs a click event;
     * with no listener, nothing is logged either.
     */
    class PraiseClickListener implements View.OnClickListener {
        private VideoBean bean;

        public PraiseClickListener(VideoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.getListener() != null) {
                adapter.getListener().onVideoShare(bean);
                AdEventLogger.logEventDetailed("click", -1001L, 60, 0, "", "");
            }
        }
    }

    /**
     * Comment-text click: calls the listener's onCommentReply with no target comment, then logs a
     * click event.
     */
    class CommentClickListener implements View.OnClickListener {
        private VideoBean bean;

        public CommentClickListener(VideoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.getListener() != null) {
                adapter.getListener().onCommentReply(bean, null);
                AdEventLogger.logEventDetailed("click", -1002L, 60, 0, "", "");
            }
        }
    }

    /**
     * Share-text click: passes the bean to the listener's onVideoPraise, and no event is logged.
     */
    class ShareClickListener implements View.OnClickListener {
        private VideoBean bean;

        public ShareClickListener(VideoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.getListener() != null) {
                adapter.getListener().onVideoPraise(bean);
            }
        }
    }

    /**
     * Gestures on the heart layout: a single tap toggles the player controls, and a double tap
     * plays the praise Lottie animation and passes the bean to the listener's onVideoClick.
     */
    class HeartTouchListener implements HeartRelativeLayout.OnHeartTouchListener {

        private VideoBean bean;
        private VideoPlayHolder holder;

        public HeartTouchListener(VideoBean bean, VideoPlayHolder holder) {
            this.bean = bean;
            this.holder = holder;
        }

        @Override
        public void onSingleTap() {
            if (holder != null && holder.mVideoView != null) {
                holder.mVideoView.toggleControls();
            }
        }

        @Override
        public void onDoubleTap() {
            if (holder != null && holder.mPraiseAnimView != null) {
                holder.mPraiseAnimView.playAnimation();
                if (adapter != null && adapter.getListener() != null) {
                    adapter.getListener().onVideoClick(bean);
                }
            }
        }
    }

    /**
     * Exposure log that bindPlayer calls each time it starts a video whose URI is set.
     */
    private void reportExposure() {
        AdEventLogger.logEventDetailed("view", -101L, 60, 0, "", "");
    }


    /**
     * bindVideo calls this with false so a rebound holder may request a path again.
     */
    public void setPathRequesting(boolean pathRequesting) {
        this.pathRequesting = pathRequesting;
    }

}
