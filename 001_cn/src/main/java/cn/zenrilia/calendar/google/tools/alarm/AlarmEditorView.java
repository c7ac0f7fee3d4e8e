package cn.zenrilia.calendar.google.tools.alarm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarAlarmManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;
import cn.zenrilia.calendar.google.tools.ugc.EventCursorLoader;
import cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import cn.zenrilia.calendar.google.R;

public class AlarmEditorView implements View.OnClickListener {

    private View rootView = null;
    private android.app.Activity activity = null;
    private int alarmId = -1;
    private EcalendarTableDataAlarmBean alarm;
    private android.widget.EditText contentEdit;
    private cn.zenrilia.calendar.google.tools.wheel.WheelView hourWheel, minuteWheel;
    private int intervalIndex = 0;
    private java.lang.String amLabel = "";
    private java.lang.String pmLabel = "";
    private boolean is24Hour = true;
    private boolean saving = false;
    private android.widget.TextView ringNameText, intervalText;
    private android.widget.TextView remainingText;
    private android.widget.CheckBox repeatCheckBox;
    private AppSettings ringStore;
    private AppSettings prefs;
    private android.widget.TextView repeatText;
    private boolean pendingRingRefresh = false;
    /**
     * This copies the dialog's repeat and holiday choices, then recomputes the countdown because
     * the next trigger depends on them.
     */
    private ReminderTypeDialog.ReminderTypeListener skipHolidayListener = new ReminderTypeDialog.ReminderTypeListener() {
        @Override
        public void onConfirm(int cycle, int cycleWeek, int skip_holiday, int custom_skip_holidays) {
            alarm.cycle = cycle;
            alarm.cycleWeek = cycleWeek;
            alarm.alarmBean.skip_holiday = skip_holiday;
            alarm.alarmBean.custom_skip_holidays = custom_skip_holidays;
            refreshRepeatText();
            updateRemainingTime();
        }

        @Override
        public void onClear() {
        }
    };

    /**
     * The order matters. is24Hour is needed to build the wheels, and the wheels must exist before
     * loadAlarm fills them.
     */
    public AlarmEditorView(android.app.Activity activity, int alarmId) {
        this.activity = activity;
        this.alarmId = alarmId;
        initPreferences();
        initViews();
        loadAlarm();
    }

    public android.view.View getView() {
        return this.rootView;
    }

    private void initPreferences() {
        this.ringStore = cn.zenrilia.calendar.google.common.AppSettings.getInstance(this.activity);
        this.amLabel = this.activity.getString(2131755147);
        this.pmLabel = this.activity.getString(2131756467);
        this.is24Hour = android.text.format.DateFormat.is24HourFormat(this.activity);
        this.prefs = cn.zenrilia.calendar.google.common.AppSettings.getInstance(this.activity);
    }

    private void initViews() {
        this.rootView = this.activity.getLayoutInflater().inflate(2131493234, null);
        hourWheel = this.rootView.findViewById(2131302179);
        hourWheel.setCyclic(true);
        hourWheel.setVisibleItems(3);
        // This is an assignment, not a comparison. It stores the mode on the wheel and picks the
        // hour range in one step: 0–23 for 24-hour, or 1–12 for 12-hour.
        if (this.hourWheel.twentyFourHour = this.is24Hour) {
            this.hourWheel.setAdapter(new cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter(0, 23, "%02d"));
        } else {
            this.hourWheel.setAdapter(new cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter(1, 12, "%02d"));
        }
        minuteWheel = this.rootView.findViewById(2131302180);
        minuteWheel.setCyclic(true);
        minuteWheel.setVisibleItems(3);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        if (this.is24Hour) {
            hourWheel.setLabel(this.activity.getString(2131756751));
            minuteWheel.setLabel(this.activity.getString(2131756750));
        }
        this.setWheelListeners();
        this.remainingText = this.rootView.findViewById(R.id.tv_timeing);
        this.ringNameText = this.rootView.findViewById(2131301043);
        this.intervalText = this.rootView.findViewById(2131301044);
        this.contentEdit = this.rootView.findViewById(R.id.edt_alarmsetting_title);
        this.rootView.findViewById(2131298917).setOnClickListener(this);
        this.rootView.findViewById(2131298918).setOnClickListener(this);
        this.rootView.findViewById(R.id.ll_repeat).setOnClickListener(this);
        this.rootView.findViewById(R.id.ll_vibration).setOnClickListener(this);
        this.repeatText = this.rootView.findViewById(2131301042);
        this.repeatCheckBox = this.rootView.findViewById(2131297123);
        this.repeatCheckBox.setClickable(false);
    }

