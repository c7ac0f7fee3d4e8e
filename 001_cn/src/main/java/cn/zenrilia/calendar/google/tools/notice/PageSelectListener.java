/*
 * Callback that receives the new tab index whenever RecordTabsFragment's pager changes page.
 */
package cn.zenrilia.calendar.google.tools.notice;

public interface PageSelectListener {
    void onPageSelected(int position);
}
