/*
 * Fragment screen for creating or editing a dated reminder entry with a title, start date and
 * time, reminder advances, a contact phone, a relation and a note. onCreateView inflates the
 * layout once, reads the arguments and wires the views. It then fills the form from one of three
 * sources: shared preload data from a guide, an existing record loaded by its id, or a default
 * date. Pickers, the phone watcher and activity results update festivalBean and its birthdayBean
 * in place. saveFestival copies the text fields into the bean, derives the stored and notify
 * times, inserts or updates the record and closes the host activity.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.SharedState;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.MainActivity;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataFestivalBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.RoleItem;
import cn.zenrilia.calendar.google.refactoring.gson.bean.RecordGuideNetBean;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.tools.notebook.ReminderDialog;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.ugc.EventCursorLoader;

import java.util.Calendar;

/**
 * 添加日程表fragment.
 *
 */
public class NoticeEditFragment extends Fragment implements View.OnClickListener {

    private View rootView = null;
    private Activity activity = null;

    private EditText titleEdit;
    /**
     * Entry being built or edited. It is created in initData when still null, replaced by a loaded
     * record in loadFestivalBean, and written to the database by saveFestival.
     */
    private EcalendarTableDataFestivalBean festivalBean;
    /**
     * Extra data attached to festivalBean as birthdayData, holding the reminder advances, the
     * leap-month flag and the role. bindBeanToViews rebinds it to the loaded entry's object.
     */
    private DataFestival4BirBean birthdayBean;
    private TextView advanceText;
    private ViewGroup advanceLayout;
    private TextView dateText;
    private ViewGroup dateLayout;
    private EditText noteEdit;
    private TextView typeText;
    private RelativeLayout relationLayout;

    private EditText phoneEdit;
    private TextView relationText;
    /**
     * Labels from R.array.relation_array, indexed in bindRole by role.relation minus one.
     */
    private String[] relationNames;
    /**
     * Contact details edited on this screen. It is replaced by the entry's own role in bindRole
     * when one exists, and attached to birthdayBean only at save time.
     */
    private RoleItem role = new RoleItem();
    private RecordGuideNetBean.PreloadData preloadData;

    /**
     * Set from the "isGuideAdd" argument; with SharedState.preloadData present it makes initData
     * fill the form from that preload.
     */
    private boolean fromGuide = false;
    /**
     * Id of the record being edited. The value -1 marks a new entry, which selects insert over
     * update in saveFestival and the title-only check in validateInput.
     */
    private int dataId = -1;
    private CalendarDatabase festivalManager;
    /**
     * Snapshot of collectInputs taken after an existing record is bound; it stays empty for new
     * entries.
     */
    private String initialState = "";
    /**
     * Receives reminder picks. Each path resets advanceTime to 0 and sets ringFlag to 0 for no
     * reminder or 2 otherwise, then refreshAdvanceText shows the result.
     */
    private ReminderDialog.ReminderCallback advanceListener = new ReminderDialog.ReminderCallback() {
        @Override
        public void onSingleSelected(long advance) {
            // A negative advance is the no-reminder choice. The advances array is reset to the
            // default pair {0, 86400} in either case, so only ringFlag records a single pick.
            if (advance < 0) {
                festivalBean.ringFlag = 0;
            } else {
                festivalBean.ringFlag = 2;
            }
            birthdayBean.advances = new long[]{0, 86400};
            festivalBean.advanceTime = 0;
            refreshAdvanceText();
        }

        @Override
        public void onRepeatSelected(long[] advances) {
            // An empty selection means no reminder, so the default pair is restored and ringFlag
            // cleared; otherwise the picked array is stored as given.
            if (advances.length <= 0) {
                birthdayBean.advances = new long[]{0, 86400};
                festivalBean.ringFlag = 0;
            } else {
                birthdayBean.advances = advances;
                festivalBean.ringFlag = 2;
            }
            festivalBean.advanceTime = 0;
            refreshAdvanceText();

        }

        @Override
        public void onCleared() {

        }
    };
    /**
     * Handler bound to the looper of the thread that constructs the fragment, used by focusTitle
     * to delay showing the keyboard.
     */
    Handler handler = new Handler();

