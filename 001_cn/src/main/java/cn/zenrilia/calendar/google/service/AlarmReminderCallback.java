/*
 * Turns a loaded alarm event into a status-bar notification. AlarmShowCallback uses it when the
 * device is both full screen and landscape, so no reminder screen is opened. The title comes from
 * the event's title, then its note, then its category name. A failed load does nothing.
 */
package cn.zenrilia.calendar.google.service;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.MLog;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;
import cn.zenrilia.calendar.google.remind.RemindUtils;

class AlarmReminderCallback implements LoadCallback {
    final AlarmShowCallback outer;

    AlarmReminderCallback(AlarmShowCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object obj) {
        MLog.e("检测到全屏且横屏 只弹通知栏 " + this.outer.id);
        String title = null;
        // A null result posts no notification, so the alarm ends without any visible prompt.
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
    }

    @Override
    public void onFailure(String message) {
    }
}
