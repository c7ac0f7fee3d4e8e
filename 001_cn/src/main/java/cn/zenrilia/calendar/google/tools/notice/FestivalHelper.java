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
	 * Returns a short title for the day at 1-based index paramInt3 in the cached month keyed by
	 * paramInt1 and StringUtils.padTwo(paramInt2). Any failure, an empty cache or a missing month
	 * yields "".
	 */
	public static String getDisplayName(Context paramContext, int paramInt1, int paramInt2, int paramInt3)
	{
		// Day indices start at 1, so 0 or a negative value has no entry.
		if (paramInt3 <= 0)
			return "";

		try {
			final String displayTitles_arr[]=paramContext.getResources().getStringArray(R.array.calendar_display_titles);
			final List<String> displayTitles=Arrays.asList(displayTitles_arr);

			String month_key=paramInt1+StringUtils.padTwo(paramInt2);
			Hashtable<String, ArrayList<DayEventList>> monthCache=ApplicationManager.getInstance().getMonthCache();

			if (monthCache != null && !monthCache.isEmpty()) {
				ArrayList<DayEventList> arrayList=monthCache.get(month_key);

				if (arrayList != null && !arrayList.isEmpty()) {

					// An index past the end of the month list throws; the outer catch turns that
					// into "".
					DayEventList day_obj=arrayList.get(paramInt3 - 1);
					JSONObject eob_item=day_obj.findSubItem(false);

					String title=null;
					// 999 marks "no sub category read"; it stays 999 when there is no item or
					// "sub_catid" cannot be read.
					int subCatId=999;

					if (eob_item != null)
						try {
							subCatId=eob_item.getInt("sub_catid");

							// sub category 998 takes no title from the item
							if (subCatId != 998) {
								try {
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
					// is location, then the item title when subCatId is 999, then url, then
					// description.
					if (!displayTitles.contains(title) || StringUtils.isBlank(title)) {
						if (!TextUtils.isEmpty(day_obj.location))
							title=day_obj.location;
						else if (subCatId == 999 && !TextUtils.isEmpty(title))
							;
						else if (!TextUtils.isEmpty(day_obj.url))
							title=day_obj.url;
						else
							title=day_obj.description;
					}

					// Titles are cut to at most 4 characters, so a 6-character title keeps its
					// first 4. The result can still be null when the description is null.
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
	public static String getShareLink(Context paramContext, int eventId)
	{
		String link = "";
		Cursor cursor = CalendarDatabase.getInstance(paramContext).getEventById(eventId);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String otherData = cursor.getString(cursor.getColumnIndexOrThrow("otherData"));
				if (!TextUtils.isEmpty(otherData)) {
					try {
						link = new JSONObject(otherData).optString("shareUrl", "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}
		return link;
	}

	public static boolean ensureFestivalName(Context paramContext, EcalendarTableDataFestivalBean festival)
	{
		if (!TextUtils.isEmpty(festival.serverId))
			return true;

		if (TextUtils.isEmpty(festival.serverId)) {
			// Reads only the server id (column 1) and sync state (column 3). These positions must
			// match the column order used in loadFestival.
			Cursor cursor=CalendarDatabase.getInstance(paramContext).getEventById(Integer.valueOf("" + festival.eventId));

			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= 1) {
				festival.serverId=cursor.getString(1);
				festival.syncState=cursor.getInt(3);
			}

			// The cursor is closed whether or not a row was found.
			if (cursor != null)
				cursor.close();
		}

		return !TextUtils.isEmpty(festival.serverId);
	}

	public static void loadFestival(Context paramContext, EcalendarTableDataFestivalBean paramEcalendarTableDataBean, int paramInt)
	{
		// Fills the bean from the first row only. When no row matches, the bean is left unchanged.
		Cursor cursor=CalendarDatabase.getInstance(paramContext).getEventById(paramInt);

		if (cursor != null && cursor.moveToFirst()) {
			// Column positions 0 to 30 are fixed and must match the projection of queryFestival.
			// copyFestival copies the same fields.
			paramEcalendarTableDataBean.eventId=cursor.getInt(0);
			paramEcalendarTableDataBean.serverId=cursor.getString(1);
			paramEcalendarTableDataBean.flag=cursor.getInt(2);
			paramEcalendarTableDataBean.syncState=cursor.getInt(3);
			paramEcalendarTableDataBean.txId=cursor.getLong(4);
			paramEcalendarTableDataBean.lineType=cursor.getInt(5);
			// Strips markup with a non-greedy match, so "<b>A</b> B" becomes "A B".
			paramEcalendarTableDataBean.title=cursor.getString(6).replaceAll("<.*?>", "");
			paramEcalendarTableDataBean.note=cursor.getString(7);
			paramEcalendarTableDataBean.categoryId=cursor.getInt(8);
			paramEcalendarTableDataBean.ringFlag=cursor.getInt(9);
			paramEcalendarTableDataBean.ringName=cursor.getString(10);
			paramEcalendarTableDataBean.calendarType=cursor.getInt(11);
			paramEcalendarTableDataBean.startYear=cursor.getInt(12);
			paramEcalendarTableDataBean.startMonth=cursor.getInt(13);
			paramEcalendarTableDataBean.startDay=cursor.getInt(14);
			paramEcalendarTableDataBean.startHour=cursor.getInt(15);
			paramEcalendarTableDataBean.startMinute=cursor.getInt(16);
			paramEcalendarTableDataBean.notifyYear=cursor.getInt(17);
			paramEcalendarTableDataBean.notifyMonth=cursor.getInt(18);
			paramEcalendarTableDataBean.notifyDay=cursor.getInt(19);
			paramEcalendarTableDataBean.notifyHour=cursor.getInt(20);
			paramEcalendarTableDataBean.notifyMinute=cursor.getInt(21);
			paramEcalendarTableDataBean.advanceTime=cursor.getLong(22);
			paramEcalendarTableDataBean.cycle=cursor.getInt(23);
			paramEcalendarTableDataBean.cycleWeek=cursor.getInt(24);
			paramEcalendarTableDataBean.data=cursor.getString(25);
			paramEcalendarTableDataBean.otherData=cursor.getString(26);
			paramEcalendarTableDataBean.time=cursor.getLong(27);
			paramEcalendarTableDataBean.subCatId=cursor.getInt(28);
			paramEcalendarTableDataBean.formatVersion=cursor.getInt(29);
			paramEcalendarTableDataBean.createTime=paramEcalendarTableDataBean.updateTime=cursor.getLong(30);

			// When calendarType is 0, startDay is capped at 30.
			if (paramEcalendarTableDataBean.calendarType == 0 && paramEcalendarTableDataBean.startDay > 30)
				paramEcalendarTableDataBean.startDay=30;

			if (!StringUtils.isBlank(paramEcalendarTableDataBean.data)) {
				try {
					JSONObject row=new JSONObject(paramEcalendarTableDataBean.data);
					// displayOrder takes "isLeapMonth" from the data JSON, defaulting to 0.
					// Malformed JSON is ignored and leaves displayOrder as it was.
					paramEcalendarTableDataBean.displayOrder=row.optInt("isLeapMonth", 0);
				} catch (JSONException e) {}
			}

			// The raw data string is used as the tag, even when it is blank.
			paramEcalendarTableDataBean.setTag(paramEcalendarTableDataBean.data);

			// For sub category 1004 with no start year, a cycle of 0 is forced to 1.
			if (paramEcalendarTableDataBean.subCatId == 1004 && paramEcalendarTableDataBean.cycle == 0 && paramEcalendarTableDataBean.startYear == 0)
				paramEcalendarTableDataBean.cycle=1;
		}

		if (cursor != null)
			cursor.close();
	}

	/**
	 * Copies a bean field by field and then applies the same normalising steps as loadFestival, so
	 * both paths give the same bean state.
	 */
	public static void copyFestival(Context paramContext, EcalendarTableDataFestivalBean paramEcalendarTableDataBean, EcalendarTableDataBean EcalendarTableDataBean)
	{
		paramEcalendarTableDataBean.eventId=EcalendarTableDataBean.eventId;
		paramEcalendarTableDataBean.serverId=EcalendarTableDataBean.serverId;
		paramEcalendarTableDataBean.flag=EcalendarTableDataBean.flag;
		paramEcalendarTableDataBean.syncState=EcalendarTableDataBean.syncState;
		paramEcalendarTableDataBean.txId=EcalendarTableDataBean.txId;
		paramEcalendarTableDataBean.lineType=EcalendarTableDataBean.lineType;
		paramEcalendarTableDataBean.title=EcalendarTableDataBean.title.replaceAll("<.*?>", "");
		paramEcalendarTableDataBean.note=EcalendarTableDataBean.note;
		paramEcalendarTableDataBean.categoryId=EcalendarTableDataBean.categoryId;
		paramEcalendarTableDataBean.ringFlag=EcalendarTableDataBean.ringFlag;
		paramEcalendarTableDataBean.ringName=EcalendarTableDataBean.ringName;
		paramEcalendarTableDataBean.calendarType=EcalendarTableDataBean.calendarType;
		paramEcalendarTableDataBean.startYear=EcalendarTableDataBean.startYear;
		paramEcalendarTableDataBean.startMonth=EcalendarTableDataBean.startMonth;
		paramEcalendarTableDataBean.startDay=EcalendarTableDataBean.startDay;
		paramEcalendarTableDataBean.startHour=EcalendarTableDataBean.startHour;
		paramEcalendarTableDataBean.startMinute=EcalendarTableDataBean.startMinute;
		paramEcalendarTableDataBean.notifyYear=EcalendarTableDataBean.notifyYear;
		paramEcalendarTableDataBean.notifyMonth=EcalendarTableDataBean.notifyMonth;
		paramEcalendarTableDataBean.notifyDay=EcalendarTableDataBean.notifyDay;
		paramEcalendarTableDataBean.notifyHour=EcalendarTableDataBean.notifyHour;
		paramEcalendarTableDataBean.notifyMinute=EcalendarTableDataBean.notifyMinute;
		paramEcalendarTableDataBean.advanceTime=EcalendarTableDataBean.advanceTime;
		paramEcalendarTableDataBean.cycle=EcalendarTableDataBean.cycle;
		paramEcalendarTableDataBean.cycleWeek=EcalendarTableDataBean.cycleWeek;
		paramEcalendarTableDataBean.data=EcalendarTableDataBean.data;
		paramEcalendarTableDataBean.otherData=EcalendarTableDataBean.otherData;
		paramEcalendarTableDataBean.time=EcalendarTableDataBean.time;
		paramEcalendarTableDataBean.subCatId=EcalendarTableDataBean.subCatId;
		paramEcalendarTableDataBean.formatVersion=EcalendarTableDataBean.formatVersion;
		paramEcalendarTableDataBean.createTime=paramEcalendarTableDataBean.updateTime=EcalendarTableDataBean.createTime;

		if (paramEcalendarTableDataBean.calendarType == 0 && paramEcalendarTableDataBean.startDay > 30)
			paramEcalendarTableDataBean.startDay=30;

		if (!StringUtils.isBlank(paramEcalendarTableDataBean.data)) {
			try {
				JSONObject row=new JSONObject(paramEcalendarTableDataBean.data);
				paramEcalendarTableDataBean.displayOrder=row.optInt("isLeapMonth", 0);
			} catch (JSONException e) {}
		}

		paramEcalendarTableDataBean.setTag(paramEcalendarTableDataBean.data);

		if (paramEcalendarTableDataBean.subCatId == 1004 && paramEcalendarTableDataBean.cycle == 0 && paramEcalendarTableDataBean.startYear == 0)
			paramEcalendarTableDataBean.cycle=1;
	}
}
