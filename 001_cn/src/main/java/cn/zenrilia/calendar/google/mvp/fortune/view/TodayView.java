package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * The almanac page's videos: the video feed with its "more" link, and the post id of the almanac
 * video.
 */
public interface TodayView extends BaseView {
    void showVideos(List<TodayItemBean> videos, String videoMoreUrl);
    void showAlmanacVideo(long itemId);
}
