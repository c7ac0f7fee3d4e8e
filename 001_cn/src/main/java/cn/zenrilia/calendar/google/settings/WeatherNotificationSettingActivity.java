/*
 * Shows and edits the notification settings held in SettingsStore. It has four on/off rows for the
 * weather, calendar, forecast and almanac bars, and three rows that open
 * ConfigureNotificationActivity to pick a notification style. initViews reads every value from the
 * store once to set the check boxes and labels. onClick then flips a value, writes it back,
 * updates the matching views and sends a broadcast action so the notification bar can be redrawn.
 * Style rows come back through onActivityResult, which re-reads the store by request code. Weather
 * and forecast are linked: switching weather on or off switches the forecast bar too, and the
 * forecast row refuses changes while weather is off.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;

/**
 * 天气提醒设置页面
 */
public class WeatherNotificationSettingActivity extends EFragmentActivity implements View.OnClickListener {

	private LinearLayout weatherRow;
	private LinearLayout calendarRow;
	private LinearLayout weatherSubRow;
	private LinearLayout firstNotificationRow;
	private LinearLayout secondNotificationRow;
	private LinearLayout almanacRow;
	private LinearLayout thirdNotificationRow;
	private TextView weatherStatusText;
	private TextView calendarStatusText;
	private TextView weatherSubStatusText;
	private TextView firstNotificationText;
	private TextView secondNotificationText;
	private TextView almanacStatusText;
	private TextView thirdNotificationText;
	private CheckBox weatherCheck;
	private CheckBox calendarCheck;
	private CheckBox weatherSubCheck;
	private CheckBox almanacCheck;
	private ETIconButtonTextView backButton;

	private SettingsStore settings;
	/**
	 * Labels for notification styles, indexed by style + 1, so a stored style must lie between -1
	 * and length - 2.
	 */
	private String[] choiceLabels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and before settings is set, which works because handleIntent
		// only sends broadcasts and touches no view or setting.
		handleIntent(getIntent());
		setContentView(R.layout.activity_notification_setting);
		setTheme((LinearLayout) findViewById(R.id.root_view));

