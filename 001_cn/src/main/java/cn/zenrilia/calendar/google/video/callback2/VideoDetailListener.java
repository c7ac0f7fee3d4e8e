/*
 * View contract, extending BaseView, for a video detail screen. It covers detail loading and error
 * states, related videos, comment item updates, playback control (pause, resume, stop, fullscreen,
 * cover), a login prompt and back navigation.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface VideoDetailListener extends BaseView {

    void showDetailLoading();

    void hideDetailLoading();

    void showDetailError();

    void showDetail();

    void showRelatedVideos(List<VideoBean> relatedVideos);

    /**
     * Takes the same three beans as CommentPageListener.updateComment.
     */
    void updateCommentItem(CommentBean parent, CommentBean replyTo, CommentBean newComment);

    void requestPlayAfterRefresh();

    void pauseVideo();

    void resumeVideo();

    void stopVideo();

    void enterFullscreen();

    void exitFullscreen();

    void showCover();

    void onLoginRequired();

    void onBackPressed();
}
