/*
 * Presents a reminder-time picker with four tab buttons and a pair of cyclic hour and minute
 * wheels, and reports the choice as a tab index plus minutes since midnight. Callers seed it
 * through setTime, which clamps the tab, restyles the tabs with updateTabs and positions the
 * wheels with updateWheels; selectedTab and selectedMinutes are the shared state those helpers
 * read. Tapping a tab loads a preset time, and the toggle row flips the enable checkbox. Confirm
 * rebuilds the minutes from the wheels, or -1 when disabled, calls the listener and dismisses;
 * clear and cancel only dismiss.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

import java.util.Calendar;

public class AlarmTimeDialog extends BaseDialog implements View.OnClickListener, MessageHandler {

    public interface TimeSetListener {
        /**
         * 设置提醒时间
         *
         * @param tab     标签
         * @param minutes 当天的分钟数，未启用时为 -1
         */
        void onTimeSet(int tab, int minutes);
    }

    private Context context;
    private View contentView;
    private TextView tabMorning;
    private TextView tabAfternoon;
    private TextView tabEvening;
    /**
     * Index of the highlighted tab, 0 to 3 for the morning, afternoon, evening and off views in
     * that order.
     */
    private int selectedTab;
    /**
     * Minutes since midnight, or negative when the reminder is disabled; for example 450 stands
     * for 07:30.
     */
    private int selectedMinutes;
    private WheelView hourWheel;
    private TextView timeTextView;
    private LinearLayout clearLayout;
    private LinearLayout confirmLayout;
    private WheelView minuteWheel;
    private LinearLayout cancelLayout;
    private TextView titleTextView;
    private TextView bottomTextView;
    /**
     * At confirm, the checked state of this box, not the sign of selectedMinutes, decides whether
     * a time or -1 is reported.
     */
    private CheckBox enableCheckBox;
    private LinearLayout toggleLayout;
    private TextView tabOff;
    /**
     * May be null, in which case confirm only dismisses.
     */
    private TimeSetListener callback;

    public AlarmTimeDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        new WeakHandler(this);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notebook_alarm_time, null);
        // Inflating with a null parent drops the root's XML layout params, so they are set here to
        // fill the dialog window.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
        setContentView(contentView);
    }

    /**
     * A negative value still parks the wheels on the current clock time but unchecks the box;
     * otherwise the minutes are split, e.g. 930 gives hour 15 and minute 30, and the box is
     * checked. Recoloring runs last because it reads the box just set.
     */
    private void updateWheels() {
        if (selectedMinutes < 0) {
            Calendar calendar = Calendar.getInstance();
            hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
            minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
            enableCheckBox.setChecked(false);
        } else {
            hourWheel.setCurrentItem(selectedMinutes / 60);
            minuteWheel.setCurrentItem(selectedMinutes % 60);
            enableCheckBox.setChecked(true);
        }
        updateWheelColors();
    }

    /**
     * Both wheels get adapters that start at 0, so a wheel's item index equals the hour or minute
     * it shows, which updateWheels and the confirm branch rely on.
     */
    private void initViews() {
        setContainerLayout((LinearLayout) contentView.findViewById(R.id.dialog_container));
        clearLayout = contentView.findViewById(R.id.dialog_type_clear);
        titleTextView = contentView.findViewById(R.id.dialog_type_title);
        clearLayout.setOnClickListener(this);
        confirmLayout = contentView.findViewById(R.id.dialog_confirm);
        bottomTextView = contentView.findViewById(R.id.dialog_bottom_title);
        confirmLayout.setOnClickListener(this);
        titleTextView.setBackgroundColor(StoragePaths.secondaryColor);
        bottomTextView.setBackgroundColor(StoragePaths.secondaryColor);
        cancelLayout = contentView.findViewById(R.id.dialog_cancel);
        cancelLayout.setOnClickListener(this);

        timeTextView = contentView.findViewById(R.id.tv_time_hour_minute);
        tabMorning = contentView.findViewById(R.id.reminder_type_morning);
        tabMorning.setOnClickListener(this);
        tabAfternoon = contentView.findViewById(R.id.reminder_type_afternoon);
        tabAfternoon.setOnClickListener(this);
        tabEvening = contentView.findViewById(R.id.reminder_type_evening);
        tabEvening.setOnClickListener(this);
        tabOff = contentView.findViewById(R.id.reminder_type_off);
        tabOff.setOnClickListener(this);
        hourWheel = contentView.findViewById(R.id.reminder_hour_wheel_view);
        hourWheel.resetWheel();
        hourWheel.setCyclic(true);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        minuteWheel = contentView.findViewById(R.id.reminder_minute_wheel_view);
        minuteWheel.setCyclic(true);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        hourWheel.setLabel(context.getString(R.string.label_named_hour));
        minuteWheel.setLabel(context.getString(R.string.label_named_minute));
        toggleLayout = contentView.findViewById(R.id.reminder_time_toggle);
        toggleLayout.setOnClickListener(this);
        enableCheckBox = contentView.findViewById(R.id.reminder_time_enable);
    }

    /**
     * Passes the theme secondary color for all four color arguments of the selected tab and white
     * or secondary_text for the others, with a 4dp value, and picks the text color the same way.
     * Must run after every change to selectedTab.
     */
    private void updateTabs() {
        ViewUtils.setShapeBackground(tabMorning, 1,
                selectedTab == 0 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 0 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 0 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                selectedTab == 0 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                ViewUtils.dip2px(context, 4.0F));
        tabMorning.setTextColor(selectedTab == 0 ? context.getResources().getColor(R.color.secondary_text) : context.getResources().getColor(R.color.icon_trans_gray));
        ViewUtils.setShapeBackground(tabAfternoon, 1,
                selectedTab == 1 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 1 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 1 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                selectedTab == 1 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                ViewUtils.dip2px(context, 4.0F));
        tabAfternoon.setTextColor(selectedTab == 1 ? context.getResources().getColor(R.color.secondary_text) : context.getResources().getColor(R.color.icon_trans_gray));
        ViewUtils.setShapeBackground(tabEvening, 1,
                selectedTab == 2 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 2 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 2 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                selectedTab == 2 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                ViewUtils.dip2px(context, 4.0F));
        tabEvening.setTextColor(selectedTab == 2 ? context.getResources().getColor(R.color.secondary_text) : context.getResources().getColor(R.color.icon_trans_gray));
        ViewUtils.setShapeBackground(tabOff, 1,
                selectedTab == 3 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 3 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.white),
                selectedTab == 3 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                selectedTab == 3 ? StoragePaths.secondaryColor : context.getResources().getColor(R.color.secondary_text),
                ViewUtils.dip2px(context, 4.0F));
        tabOff.setTextColor(selectedTab == 3 ? context.getResources().getColor(R.color.secondary_text) : context.getResources().getColor(R.color.icon_trans_gray));
    }

    /**
     * Reads the checkbox, so it has to be called after the box changes.
     */
    private void updateWheelColors() {
        if (enableCheckBox.isChecked()) {
            hourWheel.setItemColor(StoragePaths.primaryColor);
            minuteWheel.setItemColor(StoragePaths.primaryColor);
        } else {
            hourWheel.setItemColor(context.getResources().getColor(R.color.icon_trans_gray));
            minuteWheel.setItemColor(context.getResources().getColor(R.color.icon_trans_gray));
        }
    }

    /**
     * The label is set only here; moving the wheels does not update it.
     */
    public void setTimeText(String text) {
        this.timeTextView.setText(text);
    }

    /**
     * A tab outside 0 to 3 falls back to 0 while the minutes are kept, e.g. setTime(7, 600)
     * highlights the morning tab and shows 10:00 enabled.
     */
    public void setTime(int tab, int minutes) {
        this.selectedTab = tab;
        this.selectedMinutes = minutes;
        if (tab < 0 || tab > 3) {
            selectedTab = 0;
        }
        updateTabs();
        updateWheels();
    }

    public void setListener(TimeSetListener callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
        }
    }

    /**
     * Dispatches by comparing the clicked view against the stored view references.
     */
    @Override
    public void onClick(View view) {
        if (view == clearLayout) {
            this.dismiss();
        } else if (view == cancelLayout) {
            // 取消
            this.dismiss();
        } else if (view == confirmLayout) {
            if (callback != null) {
                if (enableCheckBox.isChecked()) {
                    // Because wheel indices equal their values, hour 8 and minute 5 give 8 * 60 +
                    // 5 = 485.
                    selectedMinutes = hourWheel.getCurrentItem() * 60 + minuteWheel.getCurrentItem();
                } else {
                    // Unchecked always reports -1, whichever tab is selected.
                    selectedMinutes = -1;
                }
                // The listener runs before dismiss.
                callback.onTimeSet(selectedTab, selectedMinutes);
            }
            this.dismiss();
        } else if (view == tabMorning) {
            // Re-tapping the current tab returns early so a hand-adjusted time is not overwritten
            // by the preset.
            if (selectedTab == 0) {
                return;
            }
            selectedTab = 0;
            updateTabs();
            // 7 * 60 + 30 = 450, shown as 07:30; updateWheels also checks the box because the
            // value is not negative.
            selectedMinutes = 7 * 60 + 30;
            updateWheels();
        } else if (view == tabAfternoon) {
            if (selectedTab == 1) {
                return;
            }
            selectedTab = 1;
            updateTabs();
            // 15 * 60 + 30 = 930, shown as 15:30.
            selectedMinutes = 15 * 60 + 30;
            updateWheels();
        } else if (view == tabEvening) {
            if (selectedTab == 2) {
                return;
            }
            selectedTab = 2;
            updateTabs();
            // 23 * 60 + 30 = 1410, shown as 23:30.
            selectedMinutes = 23 * 60 + 30;
            updateWheels();
        } else if (view == tabOff) {
            if (selectedTab == 3) {
                return;
            }
            selectedTab = 3;
            updateTabs();
            // -1 makes updateWheels show the current time with the box unchecked.
            selectedMinutes = -1;
            updateWheels();
        } else if (view == toggleLayout) {
            // Only the box and wheel colors change; selectedMinutes is not touched until confirm.
            enableCheckBox.setChecked(!enableCheckBox.isChecked());
            updateWheelColors();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
