/*
 * Lazily created singleton that holds the today item list and relays download, status, progress
 * and video-load events to registered Listener2 instances. Each notify method walks the listener
 * list in registration order, skips null entries and does nothing until a listener has been added.
 * Callbacks run on whichever thread calls notify.
 */
package cn.zenrilia.calendar.google.mvp.ui;

import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;

import java.util.ArrayList;
import java.util.List;

public class TodayDataCache {
    /**
     * Public, so it can also be read or replaced directly; getInstance fills it on first use.
     */
    public static TodayDataCache instance;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TodayDataCache getInstance() {
        if (instance == null) {
            synchronized (TodayDataCache.class) {
                if (instance == null) {
                    instance = new TodayDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null until set or first read; setTodayItems may store null, and the next getTodayItems then
     * swaps in an empty list.
     */
    private List<TodayItemBean> todayItems;

    /**
     * Created on the first addListener; duplicates are kept, so a listener added twice gets every
     * event twice.
     */
    private List<Listener2> listeners;

    public void notifyDownloadProgress(String url, long progress, long total) {
        if (listeners != null && !listeners.isEmpty()) {
            // A callback must not add or remove listeners here, since the for-each iterator would
            // throw ConcurrentModificationException.
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onDownloadProgress(url, progress, total);
                }
            }
        }
    }

    public void addListener(Listener2 listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Replaces the list instead of emptying it, so a list returned earlier by getTodayItems keeps
     * its items.
     */
    public void clearTodayItems() {
        todayItems = new ArrayList<>();
    }

    /**
     * Never returns null.
     */
    public List<TodayItemBean> getTodayItems() {
        if (todayItems == null) {
            todayItems = new ArrayList<>();
        }
        return todayItems;
    }

    public void notifyVideosLoaded(String url, List<TodayVideoBean> oldValue, long albumId) {
        if (listeners != null && !listeners.isEmpty()) {
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onVideosLoaded(url, oldValue, albumId);
                }
            }
        }
    }

    /**
     * The progress and total values reach the listener as its totalCount and length parameters.
     */
    public void notifyDownloadDone(String url, long progress, long total) {
        if (listeners != null && !listeners.isEmpty()) {
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onDownloadFinished(url, progress, total);
                }
            }
        }
    }

    public void notifyStatus(String path, int status) {
        if (listeners != null && !listeners.isEmpty()) {
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onStatusChanged(path, status);
                }
            }
        }
    }

    public void notifyUpdate(String path, long totalCount, int percent, long countPerSecond) {
        if (listeners != null && !listeners.isEmpty()) {
            for (Listener2 listener : listeners) {
                if (listener != null) {
                    listener.onProgressUpdated(path, totalCount, percent, countPerSecond);
                }
            }
        }
    }

    /**
     * List.remove takes out only the first equal entry, so a listener added twice stays registered
     * once.
     */
    public void removeListener(Listener2 listener) {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    /**
     * Stores the caller's list as is, so later changes to it show through getTodayItems.
     */
    public void setTodayItems(List<TodayItemBean> items) {
        this.todayItems = items;
    }

    public interface Listener2 {
        void onProgressUpdated(String path, long totalCount, int percent, long countPerSecond);

        void onDownloadFinished(String path, long totalCount, long length);

        void onDownloadProgress(String path, long totalCount, long countPerSecond);

        void onStatusChanged(String path, int status);

        void onVideosLoaded(String url, List<TodayVideoBean> oldValue, long albumId);
    }
}
