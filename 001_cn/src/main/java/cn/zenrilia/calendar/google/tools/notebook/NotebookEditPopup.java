/*
 * Shows a small popup for one notebook entry: its day, date, weekday, lunar date and festival
 * mark, time, city and weather. The user can change the date or time through wheel dialogs.
 * bindNotebook must be called before showPopup or any click, since every handler reads the bound
 * notebook. Confirming a date writes it into the notebook, starts a background weather lookup,
 * rebinds the views and notifies the DateSelectListener; the lookup thread then fills the weather
 * fields and posts message 1, which messageHandler uses to show or hide the weather text.
 * Confirming a time only updates hour and minute and rebinds.
 */
package cn.zenrilia.calendar.google.tools.notebook;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.data.WeatherRepository;
import cn.zenrilia.calendar.google.tools.wheel.DatePickerDialog;

import java.util.Calendar;

public class NotebookEditPopup implements View.OnClickListener {
    private Activity activity;
    private TextView tvDay, tvLunar, tvNoteTitle, tvContent;
    private TextView tvTime, tvFestival, tvDate, tvWeekInfo;
    private EcalendarTableNoteBook notebook = null;
    /**
     * Current city name; it is copied into notebook.city on each date change and used for the
     * weather lookup.
     */
    private String accountName = "";
    private PopupWindow popupWindow = null;
    /**
     * Holds whichever date or time dialog was opened last; the confirm callbacks read the chosen
     * values from its fields.
     */
    private DatePickerDialog wheelDialog;
    private RelativeLayout dateLayout;
    private LinearLayout repeatLayout;
    private SettingsStore settingsHelper;
    /**
     * Notified with the new date after a date is confirmed, if one is set.
     */
    private DateSelectListener dateSelectListener;

    public interface DateSelectListener {
        public void onDateSelected(int year, int month, int day);
    }

    public NotebookEditPopup(Activity activity) {
        this.activity = activity;
        settingsHelper = SettingsStore.getInstance(activity);
        initView();
    }

