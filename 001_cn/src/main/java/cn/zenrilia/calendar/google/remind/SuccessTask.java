/*
 * Runs on the UI thread after a bean loads. It records the notice as handled and then passes the
 * result to the view. The branch follows the callback's stored id. Negative ids at or below
 * CalendarHelper.jieqiIdBase mark today in JieqiPrefs, refresh notices and cancel notification
 * -91000. Every other id casts the result to EcalendarTableDataBean and goes through
 * saveAndSchedule.
 */
package cn.zenrilia.calendar.google.remind;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.JieqiPrefs;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.service.NotificationHelper;

class SuccessTask implements Runnable{

    final RemindCallback callback;

    final Object result;

    SuccessTask(RemindCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            if (callback.id < 0) {
                if (callback.id <= CalendarHelper.jieqiIdBase) {
                    int nowDate[] = ViewUtils.getCurrentDate();
                    JieqiPrefs.getInstance(callback.presenter.activity).setHasNoticeDate(nowDate[0] + "-" + nowDate[1] + "-" + nowDate[2]);
                    CalendarHelper.refreshNotices(callback.presenter.activity);
                    NotificationHelper.getInstance().cancel2(callback.presenter.activity, -91000);
                } else {
                    EcalendarTableDataBean tableData = (EcalendarTableDataBean) result;
                    callback.presenter.saveAndSchedule(tableData);
                }
            } else {
                EcalendarTableDataBean tableData = (EcalendarTableDataBean) result;
                callback.presenter.saveAndSchedule(tableData);
            }
            // onBeanReady runs only when the branch above throws nothing. Any exception, including
            // a failed cast, is printed and the view is not told.
            callback.presenter.view.onBeanReady(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
