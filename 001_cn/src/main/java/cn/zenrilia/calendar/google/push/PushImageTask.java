/*
 * Holds every argument handlePushMessage would have passed to showNotification, so the
 * notification can still be built after a remote icon load finishes on the main looper.
 */
package cn.zenrilia.calendar.google.push;

import network.download.NetworkRequest;

import android.content.Context;

import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * Runnable posted to the main looper that loads a remote large icon at 42 dp. PushImageCallback
 * then shows the notification.
 */
class PushImageTask implements Runnable {

    final ImageManager imageManager;
    final String imagePath;
    final Context context;
    final int type;
    /**
     * The jump link; it is passed on as jumpData and is also used to choose the notification id.
     */
    final String url;
    final String title;
    final String content;
    final String taskId;
    final int firstJumpType;
    final int backJumpType;
    final String msgId;
    final String cMessage;
    /**
     * The payload's "e" value, which is passed to showNotification as gen_id.
     */
    final String extraText;

    PushImageTask(ImageManager manager, String imagePath, Context context, int type, String url,
                  String title, String content, String taskId, int firstJumpType,
                  int backJumpType, String msgId, String cMessage, String extraText) {
        this.imageManager = manager;
        this.imagePath = imagePath;
        this.context = context;
        this.type = type;
        this.url = url;
        this.title = title;
        this.content = content;
        this.taskId = taskId;
        this.firstJumpType = firstJumpType;
        this.backJumpType = backJumpType;
        this.msgId = msgId;
        this.cMessage = cMessage;
        this.extraText = extraText;
    }

    @Override
    public void run() {
        // Requests the same 42 dp size that handlePushMessage used for its cache lookup, with the
        // AUTO cache policy.
        imageManager.getImageLoader().load(imagePath, new PushImageCallback(this),
                ViewUtils.dip2px(context, 42.0F), NetworkRequest.CachePolicy.AUTO,
                false, false);
    }
}
