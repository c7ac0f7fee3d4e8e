/*
 * Callback contract through which calendar views report date or event selection, page and title
 * changes, refresh, dismissal and the start of a load to a host.
 */
package cn.zenrilia.calendar.google;

import cn.zenrilia.calendar.google.bean.DayEventList;

public interface CalendarCallback {
    void onDateSelected(int actionType, int itemIndex, int year, int month, int date, String rawText, String title, String desc);
    void onEventSelected(DayEventList item);
    void onPageChanged(int viewMode);
    void onTitleChanged(String title);
    void onRefresh();
    void onDismiss();
    void onLoadStart();
}
