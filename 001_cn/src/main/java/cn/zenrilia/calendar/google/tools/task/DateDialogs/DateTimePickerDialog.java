package cn.zenrilia.calendar.google.tools.task.DateDialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.bean.CalendarDate;
import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.tools.lunar.CalendarDatePicker;
import cn.zenrilia.calendar.google.tools.lunar.TimeWheelPicker;

/**
 * Picks the start or the end of a record: its date in the solar or the lunar calendar, its time,
 * and whether it lasts all day. The CalendarDate goes in and comes back packed the way the record
 * editor reads it: solarType, lunarYear, lunarMonth, lunarDay and weekOfYear hold the start year,
 * month, day, hour and minute; year, month, day, hour and minute hold the end; both are in the
 * calendar that repeatType names (1 solar, 0 lunar); hasAlarm is the all-day flag. Confirming
 * reports type 1 to the listener, with isEnd telling which of the two was picked.
 */
public class DateTimePickerDialog extends Dialog {

    public interface DateTimeListener {
        void onDateSelected(int type, CalendarDate dateTime, boolean isEnd);
    }

    private final Context context;
    private final CnNongLiManager lunarManager = new CnNongLiManager();
    private DateTimeListener listener;
    private CalendarDate dateTime;
    private boolean isEnd;
    private boolean isSolar;

    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    private int pickedHour;
    private int pickedMinute;

    private View timeView;

    public DateTimePickerDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * @param isEnd true to pick the end, false to pick the start
     */
    public void setInitialDate(CalendarDate dateTime, boolean isEnd) {
        this.dateTime = dateTime == null ? new CalendarDate() : dateTime;
        this.isEnd = isEnd;
        isSolar = this.dateTime.repeatType == 1;
        if (isEnd) {
            pickedYear = this.dateTime.year;
            pickedMonth = this.dateTime.month;
            pickedDay = this.dateTime.day;
            pickedHour = this.dateTime.hour;
            pickedMinute = this.dateTime.minute;
        } else {
            pickedYear = this.dateTime.solarType;
            pickedMonth = this.dateTime.lunarYear;
            pickedDay = this.dateTime.lunarMonth;
            pickedHour = this.dateTime.lunarDay;
            pickedMinute = this.dateTime.weekOfYear;
        }
        buildViews();
    }

    public void setListener(DateTimeListener listener) {
        this.listener = listener;
    }

    private void buildViews() {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        CalendarDatePicker datePicker = new CalendarDatePicker(context, isSolar, false, false, false,
                pickedYear, pickedMonth, pickedDay);
        datePicker.setDateListener(new CalendarDatePicker.CalendarDateListener() {
            @Override
            public void onDateSelected(int year, int month, int day, boolean solar, boolean isLeapMonth, int monthDays) {
                if (solar != isSolar) {
                    isSolar = solar;
                }
                pickedYear = year;
                pickedMonth = month;
                pickedDay = day;
            }

            @Override
            public void onDisplayChanged(String displayDate) {
            }
        });
        root.addView(datePicker.getView());

        TimeWheelPicker timePicker = new TimeWheelPicker(context, pickedHour, pickedMinute);
        timePicker.setOnTimeChangedListener(new TimeWheelPicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int hour, int minute) {
                pickedHour = hour;
                pickedMinute = minute;
            }
        });
        timeView = timePicker.getView();
        root.addView(timeView);

        final CheckBox allDayBox = new CheckBox(context);
        allDayBox.setText("全天");
        allDayBox.setChecked(dateTime.hasAlarm);
        timeView.setVisibility(dateTime.hasAlarm ? View.GONE : View.VISIBLE);
        allDayBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                timeView.setVisibility(isChecked ? View.GONE : View.VISIBLE));
        root.addView(allDayBox);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> {
            confirm(allDayBox.isChecked());
            dismiss();
        });
        buttons.addView(cancelButton);
        buttons.addView(okButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setTextSize(17);
        title.setText(isEnd ? "结束时间" : "开始时间");
        root.addView(title, 0);
        setContentView(root);
    }

    /**
     * The side not being picked follows a switch between solar and lunar, so start and end stay
     * in one calendar.
     */
    private void convertOther(boolean toSolar) {
        int year = isEnd ? dateTime.solarType : dateTime.year;
        int month = isEnd ? dateTime.lunarYear : dateTime.month;
        int day = isEnd ? dateTime.lunarMonth : dateTime.day;
        long[] converted = toSolar ? lunarManager.nongliToGongli(year, month, day, false)
                : lunarManager.calGongliToNongli(year, month, day);
        if (isEnd) {
            dateTime.solarType = (int) converted[0];
            dateTime.lunarYear = (int) converted[1];
            dateTime.lunarMonth = (int) converted[2];
        } else {
            dateTime.year = (int) converted[0];
            dateTime.month = (int) converted[1];
            dateTime.day = (int) converted[2];
        }
    }

    private void confirm(boolean allDay) {
        if (isSolar != (dateTime.repeatType == 1)) {
            convertOther(isSolar);
        }
        if (isEnd) {
            dateTime.year = pickedYear;
            dateTime.month = pickedMonth;
            dateTime.day = pickedDay;
            dateTime.hour = pickedHour;
            dateTime.minute = pickedMinute;
        } else {
            dateTime.solarType = pickedYear;
            dateTime.lunarYear = pickedMonth;
            dateTime.lunarMonth = pickedDay;
            dateTime.lunarDay = pickedHour;
            dateTime.weekOfYear = pickedMinute;
        }
        dateTime.repeatType = isSolar ? 1 : 0;
        dateTime.hasAlarm = allDay;
        if (listener != null) {
            listener.onDateSelected(1, dateTime, isEnd);
        }
    }
}
