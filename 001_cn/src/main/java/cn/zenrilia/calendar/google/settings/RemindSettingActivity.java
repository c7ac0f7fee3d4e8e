/*
 * A reminder settings screen that loads stored values from AppSettings, SettingsStore and
 * JieqiPrefs into checkboxes and rows. Tapping a row writes the change back. onCreate fetches the
 * stores and calls initViews, which binds each row, reads its stored value into a boolean field
 * and ticks the matching checkbox. onClick is the single dispatcher: each toggle flips its field,
 * updates the checkbox and persists the value, and some toggles also broadcast an action,
 * reschedule the weather notice or switch the push SDK on or off. The reminder time is stored as
 * hour*100+minute, while the daily time is stored as minutes since midnight.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.JieqiPrefs;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.WeatherNoticeScheduler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;

import com.igexin.sdk.PushManager;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提醒设置页。
 */
public class RemindSettingActivity extends EFragmentActivity implements View.OnClickListener {

	/**
	 * Row that flips ringEnabled; it is distinct from the checkbox it contains.
	 */
	private LinearLayout ringSwitchLayout;

	/**
	 * Shown only while ringEnabled is true; tapping it opens the repeat dialog.
	 */
	private LinearLayout intervalLayout;
	
	private TextView intervalText;
	
	private CheckBox ringCheckBox;
	
	private LinearLayout ringLayout;
	
	private TextView ringNameText;
	
	private LinearLayout notifyRow;
	
	private CheckBox notifyCheckBox;
	
	
	/**
	 * Selects the hour*100+minute encoding in showTimePicker and resolveRepeatIndex. It is also
	 * the message type id passed to isMessageTypeEnabled and setMessageTypeEnabled.
	 */
	private static final int TYPE_REMIND = 1;
	
	/**
	 * Selects the minutes-since-midnight encoding in showTimePicker and resolveRepeatIndex.
	 */
	private static final int TYPE_JIEQI_TIME = 2;
	
	/**
	 * Used as an hour value, not a minute count: preset 0 stores 10*100 = 1000, which
	 * showIntervalText renders as formatTime(10, 0). The same value is also the first argument to
	 * updateRepeatTime.
	 */
	private static final int REMIND_TYPE_10_MINUTE = 10;
	
	/**
	 * Used as hour 9: preset 1 stores 900, and resolveRepeatIndex maps any stored 9:00 back to
	 * index 1.
	 */
	private static final int REMIND_TYPE_15_MINUTE = 9;
	
	/**
	 * Used as hour 8: preset 2 stores 800, and resolveRepeatIndex maps any stored 8:00 back to
	 * index 2.
	 */
	private static final int REMIND_TYPE_20_MINUTE = 8;
	
	/**
	 * In-memory copy of SettingsStore's notification badge flag; it decides whether intervalLayout
	 * is visible.
	 */
	private boolean ringEnabled;
	
	
	private LinearLayout quietRow;
	private CheckBox quietCheckBox;
	/**
	 * Persisted under "quiet_remind" with a default of true. It is one of the three flags
	 * updatePush checks.
	 */
	private boolean quietEnabled;
	private JieqiPrefs jieqiHelper;
	private AppSettings settingsPrefs;
	private SettingsStore ringPrefs;
	/**
	 * The initial true is overwritten in initViews from JieqiPrefs.isRemindEnabled.
	 */
	private boolean jieqiEnabled = true;
	private LinearLayout reminderRow;
	private CheckBox reminderCheckBox;
	/**
	 * Mirrors message type TYPE_REMIND; initViews overwrites the initial true.
	 */
	private boolean reminderEnabled = true;
	
	private LinearLayout jieqiRow;
	private CheckBox jieqiCheckBox;
	private cn.zenrilia.calendar.google.manager.CalendarDatabase reminderManager;
	
