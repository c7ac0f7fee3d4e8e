/*
 * Receives the screen state for an alarm and picks how to present it. When the device is both full
 * screen and landscape, it loads the event and hands it to AlarmReminderCallback for a
 * notification. Otherwise it opens AlarmRemindActivity with the alarm id. The receiver argument is
 * not kept.
 */
package cn.zenrilia.calendar.google.service;

import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.remind.AlarmRemindActivity;
import cn.zenrilia.calendar.google.remind.RemindUtils;

class AlarmShowCallback implements RemindUtils.ResultCallback {
    final Context context;
    final int id;

    AlarmShowCallback(NoticesReceiver receiver, Context context, int id) {
        this.context = context;
        this.id = id;
    }

    @Override
    public void onResult(boolean fullScreen, boolean horizontalScreen) {
        if (fullScreen && horizontalScreen) {
            RemindUtils.loadDataAsync(this.context, this.id, false, new AlarmReminderCallback(this));

        } else {
            MLog.e("不是全屏且横屏 弹出提醒界面 " + this.id);
            Intent intent = new Intent(this.context, AlarmRemindActivity.class);

            intent.putExtra("festvial_id", this.id);
            // FLAG_ACTIVITY_NEW_TASK is required because the context may not be an activity, as
            // for a broadcast receiver.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("action_" + id + System.currentTimeMillis());
            this.context.startActivity(intent);
        }
    }
}
