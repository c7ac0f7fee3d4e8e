/*
 * Callbacks through which DownloadTask reports a picture upload's start, success or failure.
 */
package cn.zenrilia.calendar.google.tools.upload.core.task;

import cn.zenrilia.calendar.google.bean.net.album.PictureBean;

public interface DownloadThread {

    void onStart(PictureBean picture);

    void onSuccess(PictureBean picture);

    void onFailure(PictureBean picture);
}