	/**
	 * Built on the first showRepeatDialog call and reused after that. Its four entries line up
	 * with the switch positions 0 to 3 in the item listener.
	 */
	private String[] repeatOptions;
	/**
	 * Stays -1 until resolveRepeatIndex runs; it is passed to the dialog as the pre-checked
	 * position.
	 */
	private int selectedRepeatIndex = -1;
	/**
	 * Kept as a field so the item listener can cancel the dialog after a pick.
	 */
	private ListPickerDialog repeatDialog;
	
	
	private TextView jieqiTimeText;
	
	private LinearLayout jieqiTimeLayout;
	
	private LinearLayout jieqiTimeToggleLayout;
	
	private CheckBox jieqiTimeCheckBox;
	/**
	 * Controls whether jieqiTimeLayout is visible; it mirrors settingsPrefs.isDailyRemind.
	 */
	private boolean jieqiTimeEnabled;
	
	/**
	 * Kept as a field so the confirm listener can read its hour and minute and cancel it; each
	 * showTimePicker call replaces it.
	 */
	private cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog timePicker;
	
	private LinearLayout footerLayout;
	private LinearLayout soundModeRow;
	private TextView soundModeText;
	/**
	 * Index 0 is sound and index 1 is vibration; getDailyRemindWay is used directly as an index
	 * into this array.
	 */
	private String[] soundModeOptions;
	
	/**
	 * Comes from the launching intent and defaults to true. When false, initViews hides both
	 * otherSettingsLayout and footerLayout.
	 */
	private boolean showOtherSettings;
	
	private LinearLayout optionRow;
	private CheckBox optionCheckBox;
	/**
	 * Persisted under "remind_option" with a default of false; it does not affect push.
	 */
	private boolean optionEnabled;
	
	private LinearLayout pushRow;
	private TextView pushStatusText;
	/**
	 * Recomputed on every onResume from the system notification state.
	 */
	private boolean pushEnabled;

	// Charging功能行
	private android.view.View chargeView;

	// 天气提醒（下雨、气象预警）
	private CheckBox weatherRainCheckBox;
	/**
	 * Both weather flags are read in refreshWeatherRemind, reset by onEvent and toggled in
	 * onClick, behind the promotion-window gate.
	 */
	private CheckBox weatherAnomalyCheckBox;
	private boolean weatherRainEnabled;
	private boolean weatherAnomalyEnabled;

