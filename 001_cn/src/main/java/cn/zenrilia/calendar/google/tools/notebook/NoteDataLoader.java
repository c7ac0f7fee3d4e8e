/*
 * Loads a page of notes and tasks from CalendarDatabase on a background thread, turns each cursor
 * row into a bean, sorts the beans and inserts month header beans so a list can show them grouped.
 * Callers start the worker with startLoader, queue LoadRequest objects with enqueueRequest, and
 * end it with stopLoader, and requests run one at a time in queue order. Each result list goes
 * both to the DataLoadListener, on the worker thread, and to resultHandler as a message. The
 * lastYear, lastMonth and hasHeader fields carry over between requests, so a later page only gets
 * a header when its month differs from the last group already emitted; resetDateCache clears that
 * memory.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import app.support.StringUtils;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;

public class NoteDataLoader {
    private Context context;
    private LoaderThread loaderThread;
    private LinkedBlockingQueue<LoadTask> taskQueue;

    /**
     * Set by a loadMode 1 request and cleared at the first unstarred item; while it is set, month
     * headers are held back so all starred items share a single header.
     */
    private boolean hasHeader;
    /**
     * Year and month of the most recent header, kept between requests so a header is not repeated
     * where one page ends and the next begins; zero means no header has been made yet.
     */
    private int lastYear;
    private int lastMonth;
    private DataLoadListener listener;
    /**
     * Whether the last query returned a full page of 20 or more rows; sent along with each result.
     */
    private boolean hasNextPage = false;
    private Handler resultHandler;

    public interface DataLoadListener {
        public void onDataLoaded(ArrayList<EcalendarTableDataBean> beans, boolean hasNext);
    }

    public NoteDataLoader(Context context, Handler resultHandler) {
        this.context = context;
        taskQueue = new LinkedBlockingQueue<NoteDataLoader.LoadTask>();
        this.resultHandler = resultHandler;
    }

    /**
     * Orders beans newest first: a higher starLevel comes first, so starred items lead, then start
     * year, month, day, hour and minute, each descending. Equal keys return 0, and
     * Collections.sort is stable, so ties keep their cursor order.
     */
    private class DateComparator implements Comparator<EcalendarTableDataBean> {
        public int compare(EcalendarTableDataBean bean1, EcalendarTableDataBean bean2) {
            if (bean1.starLevel > bean2.starLevel)
                return -1;
            else if (bean1.starLevel < bean2.starLevel)
                return 1;
            if (bean1.startYear > bean2.startYear)
                return -1;
            else if (bean1.startYear < bean2.startYear)
                return 1;
            if (bean1.startMonth > bean2.startMonth)
                return -1;
            else if (bean1.startMonth < bean2.startMonth)
                return 1;
            if (bean1.startDay > bean2.startDay)
                return -1;
            else if (bean1.startDay < bean2.startDay)
                return 1;
            if (bean1.startHour > bean2.startHour)
                return -1;
            else if (bean1.startHour < bean2.startHour)
                return 1;
            if (bean1.startMinute > bean2.startMinute)
                return -1;
            else if (bean1.startMinute < bean2.startMinute)
                return 1;
            return 0;
        }
    }

    /**
     * Returns a header bean when dataBean's year or month differs from the last header, or when
     * forceAdd is set, and records that year and month; otherwise returns null. The header carries
     * its date in general-purpose fields: shareCount holds the year, viewCount the month and
     * typeCode the day. colorIndex 3 marks it as a header, which the visibility pass in loadData
     * tests for.
     */
    private EcalendarTableDataBean createDateHeader(EcalendarTableDataBean dataBean, boolean forceAdd) {
        int year = dataBean.startYear;
        if (year != lastYear || dataBean.startMonth != lastMonth || forceAdd) {
            lastYear = year;
            lastMonth = dataBean.startMonth;
            EcalendarTableDataBean tagBean = new EcalendarTableDataBean();
            tagBean.shareCount = dataBean.startYear;
            tagBean.viewCount = dataBean.startMonth;
            tagBean.typeCode = dataBean.startDay;
            tagBean.colorIndex = 3;
            tagBean.weight = 0;
            return tagBean;
        }
        return null;
    }

    private interface LoadTask {
        public void execute(NoteDataLoader loader);
    }

    /**
     * One load request: queryType picks the query in loadData (-1 by default, or 10 or 1), and
     * loadMode 1 marks a first page that may open with a starred group.
     */
    public static class LoadRequest {
        public int accountId;
        public int loadMode;
        public int queryType = -1;
    }

    /**
     * Runs loadData for its request on the worker thread, using the outer loader's context.
     */
    private class LoadRequestTask implements LoadTask {
        private LoadRequest request;

        public LoadRequestTask(LoadRequest request) {
            this.request = request;
        }

        public void execute(NoteDataLoader loader) {
            NoteDataLoader.this.loadData(context, request);
        }
    }

    /**
     * Marker task: run checks for it and leaves the loop rather than executing it, so any requests
     * queued before it still run first.
     */
    private static class StopLoadTask implements LoadTask {
        public void execute(NoteDataLoader loader) {
        }
    }

    private static class LoaderThread extends Thread {
        LinkedBlockingQueue<LoadTask> taskQueue;
        NoteDataLoader owner;

        public LoaderThread(LinkedBlockingQueue<LoadTask> taskQueue, NoteDataLoader owner) {
            this.taskQueue = taskQueue;
            this.owner = owner;
        }

        /**
         * Puts a stop marker at the tail of the queue; the thread ends when it reaches it.
         */
        public void postStop() {
            try {
                ViewUtils.log("往队列塞消息····结束线程消息··········");
                taskQueue.put(new StopLoadTask());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Background priority keeps the database work from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            ViewUtils.log("DataLoader working...");
            while (true) {
                try {
                    // take blocks until a task arrives; an interrupt is only printed, and the loop
                    // goes back to waiting.
                    LoadTask task = taskQueue.take();
                    if (task instanceof LoadRequestTask) {
                        ViewUtils.log("取消息，LoadUGC");
                    }
                    if (task instanceof StopLoadTask) {
                        ViewUtils.log("DataLoader stop working");
                        return;
                    } else
                        task.execute(owner);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queues a request for the worker; it is processed only once startLoader has started the
     * thread.
     */
    public void enqueueRequest(LoadRequest request) {
        LoadTask task = new LoadRequestTask(request);
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one request: queries a page, maps the rows to beans, sorts them, inserts month headers,
     * sets which rows are visible and delivers the list. Queued requests call it on the worker
     * thread.
     */
    public void loadData(Context context, LoadRequest request) {
        ArrayList<EcalendarTableDataBean> result = new ArrayList<EcalendarTableDataBean>();
        CalendarDatabase controller = CalendarDatabase.getInstance(context);
        Cursor c = null;
        // A queryType other than -1, 10 or 1 leaves the cursor null, so an empty list with
        // hasNextPage false is delivered.
        if (request.queryType == -1) {
            c = controller.getNotesTasksPage(request.accountId, request.loadMode);
        } else if (request.queryType == 10) {
            c = controller.getNotesPage(request.accountId, request.loadMode);
        } else if (request.queryType == 1) {
            c = controller.getNotesPageFiltered(request.accountId, request.loadMode);
        }
        if (c != null) {
            int oldResultSize = c.getCount();
            if (c.moveToFirst()) {
                do {
                    // Columns are read by fixed position, so they must match the column order of
                    // the CalendarDatabase page queries.
                    int lineType = c.getInt(5);
                    int categoryId = c.getInt(8);
                    int subcatId = c.getInt(28);
                    // The bean class depends on the line type and sub-category; line types 8 and 1
                    // are cast below to EcalendarTableDataRecordBean, so createBeanByType must
                    // return that class for them.
                    EcalendarTableDataBean reminder = RepeatCalculator.createBeanByType(lineType, subcatId);
                    reminder.eventId = c.getInt(0);
                    reminder.serverId = c.getString(1);
                    reminder.flag = c.getInt(2);
                    reminder.syncState = c.getInt(3);
                    reminder.lineType = lineType;
                    reminder.title = c.getString(6);
                    reminder.location = c.getString(6);
                    reminder.note = c.getString(7);
                    reminder.categoryId = categoryId;
                    reminder.subCatId = subcatId;
                    // A blank or whitespace-only title falls back to the sub-category's name.
                    reminder.title = TextUtils.isEmpty(reminder.title.trim()) ? ViewUtils.getCategoryName(context, reminder.subCatId) : reminder.title;
                    reminder.ringFlag = c.getInt(9);
                    reminder.calendarType = c.getInt(11);
                    reminder.startYear = c.getInt(12);
                    reminder.startMonth = c.getInt(13);
                    reminder.startDay = c.getInt(14);
                    reminder.startHour = c.getInt(15);
                    reminder.startMinute = c.getInt(16);
                    reminder.advanceTime = c.getLong(22);
                    reminder.cycle = c.getInt(23);
                    reminder.cycleWeek = c.getInt(24);
                    reminder.data = c.getString(25);
                    reminder.otherData = c.getString(26);
                    reminder.time = c.getLong(27);
                    reminder.starLevel = c.getInt(31);
                    reminder.createTime = c.getLong(c.getColumnIndex("update_time"));
                    reminder.setTag(reminder.data);
                    if (reminder.lineType == 8 || reminder.lineType == 1) {
                        ((EcalendarTableDataRecordBean) reminder).prepareShortDisplayText();
                    }
                    // Starred items get the year in their label because the starred group can span
                    // months; other items show only month and day, since their month header
                    // already gives the year.
                    if (reminder.starLevel == 1) {
                        reminder.tagName = reminder.startYear + "-" + StringUtils.padTwo(reminder.startMonth) + "-"
                                + StringUtils.padTwo(reminder.startDay) + "  " + ViewUtils.formatTime(reminder.startHour, reminder.startMinute);
                    } else {
                        reminder.tagName = StringUtils.padTwo(reminder.startMonth) + "-" + StringUtils.padTwo(reminder.startDay) + "  "
                                + ViewUtils.formatTime(reminder.startHour, reminder.startMinute);
                    }
                    // colorIndex 6 marks a data row, as opposed to 3 for a header.
                    reminder.colorIndex = 6;
                    result.add(reminder);
                } while (c.moveToNext());
            }
            // A full page of 20 rows is taken to mean that more rows may follow.
            hasNextPage = (oldResultSize >= 20);
            c.close();
        } else {
            hasNextPage = false;
        }
        // Sorting must come before header insertion, because a header is only added where year or
        // month changes from one row to the next.
        Collections.sort(result, new DateComparator());
        if (request.loadMode == 1) {
            hasHeader = true;
        }
        // insert a month header item before each new year/month group
        int length = result.size();
        for (int i = 0; i < length; i++) {
            EcalendarTableDataBean dateItem = createDateHeader(result.get(i), false);
            if (dateItem != null) {
                // Trace for a loadMode 1 page sorted as starred March, starred March, unstarred
                // March, unstarred February, after the date cache was reset: index 0 gets a
                // starred header, and the second starred item gets none. The unstarred March item
                // gets null from createDateHeader, but hasHeader is still set, so the else branch
                // clears it and forces a header. February then gets its own header. Each insertion
                // at i is followed by i++ and length++ so the loop moves past the header and still
                // reaches the end of the list.
                if (request.loadMode == 1 && i == 0 && result.get(i).starLevel == 1) {
                    dateItem.starLevel = 1;
                    result.add(i, dateItem);
                    i++;
                    length++;
                } else {
                    // A starred item in a new month gets no header while hasHeader is set, which
                    // keeps the starred group under one header.
                    if (hasHeader && result.get(i).starLevel == 0) {
                        hasHeader = false;
                    }
                    if (!hasHeader) {
                        result.add(i, dateItem);
                        i++;
                        length++;
                    }
                }
            } else {
                // Same month as the last header, but the starred group has just ended, so a forced
                // header opens the unstarred section.
                if (hasHeader && result.get(i).starLevel == 0) {
                    hasHeader = false;
                    dateItem = createDateHeader(result.get(i), true);
                    if (dateItem != null) {
                        result.add(i, dateItem);
                        i++;
                        length++;
                    }
                }
            }
        }
        // Visibility pass: the last row is visible, a row directly followed by a header is hidden,
        // and every other row is shown. For data A, header, data B, A ends up false and B true.
        int resultSize = result.size();
        if (resultSize != 0)
            result.get(resultSize - 1).isVisible = true;
        for (int i = resultSize - 1; i > 0; i--) {
            if (result.get(i).colorIndex == 3) {
                result.get(i - 1).isVisible = false;
            } else {
                result.get(i - 1).isVisible = true;
            }
        }

        // The listener runs on the calling thread, which is the worker for queued requests, so it
        // must not touch views directly.
        if (listener != null) {
            listener.onDataLoaded(result, hasNextPage);
        }

        // The same list goes to the handler as message 4, with loadMode in arg1 and the next-page
        // flag in the bundle under isHasNextPage.
        if (resultHandler != null) {
            Message newMsg = resultHandler.obtainMessage();
            newMsg.what = 4;
            newMsg.obj = result;
            newMsg.arg1 = request.loadMode;
            Bundle bd = new Bundle();
            bd.putBoolean("isHasNextPage", hasNextPage);
            newMsg.setData(bd);
            resultHandler.sendMessage(newMsg);
        }
    }

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the next item loaded get a header again, as for a fresh first page.
     */
    public void resetDateCache() {
        lastYear = 0;
        lastMonth = 0;
    }

    public void startLoader() {
        this.loaderThread = new LoaderThread(this.taskQueue, this);
        loaderThread.start();
    }

    /**
     * Does nothing before startLoader has been called.
     */
    public void stopLoader() {
        if (this.loaderThread != null)
            loaderThread.postStop();
    }
}
