package cn.zenrilia.calendar.google.common;

import cn.zenrilia.calendar.google.refactoring.gson.bean.RecordGuideNetBean;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

/**
 * 共享状态，用于在应用程序组件之间共享数据。
 */
public class SharedState {
    /**
     * 日历工具实例
     */
    public static CalendarEvent calendarTool = null;

    /**
     * 预加载数据
     */
    public static RecordGuideNetBean.PreloadData preloadData = null;

    /**
     * 编辑中的数据是否已保存
     */
    public static boolean dataSaved = true;
}