    private void setWheelListeners() {
        // Either wheel moving recomputes the countdown.
        final WheelChangedListener hourListener = new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateRemainingTime();
            }
        };
        final WheelChangedListener minuteListener = new WheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateRemainingTime();
            }
        };
        hourWheel.addChangingListener(hourListener);
        minuteWheel.addChangingListener(minuteListener);
    }

    /**
     * Defaults of 8:00 and a 300 s interval apply to new alarms. They also remain when a stored
     * alarm cannot be loaded.
     */
    private void loadAlarm() {
        this.alarm = new EcalendarTableDataAlarmBean();
        this.alarm.alarmBean = new DataAlarmBean();
        this.alarm.startHour = 8;
        this.alarm.startMinute = 0;
        this.alarm.alarmBean.interval = 300;
        if (this.alarmId == -1) {
            this.refreshViews();
        } else {
            this.loadExistingAlarm();
        }
    }

    private void loadExistingAlarm() {
        EcalendarTableDataAlarmBean alarmData = EventCursorLoader.loadAlarmBean(this.activity, this.alarmId);
        if (alarmData != null) {
            // If nothing is found, alarmId stays set, so saving still takes the update path.
            this.alarm = alarmData;
        }
        this.refreshViews();
    }

    private void refreshViews() {
        if (!TextUtils.isEmpty(alarm.title)) {
            contentEdit.setText(alarm.title);
            contentEdit.setSelection(alarm.title.length());
        }

        if (!this.is24Hour) {
            // Convert the stored 24-hour value to a 12-hour wheel position with an AM/PM label
            int hour = 12 - alarm.startHour;
            java.lang.String amPmLabel;
            int hourValue;
            // A stored hour of 0–11 is AM and 12–23 is PM. The wheel starts at 1, so the item is
            // hourValue - 1. For example, 15 gives 12 - 15 = -3, so PM and "03" at item 2. An hour
            // of 0 shows as AM 12.
            if (hour > 0) {
                amPmLabel = this.amLabel;
                hourValue = alarm.startHour == 0 ? 12 : alarm.startHour;
            } else {
                amPmLabel = this.pmLabel;
                hourValue = Math.abs(hour) == 0 ? 12 : Math.abs(hour);
            }
            hourWheel.setLeftLabel(amPmLabel);
            hourWheel.setCurrentItem(hourValue - 1);
        } else {
            hourWheel.setCurrentItem(alarm.startHour);
        }

        minuteWheel.setCurrentItem(alarm.startMinute);
        int defaultInterval = 0;
        java.lang.String ringSetDate = this.prefs.getAlarmSetDate();
        if (!TextUtils.isEmpty(ringSetDate)) {
            try {
                JSONObject object = new JSONObject(ringSetDate);
                defaultInterval = object.getInt("time");
                if (TextUtils.isEmpty(alarm.ringName)) {
                    alarm.ringName = object.getString("ring");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // New alarms already start at 300 s, so the saved default interval only fills loaded
        // alarms whose interval is 0 or less. The saved ring, however, fills any empty ring path.
        if (defaultInterval != 0 && alarm.alarmBean.interval <= 0) {
            alarm.alarmBean.interval = defaultInterval;
        }

        // The interval is stored in seconds. Whole multiples of 5 minutes up to 60 map to indexes
        // 0–11, so 300 s gives 0 and 3600 s gives 11. Longer or uneven intervals use index 12 and
        // show raw minutes. A value of 0 or less gives -1.
        if (alarm.alarmBean.interval / 60 > 60) {
            this.intervalIndex = 12;
        } else if (alarm.alarmBean.interval <= 0) {
            this.intervalIndex = -1;
        } else if (alarm.alarmBean.interval / 60 % 5 == 0) {
            this.intervalIndex = (alarm.alarmBean.interval / 60) / 5 - 1;
        } else {
            this.intervalIndex = 12;
        }
        this.refreshIntervalText();
        this.refreshRingName();
        this.updateRemainingTime();
        this.repeatCheckBox.setChecked(alarm.ringFlag == 2);
        this.refreshRepeatText();
    }

    private void refreshRepeatText() {
        this.repeatText.setText(alarm.getRepeatText());
    }

    private void updateRemainingTime() {
        int hour = this.hourWheel.getCurrentItem();
        int minute = this.minuteWheel.getCurrentItem();
        if (!this.is24Hour) {
            // Convert the 12-hour wheel position back to a 24-hour value
            hour++;
            // The item is zero-based, so adding 1 gives the shown hour. PM adds 12 except at 12,
            // and AM 12 becomes 0. For example, item 2 with PM gives 15, and item 11 with AM gives
            // 0.
            if (this.hourWheel.isScrolling()) {
                if (!this.amLabel.equals(this.hourWheel.getLeftLabel())) {
                    hour = hour != 12 ? hour + 12 : hour;
                } else {
                    hour = hour + 12 == 24 ? 0 : hour;
                }
            } else {
                if (!this.amLabel.equals(this.hourWheel.getLeftLabel())) {
                    hour = hour != 12 ? hour + 12 : hour;
                } else {
                    hour = hour + 12 == 24 ? 0 : hour;
                }
            }
        }
        // The hour and minute are not zero-padded, so 7:05 becomes "7:5". Dates below are also
        // built as y-M-d without padding.
        final String hourMinute = hour + ":" + minute;
        int[] currentTime = ViewUtils.getCurrentDate();
        long time = 0;
        // Repeating alarms need both cycle and cycleWeek set. Skipping holidays uses the next
        // workday date, and other repeats use the weekday list.
        if (alarm.cycle != 0 && alarm.cycleWeek != 0) {
            if (alarm.alarmBean != null && (alarm.alarmBean.skip_holiday == 1 || alarm.alarmBean.custom_skip_holidays == 1)) {
                java.lang.String date = CalendarAlarmManager.getInstance(this.activity).findNextValidDate(currentTime[0], currentTime[1], currentTime[2], hour, minute);

                if (TextUtils.isEmpty(date)) {

                    // This fallback runs only when no workday date is found. Here, only a time
                    // strictly before the current minute rolls to the next day.
                    if (hour < currentTime[3] || (hour == currentTime[3] && minute < currentTime[4])) {
                        int[] nextDay = ViewUtils.getNextDayDate();
                        date = nextDay[0] + "-" + nextDay[1] + "-" + nextDay[2];
                    } else {
                        date = currentTime[0] + "-" + currentTime[1] + "-" + currentTime[2];
                    }
                }

                time = CalendarAlarmManager.computeNextAlarmTime(1, date, hourMinute, false);
            } else {
                time = CalendarAlarmManager.computeNextAlarmTime(2, this.formatWeekDays(alarm.cycleWeek), hourMinute, false);
            }
        } else {
            java.lang.String date = "";
            // For a one-off alarm, a time at or before the current minute rolls to the next day.
            if (hour < currentTime[3] || (hour == currentTime[3] && minute <= currentTime[4])) {
                int[] nextDay = ViewUtils.getNextDayDate();
                java.lang.String month = ("" + nextDay[1]);
                java.lang.String day = ("" + nextDay[2]);
                date = nextDay[0] + "-" + month + "-" + day;
            } else {
                java.lang.String month = ("" + currentTime[1]);
                java.lang.String day = ("" + currentTime[2]);
                date = currentTime[0] + "-" + month + "-" + day;
            }
            time = CalendarAlarmManager.computeNextAlarmTime(1, date, hourMinute, false);
        }
        long interval = time - System.currentTimeMillis();
        // formatDuration drops partial minutes, so one minute is added before formatting. For
        // example, 30 s left shows as 1 minute.
        java.lang.String remaining = this.formatDuration(interval + 60000);
        this.remainingText.setText(remaining);
        this.remainingText.setTextColor(StoragePaths.primaryColor);
    }

    private void refreshIntervalText() {
        if (this.intervalIndex < 0) {
            this.intervalText.setText(2131755100);
        } else if (this.intervalIndex > 11) {
            this.intervalText.setText((alarm.alarmBean.interval / 60) + this.activity.getResources().getString(2131756183));
        } else {
            this.intervalText.setText(((this.intervalIndex + 1) * 5) + this.activity.getResources().getString(2131756183));
        }
    }

    private void refreshRingName() {
        if (TextUtils.isEmpty(alarm.ringName)) {
            // An empty path and a missing file both show the default ring text.
            this.ringNameText.setText(2131755489);
        } else {
            File soundFile = new File(alarm.ringName);
            if (soundFile.exists()) {
                if (alarm.ringName.length() > 1) {
                    java.lang.String filePath = alarm.ringName;
                    // The display name is the file name without its extension, cut to 15
                    // characters plus "..". A name without "." is shown whole.
                    java.lang.String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                    int dotIndex = fileName.lastIndexOf(".");
                    java.lang.String displayName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
                    if (displayName.length() > 15) {
                        this.ringNameText.setText(displayName.substring(0, 15) + "..");
                    } else {
                        this.ringNameText.setText(displayName);
                    }
                }
            } else {
                this.ringNameText.setText(2131755489);
            }

        }
    }

    public void hideKeyboard() {
        if (this.contentEdit != null)
            ViewUtils.hideKeyboard(this.contentEdit);
    }

    /**
     * This relies on saveAlarm having already set year/month/day to today and the hour first. The
     * next-day branch also moves year/month/day, and timeMillis is later built from those fields.
     */
    private void updateSkipDate() {
        int[] currentTime = ViewUtils.getCurrentDate();
        // startHour is already on the 24-hour clock (saveAlarm converts a PM wheel value).
        int hour = this.alarm.startHour;
        int minute = this.minuteWheel.getCurrentItem();
        // Repeating alarms and times still ahead today keep today's date, others move to the next day
        if (this.alarm.cycle != 0 && this.alarm.cycleWeek != 0
                || hour >= currentTime[3] && (hour != currentTime[3] || minute > currentTime[4])) {
            this.alarm.notifyYear = this.alarm.startYear;
            this.alarm.notifyMonth = this.alarm.startMonth;
            this.alarm.notifyDay = this.alarm.startDay;
        } else {
            int[] nextDay = ViewUtils.getNextDayDate();
            this.alarm.notifyYear = nextDay[0];
            this.alarm.notifyMonth = nextDay[1];
            this.alarm.notifyDay = nextDay[2];
            this.alarm.startYear = nextDay[0];
            this.alarm.startMonth = nextDay[1];
            this.alarm.startDay = nextDay[2];
        }
    }

    private void saveAlarm() {
        this.alarm.lineType = 5;
        this.alarm.subCatId = 5001;
        this.alarm.flag = 1;

        int[] currentTime = ViewUtils.getCurrentDate();
        this.alarm.startYear = currentTime[0];
        this.alarm.startMonth = currentTime[1];
        this.alarm.startDay = currentTime[2];

        int hour = this.hourWheel.getCurrentItem();
        if (!this.is24Hour) {
            hour++;
            if (this.hourWheel.isScrolling()) {
                if (!this.amLabel.equals(this.hourWheel.getLeftLabel())) {
                    hour = hour != 12 ? hour + 12 : hour;
                } else {
                    hour = hour + 12 == 24 ? 0 : hour;
                }
            } else {
                if (!this.amLabel.equals(this.hourWheel.getLeftLabel())) {
                    hour = hour != 12 ? hour + 12 : hour;
                } else {
                    hour = hour + 12 == 24 ? 0 : hour;
                }
            }

        }
        this.alarm.startHour = hour;
        this.alarm.startMinute = this.minuteWheel.getCurrentItem();

        this.alarm.notifyHour = this.alarm.startHour;
        this.alarm.notifyMinute = this.alarm.startMinute;

        this.updateSkipDate();
        this.alarm.data = this.alarm.getAlarmData();

        this.alarm.title = this.contentEdit.getText().toString().trim();

        if (this.alarm.title.length() > 100) {
            this.alarm.title = this.alarm.title.substring(0, 99);
        }

        java.lang.String ringSetDate;
        // The keys "ring" and "time" are read back by refreshViews as defaults for the next alarm,
        // so they must stay in step.
        JSONObject alarm_date_object = new JSONObject();
        try {
            alarm_date_object.put("type", 0);
            alarm_date_object.put("ring", this.alarm.ringName);
            alarm_date_object.put("time", this.alarm.alarmBean.interval);
            ringSetDate = alarm_date_object.toString();
            this.prefs.setAlarmSetDate(ringSetDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CalendarDatabase database = CalendarDatabase.getInstance(this.activity);
        Calendar mCalendar = Calendar.getInstance();
        // Calendar months are zero-based, so the stored 1-based month is shifted down by one.
        mCalendar.set(alarm.startYear, (alarm.startMonth - 1), alarm.startDay, alarm.startHour, alarm.startMinute);
        this.alarm.time = mCalendar.getTimeInMillis();

        // Flag 5 marks an insert and 6 an update. Both reset syncState. The update also clears
        // serverId.
        if (this.alarmId == -1) {
            this.alarm.updateTime = System.currentTimeMillis();
            this.alarm.flag = 5;
            this.alarm.syncState = 0;
            long resultId = database.insertEvent(this.alarm);
            this.alarm.eventId = (int) resultId;
        } else {
            this.alarm.updateTime = System.currentTimeMillis();
            this.alarm.flag = 6;
            this.alarm.syncState = 0;
            this.alarm.serverId = "";
            database.updateEvent(this.alarm);
        }
        // This runs after the database write, so listeners see the new id and flag.
        NoticeManager.getInstance(this.activity).updateNotice(alarm.eventId, alarm.flag, alarm.lineType, alarm.subCatId);
    }

    /**
     * The saving flag blocks a second save. It is reset only when validation fails, so after a
     * successful save every later call returns false.
     */
    public boolean validateAndSave() {
        if (this.saving) {
            return false;
        }
        this.saving = true;
        // The length is checked before trimming, so 100 or more raw characters are rejected.
        if (this.contentEdit.getText().toString().length() >= 100) {
            this.contentEdit.setError(ViewUtils.getErrorText(this.activity, 2131756386));
            this.contentEdit.requestFocus();
            this.saving = false;
            return false;
        }
        this.saveAlarm();
        return true;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is closed first so dialogs and the ring screen open over a hidden keyboard.
        this.hideKeyboard();
        switch (view.getId()) {
            case 2131298917:
                Intent intent = new Intent(this.activity, cn.zenrilia.calendar.google.settings.NewChooseRingActivity.class);
                intent.putExtra("selectedPath", this.alarm.ringName);
                intent.putExtra("activityComeFrom", "AlarmSettingActivity");
                // This is set before leaving, so refreshRingOnResume knows to read the newly
                // chosen ring from settings on return.
                this.pendingRingRefresh = true;
                this.activity.startActivity(intent);
                break;
            case 2131298918:
                this.showIntervalDialog();
                break;
            case R.id.ll_repeat:
                showSkipHolidayDialog();
                break;
            case R.id.ll_vibration:
                // ringFlag toggles between 1 and 2, and 2 means checked. The checkbox itself is
                // not clickable, so it only follows this row.
                this.alarm.ringFlag = this.alarm.ringFlag == 2 ? 1 : 2;
                this.repeatCheckBox.setChecked(this.alarm.ringFlag == 2);
                break;
        }
    }

    public void refreshRingOnResume() {
        if (this.pendingRingRefresh) {
            this.alarm.ringName = this.ringStore.getTempAlarmRingPath();
            this.refreshRingName();
            this.pendingRingRefresh = false;
        }
    }

    private void showIntervalDialog() {
        MinuteWheelDialog minuteDialog = new MinuteWheelDialog(this.activity);
        minuteDialog.setMinute(this.intervalIndex);
        minuteDialog.setListener(new MinuteWheelDialog.MinuteListener() {
            @Override
            public void onMinuteSelected(int index) {
                intervalIndex = index;
                // Dialog indexes map back to seconds: index 0 gives 300 s and index 11 gives 3600
                // s.
                alarm.alarmBean.interval = (intervalIndex + 1) * 5 * 60;
                refreshIntervalText();
            }
        });
        minuteDialog.show();
    }

    private void showSkipHolidayDialog() {
        ReminderTypeDialog holidayDialog = new ReminderTypeDialog(this.activity);
        holidayDialog.setListener(this.skipHolidayListener);
        holidayDialog.bindData(this.alarm, this.alarm.alarmBean.skip_holiday, this.alarm.alarmBean.custom_skip_holidays);
        holidayDialog.show();
    }

    /**
     * Days are listed by 1-based position, comma-separated. 124 and 127 return fixed lists
     * directly.
     */
    public java.lang.String formatWeekDays(int weekDays) {
        String str = "";

        boolean[] bl = ViewUtils.toFlagArray(ViewUtils.toBinaryString(weekDays));
        if (weekDays == 124) {
            str = "1,2,3,4,5";
        } else if (weekDays == 127) {
            str = "1,2,3,4,5,6,7";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bl.length; i++) {
                if (bl[i]) {
                    sb.append(i + 1 + ",");
                }
            }

            java.lang.String trimmed = sb.toString().trim();
            // This removes the trailing comma. It needs at least one flagged day, because an empty
            // builder makes substring(0, -1) throw.
            str = sb.toString().trim().substring(0, trimmed.length() - 1);
        }

        return str;
    }

    /**
     * Duration is in milliseconds. Days and hours are omitted when zero, but minutes are always
     * appended. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute.
     */
    public java.lang.String formatDuration(long duration) {
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;
        long min = 1000 * 60;

        StringBuffer buff = new StringBuffer();
        long i = duration / day;
        if (i >= 1) {
            buff.append(i + ApplicationManager.appContext.getString(2131755484));
        }

        duration = duration - i * day;
        long j = duration / hour;
        if (j >= 1) {
            buff.append(j + ApplicationManager.appContext.getString(2131755895));
        }
        i = duration - j * hour;
        j = i / min;
        buff.append(j + ApplicationManager.appContext.getString(2131756183));
        return buff.toString();
    }
}
