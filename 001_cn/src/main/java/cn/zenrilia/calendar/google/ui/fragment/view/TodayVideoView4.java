/*
 * Lets a video detail screen show related videos and a banner ad, refresh one item by position,
 * and reflect the current follow and praise state.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoView4 extends BaseView {
    void showRelatedVideos(List<TodayItemBean> relatedVideoList);

    void refreshItem(int position);

    void setFollowState(boolean isFollowed, boolean isFromUser);

    void showBannerAd(AdDexBean item);

    void onPraiseStateChanged(boolean hasPraise);
}
