/*
 * Shows a confirmation dialog for one system calendar event instance and carries out the chosen
 * change through a CalendarOperator. loadEvent queries the event row by id, and the
 * onQueryComplete override parses the first row into an AccountInfo and passes it to
 * showEventDialog, together with the instance times and reminder that loadEvent stored.
 * showEventDialog keeps that state in fields and picks a button listener from whether the event
 * has a recurrence rule and a description; the listeners read those fields later, when tapped.
 * Completed deletes run the optional afterDelete runnable.
 */
package cn.zenrilia.calendar.google.tools.task.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.systemcalendar.CalendarOperator;
import cn.zenrilia.calendar.google.tools.task.recurrence.RecurrenceRule;

public class EventDialogController {
    private ActionCallback callback = null;

    private Context context;
    /**
     * Start of the selected instance in epoch milliseconds; for a recurring event this can differ
     * from the series' own DTSTART held in eventInfo.startMillis.
     */
    private long startTime;
    private long endTime;
    /**
     * A value of -1 makes deleteListener do nothing.
     */
    private int reminder;
    private AccountInfo eventInfo;
    private String syncId;
    private DialogInterface.OnDismissListener listener;
    private CalendarOperator calendarOperator;
    /**
     * Run right after confirmListener cancels the event, and also from onDeleteComplete; null
     * means nothing runs.
     */
    private Runnable afterDelete;

