/*
 * Searches every event instance from 1900 through 2100 for titles containing a text and returns
 * the matches as CalendarEvent objects. searchEvents queries the provider's Instances URI with
 * CalendarEvent.projection. It passes the cursor to CalendarEvent.loadUnique, which collapses
 * consecutive instances of the same event.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Searches the calendar's event instances by title
 *
 */
public class EventSearcher
{

    private Uri eventsUri;


    ArrayList<CalendarEvent> results = new ArrayList<CalendarEvent>();



    protected Context context;

    public EventSearcher(Context context)
    {
        this.context = context;
    }

    /**
     * Parses a yyyyMMddHHmmss string in the default time zone into epoch millis. A parse failure
     * is printed and yields 0.
     */
    static long parseDate(String d) {
        long size = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.SIMPLIFIED_CHINESE);
        try {
            size = formatter.parse(d).getTime();
        } catch (ParseException exc) {
            exc.printStackTrace();
        }
        return size;
    }

    private Uri buildInstancesUri() {
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();

        // The bounds span 1900-01-01 00:00:00 to 2100-12-31 23:59:59 local time, so the search
        // covers practically all instances.
        long dbeg = parseDate("19000101000000");
        long dend = parseDate("21001231235959");
        ContentUris.appendId(builder, dbeg);
        ContentUris.appendId(builder, dend);
        Uri uri = builder.build();
        return uri;
    }


    public ArrayList<CalendarEvent> searchEvents(String text)
    {
        Cursor result = null;
        try
        {
            eventsUri = buildInstancesUri();
            String filters = "title like ? ";
            result = context.getContentResolver().query(eventsUri, CalendarEvent.projection, filters, new String[]{"%"+text+"%"}, CalendarContract.Instances.START_DAY + "," + CalendarContract.Instances.START_MINUTE+","+CalendarContract.Instances.TITLE);
            // results is replaced on each call. If the query throws before this line, the previous
            // call's list is returned.
            results = new ArrayList<CalendarEvent>();
            if (result != null) {
                CalendarEvent.loadUnique(results, result, context);
                result.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closes the cursor if an exception left it open.
            if (result != null && !result.isClosed())
                result.close();
        }
        return results;
    }

}
