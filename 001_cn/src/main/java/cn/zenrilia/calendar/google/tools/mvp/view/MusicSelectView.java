/*
 * Music picker screen: it shows categories and tracks, reacts to a changed or returned selection,
 * and shows an empty state when categories fail to load.
 */
package cn.zenrilia.calendar.google.tools.mvp.view;

import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeBean;
import cn.zenrilia.calendar.google.bean.net.album.MusicBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface MusicSelectView extends BaseView {
    void showMusicList(List<MusicBean> reqUrl);

    void returnSelectedMusic(MusicBean mMusicBean);

    void onMusicChanged();

    void showMusicTypes(List<AlbumTypeBean> reqUrl);

    void showEmptyMusic();
}
