/*
 * Shows an editor for a single reminder event with a title, start date and time, advance reminder,
 * repeat cycle and note, all held in an EcalendarTableDataFestivalBean plus its DataFestivalBean.
 * On the first view creation it reads the arguments, binds the views, then fills the bean from one
 * of three sources: shared preload data for a quick add, fresh defaults when data_id is -1, or a
 * stored row otherwise. The date, advance and repeat dialogs write into tableData and
 * festivalData, then post message 2003, 2008 or 2009 to the handler, which redraws the matching
 * text. The host calls validateInput, isTitleEmpty and saveEvent; saveEvent derives the time and
 * notify fields, inserts or updates the row, and closes the activity.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.gson.bean.RecordGuideNetBean;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.notebook.ReminderDialog;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.ugc.EventCursorLoader;

import java.util.Calendar;

public class EventEditFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the inflated layout and its bound state are reused; null
     * until the first call.
     */
    private View rootView = null;
    private Activity activity = null;

    private EditText titleEdit;
    private ViewGroup dateRow;
    private ViewGroup advanceRow;
    private ViewGroup repeatRow;
    private RelativeLayout deleteRow;
    private TextView dateText;
    private TextView advanceText;
    private TextView repeatText;
    private EditText noteEdit;
    private TextView remindText;

    private OnDeleteListener listener;

    /**
     * The record being edited. Every dialog callback writes into it and saveEvent persists it;
     * loadFestivalFromDb may replace the whole object.
     */
    private EcalendarTableDataFestivalBean tableData;
    /**
     * Holds the advances array (in seconds) and isLeapMonth; saveEvent attaches it to
     * tableData.festivalData before writing.
     */
    private DataFestivalBean festivalData;

    private boolean isGuideAdd = false;
    /**
     * -1 selects add mode; any other value is an existing row id and selects the database load,
     * the snapshot comparison, flag 6 and the update path.
     */
    private int dataId = -1;
    /**
     * Read only for the delete row: when true the row is hidden, when false it is shown.
     */
    private boolean isEdit;

    private RecordGuideNetBean.PreloadData preloadData;

    private CalendarDatabase manager;

    /**
     * Stays "" in add mode; set only on the edit path, after the loaded values are bound.
     */
    private String initialSnapshot = "";

    /**
     * Joins the title, date text, repeat text and note with no separators, so a change to the
     * advance reminder alone does not alter the snapshot.
     */
    private String snapshotText() {
        return titleEdit.getText().toString()
                + dateText.getText().toString()
                + repeatText.getText().toString()
                + noteEdit.getText().toString();
    }

    /* 数据绑定
     * EcalendarTableDataFestivalBean
     */
    private void bindFestivalData() {

        // festival bean
        if (tableData.festivalData != null) {
            // Reuses the festival data stored with the row, otherwise a blank bean, so later reads
            // of advances and isLeapMonth have an object to read.
            festivalData = tableData.festivalData;
        } else {
            festivalData = new DataFestivalBean();
        }

        // title
        titleEdit.setText(tableData.title);

        // Puts the cursor after the title; tableData.title must be non-null here.
        titleEdit.setSelection(tableData.title.length());

        // advance
        if (tableData.ringFlag == 0) {
            // ringFlag 0 means no reminder, but the advance is still reset to one day (24*60*60 =
            // 86400 seconds) so the dialog and saveEvent have a value to work with.
            tableData.advanceTime = 24 * 60 * 60;
            festivalData.advances = new long[] {tableData.advanceTime};
            advanceText.setText(R.string.no_remind);
        } else {
            // An empty advances array while reminders are on falls back to a single one-day entry,
            // so the array is never empty after binding.
            if (festivalData.advances.length <= 0) {
                festivalData.advances = new long[] {24*60*60};
            }
            advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));
        }

        // repeat
        repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));


        // time
        dateText.setText(ReminderUtils.getDateRangeTextWithDay(tableData.startYear, tableData.startMonth, tableData.startDay, tableData.calendarType == 1, true, festivalData.isLeapMonth)
                + " " + ViewUtils.formatTime(tableData.startHour, tableData.startMinute));

        // calendarType 1 is treated as lunar for both the date text and the label; any other value
        // shows the solar label.
        if (tableData.calendarType == 1) {
            remindText.setText(getString(R.string.remind_text, getString(R.string.lunar_date)));
        } else {
            remindText.setText(getString(R.string.remind_text, getString(R.string.solar_date)));
        }

        // note
        if (!TextUtils.isEmpty(tableData.note)) {
            noteEdit.setText(tableData.note);
        }

    }

    /**
     * The no-argument Handler uses the Looper of the thread that builds the fragment. It redraws
     * text from the current tableData state: 2003 for date and time, 2008 for the advance, 2009
     * for repeat. focusTitle also uses it for the delayed keyboard.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // time
            case 2003:
                // Uses the same formatting as bindFestivalData and initNewEvent, so the text looks
                // the same whether it was set on load or after a pick.
                dateText.setText(ReminderUtils.getDateRangeTextWithDay(tableData.startYear, tableData.startMonth, tableData.startDay, tableData.calendarType == 1, true, festivalData.isLeapMonth)
                        + " " + ViewUtils.formatTime(tableData.startHour, tableData.startMinute));
                if (tableData.calendarType == 1) {
                    remindText.setText(getString(R.string.remind_text, getString(R.string.lunar_date)));
                } else {
                    remindText.setText(getString(R.string.remind_text, getString(R.string.solar_date)));
                }
                break;

            // advance
            case 2008:
                // With reminders off the label ignores festivalData.advances, even though that
                // array still holds a one-day entry.
                if (tableData.ringFlag == 0) {
                    advanceText.setText(R.string.no_remind);
                } else {
                    advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));
                }
                break;

            // repeat
            case 2009:
                repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
                break;

            default:
                break;
            }
        }

    };

    private void initNewEvent() {
        // Holds the current time, used for the fallback date and for the start hour.
        Calendar c = Calendar.getInstance();

        // date
        int year = getArguments().getInt("year", 0);
        int month = getArguments().getInt("month", 0);
        int date = getArguments().getInt("date", 0);

        // All three arguments must be non-zero, otherwise today is used. Calendar months are
        // 0-based, hence the +1 to match the 1-based startMonth.
        if (year != 0 && month != 0 && date != 0) {
            tableData.startYear = year;
            tableData.startMonth = month;
            tableData.startDay = date;
        } else {
            tableData.startYear = c.get(Calendar.YEAR);
            tableData.startMonth = c.get(Calendar.MONTH) + 1;
            tableData.startDay = c.get(Calendar.DAY_OF_MONTH);
        }

        tableData.startHour = c.get(Calendar.HOUR_OF_DAY);
        // The minute is zeroed, so a new event made at 14:37 starts at 14:00.
        tableData.startMinute = 0;

        // ring
        tableData.advanceTime = 24 * 60 * 60;
        // The default reminder is one day before; ringFlag is not touched here and keeps the
        // bean's initial value.
        festivalData.advances = new long[] {tableData.advanceTime};
        advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));

        dateText.setText(ReminderUtils.getDateRangeTextWithDay(tableData.startYear, tableData.startMonth, tableData.startDay, tableData.calendarType == 1, true, festivalData.isLeapMonth)
                + " " + ViewUtils.formatTime(tableData.startHour, tableData.startMinute));

        if (tableData.calendarType == 1) {
            remindText.setText(getString(R.string.remind_text, getString(R.string.lunar_date)));
        } else {
            remindText.setText(getString(R.string.remind_text, getString(R.string.solar_date)));
        }
        // repeat
        tableData.cycle = 1;
        tableData.cycleWeek = 0;
        repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
    }

    private void loadData() {

        // tableData is null only on the first load; creating both beans here lets every binding
        // path below dereference them.
        if (tableData == null) {
            tableData = new EcalendarTableDataFestivalBean();
            festivalData = new DataFestivalBean();
        }
        // A quick add needs both the flag and shared preload data; without the data it falls
        // through to the add or edit choice by dataId.
        if (isGuideAdd && SharedState.preloadData != null) {
            // quick add
            preloadData = SharedState.preloadData;
            bindPreloadData();

        } else {
            if (dataId == -1) {
                // add new
                initNewEvent();
            } else {
                // query db
                // edit
                loadFestivalFromDb();
                // If no row is found, loadFestivalFromDb leaves the blank bean created above, and
                // that bean is what gets bound.
                bindFestivalData();
                // 保存原始状态快照，用于判断是否有修改
                initialSnapshot = snapshotText();

            }
        }
    }

    /**
     * Must run before initViews, because isEdit sets the delete row visibility, and before
     * loadData, because dataId and isGuideAdd choose the data source.
     */
    private void readArguments() {

        Bundle data = getArguments();
        if (data != null) {
            isGuideAdd = data.getBoolean("isGuideAdd", false);
            isEdit = data.getBoolean("isEdit", false);
            dataId = data.getInt("data_id", -1);
        }

        // Relies on activity already being set by onCreateView; saveEvent uses manager for the
        // insert or update.
        manager = CalendarDatabase.getInstance(activity);

    }

    private void showDatePicker() {
        hideKeyboard();
        LunarDatePickerDialog dateDialog = new LunarDatePickerDialog(activity, true);

        dateDialog.setData(tableData, true, true, true, festivalData.isLeapMonth);

        dateDialog.setDatePickedListener(new LunarDatePickerDialog.DatePickedListener() {

            @Override
            public void onDatePicked(boolean isLunarDate, boolean isFestival, int year, int month, int day, int hour, int minute, int isLeapMonth) {

                // A festival pick stores year 0, so the date has no year; saveEvent substitutes
                // the current year when it computes times.
                tableData.startYear = isFestival ? 0 : year;
                tableData.startMonth = month;
                tableData.startDay = day;
                tableData.startHour = hour;
                tableData.startMinute = minute;

                festivalData.isLeapMonth = isLeapMonth;
                // Runs only when the pick switches between lunar and solar. When leaving lunar,
                // cycle 3 is reset to 0 and the repeat text is redrawn, so cycle 3 is kept only
                // while calendarType is 1.
                if (tableData.calendarType != (isLunarDate ? 1 : 0)) {
                    tableData.calendarType = isLunarDate ? 1 : 0;

                    if ( tableData.calendarType != 1 ) {
                        if ( tableData.cycle == 3 ) {
                            tableData.cycle = 0;
                            tableData.cycleWeek = 0;
                            handler.sendEmptyMessage(2009);
                        }
                    }
                }

                // The date text and the lunar/solar label are always redrawn after a pick, even
                // when only the time changed.
                handler.sendEmptyMessage(2003);
            }

            @Override
            public void onCancel() {
            }

        });

        dateDialog.setMode(1);
        dateDialog.show();
    }

    /**
     * On a single choice only ringFlag reflects the choice: a negative value turns reminders off,
     * anything else sets ringFlag 2. In both cases advances and advanceTime become 86400 seconds.
     */
    private ReminderDialog.ReminderCallback advanceListener = new ReminderDialog.ReminderCallback() {

        @Override
        public void onSingleSelected(long advance) {

            if (advance < 0) {
                tableData.ringFlag = 0;
            } else {
                tableData.ringFlag = 2;
            }

            festivalData.advances = new long[] {24 * 3600};
            tableData.advanceTime = 24 * 3600;
            handler.sendEmptyMessage(2008);
        }

        @Override
        public void onRepeatSelected(long[] advances) {
            // An empty selection turns reminders off, but the array is refilled with one day so it
            // is never empty.
            if (advances.length <= 0) {
                festivalData.advances = new long[] {24 * 3600};
                tableData.ringFlag = 0;
            } else {
                festivalData.advances = advances;
                tableData.ringFlag = 2;
            }
            // advanceTime is always one day here; the chosen offsets live only in
            // festivalData.advances.
            tableData.advanceTime = 24 * 3600;
            handler.sendEmptyMessage(2008);
        }

        @Override
        public void onCleared() {
        }

    };

    private void showAdvanceDialog() {
        hideKeyboard();
        ReminderDialog dialog = new ReminderDialog(activity);
        dialog.setCallback(advanceListener);
        // With reminders on the dialog is seeded with the current offsets; otherwise -1 marks the
        // off state, matching the negative-means-off rule in onSingleSelected.
        if (tableData.ringFlag != 0) {
            // update repeat
            dialog.updateState(false, tableData.advanceTime, festivalData.advances, 1);
        } else {
            dialog.updateState(false, -1, new long[] {-1}, 1);
        }
        dialog.show();
    }

    private void bindPreloadData() {
        // Starts at the current time, so an empty or unparsable start_time leaves the start date
        // and time at now.
        Calendar c = Calendar.getInstance();


        // title
        titleEdit.setText(preloadData.title);
        titleEdit.setSelection(preloadData.title.length());

        // start_time
        if (!TextUtils.isEmpty(preloadData.start_time)) {
            try {
                // start_time is read as epoch milliseconds.
                c.setTimeInMillis(Long.parseLong(preloadData.start_time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tableData.startYear = c.get(Calendar.YEAR);
        tableData.startMonth = c.get(Calendar.MONTH) + 1;
        tableData.startDay = c.get(Calendar.DAY_OF_MONTH);
        tableData.startHour = c.get(Calendar.HOUR_OF_DAY);
        tableData.startMinute = c.get(Calendar.MINUTE);

        // is_normal
        if (!TextUtils.isEmpty(preloadData.is_normal)) {
            try {
                // is_normal becomes calendarType directly; a parse failure keeps the previous
                // value.
                tableData.calendarType = Integer.parseInt(preloadData.is_normal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // advance_time
        if (!TextUtils.isEmpty(preloadData.advance)) {
            try {
                // The advance is in seconds, matching the 86400 default and the *1000 in
                // saveEvent. A negative value turns reminders off, yet it is still stored in
                // advances and rendered by the advance text below.
                tableData.advanceTime = Integer.parseInt(preloadData.advance);
                if (tableData.advanceTime < 0) {
                    tableData.ringFlag = 0;
                }

                festivalData.advances = new long[] {tableData.advanceTime};
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tableData.advanceTime = 24 * 3600;
            festivalData.advances = new long[] {tableData.advanceTime};
        }
        // advance
        advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));

        // repeat
        if (!TextUtils.isEmpty(preloadData.cycle_type)) {
            try {
                // If cycle_week fails to parse, the exception skips both assignments, so cycle and
                // cycleWeek both keep their previous values.
                int cycle = Integer.parseInt(preloadData.cycle_type);

                int cycleWeek = 0;
                if ( !TextUtils.isEmpty(preloadData.cycle_week) ) {
                    cycleWeek = Integer.parseInt(preloadData.cycle_week);
                }

                tableData.cycle = cycle;
                tableData.cycleWeek = cycleWeek;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tableData.cycle = 1;
            tableData.cycleWeek = 0;
        }

        // repeat
        repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
        // The date text and the label are drawn through message 2003 rather than set here
        // directly.
        handler.sendEmptyMessage(2003);

    }

    private TimeRangeDialog.ResultListener cycleListener = new TimeRangeDialog.ResultListener() {

        @Override
        public void onReset() {

        }

        @Override
        public void onConfirm(int cycle, int cycleWeek) {
            // The values are stored as the dialog returns them, and the repeat text is redrawn
            // through message 2009.
            tableData.cycle = cycle;
            tableData.cycleWeek = cycleWeek;

            handler.sendEmptyMessage(2009);
        }

    };

    private void showRepeatDialog() {

        hideKeyboard();

        TimeRangeDialog cycleDialog = new TimeRangeDialog(activity);
        cycleDialog.setResultListener(cycleListener);
        cycleDialog.bindData(tableData);

        cycleDialog.show();
    }

    private void loadFestivalFromDb() {

        // A null result leaves tableData unchanged.
        EcalendarTableDataFestivalBean data = EventCursorLoader.loadFestivalBean(activity, dataId);

        if (data != null) {
            tableData = data;
        }
    }

    private void initViews() {

        // The returned instances are discarded; these calls are made only for what getInstance
        // does on its own.
        AppSettings.getInstance(activity);
        AccountPrefs.getInstance(activity);

        titleEdit = rootView.findViewById(R.id.title);

        // Must follow the lookup of titleEdit, because focusTitle does nothing while titleEdit is
        // null.
        this.focusTitle();

        // The cast requires R.id.date_row to be a LinearLayout in the layout.
        dateRow = (LinearLayout) rootView.findViewById(R.id.date_row);
        dateRow.setOnClickListener(this);

        advanceRow = rootView.findViewById(R.id.advance_row);
        advanceRow.setOnClickListener(this);

        repeatRow = rootView.findViewById(R.id.repeat_row);
        repeatRow.setOnClickListener(this);

        dateText = rootView.findViewById(R.id.date_text);

        advanceText = rootView.findViewById(R.id.advance_text);

        repeatText = rootView.findViewById(R.id.repeat_text);

        noteEdit = rootView.findViewById(R.id.note);

        remindText = rootView.findViewById(R.id.remind_text);

        deleteRow = rootView.findViewById(R.id.delete_row);
        deleteRow.setOnClickListener(this);

        deleteRow.setVisibility (isEdit ? View.GONE : View.VISIBLE );

    }

    /**
     * 返回空字符串说明是合法输入
     */
    public String validateInput() {

        // hide
        ViewUtils.hideKeyboard(titleEdit);

        // In add mode any non-blank title counts as unsaved input, so the exit confirmation text
        // is returned. For example, a title of "  " trims to empty and gives "". Edit mode
        // compares snapshots instead.
        if (dataId == -1) {
            // add: check input is empty

            String input = titleEdit.getText().toString().trim();
            if ( !TextUtils.isEmpty( input ) ) {
                return activity.getString(R.string.confirm_exit);
            } else {
                return "";
            }

        }

        // edit: check input is updated
        String now = snapshotText();
        // Any difference in title, date text, repeat text or note gives the confirmation text;
        // equal snapshots give "".
        if (!now.equals(initialSnapshot)) {
            return activity.getString(R.string.confirm_exit);
        }

        return "";
    }

    // 标题是否为空
    public boolean isTitleEmpty() {
        // The text is trimmed, so a title of only whitespace counts as empty.
        String input = titleEdit.getText().toString().trim();
        if ( TextUtils.isEmpty( input ) ) {
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        ViewUtils.hideKeyboard(titleEdit);
    }

    public long saveEvent(boolean FromQuickEdit) {
        // createTime is stamped on every save, updates included.
        tableData.createTime = System.currentTimeMillis();
        tableData.syncState = 0;
        tableData.lineType = 2;
        // flag 5 marks an insert and flag 6 an update; syncState, lineType and subCatId are set to
        // the same values on both paths and passed on to NoticeManager for updates.
        if (dataId == -1) {
            tableData.flag = 5;
        } else {
            tableData.flag = 6;
        }
        tableData.title = titleEdit.getText().toString().trim();
        tableData.note = noteEdit.getText().toString().trim();
        Calendar c = Calendar.getInstance();
        // A year of 0, set by a festival pick, is replaced by the current year.
        int year = (tableData.startYear == 0) ? c.get(Calendar.YEAR) : tableData.startYear;
        // startMonth is 1-based, hence -1. set() leaves the seconds and milliseconds of the
        // current time in place.
        c.set(year, tableData.startMonth - 1, tableData.startDay, tableData.startHour, tableData.startMinute);
        tableData.time = c.getTimeInMillis();
        // The notify time is the start minus advanceTime seconds. For example, a start on day 10
        // at 09:00 with 86400 seconds gives day 9 at 09:00.
        c.setTimeInMillis(c.getTimeInMillis() - (tableData.advanceTime * 1000L));
        tableData.notifyYear = c.get(Calendar.YEAR);
        tableData.notifyMonth = c.get(Calendar.MONTH) + 1;
        tableData.notifyDay = c.get(Calendar.DAY_OF_MONTH);
        tableData.notifyHour = c.get(Calendar.HOUR_OF_DAY);
        tableData.notifyMinute = c.get(Calendar.MINUTE);
        tableData.subCatId = 1004;
        tableData.festivalData = festivalData;
        // Must run after festivalData is attached, since the display data is built from the bean
        // as it stands.
        tableData.data = tableData.getDisplayData();
        long rowId;

        if (dataId == -1) {
            rowId = manager.insertEvent(tableData);

            // 如果是来着预设通知，添加成功后，预设无效
            if (rowId > 0 && FromQuickEdit) {
                if ( SharedState.preloadData != null ) {
                    SharedState.preloadData = null;
                }
            }

            // The new row id narrowed to int becomes the event id before the detail view opens
            // with the bean.
            tableData.eventId = (int) rowId;
            CalendarItemActions itemActions = new CalendarItemActions(activity);

            //新增直接进入详情
            itemActions.showDetail(tableData);
            // Passing 0, 0 removes the transition animation for the switch to the detail screen.
            getActivity().overridePendingTransition(0, 0);

        } else {
            // rowId here is whatever updateEvent returns, and the same > 0 test decides whether
            // the preload is cleared.
            rowId = manager.updateEvent(tableData);

            // 如果是来着预设通知，添加成功后，预设无效
            if (rowId > 0 && FromQuickEdit) {
                if ( SharedState.preloadData != null ) {
                    SharedState.preloadData = null;
                }
            }

            // The notice is refreshed using the eventId that came from the loaded row.
            NoticeManager.getInstance(activity).updateNotice(tableData.eventId, tableData.flag, tableData.lineType, tableData.subCatId);
        }
        // Both paths end here. The host must be an EFragmentActivity, otherwise the cast throws
        // ClassCastException.
        activity.setResult(Activity.RESULT_OK);
        ((EFragmentActivity) activity).close();
        AdEventLogger.logEventDetailed("click", -13021L, 22, 0, "", "");
        return rowId;
    }

    public void setListener(OnDeleteListener l) {
        this.listener = l;
    }

    public interface OnDeleteListener {
        public void onDelete();
    }

    /**
     * Does nothing before initViews has run; otherwise it places the cursor at the end of the
     * trimmed title and shows the keyboard 100 ms later through the handler.
     */
    public void focusTitle() {
        if (titleEdit != null) {
            titleEdit.requestFocus();
            titleEdit.setSelection(titleEdit.getText().toString().trim().length());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showKeyboard(titleEdit);
                }
            }, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first call inflates the layout and runs readArguments, initViews and loadData in
        // that order. Later calls reuse rootView, detaching it from its old parent because a view
        // that already has a parent cannot be attached again.
        if (rootView == null) {
            activity = this.getActivity();

            // Inflated with no parent; the container given to onCreateView attaches the view.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.ec_activity_event,
                    null);

            readArguments();
            initViews();
            loadData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each row opens its own dialog. Delete is forwarded and logged only when a listener has
        // been set through setListener.
        if (view == dateRow) {
            ViewUtils.hideKeyboard(titleEdit);
            showDatePicker();
        } else if (view == advanceRow) {
            showAdvanceDialog();
        } else if (view == repeatRow) {
            showRepeatDialog();
        } else if (view == deleteRow) {
            if (listener != null) {
                listener.onDelete();

                AdEventLogger.logEventDetailed("click", -11101L, 22, 0, "", "");
            }
        }
    }

}
