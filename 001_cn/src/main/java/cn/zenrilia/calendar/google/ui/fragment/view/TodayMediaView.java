package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayMediaView extends BaseView {
    void showLoading();

    void hideRefresh();

    void showContent();

    void showError();

    void finishLoadMore();

    void showTotal(int total);

    void showItems(List<TodayItemBean> items);

    /**
     * Takes the same type as showItems, so calling the wrong one still compiles.
     */
    void appendItems(List<TodayItemBean> items);

    void showAlbum(TodayAlbum albumBean);

    /**
     * Position picks the row, and the flag is the new state, not a toggle.
     */
    void updateLike(int position, boolean isLiked);

    void showItem(TodayItemBean item);
}
