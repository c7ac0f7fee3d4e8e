/*
 * Callback told the calendar's display mode as an integer.
 */
package cn.zenrilia.calendar.google.mvp.fortune.view;

public interface ScoreView {
    void onCalendarModeChanged(int mode);
}
