/*
 * Shows a settings screen with one master switch and three check items, all backed by
 * SettingsStore. initViews reads the stored sound setting and flags 94, 95 and 96 to set the
 * switch, the check icons and the label colours. onClick flips the value for the tapped view,
 * writes it back and refreshes the same views. Each change sets CalendarFragment.monthDirty and
 * broadcasts the widget month-update action. The back button and the hardware back key both call
 * close().
 */
package cn.zenrilia.calendar.google.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.CalendarFragment;

public class RecordInCalSettingActivity extends EFragmentActivity implements View.OnClickListener{
	private LinearLayout rootLayout;
	private ImageView switchIcon;
	private ETIconButtonTextView backButton;
	private RelativeLayout switchLayout;
	private View item1;
	private View item2;
	private View item3;

	private SettingsStore settings;
	
	private ImageView[] checkIcons;
	private TextView[] labels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up below, or the casts and calls that follow
		// fail.
		setContentView(R.layout.notification_setting_activity);
		rootLayout = (LinearLayout) findViewById(R.id.root_layout);
		setTheme(rootLayout);
		initViews();
	}
	
	@Override
	protected void onBeforeClose() {
		super.onBeforeClose();
	}

	private void initViews(){
		settings = SettingsStore.getInstance(ApplicationManager.appContext);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		
		item1 = findViewById(R.id.item1);
		item2 = findViewById(R.id.item2);
		item3 = findViewById(R.id.item3);
		switchLayout = (RelativeLayout) findViewById(R.id.switch_layout);
		switchIcon = (ImageView) findViewById(R.id.switch_icon);
		backButton = (ETIconButtonTextView) findViewById(R.id.backBtn);
		
		item1.setOnClickListener(this);
		item2.setOnClickListener(this);
		item3.setOnClickListener(this);
		switchLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// The three arrays are index-aligned: position 0 is item1 with flag 94, 1 is item2 with
		// flag 95, and 2 is item3 with flag 96.
		checkIcons = new ImageView[]{
				(ImageView) item1.findViewById(R.id.check_icon),
				(ImageView) item2.findViewById(R.id.check_icon),
				(ImageView) item3.findViewById(R.id.check_icon)
		};
		
		labels = new TextView[]{
				(TextView) item1.findViewById(R.id.label),
				(TextView) item2.findViewById(R.id.label),
				(TextView) item3.findViewById(R.id.label)
		};
		
		labels[0].setText(R.string.weatherAlarm);
		labels[1].setText(R.string.holidayAlarm);
		labels[2].setText(R.string.phoneNotification);
		
		// Only item3 shows the badge, labelled as free; the other items keep the layout's default.
		TextView textView = (TextView) item3.findViewById(R.id.new_icon);
		textView.setVisibility(View.VISIBLE);
		textView.setText(R.string.free);
		// With the master switch off, every check icon is hidden and the labels use black_9, but
		// the three flags keep their stored values.
		boolean checked = settings.isSoundEnabled();
		switchIcon.setImageResource(checked?R.drawable.bg_switch_on:R.drawable.bg_switch_off);
		checkIcons[0].setImageResource(settings.isFlagEnabled(94)?R.drawable.checked_ic:R.drawable.unchecked_ic);
		checkIcons[1].setImageResource(settings.isFlagEnabled(95)?R.drawable.checked_ic:R.drawable.unchecked_ic);
		checkIcons[2].setImageResource(settings.isFlagEnabled(96)?R.drawable.checked_ic:R.drawable.unchecked_ic);
		for (int i = 0; i < checkIcons.length; i++) {
			checkIcons[i].setVisibility(checked?View.VISIBLE:View.GONE);
			labels[i].setTextColor(ApplicationManager.appContext.getResources().getColor(checked?R.color.black_4:R.color.black_9));
		}
		
		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.help_tv), this);
	}
	
	@Override
	public void onClick(View v) {
		// Fetches the store again on each click instead of relying on the instance from initViews.
		settings = SettingsStore.getInstance(ApplicationManager.appContext);
		if(v == backButton){
			close();
		}else if(v == switchLayout){
			// Toggling the switch repeats the visibility and colour loop from initViews, so the
			// items match the new state without rebuilding the screen.
			boolean checked = !settings.isSoundEnabled();
			settings.setSoundEnabled(checked);
			switchIcon.setImageResource(checked?R.drawable.bg_switch_on:R.drawable.bg_switch_off);
			for (int i = 0; i < checkIcons.length; i++) {
				checkIcons[i].setVisibility(checked?View.VISIBLE:View.GONE);
				labels[i].setTextColor(ApplicationManager.appContext.getResources().getColor(checked?R.color.black_4:R.color.black_9));
			}
			IntentUtils.sendAction(this,
					"cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
			CalendarFragment.monthDirty = true;
		}else if(v == item1){
			// Each item inverts its flag, updates the icon first and then persists the value;
			// tapping again restores the original.
			boolean checked = !settings.isFlagEnabled(94);
			checkIcons[0].setImageResource(checked?R.drawable.checked_ic:R.drawable.unchecked_ic);
			settings.setFlagEnabled(94, checked);
			CalendarFragment.monthDirty = true;
			IntentUtils.sendAction(this,
					"cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
		}else if(v == item2){
			boolean checked = !settings.isFlagEnabled(95);
			checkIcons[1].setImageResource(checked?R.drawable.checked_ic:R.drawable.unchecked_ic);
			settings.setFlagEnabled(95, checked);
			CalendarFragment.monthDirty = true;
			IntentUtils.sendAction(this,
					"cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
		}else if(v == item3){
			boolean checked = !settings.isFlagEnabled(96);
			checkIcons[2].setImageResource(checked?R.drawable.checked_ic:R.drawable.unchecked_ic);
			settings.setFlagEnabled(96, checked);
			CalendarFragment.monthDirty = true;
			IntentUtils.sendAction(this,
					"cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// close() runs first, and the key event is then still passed to the superclass.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}
}
