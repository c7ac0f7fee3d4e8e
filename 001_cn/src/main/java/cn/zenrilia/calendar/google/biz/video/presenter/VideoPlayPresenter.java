package cn.zenrilia.calendar.google.biz.video.presenter;

import app.core.log.Logger;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoCommentResultBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.download.ObserverRegistry;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.video.VideoListHolder;
import cn.zenrilia.calendar.google.video.callback2.VideoDetailListener;
import cn.zenrilia.calendar.google.video2.VideoRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the full-screen video pager (VideoPlayFragment). The list comes from the page that
 * opened it (video_type): "video_collect" pages through the praised videos, any other type
 * through the video feed of that type and tab. Pages, praises, comment counts and the last
 * position go back to the opening list through ObserverRegistry, tagged with video_from and
 * video_type.
 */
public class VideoPlayPresenter implements Presenter {

    private static final int FLAG_DEFAULT_PAGE_SIZE = 10;
    private static final int FLAG_FIRST_PAGE = 1;
    private static final int FLAG_NEED_REQUEST_SIZE = 4;
    private static final String TYPE_COLLECT = "video_collect";

    private VideoDetailListener mView;
    private VideoRepository mModel;

    private int mFrom;
    private String mSource = "";
    private String mVideoId = "";
    private String mTabId = "";
    private boolean hasMore = true;
    private int mCurrentPage = FLAG_FIRST_PAGE;
    private boolean isLoading;
    /**
     * Videos whose praise was taken back while paging the collect list.
     */
    private List<VideoBean> mCancelCollectList = new ArrayList<>();

    public VideoPlayPresenter(VideoDetailListener view) {
        this.mView = view;
        mModel = new VideoRepository();
    }

    @Override
    public void clear() {
        mModel.cancelVideoList();
        mModel.cancelCollectVideo();
        mModel.cancelPublishComment();
    }

    /**
     * With a list handed over by the opening page, paging goes on after it; without one the first
     * page is requested and played once it arrives.
     */
    public void initVideoListData(int from, String source, int currentPosition, String videoId, String tabId, boolean isListEmpty) {
        mFrom = from;
        mSource = source == null ? "" : source;
        mVideoId = videoId == null ? "" : videoId;
        mTabId = tabId == null ? "" : tabId;
        mCurrentPage = isListEmpty ? FLAG_FIRST_PAGE : FLAG_FIRST_PAGE + 1;
        if (isListEmpty) {
            mView.requestPlayAfterRefresh();
        }
    }

    public int getVideoType() {
        return mFrom;
    }

    public String getVideoTabId() {
        return mTabId;
    }

    /**
     * A refresh starts again at the first page behind a loading dialog and shows the empty or
     * error state when nothing comes back. Paging only reports a failure when showError is set.
     */
    public void requestVideoList(final boolean isRefresh, final boolean showError) {
        if (isLoading) {
            return;
        }
        if (isRefresh) {
            mCurrentPage = FLAG_FIRST_PAGE;
            hasMore = true;
        }
        if (!hasMore || isLoading) {
            return;
        }
        isLoading = true;
        BaseCallbacks.NoOpListener listener = new BaseCallbacks.NoOpListener() {
            @Override
            public void onNext(Object value) {
                if (isRefresh) {
                    mView.showDefaultLoading();
                }
            }

            @Override
            public void onError(Object value) {
                isLoading = false;
                if (isRefresh) {
                    mView.dismissLoadingDialog();
                }
                VideoListBean.VideoResponseBean item = (VideoListBean.VideoResponseBean) value;
                List<VideoBean> data = item == null ? null : item.getList();
                hasMore = item != null && item.hasMore();
                if (data != null && !data.isEmpty()) {
                    mCurrentPage++;
                    mView.showRelatedVideos(data);
                    ObserverRegistry.getInstance().notifyVideoList(mFrom, mSource, data, mCurrentPage);
                } else if (isRefresh) {
                    mView.showDetailLoading();
                }
            }

            @Override
            public void onCancel(Object value) {
                isLoading = false;
                if (isRefresh) {
                    mView.dismissLoadingDialog();
                    mView.showDetailError();
                } else if (showError) {
                    if (value instanceof String) {
                        mView.showToast((String) value);
                    } else {
                        mView.showDefaultToast();
                    }
                }
            }
        };
        if (StringUtils.equalsContent(mSource, TYPE_COLLECT)) {
            mModel.loadVideoList(mCurrentPage, FLAG_DEFAULT_PAGE_SIZE, listener);
        } else {
            mModel.loadVideoFeed(mSource, mVideoId, mCurrentPage, FLAG_DEFAULT_PAGE_SIZE, mTabId,
                    StringUtils.equalsContent(mTabId, "1") ? 1 : 0, listener);
        }
    }

    /**
     * Loads the next page once playback is within the last four items.
     */
    public void checkCurrentPlayPosition(int listSize, int currentPosition) {
        if (listSize <= 1 || !hasMore || listSize - currentPosition >= FLAG_NEED_REQUEST_SIZE) {
            return;
        }
        Logger.d("Check position, need to load more video list");
        requestVideoList(false, false);
    }

