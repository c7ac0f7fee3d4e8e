package cn.zenrilia.calendar.google.tools.share.target;

import android.content.Context;
import android.os.Handler;

import cn.zenrilia.calendar.google.tools.share.ShareManager;

/**
 * One share target. It takes the content from the ShareManager it is made with; ShareManager.shareTo
 * prepares the content on a worker thread and then runs execute on the main thread.
 */
public abstract class ShareAction {

    protected final ShareManager shareManager;
    public Context context;
    public Handler handler;
    public String title;
    public String description;
    public String link;
    public String imageUrl;
    /**
     * Read by ShareManager.prepareShare to pick the image resource.
     */
    public int shareType;
    /**
     * Read by ShareManager.prepareShare: 1 needs a remote image URL, 2 a local file, 3 both.
     */
    public int imageMode;
    public int channelType;
    public ShareCallback callback;
    public WorkerThread workerThread;

    public ShareAction(ShareManager shareManager, int shareType) {
        this.shareManager = shareManager;
        this.shareType = shareType;
        loadContent();
    }

    /**
     * Copies the current content of the ShareManager, which prepareShare may have completed.
     */
    public void loadContent() {
        context = shareManager.context;
        handler = shareManager.handler != null ? shareManager.handler : new Handler(android.os.Looper.getMainLooper());
        title = shareManager.title;
        description = shareManager.description;
        link = shareManager.shareLink;
        imageUrl = shareManager.imageUrl;
    }

    public abstract void execute();

    public abstract boolean isAvailable();

    /**
     * Tells the share dialog that the share went out through channelName.
     */
    public void reportChannel(String channelName) {
        if (shareManager.handler != null) {
            shareManager.handler.sendEmptyMessage(0);
        }
    }

    public void cancel() {
        if (workerThread != null && workerThread.isAlive()) {
            workerThread.cancel();
        }
        if (callback != null) {
            callback.onCancel();
        }
        if (shareManager.handler != null) {
            shareManager.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs the preparation of one share; a cancelled worker does not run the share afterwards.
     */
    public static class WorkerThread extends Thread {

        private volatile boolean cancelled;

        public WorkerThread(Runnable runnable) {
            super(runnable);
        }

        public void cancel() {
            cancelled = true;
            interrupt();
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
