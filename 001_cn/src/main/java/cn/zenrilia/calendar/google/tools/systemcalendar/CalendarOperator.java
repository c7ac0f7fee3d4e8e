package cn.zenrilia.calendar.google.tools.systemcalendar;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs system-calendar queries, inserts, updates and deletes off the calling thread; the results
 * come back through the AsyncQueryHandler callbacks on the creating thread. Each call takes a
 * token from getNextToken, and an operation with a delay is started that many milliseconds later.
 */
public class CalendarOperator extends AsyncQueryHandler {
    private static final AtomicInteger TOKEN = new AtomicInteger(0);
    private final Handler delayHandler;

    public CalendarOperator(Context context) {
        super(context.getContentResolver());
        Looper looper = Looper.myLooper();
        delayHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public int getNextToken() {
        return TOKEN.incrementAndGet();
    }

    public int nextToken() {
        return getNextToken();
    }

    private void runLater(Runnable runnable, long delayMillis) {
        if (delayMillis > 0) {
            delayHandler.postDelayed(runnable, delayMillis);
        } else {
            runnable.run();
        }
    }

    public void queryEvent(int token, Object cookie, Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String orderBy) {
        startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
    }

    public void insertEvent(final int token, final Object cookie, final Uri uri, final ContentValues values,
                            long delayMillis) {
        runLater(new Runnable() {
            @Override
            public void run() {
                startInsert(token, cookie, uri, values);
            }
        }, delayMillis);
    }

    public void startUpdate(final int token, final Object cookie, final Uri uri, final ContentValues values,
                            final String selection, final String[] selectionArgs, long delayMillis) {
        runLater(new Runnable() {
            @Override
            public void run() {
                startUpdate(token, cookie, uri, values, selection, selectionArgs);
            }
        }, delayMillis);
    }

    public void updateEvent(int token, Object cookie, Uri uri, ContentValues values, String selection,
                            String[] selectionArgs, long delayMillis) {
        startUpdate(token, cookie, uri, values, selection, selectionArgs, delayMillis);
    }

    /**
     * Deletes the rows at uri; the result comes to onDeleteComplete.
     */
    public void queryUri(final int token, final Object cookie, final Uri uri, final String selection,
                         final String[] selectionArgs, long delayMillis) {
        runLater(new Runnable() {
            @Override
            public void run() {
                startDelete(token, cookie, uri, selection, selectionArgs);
            }
        }, delayMillis);
    }
}