    /**
     * 举报视频
     */
    public void handleJuBaoVideo(VideoBean bean) {
        if (bean == null) {
            return;
        }
        mModel.checkPublishStatus(String.valueOf(bean.post_id), new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object value) {
                mView.showToast((String) value);
            }

            @Override
            public void onCancel(Object value) {
                mView.showToast((String) value);
            }
        });
    }

    public void handleVideoComment(final VideoBean bean, final String newMessage, final CommentBean superComment,
                                   final CommentBean parentComment) {
        if (bean == null) {
            return;
        }
        if (!SettingsStore.getInstance(ApplicationManager.appContext).isLoggedIn()) {
            mView.onLoginRequired();
            return;
        }
        final String fatherId = superComment == null ? "" : String.valueOf(superComment.id);
        final String parentId = parentComment == null ? fatherId : String.valueOf(parentComment.id);
        mModel.praiseComment(newMessage, String.valueOf(bean.post_id), fatherId, parentId,
                new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object value) {
                        VideoCommentResultBean resultBean = (VideoCommentResultBean) value;
                        if (resultBean == null || resultBean.data == null) {
                            return;
                        }
                        CommentBean latestBean = new CommentBean();
                        latestBean.user_icon = mModel.getSyncManager().getUserLogo();
                        latestBean.user_nick = mModel.getSyncManager().getUserNick();
                        latestBean.userKey = mModel.getSyncManager().getUserKey();
                        latestBean.id = resultBean.data.comment_id;
                        latestBean.content = newMessage;
                        latestBean.is_my_commont = 1;
                        latestBean.post_id = bean.post_id;
                        latestBean.vip_status = mModel.getSyncManager().getVipStatus();
                        latestBean.time = ViewUtils.formatTime(System.currentTimeMillis());
                        if (parentComment != null) {
                            latestBean.reply2comments_id = parentComment.id;
                            latestBean.reply_to_nick = parentComment.user_nick;
                            if (superComment != null) {
                                superComment.subListCount++;
                            }
                            mView.updateCommentItem(superComment, parentComment, latestBean);
                        } else if (superComment != null) {
                            latestBean.reply2comments_id = superComment.id;
                            latestBean.reply_to_nick = superComment.user_nick;
                            superComment.subListCount++;
                            mView.updateCommentItem(superComment, latestBean, null);
                        } else {
                            mView.updateCommentItem(latestBean, null, null);
                        }
                    }

                    @Override
                    public void onCancel(Object value) {
                        mView.showDefaultToast();
                    }

                    @Override
                    public void onMessage(String message, int status_code) {
                        mView.showToast(message);
                    }
                });
    }

    public void handleVideoCommentSuccess(VideoBean bean) {
        if (bean != null && bean.stats != null) {
            bean.stats.comment += 1;
            mView.stopVideo();
            ObserverRegistry.getInstance().notifyCommentCountChanged(mFrom, mSource, bean.post_id, bean.stats.comment);
        }
    }

    public void handleVideoCommentDeleteOnce(VideoBean bean) {
        if (bean != null && bean.stats != null) {
            bean.stats.comment -= 1;
            if (bean.stats.comment < 0) {
                bean.stats.comment = 0;
            }
            mView.stopVideo();
            ObserverRegistry.getInstance().notifyCommentCountChanged(mFrom, mSource, bean.post_id, bean.stats.comment);
        }
    }

    /**
     * Flips the praise. The first praise ever also shows the favorite hint.
     */
    public void handleVideoPraise(VideoBean bean) {
        if (bean == null || bean.stats == null) {
            return;
        }
        if (bean.stats.hasPraised()) {
            bean.stats.has_praise = 0;
            bean.stats.praise--;
            if (bean.stats.praise < 0) {
                bean.stats.praise = 0;
            }
            mModel.praiseVideo(String.valueOf(bean.post_id), false, null);
            handleCollectVideoStatus(bean, true);
        } else {
            praise(bean);
        }
        mView.stopVideo();
        ObserverRegistry.getInstance().notifyPraiseChanged(mFrom, mSource, bean.post_id, bean.stats.has_praise, bean.stats.praise);
    }

    /**
     * A double tap only praises, never takes a praise back; the praise animation plays either way.
     */
    public void handleVideoDoublePraise(VideoBean bean) {
        if (bean == null || bean.stats == null) {
            return;
        }
        if (!bean.stats.hasPraised()) {
            praise(bean);
            mView.stopVideo();
            ObserverRegistry.getInstance().notifyPraiseChanged(mFrom, mSource, bean.post_id, bean.stats.has_praise, bean.stats.praise);
        }
        mView.showCover();
    }

    private void praise(VideoBean bean) {
        bean.stats.has_praise = 1;
        bean.stats.praise++;
        mModel.praiseVideo(String.valueOf(bean.post_id), true, null);
        handleCollectVideoStatus(bean, false);
        if (mModel.isFirstVideoPraise()) {
            mModel.clearFirstVideoPraise();
            mView.resumeVideo();
        }
    }

    private void handleCollectVideoStatus(VideoBean bean, boolean cancel) {
        if (!StringUtils.equalsContent(mSource, TYPE_COLLECT)) {
            return;
        }
        if (cancel) {
            mCancelCollectList.add(bean);
        } else {
            VideoBean tempBean = null;
            for (VideoBean videoBean : mCancelCollectList) {
                if (bean.post_id == videoBean.post_id) {
                    tempBean = videoBean;
                }
            }
            if (tempBean != null) {
                mCancelCollectList.remove(tempBean);
            }
        }
    }

    /**
     * Tells the opening list where playback ended, and hands the videos un-praised here back to
     * the collect list, which drops them.
     */
    public void handleCurrentPositionSync(int position) {
        ObserverRegistry.getInstance().notifyPositionChanged(mFrom, mSource, position);
        if (StringUtils.equalsContent(mSource, TYPE_COLLECT) && !mCancelCollectList.isEmpty()) {
            EventBus.getDefault().post(new VideoListHolder(mCancelCollectList));
        }
    }
}