    /**
     * Concatenates the visible texts of every form field into one string. initialState holds the
     * same string taken right after loading, and validateInput compares the two to detect edits.
     */
    private String collectInputs() {
        return new StringBuilder()
                .append(titleEdit.getText())
                .append(dateText.getText())
                .append(phoneEdit.getText())
                .append(advanceText.getText())
                .append(relationText.getText())
                .append(noteEdit.getText())
                .toString();
    }

    /**
     * Reads the record for dataId. When nothing is found, the new empty festivalBean from initData
     * is kept.
     */
    private void loadFestivalBean() {
        EcalendarTableDataFestivalBean bean = EventCursorLoader.loadFestivalBean(activity, dataId);
        if (bean != null) {
            festivalBean = bean;
        }
    }

    /**
     * Must run before initViews and initData. It sets fromGuide and dataId, which choose the
     * initData branch, and loads relationNames and the database used by bindRole and saveFestival.
     */
    private void readArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            fromGuide = bundle.getBoolean("isGuideAdd", false);
            dataId = bundle.getInt("data_id", -1);
        }
        relationNames = activity.getResources().getStringArray(R.array.relation_array);
        festivalManager = CalendarDatabase.getInstance(activity);
    }

    /**
     * 初始化数据.
     */
    private void initData() {
        // On the first call festivalBean is null, so both beans are created and linked.
        // birthdayBean must exist before any branch below writes advances or leap flags.
        if (festivalBean == null) {
            festivalBean = new EcalendarTableDataFestivalBean();
            birthdayBean = new DataFestival4BirBean();
            festivalBean.birthdayData = birthdayBean;
        }

        // Branch order matters: a guide launch with preload data wins even when a data id was
        // passed.
        if (fromGuide && SharedState.preloadData != null) {
            preloadData = SharedState.preloadData;
            bindPreloadData();
        } else if (dataId == -1) {
            setDefaultDate();
        } else {
            // Only the edit path snapshots initialState, and only after the views are filled, so
            // an untouched form compares equal.
            loadFestivalBean();
            bindBeanToViews();
            initialState = collectInputs();
        }

    }

    /**
     * Copies the loaded entry into the views and normalises reminder data. With ringFlag 0 the
     * advances revert to the default pair and the no-reminder text shows; otherwise an absent or
     * empty advances array also gets the default pair before being formatted.
     */
    private void bindBeanToViews() {
        if (festivalBean.birthdayData != null) {
            birthdayBean = festivalBean.birthdayData;
        } else {
            birthdayBean = new DataFestival4BirBean();
        }
        titleEdit.setText(festivalBean.title);
        titleEdit.setSelection(festivalBean.title.length());
        if (festivalBean.ringFlag == 0) {
            festivalBean.advanceTime = 0;
            birthdayBean.advances = new long[]{0, 86400};
            advanceText.setText(R.string.no_reminder);
        } else {
            if (birthdayBean.advances == null || birthdayBean.advances.length <= 0) {
                birthdayBean.advances = new long[]{0, 86400};
            }
            advanceText.setText(ReminderUtils.getAdvancesText(birthdayBean.advances));
        }
        // Date text combines the formatted date, with calendarType 1 passed as the solar flag, and
        // the start time. typeText picks the nongli label for any calendarType other than 1.
        dateText.setText(ReminderUtils.getDateRangeTextWithDay(festivalBean.startYear, festivalBean.startMonth, festivalBean.startDay, festivalBean.calendarType == 1, true, birthdayBean.isLeapMonth)
                + " " + ViewUtils.formatTime(festivalBean.startHour, festivalBean.startMinute));
        if (festivalBean.calendarType != 1) {
            typeText.setText(getString(R.string.notice_format, getString(R.string.nongli)));
        } else {
            typeText.setText(getString(R.string.notice_format, getString(R.string.gongli)));
        }
        bindRole();

        relationLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(festivalBean.note)) {
            noteEdit.setText(festivalBean.note);
        }

    }

    /**
     * Fills the form from the guide preload: start_time is read as epoch milliseconds, is_normal
     * as calendarType and advance as a single advance value.
     */
    private void bindPreloadData() {
        Calendar calendar = Calendar.getInstance();

        titleEdit.setText(preloadData.title);
        titleEdit.setSelection(preloadData.title.length());

        // An empty or unparsable start_time leaves the calendar at the current time, so the entry
        // starts now.
        if (!TextUtils.isEmpty(preloadData.start_time)) {
            try {
                calendar.setTimeInMillis(Long.parseLong(preloadData.start_time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        festivalBean.startYear = calendar.get(Calendar.YEAR);
        festivalBean.startMonth = calendar.get(Calendar.MONTH) + 1;
        festivalBean.startDay = calendar.get(Calendar.DAY_OF_MONTH);
        festivalBean.startHour = calendar.get(Calendar.HOUR_OF_DAY);
        festivalBean.startMinute = calendar.get(Calendar.MINUTE);

        if (!TextUtils.isEmpty(preloadData.is_normal)) {
            try {
                festivalBean.calendarType = Integer.parseInt(preloadData.is_normal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(preloadData.advance)) {
            try {
                festivalBean.advanceTime = Integer.parseInt(preloadData.advance);
                long advance = festivalBean.advanceTime;
                // A negative advance turns the reminder off, while a non-negative one leaves
                // ringFlag as it was. The parsed value becomes the only element of advances.
                if (advance < 0) {
                    festivalBean.ringFlag = 0;
                }
                birthdayBean.advances = new long[]{advance};
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            festivalBean.advanceTime = 0;
            birthdayBean.advances = new long[]{0, 86400};
        }
        advanceText.setText(ReminderUtils.getAdvancesText(birthdayBean.advances));
        // Passes the bean's own values back through applyPickedDate to refresh the date and type
        // texts.
        applyPickedDate(festivalBean.startYear, festivalBean.startMonth, festivalBean.startDay, festivalBean.startHour, festivalBean.startMinute, festivalBean.calendarType, birthdayBean.isLeapMonth);
    }

    /**
     * Opens the date picker seeded from the current entry and leap flag. A pick goes through
     * applyPickedDate, and cancelling changes nothing.
     */
    private void showDatePicker() {
        hideKeyboard();
        LunarDatePickerDialog datePickerDialog = new LunarDatePickerDialog(activity, true);
        datePickerDialog.setData(festivalBean, true, true, true,birthdayBean.isLeapMonth);
        datePickerDialog.setDatePickedListener(new LunarDatePickerDialog.DatePickedListener() {
            @Override
            public void onDatePicked(boolean isSolar, boolean isNoYear, int year, int month, int day, int hour, int minute, int isLeapMonth) {
                // A date with no year is stored as year 0, and a solar pick becomes calendarType
                // 1.
                applyPickedDate(isNoYear ? 0 : year, month, day, hour, minute, isSolar ? 1 : 0,isLeapMonth);
            }

            @Override
            public void onCancel() {
            }
        });
        datePickerDialog.setMode(1);
        datePickerDialog.show();
    }

    /**
     * Adopts the entry's stored role, if any, and shows its phone and relation. With no role, the
     * default RoleItem is kept and the views are left untouched.
     */
    private void bindRole() {
        if (birthdayBean != null && birthdayBean.role != null) {
            this.role = birthdayBean.role;
        } else {
            return;
        }
        if (!TextUtils.isEmpty(role.phone)) {
            phoneEdit.setText(role.phone);
        }
        if (!TextUtils.isEmpty(role.relation_desc)) {
            relationText.setText(role.relation_desc);
        } else if (role.relation - 1 >= 0 && role.relation - 1 < relationNames.length) {
            relationText.setText(relationNames[role.relation - 1]);
            role.relation_desc = relationNames[role.relation - 1];
        }

    }

    /**
     * Seeds the reminder dialog with the current advances. When ringFlag is 0 it passes -1 and
     * {-1} instead, matching the negative value the callback treats as no reminder.
     */
    private void showAdvancePicker() {
        hideKeyboard();
        ReminderDialog reminderDialog = new ReminderDialog(activity);
        reminderDialog.setCallback(advanceListener);
        if (festivalBean.ringFlag != 0) {
            reminderDialog.updateState(false, festivalBean.advanceTime, birthdayBean.advances, 1);
        } else {
            reminderDialog.updateState(false, -1, new long[]{-1}, 1);
        }
        reminderDialog.show();
    }

    /**
     * 初始化view.
     */
    private void initViews() {
        AppSettings.getInstance(activity);
        AccountPrefs.getInstance(activity);
        titleEdit = (EditText) rootView.findViewById(R.id.et_text);
        // Called before the other views are looked up; focusTitle only needs titleEdit.
        focusTitle();
        dateLayout = (ViewGroup) rootView.findViewById(R.id.notice_time_layout);
        dateLayout.setOnClickListener(this);
        advanceLayout = (ViewGroup) rootView.findViewById(R.id.notice_rp_date_layout);
        advanceLayout.setOnClickListener(this);
        dateText = (TextView) rootView.findViewById(R.id.tv_start_time);
        advanceText = (TextView) rootView.findViewById(R.id.tv_repeat);

        relationLayout = (RelativeLayout) rootView.findViewById(R.id.relation_layout);
        relationLayout.setOnClickListener(this);

        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        // Every phone edit is written straight into role.phone and clears SharedState.dataSaved,
        // so the number needs no extra copy at save.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                role.phone = s.toString();
                SharedState.dataSaved = false;
            }
        });

        relationText = (TextView) rootView.findViewById(R.id.relation_des_text);
        noteEdit = (EditText) rootView.findViewById(R.id.tv_repeat_context);
        typeText = (TextView) rootView.findViewById(R.id.notice_type_text);
    }

    /**
     * 默认时间设置为当前时间.
     */
    private void setDefaultDate() {
        // Default for new entries. It uses the year, month and date arguments unless any of them
        // is 0 or the given day is after today, in which case today is used.
        int[] currentDate = ViewUtils.getCurrentDate();
        int year = this.getArguments().getInt("year", 0);
        int month = this.getArguments().getInt("month", 0);
        int date = this.getArguments().getInt("date", 0);
        int hour;
        int minute;
        int todayDateInt;
        if (year == 0 || month == 0 || date == 0) {
            year = currentDate[0];
            month = currentDate[1];
            date = currentDate[2];
        } else {
            // Dates are packed as year*10000 + month*100 + day for comparison. Month 3, day 7 of
            // year Y becomes Y*10000 + 307, so ordering by the packed number matches calendar
            // order.
            todayDateInt = currentDate[0] * 10000 + currentDate[1] * 100 + currentDate[2];
            int dateInt = year * 10000 + month * 100 + date;
            if (todayDateInt < dateInt) {
                year = currentDate[0];
                month = currentDate[1];
                date = currentDate[2];
            }
        }


        // The chosen day is converted with calGongliToNongli. Elements 0, 1 and 2 become the start
        // year, month and day, and element 6 the leap-month flag, matching calendarType 0 set
        // below.
        long[] times = new CnNongLiManager().calGongliToNongli(year, month, date);

        festivalBean.startYear = (int) times[0];
        festivalBean.startMonth = (int) times[1];
        festivalBean.startDay = (int) times[2];
        birthdayBean.isLeapMonth = (int) times[6];

        // Start time is the current hour, on the hour.
        hour = currentDate[3];
        minute = 0;

        festivalBean.startHour = hour;
        festivalBean.startMinute = minute;
        festivalBean.calendarType = 0;
        festivalBean.advanceTime = 0;
        birthdayBean.advances = new long[]{0, 86400};
        advanceText.setText(ReminderUtils.getAdvancesText(birthdayBean.advances));
        dateText.setText(ReminderUtils.getDateRangeTextWithDay(festivalBean.startYear, festivalBean.startMonth, festivalBean.startDay, festivalBean.calendarType == 1, true,birthdayBean.isLeapMonth)
                + " " + ViewUtils.formatTime(festivalBean.startHour, festivalBean.startMinute));
        if (festivalBean.calendarType != 1) {
            typeText.setText(getString(R.string.notice_format, getString(R.string.nongli)));
        } else {
            typeText.setText(getString(R.string.notice_format, getString(R.string.gongli)));
        }

        relationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty phone counts as valid; only a non-empty trimmed value is checked with
     * ViewUtils.isPhoneNumber.
     */
    public boolean isPhoneValid() {
        String phone = phoneEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(phone)) {
            if (ViewUtils.isPhoneNumber(phone)) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 输入信息有无变化.
     */
    @NonNull
    public String validateInput() {
        // Returns the cancel_edit message when leaving would discard input, or an empty string
        // otherwise. A new entry counts as changed once its trimmed title is non-empty; an
        // existing one counts as changed when collectInputs differs from initialState.
        String phone = "";
        hideKeyboard();

        if (dataId == -1) {
            if (!TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
                phone = activity.getString(R.string.cancel_edit);
            } else {
                phone = "";
            }
        } else if (collectInputs().equals(initialState)) {
            phone = "";
        } else {
            phone = activity.getString(R.string.cancel_edit);
        }
        return phone;

    }

    public boolean isTitleEmpty() {
        return TextUtils.isEmpty(titleEdit.getText().toString().trim());
    }

    /**
     * Hides the keyboard for both editable fields. It runs before every picker, dialog and save.
     */
    public void hideKeyboard() {
        ViewUtils.hideKeyboard(titleEdit);
        ViewUtils.hideKeyboard(phoneEdit);
    }

    /**
     * Single place that stores a picked date into the beans and refreshes the date and type texts.
     * Year 0 is passed through unchanged for a no-year pick.
     */
    public void applyPickedDate(int year, int month, int day, int hour, int minute, int calendarType,int isLeapMonth) {
        festivalBean.startYear = year;
        festivalBean.startMonth = month;
        festivalBean.startDay = day;
        festivalBean.startHour = hour;
        festivalBean.startMinute = minute;
        festivalBean.calendarType = calendarType;
        birthdayBean.isLeapMonth = isLeapMonth;

        dateText.setText(ReminderUtils.getDateRangeTextWithDay(festivalBean.startYear, festivalBean.startMonth, festivalBean.startDay, festivalBean.calendarType == 1, true,isLeapMonth)
                + " " + ViewUtils.formatTime(festivalBean.startHour, festivalBean.startMinute));
        if (festivalBean.calendarType != 1) {
            typeText.setText(getString(R.string.notice_format, getString(R.string.nongli)));
        } else {
            typeText.setText(getString(R.string.notice_format, getString(R.string.gongli)));
        }
    }

    /**
     * Copies the title and note, stamps metadata, and derives the event time and notify fields. It
     * then inserts or updates, closes the host activity in both cases and returns the insert or
     * update result.
     */
    public long saveFestival(boolean shouldClearPreload) {
        hideKeyboard();

        long result = 0;

        festivalBean.createTime = System.currentTimeMillis();
        festivalBean.syncState = 0;
        festivalBean.lineType = 2;
        // txId 5 is set for an insert and 6 for an update.
        if (dataId == -1) {
            festivalBean.txId = 5;
        } else {
            festivalBean.txId = 6;
        }
        festivalBean.title = titleEdit.getText().toString().trim();
        festivalBean.note = noteEdit.getText().toString().trim();

        Calendar calendar = Calendar.getInstance();

        // A stored year of 0, from a no-year pick, is resolved to the current year. The month is
        // converted to Calendar's zero-based form.
        int year = festivalBean.startYear == 0 ? calendar.get(Calendar.YEAR)
                : festivalBean.startYear;
        calendar.set(year, festivalBean.startMonth - 1, festivalBean.startDay,
                festivalBean.startHour, festivalBean.startMinute);
        festivalBean.time = calendar.getTimeInMillis();

        // advanceTime is in seconds and is subtracted to get the notify moment. An advanceTime of
        // 600 puts the notify fields ten minutes before time, possibly on the previous day, month
        // or year.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - festivalBean.advanceTime * 1000L);
        festivalBean.notifyYear = calendar.get(Calendar.YEAR);
        festivalBean.notifyMonth = calendar.get(Calendar.MONTH) + 1;
        festivalBean.notifyDay = calendar.get(Calendar.DAY_OF_MONTH);
        festivalBean.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
        festivalBean.notifyMinute = calendar.get(Calendar.MINUTE);

        festivalBean.cycle = 1;
        festivalBean.cycleWeek = 0;
        festivalBean.subCatId = 1003;
        // The role edited on this screen is attached only here, so birthdayBean carries it into
        // getDisplayData and the stored record.
        festivalBean.birthdayData = birthdayBean;
        birthdayBean.role = role;
        festivalBean.data = festivalBean.getDisplayData();

        if (dataId == -1) {
            //Save as one new festival
            result = festivalManager.insertEvent(festivalBean);
            // The shared guide preload is cleared only after a successful write, and only when the
            // caller asks for it.
            if (result > 0 && shouldClearPreload) {
                if (SharedState.preloadData != null) {
                    SharedState.preloadData = null;
                }

            }
            // The insert result becomes the event id for the detail screen opened next.
            // overridePendingTransition(0, 0) suppresses the transition animation.
            festivalBean.eventId = (int) result;
            new CalendarItemActions(activity).showDetail(festivalBean);
            getActivity().overridePendingTransition(0, 0);
        } else {
            //Update existing
            result = festivalManager.updateEvent(festivalBean);
            if (result > 0 && shouldClearPreload) {
                if (SharedState.preloadData != null) {
                    SharedState.preloadData = null;
                }
            }

            // After an update, the notice for this event is refreshed with the entry's flag,
            // lineType and subCatId.
            NoticeManager.getInstance(activity).updateNotice(festivalBean.eventId, festivalBean.flag, festivalBean.lineType, festivalBean.subCatId);
        }

        activity.setResult(Activity.RESULT_OK);
        ((EFragmentActivity) activity).close();
        AdEventLogger.logEventDetailed("click", -12031L, 22, 0, "", "");
        return result;
    }

    /**
     * Focuses the title, moves the cursor to the end of its trimmed text and shows the keyboard
     * 100 ms later through handler. It does nothing before initViews has found titleEdit.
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
        if (resultCode == Activity.RESULT_OK) {
            // A 1010 result closes this screen and opens MainActivity.
            if (requestCode == 1010) {
                ((EFragmentActivity) activity).close();
                startActivity(new Intent(activity, MainActivity.class));
            } else if (requestCode == 222) {
                hideKeyboard();
                festivalBean.birthdayData.role.sex = data.getIntExtra("sex", 1);
                role.sex = data.getIntExtra("sex", 1);
                festivalBean.birthdayData.role.relation_desc = data.getStringExtra("relation");
                if (!TextUtils.isEmpty(festivalBean.birthdayData.role.relation_desc)) {
                    relationText.setText(birthdayBean.role.relation_desc);
                    role.relation_desc = birthdayBean.role.relation_desc;
                } else {
                    // An empty relation result shows the R.string.all label.
                    relationText.setText(R.string.all);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any picker opens. Views are matched by identity against
        // the layouts registered in initViews.
        hideKeyboard();
        if (v == dateLayout) {
            showDatePicker();
            AdEventLogger.logEventDetailed("click", -12033L, 22, 0, "", "");
        } else if (v == advanceLayout) {
            showAdvancePicker();
        } else if (v == relationLayout) {
            RelationPickerActivity.startForResultFromFragment(this, 222, festivalBean.title, festivalBean.birthdayData.role.sex, festivalBean.birthdayData.role.relation_desc);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so setup runs once. A reused view
        // is first detached from its previous parent, because a view that already has a parent
        // cannot be added to another container.
        if (rootView == null) {
            activity = getActivity();

            rootView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_notice, null);
            // Order is required: arguments before views, and views before initData, which writes
            // into them.
            readArguments();

            initViews();

            initData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Shows the no-reminder label when ringFlag is 0, otherwise the text formatted from
     * birthdayBean.advances.
     */
    public void refreshAdvanceText() {
        if (festivalBean.ringFlag == 0) {
            advanceText.setText(R.string.no_reminder);
        } else {
            advanceText.setText(ReminderUtils.getAdvancesText(birthdayBean.advances));
        }
    }
}