	/**
	 * Mirrors message type 10000; it is the third flag updatePush checks.
	 */
	private boolean notifyEnabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stores must be fetched before initViews, because every row reads its initial value
		// from them.
		settingsPrefs = AppSettings.getInstance(this);
		ringPrefs = SettingsStore.getInstance(this);
		setContentView(R.layout.act_remind_setting);
		// The extra key is spelled exactly as the launching side must send it; if the extra is
		// absent, all sections are shown.
		showOtherSettings = getIntent().getBooleanExtra("KEY_SHOW_OTHER_SETING", true);
		reminderManager = cn.zenrilia.calendar.google.manager.CalendarDatabase.getInstance(this);
		// Must be built before initViews, whose last step, updateSoundModeText, indexes this
		// array.
		soundModeOptions = new String[] {getString(R.string.new_remind_setting_mode_sound),getString(R.string.new_remind_setting_mode_vibration)};
		// Paired with unregister in onDestroy so the activity stops receiving events once
		// destroyed.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
	}

	/**
	 * On each AnimFlagHolder event, both weather flags and checkboxes are set to the current
	 * promotion-window state on the posting thread. Nothing is written to settings, so the stored
	 * values stay unchanged until the user taps a weather row.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder holder) {
		boolean open = cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen();
		weatherRainEnabled = open;
		weatherAnomalyEnabled = open;
		weatherRainCheckBox.setChecked(open);
		weatherAnomalyCheckBox.setChecked(open);
	}

	

	/**
	 * Binds every row in a fixed order: find the views, attach this as the click listener, read
	 * the stored value into its field, then tick the checkbox. Helper calls such as
	 * updateIntervalRow rely on the field having been read first.
	 */
	private void initViews() {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_root);
		setTheme(rootView);
		
		ETIconButtonTextView leftBtn = (ETIconButtonTextView) findViewById(R.id.btn_back);
		leftBtn.setOnClickListener(this);

		footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
		soundModeRow = (LinearLayout) findViewById(R.id.rl_sound_mode);
		soundModeText = (TextView) findViewById(R.id.tv_sound_mode);
		otherSettingsLayout = (LinearLayout) findViewById(R.id.ll_other_settings);
		pushStatusText = (TextView) findViewById(R.id.tv_push_status);
		pushRow = (LinearLayout) findViewById(R.id.rl_push_settings);
		pushRow.setOnClickListener(this);
		ringLayout = (LinearLayout) findViewById(R.id.rl_ring);
		ringNameText = (TextView) findViewById(R.id.tv_ring_name);
		chargeView = (View) findViewById(R.id.rl_charge);
		chargeView.setOnClickListener(this);
		ringLayout.setOnClickListener(this);
		soundModeRow.setOnClickListener(this);

		// Uses ringNameText, which was assigned just above.
		updateRingName();
		
		ringSwitchLayout = (LinearLayout) findViewById(R.id.rl_switch);
		intervalLayout = (LinearLayout) findViewById(R.id.rl_interval);
		ringCheckBox = (CheckBox) findViewById(R.id.cb_switch);
		
		ringSwitchLayout.setOnClickListener(this);
		intervalLayout.setOnClickListener(this);
		intervalText = (TextView) findViewById(R.id.tv_interval);
		// Read before updateIntervalRow, because that method decides visibility from ringEnabled.
		ringEnabled = ringPrefs.isNotificationBadgeOn();
		ringCheckBox.setChecked(ringEnabled);
		updateIntervalRow();
		
		jieqiRow = (LinearLayout) findViewById(R.id.rl_jieqi);
		jieqiRow.setOnClickListener(this);
		jieqiCheckBox = (CheckBox) findViewById(R.id.cb_jieqi);
		jieqiHelper = new JieqiPrefs(this);
		jieqiEnabled = jieqiHelper.isRemindEnabled();
		jieqiCheckBox.setChecked(jieqiEnabled);
		
		reminderRow = (LinearLayout) findViewById(R.id.rl_reminder);
		reminderRow.setOnClickListener(this);
		reminderCheckBox = (CheckBox) findViewById(R.id.cb_reminder);
		// TYPE_REMIND (1) doubles as the message type id here.
		reminderEnabled = settingsPrefs.isMessageTypeEnabled(TYPE_REMIND);
		reminderCheckBox.setChecked(reminderEnabled);
		
		quietRow = (LinearLayout) findViewById(R.id.rl_quiet);
		quietRow.setOnClickListener(this);
		quietCheckBox = (CheckBox) findViewById(R.id.cb_quiet);
		// A missing key counts as enabled.
		quietEnabled = settingsPrefs.getBooleanByKey("quiet_remind", true);
		quietCheckBox.setChecked(quietEnabled);

		LinearLayout llWeatherRain = (LinearLayout) findViewById(R.id.ll_weather_rain);
		llWeatherRain.setOnClickListener(this);
		weatherRainCheckBox = (CheckBox) findViewById(R.id.cb_weather_rain);
		LinearLayout llWeatherAnomaly = (LinearLayout) findViewById(R.id.ll_weather_anomaly);
		llWeatherAnomaly.setOnClickListener(this);
		weatherAnomalyCheckBox = (CheckBox) findViewById(R.id.cb_weather_anomaly);
		// Must run after both weather checkboxes are assigned, since it ticks them.
		refreshWeatherRemind();

		jieqiTimeToggleLayout = (LinearLayout) findViewById(R.id.rl_jieqi_time_toggle);
		jieqiTimeToggleLayout.setOnClickListener(this);
		jieqiTimeCheckBox = (CheckBox) findViewById(R.id.cb_jieqi_time);
		jieqiTimeLayout = (LinearLayout) findViewById(R.id.rl_jieqi_time);
		jieqiTimeLayout.setOnClickListener(this);
		jieqiTimeText = (TextView) findViewById(R.id.tv_jieqi_time);
		jieqiTimeEnabled = settingsPrefs.isDailyRemind();
		jieqiTimeCheckBox.setChecked(jieqiTimeEnabled);
		// Hides or fills the daily-time row according to jieqiTimeEnabled, read just above.
		updateJieqiTimeRow();

		notifyRow = (LinearLayout) findViewById(R.id.rl_notify);
		notifyRow.setOnClickListener(this);
		notifyCheckBox = (CheckBox) findViewById(R.id.cb_notify);
		// 10000 is the message type id that the notify row toggles in onClick.
		notifyEnabled = settingsPrefs.isMessageTypeEnabled(10000);
		notifyCheckBox.setChecked(notifyEnabled);

		optionRow = (LinearLayout) findViewById(R.id.rl_option);
		optionRow.setOnClickListener(this);
		optionCheckBox = (CheckBox) findViewById(R.id.cb_option);
		optionEnabled = settingsPrefs.getBooleanByKey("remind_option", false);
		optionCheckBox.setChecked(optionEnabled);
		
		ViewUtils.applyIconButtonTheme(leftBtn, this);

		TextView rightTextBtn = (TextView) findViewById(R.id.btn_text);
		ViewUtils.applyTitleTheme(rightTextBtn, this);

		// Hides or shows the other-settings block and the footer together.
		if (showOtherSettings) {
			otherSettingsLayout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.VISIBLE);
		} else {
			otherSettingsLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
		}
		updateSoundModeText();
	}

	

	/**
	 * 刷新铃声 声音/震动 文字
	 */
	private void updateSoundModeText() {
		// Only 0 (sound) and 1 (vibration) have text. showSoundModeDialog only ever stores one of
		// those two values.
		int soundType = settingsPrefs.getDailyRemindWay();
		soundModeText.setText(soundModeOptions[soundType]);
	}
	
	private void updateJieqiTimeRow() {
		if (jieqiTimeEnabled) {
			jieqiTimeLayout.setVisibility(View.VISIBLE);
			// The value is minutes since midnight; for example, 480 is shown as 8:00.
			int remindTime = settingsPrefs.getDailyRemindTime();
			showJieqiTime(remindTime);
		} else {
			jieqiTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新铃声 文字
	 */
	private void updateRingName() {
		// The value from getApiKey is treated as the ring file path, and the value from
		// getServerUrl as its display title.
		String ringFilePath = ringPrefs.getApiKey();
		String ringTitle = ringPrefs.getServerUrl();

		File file = new File(ringFilePath);
		// If the stored file no longer exists, the row falls back to "默认" instead of showing a
		// stale title.
		if (!file.exists()) {
			ringNameText.setText("默认");
		} else {
			ringNameText.setText(ringTitle);
		}
	}

	/**
	 * 显示提醒时间行，未设置时按 10:00 显示
	 */
	private void updateIntervalRow() {
		if (ringEnabled) {
			intervalLayout.setVisibility(View.VISIBLE);
			int offset = settingsPrefs.getSystemFestival();
			// -1 means no time is stored. It is shown as 1000, which is 10:00, but that value is
			// not written back.
			if (offset == -1) {
				offset = 1000;
			}
			showIntervalText(offset);
		} else {
			intervalLayout.setVisibility(View.GONE);
		}
	}
	
	private void updatePushStatus() {
		// Called from onResume, so the status updates after the user returns from the system
		// notification settings.
		pushEnabled = cn.zenrilia.calendar.google.push.NotificationChannels.areNotificationsEnabled(this);
		if(pushEnabled) {
			pushStatusText.setText(getResources().getString(R.string.new_setting_push_enable));
			// When notifications are already on there is nothing to open, so the row is disabled.
			// Otherwise a tap opens the system settings.
			pushRow.setClickable(false);
			pushRow.setEnabled(false);
		} else {
			pushStatusText.setText(getResources().getString(R.string.new_setting_push_disable));
			pushRow.setClickable(true);
			pushRow.setEnabled(true);
		}
	}
	
	/**
	 * 显示声音/震动模式选择
	 */
	private void showSoundModeDialog() {
		// The stored way becomes the pre-checked item in the list.
		int soundType = settingsPrefs.getDailyRemindWay();
		final ListPickerDialog soundModeDialog = new ListPickerDialog(this);
		soundModeDialog.setItems(soundModeOptions, new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions other than 0 and 1 leave the stored value unchanged; the text is
				// refreshed and the dialog closed in every case.
				switch (position) {
				case 0:
					settingsPrefs.setDailyRemindWay(0);
					break;
				case 1:
					settingsPrefs.setDailyRemindWay(1);
					break;
				default:
					break;
				}
				updateSoundModeText();
				soundModeDialog.cancel();
			}
		}, soundType);
		soundModeDialog.show();
	}

	/**
	 * 根据时间显示文本
	 * 
	 * @param offset 小时 * 100 + 分钟
	 */
	private void showIntervalText(int offset) {
		// Splits the hour*100+minute value; for example, 1430 becomes formatTime(14, 30).
		intervalText.setText(ViewUtils.formatTime(offset/100, offset%100));
	}
	
	private void showRepeatDialog() {
		int offset = settingsPrefs.getSystemFestival();
		// Sets selectedRepeatIndex from the stored time so the matching preset is pre-checked.
		resolveRepeatIndex(offset, TYPE_REMIND);
		
		if (repeatOptions == null) {
			repeatOptions = new String[]{
				getString(R.string.auto_remind_10_minute),
				getString(R.string.auto_remind_15_minute),
				getString(R.string.auto_remind_20_minute),
				getString(R.string.auto_remind_user_define)
			};
		}
		
		repeatDialog = new ListPickerDialog(this);
		repeatDialog.setItems(repeatOptions, new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Presets 0 to 2 call updateRepeatTime with the preset hour and zero minutes, then
				// store hour*100. For example, position 1 stores 900 and shows 9:00. Position 3
				// opens the custom time picker instead.
				switch (position) {
				case 0:
					reminderManager.updateRepeatTime(REMIND_TYPE_10_MINUTE, 0, 0);
					settingsPrefs.setSystemFestival(10 * 100);
					showIntervalText(10 * 100);
					break;
				case 1:
					reminderManager.updateRepeatTime(REMIND_TYPE_15_MINUTE, 0, 0);
					settingsPrefs.setSystemFestival(9 * 100);
					showIntervalText(9 * 100);
					break;
				case 2:
					reminderManager.updateRepeatTime(REMIND_TYPE_20_MINUTE, 0, 0);
					settingsPrefs.setSystemFestival(8 * 100);
					showIntervalText(8 * 100);
					break;
				case 3:
					showTimePicker(TYPE_REMIND);
					break;

				default:
					break;
				}
				// Runs for every position, including 3; the time picker is a separate dialog and
				// stays open.
				repeatDialog.cancel();
			}
		}, selectedRepeatIndex);
		repeatDialog.show();
	}
	
	/**
	 * Shown when a weather row is tapped while it is off and the promotion window is closed.
	 * Confirming opens openVipCenter.
	 */
	private void showPermissionDialog() {
		// 埋点：权益弹窗浏览（天气提醒）
		AdEventLogger.logEvent("view", -5000L, 15);
		cn.zenrilia.calendar.google.common.component.widget.CommonDialog dialog =
				new cn.zenrilia.calendar.google.common.component.widget.CommonDialog(this);
		dialog.setDialogTitle(getString(R.string.fq_permission_title));
		dialog.setSubtitle(getString(R.string.fq_permission_subtitle));
		dialog.setButtonText(getString(R.string.dialog_confirm));
		dialog.setConfirmListener(() -> openVipCenter());
		dialog.show();
	}

	private void openVipCenter() {
		// 埋点：权益中心点击
		AdEventLogger.logEvent("click", -5000L, 15);
		startActivity(new Intent(this, VipCenterActivity.class));
	}

	private void refreshWeatherRemind() {
		// The promotion state is only the default for keys that have never been written. For
		// example, with the window open and no stored keys, both boxes start ticked; a stored
		// false still wins.
		boolean promotionOpen = cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen();
		weatherRainEnabled = settingsPrefs.getBooleanByKey("weather_remind_rain", promotionOpen);
		weatherAnomalyEnabled = settingsPrefs.getBooleanByKey("weather_remind_anomaly", promotionOpen);
		weatherRainCheckBox.setChecked(weatherRainEnabled);
		weatherAnomalyCheckBox.setChecked(weatherAnomalyEnabled);
	}

	/**
	 * 所有推送类提醒都关闭时关闭个推，否则确保其开启
	 */
	private void updatePush() {
		// Only the reminder, notify and quiet flags count here; the jieqi, weather and option
		// toggles never change the push state. The callers flip the flag before calling, so this
		// sees the new value.
		if(!reminderEnabled && !notifyEnabled && !quietEnabled) {
			ViewUtils.log("PushManager turnOffPush");
			PushManager.getInstance().turnOffPush(getApplicationContext());
		} else {
			// Push is turned on only when it is currently off, so repeated toggles do not call
			// turnOnPush again.
			if(!PushManager.getInstance().isPushTurnedOn(getApplicationContext())) {
				ViewUtils.log("PushManager turnOnPush");
				PushManager.getInstance().turnOnPush(getApplicationContext());
			} else {
				ViewUtils.log("PushManager had turnOnPush");
			}
		}
	}
	
	/**
	 * 选择时间
	 * 
	 * @param type 1 为提醒时间，2 为节气时间
	 */
	private void showTimePicker(final int type) {
		// These 10:00 defaults apply only if type matches neither constant.
		int hourOfDay = 10;
		int minute = 0;

		if (type == TYPE_REMIND) {
			// The reminder time is read as a separate hour and minute, not decoded from the
			// combined hour*100+minute value.
			hourOfDay = settingsPrefs.getSystemFestivalHour();
			minute = settingsPrefs.getSystemFestivalMinute();
		} else if (type == TYPE_JIEQI_TIME) {
			int remindTime = settingsPrefs.getDailyRemindTime();
			// Decodes minutes since midnight; for example, 485 becomes hour 8, minute 5.
			hourOfDay = remindTime / 60;
			minute = remindTime % 60;
		}

		timePicker = new cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog(this,
                hourOfDay, minute);
		timePicker.hideModeSwitch();
		timePicker
				.setDialogTitle(getResources().getString(R.string.select_time));
		timePicker.setPositiveButton(getResources().getString(
				R.string.confirm), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The picker is cancelled first, but its hour and minute fields are still read
				// below.
				timePicker.cancel();
				if (type == TYPE_REMIND) {
					reminderManager.updateRepeatTime(timePicker.hour, timePicker.minute, 0);
					// The value is stored as hour*100+minute; for example, 7:45 becomes 745.
					settingsPrefs.setSystemFestival(timePicker.hour * 100
							+ timePicker.minute);
					showIntervalText(timePicker.hour * 100
							+ timePicker.minute);
				} else if (type == TYPE_JIEQI_TIME) {
					// The value is stored as minutes since midnight; for example, 7:45 becomes
					// 465.
					settingsPrefs.setDailyRemindTime(timePicker.hour * 60
							+ timePicker.minute);
					showJieqiTime(timePicker.hour * 60
							+ timePicker.minute);
					
					// Cancels the pending notice and then schedules again from settings, so the
					// new time replaces the old one.
					WeatherNoticeScheduler.getInstance(ApplicationManager.appContext).cancelNotice();
					WeatherNoticeScheduler.getInstance(ApplicationManager.appContext).scheduleFromSettings();
				}
			}
			
		});
		timePicker.setNegativeButton(getResources()
				.getString(R.string.cancel), null);
		timePicker.show();
	}
	
	/**
	 * Its only caller passes TYPE_REMIND. A stored -1 pre-checks item 0 (10:00) for that type, or
	 * item 2 for TYPE_JIEQI_TIME.
	 */
	private void resolveRepeatIndex(int offset, int type) {
		if (offset == -1) {
			selectedRepeatIndex = type == TYPE_JIEQI_TIME ? 2 : 0;
			return;
		}
		
		// The divisor follows the type's encoding: 100 for hour*100+minute and 60 for minutes
		// since midnight.
		int hour = offset / (type == TYPE_JIEQI_TIME ? 60 : 100);
		int minute = offset % (type == TYPE_JIEQI_TIME ? 60 : 100);
		// Only an exact preset hour with zero minutes matches. For example, 900 gives index 1,
		// while 930 falls through to index 3, the custom entry.
		if (hour == REMIND_TYPE_10_MINUTE && minute == 0) {
			selectedRepeatIndex = 0;
		} else if (hour == REMIND_TYPE_15_MINUTE && minute == 0) {
			selectedRepeatIndex = 1;
		} else if (hour == REMIND_TYPE_20_MINUTE && minute == 0) {
			selectedRepeatIndex = 2;
		} else {
			selectedRepeatIndex = 3;
		}
	}
	
	/**
	 * 根据时间显示节气时间
	 * 
	 * @param minute 已从00:00起经过的分钟数
	 */
	private void showJieqiTime(int minute) {
		// Splits minutes since midnight; for example, 605 becomes formatTime(10, 5).
		jieqiTimeText.setText(ViewUtils.formatTime(minute/60, minute%60));
	}

	/**
	 * Assigned in initViews and hidden together with footerLayout when showOtherSettings is false.
	 */
	private LinearLayout otherSettingsLayout;

	/**
	 * One handler serves every row. Each toggle case flips its field, ticks the checkbox and
	 * persists the value; some cases also broadcast, reschedule or update push.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				close();
				break;
			case R.id.rl_interval:
				showRepeatDialog();
				break;
			case R.id.rl_ring:
				// Passes the current ring path and this screen's tag. The chosen ring's name
				// appears through updateRingName in onResume when the user returns.
				Intent intent2 = new Intent();
				intent2.setClass(this, NewChooseRingActivity.class);
				String oldRingPath2 = ringPrefs.getApiKey();
				intent2.putExtra("selectedPath", oldRingPath2);
				intent2.putExtra("activityComeFrom",
						"RemindSettingActivity");
				startActivity(intent2);
				break;

			case R.id.rl_sound_mode:
				showSoundModeDialog();
				break;
			case R.id.rl_switch:
				// Flips the badge flag, shows or hides the interval row, logs the on or off state,
				// and broadcasts an action for any receivers of ring-state changes.
				ringEnabled = !ringEnabled;
				ringPrefs.setNotificationBadgeOn(ringEnabled);
				ringCheckBox.setChecked(ringEnabled);
				updateIntervalRow();
				if (ringEnabled) {
					UmengLogger.logSettingsEvent(this, "reminder", "systemOn");
				} else {
					UmengLogger.logSettingsEvent(this, "reminder", "systemOff");
				}
				IntentUtils.sendAction(this, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_RingStateChanged");
				break;
			case R.id.rl_jieqi:
				// The jieqi toggle is persisted through JieqiPrefs, and the change is announced
				// with its own broadcast action.
				jieqiEnabled = !jieqiEnabled;
				jieqiHelper.setRemindEnabled(jieqiEnabled);
				jieqiCheckBox.setChecked(jieqiEnabled);
				IntentUtils.sendAction(this, "cn.etouch.ecalendar_ACTION_JIEQI_REMIND_STATE_CHANGED");
				break;
			case R.id.rl_reminder:
				// updatePush runs before the flag is persisted, but it reads the field flipped
				// just above, so it sees the new value.
				reminderEnabled = !reminderEnabled;
				reminderCheckBox.setChecked(reminderEnabled);
				updatePush();
				settingsPrefs.setMessageTypeEnabled(TYPE_REMIND, reminderEnabled);
				break;
			case R.id.rl_quiet:
				quietEnabled = !quietEnabled;
				quietCheckBox.setChecked(quietEnabled);
				updatePush();
				settingsPrefs.setBooleanByKey("quiet_remind", quietEnabled);
				break;
			case R.id.ll_weather_rain:
				// Turning a weather reminder on while the promotion window is closed shows the
				// permission dialog and changes nothing. Turning it off is always allowed.
				if (!cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen()
						&& !weatherRainEnabled) {
					showPermissionDialog();
					break;
				}
				weatherRainEnabled = !weatherRainEnabled;
				weatherRainCheckBox.setChecked(weatherRainEnabled);
				settingsPrefs.putBooleanValue("weather_remind_rain", weatherRainEnabled);
				break;
			case R.id.ll_weather_anomaly:
				// Applies the same gate as the rain row.
				if (!cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen()
						&& !weatherAnomalyEnabled) {
					showPermissionDialog();
					break;
				}
				weatherAnomalyEnabled = !weatherAnomalyEnabled;
				weatherAnomalyCheckBox.setChecked(weatherAnomalyEnabled);
				settingsPrefs.putBooleanValue("weather_remind_anomaly", weatherAnomalyEnabled);
				break;
			case R.id.rl_notify:
				// Flips message type 10000 and rechecks push with the new value.
				notifyEnabled = !notifyEnabled;
				notifyCheckBox.setChecked(notifyEnabled);
				updatePush();
				settingsPrefs.setMessageTypeEnabled(10000, notifyEnabled);
				break;
			case R.id.rl_option:
				optionEnabled = !optionEnabled;
				optionCheckBox.setChecked(optionEnabled);
				settingsPrefs.setBooleanByKey("remind_option", optionEnabled);
				break;
			case R.id.rl_jieqi_time_toggle:
				// Persists the flag, cancels or schedules the weather notice to match, and
				// refreshes the time row. setOperationDailyRemind(1) is recorded on every toggle,
				// whether it turns the setting on or off.
				jieqiTimeEnabled = !jieqiTimeEnabled;
				jieqiTimeCheckBox.setChecked(jieqiTimeEnabled);
				settingsPrefs.setDailyRemind(jieqiTimeEnabled);
				if (jieqiTimeEnabled != true) {
					WeatherNoticeScheduler.getInstance(ApplicationManager.appContext).cancelNotice();
				} else {
					WeatherNoticeScheduler.getInstance(ApplicationManager.appContext).scheduleFromSettings();
				}
				updateJieqiTimeRow();
				settingsPrefs.setOperationDailyRemind(1);
				break;
			case R.id.rl_jieqi_time:
				// Opens the time picker in the minutes-since-midnight mode.
				showTimePicker(TYPE_JIEQI_TIME);
				break;
			case R.id.rl_push_settings:
				// Logs the click before handing off to the system notification settings.
				AdEventLogger.logEventDetailed("click", -4031L, 15, 0, "", "");
				cn.zenrilia.calendar.google.push.NotificationChannels.openNotificationSettings(this);
				break;
			case R.id.rl_charge:
				// The false argument is passed to ChargeSettingActivity.launch unchanged.
				cn.zenrilia.calendar.google.charging.ChargeSettingActivity.launch(this, false);
				break;
			default:
				break;
		}

	}

	/**
	 * Refreshes the ring name and push status, which can change on screens opened from here, and
	 * logs a page view on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		updateRingName();
		updatePushStatus();
		AdEventLogger.logEventDetailed("page_view", -403L, 15, 0, "", "");
	}

	/**
	 * Registers push tags on every stop, after any toggles made while the screen was visible.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SettingsStore.getInstance(this).registerPushTags();
	}
}
