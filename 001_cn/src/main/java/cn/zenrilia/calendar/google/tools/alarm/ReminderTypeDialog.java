/*
 * Lets the user pick a repeat kind for a reminder through an embedded RepeatPickerView and turns
 * that choice into cycle, weekday-mask, once and notify values for the listener. bindData maps
 * stored reminder data to an internal type index 0 to 4, sets the checkbox and options row, and
 * seeds the picker; the picker's selection callback then keeps selectedType and customValue
 * current. Confirm dismisses and translates selectedType back into the four values, clear
 * dismisses and calls onClear, and cancel only dismisses. The options row holding the checkbox is
 * hidden for types 0 and 3.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.notebook.RepeatPickerView;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

/**
 * 提醒（闹钟）类型设置对话框
 */
public class ReminderTypeDialog extends BaseDialog implements View.OnClickListener {

    public interface ReminderTypeListener {
        void onConfirm(int type, int weekday, int once, int notify);

        void onClear();
    }

    private Context context;
    private View contentView;
    private LinearLayout clearLayout;
    private LinearLayout confirmLayout;
    private ReminderTypeListener callback;
    /**
     * Internal type: 0 one-time, 1 every day, 2 workdays, 3 the type bindData picks when its type
     * argument is 1, 4 custom weekdays.
     */
    private int selectedType;
    /**
     * Seeded by bindData but reset and recomputed from the checkbox at confirm, so the seeded
     * value is never what the listener receives.
     */
    private int notifyFlag;
    private LinearLayout typeContainer;
    private RepeatPickerView typeSelector;
    /**
     * Weekday mask used by type 4; when another type is bound it keeps its earlier value,
     * initially 0.
     */
    private int customValue;
    private LinearLayout optionsLayout;
    private LinearLayout cancelLayout;
    private CheckBox enableCheckBox;
    private TextView titleTextView;
    private TextView bottomTextView;

    /**
     * 周期类型选择事件
     */
    private RepeatPickerView.OnSelectListener selectionListener = new RepeatPickerView.OnSelectListener() {
        // INVISIBLE hides the options row while keeping its space in the layout.
        @Override
        public void onSelected(int cycleType, int weekday) {
            selectedType = cycleType;
            // Stored for every selection, though confirm reads it only for type 4.
            customValue = weekday;
            if (cycleType == 0 || cycleType == 3) {
                optionsLayout.setVisibility(View.INVISIBLE);
            } else {
                optionsLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    public ReminderTypeDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_notebook_reminder_type, null);
        initViews();
        setContentView(contentView);
    }

    private void initViews() {
        setContainerLayout((LinearLayout) contentView.findViewById(R.id.dialog_container));
        cancelLayout = contentView.findViewById(R.id.dialog_cancel);
        optionsLayout = contentView.findViewById(R.id.type_options_container);
        // Starts hidden, matching the initial selectedType of 0.
        optionsLayout.setVisibility(View.INVISIBLE);
        enableCheckBox = contentView.findViewById(R.id.reminder_type_enable);
        clearLayout = contentView.findViewById(R.id.dialog_type_clear);
        titleTextView = contentView.findViewById(R.id.dialog_type_title);
        confirmLayout = contentView.findViewById(R.id.dialog_confirm);
        bottomTextView = contentView.findViewById(R.id.dialog_bottom_title);
        typeContainer = contentView.findViewById(R.id.reminder_type_contianer);

        cancelLayout.setOnClickListener(this);
        titleTextView.setBackgroundColor(StoragePaths.secondaryColor);
        bottomTextView.setBackgroundColor(StoragePaths.secondaryColor);

        clearLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        typeSelector = new RepeatPickerView(context);
        typeSelector.setOnSelectListener(selectionListener);
        // The picker is built in code and only its root view is placed in the container.
        typeContainer.addView(typeSelector.getRootView());
    }

    /**
     * A type argument of 1 gives type 3 without reading reminderData; otherwise reminderData must
     * be non-null. A zero cycle gives type 0; otherwise mask 127 (all seven low bits) gives 1,
     * mask 0 gives 0, mask 124 gives 2, and any other mask gives 4 and is kept, e.g. mask 3 gives
     * type 4 with customValue 3.
     */
    public void bindData(EcalendarTableDataBean reminderData, int type, int notify) {
        this.notifyFlag = notify;
        if (type == 1) {
            selectedType = 3;

        } else {
            // 一次性
            if (reminderData.cycle == 0) {
                selectedType = 0;
            } else {
                // 周重复，按星期位掩码区分
                int weekday = reminderData.cycleWeek;
                if (weekday == 127) {
                    selectedType = 1;
                } else if (weekday == 0) {
                    selectedType = 0;
                    // 工作日
                } else if (weekday == 124) {
                    selectedType = 2;
                } else {
                    selectedType = 4;
                    customValue = weekday;
                }
            }
        }
        // The checkbox is set from notify only for types 1, 2 and 4; for other types it keeps its
        // old state, which confirm ignores for types 0 and 3.
        if (selectedType == 1
                || selectedType == 2
                || selectedType == 4) {
            if (notify == 1) {
                enableCheckBox.setChecked(true);
            } else {
                enableCheckBox.setChecked(false);
            }
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            optionsLayout.setVisibility(View.INVISIBLE);
        }
        // customValue is passed even when the bound type is not 4.
        typeSelector.showOptions(4, selectedType, customValue);
    }

    public void setListener(ReminderTypeListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id rather than by view reference.
        int id = view.getId();
        if (id == R.id.dialog_cancel) {
            // 取消
            this.dismiss();
        } else if (id == R.id.dialog_type_clear) {
            // The dialog is dismissed before the listener runs, in both clear and confirm.
            this.dismiss();
            if (callback != null) {
                callback.onClear();
            }
        } else if (id == R.id.dialog_confirm) {
            this.dismiss();
            if (callback != null) {
                int cycle = 0;
                int cycleWeek = 0;
                int once = 0;
                // Reset so that only a checked box under types 1, 2 or 4 yields notify 1.
                notifyFlag = 0;
                // A type outside 0 to 4 matches no case and reports all zeros.
                switch (selectedType) {
                    case 1:
                        // 每一天
                        cycle = 3;
                        cycleWeek = 127;
                        if (enableCheckBox.isChecked()) {
                            notifyFlag = 1;
                        }
                        break;
                    case 0:
                        cycle = 0;
                        break;
                    // Same cycle and mask as type 1 but with once set to 1 and notify left at 0.
                    case 3:
                        cycle = 3;
                        cycleWeek = 127;
                        once = 1;
                        break;
                    case 2:
                        // 工作日
                        cycle = 3;
                        cycleWeek = 124;
                        if (enableCheckBox.isChecked()) {
                            notifyFlag = 1;
                        }
                        break;
                    case 4:
                        // 自定义星期
                        cycleWeek = customValue;
                        // An empty custom mask leaves cycle at 0, so it is reported like a
                        // one-time reminder, e.g. customValue 0 gives cycle 0 and mask 0.
                        if (customValue != 0) {
                            cycle = 3;
                        }
                        if (enableCheckBox.isChecked()) {
                            notifyFlag = 1;
                        }
                        break;
                }
                callback.onConfirm(cycle, cycleWeek, once, notifyFlag);

            }
        }
    }
}
