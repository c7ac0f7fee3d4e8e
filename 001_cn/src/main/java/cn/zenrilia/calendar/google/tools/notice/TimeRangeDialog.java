/*
 * Dialog that wraps a RepeatPickerView and returns two int values through ResultListener. bindData
 * seeds both values from the bean's cycle and cycleWeek and picks the picker's mode. The picker's
 * callback then overwrites the values as the user changes the selection, and confirm passes the
 * latest pair to onConfirm. Reset calls onReset, while cancel only dismisses.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.notebook.RepeatPickerView;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

public class TimeRangeDialog extends BaseDialog implements View.OnClickListener {

    private RepeatPickerView picker;
    private LinearLayout pickerContainer;
    private LinearLayout resetButton;
    private TextView startLabel;
    private LinearLayout confirmButton;
    private TextView endLabel;
    private LinearLayout cancelButton;
    /**
     * Hold the latest values from bindData or the picker, and stay 0 if neither has run.
     */
    private int startValue;
    private int endValue;
    private Context context;
    private View contentView;
    private ResultListener resultListener;

    public TimeRangeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // Inflated with no parent before initViews looks up every child in it.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_time_range2, null);
        initViews();
        setContentView(contentView);
    }

    private void initViews() {
        setContainerLayout((LinearLayout) contentView.findViewById(R.id.dialog_time_range2_root));
        cancelButton = (LinearLayout) contentView.findViewById(R.id.dialog_time_range2_cancelButton);
        resetButton = (LinearLayout) contentView.findViewById(R.id.dialog_time_range2_resetButton);
        startLabel = (TextView) contentView.findViewById(R.id.dialog_time_range2_startLabel);
        confirmButton = (LinearLayout) contentView.findViewById(R.id.dialog_time_range2_confirmButton);
        endLabel = (TextView) contentView.findViewById(R.id.dialog_time_range2_endLabel);
        pickerContainer = (LinearLayout) contentView.findViewById(R.id.dialog_time_range2_pickerContainer);

        startLabel.setBackgroundColor(StoragePaths.secondaryColor);
        endLabel.setBackgroundColor(StoragePaths.secondaryColor);

        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The picker is created in code, and its root view is placed in the container layout.
        picker = new RepeatPickerView(context);
        picker.setOnSelectListener(pickerListener);
        pickerContainer.addView(picker.getRootView());
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void bindData(EcalendarTableDataBean bean) {
        startValue = bean.cycle;
        endValue = bean.cycleWeek;
        // Mode 2 when calendarType is 1, otherwise 3, with the current values passed in.
        picker.showOptions(bean.calendarType == 1 ? 2 : 3, startValue, endValue);
    }

    private RepeatPickerView.OnSelectListener pickerListener = new RepeatPickerView.OnSelectListener() {
        @Override
        public void onSelected(int newStartValue, int newEndValue) {
            // Only stores the values; nothing reaches resultListener until confirm is pressed.
            startValue = newStartValue;
            endValue = newEndValue;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_time_range2_resetButton:
                // Every button dismisses the dialog first and then calls the listener if one is
                // set; cancel calls none.
                dismiss();
                if (resultListener != null) {
                    resultListener.onReset();
                }
                break;
            case R.id.dialog_time_range2_cancelButton:
                dismiss();
                break;
            case R.id.dialog_time_range2_confirmButton:
                dismiss();
                if (resultListener != null) {
                    resultListener.onConfirm(startValue, endValue);
                }
                break;
        }
    }

    /**
     * Callbacks for the reset and confirm buttons; cancel reports nothing.
     */
    public interface ResultListener {
        void onReset();
        void onConfirm(int startValue, int endValue);
    }
}
