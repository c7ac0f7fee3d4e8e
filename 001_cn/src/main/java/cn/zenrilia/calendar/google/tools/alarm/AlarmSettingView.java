/*
 * Builds and runs the form for creating or editing an alarm that carries a list of poll entries.
 * It inflates the alarm layouts into one root view and fills an EcalendarTableDataAlarmBean with
 * defaults or a stored event. It then edits that bean in place as the user picks the date, ring,
 * interval and poll count through dialogs. The constructor must run initCaches, initViews and
 * loadAlarmData in that order, because loading writes straight into the views and reads the cached
 * settings. The host displays getRootView, calls onRingPicked to apply a ring path left in the
 * settings, and calls trySave, which validates the form, then inserts or updates the event and
 * refreshes its notice.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataAlarmBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataAlarmBean;
import cn.zenrilia.calendar.google.settings.NewChooseRingActivity;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notice.LunarDatePickerDialog;
import cn.zenrilia.calendar.google.tools.ugc.EventCursorLoader;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettingView implements View.OnClickListener, MessageHandler {
    private LinearLayout checkLayout;
    private RepeatAlarmListView pollView;
    private LinearLayout ringLayout;
    private TextView ringNameText;
    private LinearLayout dateLayout;
    private EditText noteEdit;
    private LinearLayout intervalLayout;
    private TextView intervalText;

    /**
     * ringCache and alarmCache hold the same AppSettings.getInstance result. ringCache supplies
     * the temporary ring path, and alarmCache stores the JSON of the last saved ring and interval.
     */
    private AppSettings ringCache;
    private CheckBox enableCheck;
    private TextView dateText;

    /**
     * Guards against a second save from the same form. It stays true after a successful save.
     */
    private boolean saving;
    /**
     * Drives both the wheel preset in showIntervalPicker and the label in updateIntervalText.
     * loadFormFields derives it, and a wheel pick replaces it.
     */
    private int pollIntervalIndex;
    /**
     * Set by a click on the ring row and cleared by onRingPicked, so a ring path is applied only
     * after the chooser was launched from this form.
     */
    private boolean ringPending;

    private View rootView = null;
    private Activity activity = null;
    /**
     * -1 means a new alarm to insert. Any other value is the id of the event that is loaded and
     * later updated.
     */
    private int alarmIndex = -1;
    /**
     * Delivers message 1000 back to handlerMessage, which redraws the date text.
     */
    private WeakHandler handler = new WeakHandler(this);
    private EcalendarTableDataAlarmBean alarmBean;
    private AppSettings alarmCache;
    private LinearLayout pollLayout;
    private TextView pollCountText;

    /**
     * Returns true as soon as one entry has a pollTime of 0 or more. Entries with a negative
     * pollTime don't count, and a null alarmBean.alarmBean or an empty list gives false.
     */
    private boolean hasActivePollAlarm() {
        DataAlarmBean alarmBean = this.alarmBean.alarmBean;
        if (alarmBean != null && alarmBean.pollAlarmBeans.size() > 0) {
            int count = this.alarmBean.alarmBean.pollAlarmBeans.size();
            for (int i = 0; i < count; i++) {
                if (this.alarmBean.alarmBean.pollAlarmBeans.get(i).pollTime >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives a bean with no poll entries four default PollAlarmBean entries (pollTime 450), then
     * refreshes the list view and the count. A non-empty list is kept as it is.
     */
    private void initPollBeans() {
        if (alarmBean.alarmBean.pollAlarmBeans.size() <= 0) {
            for (int i = 0; i < 4; i++) {
                PollAlarmBean pollBean = new PollAlarmBean();
                alarmBean.alarmBean.pollAlarmBeans.add(pollBean);
            }
        }
        updatePollCountText();
    }

    /**
     * Starts from defaults so the form is usable even when no stored event is found: today's date,
     * 8:00, polling on and a 300-second (5-minute) interval.
     */
    private void loadAlarmData() {
        alarmBean = new EcalendarTableDataAlarmBean();

        alarmBean.alarmBean = new DataAlarmBean();

        int[] currentDate = ViewUtils.getCurrentDate();
        alarmBean.startYear = currentDate[0];
        alarmBean.startMonth = currentDate[1];
        alarmBean.startDay = currentDate[2];
        alarmBean.startHour = 8;
        alarmBean.startMinute = 0;
        alarmBean.alarmBean.is_polling = 1;
        alarmBean.alarmBean.interval = 300;

        // A new alarm shows the defaults. An edit first swaps in the stored bean. Both paths end
        // in loadFormFields.
        if (alarmIndex == -1) {
            loadFormFields();
        } else {
            loadExistingAlarm();
        }

        // Runs last, so a stored bean that arrives with no poll entries still gets the four
        // defaults.
        initPollBeans();
    }

    private void initCaches() {
        ringCache = AppSettings.getInstance(activity);
        alarmCache = AppSettings.getInstance(activity);
    }

    /**
     * Stacks three parts in the container in display order: the basic section with the poll-count
     * row, the RepeatAlarmListView list, and the details section with the ring, interval, note,
     * checkbox and date rows.
     */
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_add_event_main, null);

        LinearLayout alarmContainer = rootView.findViewById(R.id.layout_add_event_alarm_container);

        View basicLayout = activity.getLayoutInflater().inflate(R.layout.common_add_event_alarm, null);
        alarmContainer.addView(basicLayout);

        pollView = new RepeatAlarmListView(activity);
        alarmContainer.addView(pollView.getRootView());

        View detailLayout = activity.getLayoutInflater().inflate(R.layout.common_add_event_alarm_details, null);
        alarmContainer.addView(detailLayout);

        ringNameText = detailLayout.findViewById(R.id.layout_add_event_reminder_ringName);
        intervalText = detailLayout.findViewById(R.id.layout_add_event_reminder_ringArriveInterval);
        noteEdit = detailLayout.findViewById(R.id.layout_add_event_reminder_addRemark);

        ringLayout = detailLayout.findViewById(R.id.layout_add_event_reminder_ringList);
        ringLayout.setOnClickListener(this);

        intervalLayout = detailLayout.findViewById(R.id.layout_add_event_reminder_ringArriveIntervalList);
        intervalLayout.setOnClickListener(this);

        checkLayout = detailLayout.findViewById(R.id.layout_add_event_reminder_showElseCalendar);
        checkLayout.setOnClickListener(this);
        enableCheck = detailLayout.findViewById(R.id.layout_add_event_reminder_showElseCalendar_checkBox);
        // The checkbox ignores taps. Clicks on checkLayout toggle ringFlag in onClick and set the
        // box from it, which keeps the two in step.
        enableCheck.setClickable(false);

        pollLayout = basicLayout.findViewById(R.id.common_add_event_alarm_list);
        pollLayout.setOnClickListener(this);
        pollCountText = basicLayout.findViewById(R.id.common_add_event_alarm_list_content);

        dateLayout = detailLayout.findViewById(R.id.layout_add_event_reminder_time_list);
        dateLayout.setOnClickListener(this);
        dateText = detailLayout.findViewById(R.id.common_add_event_ordinary_event_definite);
    }

    /**
     * If EventCursorLoader returns null, the defaults from loadAlarmData stay in place and are
     * later saved under alarmIndex.
     */
    private void loadExistingAlarm() {
        EcalendarTableDataAlarmBean alarm = EventCursorLoader.loadAlarmBean(activity, alarmIndex);
        if (alarm != null) {
            this.alarmBean = alarm;
        }
        loadFormFields();
    }

    /**
     * Completes the bean before writing it: constant lineType, subCatId and calendarType values, a
     * notify time equal to the start time, the alarm JSON in data, and the trimmed note as the
     * title.
     */
    private void saveAlarm() {
        alarmBean.lineType = 5;
        alarmBean.subCatId = 5001;
        alarmBean.calendarType = 1;
        alarmBean.notifyHour = alarmBean.startHour;
        alarmBean.notifyMinute = alarmBean.startMinute;

        String alarmBeanJson = alarmBean.getAlarmData();
        alarmBean.data = alarmBeanJson;

        EcalendarTableDataBean tableDataItem = alarmBean;
        tableDataItem.title = noteEdit.getText().toString().trim();

        // A title longer than 100 characters is cut to its first 99. For example, a 120-character
        // note keeps characters 0 to 98.
        if (tableDataItem.title.length() > 100) {
            String substring = tableDataItem.title.substring(0, 99);
            tableDataItem.title = substring;
        }

        // Remembers the ring and interval as defaults. loadFormFields reads this JSON back for the
        // next form, using "time" only when the bean has no interval and "ring" only when it has
        // no ring.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 0);
            jsonObject.put("ring", alarmBean.ringName);
            jsonObject.put("time", alarmBean.alarmBean.interval);
            alarmCache.setAlarmSetDate(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CalendarDatabase calendarDB = CalendarDatabase.getInstance(activity);

        // Calendar months are zero-based, hence startMonth - 1. Seconds and milliseconds are not
        // set, so they keep the values from the moment getInstance was called.
        Calendar calendar = Calendar.getInstance();
        calendar.set(alarmBean.startYear, alarmBean.startMonth - 1, alarmBean.startDay, alarmBean.startHour, alarmBean.startMinute);

        alarmBean.time = calendar.getTimeInMillis();
        // A new alarm is inserted with flag 5 and takes the row id returned by insertEvent as its
        // eventId. An edit keeps alarmIndex as the id, uses flag 6, clears otherData and updates
        // in place. Both paths reset syncState to 0 and stamp createTime with the current time.
        if (alarmIndex == -1) {
            alarmBean.createTime = System.currentTimeMillis();
            alarmBean.flag = 5;
            alarmBean.syncState = 0;
            long eventId = calendarDB.insertEvent(alarmBean);
            alarmBean.eventId = (int) eventId;
        } else {
            alarmBean.eventId = alarmIndex;
            alarmBean.createTime = System.currentTimeMillis();
            alarmBean.flag = 6;
            alarmBean.syncState = 0;
            alarmBean.otherData = "";
            calendarDB.updateEvent(alarmBean);
        }

        // Runs after eventId is set on both paths, so the notice is refreshed for the row just
        // written.
        NoticeManager.getInstance(activity).updateNotice(alarmBean.eventId, alarmBean.flag, alarmBean.lineType, alarmBean.subCatId);
    }

    private void showPollCountPicker() {
        PollCountDialog pollDialog = new PollCountDialog(activity);
        // The wheel spans 2 to 30 entries and its positions count from the minimum, so the current
        // size minus 2 selects the current count. For example, 4 entries select position 2.
        pollDialog.setPollCountRange(30, 2, alarmBean.alarmBean.pollAlarmBeans.size() - 2);
        pollDialog.setListener(new PollCountDialog.OnPollCountListener() {
            @Override
            public void onPollCountSelected(int pollCount) {
                // Turns the picked position back into an entry count by adding 2, then trims
                // entries from the end or appends default ones. For example, size 4 and position 5
                // give 7, so three entries are added. An equal count changes nothing and skips the
                // refresh.
                int minPollCount = pollCount + 2;
                int size = alarmBean.alarmBean.pollAlarmBeans.size();
                if (minPollCount < size) {
                    for (int i = size; i > minPollCount; i--) {
                        alarmBean.alarmBean.pollAlarmBeans.remove(i - 1);
                    }
                    updatePollCountText();
                } else if (minPollCount > size) {
                    for (int i = 0; i < minPollCount - size; i++) {
                        PollAlarmBean pollBean = new PollAlarmBean();
                        alarmBean.alarmBean.pollAlarmBeans.add(pollBean);
                    }
                    updatePollCountText();
                }
            }
        });
        pollDialog.show();
    }

    /**
     * Shows the ring file name without folders or extension, cut to 15 characters plus "..". The
     * path rings/morning_bell_long_name.mp3 shows as morning_bell_lo.. An empty path or a file
     * that no longer exists shows the cancel text instead.
     */
    private void updateRingName() {
        if (TextUtils.isEmpty(alarmBean.ringName)) {
            ringNameText.setText(R.string.common_add_event_reminder_notify_cancel);
            return;
        }
        File ringFile = new File(alarmBean.ringName);
        if (ringFile.exists()) {
            // An existing path of a single character leaves the label unchanged.
            if (alarmBean.ringName.length() > 1) {
                String tempName = alarmBean.ringName.substring(alarmBean.ringName.lastIndexOf("/") + 1);
                int dotIndex = tempName.lastIndexOf(".");
                String displayName = dotIndex >= 0 ? tempName.substring(0, dotIndex) : tempName;
                if (displayName.length() > 15) {
                    ringNameText.setText(displayName.substring(0, 15) + "..");
                } else {
                    ringNameText.setText(displayName);
                }
            }
        } else {
            ringNameText.setText(R.string.common_add_event_reminder_notify_cancel);
        }
    }

    private void showIntervalPicker() {
        MinuteWheelDialog wheelDialog = new MinuteWheelDialog(activity);
        wheelDialog.setMinute(pollIntervalIndex);
        wheelDialog.setListener(new MinuteWheelDialog.MinuteListener() {
            @Override
            public void onMinuteSelected(int minute) {
                pollIntervalIndex = minute;
                // Converts the wheel position to seconds at 300 per step, counting from position
                // 0. For example, position 3 gives 300 * 4 = 1200 seconds, which is 20 minutes.
                alarmBean.alarmBean.interval = 60 * 5 * (pollIntervalIndex + 1);
                updateIntervalText();
            }
        });
        wheelDialog.show();
    }

    private void loadFormFields() {
        if (!TextUtils.isEmpty(alarmBean.title)) {
            noteEdit.setText(alarmBean.title);
            noteEdit.setSelection(alarmBean.title.length());
        }

        // The date text is redrawn through the handler, the same path the date picker uses.
        handler.sendEmptyMessage(1000);

        // A missing or unparsable cached JSON leaves interval at 0, so no cached default applies.
        // If "ring" is missing, the exception comes after "time" was read, so that time still
        // counts.
        int interval = 0;
        String alarmDataStr = alarmCache.getAlarmSetDate();
        if (!TextUtils.isEmpty(alarmDataStr)) {
            try {
                JSONObject jsonObject = new JSONObject(alarmDataStr);
                interval = jsonObject.getInt("time");
                if (TextUtils.isEmpty(alarmBean.ringName)) {
                    alarmBean.ringName = jsonObject.getString("ring");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new alarm already holds 300 from loadAlarmData, so only the cached ring can apply to
        // it. The cached interval only fills a loaded bean whose interval is 0 or less.
        if (interval != 0 && alarmBean.alarmBean.interval <= 0) {
            alarmBean.alarmBean.interval = interval;
        }

        // Wheel index in 5-minute steps; 12 marks a custom interval, -1 none
        int intervalTime = alarmBean.alarmBean.interval;
        int intervalMinutes = intervalTime / 60;
        // 900 seconds is 15 minutes, giving index 2. 420 seconds is 7 minutes, not a multiple of
        // 5, giving index 12. 4200 seconds is 70 minutes, giving index 12. 3600 seconds gives
        // index 11. Anything under 60 seconds rounds to 0 minutes and reaches -1 through the
        // multiple-of-5 branch.
        if (intervalMinutes > 60) {
            pollIntervalIndex = 12;
        } else if (intervalTime <= 0) {
            pollIntervalIndex = -1;
        } else if (intervalTime / 60 % 5 == 0) {
            pollIntervalIndex = (intervalTime / 60 / 5) - 1;
        } else {
            pollIntervalIndex = 12;
        }

        updateIntervalText();
        updateRingName();
        // A ringFlag of 2 checks the box. Any other value leaves it clear.
        enableCheck.setChecked(alarmBean.ringFlag == 2);
    }

    /**
     * Index 12 shows the real interval in whole minutes, so 420 seconds shows 7. Indexes 0 to 11
     * show (index + 1) * 5, so index 2 shows 15.
     */
    private void updateIntervalText() {
        if (pollIntervalIndex < 0) {
            intervalText.setText(R.string.common_add_event_reminder_notify_none);
        } else if (pollIntervalIndex > 11) {
            intervalText.setText(alarmBean.alarmBean.interval / 60 + activity.getResources().getString(R.string.common_add_event_reminder_minute));
        } else {
            intervalText.setText((pollIntervalIndex + 1) * 5 + activity.getResources().getString(R.string.common_add_event_reminder_minute));
        }
    }

    /**
     * pollView is null-checked, but pollCountText is not, so this must run after initViews.
     */
    private void updatePollCountText() {
        if (pollView != null) {
            pollView.setData(alarmBean.alarmBean.pollAlarmBeans);
        }
        pollCountText.setText(alarmBean.alarmBean.pollAlarmBeans.size() + activity.getResources().getString(R.string.common_add_event_reminder_tip));
    }

    /**
     * Only the picked year, month and day are stored. The start hour and minute survive, and the
     * lunar, leap-month and second values are ignored. Cancelling leaves the date unchanged.
     */
    private void showDateTimePicker() {
        LunarDatePickerDialog datePickerDialog = new LunarDatePickerDialog(activity, false);
        datePickerDialog.setData(alarmBean, false, false, false, 0);
        datePickerDialog.setDatePickedListener(new LunarDatePickerDialog.DatePickedListener() {
            @Override
            public void onDatePicked(boolean isLunar, boolean isLeapMonth, int year, int month, int day, int hour, int minute, int second) {
                alarmBean.startYear = year;
                alarmBean.startMonth = month;
                alarmBean.startDay = day;
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onCancel() {

            }
        });
        datePickerDialog.setMode(1);
        datePickerDialog.show();
    }

    /**
     * Called at the start of every click, so the keyboard is hidden before a picker or the chooser
     * opens.
     */
    public void clearNoteFocus() {
        if (noteEdit != null) {
            noteEdit.clearFocus();
            ViewUtils.hideKeyboard(noteEdit);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Does nothing unless a ring-row click set ringPending. It applies the temporary ring path
     * from the settings once, then clears the flag.
     */
    public void onRingPicked() {
        if (ringPending) {
            String ringPath = ringCache.getTempAlarmRingPath();
            alarmBean.ringName = ringPath;
            updateRingName();
            ringPending = false;
        }
    }

    /**
     * Builds the whole form at once. An alarmId of -1 opens a blank form, and any other id loads
     * that event.
     */
    public AlarmSettingView(Activity activity, int alarmId) {
        this.activity = activity;
        this.alarmIndex = alarmId;

        initCaches();
        initViews();
        loadAlarmData();
    }

    /**
     * The checks run in this order: at least one active poll entry, no save already under way,
     * then an untrimmed note shorter than 100 characters. A failed length check clears saving so
     * the user can retry.
     */
    public boolean trySave() {
        if (!hasActivePollAlarm()) {
            ViewUtils.showToast(activity, "轮班周期不能全为不提醒类型");
            return false;
        }
        if (saving) {
            return false;
        }
        saving = true;
        int noteLength = noteEdit.getText().toString().length();
        if (noteLength >= 100) {
            noteEdit.setError(ViewUtils.getErrorText(activity, R.string.ugc_alarm_add_limit_tips));
            noteEdit.requestFocus();
            saving = false;
            return false;
        }
        saveAlarm();
        return true;
    }

    @Override
    public void handlerMessage(Message msg) {
        // Only message 1000 is handled. It formats the start date through
        // ReminderUtils.getDateDisplay.
        switch (msg.what) {
            case 1000:
                dateText.setText(ReminderUtils.getDateDisplay(alarmBean.startYear, alarmBean.startMonth, alarmBean.startDay, true, true));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View clickedView) {
        clearNoteFocus();

        if (clickedView == checkLayout) {
            // Toggles between 1 and 2. Any starting value other than 2 becomes 2.
            alarmBean.ringFlag = alarmBean.ringFlag == 2 ? 1 : 2;
            enableCheck.setChecked(alarmBean.ringFlag == 2);
        } else if (clickedView == intervalLayout) {
            showIntervalPicker();
        } else if (clickedView == ringLayout) {
            // The chooser receives the current ring path as selectedPath. ringPending tells
            // onRingPicked to apply the next temporary ring path.
            Intent ringIntent = new Intent(activity, NewChooseRingActivity.class);
            ringIntent.putExtra("selectedPath", alarmBean.ringName);
            ringIntent.putExtra("activityComeFrom", "AlarmSettingActivity");
            ringPending = true;
            activity.startActivity(ringIntent);
        } else if (clickedView == dateLayout) {
            showDateTimePicker();
        } else if (clickedView == pollLayout) {
            showPollCountPicker();
        }
    }
}
