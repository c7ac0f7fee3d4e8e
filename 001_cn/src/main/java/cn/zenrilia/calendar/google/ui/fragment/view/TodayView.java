/*
 * Drives a tabbed today screen: the chosen tab, sections tagged with a page index, an album, an
 * item count, loading and empty states, and like updates for single items.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayView extends BaseView {
    void showTab(int index);

    void showSections(List<TodaySectionListBean> sections, int pageIndex);

    void showEmpty();

    void showAlbum(TodayAlbum album);

    void showItemCount(int count);

    void hideLoading();

    /**
     * Reports both whether the refresh worked and whether a next page URL exists, in one call.
     */
    void showRefreshResult(boolean success, boolean hasNextPageUrl);

    void updateItem(int position, boolean liked, TodayItemBean item);
}
