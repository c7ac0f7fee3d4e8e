/*
 * Lets the user create or edit a schedule entry (title, note, category, start and end time,
 * reminder, repeat rule, place, pictures and one voice clip) and save it to the app's local event
 * store or, when launched for a system-calendar event, back to that calendar. The layout is built
 * once in onCreateView through initManagers, initViews and initData, whose order matters because
 * each step reads what the earlier one set. Dialog callbacks and activity results only update
 * recordBean and dataRecord, then post a message code to uiHandler; handlerMessage is the single
 * place that redraws the matching row. On save, fillRecordFromInput copies the inputs into
 * recordBean, and its JSON is compared with originalContent to detect whether anything changed.
 */
package cn.zenrilia.calendar.google.tools.ugc;

import android.app.Activity;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.CalendarDate;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarDataManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ImageUtils;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.imageviewer.ImageViewer;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.notebook.AddressSelectActivity;
import cn.zenrilia.calendar.google.tools.notebook.NoteBookGroupActivity;
import cn.zenrilia.calendar.google.tools.notebook.RecordAttachmentView;
import cn.zenrilia.calendar.google.tools.notebook.imagelvjing.DealImageActivity;
import cn.zenrilia.calendar.google.tools.notebook.ImagePathResolver;
import cn.zenrilia.calendar.google.tools.notebook.ReminderDialog;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;
import cn.zenrilia.calendar.google.tools.notebook.DateSettingDialog;
import cn.zenrilia.calendar.google.tools.task.DateDialogs.DateTimePickerDialog;
import cn.zenrilia.calendar.google.tools.task.util.AccountInfo;
import cn.zenrilia.calendar.google.tools.task.util.CalendarCallback;
import cn.zenrilia.calendar.google.tools.task.util.CalendarCursorParser;
import cn.zenrilia.calendar.google.tools.task.util.CalendarEventLoader;
import cn.zenrilia.calendar.google.tools.task.util.CalendarItem;
import cn.zenrilia.calendar.google.tools.record.EventMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Two objects hold the edit state: recordBean carries the main fields and dataRecord carries the
 * extra data (end and stop dates, reminder offsets, place, media). fillRecordFromInput joins them
 * by setting recordBean.recordData to dataRecord before saving.
 */
public class UGCDataEditFragment extends Fragment implements View.OnClickListener, MessageHandler {
    private Context         appContext         = null;
    private Activity        activity           = null;
    private View            rootView           = null;
    /**
     * Supplied by the host activity through setMediaCallback and may stay null, so every use
     * checks it first; it starts voice input, shows a clip's text and learns when a clip is
     * deleted.
     */
    private UGCDataAddActivity.FragmentCallback mediaCallback;
    private EcalendarTableDataRecordBean recordBean   = new EcalendarTableDataRecordBean();
    private DataRecordBean              dataRecord   = new DataRecordBean();
    /**
     * Message codes sent here come back to handlerMessage: 2001 redraws attachments, 2006 the
     * category, 2007 the address, 2008 the reminder, 2009 the repeat rule, and 2011 finishes
     * loading a system-calendar event.
     */
    private WeakHandler              uiHandler        = new WeakHandler(this);
    private CnNongLiManager             lunarManager;
    /**
     * Read from the launching intent; when true, the fragment edits an existing system-calendar
     * event located by eventId and startMillis rather than a local record.
     */
    private boolean         isSysCalendar              = false;
    private CalendarDatabase    eventStore;
    private CalendarEventLoader calendarLoader;
    /**
     * Built in handlerMessage 2011 from the loaded system event; its eventId and calendarId are
     * copied into the task that saveSystemEvent writes back.
     */
    private AccountInfo                     recordSaver;
    private long eventId;
    private long startMillis;
    //用户是否设置了结束日期
    private boolean         hasEndDate = false;
    /**
     * JSON of the record as loaded, used as the baseline for change detection; it stays empty for
     * a record started from defaults.
     */
    private String          originalContent = "";
    private AppSettings categoryManager;

    private EditText        titleEdit;
    private EditText        contentEdit;
    private RelativeLayout  groupLayout;
    private TextView        categoryText;
    private RelativeLayout  startLayout;
    private TextView        startText;
    private RelativeLayout  endLayout;
    private TextView        endText;
    private RelativeLayout  reminderLayout;
    private TextView        reminderText;
    private RelativeLayout  repeatLayout;
    private TextView        repeatText;
    private RelativeLayout  addressLayout;
    private TextView        addressText;
    private RelativeLayout  calendarRowLayout;
    private LinearLayout    mediaAddLayout;
    private RecordAttachmentView attachmentView;
    /**
     * Filled by onCalendarList with the writable calendars; handlerMessage 2011 picks the event's
     * own calendar from this list.
     */
    private ArrayList<CalendarItem> calendarList   = new ArrayList<>();
    /**
     * Pictures and the voice clip are kept apart while editing (the add dialog limits pictures to
     * 12 and audio to one) and are merged into dataRecord.medias only when saving.
     */
    private ArrayList<MediaItem>         pictureList = new ArrayList<>();
    private ArrayList<MediaItem>         audioList   = new ArrayList<>();