    // 加载天气
    private void loadNotebookDetail(final int year, final int month, final int day) {
        // The city is set synchronously, so the rebind that follows this call already shows it;
        // the weather arrives later through messageHandler.
        accountName = settingsHelper.getCurrentCityName();
        notebook.city = accountName;
        new Thread() {
            public void run() {
                // Clearing first means any failure below leaves the fields empty rather than
                // holding an earlier day's weather.
                notebook.tempHigh = "";
                notebook.tempLow = "";
                notebook.weather = "";
                Calendar calendar = Calendar.getInstance();
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                try {
                    WeatherData2 wd = WeatherRepository.getWeather(activity.getApplicationContext(), accountName,
                            settingsHelper.getCurrentCityCode());
                    if (wd.weathersAll.size() > 0) {
                        // A forecast is looked up only when the chosen month equals the current
                        // month; otherwise the weather stays empty.
                        if (month == currentMonth) {
                            int index = wd.indexOfWeatherDate(year, month, day);
                            // indexOfWeatherDate returns -1 when the date has no forecast, and the
                            // size check also guards against an index past the end of the list.
                            if (index != -1) {
                                if (index < wd.weathersAll.size()) {
                                    WeatherForecast data = wd.weathersAll.get(index);
                                    if (!data.low.equals("")) {
                                        notebook.tempLow = data.low;
                                    }
                                    if (!data.high.equals("")) {
                                        notebook.tempHigh = data.high;
                                    }
                                    // The daytime or nighttime condition is chosen by
                                    // ViewUtils.isDaytime for this forecast. An empty type keeps
                                    // the cleared value.
                                    if (ViewUtils.isDaytime(data)) {
                                        if (!data.dayType.equals("")) {
                                            notebook.weather = data.dayType;
                                        }
                                    } else {
                                        if (!data.nightType.equals("")) {
                                            notebook.weather = data.nightType;
                                        }
                                    }
                                }
                            } else {
                                notebook.weather = "";
                            }
                        } else {
                            notebook.weather = "";
                        }
                    } else {
                        notebook.weather = "";
                    }
                } catch (Exception e) {
                    notebook.weather = "";
                }
                // Posting to messageHandler makes the view update run on the handler's thread
                // rather than this worker.
                Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Created by a field initializer without a Looper argument, so it is bound to the thread that
     * constructs the popup. Message 1 shows the weather text when it is non-empty and hides it
     * otherwise.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (!TextUtils.isEmpty(notebook.weather)) {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(notebook.weather);
                    } else {
                        tvContent.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a 200 dp square popup from the layout. The BitmapDrawable background together with
     * outside-touchable lets a touch outside the window dismiss it. The date area and the repeat
     * row are the only click targets.
     */
    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_notebook_popup, null);
        view.setBackgroundResource(R.mipmap.tm_notebook_edit_bg3);
        int size = ViewUtils.dip2px(activity, 200.0F);
        popupWindow = new PopupWindow(view, size, size);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        tvDay = (TextView) view.findViewById(R.id.tv_notebook_popup_day);
        tvLunar = (TextView) view.findViewById(R.id.tv_notebook_popup_lunar);
        tvNoteTitle = (TextView) view.findViewById(R.id.tv_note_book_title);
        tvContent = (TextView) view.findViewById(R.id.tv_note_book_content);
        tvTime = (TextView) view.findViewById(R.id.id_reminder_time);
        tvFestival = (TextView) view.findViewById(R.id.tv_notebook_popup_festival);
        tvDate = (TextView) view.findViewById(R.id.tv_notebook_popup_date);
        tvWeekInfo = (TextView) view.findViewById(R.id.tv_notebook_popup_week);
        dateLayout = (RelativeLayout) view.findViewById(R.id.layout_notebook_popup_date);
        repeatLayout = (LinearLayout) view.findViewById(R.id.id_repeat_ll);
        dateLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        popupWindow.setFocusable(true);
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public EcalendarTableNoteBook getNotebook() {
        return notebook;
    }

    /**
     * False when the window does not exist or is hidden.
     */
    public boolean isPopupShowing() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the notebook's fields into the views and keeps the reference, which later clicks and
     * the weather thread then change in place. tvDate shows year and month ending in a dash, and
     * the day sits separately in tvDay.
     */
    public void bindNotebook(EcalendarTableNoteBook data) {
        this.notebook = data;
        dateLayout.setEnabled(true);
        tvNoteTitle.setText(notebook.city);
        tvDay.setText("" + notebook.startDay);
        tvDate.setText(notebook.startYear + "-" + notebook.startMonth + "-");
        // calendarType 1 is passed as a flag to the weekday lookup.
        tvWeekInfo.setText(ReminderUtils.getWeekdayName(data.startYear, data.startMonth, data.startDay, data.calendarType == 1));
        tvTime.setText(ViewUtils.formatTime(data.startHour, data.startMinute));
        CnNongLiManager manager = new CnNongLiManager();
        // Elements 1 and 2 of the converted date are used as 1-based indexes into the lunar month
        // and day name arrays; element 6 equal to 1 shows the lunar festival label.
        long[] nongliData = manager.calGongliToNongli(data.startYear, data.startMonth, data.startDay);
        tvLunar.setText(CnNongLiManager.lunarMonth[(int) nongliData[1] - 1] + CnNongLiManager.lunarDate[(int) nongliData[2] - 1]);
        tvFestival.setText(nongliData[6] == 1 ? activity.getResources().getString(R.string.easy_note_lunar_festival) : "");
        // weather must be non-null here; an empty string hides the weather line.
        if (!data.weather.equals("")) {// 那么显示天气
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(notebook.weather);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    // 显示编辑状态的日程弹出板块
    public void showPopup(View parent) {
        if (popupWindow != null) {
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(parent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == dateLayout) {
            // A new date dialog opens only when none is showing, so repeated taps do not stack
            // dialogs.
            if (wheelDialog == null || !wheelDialog.isShowing()) {
                wheelDialog = new DatePickerDialog(activity, true, notebook.startYear, notebook.startMonth, notebook.startDay, 0);
                wheelDialog.init();
                wheelDialog.setDialogTitle(activity.getResources().getString(R.string.notebook_editor_date_title));
                wheelDialog.setPositiveButton(activity.getResources().getString(R.string.str_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The date is stored first so that loadNotebookDetail, bindNotebook and
                        // the listener all see the confirmed day.
                        notebook.startYear = wheelDialog.year;
                        notebook.startMonth = wheelDialog.month;
                        notebook.startDay = wheelDialog.day;
                        wheelDialog.cancel();
                        loadNotebookDetail(notebook.startYear, notebook.startMonth, notebook.startDay);
                        bindNotebook(NotebookEditPopup.this.notebook);
                        if (dateSelectListener != null) {
                            dateSelectListener.onDateSelected(notebook.startYear, notebook.startMonth, notebook.startDay);
                        }
                    }
                });
                // Cancelling leaves the notebook unchanged.
                wheelDialog.setNegativeButton(activity.getResources().getString(R.string.str_cancle), null);
                wheelDialog.show();

            }
        } else if (view == repeatLayout) {
            // The repeat row opens a time picker seeded with the notebook's hour and minute.
            // Unlike the date path, it opens even if a dialog is already showing, and confirming
            // neither reloads the weather nor notifies the listener.
            wheelDialog = new DatePickerDialog(activity, notebook.startHour, notebook.startMinute);
            wheelDialog.init();
            wheelDialog.setDialogTitle(activity.getResources().getString(R.string.check_time));
            wheelDialog.setPositiveButton(activity.getResources().getString(R.string.str_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notebook.startHour = wheelDialog.hour;
                    notebook.startMinute = wheelDialog.minute;
                    wheelDialog.cancel();
                    bindNotebook(NotebookEditPopup.this.notebook);
                }
            });
            wheelDialog.setNegativeButton(activity.getResources().getString(R.string.str_cancle), null);
            wheelDialog.show();
        }
    }
}
