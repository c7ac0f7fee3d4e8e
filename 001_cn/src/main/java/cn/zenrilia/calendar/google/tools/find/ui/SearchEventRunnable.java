/*
 * Carries a CountHolder event to the SearchActivity it was built with, and when run passes the
 * event to handleUgcEvent, which may reload the recent UGC list.
 */
package cn.zenrilia.calendar.google.tools.find.ui;

import cn.zenrilia.calendar.google.data.holder.CountHolder;

public final class SearchEventRunnable implements Runnable {
    public CountHolder event;
    public final SearchActivity activity;

    public SearchEventRunnable(SearchActivity activity, CountHolder event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void run() {
        this.activity.handleUgcEvent(event);
    }
}
