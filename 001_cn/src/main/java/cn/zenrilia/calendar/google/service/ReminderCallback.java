/*
 * Handles the loaded event for a ShowNotice reminder when the device is both full screen and
 * landscape. It posts a notification whose title falls back from the event title to its note to
 * its category name. Success and failure both send GetNextNotice, so NoticesReceiver schedules the
 * next reminder either way.
 */
package cn.zenrilia.calendar.google.service;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.remind.RemindUtils;

class ReminderCallback implements LoadCallback {
    final ShowRemindCallback outer;

    ReminderCallback(ShowRemindCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object obj) {
        MLog.e("检测到全屏且横屏 只弹通知栏 " + this.outer.id);
        String title = null;
        // A null result shows nothing but still requests the next notice below.
        if (null != obj) {
            EcalendarTableDataBean data = (EcalendarTableDataBean) obj;
            if (!TextUtils.isEmpty(data.title)) {
                title = data.title;
            } else if (!TextUtils.isEmpty(data.note)) {
                title = data.note;
            } else {
                title = ViewUtils.getCategoryName(outer.context, data.subCatId);
            }
            RemindUtils.showNotification(data.eventId, title, outer.context, false);
        }
        IntentUtils.sendAction(this.outer.context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GetNextNotice");
    }

    @Override
    public void onFailure(String message) {
        // Failure still requests the next notice, so a failed load does not stop later reminders
        // from being scheduled.
        IntentUtils.sendAction(this.outer.context, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_GetNextNotice");
    }
}