    private View.OnClickListener viewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            invokeCallback();
            long id = eventInfo.eventId;
            // An eventId of -1 is treated as no event, so nothing is queried.
            if (id == -1) return;
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
            calendarOperator.queryUri(calendarOperator.nextToken(), null, uri, null, null, 0);
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            invokeCallback();
            // afterDelete runs as soon as the update call returns, not from a completion callback.
            cancelEvent();
            if (null != afterDelete)
                afterDelete.run();
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            invokeCallback();
            if (reminder != -1) {
                applyChange(2);
            }
        }
    };

    /**
     * actionType selects the scope: 0 cancels only the selected instance, 1 ends the series before
     * it, and 2 only queries the event row by id, with no delete issued here. Other values do
     * nothing, and an eventId of -1 returns before any branch.
     */
    private void applyChange(int actionType) {
        AccountInfo accountInfo = eventInfo;
        String rRule = accountInfo.rrule;
        int allDays = accountInfo.allDay ? 1 : 0;
        long eStartTime = accountInfo.startMillis;
        long id = accountInfo.eventId;
        if (id == -1)
            return;
        switch (actionType) {
            case 0://仅删除此次：插入一条已取消的例外事件
            {
                // The exception row links to the series through ORIGINAL_ID, ORIGINAL_SYNC_ID and
                // ORIGINAL_INSTANCE_TIME and carries STATUS_CANCELED, which the Calendar provider
                // treats as removing just that occurrence while the series row stays as it is.
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.TITLE, eventInfo.title);
                String timeZone = eventInfo.timeZone;
                long calendarId = eventInfo.calendarId;

                values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
                values.put(CalendarContract.Events.ALL_DAY, allDays);
                values.put(CalendarContract.Events.ORIGINAL_ALL_DAY, allDays);
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);

                // The exception takes the selected instance's times, not the series' DTSTART.
                values.put(CalendarContract.Events.DTSTART, startTime);
                values.put(CalendarContract.Events.DTEND, endTime);

                values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, syncId);
                values.put(CalendarContract.Events.ORIGINAL_ID, id);
                values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, startTime);
                values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);

                calendarOperator.insertEvent(calendarOperator.nextToken(), null, CalendarContract.Events.CONTENT_URI, values, 0);
            }
            break;
            case 1://删除此次及之后的重复
            {
                // When the selected instance is the series' first, an UNTIL before it would leave
                // no instances, so the else branch re-queries the event instead of truncating it.
                if (eStartTime != startTime) {
                    RecurrenceRule recurrenceRule = new RecurrenceRule();
                    recurrenceRule.setRule(rRule);
                    Time untilTime = new Time();
                    //全天事件按UTC时间计算
                    if (allDays == 1) {
                        // Without this, Time reads the millis in the device's default zone.
                        untilTime.timezone = "UTC";
                    }
                    untilTime.set(startTime);
                    // Example: an instance at 09:00:00 gives 08:59:59, so UNTIL falls one second
                    // before the selected instance and drops it and all later ones.
                    // normalize(false) carries the underflow when second is 0.
                    untilTime.second -= 1;
                    untilTime.normalize(false);
                    // The switch to UTC comes after the subtraction, so format2445 emits the UTC
                    // form ending in Z.
                    untilTime.switchTimezone("UTC");
                    recurrenceRule.until = untilTime.format2445();//截止日期

                    ContentValues values = new ContentValues();
                    // DTSTART is written back unchanged in the same update as the truncated RRULE.
                    values.put(CalendarContract.Events.DTSTART, eStartTime);
                    values.put(CalendarContract.Events.RRULE, recurrenceRule.toString());
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                    calendarOperator.updateEvent(calendarOperator.nextToken(), null, uri, values, null, null, 0);
                } else {
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                    calendarOperator.queryUri(calendarOperator.nextToken(), null, uri, null, null, 0);
                }
            }
            break;
            case 2://删除全部
            {
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                calendarOperator.queryUri(calendarOperator.nextToken(), null, uri, null, null, 0);
            }
            break;
        }
    }


    /**
     * Marks the whole event canceled by updating STATUS on the event row itself; the row is not
     * deleted.
     */
    private void cancelEvent() {
        long id = eventInfo.eventId;
        if (id == -1)
            return;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        calendarOperator.updateEvent(calendarOperator.nextToken(), null, updateUri, values, null, null, 0);
    }


    public EventDialogController(Context context) {
        this.context = context;

        // The callbacks close the loop: query results open the dialog, and completed deletes run
        // afterDelete.
        calendarOperator = new CalendarOperator(this.context) {
            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                super.onDeleteComplete(token, cookie, result);
                ViewUtils.log("删除系统日历回调,token:" + token + ",result:" + result);
                if (null != afterDelete)
                    afterDelete.run();
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // A null cursor shows nothing. Only the first row is read, and the cursor is
                // closed before the dialog opens.
                if (cursor != null) {
                    cursor.moveToFirst();
                    AccountInfo info = new AccountInfo();
                    CalendarCursorParser.fill(info, cursor);
                    cursor.close();
                    // Passes the startTime, endTime and reminder stored by loadEvent, not values
                    // read from the cursor.
                    showEventDialog(startTime, endTime, info, reminder);
                }
            }
        };

    }


    private void invokeCallback() {
        if (callback != null) callback.onAction();
    }


    /**
     * Times and reminder are kept in fields so onQueryComplete can pass them on; eventId is not
     * checked here, unlike in loadEventWithCallback.
     */
    public void loadEvent(long startTime, long endTime, long eventId, int reminder) {
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        calendarOperator.queryEvent(calendarOperator.nextToken(), null, uri, CalendarCursorParser.EVENT_PROJECTION, null, null, null);
        this.startTime = startTime;
        this.endTime = endTime;
        this.reminder = reminder;
    }

    public void loadEventWithCallback(long startTime, long endTime, long eventId, int reminder, Runnable runnable) {
        // With eventId -1 nothing is queried, and afterDelete keeps its previous value.
        if (eventId == -1)
            return;
        loadEvent(startTime, endTime, eventId, reminder);
        afterDelete = runnable;
    }


    /**
     * State is copied into fields first because the button listeners read it only when tapped.
     */
    public void showEventDialog(long startTime, long endTime, AccountInfo eventInfo, int reminder) {
        this.reminder = reminder;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventInfo = eventInfo;
        syncId = eventInfo.syncId;
        String rRule = eventInfo.rrule;
        String description = eventInfo.description;

        // Non-recurring: the first button uses viewListener when there is no description,
        // otherwise confirmListener, which cancels the event. Recurring: the first button always
        // uses deleteListener.
        if (TextUtils.isEmpty(rRule)) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(R.string.str_tip);
            dialog.setMessageId(R.string.do_not_cancel);
            if (null == description) {
                dialog.setFirstButton(R.string.read_content, viewListener);
            } else {
                dialog.setFirstButton(R.string.read_content, confirmListener);
            }
            dialog.setSecondButton(R.string.cancel, null);
            dialog.setOnDismissListener(listener);
            // The dialog is shown only when the context is an Activity that is not finishing; with
            // any other context it is built but never shown.
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }

        } else {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitle(R.string.str_tip);
            dialog.setMessageId(R.string.do_not_cancel);
            if (null == description) {
                dialog.setFirstButton(R.string.read_content, deleteListener);
            } else {
                dialog.setFirstButton(R.string.read_content, deleteListener);
            }
            dialog.setSecondButton(R.string.cancel, null);
            dialog.setOnDismissListener(listener);
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            }
        }
    }

    /*
   公共接口
    */
    public interface ActionCallback {
        void onAction();
    }
}
