/*
 * Shows one cyclic wheel of twelve labels from "05" to "60" in steps of five plus an enable
 * checkbox, and reports the chosen wheel index rather than a minute count. setMinute positions the
 * wheel and checkbox from an index, the toggle row flips the checkbox and recolors the wheel, and
 * confirm passes the index, or -1 when unchecked, to the listener before dismissing. Clear and
 * cancel only dismiss.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.wheel.ArrayWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

/**
 * 分钟选择对话框
 */
public class MinuteWheelDialog extends BaseDialog implements View.OnClickListener {

    public interface MinuteListener {
        /**
         * 设置提醒时间
         *
         * @param minutes 选中项的索引，未启用时为 -1
         */
        void onMinuteSelected(int minutes);
    }

    private Context context;
    private View contentView;
    private LinearLayout clearLayout;
    private LinearLayout confirmLayout;
    private MinuteListener callback;

    /**
     * Index i carries the label for (i + 1) * 5, e.g. index 2 shows "15"; callers get the index
     * and must map it to minutes themselves.
     */
    private String[] minuteOptions = new String[]{"05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60"};
    private WheelView minuteWheel;
    private CheckBox enableCheckBox;
    private LinearLayout toggleLayout;
    private LinearLayout cancelLayout;
    private TextView titleTextView;
    private TextView bottomTextView;
    private WheelChangedListener wheelListener = new WheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
        }
    };

    public MinuteWheelDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_minute_wheel_picker, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
        setContentView(contentView);
    }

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

        minuteWheel = contentView.findViewById(R.id.reminder_offset_wheel_view);
        minuteWheel.addChangingListener(wheelListener);
        minuteWheel.setLabel(context.getResources().getString(R.string.label_named_minute));
        // Three rows of the wheel are visible at once.
        minuteWheel.setVisibleItems(3);
        minuteWheel.setCyclic(true);
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minuteOptions));
        toggleLayout = contentView.findViewById(R.id.reminder_minute_toggle);
        toggleLayout.setOnClickListener(this);
        enableCheckBox = contentView.findViewById(R.id.reminder_minute_enable);

    }

    /**
     * Primary theme color when enabled, gray when disabled; it reads the box, so it runs after
     * each change to it.
     */
    private void updateWheelColor() {
        if (enableCheckBox.isChecked()) {
            minuteWheel.setItemColor(StoragePaths.primaryColor);
        } else {
            minuteWheel.setItemColor(context.getResources().getColor(R.color.icon_trans_gray));
        }
    }

    /**
     * A negative index selects the first item and unchecks the box; an index of 12 or more also
     * selects the first item but checks the box; otherwise that item is selected and checked, e.g.
     * setMinute(5) shows "30".
     */
    public void setMinute(int minute) {

        if (minute < 0) {
            minuteWheel.setCurrentItem(0);
            enableCheckBox.setChecked(false);
        } else if (minute >= minuteOptions.length) {
            enableCheckBox.setChecked(true);
            minuteWheel.setCurrentItem(0);
        } else {
            enableCheckBox.setChecked(true);
            minuteWheel.setCurrentItem(minute);
        }

        updateWheelColor();
    }

    public void setListener(MinuteListener listener) {
        this.callback = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view == clearLayout) {
            this.dismiss();
        } else if (view == cancelLayout) {
            // 取消
            this.dismiss();
        } else if (view == confirmLayout) {
            // With no listener, confirm only dismisses.
            if (callback != null) {
                if (!enableCheckBox.isChecked()) {
                    callback.onMinuteSelected(-1);
                } else {
                    // The last item, label "60", is reported as 11.
                    int index = minuteWheel.getCurrentItem();
                    callback.onMinuteSelected(index);
                }
            }
            this.dismiss();
        } else if (view == toggleLayout) {
            // Flipping the box changes only its state and the wheel color; nothing is reported
            // until confirm.
            enableCheckBox.setChecked(!enableCheckBox.isChecked());
            updateWheelColor();
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
