/*
 * Runs on the UI thread and applies a DateRefreshTask's stored date to its AlmanacView through
 * setDate.
 */
package cn.zenrilia.calendar.google.tools.almanac;

class DateRefreshRunnable implements Runnable {
    final DateRefreshTask task;

    DateRefreshRunnable(DateRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.almanacView.setDate(task.year, task.month, task.day);
    }
}
