/*
 * Receives the screen state for a ShowNotice reminder. When the device is both full screen and
 * landscape, it loads the event and hands it to ReminderCallback, which posts a notification.
 * Otherwise it opens AlarmRemindActivity with the id and any extras already in the bundle, then
 * sends GetNextNotice. Both paths therefore lead to the next reminder being scheduled. The
 * receiver argument is not kept.
 */
package cn.zenrilia.calendar.google.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.remind.AlarmRemindActivity;
import cn.zenrilia.calendar.google.remind.RemindUtils;

class ShowRemindCallback implements RemindUtils.ResultCallback {
    final Context context;
    final int id;
    final Bundle bundle;

    ShowRemindCallback(NoticesReceiver receiver, Context context, int id, Bundle bundle) {
        this.context = context;
        this.id = id;
        this.bundle = bundle;
    }

    @Override
    public void onResult(boolean fullScreen,boolean horizontalScreen) {
        if (fullScreen && horizontalScreen) {
            RemindUtils.loadDataAsync(this.context, this.id, false, new ReminderCallback(this));
        } else {
            MLog.e("不是全屏且横屏 弹出提醒界面 " + this.id);
            Intent intent = new Intent(this.context, AlarmRemindActivity.class);
            // The id is written into the caller's Bundle itself, so the Bundle passed in is
            // changed.
            this.bundle.putInt("festvial_id", this.id);
            intent.putExtras(this.bundle);
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an activity, as
            // for a broadcast receiver.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //不同的设置一下action
            intent.setAction("action_" + id + "_" + System.currentTimeMillis());
            this.context.startActivity(intent);
            // Requests the next notice right after launching the screen, as ReminderCallback does
            // on its path.
            IntentUtils.sendAction(this.context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GetNextNotice");
        }
    }
}
