/*
 * View contract, extending BaseView, for a paged video list: loading, empty, error and retry
 * states, a refresh hook, showing or appending videos, and setting the current page.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface VideoCommonListener extends BaseView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError();

    void showRetry();

    void refresh();

    /**
     * The final modifier on these interface parameters does not bind implementing methods.
     */
    void showVideos(final List<VideoBean> videoBeans);

    void appendVideos(final List<VideoBean> videoBeans);

    void setPage(int page);
}
