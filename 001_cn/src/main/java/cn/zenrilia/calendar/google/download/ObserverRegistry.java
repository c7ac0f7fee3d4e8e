package cn.zenrilia.calendar.google.download;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared listener list. Callbacks run on the caller's thread in registration order.
 */
public class ObserverRegistry {
    private List<Listener> listeners = new ArrayList<>();
    public static volatile ObserverRegistry instance;

    public interface Listener {
        void onVideoList(int eventType, String from, List<VideoBean> videos, int count);

        void onPraiseChanged(int eventType, String from, int postId, int hasPraise, long praiseCount);

        void onPositionChanged(int eventType, String from, int position);

        void onCommentCountChanged(int eventType, String from, int postId, long commentCount);
    }

    public static ObserverRegistry getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (ObserverRegistry.class) {
                if (instance == null) {
                    instance = new ObserverRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are kept, so a listener registered twice is called twice. Null entries are stored
     * and skipped at notify time.
     */
    public void register(Listener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    /**
     * 下载完成回调
     */
    public void notifyDownloadComplete(int eventType,
                                       String from,
                                       int progress,
                                       long soFarSize) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        // The list is iterated directly, so listeners must not register or unregister from inside
        // a callback.
        for (Listener listener : this.listeners) {
            if (listener != null) {
                // The progress argument reaches listeners as postId, and soFarSize as
                // commentCount.
                listener.onCommentCountChanged(eventType, from, progress, soFarSize);
            }
        }
    }

    public void notifyVideoList(int eventType,
                                String from,
                                List<VideoBean> videos,
                                int progress) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onVideoList(eventType, from, videos, progress);
            }
        }
    }

    /**
     * 更新下载进度
     */
    public void notifyDownloadUpdate(int eventType,
                                     String from,
                                     int progress,
                                     int max,
                                     long count) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onPraiseChanged(eventType, from, progress, max, count);
            }
        }
    }

    /**
     * 下载错误回调
     */
    public void notifyDownloadError(int type, String from, int progress) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onPositionChanged(type, from, progress);
            }
        }
    }

    public void unregister(Listener listener) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        // Removes one occurrence only; a listener registered twice stays once.
        this.listeners.remove(listener);
    }
}
