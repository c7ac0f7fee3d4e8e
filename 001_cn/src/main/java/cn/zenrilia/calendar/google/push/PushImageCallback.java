/*
 * Carries the result of the asynchronous image load started by PushImageTask back to PushHelper.
 * Both outcomes recompute the notification id from the task's type and link, then show the
 * notification using the task's saved fields. A load error shows it without a large icon; a
 * success uses the loaded bitmap when a result is present.
 */
package cn.zenrilia.calendar.google.push;

import network.download.LoadException;

import android.content.Context;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ImageLoader;

class PushImageCallback implements ImageLoader.ImageLoadCallback {

    final PushImageTask outer;

    PushImageCallback(PushImageTask outer) {
        this.outer = outer;
    }

    @Override
    public void onError(LoadException e) {
        Context context = outer.context;
        int notificationId = PushHelper.resolveNotificationId(context, outer.type, outer.url);
        PushHelper.showNotification(context, notificationId, outer.title, outer.content, outer.taskId,
                outer.firstJumpType, outer.backJumpType, outer.url, outer.msgId,
                outer.type, outer.cMessage, null, outer.extraText);
    }

    @Override
    public void onSuccess(ImageLoader.ImageResult result, boolean memCache) {
        // A result reported as coming from the memory cache returns here without showing anything.
        if (memCache) return;
        Context context = outer.context;
        int notificationId = PushHelper.resolveNotificationId(context, outer.type, outer.url);
        PushHelper.showNotification(context, notificationId, outer.title, outer.content, outer.taskId,
                outer.firstJumpType, outer.backJumpType, outer.url, outer.msgId,
                outer.type, outer.cMessage, result == null ? null : result.getBitmap(), outer.extraText);
    }
}
