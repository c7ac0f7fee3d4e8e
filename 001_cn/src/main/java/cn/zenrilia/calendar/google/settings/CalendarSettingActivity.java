/*
 * Runs the calendar settings screen, whose values live in SettingsStore. onCreate builds the
 * parallel region arrays and gets SettingsStore before initViews, because the checkbox setup and
 * updateWeekStartText read both. One checkbox flips the stored region index between 0 and 1 and
 * flags the change, so onBeforeClose uploads it once. The other flips the stored retry count and
 * CalendarFragment.selectedPosition together. The picker stores one of four region codes through
 * wallpaperManager, then syncs or refreshes holiday data on a background executor.
 */
package cn.zenrilia.calendar.google.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.CushionStub;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.CalendarFragment;
import cn.zenrilia.calendar.google.settings.skin.BgSettingActivity;
import cn.zenrilia.calendar.google.tools.systemcalendar.SelectSystemCalendarActivity;

import org.greenrobot.eventbus.EventBus;

public class CalendarSettingActivity extends EFragmentActivity implements View.OnClickListener {
    private LinearLayout themeLayout;
    private LinearLayout bgSettingLayout;
    private LinearLayout systemCalendarLayout;
    private LinearLayout weekStartLayout;
    private LinearLayout recordInCalLayout;
    private CheckBox weekStartCheck, landscapeCheck;
    private TextView styleText, weekStartText;
    /**
     * Filled in onCreate as parallel arrays: weekStartNames[i] is the label shown for code
     * weekStartCodes[i], so both need the same order and length.
     */
    private String weekStartNames[], weekStartCodes[];
    /**
     * Index into both arrays for the region now shown and preselected in the picker; 0 when the
     * stored code matches none of them.
     */
    private int weekStartIndex = 0;
    private ListPickerDialog weekStartDialog;
    /**
     * Set by the first checkbox listener and read in onBeforeClose, so any number of toggles leads
     * to one upload on close.
     */
    private boolean weekChanged = false;
    private ETIconButtonTextView closeButton;
    private SettingsStore settings;

