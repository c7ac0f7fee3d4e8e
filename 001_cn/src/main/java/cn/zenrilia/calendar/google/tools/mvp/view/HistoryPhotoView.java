/*
 * Screen for the history-photos list: it shows a loaded response, or an empty state after a failed
 * load.
 */
package cn.zenrilia.calendar.google.tools.mvp.view;

import cn.zenrilia.calendar.google.bean.net.album.UploadPhotoResponseBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface HistoryPhotoView extends BaseView {
    void showHistoryPhotos(UploadPhotoResponseBean mResponseBean);
    void onLoadEmpty();
}
