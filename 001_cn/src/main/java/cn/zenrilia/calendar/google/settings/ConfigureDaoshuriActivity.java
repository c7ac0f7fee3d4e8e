/*
 * Shows the user's reminders and holiday events, each with its next date, so a countdown widget
 * can be tied to one of them. loadNotices reads reminder rows from the database and adjusts them.
 * fillAndSortNotices then adds this year's holiday events, works out each entry's next date, sorts
 * the list and trims it. refreshHandler shows the result through NoticeAdapter. Picking a row
 * stores its eventId for the widget and opens the background picker. When that picker returns
 * RESULT_OK, onActivityResult sets up the widget's click action, broadcasts the update and dialog
 * actions, and finishes with RESULT_OK.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.service.DaoshuriWidgetService;
import cn.zenrilia.calendar.google.tools.notice.NoticeComparator;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureDaoshuriActivity extends Activity implements View.OnClickListener {
	private int appWidgetId;
	private Button addButton;
	private NoticeAdapter adapter;
	private ArrayList<EcalendarNoticeLightBean> notices = new ArrayList<>();
	private ListView listView;
	private ImageView emptyView;
	private String yearSuffix;
	private String monthSuffix;
	private String daySuffix;
	/**
	 * Today's date in both calendars, set by initViews through initToday; every next-date
	 * calculation in fillAndSortNotices counts from these values.
	 */
	int solarYear = 0;
	int solarMonth = 0;
	int solarDay = 0;
	int lunarYear = 0;
	int lunarMonth = 0;
	int lunarDay = 0;
	private boolean isLeapMonth = false;
	/**
	 * Set at the start of loadNotices and cleared only in refreshHandler, so a reload requested
	 * while one is pending is dropped.
	 */
	boolean loading = false;
	/**
	 * Set to 1 by initViews; onResume reloads only when it is above 1, which skips the first
	 * resume right after onCreate.
	 */
	private int resumeCount = 0;
	private boolean showBuiltinNotices = true;
	private CnNongLiManager lunarCalendar = new CnNongLiManager();
	private CalendarTableBuilder specialDayHelper = new CalendarTableBuilder();
	/**
	 * Counts rows with subCatId up to 999 while loadNotices reads the cursor; fillAndSortNotices
	 * uses it to decide on trimming and then sets it back to 0.
	 */
	private int systemNoticeCount = 0;
	/**
	 * Receives the message sent at the end of loadNotices and switches between the list and the
	 * empty image. The adapter is created on the first non-empty result and only notified after
	 * that. The adapter reads the notices field on every call, so it sees the list that replaced
	 * the old one.
	 */
	Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loading = false;
			if (notices.size() == 0) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new NoticeAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * Renders notices through one shared ViewHolder field, which is reassigned from the row's tag
	 * each time a row view is reused.
	 */
	class NoticeAdapter extends BaseAdapter {
		ViewHolder holder;

		class ViewHolder {
			TextView titleView;
			TextView subtitleView;
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.configure_notice_item, null);
				holder.titleView = (TextView) view.findViewById(R.id.text_title);
				holder.subtitleView = (TextView) view.findViewById(R.id.text_subtitle);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// A reminder with an empty title is shown under the name of its category; the subtitle
			// is title2, which was filled from subCatId when the dates were worked out.
			if (notices.get(position).title.length() > 0) {
				holder.titleView.setText(notices.get(position).title);
			} else {
				holder.titleView.setText(ViewUtils.getCategoryName(ConfigureDaoshuriActivity.this, notices.get(position).categoryId));
			}
			holder.subtitleView.setText(notices.get(position).title2);
			return view;
		}
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matched with endsWith, so any action ending in this string reloads the list.
			if (intent.getAction().endsWith("cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE")) {
				loadNotices(context, -2);
			}
		}
	};

	/**
	 * For solar dates, joins the numbers with the localized year, month and day suffixes. For
	 * lunar dates, uses CnNongLiManager's month and day name tables, which are indexed from 1. A
	 * lunar day of 31 is clamped to 30 to stay inside the day table; when isLeap is true, the
	 * leap-month word comes before the month name.
	 */
	private String formatDateText(boolean isSolar, int year, int month, int day, boolean isLeap) {
		if (!isSolar && day == 31)
			day = 30;
		return String.valueOf(year) + yearSuffix + (isSolar ? (String.valueOf(month) + monthSuffix) : (isLeap ? getResources().getString(R.string.calendar_leap) : "") + CnNongLiManager.lunarMonth[month - 1])
				+ (isSolar ? (String.valueOf(day) + daySuffix) : CnNongLiManager.lunarDate[day - 1]);
	}

	/**
	 * Writes the next occurrence into reused fields: daysUntilNext from args[0], nextYear for the year,
	 * nextMonth for the month, nextDay for the day, and startHour2/startMinute2 for the time.
	 * With countUnread, daysUntilNext gains one, and read is true only when cycle is 0.
	 */
	private void fillNoticeDates(EcalendarNoticeLightBean notice, int currSolarYear, int currSolarMonth, int currSolarDay, int currLunarYear, int currLunarMonth, int currLunarDay, boolean currentLunarLeap,
			boolean countUnread, Context context) {
		int[] args;
		if (notice.calendarType == 1) {
			args = RepeatCalculator.calcNextDate(true, currSolarYear, currSolarMonth, currSolarDay, false, notice.startYear, notice.startMonth, notice.startDay, notice.cycle, notice.cycleWeek);
			// With cycle 6, a due-today result is refined by getNextReminderTime. If every time in
			// the list has already passed today, the entry moves to tomorrow with the first listed
			// time. Times are minutes since midnight, so 570 becomes 9:30.
			if (notice.cycle == 6 && args[0] == 0) {
				int[] noticeTime = getNextReminderTime(notice);
				if (noticeTime[0] == -1) {
					int[] d = tomorrowDate();
					notice.daysUntilNext = 1;
					notice.nextYear = d[0];
					notice.nextMonth = d[1];
					notice.nextDay = d[2];
					notice.startHour2 = noticeTime[1] / 60;
					notice.startMinute2 = noticeTime[1] % 60;
				} else {
					notice.daysUntilNext = 0;
					notice.nextYear = currSolarYear;
					notice.nextMonth = currSolarMonth;
					notice.nextDay = currSolarDay;
					notice.startHour2 = noticeTime[1] / 60;
					notice.startMinute2 = noticeTime[1] % 60;
				}
			} else {
				notice.daysUntilNext = args[0];
				notice.nextYear = args[1];
				notice.nextMonth = args[2];
				notice.nextDay = args[3];
				notice.startHour2 = notice.startHour;
				notice.startMinute2 = notice.startMinute;
			}
		} else {
			args = RepeatCalculator.calcNextDate(false, currLunarYear, currLunarMonth, currLunarDay, currentLunarLeap, notice.startYear, notice.startMonth, notice.startDay, notice.cycle, notice.cycleWeek);
			notice.daysUntilNext = args[0];
			notice.nextYear = args[1];
			notice.nextMonth = args[2];
			notice.nextDay = args[3];
			notice.startHour2 = notice.startHour;
			notice.startMinute2 = notice.startMinute;
			// A lunar result with year 0 falls back to the current lunar year.
			if (notice.nextYear == 0) {
				notice.nextYear = currLunarYear;
			}
		}
		notice.title2 = ViewUtils.getCategoryName(context, notice.subCatId);
		// Entries of subCatId 5017 and 5018 show their time list from data instead of a formatted
		// date.
		if (notice.subCatId != 5017 && notice.subCatId != 5018) {
			notice.content = formatDateText(notice.calendarType == 1, notice.nextYear, notice.nextMonth, notice.nextDay, notice.pinned);
		} else {
			notice.content = specialDayHelper.formatTimeList(notice.data);
		}
		if (countUnread) {
			if (notice.cycle == 0)
				notice.read = true;
			else
				notice.read = false;
			notice.daysUntilNext++;
		}
	}
	
	/**
	 * Reads a comma-separated list of minute-of-day values from the "times" key of data. It
	 * returns {0, t} for the first listed t later than now, in list order. When none is later, it
	 * returns {-1, first t}. For "480,1200", 10:00 (600 minutes) gives {0,1200} and 21:00 (1260)
	 * gives {-1,480}. A non-numeric entry throws NumberFormatException out of the method.
	 */
	private int[] getNextReminderTime(EcalendarNoticeLightBean notice) {
		Date d = Calendar.getInstance().getTime();
		int currTime = d.getHours() * 60 + d.getMinutes();
		int[] noticeTime = new int[]{0, 0};
		String[] times = null;
		try {
			JSONObject jsonData = new JSONObject(notice.data);
			String timeList = jsonData.getString("times");
			times = timeList.split(",");
			int timeVal;
			for (String time : times) {
				timeVal = Integer.parseInt(time);
				if (timeVal > currTime) {
					noticeTime[1] = timeVal;
					return noticeTime;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 今天的时间都已过去，取明天的第一个时间
		if (times != null) {
			noticeTime[0] = -1;
			noticeTime[1] = Integer.parseInt(times[0]);
		}
		// When data is not valid JSON or lacks "times", times stays null and {0,0} is returned,
		// meaning today at midnight.
		return noticeTime;
	}

	/**
	 * Date counts years from 1900 and months from 0, hence the offsets. ld[0..2] hold the lunar
	 * year, month and day, and ld[6] is 1 for a leap month.
	 */
	private void initToday() {
		Date now = new Date();
		solarYear = now.getYear() + 1900;
		solarMonth = now.getMonth() + 1;
		solarDay = now.getDate();
		CnNongLiManager lunar = new CnNongLiManager();
		long[] ld = lunar.calGongliToNongli(solarYear, solarMonth, solarDay);
		lunarYear = (int) ld[0];
		lunarMonth = (int) ld[1];
		lunarDay = (int) ld[2];
		isLeapMonth = ld[6] == 1;
	}
	
	/**
	 * Calendar.add rolls over month and year ends, so on Dec 31 this gives Jan 1 of the next year.
	 * The month is returned as 1 to 12.
	 */
	public static int[] tomorrowDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 1);
		return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
	}

	/**
	 * The list must come from loadNotices, after initToday. The list is changed in place: rows
	 * that fail are removed, holiday events are added, and the result is sorted and trimmed.
	 */
	private void fillAndSortNotices(ArrayList<EcalendarNoticeLightBean> list, Context context) {
		Date d = new Date();
		int hour = d.getHours();
		int minute = d.getMinutes();
		for (int i = 0; i < list.size(); i++) {
			try {
				fillNoticeDates(list.get(i), solarYear, solarMonth, solarDay, lunarYear, lunarMonth, lunarDay, isLeapMonth, false, context);
			} catch (Exception e) {
				e.printStackTrace();
				// An unreadable reminder is left out so it is not filled again below.
				list.remove(i);
				i--;
			}
		}
		ArrayList<EcalendarNoticeLightBean> monthNotices;
		// Holiday events are fetched for each month from the current one through December of the
		// current year only.
		for (int month = solarMonth; month < 13; month++) {
			monthNotices = HolidayManager.getNoticeEvents(context, solarYear, month);
			if (monthNotices != null) {
				for (EcalendarNoticeLightBean notice : monthNotices) {
					notice.title2 = ViewUtils.getCategoryName(context, notice.subCatId);
					notice.content = formatDateText(notice.calendarType == 1, notice.startYear, notice.startMonth, notice.startDay, notice.pinned);
					fillNoticeDates(notice, solarYear, solarMonth, solarDay, lunarYear, lunarMonth, lunarDay, isLeapMonth, false, context);
				}
				list.addAll(monthNotices);
			}
		}
		// 今天的提醒时间已过，改从明天算起
		for (EcalendarNoticeLightBean notice : list) {
			// An entry with daysUntilNext 0 and a time at or before now is recalculated from
			// tomorrow, which also adds one to daysUntilNext.
			if (notice.daysUntilNext == 0 && (notice.startHour2 < hour || (notice.startHour2 == hour && notice.startMinute2 <= minute))) {
				int[] d2 = tomorrowDate();
				long[] ld = lunarCalendar.calGongliToNongli(d2[0], d2[1], d2[2]);
				fillNoticeDates(notice, d2[0], d2[1], d2[2], (int) ld[0], (int) ld[1], (int) ld[2], ld[6] == 1, true, context);
			}
		}
		// NoticeComparator(0) decides the order; the trimming below keeps entries by this order.
		Collections.sort(list, new NoticeComparator(0));
		// subCatId不大于999的条目最多保留6条
		if (systemNoticeCount > 6) {
			// Trimming runs only when the database rows alone held more than six entries with
			// subCatId up to 999. The recount also covers the added holiday events. For example,
			// with 9 counted, the first six such entries in sorted order stay and the later ones
			// are removed, while other entries are kept.
			systemNoticeCount = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).subCatId <= 999) {
					if (systemNoticeCount < 6) {
						systemNoticeCount++;
					} else {
						list.remove(i);
						i--;
					}
				}
			}
		}
		// Reset so the next loadNotices counts from zero.
		systemNoticeCount = 0;
	}

	private void initViews() {
		initToday();
		Resources res = getResources();
		yearSuffix = res.getString(R.string.calendar_year);
		monthSuffix = res.getString(R.string.calendar_month);
		daySuffix = res.getString(R.string.calendar_time_day);
		listView = (ListView) findViewById(R.id.list_view);
		emptyView = (ImageView) findViewById(R.id.empty_view);
		addButton = (Button) findViewById(R.id.btn_add_notice);
		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saves the chosen reminder's eventId for this widget before the background picker
				// opens. onActivityResult reacts only to RESULT_OK and does not check request code
				// 44.
				AppSettings.getInstance(getApplicationContext()).setDaoshuri(appWidgetId,
						notices.get(position).eventId);
				Intent i = new Intent(ConfigureDaoshuriActivity.this, ConfigureDaoshuriBackground.class);
				i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResult(i, 44);
			}
		});
		resumeCount = 1;
		loadNotices(getApplicationContext(), -2);
	}

	/**
	 * Runs on the calling thread and replaces notices with a new list. The view update goes
	 * through refreshHandler. Cursor columns are read by fixed index, so the order of the query's
	 * columns must match these positions. Every caller in this class passes -2.
	 */
	public void loadNotices(Context context, int queryStatus) {
		ArrayList<EcalendarNoticeLightBean> list = new ArrayList<>();
		if (loading)
			return;
		SettingsStore settings = SettingsStore.getInstance(context);
		loading = true;
		showBuiltinNotices = settings.isNotificationBadgeOn();
		boolean freeUser = settings.isFeatureAvailable();
		Cursor c = CalendarDatabase.getInstance(context).getReminderCursor(queryStatus);
		if (c != null) {
			if (c.moveToFirst()) {
				EcalendarNoticeLightBean bean;
				do {
					bean = new EcalendarNoticeLightBean();
					bean.eventId = c.getInt(0);
					bean.serverId = c.getString(1);
					bean.title = c.getString(2);
					bean.note = c.getString(3);
					bean.categoryId = c.getInt(4);
					bean.calendarType = c.getInt(6);
					bean.startYear = c.getInt(7);
					bean.startMonth = c.getInt(8);
					bean.startDay = c.getInt(9);
					bean.startHour = c.getInt(10);
					bean.startMinute = c.getInt(11);
					bean.notifyYear = c.getInt(12);
					bean.notifyMonth = c.getInt(13);
					bean.notifyDay = c.getInt(14);
					bean.notifyHour = c.getInt(15);
					bean.notifyMinute = c.getInt(16);
					bean.cycle = c.getInt(17);
					bean.cycleWeek = c.getInt(18);
					bean.otherData = c.getString(20);
					bean.subCatId = c.getInt(21);
					bean.formatVersion = c.getInt(22);
					bean.createTime = c.getLong(23);
					// Lunar start days are capped at 30, the largest day a lunar month can have
					// here.
					if (bean.calendarType == 0) {
						if (bean.startDay > 30)
							bean.startDay = 30;
					}
					bean.data = c.getString(19);
					// For subCatId 1003, a missing month or day is filled with today's solar
					// value. otherData becomes the "icon" value under "peoples" in data; if that
					// JSON cannot be read, otherData keeps column 20.
					if (bean.subCatId == 1003) {
						if (bean.startMonth == 0) {
							bean.startMonth = solarMonth;
						}
						if (bean.startDay == 0) {
							bean.startDay = solarDay;
						}
						try {
							JSONObject jsonBean = new JSONObject(bean.data);
							JSONObject tempJson = jsonBean.getJSONObject("peoples");
							bean.otherData = tempJson.getString("icon");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					bean.ringFlag = c.getInt(5);
					// Titles longer than 12 characters are cut. A 15-character title becomes 12
					// characters plus "...", or 8 plus "..." for subCatId 1003 and 1004.
					if (bean.title.length() > 12) {
						if (bean.subCatId == 1003 || bean.subCatId == 1004) {// 这两种类型截短为8个字
							bean.title = bean.title.substring(0, 8) + "...";
						} else {
							bean.title = bean.title.substring(0, 12) + "...";
						}
					}
					// ringFlag is cleared for subCatId 998 and 999 when the badge setting is off.
					// For every other subCatId except 5001, it is cleared when isFeatureAvailable
					// is false.
					if (bean.subCatId == 998 || bean.subCatId == 999) {
						if (!showBuiltinNotices) {
							bean.ringFlag = 0;
						}
					} else {
						if (!freeUser) {
							if (bean.subCatId != 5001) {
								bean.ringFlag = 0;
							}
						}
					}
					if (bean.subCatId <= 999) {
						systemNoticeCount++;
					}
					list.add(bean);
				} while (c.moveToNext());
			}
		}
		if (c != null) {
			c.close();
		}
		list.trimToSize();
		fillAndSortNotices(list, context);
		notices.clear();
		notices = list;
		// Sent even when the cursor is null or empty; the handler then shows the empty image and
		// clears loading.
		refreshHandler.sendEmptyMessage(2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs when the background picker returns RESULT_OK; the widget is only set up after both
		// a reminder and a background have been chosen.
		if (resultCode == RESULT_OK) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
			RemoteViews remoteview = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_daoshuri);
			Intent in = new Intent(ConfigureDaoshuriActivity.this, DaoshuriWidgetService.class);
			// The action includes the widget id so that each widget keeps its own PendingIntent.
			// Intents that differ only in extras would match and share one, because they all use
			// request code 0.
			in.setAction("daoshuri" + appWidgetId);
			in.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent intent = PendingIntent.getService(getApplicationContext(), 0, in, 0);
			remoteview.setOnClickPendingIntent(R.id.daoshuri_widget, intent);
			appWidgetManager.updateAppWidget(appWidgetId, remoteview);
			Intent intentRet = new Intent();
			intentRet.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Sends the update and dialog actions for this widget id, then returns RESULT_OK so
			// the host keeps the widget.
			Intent updateIntent = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			IntentUtils.sendIntent(this, updateIntent);
			setResult(RESULT_OK, intentRet);
			Intent di = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.DIALOG");
			di.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			IntentUtils.sendIntent(this, di);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.btn_add_notice) {
			// Without storage permission, the main screen opens first, and these extras tell it to
			// open UGCDataAddActivity afterwards. The selectType and only_one_str extras are added
			// on both paths.
			if (!PermissionUtils.hasStoragePermission(this)) {
				// 先进入主页面，完成后再跳转到添加页面
				intent = new Intent(this, ECalendar.class);
				intent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
				intent.putExtra(SplashView.pageGoToExtra, UGCDataAddActivity.class);
			} else {
				intent = new Intent(this, UGCDataAddActivity.class);
			}
			intent.putExtra("selectType", 2);
			intent.putExtra("only_one_str", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configure_notice);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// RESULT_CANCELED is set first, so leaving the screen any other way cancels the widget
			// placement.
			setResult(RESULT_CANCELED, resultValue);
		}
		// With no extras, appWidgetId stays 0, which equals INVALID_APPWIDGET_ID, so the activity
		// finishes. finish() does not stop this method, so the receiver is still registered and
		// onDestroy can unregister it.
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			this.finish();
		}
		IntentFilter ui = new IntentFilter();
		ui.addAction("cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE");
		ui.setPriority(Integer.MAX_VALUE);
		registerReceiver(updateReceiver, ui);
		initViews();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Reloads when the user comes back, for example after adding a reminder through the add
		// button.
		if (resumeCount > 1) {
			loadNotices(getApplicationContext(), -2);
		}
		resumeCount++;
		super.onResume();
	}

}