		settings = SettingsStore.getInstance(this);
		choiceLabels = getResources().getStringArray(R.array.advise_notify_time_choices);
		initViews();
	}

	private void initViews() {
		weatherRow = findViewById(R.id.weather_row);
		calendarRow = findViewById(R.id.calendar_row);
		weatherSubRow = findViewById(R.id.weather_sub_row);
		firstNotificationRow = findViewById(R.id.notification_first_row);
		secondNotificationRow = findViewById(R.id.notification_second_row);
		almanacRow = findViewById(R.id.almanac_row);
		thirdNotificationRow = findViewById(R.id.notification_third_row);
		weatherStatusText = findViewById(R.id.weather_status_txt);
		calendarStatusText = findViewById(R.id.calendar_status_txt);
		weatherSubStatusText = findViewById(R.id.weather_sub_status_txt);
		firstNotificationText = findViewById(R.id.notification_first_txt);
		secondNotificationText = findViewById(R.id.notification_second_txt);
		almanacStatusText = findViewById(R.id.almanac_status_txt);
		thirdNotificationText = findViewById(R.id.notification_third_txt);
		weatherCheck = findViewById(R.id.weather_check);
		calendarCheck = findViewById(R.id.calendar_check);
		weatherSubCheck = findViewById(R.id.weather_sub_check);
		almanacCheck = findViewById(R.id.almanac_check);
		backButton = findViewById(R.id.back_btn);

		weatherRow.setOnClickListener(this);
		calendarRow.setOnClickListener(this);
		weatherSubRow.setOnClickListener(this);
		firstNotificationRow.setOnClickListener(this);
		secondNotificationRow.setOnClickListener(this);
		almanacRow.setOnClickListener(this);
		thirdNotificationRow.setOnClickListener(this);
		backButton.setOnClickListener(this);

		weatherCheck.setChecked(settings.isWeatherNoticeEnabled());
		calendarCheck.setChecked(settings.isCalendarBarEnabled());
		weatherSubCheck.setChecked(settings.isForecastBarEnabled());
		almanacCheck.setChecked(settings.isAlmanacBarEnabled());

		// Uses the same style + 1 offset as onActivityResult: if the store returns 2, the third
		// label is shown, and a style of 0 shows the second label.
		firstNotificationText.setText(choiceLabels[settings.getNotificationStyle() + 1]);
		secondNotificationText.setText(choiceLabels[settings.getWeeklyNotificationStyle() + 1]);
		thirdNotificationText.setText(choiceLabels[settings.getAlmanacNotificationStyle() + 1]);

		// The forecast row is made visible only on API 16 and above. On older versions it keeps
		// whatever visibility the layout gives it.
		if (Build.VERSION.SDK_INT > 15) {
			weatherSubRow.setVisibility(View.VISIBLE);
		}

		// Each status text mirrors its check box state, and onClick keeps both in step on every
		// toggle.
		if (settings.isWeatherNoticeEnabled()) {
			weatherStatusText.setText(R.string.ecalender_open);
		} else {
			weatherStatusText.setText(R.string.ecalender_close);
		}
		if (settings.isCalendarBarEnabled()) {
			calendarStatusText.setText(R.string.ecalender_open);
		} else {
			calendarStatusText.setText(R.string.ecalender_close);
		}
		if (settings.isForecastBarEnabled()) {
			weatherSubStatusText.setText(R.string.ecalender_open);
		} else {
			weatherSubStatusText.setText(R.string.ecalender_close);
		}
		if (settings.isAlmanacBarEnabled()) {
			almanacStatusText.setText(R.string.ecalender_open);
		} else {
			almanacStatusText.setText(R.string.ecalender_close);
		}

		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.bottomLayout), this);
	}

	/**
	 * Only an Intent with a non-empty action triggers the two refresh broadcasts. It is called
	 * from onCreate and onNewIntent, so an action delivered to a running instance also refreshes
	 * the bar.
	 */
	private void handleIntent(Intent intent) {
		if (null == intent || TextUtils.isEmpty(intent.getAction())) {
			return;
		}
		// 带 action 启动时刷新通知栏
		IntentUtils.sendAction(this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification");
		IntentUtils.sendAction(this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification");
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}

	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int index;
		// Only RESULT_OK is handled, so a cancelled picker leaves the label unchanged. Request
		// codes 1, 2 and 4 match the three style rows in onClick. The label is rebuilt from the
		// store, not from the returned Intent, so it shows what is saved.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			index = settings.getNotificationStyle();
			firstNotificationText.setText(choiceLabels[index + 1]);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			index = settings.getWeeklyNotificationStyle();
			secondNotificationText.setText(choiceLabels[index + 1]);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 4) {
			index = settings.getAlmanacNotificationStyle();
			thirdNotificationText.setText(choiceLabels[index + 1]);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == weatherRow) {
			// Each switch row follows the same steps: invert the stored flag, save it, sync the
			// check box and status text, then broadcast.
			boolean status = !settings.isWeatherNoticeEnabled();
			settings.setWeatherNoticeEnabled(status);
			weatherCheck.setChecked(status);
			if (status) {
				weatherStatusText.setText(R.string.ecalender_open);
				UmengLogger.logSettingsEvent(this, "statusBar", "weatherOn");
				// Turning weather on also turns the forecast bar on, and the branch below turns it
				// off with weather. Through these handlers the forecast bar is never left on while
				// weather is off.
				if (!settings.isForecastBarEnabled()) {
					settings.setForecastBarEnabled(true);
					weatherSubCheck.setChecked(true);
					weatherSubStatusText.setText(R.string.ecalender_open);
				}
			} else {
				UmengLogger.logSettingsEvent(this, "statusBar", "weatherOff");
				weatherStatusText.setText(R.string.ecalender_close);
				if (settings.isForecastBarEnabled()) {
					settings.setForecastBarEnabled(false);
					weatherSubCheck.setChecked(false);
					weatherSubStatusText.setText(R.string.ecalender_close);
				}
			}
			// Weather and forecast changes share this action. The calendar row uses the weekly
			// action and the almanac row its own.
			IntentUtils.sendAction(this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification");
		} else if (v == calendarRow) {
			boolean status = !settings.isCalendarBarEnabled();
			settings.setCalendarBarEnabled(status);
			calendarCheck.setChecked(status);

			if (status) {
				calendarStatusText.setText(R.string.ecalender_open);
				UmengLogger.logSettingsEvent(this, "statusBar", "calendarOn");
			} else {
				calendarStatusText.setText(R.string.ecalender_close);
				UmengLogger.logSettingsEvent(this, "statusBar", "calendarOff");
			}
			IntentUtils.sendAction(this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification");
		} else if (v == weatherSubRow) {
			// Forecast can only be toggled while weather is on. Otherwise a toast is shown and
			// nothing is saved or broadcast.
			if (!settings.isWeatherNoticeEnabled()) {
				ViewUtils.showToast(this, getString(R.string.open_notification_tip));
				return;
			}
			boolean status = !settings.isForecastBarEnabled();
			settings.setForecastBarEnabled(status);
			weatherSubCheck.setChecked(status);
			weatherSubStatusText.setText(status ? R.string.ecalender_open : R.string.ecalender_close);
			IntentUtils.sendAction(this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification");
		} else if (v == firstNotificationRow) {
			// Type extra and request code differ per row: the first row sends type 0 with code 1,
			// the second type 2 with code 2, and the third type 1 with code 4. onActivityResult
			// depends on these codes.
			Intent intent = new Intent(this, ConfigureNotificationActivity.class);
			intent.putExtra("EXTRA_NOTIFICATION_TYPE_KEY", 0);
			startActivityForResult(intent, 1);
		} else if (v == secondNotificationRow) {
			Intent intent = new Intent(this, ConfigureNotificationActivity.class);
			intent.putExtra("EXTRA_NOTIFICATION_TYPE_KEY", 2);
			startActivityForResult(intent, 2);
		} else if (v == backButton) {
			// If appManager already holds a MainActivity, this only closes. Otherwise MainActivity
			// is started first, so closing does not leave the app without its main screen.
			if (appManager.findActivity(MainActivity.class) != null) {
				close();
			} else {
				startActivity(new Intent(this, MainActivity.class));
				close();
			}
		} else if (v == almanacRow) {
			boolean status = !settings.isAlmanacBarEnabled();
			settings.setAlmanacBarEnabled(status);
			almanacCheck.setChecked(status);
			almanacStatusText.setText(status ? R.string.ecalender_open : R.string.ecalender_close);
			IntentUtils.sendAction(this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideAlmanacNotification");
		} else if (v == thirdNotificationRow) {
			Intent intent = new Intent(this, ConfigureNotificationActivity.class);
			intent.putExtra("EXTRA_NOTIFICATION_TYPE_KEY", 1);
			startActivityForResult(intent, 4);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through close(), the same path as the back button, before the default
		// key handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An Intent delivered to the running instance gets the same action check as at creation.
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page view on every resume, including returns from the style picker.
		AdEventLogger.logEventDetailed("page_view",-401L,15,0,"","");

	}

}
