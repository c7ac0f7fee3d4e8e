/*
 * Queries event instances that fall in a time range from the calendar provider, keeping only rows
 * where selected=1.
 */
package cn.zenrilia.calendar.google.tools.systemcalendar.under4;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public final class EventInstances implements BaseColumns {

	public static final Uri INSTANCES_WHEN_URI = Uri.parse("content://com.android.calendar/instances/when");

	public static final Cursor queryInstances(ContentResolver cr, String[] projection, long rangeBegin, long rangeEnd, String selection, String sortOrder) {

		Uri.Builder uriBuilder = INSTANCES_WHEN_URI.buildUpon();
		// Begin and end are added as path segments, so values 1000 and 2000 give
		// .../instances/when/1000/2000.
		ContentUris.appendId(uriBuilder, rangeBegin);
		ContentUris.appendId(uriBuilder, rangeEnd);

		// An empty or null selection becomes "selected=1"; "title=?" becomes "(title=?) AND
		// selected=1". No selection arguments are passed, so the caller's selection must contain
		// literal values.
		String wholeSelection = TextUtils.isEmpty(selection) ? "selected=1" : "(" + selection + ") AND selected=1";

		// A null sort order falls back to ascending begin time.
		String internalSortOrder = sortOrder == null ? "begin ASC" : sortOrder;

		return cr.query(uriBuilder.build(), projection, wholeSelection, null, internalSortOrder);
	}
}
