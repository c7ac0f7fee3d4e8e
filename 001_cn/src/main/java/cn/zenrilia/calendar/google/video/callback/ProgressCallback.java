package cn.zenrilia.calendar.google.video.callback;

/**
 * Progress of an ad download, as DownloadTaskManager reports it to the screen that shows it.
 */
public interface ProgressCallback {
    void onProgress(int progress, int position);
}
