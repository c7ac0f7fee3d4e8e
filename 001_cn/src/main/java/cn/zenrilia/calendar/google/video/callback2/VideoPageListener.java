/*
 * Declares the same nine methods as VideoCommonListener, in a different order and without final
 * parameters, as a BaseView contract for a paged video list.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface VideoPageListener extends BaseView {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showError();

    void showRetry();

    void showVideos(List<VideoBean> videoBeans);

    void appendVideos(List<VideoBean> videoBeans);

    void setPage(int page);

    void refresh();
}
