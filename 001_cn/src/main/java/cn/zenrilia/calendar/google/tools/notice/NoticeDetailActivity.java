/*
 * Shows one alarm entry, loaded by its id from the calendar database, as a detail screen with a
 * live countdown, the snooze interval, the ring name and, for polling alarms, a list of upcoming
 * rings. The user can also toggle completion, edit, share or delete the entry here. onCreate reads
 * the id and today's date, loads unit strings, binds views, then loads the row and renders it.
 * loadAlarmFromDb fills a fresh EcalendarTableDataAlarmBean, including the next ring time and the
 * date fields derived from it. refreshViews, the one-second countdownHandler chain and the share
 * text all read those fields. The chain runs only while the alarm is active; it is stopped on
 * pause and when a swipe starts, and restarted on resume.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.support.StringUtils;
import app.core.log.Logger;

import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.MyGestureView;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.alarm.PollAlarmBean;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.share.ShareResources;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import cn.zenrilia.calendar.google.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闹铃详情Activity
 */
public class NoticeDetailActivity extends EFragmentActivity implements View.OnClickListener {

	/** Activity */
	private Activity activity;
	/** 分享Dialog */
	private ShareDialog shareDialog;
	/** 删除确认对话框 */
	private MessageDialog confirmDialog;

	/** 数据ID */
	private int dataId;
	/**
	 * Header title, set in refreshViews to the polling-alarm title or the app name.
	 */
	private TextView titleView;
	/** 完成/取消完成按钮 */
	private Button completeButton;
	/*** 周期，时间，轮询模式，轮询名称 */
	private TextView statusView, repeatView, intervalView, ringNameView, pollStateView, nameView, dateView;
	/** 返回键,编辑键，分享键 */
	private ETIconButtonTextView backButton, editButton, shareButton;
	/** 区间时间,轮询设置 */
	private RelativeLayout timeLayout;
	/** 轮询列表 */
	private LinearLayout pollLayout, pollListLayout;

	/** 闹铃数据 */
	private EcalendarTableDataAlarmBean alarmBean;

	/**
	 * Today's date, captured once in readIntentAndDate and used as the start point for every
	 * day-gap calculation; nothing in this class updates it while the screen stays open.
	 */
	private int currentYear, currentMonth, currentDay;

	/**
	 * Localized unit suffixes appended by updateCountdown; loaded once in onCreate before any tick
	 * can run.
	 */
	private String dayUnit, hourUnit, minuteUnit, secondUnit;

	/** 轮询模式文字 */
	private String[] pollItemNames;

	/**
	 * Converts the weekday bitmask to a binary string (mask 5 gives "101" before ViewUtils pads
	 * it), then to the cycle-week text that computeNextAlarmTime expects in mode 2.
	 */
	private String toWeekMaskText(int mask) {
		String binaryWeekTen = ViewUtils.padBinaryString(Integer.toBinaryString(mask));
		return ViewUtils.toCycleWeekString(binaryWeekTen);
	}

	private void readIntentAndDate() {
		// Defaults to -1 when the extra is missing; loadAlarmOrFinish treats any id of 0 or less
		// as invalid.
		dataId = this.getIntent().getIntExtra("dataId", -1);
		Date nowDate = new Date();
		// Date.getYear counts from 1900 and getMonth from 0, hence the offsets; getDate is the day
		// of the month.
		currentYear = nowDate.getYear() + 1900;
		currentMonth = nowDate.getMonth() + 1;
		currentDay = nowDate.getDate();
	}

	/**
	 * Returns a two-element array: index 0 is the display title (the category name when the bean's
	 * title is empty), index 1 is the next-date label, a space, the formatted start time and the
	 * title; showShareDialog reads only index 1.
	 */
	private String[] buildTitleAndSubtitle() {
		String subTitle;
		StringBuilder titleBuilder = new StringBuilder();
		String title;
		if (!TextUtils.isEmpty(alarmBean.title))
			title = alarmBean.title;
		else
			title = ViewUtils.getCategoryName(this, alarmBean.subCatId);
		// 设置标题
		if (title.length() > 20)
			title = title.substring(0, 19);
		// The subtitle appends alarmBean.title directly, or the category title built above when it
		// is empty.
		titleBuilder.append(alarmBean.nextString).append(" ").append(ReminderUtils.formatTime(alarmBean.startHour, alarmBean.startMinute))
				.append(TextUtils.isEmpty(alarmBean.title) ? title : alarmBean.title);

		// The subtitle is built before any truncation, so a title longer than 20 characters still
		// appears in full in the share text.
		subTitle = titleBuilder.toString();
		return new String[] { title, subTitle };
	}

	/** 初始化单位字符串 */
	private void loadUnitStrings() {
		dayUnit = getResources().getString(R.string.ecalendar_text_day);
		hourUnit = getResources().getString(R.string.ecalendar_text_hour);
		minuteUnit = getResources().getString(R.string.ecalendar_text_minute);
		secondUnit = getResources().getString(R.string.ecalendar_text_second);
		// Indexed by pollType, which callers clamp to 0..3, so the array needs at least four
		// entries.
		pollItemNames = activity.getResources().getStringArray(R.array.poll_item_names);
	}

