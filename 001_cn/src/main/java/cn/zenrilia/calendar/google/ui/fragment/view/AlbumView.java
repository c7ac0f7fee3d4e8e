package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodaySectionListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * One presenter (AlbumPresenter) drives two screens: the collected-album list
 * (TodayAlbumListFragment) and one album's page (TodayAlbumActivity). Each screen overrides the
 * calls of its own flow; the other flow's calls do nothing on it.
 */
public interface AlbumView extends BaseView {
    default void showRefreshing() {}

    default void showEmptyState() {}

    default void finishRefresh() {}

    default void finishLoadMore() {}

    default void finishLoadMoreWithNoMoreData() {}

    default void updateCollectCount(int count) {}

    default void showAlbums(List<TodayAlbum> albums) {}

    default void removeAlbumAt(int position) {}

    /**
     * Takes the same type as showAlbums, so calling the wrong one still compiles.
     */
    default void appendAlbums(List<TodayAlbum> albums) {}

    default void clearList() {}

    default void showAlbumInfo(TodayAlbum album) {}

    default void showSectionList(List<TodaySectionListBean> items, int updateCount) {}

    default void showEmpty() {}

    default void onLoadFinished() {}

    default void notifyItemPraiseChanged(int position) {}

    default void scrollToItem(int position) {}

    default void playVideo(int position, boolean canPlay, TodayItemBean item) {}

    default void updateSubscribeStatus(boolean isSubscribe, boolean showToast) {}
}
