/*
 * Loads CalendarEvent lists either for a day or by title. Each call takes the next id from a
 * shared AtomicInteger. That id and the counter itself are passed to a CalendarEvent static query,
 * which fills the returned list in place.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar.under4;

import android.content.Context;
import android.text.format.Time;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class EventLoader {

    private Context context;

    /**
     * Each load increments the counter, so later calls always get higher ids.
     */
    private AtomicInteger requestCounter = new AtomicInteger();

    public EventLoader(Context context) {
        this.context = context;
    }

    /**
     * 根据时间戳获取事件
     */
    public ArrayList<CalendarEvent> loadEventsForDay(int day, long startTime) {
        // 计数器自增, 作为本次请求的编号
        int requestId = requestCounter.incrementAndGet();
        ViewUtils.log("============================ receive action");
        ArrayList<CalendarEvent> events = new ArrayList<>();
        Time time = new Time();
        time.set(startTime);

        // The raw offset is turned from milliseconds into whole hours, e.g. UTC+8 gives 28800000 /
        // 60 / 1000 / 60 = 8.
        int gmtOffset = TimeZone.getDefault().getRawOffset() / 60 / 1000 / 60;
        // Sets the time to midnight on the first day of startTime's month and year.
        time.set(0, 0, 0, 1, time.month, time.year);
        time.hour += gmtOffset;
        // startTime and day go to the query as given, together with this call's id and the
        // counter.
        CalendarEvent.queryByDay(context, events, startTime, day, requestId, requestCounter);
        return events;
    }

    /**
     * Follows the same id scheme as loadEventsForDay, searching by the given query text instead of
     * by day.
     */
    public ArrayList<CalendarEvent> loadEventsByQuery(String query) {
        int requestId = requestCounter.incrementAndGet();
        ArrayList<CalendarEvent> events = new ArrayList<>();
        CalendarEvent.queryByTitle(query, context, events, requestId, requestCounter);
        return events;
    }
}
