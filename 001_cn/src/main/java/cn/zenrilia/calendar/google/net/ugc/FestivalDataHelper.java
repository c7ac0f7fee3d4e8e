/*
 * Builds and updates festival event beans: it loads one by id, copies one from a UGC bean, and
 * builds the three header labels for a reminder. It also fills in date, notify, repeat and
 * category fields, writes the event to CalendarDatabase and then refreshes its notice through
 * NoticeManager.
 */
package cn.zenrilia.calendar.google.net.ugc;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.tools.notice.FestivalHelper;

import java.util.Calendar;

/**
 * 类说明：节日UGC数据处理。
 */
public class FestivalDataHelper {

    /**
     * 方法说明：关联节日Bean，获取关联节日的信息。
     */
    public EcalendarTableDataFestivalBean loadFestivalBean(int festrivalId, Context context) {
        EcalendarTableDataFestivalBean bean = new EcalendarTableDataFestivalBean();
        // An id of zero or below returns a new, unloaded bean.
        if (festrivalId > 0) {
            FestivalHelper.loadFestival(context, bean, festrivalId);
            long time = System.currentTimeMillis();
            // The notice is refreshed right away only if the loaded bean's createTime is less than
            // 3000 ms old.
            if (time - bean.createTime < 3000) {
                NoticeManager.getInstance(context).updateNotice(bean.eventId, bean.flag, bean.lineType, bean.subCatId);
            }
        }

        return bean;
    }

    /**
     * 方法说明：获取节日UGC信息并转换为节日对象。
     */
    public EcalendarTableDataFestivalBean convertToFestival(EcalendarTableDataBean ugc, Context context) {
        EcalendarTableDataFestivalBean bean = new EcalendarTableDataFestivalBean();
        FestivalHelper.copyFestival(context, bean, ugc);

        return bean;
    }

    /**
     * 方法说明：创建提醒头部距离信息。
     */
    public String[] buildDistanceLabels(EcalendarTableDataFestivalBean bean, String remindTime) {
        // Returns the countdown label, the remind time as given, and the title. A title that
        // already contains "生日" is used as is; otherwise "的生日" is appended, so title "妈妈" gives
        // "距离妈妈的生日".
        String[] concernedItems = new String[3];
        if (bean.title.contains("生日")) {
            concernedItems[0] = "距离" + bean.title;
        } else {
            concernedItems[0] = "距离" + bean.title + "的生日";
        }
        concernedItems[1] = remindTime;
        concernedItems[2] = bean.title;

        return concernedItems;
    }

    /**
     * 方法说明：填充UGC重复及分类等信息。
     */
    public void fillDateFields(EcalendarTableDataFestivalBean bean, Context mContext) {
        if (bean == null) return;

        CalendarDatabase db = CalendarDatabase.getInstance(mContext);
        // Fixed values are set for sync state, line type, flag, cycle and category, replacing
        // whatever the bean held.
        bean.createTime = System.currentTimeMillis();
        bean.syncState = 0;
        bean.lineType = 2;
        bean.flag = 6;
        Calendar c = Calendar.getInstance();
        // A startYear of 0 falls back to the current year, and startMonth is shifted to Calendar's
        // 0-based months.
        c.set(bean.startYear == 0 ? c.get(Calendar.YEAR) : bean.startYear,
                bean.startMonth - 1, bean.startDay, bean.startHour, bean.startMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        bean.time = c.getTimeInMillis();
        // advanceTime is taken as seconds. For example, an event at 09:00 with advanceTime 3600
        // gives notify fields of 08:00, and the notify day, month or year may roll back.
        c.setTimeInMillis(c.getTimeInMillis() - ((long) bean.advanceTime) * 1000);
        bean.notifyYear = c.get(Calendar.YEAR);
        bean.notifyMonth = c.get(Calendar.MONTH) + 1;
        bean.notifyDay = c.get(Calendar.DAY_OF_MONTH);
        bean.notifyHour = c.get(Calendar.HOUR_OF_DAY);
        bean.notifyMinute = c.get(Calendar.MINUTE);
        bean.cycle = 1;
        bean.cycleWeek = 0;
        bean.subCatId = 1003;
        // data is rebuilt from the updated fields before the event is written, and the notice
        // update follows the write.
        bean.data = bean.getDisplayData();
        db.updateEvent(bean);

        NoticeManager.getInstance(mContext).updateNotice(bean.eventId, bean.flag, bean.lineType, bean.subCatId);
    }
}
