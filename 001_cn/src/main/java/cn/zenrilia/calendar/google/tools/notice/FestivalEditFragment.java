/*
 * Edits one festival-style calendar record: a title, a start date that is Gregorian or lunar,
 * reminder advances, a repeat cycle and a note. onCreateView inflates the layout once, reads the
 * arguments, binds the views, then fills the form from one of three sources: the shared preload
 * data in guide mode, a database row when data_id is given, or a default date. The pickers write
 * straight into the shared tableData and festivalData objects and post a message to the handler,
 * which redraws the matching label. The host calls validateInput to learn whether anything is
 * unsaved, and saveEvent to compute the Gregorian start and notify times, insert or update the
 * row, and close the activity.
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

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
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
import cn.zenrilia.calendar.google.R;

/**
 * Acts as its own click listener, so the date, reminder, repeat and delete rows all go through one
 * onClick that tells them apart by view identity.
 */
public class FestivalEditFragment extends Fragment implements View.OnClickListener
{
    private View rootView = null;
    private Activity activity = null;
    /**
     * Only has an effect when SharedState.preloadData is also non-null; a successful save then
     * clears that shared data.
     */
    private boolean isGuideAdd = false;
    /**
     * The delete row is hidden when this is true and shown when it is false.
     */
    private boolean isEdit;
    /**
     * -1 marks a new record: the form gets a default date and saving inserts. Any other value
     * loads that row and saving updates it.
     */
    private int dataId = -1;

    // 表单数据
    private EditText titleEdit;
    private ViewGroup dateRow;
    private TextView dateText;
    private ViewGroup advanceRow;
    private TextView advanceText;
    private ViewGroup repeatRow;
    private TextView repeatText;
    private EditText noteEdit;
    private TextView typeText;
    private RelativeLayout deleteRow;
    /**
     * Taken only after an existing row is bound. For new records it stays empty, and validateInput
     * checks the title instead.
     */
    private String initialSnapshot = "";
    private RecordGuideNetBean.PreloadData preloadData;

    /**
     * The record being edited. The pickers and saveEvent change it in place, and
     * loadFestivalFromDb may replace it with the bean read from the database.
     */
    private EcalendarTableDataFestivalBean tableData;
    /**
     * Holds the advances array and the leap-month flag. saveEvent attaches it to tableData only at
     * save time.
     */
    private DataFestivalBean festivalData;
    private CalendarDatabase scheduleManager;

    /**
     * May be null, in which case taps on the delete row do nothing.
     */
    private OnDeleteListener listener;

    /**
     * 把表单里标题、日期、提醒、重复和备注的文字拼成一个字符串，用于判断内容是否被修改。
     */
    private String getFormSnapshot()
    {
        // The type label is not part of the snapshot, so switching between Gregorian and lunar is
        // only detected through the change it makes to the date text.
        return titleEdit.getText().toString()
                + dateText.getText()
                + advanceText.getText()
                + repeatText.getText()
                + noteEdit.getText();
    }

