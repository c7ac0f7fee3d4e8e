/*
 * Carries a target date for an AlmanacView. When run on a worker thread, it posts a
 * DateRefreshRunnable to the activity's UI thread, where setDate then executes.
 */
package cn.zenrilia.calendar.google.tools.almanac;

class DateRefreshTask implements Runnable {
    final AlmanacView almanacView;
    final int year;
    final int month;
    final int day;

    DateRefreshTask(AlmanacView almanacView, int year, int month, int day) {
        this.almanacView = almanacView;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void run() {
        almanacView.activity.runOnUiThread(new DateRefreshRunnable(this));
    }
}