	/** 加载闹铃或finish() */
	private void loadAlarmOrFinish() {
		// A valid id loads the row and renders it immediately; views must already be bound at this
		// point.
		if (dataId > 0) {
			loadAlarmFromDb();
			refreshViews();
		} else {
			// An invalid id shows a toast and closes the screen without loading anything.
			ViewUtils.showToast(activity, "数据错误");
			close();
		}
	}

	/** 配置分享弹窗 */
	private void setupShareDialog() {
		// 关闭分享面板
		int[] shareTypes = { 2 };
		// Hides the normal share panels and exposes only item type 2, which the listener below
		// wires to deletion.
		shareDialog.hideSharePanels();
		shareDialog.showShareTypes(shareTypes, new ShareResources.ItemClickListener() {
			@Override
			public void onItemClick(View view, int index) {
				// Only index 2 acts; any other index is ignored.
				if (index == 2) { // 删除
					showDeleteConfirm();
				}
			}
		});
	}

	/** 显示删除确认对话框 */
	private void showDeleteConfirm() {
		// Built once and reused; the OK listener reads alarmBean when it is clicked, so it sees
		// data reloaded after an edit.
		if (confirmDialog == null) {
			confirmDialog = new MessageDialog(this);
			confirmDialog.setTitle(R.string.hint);
			confirmDialog.setSecondButton(R.string.ok, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					CalendarDatabase db = CalendarDatabase.getInstance(NoticeDetailActivity.this);
					// An entry with no server id is removed from the local table; one with a
					// server id keeps its row, updated to flag 7 and sync state 0.
					if (TextUtils.isEmpty(alarmBean.serverId))
						db.deleteById(alarmBean.eventId);
					else
						db.updateFlagSync(alarmBean.eventId, 7, 0);
					// isEnable true makes syncAlarm pass 7 to NoticeManager, matching the flag
					// just written.
					syncAlarm(true, false);
					close();
				}
			});
			confirmDialog.setFirstButton(R.string.cancel, null);
		}
		confirmDialog.setMessageId(R.string.nb_delete_alarm_message);
		// isAlive is inherited state; the check avoids showing the dialog twice or on a screen
		// that is going away.
		if (!confirmDialog.isShowing() && isAlive) {
			confirmDialog.show();
		}
	}

	/** 更新间隔文字 */
	private void refreshIntervalText() {
		// Stored alarm settings JSON with "time" and "ring" keys acts as a default: it fills the
		// ring name only when the bean has none, and the interval only when the bean's interval is
		// 0.
		String json = AppSettings.getInstance(this).getAlarmSetDate();
		int interval = 0;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject js = new JSONObject(json);
				interval = js.getInt("time");
				if (TextUtils.isEmpty(alarmBean.ringName))
					alarmBean.ringName = js.getString("ring");
			} catch (JSONException e) {
				// A parse failure leaves interval at 0, so no default is applied.
				e.printStackTrace();
			}
		}
		if (interval != 0) {
			if (alarmBean.alarmBean.interval == 0)
				alarmBean.alarmBean.interval = interval;
		}
		int intervalm = alarmBean.alarmBean.interval;
		// The interval is in seconds and integer division gives whole minutes: 3660 gives 61 and
		// the first branch, 420 gives 7, 600 gives 10 (a multiple of 5, so 10/5*5 is still 10), 0
		// or less shows the "no" string, and 1 to 59 seconds gives 0 minutes.
		if (((intervalm) / 60) > 60) {
			intervalView.setText((alarmBean.alarmBean.interval / 60) + activity.getResources().getString(R.string.ecalendar_text_minute));
		} else if (intervalm <= 0){
			intervalView.setText(R.string.no);
		} else {
			if ((((intervalm) / 60) % 5) == 0) {
				intervalView.setText((alarmBean.alarmBean.interval / 60) / 5 * 5
						+ activity.getResources().getString(R.string.ecalendar_text_minute));
			} else {
				intervalView.setText((alarmBean.alarmBean.interval / 60)
						+ activity.getResources().getString(R.string.ecalendar_text_minute));
			}
		}

		// Runs after the settings read because ringName may only just have been filled from it.
		refreshRingtoneName();
	}

	/** 显示状态：X时X分后响起 */
	private void refreshStatusText() {
		// Removes any pending tick first so at most one message chain exists before a new one is
		// started.
		countdownHandler.removeMessages(0);

		// ringFlag 0 shows the completed text and a passed one-off alarm shows the no-notice text;
		// neither starts a countdown. Otherwise the first tick runs at once and then repeats every
		// second.
		if (alarmBean.ringFlag == 0) {
			statusView.setText(R.string.nb_completed);
		} else if (alarmBean.isTodayAlarmButPassed) {
			statusView.setText(R.string.nb_without_notice);
		} else {
			countdownHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * onCreate: locate views
	 */
	private void bindViews() {
		// 设置背景
		setTheme((RelativeLayout) findViewById(R.id.noticeBody));
		dateView = (TextView) findViewById(R.id.date);
		backButton = (ETIconButtonTextView) findViewById(R.id.back);
		editButton = (ETIconButtonTextView) findViewById(R.id.edit);
		shareButton = (ETIconButtonTextView) findViewById(R.id.share);
		titleView = (TextView) findViewById(R.id.title);
		// All three buttons share this activity's onClick, which dispatches by comparing the view
		// identity.
		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		ViewUtils.applyIconButtonTheme(backButton, activity);
		ViewUtils.applyIconButtonTheme(editButton, activity);
		ViewUtils.applyIconButtonTheme(shareButton, activity);
		ViewUtils.applyTitleTheme(titleView, activity);

		completeButton = (Button) findViewById(R.id.complete);
		completeButton.setOnClickListener(this);

		statusView = (TextView) findViewById(R.id.tip);
		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		repeatView = (TextView) findViewById(R.id.repeat);

		intervalView = (TextView) findViewById(R.id.interval);
		ringNameView = (TextView) findViewById(R.id.ringName);
		pollLayout = (LinearLayout) findViewById(R.id.pollLayout);
		pollListLayout = (LinearLayout) findViewById(R.id.pollListLayout);

		nameView = (TextView) findViewById(R.id.name);
		pollStateView = (TextView) findViewById(R.id.pollState);
		// Pauses the countdown while a swipe is in progress and resumes it on cancel, under the
		// same active-alarm rule used by refreshStatusText and onResume.
		setMyGestureViewChanged(new MyGestureView.OnScrollStateListener() {

			@Override
			public void onScrollStateChanged(MyGestureView.ScrollState state) {
				if (state == MyGestureView.ScrollState.VIEWSTARTSCROLL) {
					countdownHandler.removeMessages(0);
				} else if (state == MyGestureView.ScrollState.VIEWSCROLLCANCEL) {
					if (alarmBean.ringFlag != 0 && !alarmBean.isTodayAlarmButPassed) {
						countdownHandler.sendEmptyMessage(0);
					}
				}
			}
		});
	}

	/** 填充轮询列表 */
	private void populatePollList() {
		// The list is rebuilt on every refresh, and the old rows are removed first so repeated
		// refreshes don't stack duplicates.
		ArrayList<EcalendarTableDataAlarmBean> pollAlarmList = CalendarAlarmManager.getUpcomingAlarms(alarmBean, 7);
		pollListLayout.removeAllViews();
		// A null or empty result hides the whole polling section.
		if (pollAlarmList != null && pollAlarmList.size() > 0) {
			pollLayout.setVisibility(View.VISIBLE);
			int count = pollAlarmList.size();
			for (int i = 0; i < count; i++) {
				View view = LayoutInflater.from(activity).inflate(R.layout.notebook_poll_alarm_item, null);
				TextView nameView = (TextView) view.findViewById(R.id.time);
				TextView timeView = (TextView) view.findViewById(R.id.nextDate);
				// These locals shadow the nameView and statusView fields; inside this loop they
				// refer only to the inflated row.
				TextView statusView = (TextView) view.findViewById(R.id.pollState);
				ImageView arrowView = (ImageView) view.findViewById(R.id.arrow);

				// Each row's badge starts in the active colors; applyThemeColors restyles it
				// afterwards when the alarm is completed.
				ViewUtils.setShapeBackground(statusView, 1, getResources().getColor(R.color.dark_blue),
						getResources().getColor(R.color.dark_blue), getResources().getColor(R.color.transparent_fifty),
						getResources().getColor(R.color.transparent_fifty), ViewUtils.dip2px(activity, 3.0F));
				statusView.setTextColor(getResources().getColor(R.color.dark_blue));

				EcalendarTableDataAlarmBean aBean = pollAlarmList.get(i);

				nameView.setText(ReminderUtils.formatTime(aBean.startHour, aBean.startMinute));
				// 模式
				int aSlot = aBean.nextSlot;
				// The badge shows only when nextSlot indexes into pollAlarmBeans; otherwise it is
				// hidden.
				if (aBean.alarmBean.pollAlarmBeans.size() > 0 && aSlot >= 0 && aSlot < aBean.alarmBean.pollAlarmBeans.size()) {
					PollAlarmBean pollBean = aBean.alarmBean.pollAlarmBeans.get(aBean.nextSlot);
					// An out-of-range pollType such as 5 is reset to 0 on the bean itself, which
					// keeps the pollItemNames lookup in range.
					if (pollBean.pollType < 0 || pollBean.pollType > 3)
						pollBean.pollType = 0;
					statusView.setVisibility(View.VISIBLE);
					statusView.setText(pollItemNames[pollBean.pollType]);
				} else
					statusView.setVisibility(View.GONE);

				timeView.setText(ReminderUtils.getDateLabel(aBean.nextYear, aBean.nextMonth, aBean.nextDate, true, false) + " "
						+ ReminderUtils.getWeekdayName(aBean.nextYear, aBean.nextMonth, aBean.nextDate, true));

				// 隐藏最后一个条目的下横线
				if (i == (count - 1))
					arrowView.setVisibility(View.GONE);
				else
					arrowView.setVisibility(View.VISIBLE);
				// Rows are added in the order returned; the last row has its arrow hidden above.
				pollListLayout.addView(view);
			}
		} else {
			pollLayout.setVisibility(View.GONE);
		}
	}

	/** 同步闹铃时间 */
	private void syncAlarm(boolean isEnable, boolean isDelete) {
		// isDelete true makes this a no-op, and both callers here pass false. The delete
		// confirmation passes isEnable true (status 7); the completion toggle passes false (status
		// 6).
		if (!isDelete) {
			NoticeManager ghang = NoticeManager.getInstance(this);
			// 删除时状态为7,否则为6
			ghang.updateNotice(alarmBean.eventId, isEnable ? 7 : 6, alarmBean.lineType, alarmBean.subCatId);
		}
	}

	/** 根据设置中的值，刷新铃声名显示 */
	private void refreshRingtoneName() {
		// Shows the default label when the name is empty or the path is not an existing file.
		// Otherwise it shows the base name between the last '/' and the last '.', cut to 15
		// characters plus "..": "/x/Morning Bells Long Name.mp3" shows "Morning Bells L..".
		if (TextUtils.isEmpty(alarmBean.ringName)) {
			ringNameView.setText(R.string.ecalendar_alarm_default);
		} else {
			if ((new File(alarmBean.ringName).exists())) {
				// A one-character name that exists as a file leaves the view's previous text
				// unchanged.
				if (alarmBean.ringName.length() > 1) {
					String cutRingname = alarmBean.ringName.substring(alarmBean.ringName.lastIndexOf("/") + 1);
					int dotIndex = cutRingname.lastIndexOf(".");
					// A name with no dot keeps the whole base name.
					String ringname = dotIndex >= 0 ? cutRingname.substring(0, dotIndex) : cutRingname;
					if (ringname.length() > 15) {
						ringname = ringname.substring(0, 15);
						ringNameView.setText(ringname + "..");
					} else
						ringNameView.setText(ringname);
				}
			} else {
				ringNameView.setText(R.string.ecalendar_alarm_default);
			}
		}
	}

	/** 刷新主题颜色 */
	@SuppressWarnings("deprecation")
	private void applyThemeColors() {
		// ringFlag 0 means completed: the complete icon is shown and every text is dimmed with
		// transparent_twenty. Any other value gets the active colors.
		if (alarmBean.ringFlag == 0) {
			completeButton.setBackgroundResource(R.drawable.nb_ic_complete);
			dateView.setTextColor(getResources().getColor(R.color.transparent_twenty));
			nameView.setTextColor(getResources().getColor(R.color.transparent_twenty));
			repeatView.setTextColor(getResources().getColor(R.color.transparent_twenty));
			intervalView.setTextColor(getResources().getColor(R.color.transparent_twenty));
			ringNameView.setTextColor(getResources().getColor(R.color.transparent_twenty));

			ViewUtils.setShapeBackground(pollStateView, 1, getResources().getColor(R.color.transparent_twenty),
					getResources().getColor(R.color.transparent_twenty), getResources().getColor(R.color.transparent_fifty),
					getResources().getColor(R.color.transparent_fifty), ViewUtils.dip2px(activity, 3.0F));
			pollStateView.setTextColor(getResources().getColor(R.color.transparent_twenty));
		} else {
			completeButton.setBackgroundResource(R.drawable.nb_ic_uncomplete);
			dateView.setTextColor(getResources().getColor(R.color.dark_blue));
			nameView.setTextColor(getResources().getColor(R.color.transparent_seventy));
			repeatView.setTextColor(getResources().getColor(R.color.transparent_seventy));
			intervalView.setTextColor(getResources().getColor(R.color.transparent_seventy));
			ringNameView.setTextColor(getResources().getColor(R.color.transparent_seventy));

			ViewUtils.setShapeBackground(pollStateView, 1, getResources().getColor(R.color.dark_blue),
					getResources().getColor(R.color.dark_blue), getResources().getColor(R.color.transparent_fifty),
					getResources().getColor(R.color.transparent_fifty), ViewUtils.dip2px(activity, 3.0F));
			pollStateView.setTextColor(getResources().getColor(R.color.dark_blue));
		}

		// Poll rows are recolored only when the section is visible; the null checks let rows
		// without the expected child views pass without error.
		if (pollLayout.getVisibility() == View.VISIBLE) {
			int count = pollListLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = pollListLayout.getChildAt(i);
				if (itemView != null) {
					TextView timeText = (TextView) itemView.findViewById(R.id.time);
					if (timeText != null) {
						if (alarmBean.ringFlag == 0)
							timeText.setTextColor(getResources().getColor(R.color.transparent_twenty));
						else
							timeText.setTextColor(getResources().getColor(R.color.transparent_eighty));
					}

					TextView tipText = (TextView) itemView.findViewById(R.id.pollState);
					if (tipText != null) {
						if (alarmBean.ringFlag == 0) {
							ViewUtils.setShapeBackground(tipText, 1, getResources().getColor(R.color.transparent_twenty),
									getResources().getColor(R.color.transparent_twenty),
									getResources().getColor(R.color.transparent_fifty),
									getResources().getColor(R.color.transparent_fifty), ViewUtils.dip2px(activity, 3.0F));
							tipText.setTextColor(getResources().getColor(R.color.transparent_twenty));
						} else {
							ViewUtils.setShapeBackground(tipText, 1, getResources().getColor(R.color.dark_blue),
									getResources().getColor(R.color.dark_blue), getResources().getColor(R.color.transparent_fifty),
									getResources().getColor(R.color.transparent_fifty), ViewUtils.dip2px(activity, 3.0F));
							tipText.setTextColor(getResources().getColor(R.color.dark_blue));
						}
					}
				}
			}
		}
	}

	/** 显示分享弹窗 */
	private void showShareDialog() {
		// 打开“分享到”对话框
		shareDialog = new ShareDialog(this);
		// A new dialog is built on every open, so content always reflects the currently loaded
		// bean.
		String[] titleAndSubtitle = buildTitleAndSubtitle();
		// The subtitle serves as both the share content and the share source, and the server id is
		// used as the link.
		shareDialog.setShareContentWithType(titleAndSubtitle[1],
				getString(R.string.notebookFrom), R.drawable.share_logo, "");
		shareDialog.setShareSource(titleAndSubtitle[1]);
		shareDialog.setShareLink(alarmBean.serverId);
		
		shareDialog.setRequestId(alarmBean.eventId);
		shareDialog.setEventTargetWithTask("share", -101L, 22, "naozhong");
		// Adds a mini-program style share only for lineType 5 with subCatId 5001, a logged-in
		// account and a non-blank server id.
		if (alarmBean != null && alarmBean.lineType == 5 && alarmBean.subCatId == 5001
				&& SinaLoginChecker.isLoggedIn(this)
				&& !StringUtils.isBlank(alarmBean.serverId)) {
			shareDialog.markWeChatDisabled();
			try {
				int[] shareModeIds = { R.drawable.ugcshareqrcode_0, R.drawable.ugcshareqrcode_1 };
				Random rand = new Random();
				// nextInt(2) returns 0 or 1, so the index is always within the two-element array.
				int image_Index = rand.nextInt(2);
				shareDialog.setShareMode(shareModeIds[image_Index]);
			} catch (Exception e) {
				Logger.e(e.getMessage());
			}
			shareDialog.setShareChannel(getString(R.string.weixinMiniProgram));
			// The description embeds the entry's server id and the account uid as query
			// parameters.
			shareDialog.setShareDescription("pages/ugcShare/ugcShare?id=" + alarmBean.serverId + "&uid="
					+ AccountPrefs.getInstance(this).getUserUid());
		}
		// Runs after the content is set; it restricts the panels and wires the delete item before
		// the dialog is shown.
		setupShareDialog();
		shareDialog.show();
		// Posted as a Runnable, so the Handler runs it through its callback and handleMessage's
		// tick branch does not run for it.
		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ScreenshotHelper.captureActivity(activity);
			}
		}, 100L);
	}

	/** 刷新界面可见部分 */
	private void refreshViews() {
		// 标题
		if (!TextUtils.isEmpty(alarmBean.title))
			nameView.setText(alarmBean.title);
		else if (alarmBean.alarmBean != null && alarmBean.alarmBean.is_polling == 1) { // 是否轮询闹钟
			// Name fallback order: the bean title, then the polling-alarm title, then the app
			// name.
			nameView.setText(R.string.ecalendar_polling_alarm_title);
		} else
			nameView.setText(R.string.app_name);

		// For polling alarms loadAlarmFromDb has replaced startHour and startMinute with the next
		// poll time, so this shows the next ring time.
		dateView.setText(ReminderUtils.formatTime(alarmBean.startHour, alarmBean.startMinute));

		// Polling alarms hide the repeat and interval block and show the current poll badge plus
		// the upcoming list; other alarms show the repeat text instead.
		if (alarmBean.alarmBean != null && alarmBean.alarmBean.is_polling == 1) { // 是否轮询闹钟
			titleView.setText(R.string.ecalendar_polling_alarm_title);
			timeLayout.setVisibility(View.GONE);
			pollStateView.setVisibility(View.VISIBLE);
			// When nextSlot is out of range the badge keeps its previous text.
			if (alarmBean.alarmBean.pollAlarmBeans.size() > 0 && alarmBean.nextSlot >= 0
					&& alarmBean.nextSlot < alarmBean.alarmBean.pollAlarmBeans.size()) {
				PollAlarmBean pollBean = alarmBean.alarmBean.pollAlarmBeans.get(alarmBean.nextSlot);

				if (pollBean.pollType < 0 || pollBean.pollType > 3)
					pollBean.pollType = 0;
				pollStateView.setText(pollItemNames[pollBean.pollType]);
			}

			populatePollList();
		} else {
			titleView.setText(R.string.app_name);
			timeLayout.setVisibility(View.VISIBLE);

			pollLayout.setVisibility(View.GONE);
			pollStateView.setVisibility(View.GONE);

			// 重复
			repeatView.setText(alarmBean.getRepeatText());
		}

		// Colors are applied last so they cover the views populated above; refreshIntervalText
		// also refreshes the ring name.
		refreshStatusText();
		refreshIntervalText();
		applyThemeColors();
	}

	/**
	 * Columns are read by position 0 to 28, so the column order of getEventById must match these
	 * indexes. A fresh bean is created on every load, which resets isTodayAlarmButPassed and the
	 * derived fields. An empty cursor leaves alarmBean as it was.
	 */
	private void loadAlarmFromDb() {
		Cursor cursor = CalendarDatabase.getInstance(getApplicationContext()).getEventById(dataId);
		if (cursor != null && cursor.moveToFirst()) {
			alarmBean = new EcalendarTableDataAlarmBean();
			alarmBean.eventId = cursor.getInt(0);
			alarmBean.serverId = cursor.getString(1);
			alarmBean.flag = cursor.getInt(2);
			alarmBean.syncState = cursor.getInt(3);
			alarmBean.txId = cursor.getLong(4);
			alarmBean.lineType = cursor.getInt(5);
			alarmBean.title = cursor.getString(6);
			alarmBean.note = cursor.getString(7);
			alarmBean.categoryId = cursor.getInt(8);
			alarmBean.ringFlag = cursor.getInt(9);
			alarmBean.ringName = cursor.getString(10);
			alarmBean.calendarType = cursor.getInt(11);
			alarmBean.startYear = cursor.getInt(12);
			alarmBean.startMonth = cursor.getInt(13);
			alarmBean.startDay = cursor.getInt(14);
			alarmBean.startHour = cursor.getInt(15);
			alarmBean.startMinute = cursor.getInt(16);

			alarmBean.notifyYear = cursor.getInt(17);
			alarmBean.notifyMonth = cursor.getInt(18);
			alarmBean.notifyDay = cursor.getInt(19);
			alarmBean.notifyHour = cursor.getInt(20);
			alarmBean.notifyMinute = cursor.getInt(21);

			alarmBean.advanceTime = cursor.getLong(22);
			alarmBean.cycle = cursor.getInt(23);
			alarmBean.cycleWeek = cursor.getInt(24);
			alarmBean.data = cursor.getString(25);
			alarmBean.otherData = cursor.getString(26);
			alarmBean.time = cursor.getLong(27);
			alarmBean.subCatId = cursor.getInt(28);
			alarmBean.parseSnoozeAtTime();
			alarmBean.setTag(alarmBean.data);

			Date nowDate = new Date();

			// Only index 0 of the calcNextDate result is kept, as jiangeDays.
			int jiangeR[];
			// Four cases follow: a polling alarm with poll entries, a start date still in the
			// future, a one-off alarm (cycle 0), and a repeating alarm.
			if (alarmBean.alarmBean != null && alarmBean.alarmBean.is_polling == 1 && alarmBean.alarmBean.pollAlarmBeans.size() > 0) { // 轮询闹钟
				// The poll's next time drives everything, and cycle and week are passed as 0 for
				// the day gap.
				alarmBean.nextRemindTimeMillis = CalendarAlarmManager.nextPollAlarmTime(alarmBean);
				Date nextDate = new Date(alarmBean.nextRemindTimeMillis);
				jiangeR = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, nextDate.getYear() + 1900,
						nextDate.getMonth() + 1, nextDate.getDate(), 0, 0);// 首个
				alarmBean.startHour = nextDate.getHours();
				alarmBean.startMinute = nextDate.getMinutes();
			} else {
				// startDate is midnight of the start day, so a start day of today is not after now
				// and falls through to the later branches.
				Date startDate = new Date(alarmBean.startYear - 1900, alarmBean.startMonth - 1, alarmBean.startDay);
				// 未开始的
				if (startDate.after(nowDate)) {
					jiangeR = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, startDate.getYear() + 1900,
							startDate.getMonth() + 1, startDate.getDate(), alarmBean.cycle, alarmBean.cycleWeek);
					// Mode 1 takes an unpadded "year-month-day" string and an "hour:minute"
					// string, e.g. "7:5" for 07:05.
					alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
							alarmBean.startYear + "-" + alarmBean.startMonth + "-" + alarmBean.startDay,
							alarmBean.startHour + ":" + alarmBean.startMinute, false);
				} else if (alarmBean.cycle == 0) {
					// For a one-off alarm, a notify moment at or before now marks it as passed and
					// leaves nextRemindTimeMillis unset. Otherwise the next time combines the
					// notify date with the start hour and minute.
					Date targetDate = new Date(alarmBean.notifyYear - 1900, alarmBean.notifyMonth - 1, alarmBean.notifyDay, alarmBean.notifyHour,
							alarmBean.notifyMinute);
					// 今天响了
					if (targetDate.getTime() <= System.currentTimeMillis()) {
						alarmBean.isTodayAlarmButPassed = true;
					} else {
						alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1,
								alarmBean.notifyYear + "-" + alarmBean.notifyMonth + "-" + alarmBean.notifyDay,
								alarmBean.startHour + ":" + alarmBean.startMinute, false);
					}
					jiangeR = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, alarmBean.notifyYear,
							alarmBean.notifyMonth, alarmBean.notifyDay, alarmBean.cycle, alarmBean.cycleWeek);
				} else {
					// When either holiday-skip flag is set, findNextValidDate supplies the date
					// string used with mode 1; otherwise mode 2 uses the weekday mask text.
					if (alarmBean.alarmBean != null && (alarmBean.alarmBean.skip_holiday ==  1 || alarmBean.alarmBean.custom_skip_holidays == 1 )) { // 跳过节假日或自定义时间
						String dateXiao12;
						CalendarAlarmManager calendarAlarmManager = CalendarAlarmManager.getInstance(activity);
						dateXiao12 = calendarAlarmManager.findNextValidDate(currentYear, currentMonth, currentDay, alarmBean.startHour,
								alarmBean.startMinute);
						alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(1, dateXiao12,
								alarmBean.startHour + ":" + alarmBean.startMinute, false);
					} else {
						alarmBean.nextRemindTimeMillis = CalendarAlarmManager.computeNextAlarmTime(2,
								toWeekMaskText(alarmBean.cycleWeek), alarmBean.startHour + ":" + alarmBean.startMinute, false);
					}

					Date nextDate = new Date(alarmBean.nextRemindTimeMillis);

					// The day gap is measured from today to the computed next ring date.
					jiangeR = RepeatCalculator.calcNextDate(true, currentYear, currentMonth, currentDay, false, nextDate.getYear() + 1900,
							nextDate.getMonth() + 1, nextDate.getDate(), alarmBean.cycle, alarmBean.cycleWeek);
				}
			}

			alarmBean.jiangeDays = jiangeR[0];

			// The derived next-date fields all come from nextRemindTimeMillis; the countdown and
			// the poll list read them.
			Date nextDate = new Date(alarmBean.nextRemindTimeMillis);
			alarmBean.nextYear = nextDate.getYear() + 1900;
			alarmBean.nextMonth = nextDate.getMonth() + 1;
			alarmBean.nextDate = nextDate.getDate();
			alarmBean.nextHour = nextDate.getHours();
			alarmBean.nextMinute = nextDate.getMinutes();

			// nextString feeds the share subtitle built in buildTitleAndSubtitle.
			alarmBean.nextString = ReminderUtils.getDateLabel(alarmBean.nextYear, alarmBean.nextMonth, alarmBean.nextDate, true, true);
		}

		// The cursor is closed whether or not a row was found.
		if (cursor != null)
			cursor.close();
	}

	/**
	 * Created at field initialization, so it binds to the looper of the thread building the
	 * activity. Message 0 is the countdown tick.
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// The next tick is queued before the update. If updateCountdown reloads,
				// refreshStatusText removes that tick and either restarts the chain or leaves it
				// stopped.
				sendEmptyMessageDelayed(0, 1000);
				updateCountdown();
			}
		}
	};

	public void updateCountdown() {
		Calendar calendar = Calendar.getInstance();
		// Example: 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second, shown as days,
		// hours and minutes; under a day it shows hours and minutes, under an hour minutes and
		// seconds, under a minute only seconds.
		long millisLeft = alarmBean.nextRemindTimeMillis - calendar.getTimeInMillis();

		// Once the ring time has passed, the row is reloaded and rendered again, which computes
		// the next ring time or switches to a non-countdown status.
		if (millisLeft < 0) { // 闹铃触发
			loadAlarmFromDb();
			refreshViews();
		} else {
			int days = (int) (millisLeft / 24 / 60 / 60 / 1000);
			int hours = (int) ((millisLeft % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
			int minutes = (int) ((millisLeft % (60 * 60 * 1000)) / (60 * 1000));
			int seconds = (int) ((millisLeft % (60 * 1000)) / (1000));

			StringBuilder statusStrBuilder = new StringBuilder();
			statusStrBuilder.append(ReminderUtils.getDateLabel(alarmBean.nextYear, alarmBean.nextMonth, alarmBean.nextDate, true, true));
			statusStrBuilder.append("  ");
			if (days > 0) {
				statusStrBuilder.append(days).append(dayUnit);
				statusStrBuilder.append(StringUtils.padTwo(hours)).append(hourUnit);
				statusStrBuilder.append(StringUtils.padTwo(minutes)).append(minuteUnit);
			} else {
				if (hours > 0) {
					statusStrBuilder.append(StringUtils.padTwo(hours)).append(hourUnit);
					statusStrBuilder.append(StringUtils.padTwo(minutes)).append(minuteUnit);

				} else {
					if (minutes > 0) {
						statusStrBuilder.append(StringUtils.padTwo(minutes)).append(minuteUnit);
						statusStrBuilder.append(StringUtils.padTwo(seconds)).append(secondUnit);
					} else {
						statusStrBuilder.append(StringUtils.padTwo(seconds)).append(secondUnit);
					}
				}
			}
			// The relative-time suffix ends every countdown string.
			statusStrBuilder.append("后响起");
			statusView.setText(statusStrBuilder.toString());
		}
	}

	// 从编辑界面返回后重新加载闹铃
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the edit launch in onClick; only an OK result triggers a reload.
		if (resultCode == RESULT_OK && requestCode == 1) {
			loadAlarmFromDb();
			refreshViews();
		}
	}

	/**
	 * OnClickListener: all clicks in this activity are handled by this method.
	 * <p>
	 * 点击事件，所有的点击事件都在这儿进行处理。
	 */
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			// When no other screen is open, the main calendar screen is opened before closing. The
			// key handler below does the same.
			if (appManager.getActivityCount() == 0) {
				startActivity(new Intent(this, ECalendar.class));
			}
			close();
		} else if (view == shareButton) {
			showShareDialog();
		} else if (view == editButton) { // 编辑，进入编辑界面
			// selectType 5 and data_id open the editor on this entry; polling alarms also get
			// tabId 1.
			Intent intent = new Intent(this, UGCDataAddActivity.class);
			intent.putExtra("selectType", 5);
			intent.putExtra("data_id", alarmBean.eventId);
			if (alarmBean.alarmBean != null && alarmBean.alarmBean.is_polling == 1)
				intent.putExtra("tabId", 1);

			startActivityForResult(intent, 1);

		} else if (view == completeButton) { // 切换本地完成状态
			// The toggle turns ringFlag 0 into 2 and any other value into 0, then updates the
			// status and colors before persisting.
			String title = activity.getString(R.string.app_name) + getResources().getString(R.string.ecalendar_text_alarm);
			if (alarmBean.ringFlag == 0) {
				alarmBean.ringFlag = 2;
				ViewUtils.showToast(activity, ApplicationManager.appContext.getResources().getString(R.string.ecalendar_start) + title);
			} else {// 关闭 0
				alarmBean.ringFlag = 0;
				ViewUtils.showToast(activity, ApplicationManager.appContext.getResources().getString(R.string.ecalendar_end) + title);
			}
			refreshStatusText();
			applyThemeColors();
			// 同步到本地
			CalendarDatabase zhucheDb = CalendarDatabase.getInstance(activity);
			// The in-memory flag and sync state mirror the values written to the database just
			// below.
			alarmBean.flag = 6;
			alarmBean.syncState = 0;
			// After the local write, syncAlarm(false, false) reports status 6 through
			// NoticeManager.
			zhucheDb.updateFlagSyncRing(alarmBean.eventId, 6, 0, alarmBean.ringFlag);
			// 提交服务端
			syncAlarm(false, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before loadUnitStrings, which reads resources through it. The calls below
		// rely on their order: the id and date are read first, and views are bound before data is
		// loaded into them.
		activity = this;
		setContentView(R.layout.notebook_alarm_detail);

		
		readIntentAndDate();
		loadUnitStrings();
		bindViews();
		loadAlarmOrFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the back button's behavior and returns true to consume the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (appManager.getActivityCount() == 0) {
				startActivity(new Intent(this, ECalendar.class));
			}
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// shareDialog is null until the share button has been used once.
		if (shareDialog != null)
			shareDialog.dismissProgress();
		// Stops the countdown chain while the screen is not visible.
		countdownHandler.removeMessages(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts ticking under the same active-alarm rule; alarmBean must already be loaded by
		// this point.
		if (alarmBean.ringFlag != 0 && !alarmBean.isTodayAlarmButPassed) {
			countdownHandler.sendEmptyMessage(0);
		}
		try {
			// Logs a page-view event tagged "naozhong"; any failure is only logged.
			JSONObject ext = new JSONObject();
			ext.put("task", "naozhong");
			AdEventLogger.logEventDetailed("page_view", -100L, 22, 0, "", ext.toString());
		} catch(Exception e) {
			Logger.e(e.getMessage());
		}
	}

}
