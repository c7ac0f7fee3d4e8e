/*
 * Loads the event instances of a date range from the system calendar provider into CalendarEvent
 * objects. loadEvents builds an Instances URI spanning local midnight of the first date to 23:59
 * of the last date. It queries that URI with CalendarEvent.projection and the selection from
 * getSelection. It then hands the cursor to CalendarEvent.loadInRange with Julian day bounds from
 * julianDayRange. Months are passed 1-based and converted to Time's 0-based months.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Loads the list of events in a date range from the calender
 *
 */
public class DayEventLoader
{


    protected Context context;

    public DayEventLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Computes the Julian day numbers of the first date and of the last minute of the last date.
     * Both times are first moved forward by the zone's raw offset in whole hours: a rawOffset of
     * 28800000 ms becomes 8.
     */
    private int[] julianDayRange(int y1,int m1,int d1,int y2,int m2,int d2) {
        int gmtoff = TimeZone.getDefault().getRawOffset() / 60 / 1000 / 60;
        Time start = new Time();
        start.set(0,0,0,d1,m1-1,y1);
        start.hour += gmtoff;

        Time end = new Time();
        end.set(0,0,0,d2,m2-1,y2);
        // Stepping to the next day and back one minute gives 23:59 on d2, and toMillis(true)
        // normalizes the overflow.
        end.monthDay++;
        end.hour += gmtoff;
        end.minute--;
        int day1 = Time.getJulianDay(start.toMillis(true), start.gmtoff);
        int day2 = Time.getJulianDay(end.toMillis(true), end.gmtoff);
        return new int[]{day1,day2};
    }

    private Uri buildInstancesUri(int y1,int m1,int d1,int y2,int m2,int d2) {
        int gmtoff = TimeZone.getDefault().getRawOffset() / 60 / 1000 / 60;
        Time start = new Time();
        start.set(0,0,0,d1,m1-1,y1);
        start.hour += gmtoff;

        Time end = new Time();
        end.set(0,0,0,d2,m2-1,y2);
        end.monthDay++;
        end.hour += gmtoff;
        end.minute--;

        // The range sent to the provider is plain local midnight of d1 through 23:59:00 of d2. The
        // begin and end millis are appended as path segments of the Instances URI.
        start.set(0,0,0,d1,m1-1,y1);
        end.set(0,59,23,d2,m2-1,y2);
        Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri, start.toMillis(true));
        ContentUris.appendId(uri, end.toMillis(true));
        return uri.build();
    }

    /**
     * This method should be run in a background thread, since it will make a synchronous
     * call to the calender to load the list of events
     *
     */
    public ArrayList<CalendarEvent> loadEvents(int y1,int m1,int d1,int y2,int m2,int d2) {
        Uri contentUri = buildInstancesUri(y1,m1,d1,y2,m2,d2);
        String selection = getSelection();
        Cursor result = null;
        try {
            result = context.getContentResolver()
                    .query(contentUri, CalendarEvent.projection, selection, null, CalendarContract.Instances.START_DAY + "," + CalendarContract.Instances.START_MINUTE+","+CalendarContract.Instances.TITLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A failed query leaves result null, and the method then returns an empty list.
        ArrayList<CalendarEvent> info = new ArrayList<CalendarEvent>();
        if (result != null) {
            int[] range = julianDayRange(y1,m1,d1,y2,m2,d2);
            CalendarEvent.loadInRange(info, result, context,range[0],range[1]);
            result.close();
        }
        return info;
    }



    /**
     * Override this to return a custom selection string
     */
    protected String getSelection()
    {
        // Returns only instances from calendars marked visible.
        return CalendarContract.Calendars.VISIBLE + "=1";
    }
}
