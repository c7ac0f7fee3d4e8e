/*
 * Screen for editing a saved cycle length, period length and last date, plus a reminder switch and
 * a repeat switch with up to four day offsets. onCreate binds the views, then loadData reads the
 * stored cycle JSON and the reminder settings into fields and widgets, then setListeners wires the
 * rows to list dialogs, a date picker and toggles. Edits change only the fields until the save
 * button runs. Saving writes the cycle JSON only when it differs from the stored string, and then
 * also posts an event and uploads the settings. It always stores the reminder flags and offsets,
 * then returns a result or opens MCResult before closing.
 */
package cn.zenrilia.calendar.google.tools.cycle;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.ShardStub;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.settings.ConfigUploader;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCActivity extends EFragmentActivity implements View.OnClickListener {

    private LinearLayout dateRow, cycleRow, periodRow, repeatRow, remindRow, daysLayout;
    private SelectDialog listDialog;
    private String[] cycleNames, periodNames;
    private TextView cycleText, periodText, dateText;
    private Button saveButton;
    private SettingsStore store;
    private int year, month, day;
    /**
     * Positions in cycleNames and periodNames, not the day counts themselves; the upload adds
     * CYCLE_PADDING or PERIOD_PADDING back to get the real values.
     */
    private int cycleIndex, periodIndex;
    /**
     * Read from the launching intent; when true, saving sets RESULT_OK instead of opening
     * MCResult.
     */
    private boolean fromResult = false;
    private Activity activity;
    /**
     * Parallel to dayOffsets and dayViews by index; by default only the zero-day offset is
     * selected, and onClick refuses to clear the last selected entry.
     */
    private boolean[] dayChecked = new boolean[] { true, false, false, false };
    // Offsets of 0 to 3 days, in seconds
    private long[] dayOffsets = new long[] { 0, 24 * 60 * 60, 2 * 24 * 60 * 60, 3 * 24 * 60 * 60 };
    /**
     * Filled in initViews in the same order as dayOffsets, so index i of the three arrays
     * describes one choice.
     */
    private TextView[] dayViews = new TextView[4];
    private CheckBox repeatCheck, remindCheck;


    /**
     * Must run after setContentView and before loadData, which writes into these views.
     */
    private void initViews() {
        setTheme((LinearLayout) this.findViewById(R.id.activity_mc));
        cycleRow = (LinearLayout) findViewById(R.id.ll_cycle);
        periodRow = (LinearLayout) findViewById(R.id.ll_period);
        dateRow = (LinearLayout) findViewById(R.id.ll_date);
        cycleText = (TextView) findViewById(R.id.cycleText);
        periodText = (TextView) findViewById(R.id.periodText);
        dateText = (TextView) findViewById(R.id.tv_date);
        saveButton = (Button) findViewById(R.id.btn_save);
        ETIconButtonTextView ibtnBack = (ETIconButtonTextView) findViewById(R.id.iv_back);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ViewUtils.applyIconButtonTheme(ibtnBack, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.tv_backtxt), this);
        ViewUtils.applyButtonStyle(saveButton);

        remindRow = (LinearLayout) findViewById(R.id.ll_remind);
        repeatRow = (LinearLayout) findViewById(R.id.ll_repeat);
        daysLayout = (LinearLayout) findViewById(R.id.ll_days);

        remindCheck = (CheckBox) findViewById(R.id.cb_remind);
        repeatCheck = (CheckBox) findViewById(R.id.cb_repeat);

        dayViews[0] = (TextView) findViewById(R.id.tv_day1);
        dayViews[1] = (TextView) findViewById(R.id.tv_day2);
        dayViews[2] = (TextView) findViewById(R.id.tv_day3);
        dayViews[3] = (TextView) findViewById(R.id.tv_day4);
    }


    /**
     * Reports whether any entry other than index is checked; with {true, false, false, false},
     * index 0 gives false and index 1 gives true.
     */
    private boolean hasOtherDaySelected(int index) {
        for (int i = 0; i < dayChecked.length; i++) {
            if (index != i && dayChecked[i]) {
                return true;
            }
        }
        return false;
    }


    /**
     * Starts from the PeriodHelper defaults, then lets the stored JSON replace them. optInt and
     * optLong return 0 for a missing key, so a stored object without "cycle" yields index 0 rather
     * than the default. A parse error keeps the defaults and the current date.
     */
    private void loadData() {
        cycleIndex = PeriodHelper.DEFAULT_CYCLE - PeriodHelper.CYCLE_PADDING;
        periodIndex = PeriodHelper.DEFAULT_PERIOD_DAYS - PeriodHelper.PERIOD_PADDING;
        Calendar c = Calendar.getInstance();
        String data = store.getWeatherSource();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                cycleIndex = object.optInt("cycle");
                periodIndex = object.optInt("period");
                c.setTimeInMillis(object.optLong("lastDate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        year = c.get(Calendar.YEAR);
        // Calendar months run 0 to 11; the field keeps them 1 to 12, and both save and
        // isNotFutureDate subtract one again.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        dateText.setText(year + "-" + StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day));

        cycleNames = getResources().getStringArray(R.array.cycles);
        periodNames = getResources().getStringArray(R.array.periods);

        // Both indices must fall inside the resource arrays, or these lookups throw.
        cycleText.setText(cycleNames[cycleIndex]);
        periodText.setText(periodNames[periodIndex]);

        remindCheck.setChecked(wallpaperManager.isMcAlarmAdvance());
        repeatCheck.setChecked(wallpaperManager.isRepeatEnabled());
        if (repeatCheck.isChecked()) {
            daysLayout.setVisibility(View.VISIBLE);
        } else {
            daysLayout.setVisibility(View.GONE);
        }

        // A JSON array of offsets in seconds; only a non-empty array replaces the default
        // selection. Each entry is compared with the four dayOffsets, and values matching none are
        // skipped. For example, [0, 172800] checks the first and third days.
        data = wallpaperManager.getMcAlarmAdvanceData();

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                if (array.length() > 0) {
                    dayChecked = new boolean[] { false, false, false, false };
                    for (int i = 0; i < array.length(); i++) {
                        if (array.optLong(i) == dayOffsets[0]) {
                            dayChecked[0] = true;
                        } else if (array.optLong(i) == dayOffsets[1]) {
                            dayChecked[1] = true;
                        } else if (array.optLong(i) == dayOffsets[2]) {
                            dayChecked[2] = true;
                        } else if (array.optLong(i) == dayOffsets[3]) {
                            dayChecked[3] = true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each day view gets this activity as its click listener and is styled from its checked
        // state, with the same styling that onClick applies on toggle.
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i].setOnClickListener(this);
            if (dayChecked[i]) {
                ViewUtils.applyButtonStyle(dayViews[i]);
            } else {
                dayViews[i].setTextColor(getResources().getColor(R.color.day_uncheck));
                ViewUtils.setShapeBackground(dayViews[i], 1, getResources().getColor(R.color.day_uncheck), getResources().getColor(R.color.day_uncheck), -1, -1, ViewUtils.dip2px(ApplicationManager.appContext, 2),
                        ViewUtils.dip2px(ApplicationManager.appContext, 2), ViewUtils.dip2px(ApplicationManager.appContext, 2), ViewUtils.dip2px(ApplicationManager.appContext, 2));
            }
        }
    }

    /**
     * Kept so a second tap on the date row while the picker is showing does not open another one.
     */
    private DatePickerDialog datePicker;


    private void setListeners() {
        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePicker != null && datePicker.isShowing()) {
                    return;
                }
                // Seeds the picker with the current 1-based year, month and day.
                datePicker = new DatePickerDialog(activity, true, year, month, day, 0);
                datePicker.init();
                datePicker.setPositiveButton(activity.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A future date leaves the picker open and only shows a toast; otherwise
                        // the fields and label update and the picker closes.
                        if (isNotFutureDate(datePicker.year, datePicker.month, datePicker.day)) {
                            year = datePicker.year;
                            month = datePicker.month;
                            day = datePicker.day;
                            dateText.setText((year + "-" + StringUtils.padTwo(month) + "-" + StringUtils.padTwo(day)));
                            datePicker.cancel();
                        } else {
                            ViewUtils.showToast(activity, R.string.select_date_error);
                        }
                    }
                });
                datePicker.setNegativeButton(activity.getString(R.string.cancel), null);
                datePicker.show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // Only year, month and day are set, so the time of day comes from getInstance
                    // and lastDate holds the current clock time on the chosen date.
                    calendar.set(year, month - 1, day);
                    JSONObject object = new JSONObject();
                    object.put("cycle", cycleIndex);
                    object.put("period", periodIndex);
                    object.put("lastDate", calendar.getTimeInMillis());

                    String source = store.getWeatherSource();

                    // The new JSON string is compared with the stored one. Only on a difference is
                    // it stored, a ShardStub posted and the settings uploaded.
                    if (!source.equals(object.toString())) {

                        store.setWeatherSource(object.toString());

                        EventBus.getDefault().post(new ShardStub());


                        // The upload uses its own keys and real day counts. ldate is the year
                        // followed by the padded month and day, with no separators.
                        JSONObject settingObject = new JSONObject();
                        settingObject.put("circle", cycleIndex + PeriodHelper.CYCLE_PADDING);
                        settingObject.put("ldays", periodIndex + PeriodHelper.PERIOD_PADDING);
                        settingObject.put("ldate", year + StringUtils.padTwo(month) + StringUtils.padTwo(day));
                        ConfigUploader.getInstance().uploadConfig("period", settingObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The reminder and repeat settings are stored on every save, whether or not the
                // cycle data changed.
                wallpaperManager.setMcAlarmAdvance(remindCheck.isChecked());
                wallpaperManager.setRepeatEnabled(repeatCheck.isChecked());

                // Offsets are written only while repeat is checked. Otherwise an empty string is
                // stored, and loadData then keeps the default selection.
                if (repeatCheck.isChecked()) {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < dayChecked.length; i++) {
                        if (dayChecked[i]) {
                            array.put(dayOffsets[i]);
                        }
                    }
                    wallpaperManager.setMcAlarmAdvanceData(array + "");
                } else {
                    wallpaperManager.setMcAlarmAdvanceData("");
                }

                if (fromResult) {
                    MCActivity.this.setResult(RESULT_OK);
                } else {
                    startActivity(new Intent(getApplicationContext(), MCResult.class));
                }
                // The broadcast is sent and the screen closed on both paths, after the result or
                // MCResult launch.
                IntentUtils.sendAction(MCActivity.this, "cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_PeriodCheck");
                close();
            }
        });

        cycleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from the names and the label; the selected
                // position becomes both the label text and cycleIndex.
                listDialog = new SelectDialog(activity, cycleNames, cycleText);
                listDialog.selectCurrent();
                listDialog.setListener(new SelectDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int id) {
                        cycleText.setText(cycleNames[id]);
                        cycleIndex = id;
                    }
                });

                listDialog.show();
            }
        });

        periodRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the cycle row, writing periodIndex and periodText.
                listDialog = new SelectDialog(activity, periodNames, periodText);
                listDialog.selectCurrent();
                listDialog.setListener(new SelectDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int id) {
                        periodText.setText(periodNames[id]);
                        periodIndex = id;
                    }
                });
                listDialog.show();
            }
        });

        remindRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row flips the checkbox; nothing is saved until the save
                // button.
                remindCheck.setChecked(!remindCheck.isChecked());
            }
        });

        repeatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day choices are shown only while repeat is checked, matching how loadData
                // sets them up.
                repeatCheck.setChecked(!repeatCheck.isChecked());
                if (repeatCheck.isChecked()) {
                    daysLayout.setVisibility(View.VISIBLE);
                } else {
                    daysLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The picked day keeps the current time of day from getInstance, so the check compares that
     * moment with now, which is taken a moment earlier.
     */
    private boolean isNotFutureDate(int datePickerYear, int datePickerMonth, int datePickerDay) {
        long now = Calendar.getInstance().getTimeInMillis();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, datePickerYear);
        c.set(Calendar.MONTH, datePickerMonth - 1);
        c.set(Calendar.DATE, datePickerDay);
        return now >= c.getTimeInMillis();
    }


    /**
     * Handles taps on the four day views only. An unchecked day is always checked; a checked day
     * is cleared only if another stays checked, else a toast explains why, so one offset remains
     * selected.
     */
    @Override public void onClick(View v) {
        for (int i = 0; i < dayViews.length; i++) {
            if (v == dayViews[i]) {
                if (!dayChecked[i] || hasOtherDaySelected(i)) {
                    dayChecked[i] = !dayChecked[i];
                    if (dayChecked[i]) {
                        ViewUtils.applyButtonStyle(dayViews[i]);
                    } else {
                        dayViews[i].setTextColor(getResources().getColor(R.color.day_uncheck));
                        ViewUtils.setShapeBackground(dayViews[i], 1, getResources().getColor(R.color.day_uncheck), getResources().getColor(R.color.day_uncheck), -1, -1,
                                ViewUtils.dip2px(ApplicationManager.appContext, 2), ViewUtils.dip2px(ApplicationManager.appContext, 2), ViewUtils.dip2px(ApplicationManager.appContext, 2),
                                ViewUtils.dip2px(ApplicationManager.appContext, 2));
                    }
                    break;

                } else {
                    ViewUtils.showToast(getApplicationContext(), R.string.has_othe_day_select);
                    break;
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc);
        // Defaults to false when the extra is absent, so saving then opens MCResult.
        fromResult = getIntent().getBooleanExtra("fromResult", false);
        activity = this;
        store = SettingsStore.getInstance(this);
        // Order matters: loadData needs the bound views, and setListeners needs the names and
        // fields that loadData fills.
        initViews();
        loadData();
        setListeners();
    }


    @Override protected void onResume() {
        super.onResume();
        // Logs a page view each time the screen resumes, including on return from the dialogs'
        // host screens.
        AdEventLogger.logEventDetailed("page_view", -1522L, 2, 0, "", "");
    }
}
