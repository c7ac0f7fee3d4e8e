/*
 * Holds the content URI of the platform calendar provider's calendars table; the column names come
 * from BaseColumns.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar.under4;

import android.net.Uri;
import android.provider.BaseColumns;

public class CalendarColumns implements BaseColumns {

	public static final Uri CALENDARS_URI = Uri.parse("content://com.android.calendar/calendars");

	static {
		Uri.parse("content://com.android.calendar/calendars?update=1");
	}
}
