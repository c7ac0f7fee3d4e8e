/*
 * Loads calendar data from the Android calendar provider for an activity and reports the results
 * through a CalendarCallback. Query methods start asynchronous queries on one AsyncQueryHandler,
 * each keyed by a token, and store the caller's callback in a shared field. The handler dispatches
 * each result by its token and chains a day's instance lookup into an event load, then into a
 * reminder load. Single-event loads and reminder saves go straight to a CalendarCursorParser.
 * Account and event syncs fill one reused PendingQuery and run it at once on the caller's thread.
 */
package cn.zenrilia.calendar.google.tools.task.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarEventLoader {
    /**
     * Parser built with the activity; loadEvent, saveReminders and account syncing go through it
     * instead of through queryHandler.
     */
    private CalendarCursorParser eventRepository;
    /**
     * Set only by syncAccounts and read by hasNoAccounts; accountInfo must be non-null whenever
     * secondaryAccountInfo is null.
     */
    private AccountInfo accountInfo;
    private AccountInfo secondaryAccountInfo;
    /**
     * One instance reused by every sync call; each call overwrites only the fields it sets, so
     * values such as the attendance mode carry over from earlier calls.
     */
    private final PendingQuery pendingQuery = new PendingQuery();

    private EventQueryHandler queryHandler;

    private Activity activity;

    /**
     * Written when the instance lookup starts the event query, and read when that query completes.
     */
    private Uri eventUri;

    /**
     * Single target for every queryHandler result. Each query method replaces it, so a query still
     * running reports to the latest caller's callback.
     */
    private CalendarCallback callback;

    public CalendarEventLoader(Activity context) {
        this.activity = context;
        eventRepository = new CalendarCursorParser(context, null);
        queryHandler = new EventQueryHandler(context.getContentResolver());
    }

    /**
     * True only when both names are null or whitespace; one non-blank name is enough to count as
     * an account.
     */
    private boolean isAccountEmpty() {
        return (accountInfo.accountName == null || accountInfo.accountName.trim().length() <= 0) &&
                (accountInfo.ownerAccount == null || accountInfo.ownerAccount.trim().length() <= 0);
    }

    /**
     * Hands the callback straight to the parser and leaves the shared callback field untouched.
     */
    public void loadEvent(long eventId, CalendarCallback callback) {
        eventRepository.loadEvent(eventId, callback);
    }

    @TargetApi(14)
    public void queryWritableCalendar(CalendarCallback callback, long calendarId) {
        String[] EVENT_PROJECTION = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.OWNER_ACCOUNT
        };
        final String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR +
                " AND " + CalendarContract.Calendars.VISIBLE + "=1 AND " + CalendarContract.Calendars._ID + "=" + calendarId;
        queryHandler.startQuery(8, calendarId, CalendarContract.Calendars.CONTENT_URI,
                EVENT_PROJECTION, selection, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);
        // Setting the callback after startQuery works because the result arrives later as a
        // message on the handler's thread, by which time the callback is in place when both run on
        // that thread.
        this.callback = callback;
    }

    /**
     * Runs synchronously; keeps the attendance mode from the last syncAccounts call, or 3 if none
     * was set.
     */
    public void syncCalendar(CalendarEvent calendarInfo, Runnable callback) {
        pendingQuery.setMode(PendingQuery.SYNC_EVENT);
        pendingQuery.setCalendarInfo(calendarInfo);
        pendingQuery.setCallback(callback);
        pendingQuery.run();
    }

    /**
     * Same filter as queryWritableCalendar without the id condition; the cookie -1L makes the
     * handler pass every match to onCalendarList, ordered by access level.
     */
    public void queryWritableCalendars(CalendarCallback callback) {
        String[] EVENT_PROJECTION = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.OWNER_ACCOUNT,
                CalendarContract.Calendars.CALENDAR_COLOR,
                CalendarContract.Calendars.CAN_ORGANIZER_RESPOND,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.VISIBLE,
                CalendarContract.Calendars.MAX_REMINDERS,
                CalendarContract.Calendars.ALLOWED_REMINDERS,
                CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES,
                CalendarContract.Calendars.ALLOWED_AVAILABILITY,
                CalendarContract.Calendars.ACCOUNT_NAME,
        };
        final String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=" + CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR + " AND " + CalendarContract.Calendars.VISIBLE + "=1";
        queryHandler.startQuery(8, -1L, CalendarContract.Calendars.CONTENT_URI, EVENT_PROJECTION,
                selection, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL);
        this.callback = callback;
    }

    /**
     * Stores the accounts on the loader as well as on pendingQuery, because run checks
     * hasNoAccounts, which reads the loader's fields.
     */
    public void syncAccounts(AccountInfo accountInfo, AccountInfo secondaryAccountInfo, int attendanceMode) {
        this.accountInfo = accountInfo;
        this.secondaryAccountInfo = secondaryAccountInfo;

        pendingQuery.setMode(PendingQuery.SYNC_ACCOUNT);
        pendingQuery.setPrimaryAccount(accountInfo);
        pendingQuery.setSecondaryAccount(secondaryAccountInfo);
        pendingQuery.setAttendanceMode(attendanceMode);
        pendingQuery.run();
    }

    /**
     * Queries every instance of the local calendar day that contains dateTime, with all columns;
     * the calendarId argument becomes the cookie that the handler compares with each row's
     * EVENT_ID.
     */
    public void queryInstances(CalendarCallback callback, long calendarId, long dateTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateTime);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        final Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();

        Time d = new Time();

        d.set(0, 0, 0, day, month, year);
        ContentUris.appendId(builder, d.toMillis(true));
        // Only hour and minute change, so the end bound is the same day at 23:59:00; for example,
        // a dateTime of 15:30 gives bounds at that day's 00:00 and 23:59.
        d.hour = 23;
        d.minute = 59;
        ContentUris.appendId(builder, d.toMillis(true));

        queryHandler.startQuery(1001, calendarId, builder.build(), null, null, null, null);
        this.callback = callback;
    }

    /**
     * A secondary account alone counts as having accounts; otherwise only the primary account's
     * names decide.
     */
    boolean hasNoAccounts() {
        if (secondaryAccountInfo != null) {
            return false;
        } else {
            return isAccountEmpty();
        }
    }

    public void saveReminders(long eventId, ArrayList<AccountInfo.ReminderItem> reminderList, CalendarCallback callback) {
        eventRepository.saveReminders(eventId, reminderList, callback);
    }

    /**
     * Tokens 1001, 1 and 4 form the chain from day instances to an event to its reminders, 8
     * answers calendar queries and 2 passes its cursor through.
     */
    private class EventQueryHandler extends AsyncQueryHandler {

        public EventQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor ends here with the failure result of the query's token. A failed
            // reminder query sends nothing, since null reminders would read as none.
            if (cursor == null) {
                if (callback != null && activity != null && !activity.isFinishing()) {
                    if (token == 1001 || token == 1) {
                        callback.onEventLoaded(null, null, 0, 0, false);
                    } else if (token == 8 && (long) cookie == -1) {
                        callback.onCalendarList(null);
                    } else if (token == 8) {
                        callback.onCalendarResult(null, false);
                    } else if (token == 2) {
                        callback.onEventCursor(null);
                    }
                }
                return;
            }
            // A result that arrives after the activity has begun finishing is dropped, and its
            // cursor is closed so it does not leak.
            if (activity == null || activity.isFinishing()) {
                cursor.close();
                return;
            }
            switch (token) {
                // instances of one day, looked up for the event id in the cookie
                case 1001: {
                    // Takes the first row whose EVENT_ID equals the cookie; if no row matches,
                    // begin and end stay 0 and the event query still starts.
                    long eventId = (long) cookie;
                    try {
                        if (cursor.moveToFirst()) {
                            long beginTime = 0;
                            long endTime = 0;
                            do {
                                long evtId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID));
                                if (evtId == eventId) {
                                    beginTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.BEGIN));
                                    endTime = cursor.getLong(cursor.getColumnIndex(CalendarContract.Instances.END));
                                    break;
                                }
                            } while (cursor.moveToNext());
                            eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                            // The times ride along as this query's cookie, and case 1 passes them
                            // on together with eventUri.
                            queryHandler.startQuery(1, new long[]{beginTime, endTime}, eventUri, CalendarCursorParser.EVENT_PROJECTION, null, null, null);

                        } else {
                            if (callback != null) {
                                callback.onEventLoaded(null, null, 0, 0, false);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the rows is reported as the same failure as
                        // an empty day.
                        if (callback != null) {
                            callback.onEventLoaded(null, null, 0, 0, false);
                        }
                    } finally {
                        cursor.close();
                    }
                    break;
                }
                // single event
                case 1: {
                    try {
                        // The finally block closes the cursor, so onEventLoaded must read what it
                        // needs before returning; the flag is true here and false on every failure
                        // path.
                        if (cursor.getCount() == 0) {
                            cursor.close();
                            if (callback != null) {
                                callback.onEventLoaded(null, null, 0, 0, false);
                            }
                        } else {
                            if (callback != null) {
                                long[] time = (long[]) cookie;
                                callback.onEventLoaded(cursor, eventUri, time[0], time[1], true);
                            }
                            long eventId = CalendarCursorParser.getEventId(cursor);
                            // With reminders, the list arrives later through case 4; without them,
                            // onReminders(null) is sent at once.
                            if (CalendarCursorParser.hasReminders(cursor)) {
                                Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
                                String[] mReminderProjection = CalendarCursorParser.REMINDER_PROJECTION;
                                String remSelection = "event_id=?";
                                String[] remArgs = new String[]{Long.toString(eventId)};
                                queryHandler.startQuery(4, null, remindersUri, mReminderProjection, remSelection, remArgs, null);
                            } else if (callback != null) {
                                callback.onReminders(null);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    break;
                }
                // reminders of an event
                case 4:
                    try {
                        ArrayList<AccountInfo.ReminderItem> reminderList = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            // Columns 1 and 2 follow the order of
                            // CalendarCursorParser.REMINDER_PROJECTION; no matching rows yield an
                            // empty list, unlike the null sent when the event has no reminders.
                            reminderList.add(AccountInfo.ReminderItem.of(cursor.getInt(1), cursor.getInt(2)));
                        }
                        if (callback != null) {
                            callback.onReminders(reminderList);
                        }
                    } finally {
                        cursor.close();
                    }
                    break;
                // writable calendars; a cookie of -1 asks for the whole list
                case 8:
                    try {
                        // The full list is handed over even when it is empty; the cursor is closed
                        // afterwards in both branches, so callbacks must use it before returning.
                        if ((long) cookie == -1) {
                            if (callback != null) {
                                callback.onCalendarList(cursor);
                            }
                        } else {
                            if (cursor == null || cursor.getCount() < 1) {
                                if (callback != null) {
                                    callback.onCalendarResult(null, false);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCalendarResult(cursor, true);
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                    break;
                case 2:
                    // The only case that does not close the cursor, leaving it to the callback.
                    if (callback != null) {
                        callback.onEventCursor(cursor);
                    }
                    break;
                default:
                    cursor.close();
            }
        }
    }

    /**
     * Keeps the arguments of a sync in fields and runs whichever of the two syncs the mode bits
     * select; the loader's calls always set a single bit.
     */
    private class PendingQuery implements Runnable {
        public final static int SYNC_ACCOUNT = 2;
        public final static int SYNC_EVENT = 4;

        private int mode = -1;

        private AccountInfo primaryAccount, secondaryAccount;
        private CalendarEvent calendarInfo;

        /**
         * 0 means unset; the first run turns it into 3, which then stays.
         */
        private int attendanceMode = 0;

        private Runnable callback;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setCalendarInfo(CalendarEvent calendarInfo) {
            this.calendarInfo = calendarInfo;
        }

        public void setSecondaryAccount(AccountInfo secondaryAccount) {
            this.secondaryAccount = secondaryAccount;
        }

        public void setPrimaryAccount(AccountInfo primaryAccount) {
            this.primaryAccount = primaryAccount;
        }

        public void setCallback(Runnable callback) {
            this.callback = callback;
        }

        public void setAttendanceMode(int mode) {
            this.attendanceMode = mode;
        }

        @Override
        public void run() {
            if (attendanceMode == 0) {
                attendanceMode = 3;
            }

            // syncAccounts puts the same object in primaryAccount and accountInfo, so the null
            // check also keeps isAccountEmpty from reading a null accountInfo.
            if ((mode & SYNC_ACCOUNT) != 0 && primaryAccount != null && !hasNoAccounts()) {
                if (eventRepository.syncAccounts(primaryAccount, secondaryAccount, attendanceMode)) {
                    String email = primaryAccount.email;
                }
            } else if ((mode & SYNC_ACCOUNT) != 0 && primaryAccount != null && hasNoAccounts()) {
                // With both names of the primary account blank and no secondary account, a toast
                // is shown instead of a sync.
                ViewUtils.showToast(activity, "无效活动");
            }

            // Example: with the mode left at its default, run turns 0 into 3 and the event loads
            // with status 2.
            if ((mode & SYNC_EVENT) != 0 && calendarInfo != null) {
                CalendarEvent event = calendarInfo;
                long start = event.begin;
                long end = event.end;
                // maps the attendance mode 1..3 to 0..2, anything else to -1
                int attendanceStatus = -1;
                switch (attendanceMode) {
                    case 1:
                        attendanceStatus = 0;
                        break;
                    case 2:
                        attendanceStatus = 1;
                        break;
                    case 3:
                        attendanceStatus = 2;
                        break;
                }
                // A new controller is built on each run, and the Runnable given to syncCalendar is
                // passed to it.
                new EventDialogController(activity).loadEventWithCallback(start, end, event.eventId, attendanceStatus, callback);
            }
        }
    }
}
