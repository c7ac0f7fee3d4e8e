/*
 * Shares upload state across the app through one lazily created instance: the picture list, album
 * types, a loading flag and the registered listeners. uploadPictures walks a list in order and
 * hands each picture to a DownloadTask on a two-thread pool. The task's start, success and failure
 * callbacks become messages 257, 258 and 259 to the handler. The handler stamps status 1, 2 or 3
 * on the picture and passes it to every registered listener.
 */
package cn.zenrilia.calendar.google.tools.upload;

import android.os.Handler;
import android.os.Message;

import lib.android.support.os.handler.delay.DelayedHandler;

import cn.zenrilia.calendar.google.bean.net.album.AlbumTypeBean;
import cn.zenrilia.calendar.google.bean.net.album.PictureBean;
import cn.zenrilia.calendar.google.tools.upload.core.task.DownloadTask;
import cn.zenrilia.calendar.google.tools.upload.core.task.DownloadThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片上传管理
 */
public class ArticleEventBus {

    /**
     * 上传线程池
     */
    private ExecutorService executor;

    private boolean loading;

    private static volatile ArticleEventBus instance;

    private List<PictureBean> pictures = new ArrayList<>();

    private List<AlbumTypeBean> albumTypes;

    /**
     * Adding a listener does not check for duplicates, so one added twice is called twice for each
     * change.
     */
    private List<DownloadTaskManager> listeners = new ArrayList<>();

    private DelayedHandler handler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The three branches differ only in the status they set. Each writes the same value
            // DownloadTask has just set, so listeners get a bean whose status matches the event.
            if (msg.what == 257) {
                PictureBean bean = (PictureBean) msg.obj;
                bean.setStatus(1);
                if (!listeners.isEmpty()) {
                    for (DownloadTaskManager listener : listeners) {
                        listener.onPictureChanged(bean);
                    }
                }
            } else if (msg.what == 258) {
                PictureBean bean = (PictureBean) msg.obj;
                bean.setStatus(2);
                if (!listeners.isEmpty()) {
                    for (DownloadTaskManager listener : listeners) {
                        listener.onPictureChanged(bean);
                    }
                }
            } else if (msg.what == 259) {
                PictureBean bean = (PictureBean) msg.obj;
                bean.setStatus(3);
                if (!listeners.isEmpty()) {
                    for (DownloadTaskManager listener : listeners) {
                        listener.onPictureChanged(bean);
                    }
                }
            }
            return false;
        }
    });

    /**
     * Double-checked locking; the field is volatile, so other threads see the fully built instance
     * once it is assigned.
     */
    public static ArticleEventBus getInstance() {
        if (null == instance) {
            synchronized (ArticleEventBus.class) {
                if (null == instance) {
                    instance = new ArticleEventBus();
                }
            }
        }
        return instance;
    }

    public ArticleEventBus() {
    }

    public void setAlbumTypes(List<AlbumTypeBean> albumTypes) {
        this.albumTypes = albumTypes;
    }

    public void addListener(DownloadTaskManager listener) {
        listeners.add(listener);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Returns the field itself, so changes made through this list are seen by every other user of
     * the instance.
     */
    public List<PictureBean> getPictures() {
        return pictures;
    }

    public List<AlbumTypeBean> getAlbumTypes() {
        return albumTypes;
    }

    public List<DownloadTaskManager> getListeners() {
        return listeners;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 上传列表图片素材，遇到无需上传的图片即停止
     *
     * @param data
     */
    public void uploadPictures(List<PictureBean> data) {
        // A null list throws NullPointerException here. Example: for [A status 0, B status 2, C
        // status 0], only A is submitted; the loop stops at B, so C is never queued.
        for (PictureBean bean : data) {
            if (1 == bean.getFrom()) {
                break;
            } else if (1 == bean.getType()) {
                break;
            } else if (2 == bean.getStatus()) {
                break;
            }
            // The pool is created on first use and reused after that, so at most two uploads run
            // at once and further tasks wait in its queue.
            if (null == executor) {
                executor = Executors.newFixedThreadPool(2);
            }
            executor.execute(new DownloadTask(bean, new DownloadThread() {
                @Override
                public void onStart(PictureBean bean) {
                    // The three callbacks differ only in the what code; the bean travels in obj
                    // and is cast back in the handler.
                    Message message = new Message();
                    message.what = 257;
                    message.obj = bean;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(PictureBean bean) {
                    Message message = new Message();
                    message.what = 258;
                    message.obj = bean;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(PictureBean bean) {
                    Message message = new Message();
                    message.what = 259;
                    message.obj = bean;
                    handler.sendMessage(message);
                }
            }));
        }
    }


    /**
     * 图片状态变化监听
     */
    public interface DownloadTaskManager {

        void onPictureChanged(PictureBean picture);
    }
}
