/*
 * Uploads one picture: marks it started, compresses the local image if the file exists, uploads it
 * and records the returned URL. Past the null checks, each path sets a status on the picture and
 * calls the matching listener method. Any exception is caught and reported as a failure.
 * ArticleEventBus runs it on its pool threads.
 */
package cn.zenrilia.calendar.google.tools.upload.core.task;

import app.core.log.Logger;
import app.support.StringUtils;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.net.album.PictureBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.manager.ImageUploader;

import java.io.File;

import org.json.JSONObject;

/**
 * 图片上传任务
 */
public class DownloadTask implements Runnable {

    private PictureBean picture;

    private DownloadThread listener;

    public DownloadTask(PictureBean picture, DownloadThread listener) {
        this.picture = picture;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // With a null picture or listener the task returns quietly, without changing status or
            // calling back.
            if (null == picture) {
                return;
            }
            if (null == listener) {
                return;
            }
            picture.setStatus(1);
            listener.onStart(picture);
            File file = new File(picture.getLocalPath());
            if (file.exists()) {
                // The original path is saved as the SD path before localPath may be replaced by
                // the compressed copy.
                picture.setSdPath(picture.getLocalPath());
                ImageUtils imageUtils = new ImageUtils();
                String compressPath = imageUtils.compressAndSaveImage(picture.getLocalPath(), picture.getLocalOrg(), false);
                // A blank result leaves localPath as it was, so the uncompressed file is uploaded
                // instead.
                if (!StringUtils.isBlank(compressPath)) {
                    picture.setLocalPath(compressPath);
                }
                ImageUploader imageUploader = new ImageUploader(ApplicationManager.appContext);
                JSONObject result = imageUploader.upload(picture.getLocalPath());
                // Success needs a non-null reply whose status field equals the string "1000";
                // anything else, including a missing field, is a failure.
                if (null != result && result.has("status") && TextUtils.equals(result.optString("status"), "1000")) {
                    String imgUrl = result.optString("url");
                    Logger.d("compressPath=" + compressPath + " netUrl=" + imgUrl);
                    // An empty url is reported as a failure with status 3.
                    if (!TextUtils.isEmpty(imgUrl)) {

                        picture.setNetPath(imgUrl);
                        picture.setStatus(2);
                        listener.onSuccess(picture);
                    } else {
                        picture.setStatus(3);
                        listener.onFailure(picture);
                    }
                } else {
                    picture.setStatus(3);
                    listener.onFailure(picture);
                }
            } else {
                Logger.d("Upload file failed, file is not exists");
                picture.setStatus(3);
                listener.onFailure(picture);
            }
        } catch (Exception e) {
            // Exceptions from compression, the upload or a listener callback all end here as a
            // failure. picture cannot be null here because of the early return.
            Logger.d("Upload file failed, error is [" + e.getMessage() + "]");
            picture.setStatus(3);
            listener.onFailure(picture);
        }
    }
}
