/*
 * Loads, syncs and derives holiday and festival data for a calendar, and works out the next
 * reminder time. On first run, initHolidayData seeds the holiday table from a bundled JSON asset.
 * After that, refreshHolidayIfNeeded and syncHolidayFromServer pull holiday, national-holiday and
 * festival data from a server, rewriting the tables only when the server's update number changes
 * or a sync is forced, and stamp the day so later calls that day can skip. Festival JSON saved in
 * AppSettings is then read back by refreshFestivalEvents, which rebuilds festival events in
 * CalendarDatabase. Movable dates such as the fourth Thursday of November or a computed Easter
 * date are built into notice beans, which getNextReminderTime merges with stored events to find
 * the earliest upcoming one.
 */
package cn.zenrilia.calendar.google.manager;

import app.support.StringUtils;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.HolidayDatabase;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.util.prefs.AppPrefs;
import cn.zenrilia.calendar.google.data.holder.CushionStub;
import cn.zenrilia.calendar.google.refactoring.gson.bean.FestivalBean;
import cn.zenrilia.calendar.google.refactoring.gson.bean.HolidayBean;
import cn.zenrilia.calendar.google.refactoring.gson.bean.HolidayInfoBean;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no fields, so every piece of shared state lives in the
 * AppSettings, HolidayDatabase, CalendarDatabase and SettingsStore singletons.
 */
public class HolidayManager {

