/*
 * Feeds a media list screen its items, either whole or appended, plus an album header, a total
 * count, and the empty, no-more-data and network-error states.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayMediaView extends BaseView {
    void showEmptyView();

    void stopRefresh();

    void showNoMoreData();

    void showNetError();

    void finishLoadMore();

    void showTotal(int total);

    void showItems(List<TodayItemBean> items);

    void appendItems(List<TodayItemBean> items);

    void showAlbum(TodayAlbum albumData);

    /**
     * Removes by the item itself, while notifyPraiseChanged finds its item by list position.
     */
    void removeMediaItem(TodayItemBean itemBean);

    void notifyPraiseChanged(int position, boolean isPraise);

}
