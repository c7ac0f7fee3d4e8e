/*
 * A process-wide registry that passes video-list, praise, position and comment-count events to
 * every registered listener in registration order. All notify methods iterate the one shared list
 * directly. A listener must not register or unregister from inside a callback, because modifying
 * an ArrayList while iterating it throws ConcurrentModificationException.
 */
package cn.zenrilia.calendar.google.download;

import cn.zenrilia.calendar.google.bean.net.video.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class ObserverRegistry {
    private List<Listener> listeners = new ArrayList<>();
    /**
     * Volatile, together with the locked second null check in getInstance, makes any thread see
     * only a fully built instance.
     */
    public static volatile ObserverRegistry instance;

    public interface Listener {
        void onVideoList(int eventType, String from, List<VideoBean> videos, int count);

        void onPraiseChanged(int eventType, String from, int postId, int hasPraise, long praiseCount);

        void onPositionChanged(int eventType, String from, int position);

        void onCommentCountChanged(int eventType, String from, int postId, long commentCount);
    }

    public static ObserverRegistry getInstance() {
        if (instance == null) {
            synchronized (ObserverRegistry.class) {
                if (instance == null) {
                    instance = new ObserverRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * No duplicate check is made: a listener added twice receives each event twice. A null entry
     * is stored but skipped when events are sent.
     */
    public void register(Listener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    /**
     * Reports a changed comment count.
     */
    public void notifyCommentCountChanged(int eventType,
                                          String from,
                                          int postId,
                                          long commentCount) {
        // An empty list returns at once, so events sent before any register are dropped, not
        // queued.
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onCommentCountChanged(eventType, from, postId, commentCount);
            }
        }
    }

    /**
     * The progress argument reaches listeners as the count parameter of onVideoList.
     */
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
     * Reports a changed praise state and count.
     */
    public void notifyPraiseChanged(int eventType,
                                    String from,
                                    int postId,
                                    int hasPraise,
                                    long praiseCount) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onPraiseChanged(eventType, from, postId, hasPraise, praiseCount);
            }
        }
    }

    /**
     * Reports the position the detail screen ended on.
     */
    public void notifyPositionChanged(int type, String from, int position) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Listener listener : this.listeners) {
            if (listener != null) {
                listener.onPositionChanged(type, from, position);
            }
        }
    }

    /**
     * List.remove drops only the first equal entry, so a listener registered twice keeps receiving
     * events once.
     */
    public void unregister(Listener listener) {
        if (this.listeners == null || this.listeners.isEmpty()) {
            return;
        }
        this.listeners.remove(listener);
    }
}
