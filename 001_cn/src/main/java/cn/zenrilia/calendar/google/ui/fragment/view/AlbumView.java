package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface AlbumView extends BaseView {
    void showLoading();

    void showContent();

    void showError();

    void hideRefresh();

    void finishLoadMore();

    void showTotal(int total);

    void showAlbums(List<TodayAlbum> albums);

    void showPage(int pageIndex);

    /**
     * Takes the same type as showAlbums, so calling the wrong one still compiles.
     */
    void appendAlbums(List<TodayAlbum> albums);
}