    private void initViews() {
        themeLayout = (LinearLayout) findViewById(R.id.theme_layout);

        bgSettingLayout = (LinearLayout) findViewById(R.id.bgSetting_layout);
        systemCalendarLayout = (LinearLayout) findViewById(R.id.systemCalendar_layout);
        recordInCalLayout = (LinearLayout) findViewById(R.id.recordInCal_layout);
        weekStartLayout = (LinearLayout) findViewById(R.id.week_start_layout);
        weekStartCheck = (CheckBox) findViewById(R.id.ck_fullscreen_distotion_mode);
        landscapeCheck = (CheckBox) findViewById(R.id.ck_alwas_landscape);
        styleText = (TextView) findViewById(R.id.tv_calendar_theme);
        weekStartText = (TextView) findViewById(R.id.tv_manual_desc);
        closeButton = (ETIconButtonTextView) findViewById(R.id.btn_close);

        // Must run after weekStartText is found, because it writes the region name into that view.
        updateWeekStartText();

        bgSettingLayout.setOnClickListener(this);
        recordInCalLayout.setOnClickListener(this);
        systemCalendarLayout.setOnClickListener(this);
        weekStartLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The box starts checked only when the stored region index is exactly 1.
        weekStartCheck.setChecked(settings.getRegionIndex() == 1);
        weekStartCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored index decides the new state, not isChecked: 0 becomes 1 and the box
                // is forced checked, and any other value becomes 0 and forced unchecked.
                if (settings.getRegionIndex() == 0) {
                    settings.setRegionIndex(1);
                    weekStartCheck.setChecked(true);
                    UmengLogger.logSettingsEvent(CalendarSettingActivity.this, "calendar", "firstMon");
                } else {
                    settings.setRegionIndex(0);
                    weekStartCheck.setChecked(false);
                    UmengLogger.logSettingsEvent(CalendarSettingActivity.this, "calendar", "firstSun");
                }
                // Both actions are broadcast after either branch, so receivers of these actions
                // learn of every toggle.
                IntentUtils.sendAction(CalendarSettingActivity.this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE");
                IntentUtils.sendAction(CalendarSettingActivity.this, "cn.etouch.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification");
                weekChanged = true;
            }
        });

        // The box starts checked only when the stored retry count is exactly 1.
        landscapeCheck.setChecked(settings.getRetryCount() == 1);
        landscapeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Here isChecked decides: on stores 1 and off stores 0, and the same value goes
                // into the static CalendarFragment.selectedPosition so the two stay in step.
                if (isChecked) {
                    settings.setRetryCount(1);
                    CalendarFragment.selectedPosition = 1;
                    UmengLogger.logSettingsEvent(CalendarSettingActivity.this, "calendar", "landscapeSettingOn");
                } else {
                    settings.setRetryCount(0);
                    CalendarFragment.selectedPosition = 0;
                    UmengLogger.logSettingsEvent(CalendarSettingActivity.this, "calendar", "landscapeSettingOff");
                }
            }
        });

        ViewUtils.applyIconButtonTheme(closeButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title_name), this);
    }

    private void updateWeekStartText() {
        // The reset makes an unmatched code fall back to index 0. For example, stored "tw" gives
        // index 2 and shows the third name, while an unknown code shows the first name.
        weekStartIndex = 0;
        String cityCode = wallpaperManager.getHolidayRegion();
        for (int i = 0; i < weekStartCodes.length; i++) {
            if (weekStartCodes[i].equals(cityCode))
                weekStartIndex = i;
        }

        weekStartText.setText(weekStartNames[weekStartIndex]);
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
        if (weekChanged) {
            // Sends the region index as a decimal string, so index 1 sends "1"; skipped when the
            // checkbox was not touched during this visit.
            ConfigUploader.getInstance().uploadConfig("calendar_week_first", "" + settings.getRegionIndex());
        }
    }

    public void updateStyleText() {
        // Style 1 shows the full-screen text and any other value the half-screen text; an event is
        // logged on every call, and onResume calls this on every resume.
        if (themeManager.getCalendarStyle() == 1) {
            styleText.setText(R.string.full_screen);
            UmengLogger.logSettingsEvent(this, "calendar", "styleFull");
        } else {
            styleText.setText(R.string.half_screen);
            UmengLogger.logSettingsEvent(this, "calendar", "styleHalf");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                close();
                break;
            case R.id.bgSetting_layout:
                startActivity(new Intent(this, BgSettingActivity.class));
                break;
            case R.id.systemCalendar_layout:
                // SelectSystemCalendarActivity reads the calendar provider of API 14 and up, which
                // every supported device has.
                if (Build.VERSION.SDK_INT >= 14) {
                    startActivity(new Intent(this, SelectSystemCalendarActivity.class));
                } else {
                    startActivity(new Intent(this, SelectSystemCalendarActivity.class));
                }
                break;
            case R.id.recordInCal_layout:
                startActivity(new Intent(this, RecordInCalSettingActivity.class));
                break;
            case R.id.week_start_layout:
                // The dialog is built once and reused; setItems runs on every open so the current
                // weekStartIndex is preselected.
                if (weekStartDialog == null) {
                    weekStartDialog = new ListPickerDialog(this);
                }


                weekStartDialog.setItems(weekStartNames, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Read once into a final local so the background task sees whether data
                        // existed before the region changed.
                        final boolean cityEmpty = TextUtils.isEmpty(wallpaperManager.getHolidayData());

                        // With no holiday data and no network, this only shows a toast and
                        // returns, leaving the selection, stored region and open dialog untouched;
                        // with data present the change goes through offline.
                        if (cityEmpty && !NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                            ViewUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.no_network));
                            return;
                        }

                        weekStartIndex = position;
                        weekStartText.setText(weekStartNames[position]);

                        // The new code is stored before the task below is queued.
                        wallpaperManager.setHolidayRegion(weekStartCodes[weekStartIndex]);

                        // ensureCachedExecutor has to come first so cachedExecutor is ready before
                        // execute is called on it.
                        appManager.ensureCachedExecutor();
                        appManager.cachedExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // No earlier data means a full sync from the server; otherwise
                                // festival events are refreshed and a CushionStub is posted on the
                                // default EventBus for its subscribers.
                                if (cityEmpty) {
                                    HolidayManager.syncHolidayFromServer(ApplicationManager.appContext, false);
                                } else {
                                    HolidayManager.refreshFestivalEvents(getApplicationContext());
                                    EventBus.getDefault().post(new CushionStub());
                                }
                            }
                        });

                        // Only an accepted pick closes the dialog; the early return above keeps it
                        // open.
                        weekStartDialog.cancel();
                    }
                }, weekStartIndex);

                weekStartDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_setting);

        // Index i of names matches index i of codes, e.g. hk_city pairs with "hk".
        weekStartNames = new String[]{
                getString(R.string.zh_city),
                getString(R.string.hk_city),
                getString(R.string.tw_city),
                getString(R.string.ma_city)
        };
        weekStartCodes = new String[]{
                "cn", "hk", "tw", "ma"
        };
        // Must be set before initViews, because the checkbox setup and both listeners read it.
        settings = SettingsStore.getInstance(this);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs close() and still passes the event to super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The theme is reapplied on every resume because a sub-screen such as the background
        // setting may have changed it. The button and title are restyled only when
        // MainActivity.skinChanged is set.
        setTheme(themeLayout);
        if (MainActivity.skinChanged) {
            ViewUtils.applyIconButtonTheme(closeButton, this);
            ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_title_name), this);
        }
        // Runs on every resume so the label shows a style changed on another screen.
        updateStyleText();
        // Logs a page-view event on each resume.
        AdEventLogger.logEventDetailed("page_view", -402L,
                15, 0, "", "");
    }
}