    /**
     * Prepares a new record: the category comes from the intent, or from the last used one if none
     * is passed, and the start time is set to the next quarter hour plus one hour.
     */
    private void initDefaultData() {
        // 获取默认值
        recordBean.categoryId = activity.getIntent().getIntExtra("catId", -1);
        // A passed category is stored as the last selection, so the next new record starts with
        // it.
        if (recordBean.categoryId == -1) {
            recordBean.categoryId = categoryManager.getLastSelectCatId();
        } else {
            categoryManager.setLastSelectCatId(recordBean.categoryId);
        }

        updateCategoryText();

        Calendar cal = Calendar.getInstance();

        //外部指定日期
        int year = activity.getIntent().getIntExtra("year", 0);
        int month = activity.getIntent().getIntExtra("month", 0);
        int day = activity.getIntent().getIntExtra("date", 0);
        // An outside date is used only when year, month and date are all non-zero; month is
        // 1-based, so month 3 becomes Calendar index 2 and the current hour and minute are kept.
        if (year != 0 && month != 0 && day != 0) {
            cal.set(year, month - 1, day, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        }

        // Example: at 10:07, roundUpMinutes gives 8, so 68 minutes are added and the start becomes
        // 11:15; at 10:00 exactly it becomes 11:00.
        int addMinuts = roundUpMinutes(cal.get(Calendar.MINUTE)) + 60;
        cal.setTimeInMillis(cal.getTimeInMillis() + addMinuts * 60 * 1000);
        // 开始时间初始化
        recordBean.startYear = cal.get(Calendar.YEAR);
        recordBean.startMonth = cal.get(Calendar.MONTH) + 1;
        recordBean.startDay = cal.get(Calendar.DAY_OF_MONTH);
        recordBean.startHour = cal.get(Calendar.HOUR_OF_DAY);
        recordBean.startMinute = cal.get(Calendar.MINUTE);
        // 结束时间初始化
        updateEndDate(0);
        updateDateText(hasEndDate);

        // 数据重复类型
        ((TextView)rootView.findViewById(R.id.tv_repeat)).setText(R.string.str_no_repeat);

        // 提醒
        ((TextView)rootView.findViewById(R.id.tv_reminder)).setText(R.string.str_reminder_default);

    }

    /**
     * Runs on a background thread: each picture is either resolved to a local copy (web URLs) or
     * compressed and saved, then turned into a new "A" picture item; the results are added to
     * pictureList on the UI thread and the attachment row is redrawn.
     */
    private void addPictures(final ArrayList<String> pictures, final ArrayList<Integer> degrees) {
        if (pictures == null || pictures.size() <= 0) {
            return;
        }
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                // degree is declared outside the loop, so when the degrees list is shorter than
                // pictures, the last rotation read is applied to the remaining pictures.
                int degree = 0;
                ImageUtils imageUtils = new ImageUtils();
                final ArrayList<MediaItem> added = new ArrayList<>();
                for (int i = 0; i < pictures.size(); i++) {
                    if (degrees != null && i < degrees.size()) {
                        degree = degrees.get(i);
                    }

                    String picturePath = pictures.get(i);
                    if(TextUtils.isEmpty(picturePath)){
                        continue;
                    }
                    // A path starting with "http" is resolved at size 320 into the icon directory;
                    // if no local path comes back, the URL itself is stored as the item's path.
                    if(picturePath.startsWith("http")){
                        String[] path = ImagePathResolver.getInstance().resolveImagePath(picturePath, StoragePaths.iconDir,
                                320);
                        if (!TextUtils.isEmpty(path[0])) {
                            picturePath = path[0];
                        }
                        MediaItem media = new MediaItem();
                        media.path = picturePath;
                        media.name = ReminderUtils.getFileNameFromUrl(picturePath);
                        media.size = String.valueOf(new File(picturePath).length());
                        media.type = 1;
                        media.action = "A";
                        added.add(media);
                        continue;
                    }
                    // A picture is skipped when compression returns an empty path.
                    if(TextUtils.isEmpty(imageUtils.compressAndSaveImage(picturePath,degree,false))){
                        continue;
                    }
                    String  newPath    = imageUtils.compressAndSaveImage(picturePath,degree,false);
                    MediaItem media = new MediaItem();
                    media.path = newPath;
                    media.name = ReminderUtils.getFileNameFromUrl(newPath);
                    media.size = String.valueOf(new File(newPath).length());
                    media.type = 1;
                    media.action = "A";
                    added.add(media);
                }
                // pictureList is changed only on the UI thread, the same thread on which onDelete,
                // onMediaClick and the save code read it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pictureList.addAll(added);
                        uiHandler.sendEmptyMessage(2001);
                    }
                });
            }
        });
    }

    /**
     * Must run before initViews and initData: initDefaultData reads categoryManager, and the
     * system-calendar path needs calendarLoader and the event ids taken from the intent.
     */
    private void initManagers() {
        eventStore = CalendarDatabase.getInstance(activity);
        categoryManager = AppSettings.getInstance(appContext);
        SyncSettings.getInstance(appContext);
        lunarManager = new CnNongLiManager();
        calendarLoader = new CalendarEventLoader(activity);
        isSysCalendar = activity.getIntent().getBooleanExtra("isSysCalendar", false);
        eventId = activity.getIntent().getLongExtra("eventId", -1);
        startMillis = activity.getIntent().getLongExtra("startMillis", -1);
    }

    /**
     * Replaces recordBean with the stored record for dataId and records its JSON as the unchanged
     * baseline; if nothing is found, the fresh bean and the empty baseline stay.
     */
    private void loadRecord(int dataId) {
        EcalendarTableDataRecordBean loadedBean =
                EventCursorLoader.loadRecordBean(appContext, dataId);
        if (loadedBean != null) {
            recordBean = loadedBean;
            originalContent = recordBean.toJson();
        }
    }

    /**
     * Returns the position of the calendar with calendarId, or 0 when none matches, so an unknown
     * calendar falls back to the first in the list; the caller checks that the list is non-empty
     * before indexing.
     */
    private int findCalendarIndex(ArrayList<CalendarItem> calendarList, long calendarId) {
        for (int i = 0; i < calendarList.size(); i++) {
            if (calendarList.get(i).id == (calendarId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * For a system event, rows the system calendar does not edit here are hidden, and loading
     * continues asynchronously through calendarQueryListener; otherwise a local record is loaded
     * by data_id, or defaults are built when it is -1.
     */
    private void initData() {
        if (isSysCalendar) {
            repeatLayout.setVisibility(View.GONE);
            reminderLayout.setVisibility(View.GONE);
            calendarRowLayout.setVisibility(View.GONE);
            mediaAddLayout.setVisibility(View.GONE);
            // The calendar query runs only on API level 14 or higher; below that no system event
            // is loaded.
            if (Build.VERSION.SDK_INT >= 14) {
                calendarLoader.queryWritableCalendars(calendarQueryListener);
            }
        } else {
            int dataId = activity.getIntent().getIntExtra("data_id", -1);
            if (dataId == -1) {
                initDefaultData();
            } else {
                loadRecord(dataId);
                refreshViews();
            }
            ViewUtils.showKeyboard(titleEdit);
        }
    }

    /**
     * Looks up every row and wires the tappable ones to onClick, which tells them apart by
     * comparing the view reference.
     */
    private void initViews() {
        titleEdit = rootView.findViewById(R.id.et_title);
        groupLayout = rootView.findViewById(R.id.rl_group);
        groupLayout.setOnClickListener(this);
        categoryText = rootView.findViewById(R.id.tv_group);

        startLayout = rootView.findViewById(R.id.rl_dtstart);
        startLayout.setOnClickListener(this);
        startText = rootView.findViewById(R.id.tv_dtstart);

        endLayout = rootView.findViewById(R.id.rl_dtend);
        endLayout.setOnClickListener(this);
        endText = rootView.findViewById(R.id.tv_dtend);

        reminderLayout = rootView.findViewById(R.id.rl_reminder);
        reminderLayout.setOnClickListener(this);
        reminderText = rootView.findViewById(R.id.tv_reminder);

        repeatLayout = rootView.findViewById(R.id.rl_repeat);
        repeatLayout.setOnClickListener(this);
        repeatText = rootView.findViewById(R.id.tv_repeat);

        addressLayout = rootView.findViewById(R.id.rl_address);
        addressLayout.setOnClickListener(this);
        addressText = rootView.findViewById(R.id.tv_address);

        contentEdit = rootView.findViewById(R.id.et_content);

        calendarRowLayout = rootView.findViewById(R.id.rl_calendar);

        mediaAddLayout = rootView.findViewById(R.id.ll_media_add);
        mediaAddLayout.setOnClickListener(this);

        attachmentView = rootView.findViewById(R.id.attachment_view);
        attachmentView.setModifiabled(true);
        attachmentView.setListener(new RecordAttachmentView.AttachmentListener() {
            @Override
            public void onAdd() {
                //not used
            }

            // Removes the first audio item, then the first picture, whose path contains the
            // deleted item's path; audio is searched first, and only audio removal tells
            // mediaCallback to drop the clip's text.
            @Override
            public void onDelete(MediaItem data) {
                for (int i = 0; i < audioList.size(); i++) {
                    if (audioList.get(i).path.contains(data.path)) {
                        audioList.remove(i);
                        uiHandler.sendEmptyMessage(2001);
                        if (mediaCallback != null) {
                            mediaCallback.onTextRemoved(data.path);
                        }
                        return;
                    }
                }
                for (int i = 0; i < pictureList.size(); i++) {
                    if (pictureList.get(i).path.contains(data.path)) {
                        pictureList.remove(i);
                        uiHandler.sendEmptyMessage(2001);
                        return;
                    }
                }
            }

            @Override
            public void onPreview(MediaItem data) {
                onMediaClick(data);
            }
        });
    }

    /**
     * Takes no arguments; everything the fragment needs is read from the host activity's intent in
     * onCreateView.
     */
    public static UGCDataEditFragment newInstance() {
        return new UGCDataEditFragment();
    }

    /**
     * Writes reminders to the system calendar first: an empty list when reminders are off, or one
     * reminder built with create(0, 1) when no advance time is set; other reminder settings are
     * not written here.
     */
    private void saveSystemEvent() {
        // 无提醒时清除系统日历的提醒
        if (recordBean.ringFlag == 0) {
            calendarLoader.saveReminders(eventId, new ArrayList<AccountInfo.ReminderItem>(), calendarQueryListener);
        }
        // 未设置提前时间时写入准时提醒
        else if (recordBean.advanceTime == 0) {
            ArrayList<AccountInfo.ReminderItem> list = new ArrayList<>();
            list.add(AccountInfo.ReminderItem.create(0, 1));
            calendarLoader.saveReminders(eventId, list, calendarQueryListener);
        }
        fillRecordFromInput();
        // Comparing with the JSON captured in onEventLoaded: if nothing changed, the activity
        // closes with RESULT_CANCELED and no calendar write takes place.
        if (originalContent.equals(recordBean.toJson())) {
            ViewUtils.showToast(activity, "内容未进行修改");
            activity.setResult(Activity.RESULT_CANCELED);
            ((EFragmentActivity) activity).close();
        } else {
            recordBean.createTime = System.currentTimeMillis();
            AccountInfo recordTask = new AccountInfo(activity);
            EventCursorLoader.fillTaskFromRecord(activity, recordTask, recordBean);
            // recordSaver exists only after handlerMessage 2011 has run; copying its ids makes
            // syncAccounts write to the same event and calendar.
            if (recordSaver != null) {
                recordTask.eventId = recordSaver.eventId;
                recordTask.calendarId = recordSaver.calendarId;
            }
            calendarLoader.syncAccounts(recordTask, recordSaver, 0);
            // 判断更新通知
            NoticeManager.getInstance(appContext).updateNotice(
                    recordBean.eventId,
                    recordBean.flag,
                    recordBean.lineType,
                    recordBean.subCatId);
            CalendarDataManager.clearCache();
            ViewUtils.showToast(activity, "编辑成功");
            activity.setResult(Activity.RESULT_OK);
            ((EFragmentActivity) activity).close();
        }
    }

    /**
     * The full address is preferred; the place name is shown only when the address is empty.
     */
    private void showAddress() {
        if (!TextUtils.isEmpty(dataRecord.place.address)) {
            addressText.setText(dataRecord.place.address);
        } else {
            addressText.setText(dataRecord.place.name);
        }
    }

    /**
     * With no title, a stored note is moved into the title box so the entry still shows text; with
     * a title, the note goes into the content box.
     */
    private void showTitleAndContent() {
        if (!TextUtils.isEmpty(recordBean.title)) {
            titleEdit.setText(recordBean.title);
            titleEdit.setSelection(recordBean.title.length());
            if (!TextUtils.isEmpty(recordBean.note)) {
                contentEdit.setText(recordBean.note);
            }
        } else if (!TextUtils.isEmpty(recordBean.note)) {
            titleEdit.setText(recordBean.note);
            titleEdit.setSelection(recordBean.note.length());
        }
    }

    /**
     * A positive end marks that the user has an end date; for a lunar record (calendarType other
     * than 1), the stored solar end is converted and kept as lunar year, month and day, which
     * fillRecordFromInput converts back to solar before saving. A solar record keeps end_date as
     * it is.
     */
    private void updateEndDate(long end) {
        Calendar cal = Calendar.getInstance();
        if (end > 0) {
            hasEndDate = true;
            // 结束时间为农历时
            if (recordBean.calendarType != 1) {
                cal.setTimeInMillis(end);
                long[] dates = lunarManager.calGongliToNongli(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                // 刚才存储的是公历的时间，我们现在需要将其转成农历时间显示；
                cal.set((int) dates[0], (int) dates[1] - 1, (int) dates[2],
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                dataRecord.end_date = cal.getTimeInMillis();
            }
        } else {
            hasEndDate = false;
            cal.set(recordBean.startYear, recordBean.startMonth - 1,
                    recordBean.startDay, recordBean.startHour, recordBean.startMinute);
            // Same rounding as the default start: a start of 14:20 gives 10 + 60 minutes, so the
            // end becomes 15:30.
            int addMinuts = roundUpMinutes(cal.get(Calendar.MINUTE)) + 60;
            cal.setTimeInMillis(cal.getTimeInMillis() + addMinuts * 60 * 1000);
            dataRecord.end_date = cal.getTimeInMillis();
        }
    }

    /**
     * Category -1 means no category and shows the default label.
     */
    private void updateCategoryText() {
        if (recordBean.categoryId == -1) {
            categoryText.setText(R.string.str_category_default);
        } else {
            categoryText.setText(ReminderUtils.getTitleById(appContext, recordBean.categoryId));
        }
    }

    /**
     * Shows the start as date, weekday and time in the record's calendar type; the end row is
     * visible only when hasEndDate is set, and an end on the same day as the start shows "当日" plus
     * the time.
     */
    private void updateDateText(boolean hasEndDate) {
        Calendar calendar = Calendar.getInstance();
        // 结束时间
        if (hasEndDate) {
            endLayout.setVisibility(View.VISIBLE);
            // 开始时间
            calendar.set(recordBean.startYear, recordBean.startMonth - 1, recordBean.startDay, recordBean.startHour, recordBean.startMinute);

            String startDate = ReminderUtils.getDateDisplayDefault(recordBean.startYear, recordBean.startMonth, recordBean.startDay, recordBean.calendarType == 1);
            String startWeek = ReminderUtils.getWeekdayName(recordBean.startYear, recordBean.startMonth, recordBean.startDay, recordBean.calendarType == 1);
            String startTime = ViewUtils.formatTime(recordBean.startHour, recordBean.startMinute);
            startText.setText(startDate + " " + startWeek + " " + startTime);
            // 结束时间
            calendar.setTimeInMillis(dataRecord.end_date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            String endDate;
            if (year == recordBean.startYear && month == recordBean.startMonth && day == recordBean.startDay) {
                endDate = "当日";
            } else {
                endDate = ReminderUtils.getDateDisplayDefault(year, month, day, recordBean.calendarType == 1) + " " + ReminderUtils.getWeekdayName(year, month, day, recordBean.calendarType == 1);
            }
            String endTime = ViewUtils.formatTime(hour, minute);
            endText.setText(endDate + " " + endTime);
        } else {
            endLayout.setVisibility(View.GONE);
            String startDate = ReminderUtils.getDateDisplayDefault(recordBean.startYear, recordBean.startMonth, recordBean.startDay, recordBean.calendarType == 1);
            String startWeek = ReminderUtils.getWeekdayName(recordBean.startYear, recordBean.startMonth, recordBean.startDay, recordBean.calendarType == 1);
            String startTime = ViewUtils.formatTime(recordBean.startHour, recordBean.startMinute);
            startText.setText(startDate + " " + startWeek + " " + startTime);
        }
    }

    /**
     * Asks before discarding; the check on isAdded and getActivity avoids building the dialog
     * after the fragment has been detached.
     */
    private void showDiscardDialog() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setTitleText( getResources().getString(R.string.tip));
        dialog.setMessage(getResources().getString(R.string.note_book_close));
        dialog.setFirstButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EFragmentActivity) getActivity()).close();
            }

        });
        dialog.setSecondButton(getResources().getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Option 1 starts voice input through mediaCallback, but only when no clip exists yet; option
     * 2 opens the picture picker unless 12 pictures are already attached.
     */
    private void showAddMediaDialog() {
        hideKeyboard();
        ChoiceDialog choiceDialog = new ChoiceDialog(activity);
        choiceDialog.setListener(new ChoiceDialog.OptionListener() {
            @Override
            public void onOptionSelected(int optionId) {
                // 1: 录音, 2: 图片
                if (optionId != 1) {
                    if (optionId == 2) {
                        if (pictureList.size() >= 12) {
                            ViewUtils.showToast(activity, activity.getResources().getString(R.string.most_sixteen_pictures, 12));
                            return;
                        }
                        openImagePicker();
                    }
                    return;
                }
                if (audioList.size() > 0) {
                    ViewUtils.showToast(activity, "您已经添加了一条录音，请求删除后再进行添加！");
                } else if (mediaCallback != null) {
                    mediaCallback.onVoiceInputStart();
                }
            }
        });
        choiceDialog.show();
    }

    /**
     * When reminders are off, -1 and {-1} are passed as the current values; otherwise the current
     * single advance and the list of advances are passed, together with the all-day state.
     */
    private void showReminderDialog() {
        hideKeyboard();
        ReminderDialog dialog = new ReminderDialog(activity);
        dialog.setCallback(advanceListener);
        if (recordBean.ringFlag != 0) {
            dialog.updateState(dataRecord.is_allday == 1, recordBean.advanceTime, dataRecord.advances, 1);
        } else {
            dialog.updateState(dataRecord.is_allday == 1, -1, new long[]{-1}, 1);
        }
        dialog.show();
    }

    /**
     * For a picture, opens the viewer at the position of the last path containing the tapped path,
     * under request 1004 so that deletions made in the viewer come back to onActivityResult; for
     * audio, hands the path to mediaCallback.
     */
    private void onMediaClick(MediaItem media) {
        // 1: 图片, 2: 录音
        if (media.type == 1) {
            hideKeyboard();
            String[] pictures = new String[pictureList.size()];
            int count = -1;
            for (int i = 0; i < pictures.length; i++) {
                pictures[i] = pictureList.get(i).path;
                if (pictures[i].contains(media.path)) {
                    count = i;
                }
            }
            if (count == -1) {
                return;
            }
            Intent intent = new Intent(activity, ImageViewer.class);
            intent.putExtra("pic_paths", pictures);
            intent.putExtra("isAddData", true);
            intent.putExtra("position", count);
            startActivityForResult(intent, 1004);
        } else if (media.type == 2 && mediaCallback != null) {
            mediaCallback.onShowText(media.path);
        }
    }

    /**
     * Stores the new repeat rule and stop date, then posts 2009 so the repeat row is redrawn.
     */
    private DateSettingDialog.DialogCallback repeatListener = new DateSettingDialog.DialogCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onConfirm(long endDate, int cycle, int cycleWeek) {
            recordBean.cycle = cycle;
            recordBean.cycleWeek = cycleWeek;
            dataRecord.stop_date = endDate;
            uiHandler.sendEmptyMessage(2009);
        }
    };

    private void showRepeatDialog() {
        hideKeyboard();
        DateSettingDialog dialog = new DateSettingDialog(activity);
        dialog.setListener(repeatListener);
        dialog.bindData(recordBean, dataRecord);
        dialog.show();
    }

    /**
     * Copies the picked start into recordBean from the CalendarDate fields as listed, and stores
     * the picked end as solar-numbered millis in end_date.
     */
    private void applyDateTime(CalendarDate dateTime, boolean hasEndDate) {
        recordBean.startYear = dateTime.solarType;
        recordBean.startMonth = dateTime.lunarYear;
        recordBean.startDay = dateTime.lunarMonth;
        recordBean.startHour = dateTime.lunarDay;
        recordBean.startMinute = dateTime.weekOfYear;
        // 结束时间
        Calendar cal = Calendar.getInstance();
        cal.set(dateTime.year, dateTime.month - 1, dateTime.day, dateTime.hour, dateTime.minute);
        dataRecord.end_date = cal.getTimeInMillis();
        // Switching between solar and lunar clears the repeat rule and stop date, and updates the
        // repeat row here immediately.
        if (recordBean.calendarType != dateTime.repeatType) {
            // 公历农历切换了
            recordBean.calendarType = dateTime.repeatType;
            dataRecord.stop_date = 0;
            recordBean.cycle = 0;
            recordBean.cycleWeek = 0;
            // 重复
            repeatText.setText(ReminderUtils.getAdvanceDateText(recordBean.cycle, recordBean.cycleWeek, dataRecord.stop_date, dateTime.repeatType));
        }
        boolean oriAllDay = dataRecord.is_allday == 1;
        // Changing the all-day state resets the reminder offsets to 0, because all-day and timed
        // reminders are shown with different texts.
        if (oriAllDay != dateTime.hasAlarm) {
            dataRecord.is_allday = dateTime.hasAlarm ? 1 : 0;
            recordBean.advanceTime = 0;
            dataRecord.advances = new long[]{0};
            // 重置全天
            if (recordBean.ringFlag == 0) {
                reminderText.setText(R.string.str_no_reminder);
            } else {
                String remindAdvance = dateTime.hasAlarm ? ReminderUtils.getAllDayAdvanceText(0) : ReminderUtils.getAdvancesText(dataRecord.advances);
                reminderText.setText(remindAdvance);
            }
        }
        // This can only turn the end date on; a start-only pick leaves an end that was already set
        // in place.
        if (hasEndDate) {
            this.hasEndDate = true;
        }
        // 更新界面
        updateDateText(this.hasEndDate);
    }

    /**
     * hasEndDate tells the picker whether it was opened from the end row; the seed carries the
     * current start, end_date, calendar type and all-day flag.
     */
    private void showDateDialog(boolean hasEndDate) {
        hideKeyboard();
        DateTimePickerDialog.DateTimeListener dateTimeListener = this.dateListener;
        CalendarDate dateTime = new CalendarDate(recordBean.startYear, recordBean.startMonth,
                recordBean.startDay, recordBean.startHour, recordBean.startMinute,
                dataRecord.end_date, recordBean.calendarType, dataRecord.is_allday == 1 ? true : false);
        DateTimePickerDialog dialog = new DateTimePickerDialog(activity);
        dialog.setInitialDate(dateTime, hasEndDate);
        dialog.setListener(dateTimeListener);
        dialog.show();
    }

    private ReminderDialog.ReminderCallback advanceListener = new ReminderDialog.ReminderCallback() {
        @Override
        public void onCleared() {
        }

        // A negative advance turns reminders off (ringFlag 0), any other value turns them on (2);
        // in both cases the list of advances is reset to {0}.
        @Override
        public void onSingleSelected(long advance) {
            if (advance < 0) {
                recordBean.ringFlag = 0;
            } else {
                recordBean.ringFlag = 2;
            }
            dataRecord.advances = new long[]{0};
            recordBean.advanceTime = advance;
            uiHandler.sendEmptyMessage(2008);
        }

        // An empty list turns reminders off; otherwise the list becomes the offsets and the single
        // advance time is cleared to 0.
        @Override
        public void onRepeatSelected(long[] advances) {
            if (advances.length <= 0) {
                dataRecord.advances = new long[]{0};
                recordBean.ringFlag = 0;
            } else {
                dataRecord.advances = advances;
                recordBean.ringFlag = 2;
            }
            recordBean.advanceTime = 0;
            uiHandler.sendEmptyMessage(2008);
        }
    };

    private DateTimePickerDialog.DateTimeListener dateListener = new DateTimePickerDialog.DateTimeListener() {
        @Override
        public void onDateSelected(int type, CalendarDate dateTime, boolean isEnd) {
            // Only type 1 results are applied; other types are ignored.
            if (type == 1) {
                applyDateTime(dateTime, isEnd);
            }
        }
    };

    /**
     * Redraws every row from the loaded record; when recordData exists, it becomes dataRecord, so
     * later edits change the loaded object itself.
     */
    private void refreshViews() {
        // 分类
        if (isSysCalendar) {
            if (!TextUtils.isEmpty(recordBean.sysCalendarData.calendarAccount)) {
                categoryText.setText(recordBean.sysCalendarData.calendarAccount);
            } else {
                categoryText.setText(R.string.str_category_default);
            }
        } else {
            updateCategoryText();
        }
        if (recordBean.recordData != null) {
            dataRecord = recordBean.recordData;
            repeatText.setText(ReminderUtils.getAdvanceDateText(recordBean.cycle, recordBean.cycleWeek, dataRecord.stop_date, recordBean.calendarType));
            if (recordBean.ringFlag == 0) {
                reminderText.setText(R.string.str_no_reminder);
            } else {
                reminderText.setText(dataRecord.is_allday == 1 ? ReminderUtils.getAllDayAdvanceText(recordBean.advanceTime) : ReminderUtils.getAdvancesText(dataRecord.advances));
            }

            // Passing the stored end_date sets hasEndDate to true when it is positive, and for
            // lunar records rewrites it into lunar fields for display.
            updateEndDate(dataRecord.end_date);
            updateDateText(hasEndDate);

            // The stored media are split by type, 1 into pictures and 2 into audio; other types
            // are dropped from both lists.
            if (dataRecord.medias != null && dataRecord.medias.size() > 0) {
                int count = dataRecord.medias.size();
                pictureList.clear();
                audioList.clear();
                for (int i = 0; i < count; i++) {
                    if (dataRecord.medias.get(i).type == 1) {
                        pictureList.add(dataRecord.medias.get(i));
                    } else if (dataRecord.medias.get(i).type == 2) {
                        audioList.add(dataRecord.medias.get(i));
                    }
                }
                uiHandler.sendEmptyMessage(2001);
            }
            if (dataRecord.place != null) {
                if (!TextUtils.isEmpty(dataRecord.place.address) || !TextUtils.isEmpty(dataRecord.place.name)) {
                    showAddress();
                }
            }
        } else {
            updateEndDate(0);
            updateDateText(false);
            if (recordBean.ringFlag == 0) {
                reminderText.setText(R.string.str_reminder_default);
            } else {
                reminderText.setText(dataRecord.is_allday == 1 ? ReminderUtils.getAllDayAdvanceText(recordBean.advanceTime) : ReminderUtils.getAdvanceText(recordBean.advanceTime));
            }
            repeatText.setText(ViewUtils.getCycleText(recordBean.cycle, recordBean.cycleWeek));
        }
        showTitleAndContent();
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 2001:
                // Audio items come first in the attachment row, then pictures.
                ArrayList<MediaItem> allMedias = new ArrayList<>();
                allMedias.addAll(audioList);
                allMedias.addAll(pictureList);
                attachmentView.setAttachments(allMedias);
                break;
            case 2006:
                updateCategoryText();
                break;
            case 2007:
                showAddress();
                break;
            case 2008:
                if (recordBean.ringFlag == 0) {
                    reminderText.setText(R.string.str_no_reminder);
                } else {
                    reminderText.setText(dataRecord.is_allday == 1 ? ReminderUtils.getAllDayAdvanceText(recordBean.advanceTime) : ReminderUtils.getAdvancesText(dataRecord.advances));
                }
                break;
            case 2009:
                repeatText.setText(ReminderUtils.getAdvanceDateText(recordBean.cycle, recordBean.cycleWeek, dataRecord.stop_date, recordBean.calendarType));
                break;
            case 2011:
                // Picks the event's calendar (or the first one, if none matches) and builds
                // recordSaver from the loaded record; onEventLoaded and onReminders both post
                // 2011, so this can run more than once, and each run builds recordSaver again.
                if (Build.VERSION.SDK_INT >= 14) {
                    if (isSysCalendar) {
                        int index = findCalendarIndex(calendarList, recordBean.sysCalendarData.calendarId);
                        if (!calendarList.isEmpty()) {
                            recordBean.sysCalendarData.calendarId = calendarList.get(index).id;
                            recordBean.sysCalendarData.calendarAccount = calendarList.get(index).accountName;
                        }
                        recordSaver = new AccountInfo(activity);
                        EventCursorLoader.fillTaskFromRecord(activity, recordSaver, recordBean);
                    }
                }
                refreshViews();
                break;
            default:
                break;
        }
    }

    /**
     * Same content test as save: a title, any picture or audio, a place name or address, or any
     * person counts as content and brings up the discard prompt; otherwise the activity closes at
     * once.
     */
    public void handleBack() {
        hideKeyboard();
        if (!TextUtils.isEmpty(titleEdit.getText().toString().trim()) || pictureList.size() > 0
                || !TextUtils.isEmpty(dataRecord.place.name) || !TextUtils.isEmpty(dataRecord.place.address)
                || dataRecord.peoples.size() > 0 || audioList.size() > 0) {
            showDiscardDialog();
        } else {
            // 直接执行关闭事件
            ((EFragmentActivity) activity).close();
        }
    }

    /**
     * Unlike handleBack, the keyboard is not hidden here; the method returns true on both
     * branches.
     */
    public boolean handleBackKey() {
        if (!TextUtils.isEmpty(titleEdit.getText().toString().trim()) || pictureList.size() > 0
                || !TextUtils.isEmpty(dataRecord.place.name) || !TextUtils.isEmpty(dataRecord.place.address)
                || dataRecord.peoples.size() > 0 || audioList.size() > 0) {
            showDiscardDialog();
            return true;
        } else {
            // 直接执行关闭事件
            ((EFragmentActivity) activity).close();
            return true;
        }
    }

    /**
     * System events go through saveSystemEvent; local ones are saved only when the content test
     * passes. saveRecord's result decides the outcome: above 0 is saved, -1 means unchanged, and
     * any other value reports failure.
     */
    public void save() {
        hideKeyboard();
        if (isSysCalendar) {
            saveSystemEvent();
            return;
        }
        if (!TextUtils.isEmpty(titleEdit.getText().toString().trim()) || pictureList.size() > 0
                || !TextUtils.isEmpty(dataRecord.place.name) || !TextUtils.isEmpty(dataRecord.place.address)
                || dataRecord.peoples.size() > 0 || audioList.size() > 0) {
            long eventID = saveRecord();
            if (eventID > 0) {
                boolean isNewRecord = false;
                // A record is new while its eventId is still -1; the notice then uses the id just
                // returned, cast to int.
                if (recordBean.eventId == -1) {
                    isNewRecord = true;
                }
                if (isNewRecord) {
                    NoticeManager.getInstance(appContext).updateNotice((int) eventID, recordBean.flag, recordBean.lineType, recordBean.subCatId);
                } else {
                    NoticeManager.getInstance(appContext).updateNotice(recordBean.eventId, recordBean.flag, recordBean.lineType, recordBean.subCatId);
                }
                recordBean.eventId = (int) eventID;
                ViewUtils.showToast(activity, isNewRecord ? "添加成功" : "编辑成功");
                AdEventLogger.logEventDetailed("click", -11031L, 22, 0, "", "");

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.setResult(Activity.RESULT_OK);
                        ((EFragmentActivity) activity).close();
                    }
                });
            } else if(eventID == -1){
                ViewUtils.showToast(activity, "内容未修改");
                activity.setResult(Activity.RESULT_CANCELED);
                ((EFragmentActivity) activity).close();
            } else {
                ViewUtils.showToast(appContext, "未保存成功，请重试");
            }
        } else {
            ViewUtils.showToast(appContext, "请添加内容后进行保存");
        }
    }

    public void hideKeyboard() {
        if (titleEdit != null) {
            ViewUtils.hideKeyboard(titleEdit);
        }
    }

    /**
     * One clip at most: the previous clip is dropped before the new one is added as an "A" item of
     * type 2 with its duration.
     */
    public void addAudio(String path, int duration) {
        audioList.clear();
        MediaItem audio = new MediaItem();
        audio.path = path;
        audio.name = ReminderUtils.getFileNameFromUrl(path);
        audio.size = String.valueOf(new File(path).length());
        audio.type = 2;
        audio.action = "A";
        audio.length = duration;
        audioList.add(audio);
        uiHandler.sendEmptyMessage(2001);
    }

    public void setMediaCallback(UGCDataAddActivity.FragmentCallback callback) {
        this.mediaCallback = callback;
    }

    /**
     * Returns -1 without writing when an existing record's JSON equals the baseline; new records
     * are always written. New records get flag 5 and are inserted, edited ones get flag 6 and are
     * updated, both with syncState 0.
     */
    public long saveRecord() {
        fillRecordFromInput();
        if (recordBean.eventId != -1 && originalContent.equals(recordBean.toJson())) {
            return -1;
        }
        // 赋值
        recordBean.createTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        // time holds the start as millis in the device time zone, built from the start fields as
        // stored.
        cal.set(recordBean.startYear, recordBean.startMonth - 1, recordBean.startDay, recordBean.startHour, recordBean.startMinute);
        recordBean.time = cal.getTimeInMillis();
        // 添加或修改
        if (recordBean.eventId == -1) {
            recordBean.syncState = 0;
            recordBean.flag = 5;
            return eventStore.insertEvent(recordBean);
        } else {
            recordBean.syncState = 0;
            recordBean.flag = 6;
            return eventStore.updateEvent(recordBean);
        }
    }

    /**
     * Copies the inputs into recordBean and dataRecord; it is called just before the JSON
     * comparison in both save paths, so the comparison sees the current inputs.
     */
    private void fillRecordFromInput() {
        Calendar calendar = Calendar.getInstance();
        // 标题
        String title = titleEdit.getText().toString().trim();
        recordBean.lineType = 8;
        recordBean.subCatId = 8001;
        recordBean.title = title;
        recordBean.note = contentEdit.getText().toString().trim();
        // 提醒
        if (recordBean.advanceTime == 0) {
            recordBean.notifyYear = recordBean.startYear;
            recordBean.notifyMonth = recordBean.startMonth;
            recordBean.notifyDay = recordBean.startDay;
            recordBean.notifyHour = recordBean.startHour;
            recordBean.notifyMinute = recordBean.startMinute;
        } else {
            calendar.set(recordBean.startYear, recordBean.startMonth - 1,
                    recordBean.startDay, recordBean.startHour, recordBean.startMinute);
            calendar.setTimeInMillis(calendar.getTimeInMillis() - recordBean.advanceTime * 1000);
            recordBean.notifyYear = calendar.get(Calendar.YEAR);
            recordBean.notifyMonth = calendar.get(Calendar.MONTH) + 1;
            recordBean.notifyDay = calendar.get(Calendar.DAY_OF_MONTH);
            recordBean.notifyHour = calendar.get(Calendar.HOUR_OF_DAY);
            recordBean.notifyMinute = calendar.get(Calendar.MINUTE);
        }
        // 如果设置了截至日，则验证截至日与开始日期进行比对
        if (dataRecord.stop_date != 0) {
            // 公历
            if (recordBean.calendarType == 1) {
                calendar.set(recordBean.startYear, recordBean.startMonth - 1,
                        recordBean.startDay, recordBean.startHour, recordBean.startMinute);
                if (calendar.getTimeInMillis() > dataRecord.stop_date) {
                    dataRecord.stop_date = 0;
                }
            } else {
                if (lunarManager == null) {
                    lunarManager = new CnNongLiManager();
                }
                long[] gongli = lunarManager.nongliToGongli(recordBean.startYear,
                        recordBean.startMonth, recordBean.startDay, false);
                calendar.set((int) gongli[0], (int) gongli[1] - 1, (int) gongli[2], recordBean.startHour, recordBean.startMinute);
                if (calendar.getTimeInMillis() > dataRecord.stop_date) {
                    dataRecord.stop_date = 0;
                }
            }
        }

        // 用户设置了结束时间
        if (hasEndDate) {
            // 结束时间为农历时; 农历转换为公历时间
            if (recordBean.calendarType != 1) {
                if (lunarManager == null) {
                    lunarManager = new CnNongLiManager();
                }
                calendar.setTimeInMillis(dataRecord.end_date);
                long[] dates = lunarManager.nongliToGongli(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), false);
                calendar.set((int) dates[0], (int) dates[1] - 1, (int) dates[2], calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                dataRecord.end_date = calendar.getTimeInMillis();
            }
        } else {
            dataRecord.end_date = 0;
        }

        // 数据素材数据
        dataRecord.medias.clear();
        dataRecord.medias.addAll(audioList);
        dataRecord.medias.addAll(pictureList);

        recordBean.recordData = dataRecord;
        // 保存最后发生时间
        if (dataRecord.stop_date != 0) {
            dataRecord.last_happen_date = RepeatCalculator.computeTriggerMillis(recordBean);
        }

        // 初始化本地数据
        recordBean.data = recordBean.getRecordData();
    }

    /**
     * Returns the minutes to the next quarter hour: 7 gives 8, 15 gives 0, 31 gives 14, and 0
     * gives 0.
     */
    private int roundUpMinutes(int minute) {
        if (minute == 0) {
            return 0;
        } else if (minute <= 15) {
            return 15 - minute;
        } else if (minute <= 30) {
            return 30 - minute;
        } else if (minute <= 45) {
            return 45 - minute;
        } else if (minute <= 60) {
            return 60 - minute;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                addPictures(data.getStringArrayListExtra("pictures"),
                        data.getIntegerArrayListExtra("orientation"));
            } else if (requestCode == 1003) {
                // The place picker's lat and lon are stored as x and y.
                dataRecord.place.address = data.getStringExtra("address");
                dataRecord.place.name = data.getStringExtra("name");
                dataRecord.place.x = data.getStringExtra("lat");
                dataRecord.place.y = data.getStringExtra("lon");
                uiHandler.sendEmptyMessage(2007);
            } else if (requestCode == 1000) {
                // A missing catid becomes -1, which shows the default category.
                recordBean.categoryId = data.getIntExtra("catid", -1);
                categoryManager.setLastSelectCatId(recordBean.categoryId);
                uiHandler.sendEmptyMessage(2006);
            } else if (requestCode == 1004) {
                // Positions are removed one after another, in the order given by the viewer.
                ArrayList<Integer> DelPositionArray = data.getIntegerArrayListExtra("DelPositionArray");
                if (DelPositionArray == null || DelPositionArray.size() <= 0) {
                    return;
                }
                int DelLength = DelPositionArray.size();
                for (int i = 0; i < DelLength; i++) {
                    pictureList.remove(DelPositionArray.get(i).intValue());
                }
                uiHandler.sendEmptyMessage(2001);
            }
        }
    }

    /**
     * Passes the 12-picture limit and, when pictures exist, how many are already attached, so the
     * picker can count the remaining slots.
     */
    private void openImagePicker() {
        hideKeyboard();
        Intent intent = new Intent(activity, DealImageActivity.class);
        intent.putExtra("canselectPicNums", 12);
        int length = pictureList.size();
        if (length > 0) {
            intent.putExtra("imagesNum", length);
        }
        intent.putExtra("actionType", 2);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onClick(View v) {
        if (v == groupLayout) {
            // The category of a system-calendar event cannot be changed here.
            if (isSysCalendar) {
                ViewUtils.showToast(activity, R.string.can_not_modify_system_calendar);
            } else {
                hideKeyboard();
                Intent intent = new Intent(activity, NoteBookGroupActivity.class);
                intent.putExtra("type", "TASK");
                intent.putExtra("isAdd", true);
                startActivityForResult(intent, 1000);
            }
        } else if (v == startLayout) {
            showDateDialog(false);
        } else if (v == endLayout) {
            showDateDialog(true);
        } else if (v == reminderLayout) {
            showReminderDialog();
        } else if (v == repeatLayout) {
            showRepeatDialog();
        } else if (v == addressLayout) {
            hideKeyboard();
            Intent intent = new Intent(activity, AddressSelectActivity.class);
            startActivityForResult(intent, 1003);
        } else if (v == mediaAddLayout) {
            showAddMediaDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy so that category events stop once
        // the fragment is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; when it is requested again, the existing view is detached
        // from its old parent and returned, keeping the edit state.
        if (rootView == null) {
            activity = getActivity();
            appContext = getActivity().getApplicationContext();
            rootView = getActivity().getLayoutInflater().inflate(R.layout.t_fragment_add_schedule_tab, null);
            initManagers();
            initViews();
            initData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventMessage event) {
        if (event != null) {
            if (event.categoryId == recordBean.categoryId) {
                // 2: 分类已删除
                if (event.type == 2) {
                    recordBean.categoryId = -1;
                    categoryManager.setLastSelectCatId(-1);
                }
                uiHandler.sendEmptyMessage(2006);
            }
        }
    }

    /**
     * Drives the system-event load: the calendar list arrives first, then the event itself through
     * onEventLoaded, then any reminders through onReminders.
     */
    private CalendarCallback calendarQueryListener = new CalendarCallback() {
        @Override
        public void onCalendarList(Cursor cursor) {
            // getColumnIndexOrThrow raises IllegalArgumentException for a missing column, which is
            // caught; the cursor is closed in every case, and only each calendar's id and account
            // name are kept.
            if (cursor != null) {
                try {
                    if (cursor.getCount() >= 1) {
                        int colId = cursor.getColumnIndexOrThrow("_id");
                        int colName = cursor.getColumnIndexOrThrow("calendar_displayName");
                        int colColor = cursor.getColumnIndexOrThrow("calendar_color");
                        int colVis = cursor.getColumnIndexOrThrow("visible");
                        int colOwn = cursor.getColumnIndexOrThrow("ownerAccount");
                        int colAccount = cursor.getColumnIndexOrThrow("account_name");
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            CalendarItem calendarItem = new CalendarItem();
                            calendarItem.id = (cursor.getLong(colId));
                            String displayName = cursor.getString(colName);
                            if (displayName != null) {
                                displayName = cursor.getString(colName);
                            }
                            int color = cursor.getInt(colColor);
                            int visible = cursor.getInt(colVis);

                            //check calendar owner account;
                            String calendarAccont = cursor.getString(colOwn);
                            if (calendarAccont != null) {
                                calendarAccont = cursor.getString(colOwn);
                            }
                            String accountName = cursor.getString(colAccount) == null ? "" : cursor.getString(colAccount);
                            calendarItem.accountName = (accountName);
                            calendarList.add(calendarItem);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
            // Runs even when the cursor is null, so the event is still loaded with an empty
            // calendar list.
            calendarLoader.queryInstances(calendarQueryListener, eventId, startMillis);
        }

        @Override
        public void onEventCursor(Cursor cursor) {

        }

        @Override
        public void onEventLoaded(Cursor cursor, Uri eventUri, long start, long end, boolean isSuccess) {
            if (isSuccess) {
                // The JSON taken after mUri is set replaces the parser's return value as the
                // baseline checked in saveSystemEvent; a failed load closes the activity.
                originalContent = CalendarCursorParser.parseEvent(activity, recordBean, cursor, start, end);
                recordBean.sysCalendarData.mUri = eventUri;
                originalContent = recordBean.toJson();
                uiHandler.sendEmptyMessage(2011);
            } else {
                ((EFragmentActivity) activity).close();
            }
        }

        @Override
        public void onCalendarResult(Cursor cursor, boolean isResult) {

        }

        @Override
        public void onReminders(ArrayList<AccountInfo.ReminderItem> reminders) {
            if (reminders != null && reminders.size() > 0) {
                // Only the first reminder is used, converted from minutes to seconds: 15 minutes
                // becomes 900; no reminders turns the reminder off.
                recordBean.advanceTime = reminders.get(0).getMinutes() * 60;
            } else {
                recordBean.ringFlag = 0;
                recordBean.advanceTime = 0;
            }
            uiHandler.sendEmptyMessage(2011);
        }

        @Override
        public void onBatchComplete(int token, Object rst, ContentProviderResult[] resultArray) {

        }
    };

    /**
     * Moves the cursor to the end of the trimmed title and opens the keyboard 100 ms later through
     * uiHandler.
     */
    public void focusTitle(){
        if(titleEdit != null){
            titleEdit.requestFocus();
            titleEdit.setSelection(titleEdit.getText().toString().trim().length());
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showKeyboard(titleEdit);
                }
            },100);
        }
    }
}
