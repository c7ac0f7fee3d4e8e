package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoPlayView extends BaseView {
    void showItems(List<TodayItemBean> items, int pageIndex);

    void showLoading();

    void showContent();

    void updateLike(int position, boolean isLiked);

    /**
     * Two booleans sit next to each other, so passing them in the wrong order still compiles.
     */
    void showPlayState(boolean playing, boolean isUserPause);
}