	/**
	 * 初始化假期数据
	 */
	public static void initHolidayData(final Context context) {
		// Runs the seeding at most once: once any update value is stored, the early return below
		// skips all work.
		final HolidayDatabase holidayDatabase = HolidayDatabase.getInstance(context);
		//首先判断数据库是否已经初始化过数据
		if(holidayDatabase.queryLastUpdateTime() != 0l) {
			return;
		}
		String jsonData = "";
		try {
			// A read failure leaves jsonData empty, so the isEmpty check that follows ends the
			// method without starting a thread.
			jsonData = ImageFileHelper.readStreamToString(context.getAssets().open("holidays.json"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(jsonData)) {
			return;
		}
		final String json = jsonData;
		// Parsing and database writes run on a thread from a new cached pool, so this method
		// returns before the data is stored, and callers must not expect the table to be filled
		// yet.
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HolidayInfoBean holidayInfoBean = HolidayInfoBean.convert2DataBean(json);

					// Only the plain holiday rows for the four areas are seeded here; national
					// holidays are written only by syncHolidayFromServer.
					holidayDatabase.beginTransaction();
					holidayDatabase.deleteAllHolidays();
					saveHolidays(holidayInfoBean.holidays.cn, holidayDatabase, "cn");
					saveHolidays(holidayInfoBean.holidays.hk, holidayDatabase, "hk");
					saveHolidays(holidayInfoBean.holidays.tw, holidayDatabase, "tw");
					saveHolidays(holidayInfoBean.holidays.ma, holidayDatabase, "ma");

					// Writes update value "1" inside the same transaction, so the seed and its
					// marker are committed together.
					holidayDatabase.saveUpdateInfo("update", "1");
					holidayDatabase.setTransactionSuccessful();
					holidayDatabase.endTransaction();

					// Listeners subscribed to CushionStub on the default EventBus learn that
					// holiday data has changed; the same event is posted after a server sync.
					EventBus.getDefault().post(new CushionStub());

				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or database failure is printed and also reported as a "warn" log
					// event carrying the exception message.
					AdEventLogger.sendLogEvent("warn", "root", "holiday", AdEventLogger.toJsonString("errorDesc", e.getMessage()));
				}
			}
		});
	}

	/**
	 * 根据阳历获取假期状态
	 * @param areaSuffix	节日生效地区 cn/hk/tw/ma
	 */
	public static int getHolidayStatus(Context context, int y, int m, int d, String areaSuffix) {
		HolidayDatabase holidayDatabase = HolidayDatabase.getInstance(context);
		// areaSuffix picks which of the per-area rows is read; it takes the same tags that
		// saveHolidays writes: cn, hk, tw or ma.
		return  holidayDatabase.queryHolidayStatus(y, m, d, areaSuffix);
	}

	/**
	 * A sync runs when the force flag is set, when no festival data is stored, when force is true,
	 * or when today has not been synced yet.
	 */
	public static void refreshHolidayIfNeeded(Context context, boolean force) {
		// The sync is skipped only when all four hold together: holiday_force is false, festival
		// data is stored, force is false, and today's stamp matches. Any one of them failing leads
		// to a sync.
		AppSettings appSettings = AppSettings.getInstance(context);
		boolean forceFlag = appSettings.getBooleanByKey("holiday_force", false);
		boolean isEmpty = TextUtils.isEmpty(appSettings.getFestivalsData());
		if (!forceFlag) {
			if (!isEmpty) {
				if (!force) {
					if (isHolidayDataCurrent(context)) {
						return;
					}
				}
			}
		}
		// The one-shot holiday_force flag is cleared before the sync starts, so it is consumed
		// even if the sync then fails or finds no network.
		if (forceFlag) {
			appSettings.putBooleanValue("holiday_force", false);
		}
		syncHolidayFromServer(context, force);
	}

	public static void syncHolidayFromServer(Context context, boolean force) {
		// With no network the method returns before the today stamp is written, so a later call on
		// the same day will try again.
		if (!NetworkManager.isNetworkAvailable(context)) {
			return;
		}
		try {
			NetworkManager networkManager = NetworkManager.getInstance();
			// The request sends today's local date as yyyyMMdd, e.g. "20240305", in the "date"
			// parameter.
			String format = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
			Hashtable<String, String> hashtable = new Hashtable<>();
			hashtable.put("date", format);
			String trim = networkManager.request(ApiUrls.holiday_url, hashtable).trim();
			// An empty response and a parse that yields null both end the method with nothing
			// saved and no today stamp.
			HolidayInfoBean convert2DataBean = !TextUtils.isEmpty(trim) ? HolidayInfoBean.convert2DataBean(trim) : null;
			if (convert2DataBean == null) {
				return;
			}
			AppSettings appSettings = AppSettings.getInstance(context);
			HolidayDatabase holidayDatabase = HolidayDatabase.getInstance(context);
			appSettings.setCrosser(TextUtils.isEmpty(convert2DataBean.crosser) ? "" : convert2DataBean.crosser);
			long lastUpdate = holidayDatabase.queryLastUpdateTime();
			// The tables are rewritten only when the server's update number differs from the
			// stored one, or when force is set. The crosser value above is saved on every response.
			if (convert2DataBean.update != lastUpdate || force) {
				if (!TextUtils.isEmpty(convert2DataBean.dsp_setting)) {
					// dsp_setting is a JSON string; missing keys fall back to 5 for loadNum and 2
					// for showTimes.
					JSONObject jSONObject = new JSONObject(convert2DataBean.dsp_setting);
					appSettings.setGdtAdLoadNum(jSONObject.optInt("loadNum", 5));
					appSettings.setOneAdShowTimes(jSONObject.optInt("showTimes", 2));
				}
				// endTransaction sits in finally, so if any insert throws,
				// setTransactionSuccessful is skipped and the transaction is still closed; the
				// exception then reaches the outer catch, and none of the settings after this
				// block are written.
				holidayDatabase.beginTransaction();
				try {
					// Both tables are cleared for all areas before the new rows go in, so an area
					// missing from the response ends up with no rows.
					holidayDatabase.deleteAllNationalHolidays();
					holidayDatabase.deleteAllHolidays();
					saveHolidays(convert2DataBean.holidays.cn, holidayDatabase, "cn");
					saveHolidays(convert2DataBean.holidays.hk, holidayDatabase, "hk");
					saveHolidays(convert2DataBean.holidays.tw, holidayDatabase, "tw");
					saveHolidays(convert2DataBean.holidays.ma, holidayDatabase, "ma");
					saveNationalHolidays(convert2DataBean.nationalHolidaysBean.cn, holidayDatabase, "cn");
					saveNationalHolidays(convert2DataBean.nationalHolidaysBean.hk, holidayDatabase, "hk");
					saveNationalHolidays(convert2DataBean.nationalHolidaysBean.tw, holidayDatabase, "tw");
					saveNationalHolidays(convert2DataBean.nationalHolidaysBean.ma, holidayDatabase, "ma");
					holidayDatabase.saveUpdateInfo("update", "" + convert2DataBean.update);
					holidayDatabase.setTransactionSuccessful();
				} finally {
					holidayDatabase.endTransaction();
				}
				// Joins the forbidden entries with "#" and drops the trailing one, e.g. ["a","b"]
				// becomes "a#b"; an empty list gives "".
				StringBuilder stringBuilder = new StringBuilder();
				for (String append : convert2DataBean.forbidden) {
					stringBuilder.append(append);
					stringBuilder.append("#");
				}
				if (stringBuilder.length() > 0) {
					stringBuilder.deleteCharAt(stringBuilder.length() - 1);
				}
				appSettings.setForbidden(stringBuilder.toString());
				// The festival JSON must be saved before refreshFestivalEvents runs, because that
				// method reads it back from AppSettings rather than taking it as an argument.
				appSettings.setFestivalsData(convert2DataBean.festivals);
				if (!TextUtils.isEmpty(convert2DataBean.festivals)) {
					refreshFestivalEvents(context);
				}
				appSettings.setSolarTermsData(convert2DataBean.solar_terms);
				AppPrefs.getInstance(context).setWakeInterval(convert2DataBean.waken_int);
				EventBus.getDefault().post(new CushionStub());
				appSettings.setNeedQiangzhiRefreshHolidaysInfo(false);
				SettingsStore.getInstance(context).setRefreshInterval(convert2DataBean.chargeint);
			}
			// The today stamp is written on every successful response, even one whose update
			// number matched, so isHolidayDataCurrent returns true for the rest of the day.
			int[] today = ViewUtils.getCurrentDate();
			StringBuilder sb = new StringBuilder();
			sb.append(today[0]);
			sb.append(StringUtils.padTwo(today[1]));
			sb.append(StringUtils.padTwo(today[2]));
			appSettings.setTodayInfo(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			AdEventLogger.sendLogEvent("warn", "root", "holiday", AdEventLogger.toJsonString("errorDesc", e.getMessage()));
		}
	}

	/**
	 * 本年感恩节是哪一天
	 */
	public static int getThanksgivingDay(int year, int month) {
		// Any month other than 11 gives -1; otherwise the result is the day of November that falls
		// on the fourth Thursday.
		if (month != 11) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		// Moves from the 1st to the first Thursday. With Wednesday (4) as the 1st, it adds 5 - 4 =
		// 1. With Friday (6), it adds 7 - 6 + 5 = 6, reaching the 7th. For example, 1 November
		// 2023 was a Wednesday, so this gives the 2nd, and adding 21 days gives 23.
		if (i <= Calendar.THURSDAY) {
			calendar.add(Calendar.DATE, Calendar.THURSDAY - i);
		} else {
			calendar.add(Calendar.DATE, Calendar.SATURDAY - i + Calendar.THURSDAY);
		}
		calendar.add(Calendar.DATE, 21);//加3个星期
		return calendar.get(Calendar.DATE);
	}

	/**
	 * 本年清明是哪一天
	 */
	public static int getQingmingDay(int year, int month) {
		// Only April gives a day; other months return -1.
		if (month != 4) {
			return -1;
		}
		CnNongLiManager manager = new CnNongLiManager();
		// For month 4 the index passed to getJieqi is (4 - 1) * 2 = 6.
		return manager.getJieqi(year, ((month - 1) * 2));
	}

	/**
	 * 本年复活节是哪一天
	 */
	public static int[] calcEasterDate(int year) {
		// Gives null for any year outside 1901 to 2099. buildNoticeBean indexes the result
		// directly, so callers building the Easter-based notices need a year inside that range.
		if (year <= 1900 || year >= 2100) {
			return null;
		}
		int tempA = year % 19;
		int tempB = year % 4;
		int tempC = year % 7;
		// Worked example for 2024: a = 10, b = 0, c = 1, d = (190 + 24) % 30 = 4, e = (0 + 4 + 24
		// + 5) % 7 = 5, so the day is 22 + 4 + 5 = 31, which stays in March: {3, 31}.
		int tempD = (19 * tempA + 24) % 30;
		int tempE = (2 * tempB + 4 * tempC + 6 * tempD + 5) % 7;

		int easterMonth = 3;
		int easterDay = 22 + tempD + tempE;
		// A day past 31 rolls into April, e.g. 22 + 20 + 3 = 45 becomes April 14. The result is
		// {month, day} with the month as 3 or 4, not zero-based.
		if (easterDay > 31) {
			easterMonth = 4;
			easterDay -= 31;
		}
		return new int[]{easterMonth, easterDay};
	}

	/**
	 * 本年母亲节是哪一天--每年5月的第二个星期日
	 */
	public static int getMothersDay(int year, int month) {
		// Returns the second Sunday of May, taken from the weekday of 1 May; months other than 5
		// give -1.
		if (month != 5) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		int weekOfMonth = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK is never below SUNDAY (1), so this branch means the 1st is a Sunday and the
		// second Sunday is the 8th. Otherwise the result is 16 minus the weekday, e.g. a Monday
		// (2) as the 1st gives 14.
		if (weekOfMonth <= Calendar.SUNDAY) {
			return 8;
		}
		return 15 - weekOfMonth + 1;
	}

	/**
	 * 本年父亲节是哪一天--每年6月的第三个星期日
	 */
	public static int getFathersDay(int year, int month) {
		if (month != 6) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		int weekOfMonth = c.get(Calendar.DAY_OF_WEEK);
		// Same scheme one week later, giving the third Sunday of June: 15 when 1 June is a Sunday,
		// else 23 minus the weekday, e.g. a Monday gives 21.
		if (weekOfMonth <= Calendar.SUNDAY) {
			return 15;
		}
		return 22 - weekOfMonth + 1;
	}

	/**
	 * 获取本年节气
	 * @return 日期
	 */
	public static int getSolarTermDay(int year, int month){
		// Gives a day only for month 9 in years from 2018 on; all other inputs return -1. The
		// getJieqi index is (9 - 1) * 2 + 1 = 17.
		if(month != 9 || year < 2018){
			return -1;
		}
		CnNongLiManager manager = new CnNongLiManager();
		return manager.getJieqi(year, ((month - 1) * 2 + 1));
	}

	/**
	 * 本年日历上国家法定假日列表
	 */
	public static ArrayList<NationalHolidayBean> loadNationalHolidays(Context context) {
		ArrayList<NationalHolidayBean> list = new ArrayList<>();

		AppSettings appSettings = AppSettings.getInstance(context);
		// The area tag is read from getWhereFes, and it filters the national-holiday rows to one
		// area.
		String crosser = appSettings.getWhereFes();
		HolidayDatabase holidayDatabase = HolidayDatabase.getInstance(context);
		Cursor cursor = holidayDatabase.queryNationalHolidays(crosser);

		// An empty or null cursor gives an empty list; a non-null cursor is closed below in both
		// cases.
		if(cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			boolean isLastSameYear = false;
			int lastYear = -1;
			do {
				NationalHolidayBean bean = new NationalHolidayBean();
				// Columns are read by position (1, 2, 3, 4 and 6), so these indexes must follow
				// the column order returned by queryNationalHolidays.
				bean.date = cursor.getString(1);
				bean.name = cursor.getString(2);
				bean.fangjiaStr = cursor.getString(3);
				bean.tiaoxiuStr = cursor.getString(4);
				bean.totalDays = cursor.getInt(6);
				try {
					// 特殊数据设置
					String y = bean.date.substring(0, 4);
					String m = bean.date.substring(4, 6);
					String d = bean.date.substring(6, 8);

					bean.y = Integer.parseInt(y);
					bean.m = Integer.parseInt(m);
					bean.d = Integer.parseInt(d);

					bean.dateStr = m + context.getString(R.string.month) + d + context.getString(R.string.day);
					bean.weekStr = ViewUtils.getWeekName(bean.y, bean.m, bean.d, 0);
					// ifInSameYear is true when the row just before had the same year. With rows
					// 20240101 and 20240210, the first gets false and the second true. The first
					// row always gets false, because lastYear starts at -1.
					isLastSameYear = (bean.y == lastYear ? true : false);
					bean.ifInSameYear = isLastSameYear;
					lastYear = bean.y;
				} catch (Exception e) {

				}
				list.add(bean);
			} while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 在指定时分的基础上随机延后若干分钟作为提醒时间
	 */
	private static void applyFireTime(EcalendarTableDataBean bean, int hour, int minute, int extra) {
		// Math.random() lies in [0, 1), so the ceiling gives 0 up to extra minutes. For example,
		// extra = 30 with a draw of 0.41 gives 12.3, rounded up to 13, so a base time of 09:00
		// becomes 09:13.
		double r1 = extra * Math.random();
		int r2 = (int) Math.ceil(r1);

		// The date part of the Calendar is today's and only the hour and minute are read back, so
		// a delay past midnight wraps to an early-morning time on the bean.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.add(Calendar.MINUTE, r2);

		bean.startHour = c.get(Calendar.HOUR_OF_DAY);
		bean.startMinute = c.get(Calendar.MINUTE);

		bean.notifyHour = bean.startHour;
		bean.notifyMinute = bean.startMinute;
	}

	/**
	 * 从保存的节日数据中解析公共及指定地区的节日
	 */
	private static ArrayList<FestivalBean> loadFestivals(String code, Context context) {
		// Returns the "pub" festivals followed by those under the area key code, each marked pop =
		// 0 when its title appears in the ring cursor's titles.
		String data = AppSettings.getInstance(context).getFestivalsData();
		ArrayList<FestivalBean> list = new ArrayList<FestivalBean>();
		HashMap<String, String> festivalDbTitles = new HashMap<String, String>();
		try {
			// 关闭弹窗的节日列表
			Cursor cursor = CalendarDatabase.getInstance(context).getRingCursor();
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String title = cursor.getString(cursor.getColumnIndex("title"));
					if(!StringUtils.isEmpty(title)) {
						festivalDbTitles.put(title, title);
					}
				} while (cursor.moveToNext());
			}
			if(cursor != null) {
				cursor.close();
			}

			// A missing or unparsable festival string throws JSONException here, so the result is
			// the empty list.
			JSONObject obj = new JSONObject(data);

			JSONArray pubArr = obj.optJSONArray("pub");
			if(pubArr != null) {
				int pubArrLength = pubArr.length();
				for (int i = 0; i < pubArrLength; i++) {
					JSONObject pubObject = pubArr.optJSONObject(i);
					FestivalBean bean = FestivalBean.convert2DataBean(pubObject);
					if(null != bean) {
						// Setting pop to 0 makes saveFestivalEvent store homeDisplay 0 for that
						// festival.
						if(festivalDbTitles.containsKey(bean.n)) {
							bean.pop = 0;
						}
						list.add(bean);
					}
				}
			}

			// getJSONArray throws when the area key is absent; the catch then returns the "pub"
			// entries already collected.
			JSONArray jsonArray = obj.getJSONArray(code);
			if (null != jsonArray) {
				int jsonArrayLength = jsonArray.length();
				for (int i = 0; i < jsonArrayLength; i++) {
					JSONObject object = jsonArray.optJSONObject(i);
					FestivalBean bean = FestivalBean.convert2DataBean(object);
					if(null != bean) {
						if (festivalDbTitles.containsKey(bean.n)) {
							bean.pop = 0;
						}
						list.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 保存节日到数据库中
	 */
	private static int saveFestivalEvent(Context context, FestivalBean festivalBean, int hour, int minute) {
		CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(context);
		EcalendarTableDataBean bean = new EcalendarTableDataBean();

		bean.serverId = "";
		// Each inserted festival event gets these fixed values; only the title, note, category,
		// display flag, calendar type, dates, times, cycle and data vary per festival.
		bean.lineType = 5;
		bean.ringFlag = 1;
		bean.updateTime = 0;
		bean.readStatus = 2;
		bean.title = festivalBean.n;// 事件标题
		bean.note = festivalBean.desc;// 事件内容

		// cal == 1 maps to sub-category 999 and any other value to 998.
		if (festivalBean.cal == 1) {
			bean.subCatId = 999;
		} else {
			bean.subCatId = 998;
		}

		// Only pop == 1 gives homeDisplay 2; any other pop, including the 0 set by loadFestivals,
		// gives 0.
		bean.homeDisplay = festivalBean.pop == 1 ? 2 : 0;
		bean.ringName = "";
		bean.calendarType = festivalBean.gl;

		bean.startYear = festivalBean.y;
		bean.startMonth = festivalBean.m;
		bean.startDay = festivalBean.d;
		bean.notifyYear = bean.startYear;
		bean.notifyMonth = bean.startMonth;
		bean.notifyDay = bean.startDay;

		// When the configured time is exactly 10:00, the festival's own fire time is used instead,
		// plus a random delay. fire must be "H:M" and parse as integers, or parseInt throws; delta
		// is divided by 60 with integer division, e.g. 150 gives a limit of 2 minutes.
		if (hour == 10 && minute == 0) {
			String[] fireTime = festivalBean.fire.split(":");
			applyFireTime(bean, Integer.parseInt(fireTime[0]), Integer.parseInt(fireTime[1]), festivalBean.delta / 60);
		} else {
			bean.startHour = hour;
			bean.startMinute = minute;

			bean.notifyHour = hour;
			bean.notifyMinute = minute;
		}
		bean.advanceTime = 0;
		// cyc == 2 turns the repeat off (cycle 0); every other cyc value repeats (cycle 1).
		if (festivalBean.cyc == 2) {
			bean.cycle = 0;// 是否循环显示
		} else {
			bean.cycle = 1;// 是否循环显示
		}
		bean.cycleWeek = 0;// 循环类别
		try {
			// data is set only when details exist, or when u and t are both present. A u
			// without t, or a t without u, is dropped.
			if(!TextUtils.isEmpty(festivalBean.details) || (!TextUtils.isEmpty(festivalBean.u) && !TextUtils.isEmpty(festivalBean.t))) {
				JSONObject o = new JSONObject();
				if (!TextUtils.isEmpty(festivalBean.u) && !TextUtils.isEmpty(festivalBean.t)) {
					o.put("u", festivalBean.u);
					o.put("t", festivalBean.t);
				}
				if(!TextUtils.isEmpty(festivalBean.details)) {
					o.put("festival_details", festivalBean.details);
				}
				bean.data = o.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bean.otherData = "";
		bean.time = 0;

		// The inserted row id is narrowed to int and returned.
		int id = (int) calendarDatabase.insertEvent(bean);
		return id;
	}

	/**
	 * 获取指定年月需要展示的特殊节日事件，按地区（cn/tw/hk/ma）区分
	 */
	public static ArrayList<EcalendarNoticeLightBean> getNoticeEvents(Context context, int year, int month) {
		ArrayList<EcalendarNoticeLightBean> list;
		AppSettings appSettings = AppSettings.getInstance(context);
		String whereFes = appSettings.getWhereFes();
		// Months outside 3, 4, 5, 6, 8, 9 and 11 get null for every area. Each area branch then
		// narrows this set further and also returns null for its own unused months.
		if (month != 3 && month != 4 && month != 5 && month != 6 && month != 8 && month != 9
				&& month != 11) { //只有3月、4月、5月、6月、8月、9月、11月才有特殊日期展示和通知
			return null;
		}
		// The area string picks which movable days are offered. An area other than cn, tw, hk or
		// ma gets null.
		if (whereFes.equals("cn")) { //大陆
			if (month != 4 && month != 5 && month != 6 && month != 9 && month != 11) {
				return null;
			}
			list = new ArrayList<EcalendarNoticeLightBean>();
			switch (month) {
				case 4:
					list.add(buildNoticeBean(context, -100, year));// 清明节
					break;
				case 5:
					list.add(buildNoticeBean(context, -102, year));// 母亲节
					break;
				case 6:
					list.add(buildNoticeBean(context, -101, year));// 父亲节
					break;
				case 9:
					list.add(buildNoticeBean(context, -107, year));// 秋分
					break;
				case 11:
					list.add(buildNoticeBean(context, -103, year));// 感恩节
					break;
			}
		} else if (whereFes.equals("tw")) { //台湾
			if (month != 4 && month != 5 && month != 11 && month != 8 && month != 9) {
				return null;
			}
			list = new ArrayList<EcalendarNoticeLightBean>();
			switch (month) {
				case 4:
					list.add(buildNoticeBean(context, -100, year));// 清明节
					break;
				case 5:
					list.add(buildNoticeBean(context, -102, year));// 母亲节
					break;
				case 8:
					list.add(buildNoticeBean(context, -104, year));
					break;
				case 9:
					list.add(buildNoticeBean(context, -107, year));// 秋分
					break;
				case 11:
					list.add(buildNoticeBean(context, -103, year));// 感恩节
					break;
			}
		} else if (whereFes.equals("ma")||whereFes.equals("hk")) { //香港，澳门
			if (month != 3 && month != 4 && month != 5 && month != 6 && month != 11 && month != 9)
				return null;
			list = new ArrayList<EcalendarNoticeLightBean>();
			switch (month) {
				case 3:
				case 4:
					EcalendarNoticeLightBean bean_1 = buildNoticeBean(context, -106, year);// 复活节
					EcalendarNoticeLightBean bean_2 = buildNoticeBean(context, -105, year);// 耶稣受难日
					// Good Friday is two days before Easter, so it can land in March even when
					// Easter is in April, e.g. Easter on 1 April gives 30 March.
					if (bean_1.startMonth == month) {
						list.add(bean_1);
					}
					if (bean_2.startMonth == month) {
						list.add(bean_2);
					}

					if (month == 4) {
						list.add(buildNoticeBean(context, -100, year));// 清明节
					}
					// In March neither bean may fall in the month, so null is returned instead of
					// an empty list. April always has at least the entry added just above.
					if (list.size() == 0) {
						return null;
					}
					break;
				case 5:
					list.add(buildNoticeBean(context, -102, year));// 母亲节
					break;
				case 6:
					list.add(buildNoticeBean(context, -101, year));// 父亲节
					break;
				case 9:
					list.add(buildNoticeBean(context, -107, year));// 秋分
					break;
				case 11:
					list.add(buildNoticeBean(context, -103, year));// 感恩节
					break;
			}
		} else {
			return null;
		}

		return list;
	}

	/**
	 * 根据保存的节日数据重建日历中的节日事件
	 */
	public static void refreshFestivalEvents(final Context context) {
		AppSettings appSettings = AppSettings.getInstance(context);
		// The festival list is read before the old festival events are cleared, and the rebuild
		// follows the area currently set in getWhereFes.
		ArrayList<FestivalBean> festivalBeans = loadFestivals(appSettings.getWhereFes(), context);

		ViewUtils.clearFestivalEvents(context);
		CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(context);
		calendarDatabase.beginTransaction();
		if(festivalBeans != null && festivalBeans.size() > 0) {
			// All festivals share one configured hour and minute; saveFestivalEvent treats 10:00
			// as a signal to use each festival's own fire time instead.
			int hour = appSettings.getSystemFestivalHour();
			int minute = appSettings.getSystemFestivalMinute();

			for(FestivalBean bean : festivalBeans) {
				//同步保存到数据库
				saveFestivalEvent(context, bean, hour, minute);
			}
		}
		calendarDatabase.markTransactionSuccessful();

		// The notice reschedule is posted to the main thread, so it runs after this method
		// returns, whichever thread called it.
		ApplicationManager.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				NoticeManager.getInstance(context).scheduleRefresh(5, -1);
			}
		});
	}

	/**
	 * 给特殊事件通知赋值
	 */
	public static EcalendarNoticeLightBean buildNoticeBean(Context context, int eventType, int year) {
		EcalendarNoticeLightBean noticeBean = new EcalendarNoticeLightBean();
		// The negative event type doubles as the event id and as the settings key for the
		// home-display flag, e.g. "-102".
		noticeBean.eventId = eventType;// 通知的日期的ID
		SettingsStore cityData = SettingsStore.getInstance(context);
		// homeDisplay is 2 only when the badge setting is on and the per-event flag is enabled;
		// otherwise it is 0.
		if(cityData.isNotificationBadgeOn()) {
			String key = noticeBean.eventId+"";
			noticeBean.homeDisplay = AppSettings.getInstance(context).isFlagEnabled(key) ? 2 : 0;
		} else {
			noticeBean.homeDisplay = 0;
		}

		noticeBean.cycle = 0;// 是否循环显示
		noticeBean.readStatus = 2;
		noticeBean.subCatId = 999;
		noticeBean.calendarType = 1;
		// Every notice uses the same display hour (value 1) and minute (value 2) for both its
		// start time and its notify time.
		noticeBean.notifyHour = noticeBean.startHour = AppSettings.getInstance(context).getFestivalDisplayValue(1);// 通知的时间 小时
		noticeBean.notifyMinute = noticeBean.startMinute = AppSettings.getInstance(context).getFestivalDisplayValue(2);// 通知的时间 分钟
		// Only types -100 to -107 fill in a title and date; any other value returns a bean with
		// those fields left unset.
		switch (eventType) {
			case -100://清明
				noticeBean.title = context.getString(R.string.qingming);//事件内容
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = 4;// 日历的月
				noticeBean.startDay = getQingmingDay(year, 4);
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -101://父亲节
				noticeBean.title = context.getString(R.string.bohehuaijiu);//事件内容
				noticeBean.startYear = year;// 日历的年
				// For the tw area this type is fixed at 8 August instead of the computed June
				// date.
				if(AppSettings.getInstance(context).getWhereFes().equals("tw")){
					// 台湾设为8/8
					noticeBean.startMonth = 8;
					noticeBean.startDay = 8;
				}else{
					noticeBean.startMonth = 6;// 日历的月
					noticeBean.startDay = getFathersDay(noticeBean.startYear, 6);
				}

				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -102://母亲节
				noticeBean.title = context.getString(R.string.muqinjie);//事件内容
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = 5;// 日历的月
				noticeBean.startDay = getMothersDay(year, 5);
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -103://感恩节
				noticeBean.title = context.getString(R.string.gratitude);//事件内容
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = 11;// 日历的月
				noticeBean.startDay = getThanksgivingDay(year, 11);
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -104://台湾
				noticeBean.title =  context.getString(R.string.tw_father);//事件内容
				// Starts from 1 August, with the month zero-based as 7. When weeks start on
				// Sunday, week 5 for a non-Sunday 1st and week 4 for a Sunday 1st both give the
				// fourth Sunday. For example, 1 August 2024 was a Thursday, so week 5's Sunday is
				// 25 August.
				Calendar c = Calendar.getInstance();
				c.set(year, 7, 1);
				if (c.get(Calendar.DAY_OF_WEEK) > Calendar.SUNDAY)
					c.set(Calendar.WEEK_OF_MONTH, 5);
				else
					c.set(Calendar.WEEK_OF_MONTH, 4);

				c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);  //用来将日期设置成星期日
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = 8;// 日历的月
				noticeBean.startDay = c.get(Calendar.DATE);
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -105://耶稣受难日
				// Takes the Easter date and goes back two days. The Calendar carries the change
				// across the month boundary, so the month is read back from the Calendar rather
				// than copied from Easter.
				int[] easterDate = calcEasterDate(year);
				c = Calendar.getInstance();
				c.set(year, easterDate[0] - 1, easterDate[1]);
				c.add(Calendar.DAY_OF_MONTH, -2);
				noticeBean.title = context.getString(R.string.hk_easter_2);//事件内容
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = c.get(Calendar.MONTH) + 1;// 日历的月
				noticeBean.startDay = c.get(Calendar.DATE);
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -106://复活节
				// The Easter month and day are used as they are, so this bean is in March or
				// April.
				easterDate = calcEasterDate(year);
				noticeBean.title = context.getString(R.string.easter);//事件内容
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = easterDate[0];// 日历的月
				noticeBean.startDay = easterDate[1];
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
			case -107://秋分
				noticeBean.title = context.getString(R.string.Holiday_MidAutumn);//事件内容
				noticeBean.startYear = year;// 日历的年
				noticeBean.startMonth = 9;// 日历的月
				noticeBean.startDay = getSolarTermDay(year, 9);
				noticeBean.notifyYear = noticeBean.startYear;
				noticeBean.notifyMonth = noticeBean.startMonth;
				noticeBean.notifyDay = noticeBean.startDay;
				break;
		}

		return noticeBean;
	}

	/**
	 * 根据日期获得事件列表列表
	 */
	private static void addNoticeEvents(Context context, int year, int month, int day, ArrayList<EcalendarTableDataBean> list) {
		// Notice beans are added to a list of EcalendarTableDataBean, so they take part in the
		// same next-date calculation and sort as stored events.
		ArrayList<EcalendarNoticeLightBean> noticeList = getNoticeEvents(context, year, month);
		if(noticeList != null) {
			for(EcalendarNoticeLightBean bean : noticeList) {
				list.add(bean);
			}
		}
	}

	private static void saveHolidays(ArrayList<HolidayBean> holidays, HolidayDatabase holidayDatabase, String whichFes) {
		// A null or empty list writes nothing; each row is tagged with its area code.
		if(holidays != null && holidays.size() > 0) {
			for (HolidayBean holiday : holidays) {
				holidayDatabase.insertHoliday(holiday, whichFes);
			}
		}
	}

	private static void saveNationalHolidays(ArrayList<NationalHolidayBean> holidays, HolidayDatabase holidayDatabase, String whichFes) {
		// Same as saveHolidays but for the national-holiday table; null or empty lists are
		// skipped.
		if(holidays != null && holidays.size() > 0) {
			for (NationalHolidayBean holiday : holidays) {
				holidayDatabase.insertNationalHoliday(holiday, whichFes);
			}
		}
	}

	/**
	 * 判断今天是否已经同步过假期数据
	 */
	static boolean isHolidayDataCurrent(Context context) {
		// Builds the same today string that syncHolidayFromServer stores and compares it with the
		// saved value, so it only matches on the day of the last successful sync.
		int[] now = ViewUtils.getCurrentDate();
		StringBuilder sb = new StringBuilder();
		sb.append(now[0]);
		sb.append(StringUtils.padTwo(now[1]));
		sb.append(StringUtils.padTwo(now[2]));
		String todayInfo = AppSettings.getInstance(context).getTodayInfo();
		return sb.toString().equals(todayInfo);
	}

	/**
	 * 下一个提醒时间
	 */
	public static long getNextReminderTime(Context context) {
		ArrayList<EcalendarTableDataBean> aleams = new ArrayList<EcalendarTableDataBean>();
		CnNongLiManager cnNongLiManager = new CnNongLiManager();

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);

		// The lunar month and day of today, at indexes 1 and 2, join the solar month and day in
		// picking upcoming rows from CalendarDatabase.
		long[] ncs = cnNongLiManager.calGongliToNongli(year, month, date);
		int StringMCn = (int) ncs[1];
		int StringDCn = (int) ncs[2];

		// Column indexes are looked up once, before the loop, and reused for every row.
		Cursor cur = CalendarDatabase.getInstance(context).getUpcomingCursor(month, date, StringMCn, StringDCn);
		if(cur != null && cur.moveToFirst()) {
			int c_syear = cur.getColumnIndex("syear");
			int c_smonth = cur.getColumnIndex("smonth");
			int c_sdate = cur.getColumnIndex("sdate");

			int c_shour = cur.getColumnIndex("shour");
			int c_sminute = cur.getColumnIndex("sminute");

			int c_nyear = cur.getColumnIndex("nyear");
			int c_nmonth = cur.getColumnIndex("nmonth");
			int c_ndate = cur.getColumnIndex("ndate");

			int c_nhour = cur.getColumnIndex("nhour");
			int c_nminute = cur.getColumnIndex("nminute");

			int c_isNormal = cur.getColumnIndex("isNormal");
			int c_subCatId = cur.getColumnIndex("sub_catid");
			int c_cycle = cur.getColumnIndex("cycle");
			int c_cycleweek = cur.getColumnIndex("cycleweek");
			do{
				EcalendarTableDataBean ecalendarTableDataBean = new EcalendarTableDataBean();
				ecalendarTableDataBean.startYear = cur.getInt(c_syear);
				ecalendarTableDataBean.startMonth = cur.getInt(c_smonth);
				ecalendarTableDataBean.startDay = cur.getInt(c_sdate);

				ecalendarTableDataBean.startHour = cur.getInt(c_shour);
				ecalendarTableDataBean.startMinute = cur.getInt(c_sminute);

				ecalendarTableDataBean.notifyYear = cur.getInt(c_nyear);
				ecalendarTableDataBean.notifyMonth = cur.getInt(c_nmonth);
				ecalendarTableDataBean.notifyDay = cur.getInt(c_ndate);

				ecalendarTableDataBean.notifyHour = cur.getInt(c_nhour);
				ecalendarTableDataBean.notifyMinute = cur.getInt(c_nminute);

				ecalendarTableDataBean.calendarType = cur.getInt(c_isNormal);
				ecalendarTableDataBean.subCatId = cur.getInt(c_subCatId);
				ecalendarTableDataBean.cycle = cur.getInt(c_cycle);
				ecalendarTableDataBean.cycleWeek = cur.getInt(c_cycleweek);
				aleams.add(ecalendarTableDataBean);
			} while (cur.moveToNext());
		}

		if(cur != null) {
			cur.close();
		}
		int[] now = ViewUtils.getCurrentDate();
		int[] nextMonth =  ViewUtils.getNextMonth(now[0], now[1]);
		// Notice events for both this month and next month are added, so a movable day early next
		// month is not missed.
		HolidayManager.addNoticeEvents(context, now[0], now[1], 1, aleams);
		HolidayManager.addNoticeEvents(context, nextMonth[0], nextMonth[1], 1, aleams);

		// Adds today's solar-term bean, or, if there is none, the one for the 1st of next month.
		EcalendarTableDataBean jieqiBean = CalendarHelper.getJieqiBean(year, month, date);//拿到今天的节气
		if(jieqiBean != null){
			aleams.add(jieqiBean);
		} else {
			c.add(Calendar.MONTH, 1);
			EcalendarTableDataBean curBean = CalendarHelper.getJieqiBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);//拿到一个月后的节气
			if(curBean != null){
				aleams.add(curBean);
			}
		}

		//----------------计算所有事件的下一次发生时间---------------//
		for (EcalendarTableDataBean cur_alaem:aleams){
			// calendarType 1 means a solar date and is advanced from today's solar date. Any other
			// value is advanced from today's lunar date, with nc[6] == 1 passed as the leap-month
			// flag.
			if(cur_alaem.calendarType == 1){
				cur_alaem.dateArray = RepeatCalculator.calcNextDate(true, now[0], now[1], now[2], false, cur_alaem.startYear, cur_alaem.startMonth, cur_alaem.startDay, cur_alaem.cycle, cur_alaem.cycleWeek);
			} else {
				long[] nc = cnNongLiManager.calGongliToNongli(now[0], now[1], now[2]);
				cur_alaem.dateArray = RepeatCalculator.calcNextDate(false, (int) nc[0], (int) nc[1], (int) nc[2], nc[6] == 1, cur_alaem.startYear, cur_alaem.startMonth, cur_alaem.startDay, cur_alaem.cycle, cur_alaem.cycleWeek);
			}
		}
		// After sorting, index 0 holds the earliest entry by the comparator's rule.
		Collections.sort(aleams, new DateArrayComparator());
		if(aleams.size() > 0) {
			EcalendarTableDataBean bean = aleams.get(0);
			int temp_year = 0,temp_month = 0,temp_date = 0;
			int alaemhour = 8;
			int alaemMinute = 0;
			// A lunar result is converted to solar with the leap flag set to false before it
			// becomes a timestamp.
			if (bean.calendarType == 1) {
				temp_year = bean.dateArray[1];
				temp_month = bean.dateArray[2];
				temp_date = bean.dateArray[3];
			} else {
				CnNongLiManager cnNongLiManager1 = new CnNongLiManager();
				long[] dd = cnNongLiManager1.nongliToGongli(bean.dateArray[1], bean.dateArray[2], bean.dateArray[3], false);
				temp_year = (int) dd[0];
				temp_month = (int) dd[1];
				temp_date = (int) dd[2];
			}
			c = Calendar.getInstance();
			// The reminder is always placed at 08:00 local time on the chosen day, e.g. 2024-04-04
			// 08:00.
			c.set(temp_year, temp_month - 1, temp_date, alaemhour, alaemMinute);
			return c.getTimeInMillis();
		}
		// With no candidates at all, the current time is returned.
		return System.currentTimeMillis();
	}

	/**
	 * Orders beans by the first entry of dateArray: non-negative keys come first in ascending
	 * order, then negative keys from closest to zero to most negative. For example, 5, -1, 2 and
	 * -3 sort as 2, 5, -1, -3.
	 */
	private static class DateArrayComparator implements Comparator<EcalendarTableDataBean> {
		@Override
		public int compare(EcalendarTableDataBean lhs, EcalendarTableDataBean rhs) {
			// Exactly one side is negative here; that side sorts after the other.
			if ((lhs.dateArray[0] < 0 && rhs.dateArray[0] >= 0)
					|| (lhs.dateArray[0] >= 0 && rhs.dateArray[0] < 0)) {
				if (lhs.dateArray[0] < 0) {
					return 1;
				}
				return -1;
			} else if (lhs.dateArray[0] == rhs.dateArray[0]) {
				return 0;
			} else if (lhs.dateArray[0] >= 0 && rhs.dateArray[0] >= 0) {
				if (lhs.dateArray[0] < rhs.dateArray[0]) {
					return -1;
				}
				return 1;
			} else if (lhs.dateArray[0] < rhs.dateArray[0]) {
				return 1;
			} else {
				return -1;
			}
		}
	}
}