    /**
     * Bound to the thread that builds the fragment. Message 2003 redraws the date and type labels,
     * 2008 the reminder label and 2009 the repeat label, all from tableData. showKeyboard also
     * uses it to post a delayed task.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 2003:
                    // The date text uses calendarType == 1 as the Gregorian flag together with
                    // festivalData.isLeapMonth, then appends a space and the formatted start hour
                    // and minute.
                    String str = ReminderUtils.getDateRangeTextWithDay(tableData.startYear,
                            tableData.startMonth, tableData.startDay, tableData.calendarType == 1, true, festivalData.isLeapMonth)
                            + " " + ViewUtils.formatTime(tableData.startHour, tableData.startMinute);
                    dateText.setText(str);

                    // Only calendarType 1 picks the first inner string; every other value, lunar
                    // included, picks the second.
                    if (tableData.calendarType == 1)
                    {
                        typeText.setText(getString(2131755250,
                                getString(2131755793)));
                    }
                    else
                    {
                        typeText.setText(getString(2131755250,
                                getString(2131756342)));
                    }
                    break;
                case 2008:
                    // ringFlag 0 shows a fixed string instead of the advances text, even though
                    // advances still holds its one-day default.
                    if (tableData.ringFlag == 0)
                    {
                        advanceText.setText(2131756328);
                    }
                    else
                    {
                        advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));
                    }
                    break;
                case 2009:
                    repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
                    break;
            }
        }
    };

    private ReminderDialog.ReminderCallback advanceListener = new ReminderDialog.ReminderCallback()
    {

        @Override
        public void onRepeatSelected(long[] advances)
        {
            // A non-empty choice keeps the chosen advances and sets ringFlag to 2. An empty choice
            // restores a single 86400-second (one-day) entry and turns the reminder off.
            if (advances.length > 0)
            {
                festivalData.advances = advances;
                tableData.ringFlag = 2;
            }
            else
            {
                festivalData.advances = new long[]{86400L};
                tableData.ringFlag = 0;
            }
            // Both branches reset advanceTime to 86400, so once this runs, the notify time in
            // saveEvent lands exactly one day before the start.
            tableData.advanceTime = 86400;
            handler.sendEmptyMessage(2008);
        }

        @Override
        public void onSingleSelected(long advance)
        {
            // Only the sign of the value is used: a negative value turns the reminder off, any
            // other value turns it on. advances is then reset to the one-day default.
            if (advance < 0)
            {
                tableData.ringFlag = 0;
            }
            else
            {
                tableData.ringFlag = 2;
            }
            festivalData.advances = new long[]{86400L};
            tableData.advanceTime = 86400;
            handler.sendEmptyMessage(2008);

        }

        // Clearing the dialog changes nothing here.
        @Override
        public void onCleared()
        {

        }
    };

    private TimeRangeDialog.ResultListener repeatListener = new TimeRangeDialog.ResultListener()
    {
        @Override
        public void onConfirm(int cycle, int week)
        {
            // The values are stored as the dialog returns them; the label is redrawn through
            // message 2009.
            tableData.cycle = cycle;
            tableData.cycleWeek = week;
            handler.sendEmptyMessage(2009);
        }

        // A reset from the dialog leaves the current repeat setting as it is.
        @Override
        public void onReset()
        {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is cached across view recreation. On later calls it is detached from
        // its old parent first, because a View that still has a parent cannot be added to a new
        // container.
        if (rootView == null)
        {
            activity = getActivity();
            rootView = getActivity().getLayoutInflater().inflate(
                    2131493231, null);

            // Order matters: readArguments sets dataId, isGuideAdd and scheduleManager, and
            // initViews must find the text views before initData writes into them.
            readArguments();
            initViews();
            initData();
        }
        else
        {
            if (rootView.getParent() != null)
            {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public interface OnDeleteListener
    {
        void onDeleteClicked();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readArguments()
    {
        // Without a bundle the defaults stay in place: a new record, not in guide mode, not in
        // edit mode.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            isGuideAdd = bundle.getBoolean("isGuideAdd", false);
            isEdit = bundle.getBoolean("isEdit", false);
            dataId = bundle.getInt("data_id", -1);
        }

        scheduleManager = CalendarDatabase.getInstance(activity);
    }

    private void initData()
    {
        // Only the first call creates blank beans. A recreated view reuses the beans that are
        // already being edited.
        if (tableData == null)
        {
            tableData = new EcalendarTableDataFestivalBean();
            festivalData = new DataFestivalBean();
        }
        // The preload branch returns early, so no snapshot is taken and validateInput compares
        // against the empty string.
        if (isGuideAdd && SharedState.preloadData != null)
        {
            preloadData = SharedState.preloadData;
            bindPreloadData();
            return;
        }
        if (dataId == -1)
        {
            initDefaultDate();
        }
        else
        {
            // 从数据库中读取数据
            loadFestivalFromDb();
            bindFestivalData();
            // The snapshot is taken after binding, so an untouched form compares equal and
            // validateInput reports nothing to save.
            initialSnapshot = getFormSnapshot();
        }
    }


    private void bindPreloadData()
    {
        // Defaults to the current time; a missing or non-numeric start_time keeps that default,
        // while a parsable value is read as epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        titleEdit.setText(preloadData.title);
        // preloadData.title must be non-null, because its length is read to place the cursor at
        // the end.
        titleEdit.setSelection(preloadData.title.length());
        if (!TextUtils.isEmpty(preloadData.start_time))
        {
            try
            {
                long time = Long.parseLong(preloadData.start_time);
                calendar.setTimeInMillis(time);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, so a March date gives 2 and 3 is stored.
        tableData.startYear = calendar.get(Calendar.YEAR);
        tableData.startMonth = calendar.get(Calendar.MONTH) + 1;
        tableData.startDay = calendar.get(Calendar.DATE);
        tableData.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        tableData.startMinute = calendar.get(Calendar.MINUTE);

        if (!TextUtils.isEmpty(preloadData.is_normal))
        {
            try
            {
                // If the value cannot be parsed, calendarType keeps the bean's default.
                tableData.calendarType = Integer
                        .parseInt(preloadData.is_normal);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(preloadData.advance))
        {
            try
            {
                // 负数表示不提醒
                int advance = Integer.parseInt(preloadData.advance);
                this.tableData.advanceTime = advance;
                if (this.tableData.advanceTime < 0)
                {
                    this.tableData.ringFlag = 0;
                }
                this.festivalData.advances = new long[]{this.tableData.advanceTime};
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            this.tableData.advanceTime = 86400;
            this.festivalData.advances = new long[]{86400};
        }
        // Unlike message 2008, this label always comes from advances, whatever ringFlag is.
        advanceText.setText(ReminderUtils.getAdvancesText(this.festivalData.advances));


        if (!TextUtils.isEmpty(preloadData.cycle_type))
        {
            try
            {
                // If cycle_week fails to parse, the exception skips both assignments, so cycle
                // also keeps its earlier value.
                int cycle = Integer.parseInt(preloadData.cycle_type);
                int week = 0;
                if (!TextUtils.isEmpty(preloadData.cycle_week))
                {
                    week = Integer.parseInt(preloadData.cycle_week);
                }
                tableData.cycle = cycle;
                tableData.cycleWeek = week;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
        // The repeat label is set right away, but the date and type labels are drawn later, when
        // the handler processes the message.
        handler.sendEmptyMessage(2003);
    }

    private void initDefaultDate()
    {
        Calendar nowCalendar = Calendar.getInstance();
        // year, month and date come as a set: if any of them is 0, today's date is used. month is
        // expected to be 1-based like startMonth.
        int year = getArguments().getInt("year", 0);
        int month = getArguments().getInt("month", 0);
        int date = getArguments().getInt("date", 0);

        if (year != 0 && month != 0 && date != 0)
        {
            tableData.startYear = year;
            tableData.startMonth = month;
            tableData.startDay = date;
        }
        else
        {
            tableData.startYear = nowCalendar.get(Calendar.YEAR);
            tableData.startMonth = nowCalendar.get(Calendar.MONTH) + 1;
            tableData.startDay = nowCalendar.get(Calendar.DATE);
        }

        // The hour comes from now and the minute is zeroed, so opening the form at 14:37 gives a
        // start time of 14:00.
        tableData.startHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        tableData.startMinute = 0;
        tableData.advanceTime = 86400L;
        festivalData.advances = new long[]{86400L};
        advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));

        String str = ReminderUtils.getDateRangeTextWithDay(tableData.startYear,
                tableData.startMonth, tableData.startDay, tableData
                        .calendarType == 1, true, festivalData.isLeapMonth)
                + " " + ViewUtils.formatTime(tableData.startHour, tableData.startMinute);
        dateText.setText(str);

        if (tableData.calendarType == 1)
        {
            typeText.setText(getString(2131755250, getString(2131755793)));
        }
        else
        {
            typeText.setText(getString(2131755250, getString(2131756342)));
        }

        repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
    }

    private void loadFestivalFromDb()
    {
        // If no row is found, the blank bean created in initData is kept.
        EcalendarTableDataFestivalBean bean = EventCursorLoader.loadFestivalBean(activity, dataId);
        if (bean != null)
        {
            tableData = bean;
        }
    }

    private void bindFestivalData()
    {
        // Uses the festival data stored with the row, or a blank one, so later code can always
        // dereference festivalData.
        DataFestivalBean dataFestivalBean = tableData.festivalData;
        if (dataFestivalBean != null)
        {
            festivalData = dataFestivalBean;
        }
        else
        {
            festivalData = new DataFestivalBean();
        }
        titleEdit.setText(tableData.title);
        titleEdit.setSelection(tableData.title.length());
        // An off reminder still gets a one-day advance, so the pickers and saveEvent have a value
        // to work with.
        if (tableData.ringFlag == 0)
        {
            tableData.advanceTime = 86400;
            festivalData.advances = new long[]{86400L};
            advanceText.setText(2131756328);
        }
        else
        {
            // An empty array is replaced, so getAdvancesText always gets at least one entry.
            if (festivalData.advances.length <= 0)
            {
                festivalData.advances = new long[]{86400L};
            }
            advanceText.setText(ReminderUtils.getAdvancesText(festivalData.advances));
        }
        repeatText.setText(ViewUtils.getCycleText(tableData.cycle, tableData.cycleWeek));
        String str = ReminderUtils.getDateRangeTextWithDay(tableData.startYear,
                tableData.startMonth, tableData.startDay, tableData
                        .calendarType == 1, true, festivalData.isLeapMonth)
                + " " + ViewUtils.formatTime(tableData.startHour, tableData.startMinute);
        dateText.setText(str);

        if (tableData.calendarType == 1)
        {
            typeText.setText(getString(2131755250, getString(2131755793)));
        }
        else
        {
            typeText.setText(getString(2131755250, getString(2131756342)));
        }

        // The note field is only filled when the stored note is non-empty; otherwise it is left as
        // it is.
        if (!TextUtils.isEmpty(tableData.note))
        {
            noteEdit.setText(tableData.note);
        }

    }

    private void initViews()
    {
        AppSettings.getInstance(activity);
        AccountPrefs.getInstance(activity);

        titleEdit = (EditText) rootView.findViewById(R.id.et_countdown_title);
        // Called right after titleEdit is found, because showKeyboard does nothing while titleEdit
        // is null.
        showKeyboard();

        dateRow = (LinearLayout) rootView.findViewById(R.id.ll_select_time_countdown);
        dateRow.setOnClickListener(this);
        advanceRow = (ViewGroup) rootView.findViewById(R.id.ll_select_notice_countdown);
        advanceRow.setOnClickListener(this);
        repeatRow = (ViewGroup) rootView.findViewById(R.id.ll_select_reply_countdown);
        repeatRow.setOnClickListener(this);
        dateText = (TextView) rootView.findViewById(2131300714);
        //提醒
        advanceText = (TextView) rootView.findViewById(2131300671);
        //哪些天提醒
        repeatText = (TextView) rootView.findViewById(2131300688);
        noteEdit = (EditText) rootView.findViewById(R.id.et_remark);
        typeText = (TextView) rootView.findViewById(2131301245);

        deleteRow = (RelativeLayout) rootView.findViewById(R.id.countdown_layout);
        deleteRow.setOnClickListener(this);
        deleteRow.setVisibility(isEdit ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns a non-empty message when there is something unsaved and "" otherwise. A new record
     * counts as unsaved once its trimmed title is non-blank; an existing one does when its
     * snapshot differs from the one taken after loading.
     */
    public String validateInput()
    {
        ViewUtils.hideKeyboard(titleEdit);

        if (dataId == -1)
        {
            String title = titleEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(title))
            {
                return activity.getString(2131756114);
            }
        }
        else
        {
            String current = getFormSnapshot();
            if (!current.equals(initialSnapshot))
            {
                return activity.getString(2131756114);
            }
        }
        return "";
    }

    public boolean isTitleEmpty()
    {
        return TextUtils.isEmpty(titleEdit.getText().toString().trim());
    }

    public void hideKeyboard()
    {
        ViewUtils.hideKeyboard(titleEdit);
    }

    /**
     * Fills in the bookkeeping fields, converts the start to Gregorian milliseconds, derives the
     * notify date from advanceTime, writes the row and closes the activity. It returns the insert
     * or update result.
     */
    public long saveEvent()
    {
        tableData.createTime = System.currentTimeMillis();
        tableData.syncState = 0;
        tableData.lineType = 2;
        // dataId alone decides the flag value: 5 for a new record, 6 for an existing one.
        if (dataId == -1)
        {
            tableData.flag = 5;
        }
        else
        {
            tableData.flag = 6;
        }

        tableData.festivalData = festivalData;
        tableData.title = titleEdit.getText().toString().trim();
        tableData.note = noteEdit.getText().toString().trim();
        Calendar calendar = Calendar.getInstance();

        CnNongLiManager manager = new CnNongLiManager();
        // Calendar.set with five fields leaves the seconds and milliseconds from getInstance(), so
        // the stored time carries the current sub-minute part.
        if (tableData.calendarType == 1)
        {
            calendar.set(tableData.startYear, tableData.startMonth - 1,
                    tableData.startDay, tableData.startHour, tableData.startMinute);
        }
        else //农历的时候需要转换为公历
        {
            // 闰月的情况需要考虑
            int displayOrder = 0;
            // isLeapMonth is copied into displayOrder and passed on as a leap flag, true only when
            // it equals 1. The first three entries of the returned array are used as the year, the
            // 1-based month and the day.
            if (festivalData != null)
            {
                displayOrder = festivalData.isLeapMonth;
                tableData.displayOrder = displayOrder;
            }
            long[] longs = manager.nongliToGongli(tableData.startYear, tableData.startMonth,
                    tableData.startDay, displayOrder == 1);
            calendar.set((int) longs[0],
                    (int) longs[1] - 1,
                    (int) longs[2],
                    tableData.startHour, tableData.startMinute);
        }
        tableData.time = calendar.getTimeInMillis();
        // notify = start minus advanceTime seconds. For example, a 09:00 start with 86400 notifies
        // at 09:00 the day before, and with 3600 at 08:00 the same day.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - tableData.advanceTime * 1000);
        tableData.notifyYear = calendar.get(Calendar.YEAR);
        tableData.notifyMonth = calendar.get(Calendar.MONTH) + 1;
        tableData.notifyDay = calendar.get(Calendar.DATE);

        tableData.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
        tableData.notifyMinute = calendar.get(Calendar.MINUTE);
        tableData.subCatId = 1005;
        // getDisplayData runs after every other field is set, so it has to stay last.
        tableData.data = tableData.getDisplayData();

        long result;
        // The insert result becomes eventId even when it is not positive. The detail screen is
        // opened, and overridePendingTransition(0, 0) suppresses its animation.
        if (dataId == -1)
        {
            result = scheduleManager.insertEvent(tableData);
            if (result > 0)
            {
                // The shared preload is cleared only when the write reports a positive result.
                if (isGuideAdd && SharedState.preloadData != null)
                {
                    SharedState.preloadData = null;
                }
            }
            tableData.eventId = (int) result;
            CalendarItemActions actions = new CalendarItemActions(activity);
            actions.showDetail(tableData);
            getActivity().overridePendingTransition(0, 0); //不需要动画
        }
        else
        {
            result = scheduleManager.updateEvent(tableData);
            if (result > 0)
            {
                if (isGuideAdd && SharedState.preloadData != null)
                {
                    SharedState.preloadData = null;
                }
            }
            // After an update, the notice for this event is refreshed using the same id, flag,
            // lineType and subCatId that were just saved.
            NoticeManager noticeManager = NoticeManager.getInstance(activity);
            noticeManager.updateNotice(tableData.eventId, tableData.flag, tableData.lineType, tableData.subCatId);

        }
        // Both paths set RESULT_OK and close, whatever the result. The host activity must be an
        // EFragmentActivity, or this cast throws ClassCastException.
        activity.setResult(Activity.RESULT_OK);
        ((EFragmentActivity) activity).close();
        //点击保存按钮
        AdEventLogger.logEventDetailed("click", -13021L, 22, 0, "", "");
        return result;
    }

    public void setListener(OnDeleteListener tempListener)
    {
        listener = tempListener;
    }

    /**
     * The cursor goes to the trimmed length, so with "ab  " it sits after "ab". The keyboard is
     * opened 100 ms later through the handler.
     */
    public void showKeyboard()
    {
        if (titleEdit != null)
        {
            titleEdit.requestFocus();
            titleEdit.setSelection(titleEdit.getText().toString().trim().length());

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ViewUtils.showKeyboard(titleEdit);
                }

            }, 100);

        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == dateRow)
        {
            ViewUtils.hideKeyboard(titleEdit);
            showDatePicker();
        }
        else if (v == advanceRow)
        {
            showAdvancePicker();
        }
        else if (v == repeatRow)
        {
            showRepeatPicker();
        }
        else if (v == deleteRow)
        {
            // The delete event is logged only when a listener is set and has been notified.
            if (listener != null)
            {
                listener.onDeleteClicked();
                //删除
                AdEventLogger.logEventDetailed("click", -11101L, 22, 0, "", "");
            }
        }
    }

    private void showDatePicker()
    {
        hideKeyboard();
        LunarDatePickerDialog lunarDatePickerDialog = new LunarDatePickerDialog(activity, true);
        // The dialog reads its initial state from tableData and the current leap-month flag. The
        // callback below writes the chosen values straight back.
        lunarDatePickerDialog.setData(tableData, true, false, true, festivalData.isLeapMonth);
        lunarDatePickerDialog.setDatePickedListener(new LunarDatePickerDialog.DatePickedListener()
        {
            @Override
            public void onDatePicked(boolean isGregorian, boolean updateDate, int newYear,
                                     int newMonth, int newDay, int newHour, int newMinute, int isLeapMonth)
            {
                tableData.startYear = newYear;
                tableData.startMonth = newMonth;
                tableData.startDay = newDay;
                tableData.startHour = newHour;
                tableData.startMinute = newMinute;
                festivalData.isLeapMonth = isLeapMonth;
                // When the calendar type changes to lunar and the repeat cycle is 3, the repeat is
                // reset to 0/0 and its label redrawn. Gregorian changes keep the cycle.
                if (tableData.calendarType != (isGregorian ? 1 : 0))
                {
                    tableData.calendarType = isGregorian ? 1 : 0;
                    // 切换为农历且重复方式为 3 时，重置重复设置
                    if (tableData.calendarType != 1)
                    {
                        if (tableData.cycle == 3)
                        {
                            tableData.cycle = 0;
                            tableData.cycleWeek = 0;
                            handler.sendEmptyMessage(2009);
                        }
                    }
                }
                // The date label is redrawn after every pick, even when only the time changed.
                handler.sendEmptyMessage(2003);
            }

            @Override
            public void onCancel()
            {
            }

        });
        lunarDatePickerDialog.setMode(1);
        lunarDatePickerDialog.show();
    }

    private void showAdvancePicker()
    {
        hideKeyboard();
        ReminderDialog reminderDialog = new ReminderDialog(activity);
        reminderDialog.setCallback(advanceListener);
        // With the reminder off, the dialog opens with -1 as both the single and the multi-select
        // value.
        if (tableData.ringFlag != 0)
        {
            reminderDialog.updateState(false, tableData.advanceTime, festivalData.advances,1);
        }
        else
        {
            reminderDialog.updateState(false, -1, new long[]{-1},1);
        }
        reminderDialog.show();
    }

    private void showRepeatPicker()
    {
        hideKeyboard();
        TimeRangeDialog repeatDialog = new TimeRangeDialog(activity);
        repeatDialog.setResultListener(repeatListener);
        // The dialog reads the current cycle from tableData; repeatListener then writes the
        // confirmed choice back.
        repeatDialog.bindData(tableData);
        repeatDialog.show();
    }


}
