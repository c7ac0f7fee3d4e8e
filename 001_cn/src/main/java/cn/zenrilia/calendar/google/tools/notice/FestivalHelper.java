/*
 * Builds short day labels and festival beans for the calendar's notice tools. getDisplayName reads
 * the application-wide month cache and picks a title for one day. The title comes from the day's
 * sub-item, solar term, url or description, and is then cut to four characters. The other methods
 * read an event row through CalendarDatabase.getEventById. getShareLink pulls one JSON field from
 * otherData, ensureFestivalName fills a missing serverId and syncState, and loadFestival maps the
 * whole row onto the bean. copyFestival does the same mapping from an in-memory
 * EcalendarTableDataBean with the same normalization steps.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.core.log.Logger;
import app.support.StringUtils;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FestivalHelper {

	/**
	 * Returns a short title for the 1-based day in the cached month keyed by year and
	 * StringUtils.padTwo(month). Any failure, an empty cache or a missing month yields "".
	 */
	public static String getDisplayName(Context context, int year, int month, int day)
	{
		// Days are 1-based, so zero or negative days return early. A day past the end of the month
		// list makes get(day - 1) throw, and the outer catch turns that into "".
		if (day <= 0)
			return "";

		try {
			// The resource array lists the titles that may be shown as they are; any other title
			// goes through the fallback chain below.
			final String displayTitles_arr[]=context.getResources().getStringArray(R.array.calendar_display_titles);
			final List<String> displayTitles=Arrays.asList(displayTitles_arr);

			String month_key=year+StringUtils.padTwo(month);
			Hashtable<String, ArrayList<DayEventList>> monthCache=ApplicationManager.getInstance().getMonthCache();

			if (monthCache != null && !monthCache.isEmpty()) {
				ArrayList<DayEventList> arrayList=monthCache.get(month_key);

				if (arrayList != null && !arrayList.isEmpty()) {

					DayEventList day_obj=arrayList.get(day - 1);
					// findSubItem(false) supplies the JSON item whose sub_catid and title drive
					// the choice below. When it is null, subCatId stays 999 and title stays null.
					JSONObject eob_item=day_obj.findSubItem(false);

					String title=null;
					int subCatId=999;

					if (eob_item != null)
						try {
							// getInt throws when sub_catid is absent or not numeric. The catch
							// below then resets subCatId to 999 with title still null.
							subCatId=eob_item.getInt("sub_catid");

							// sub category 998 takes no title from the item
							if (subCatId != 998) {
								try {
									// optString returns an empty string, not null, when the item
									// has no title key.
									title=eob_item.optString("title");

									// replace long titles by their short form
									if (title.length() > 4
											&& NoticeTitles.titles.containsKey(title))
										title=NoticeTitles.titles.get(title);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							subCatId=999;
							e.printStackTrace();
						}

					// A null title is never in displayTitles, so it always falls back. The order
					// is solarTermName, then the item title when subCatId is 999, then url, then
					// description.
					if (!displayTitles.contains(title) || StringUtils.isBlank(title)) {
						// The empty branch keeps the item title as it is, so that title wins over
						// url and description but not over a solar term name.
						if (!TextUtils.isEmpty(day_obj.solarTermName))
							title=day_obj.solarTermName;
						else if (subCatId == 999 && !TextUtils.isEmpty(title))
							;
						else if (!TextUtils.isEmpty(day_obj.url))
							title=day_obj.url;
						else
							title=day_obj.description;
					}

					// Example: a five-character title keeps only its first four characters, while
					// titles of four characters or fewer pass through unchanged.
					if (!TextUtils.isEmpty(title) && title.length() > 4)
						title=title.substring(0, 4);

					return title;
				}
			}

		} catch (Exception e) {
			Logger.e(e.getMessage());
		}

		return "";
	}

	/**
	 * Loads the server id and sync state from the database when the server id is missing.
	 *
	 * @return whether the festival has a server id
	 */
	/**
	 * The share link that ShareUrlRequest stored under "shareUrl" in the event's otherData, or ""
	 * when there is none.
	 */
	public static String getShareLink(Context context, int eventId)
	{
		// The link stays "" when no row is found, otherData is empty, the JSON is malformed or it
		// has no shareUrl key.
		String link = "";
		Cursor cursor = CalendarDatabase.getInstance(context).getEventById(eventId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no
				// otherData column, and this method does not catch it.
				String otherData = cursor.getString(cursor.getColumnIndexOrThrow("otherData"));
				if (!TextUtils.isEmpty(otherData)) {
					try {
						link = new JSONObject(otherData).optString("shareUrl", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return link;
	}

	public static boolean ensureFestivalName(Context context, EcalendarTableDataFestivalBean festival)
	{
		if (!TextUtils.isEmpty(festival.serverId))
			return true;

		if (TextUtils.isEmpty(festival.serverId)) {
			// Only columns 1 and 3 are read, the same positions loadFestival maps to serverId and
			// syncState, so all other bean fields keep their values.
			Cursor cursor=CalendarDatabase.getInstance(context).getEventById(Integer.valueOf("" + festival.eventId));

			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= 1) {
				festival.serverId=cursor.getString(1);
				festival.syncState=cursor.getInt(3);
			}

			if (cursor != null)
				cursor.close();
		}

		// Still false when no row exists for the event or its stored serverId is empty.
		return !TextUtils.isEmpty(festival.serverId);
	}

	public static void loadFestival(Context context, EcalendarTableDataFestivalBean festival, int eventId)
	{
		Cursor cursor=CalendarDatabase.getInstance(context).getEventById(eventId);

		if (cursor != null && cursor.moveToFirst()) {
			// Columns are read by fixed position 0 to 30, so this mapping depends on the column
			// order of the cursor getEventById returns. copyFestival mirrors it field by field.
			festival.eventId=cursor.getInt(0);
			festival.serverId=cursor.getString(1);
			festival.flag=cursor.getInt(2);
			festival.syncState=cursor.getInt(3);
			festival.txId=cursor.getLong(4);
			festival.lineType=cursor.getInt(5);
			// The non-greedy pattern strips each tag on its own: "<b>New</b> Year" becomes "New
			// Year".
			festival.title=cursor.getString(6).replaceAll("<.*?>", "");
			festival.note=cursor.getString(7);
			festival.categoryId=cursor.getInt(8);
			festival.ringFlag=cursor.getInt(9);
			festival.ringName=cursor.getString(10);
			festival.calendarType=cursor.getInt(11);
			festival.startYear=cursor.getInt(12);
			festival.startMonth=cursor.getInt(13);
			festival.startDay=cursor.getInt(14);
			festival.startHour=cursor.getInt(15);
			festival.startMinute=cursor.getInt(16);
			festival.notifyYear=cursor.getInt(17);
			festival.notifyMonth=cursor.getInt(18);
			festival.notifyDay=cursor.getInt(19);
			festival.notifyHour=cursor.getInt(20);
			festival.notifyMinute=cursor.getInt(21);
			festival.advanceTime=cursor.getLong(22);
			festival.cycle=cursor.getInt(23);
			festival.cycleWeek=cursor.getInt(24);
			festival.data=cursor.getString(25);
			festival.otherData=cursor.getString(26);
			festival.time=cursor.getLong(27);
			festival.subCatId=cursor.getInt(28);
			festival.formatVersion=cursor.getInt(29);
			// Both timestamps take the same stored value.
			festival.createTime=festival.updateTime=cursor.getLong(30);

			// For calendarType 0 a start day of 31 is clamped to 30; other calendar types keep
			// their day.
			if (festival.calendarType == 0 && festival.startDay > 30)
				festival.startDay=30;

			if (!StringUtils.isBlank(festival.data)) {
				try {
					JSONObject row=new JSONObject(festival.data);
					// displayOrder takes the isLeapMonth flag from the data JSON, defaulting to 0.
					// Malformed JSON leaves displayOrder as it was.
					festival.displayOrder=row.optInt("isLeapMonth", 0);
				} catch (JSONException e) {}
			}

			// The raw data string becomes the tag even when it is blank or malformed.
			festival.setTag(festival.data);

			// A row with subCatId 1004, cycle 0 and start year 0 is given cycle 1.
			if (festival.subCatId == 1004 && festival.cycle == 0 && festival.startYear == 0)
				festival.cycle=1;
		}

		// The cursor is closed even when it held no rows.
		if (cursor != null)
			cursor.close();
	}

	public static void copyFestival(Context context, EcalendarTableDataFestivalBean festival, EcalendarTableDataBean source)
	{
		festival.eventId=source.eventId;
		festival.serverId=source.serverId;
		festival.flag=source.flag;
		festival.syncState=source.syncState;
		festival.txId=source.txId;
		festival.lineType=source.lineType;
		festival.title=source.title.replaceAll("<.*?>", "");
		festival.note=source.note;
		festival.categoryId=source.categoryId;
		festival.ringFlag=source.ringFlag;
		festival.ringName=source.ringName;
		festival.calendarType=source.calendarType;
		festival.startYear=source.startYear;
		festival.startMonth=source.startMonth;
		festival.startDay=source.startDay;
		festival.startHour=source.startHour;
		festival.startMinute=source.startMinute;
		festival.notifyYear=source.notifyYear;
		festival.notifyMonth=source.notifyMonth;
		festival.notifyDay=source.notifyDay;
		festival.notifyHour=source.notifyHour;
		festival.notifyMinute=source.notifyMinute;
		festival.advanceTime=source.advanceTime;
		festival.cycle=source.cycle;
		festival.cycleWeek=source.cycleWeek;
		festival.data=source.data;
		festival.otherData=source.otherData;
		festival.time=source.time;
		festival.subCatId=source.subCatId;
		festival.formatVersion=source.formatVersion;
		festival.createTime=festival.updateTime=source.createTime;

		// These steps repeat loadFestival's normalization, so a bean built either way gets the
		// same startDay clamp, displayOrder, tag and cycle rule.
		if (festival.calendarType == 0 && festival.startDay > 30)
			festival.startDay=30;

		if (!StringUtils.isBlank(festival.data)) {
			try {
				JSONObject row=new JSONObject(festival.data);
				festival.displayOrder=row.optInt("isLeapMonth", 0);
			} catch (JSONException e) {}
		}

		festival.setTag(festival.data);

		if (festival.subCatId == 1004 && festival.cycle == 0 && festival.startYear == 0)
			festival.cycle=1;
	}
}
