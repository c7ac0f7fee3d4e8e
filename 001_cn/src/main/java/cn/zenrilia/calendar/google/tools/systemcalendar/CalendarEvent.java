/*
 * Reads calendar provider rows into CalendarEvent objects and filters, deduplicates or lays them
 * out for display. loadInRange and loadUnique walk a cursor built with projection through
 * fromCursor, which reads columns by position. queryByTitle and queryByDay run their own queries
 * and fill the caller's list. Both query methods clear that list first, stop early if queryNo no
 * longer matches currentQueryNo, and finish by assigning overlap columns. Static state is shared
 * across calls: noTitleText and defaultColor are stored by the loaders and read later when events
 * are built, so the loaders must have run for those fallbacks to hold real values.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import cn.zenrilia.calendar.google.tools.systemcalendar.under4.EventInstances;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrilia.calendar.google.R;

public class CalendarEvent implements Cloneable {
    /**
     * Event id of the most recent row loadUnique kept. It is static, so its value carries over
     * from one call to the next.
     */
    private static long lastEventId;
    /**
     * Column list for instance queries. fromCursor and queryByDay read indexes 0 to 22 by
     * position: for example 4 is event_id, 20 is calendar_id, 21 is the event color and 22 is the
     * calendar color.
     */
    public static final String[] projection;
    /**
     * Color given to every event built by queryByTitle. Only loadUnique stores it, so it is zero
     * until loadUnique has run.
     */
    private static int defaultColor;
    public long eventId;
    public CharSequence title;
    public int color;
    public CharSequence location;
    public boolean allDay;
    public String organizer;
    public boolean guestsCanModify;
    public String description = "";
    /**
     * Fallback title for events that have neither a title nor a description. It is set from the
     * no-title string resource at the start of loadInRange and loadUnique.
     */
    private static String noTitleText;
    public String timezone;
    public long begin;
    public long end;
    public boolean hasAlarm;
    public boolean repeating;
    public int selfAttendeeStatus;
    public String rule = "";

    public String ownerAccount;

    /**
     * Julian day numbers of the instance's first and last day, read from the startDay and endDay
     * columns. queryByTitle leaves both at zero.
     */
    public int startDay;
    public int endDay;

    /**
     * Minute of the start day at which the instance begins, read from the startMinute column.
     */
    public int startMinute;

    public int endMinute;

    /**
     * Zero-based lane assigned by packColumns so overlapping events can sit side by side. The
     * value is never above 63.
     */
    private int column;
    /**
     * Stays -1 unless a positional cursor read fills it. queryByTitle never sets it.
     */
    public long calendarId = -1;
    public String calendarDisplay;

    // The column order here is relied on by the index-based cursor reads below.
    static {
        // Level 14 and later providers expose both the per-event eventColor and the calendar_color
        // columns. Older ones put the single color column in slots 21 and 22, so the color
        // fallback reads the same value twice. The dispAllday expression marks events that are
        // flagged all-day or last at least 86400000 ms, one full day.
        if (Build.VERSION.SDK_INT >= 14) {
            projection = new String[]{"title", "eventLocation", "allDay", "eventTimezone",
                    "event_id", "begin", "end", "_id",
                    "startDay", "endDay", "startMinute", "endMinute",
                    "hasAlarm", "rrule", "rdate", "selfAttendeeStatus",
                    "organizer", "guestsCanModify", "description",
                    "allDay=1 OR (end-begin)>=86400000 AS dispAllday",
                    "calendar_id", "eventColor", "calendar_color"};
        } else {
            projection = new String[]{"title", "eventLocation", "allDay", "eventTimezone",
                    "event_id", "begin", "end", "_id",
                    "startDay", "endDay", "startMinute", "endMinute",
                    "hasAlarm", "rrule", "rdate", "selfAttendeeStatus",
                    "organizer", "guestsCanModify", "description",
                    "allDay=1 OR (end-begin)>=86400000 AS dispAllday",
                    "calendar_id", "color", "color"};
        }
    }

    /**
     * Appends each row whose instance overlaps the inclusive Julian day range day1..day2. For
     * example, an event on days 10 to 12 is kept for range 12..15, because 10 <= 15 and 12 >= 12.
     * A null cursor, a null list or an empty cursor returns without touching the list.
     */
    public static void loadInRange(ArrayList<CalendarEvent> eventsList, Cursor eventsCursor, Context context, int day1, int day2) {
        if (eventsCursor == null) {
            return;
        }
        if (eventsList == null) {
            return;
        }
        if (eventsCursor.getCount() == 0) {
            return;
        }
        Resources res = context.getResources();
        noTitleText = res.getString(R.string.no_title_label);
        // Rewinds to before the first row so moveToNext visits every row, even if the cursor was
        // already read.
        eventsCursor.moveToPosition(-1);
        while (eventsCursor.moveToNext()) {
            CalendarEvent event = fromCursor(eventsCursor);
            if (event.startDay <= day2 && event.endDay >= day1) {
                if (!TextUtils.isEmpty(event.ownerAccount) && (event.ownerAccount.contains("com.miui.calendar"))) {
                    continue;
                }
                eventsList.add(event);
            }
        }
    }

    /**
     * Appends rows but drops each one whose event id equals the previous row's id, so consecutive
     * instances of a recurring event collapse to the first. An id that reappears after a different
     * id is added again: for ids 5, 5, 7, 5 the list gets 5, 7, 5.
     */
    public static void loadUnique(ArrayList<CalendarEvent> eventsList, Cursor eventsCursor, Context context) {
        if (eventsCursor == null) {
            return;
        }
        if (eventsList == null) {
            return;
        }
        if (eventsCursor.getCount() == 0) {
            return;
        }
        Resources res = context.getResources();
        noTitleText = res.getString(R.string.no_title_label);
        defaultColor = res.getColor(R.color.agenda_item_not_selected);
        eventsCursor.moveToPosition(-1);
        boolean first = true;
        while (eventsCursor.moveToNext()) {
            CalendarEvent event = fromCursor(eventsCursor);
            if (first) {
                eventsList.add(event);
                lastEventId = event.eventId;
                first = false;
            }
            // The first row was already added above, and lastEventId now holds its id, so this
            // check skips that row here.
            if (lastEventId == event.eventId) {
                continue;
            }
            lastEventId = event.eventId;
            eventsList.add(event);
        }
    }

    /**
     * Lays out timed events and all-day events in separate passes, so the two groups never share
     * lane numbers.
     */
    private static void assignColumns(ArrayList<CalendarEvent> eventsList) {
        if (eventsList == null) {
            return;
        }
        packColumns(eventsList, false);
        packColumns(eventsList, true);
    }

    /**
     * Greedy lane layout over events in list order, which is expected to be sorted by begin.
     * columns holds the earlier events still running, occupiedColumns is a bitmask of their lanes,
     * and each new event takes the lowest free lane. Trace with A 9:00-10:00, B 9:30-10:30 and C
     * 10:15-11:00: A gets lane 0, and B gets lane 1 because A is still running. C starts after A
     * ends, so lane 0 is freed and reused, and the cluster's maxColumns is 2.
     */
    private static void packColumns(ArrayList<CalendarEvent> eventsList, boolean allDay) {

        ArrayList<CalendarEvent> columns = new ArrayList<CalendarEvent>();
        ArrayList<CalendarEvent> trackOfItem = new ArrayList<CalendarEvent>();
        long occupiedColumns = 0;
        int maxColumns = 0;

        for (CalendarEvent event : eventsList) {
            if (event.allDay != allDay) {
                continue;
            }
            long eventStart = event.getBegin();
            Iterator<CalendarEvent> trackIter = columns.iterator();
            while (trackIter.hasNext()) {
                CalendarEvent earlierEvent = trackIter.next();
                // Events shorter than 15 minutes still occupy their column for 15 minutes.
                long earlierEnd = earlierEvent.getBegin()
                        + Math.max(earlierEvent.getEnd() - earlierEvent.getBegin(), DateUtils.MINUTE_IN_MILLIS * 15);
                if (earlierEnd <= eventStart) {
                    occupiedColumns &= ~(1L << earlierEvent.getColumn());
                    trackIter.remove();
                }
            }
            // When nothing is still running, the previous overlap cluster is complete. Its members
            // get their final column count, and the bitmask and maximum restart for the next
            // cluster.
            if (columns.isEmpty()) {
                for (CalendarEvent originEvent : trackOfItem) {
                    originEvent.setColumnCount(maxColumns);
                }
                trackOfItem.clear();

                occupiedColumns = 0;
                maxColumns = 0;
            }

            // When all 64 lanes are taken, findFirstZeroBit returns 64, which is not a valid lane.
            // The event is then put in lane 63 alongside that lane's current holder.
            int col = CalendarEvent.findFirstZeroBit(occupiedColumns);
            if (col == MAX_COLUMNS)
                col -= 1;
            occupiedColumns |= (1L << col);
            event.setColumn(col);
            columns.add(event);
            trackOfItem.add(event);
            int len = columns.size();
            if (maxColumns < len) {
                maxColumns = len;
            }
        }
        // The final cluster is never followed by an event that empties columns, so its counts are
        // set here.
        for (CalendarEvent originEvent : trackOfItem) {
            originEvent.setColumnCount(maxColumns);
        }
    }

    public void setColumnCount(int n) {
    }

    public int getColumn() {
        return column;
    }

    private static final int MAX_COLUMNS = 64;

    /**
     * Scans bits from the lowest up and returns the first clear one, so 0b1011 gives 2. Returns
     * MAX_COLUMNS when all 64 bits are set.
     */
    public static int findFirstZeroBit(long val) {
        for (int ii = 0; ii < MAX_COLUMNS; ++ii) {
            if ((val & (1L << ii)) == 0)
                return ii;
        }
        return MAX_COLUMNS;
    }

    /**
     * Builds an event from the current row using the fixed positions of projection, so the cursor
     * must have been queried with that projection. An empty title falls back to the description,
     * then to noTitleText. A zero event color falls back to the calendar color in column 22.
     * repeating is true when either the rrule or the rdate column is non-empty.
     */
    private static final CalendarEvent fromCursor(Cursor c) {
        CalendarEvent e = new CalendarEvent();
        e.calendarId = c.getLong(20);
        e.eventId = c.getLong(4);
        e.title = c.getString(0);
        e.location = c.getString(1);
        e.allDay = c.getInt(2) != 0;
        e.organizer = c.getString(16);
        e.guestsCanModify = c.getInt(17) != 0;
        e.description = c.getString(18);
        if (e.title == null || e.title.length() == 0) {
            if (!TextUtils.isEmpty(e.description)) {
                e.title = e.description;
            } else {
                e.title = noTitleText;
            }
        }

        // A failed color read is printed and leaves color at 0, which then triggers the
        // calendar-color fallback.
        try {
            e.color = c.getInt(21);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //如果日程色是0 则使用用户日历颜色
        if (e.color == 0) {
            try {
                e.color = c.getInt(22);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        long startTimestamp = c.getLong(5);
        long endTimestamp = c.getLong(6);
        e.begin = startTimestamp;
        e.startMinute = c.getInt(10);
        e.startDay = c.getInt(8);


        e.end = endTimestamp;
        e.endMinute = c.getInt(11);
        e.endDay = c.getInt(9);
        e.timezone = c.getString(3);

        e.hasAlarm = c.getInt(12) != 0;
        e.rule = c.getString(13);
        String rdates = c.getString(14);
        if (TextUtils.isEmpty(e.rule) && TextUtils.isEmpty(rdates)) {
            e.repeating = false;
        } else {
            e.repeating = true;
        }

        e.selfAttendeeStatus = c.getInt(15);
        return e;
    }

    /**
     * Fills dailyList from the events table with events whose title contains title, excluding
     * events the user declined and events in hidden calendars, ordered by start time. Rows come
     * from events rather than instances, so a recurring event appears once with its DTSTART and
     * DTEND, and the day and minute fields stay zero. Columns are looked up by name, not by
     * projection position.
     */
    @SuppressLint({"InlinedApi", "Range"})
    public static void queryByTitle(String title, Context context, ArrayList<CalendarEvent> dailyList, int queryNo, AtomicInteger currentQueryNo) {

        dailyList.clear();
        Cursor cursor = null;
        try {
            String selection;
            selection = "(" + CalendarContract.Events.SELF_ATTENDEE_STATUS + "!="
                    + CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;

            // Before API level 14 the visibility column is named selected.
            selection += ") AND (" + (Build.VERSION.SDK_INT >= 14 ? CalendarContract.Events.VISIBLE : "selected") + "=1) AND (" + CalendarContract.Events.TITLE + " like ?)";
            Uri queryUri;
            if (Build.VERSION.SDK_INT >= 8) {
                queryUri = Uri.parse("content://com.android.calendar/events");
            } else {
                queryUri = Uri.parse("content://calendar/events");
            }

            ContentResolver cr = context.getContentResolver();
            // The title is a bound argument wrapped in % wildcards, so it matches anywhere in an
            // event's title.
            cursor = cr.query(queryUri, null, selection, new String[]{"%" + title + "%"}, CalendarContract.Events.DTSTART + " ASC");
            if (cursor == null) {
                return;
            }
            if (cursor.getCount() == 0) {
                return;
            }
            // A newer query started after this one was issued, so these results are dropped and
            // dailyList stays empty.
            if (queryNo != currentQueryNo.get()) {
                return;
            }

            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();
                event.eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
                event.title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE));
                event.location = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));


                event.allDay = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)) != 0;
                event.organizer = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.ORGANIZER));
                event.guestsCanModify = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.GUESTS_CAN_MODIFY)) != 0;


                event.timezone = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));
                event.description = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                if (event.title == null || event.title.length() == 0) {
                    if (!TextUtils.isEmpty(event.description)) {
                        event.title = event.description;
                    } else {
                        event.title = noTitleText;
                    }
                }
                // Color comes from the static defaultColor, not from a cursor column.
                event.color = defaultColor;
                long startTimestamp = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                long endTimestamp = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                event.begin = startTimestamp;
                event.end = endTimestamp;

                event.hasAlarm = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.HAS_ALARM)) != 0;
                String rrule = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE));
                String rdates = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RDATE));
                if (TextUtils.isEmpty(rrule) && TextUtils.isEmpty(rdates)) {
                    event.repeating = false;
                } else {
                    event.repeating = true;
                }

                event.selfAttendeeStatus = cursor.getInt(cursor.getColumnIndex(CalendarContract.Events.SELF_ATTENDEE_STATUS));

                dailyList.add(event);

            }
            assignColumns(dailyList);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fills dailyList with event instances that touch the Julian days firstDay..firstDay+day,
     * where firstDay comes from firstDayMillis in the local offset. For example, firstDay 2460000
     * with day 7 keeps instances overlapping days 2460000 through 2460007. The query filters out
     * instances the user declined, and rows are read by position through projection.
     */
    @SuppressLint("Range")
    public static void queryByDay(Context context, ArrayList<CalendarEvent> dailyList, long firstDayMillis, int day, int queryNo, AtomicInteger currentQueryNo) {
        dailyList.clear();
        Cursor cursor = null;
        try {
            Time midnightTime = new Time();
            midnightTime.set(firstDayMillis);
            int firstDay = Time.getJulianDay(firstDayMillis, midnightTime.gmtoff);
            int lastDay = firstDay + day;
            // Adds day calendar days to the start and normalizes, letting Time roll over the month
            // and year, to get the end of the window in millis.
            midnightTime.monthDay += day;
            long millis = midnightTime.normalize(true);
            try {
                // The provider window is padded by one day on each side, and the Julian-day check
                // below trims the rows to the exact range. A query failure is printed and ends the
                // method as though no rows were found.
                cursor = EventInstances.queryInstances(context.getContentResolver(), projection, firstDayMillis - DateUtils.DAY_IN_MILLIS * 1, millis + DateUtils.DAY_IN_MILLIS * 1,
                        "selfAttendeeStatus!=2", "begin ASC, end DESC, title ASC");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (cursor == null) {
                return;
            }


            if (queryNo != currentQueryNo.get()) {
                return;
            }
            if (cursor.getCount() == 0) {

                return;
            }


            while (cursor.moveToNext()) {
                CalendarEvent event = new CalendarEvent();

                event.calendarId = cursor.getLong(20);
                event.eventId = cursor.getLong(4);
                event.title = cursor.getString(0);
                event.location = cursor.getString(1);


                event.allDay = cursor.getInt(2) != 0;
                event.organizer = cursor.getString(16);
                event.guestsCanModify = cursor.getInt(17) != 0;


                event.timezone = cursor.getString(3);
                event.description = cursor.getString(18);
                if (event.title == null || event.title.length() == 0) {
                    if (!TextUtils.isEmpty(event.description)) {
                        event.title = event.description;
                    } else {
                        event.title = noTitleText;
                    }
                }

                try {
                    event.color = cursor.getInt(21);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //如果日程色是0 则使用用户日历颜色
                if (event.color == 0) {
                    try {
                        event.color = cursor.getInt(22);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                long startTimestamp = cursor.getLong(5);
                long endTimestamp = cursor.getLong(6);
                event.begin = startTimestamp;
                event.startMinute = cursor.getInt(10);
                event.startDay = cursor.getInt(8);


                event.end = endTimestamp;
                event.endMinute = cursor.getInt(11);
                event.endDay = cursor.getInt(9);
                // Drops padded rows that fall outside firstDay..lastDay before the remaining
                // columns are read.
                if (event.startDay > lastDay || event.endDay < firstDay) {
                    continue;
                }


                event.hasAlarm = cursor.getInt(12) != 0;
                String rrule = cursor.getString(13);
                String rdates = cursor.getString(14);
                if (TextUtils.isEmpty(rrule) && TextUtils.isEmpty(rdates)) {
                    event.repeating = false;
                } else {
                    event.repeating = true;
                }

                event.selfAttendeeStatus = cursor.getInt(15);


                dailyList.add(event);

            }


            // Runs only after every row is in, because packColumns needs the whole begin-ordered
            // list that the query's sort order produces.
            assignColumns(dailyList);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public long getEnd() {
        return end;
    }

    public long getBegin() {
        return begin;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        super.clone();
        CalendarEvent clone = new CalendarEvent();
        clone.title = this.title;
        clone.color = this.color;
        clone.location = this.location;
        clone.allDay = this.allDay;
        clone.startDay = this.startDay;
        clone.endDay = this.endDay;
        clone.startMinute = this.startMinute;
        clone.endMinute = this.endMinute;
        clone.begin = this.begin;
        clone.end = this.end;
        clone.timezone = this.timezone;
        clone.hasAlarm = this.hasAlarm;
        clone.repeating = this.repeating;
        clone.selfAttendeeStatus = this.selfAttendeeStatus;
        clone.organizer = this.organizer;
        clone.guestsCanModify = this.guestsCanModify;
        clone.eventId = this.eventId;
        clone.calendarId = this.calendarId;
        clone.description = this.description;
        clone.rule = this.rule;
        clone.ownerAccount = this.ownerAccount;
        clone.column = this.column;
        return clone;
    }
}
