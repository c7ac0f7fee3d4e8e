/*
 * Shows a full-screen dialog with a numeric wheel for choosing how many poll entries an alarm has,
 * and reports the choice to an OnPollCountListener. Callers construct it, which builds the views,
 * then call setPollCountRange and setListener before show. Confirm hands the wheel's current
 * position to the listener and closes the dialog. Cancel or a tap on the ll_skip area just closes
 * it.
 */
package cn.zenrilia.calendar.google.tools.alarm;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.tools.wheel.NumericWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;
import cn.zenrilia.calendar.google.common.component.ui.BaseDialog;

public class PollCountDialog extends BaseDialog implements View.OnClickListener, MessageHandler {
    private Context context;
    private LinearLayout titleLayout;
    private LinearLayout cancelLayout;
    private TextView cancelText;
    private LinearLayout confirmLayout;
    private TextView confirmText;
    private View contentView;
    private OnPollCountListener listener;
    private WheelView wheelView;
    /**
     * Reacts to no change, since the value is read only when confirm is pressed.
     */
    private WheelChangedListener wheelChangeListener = new WheelChangedListener() {
        @Override
        public void onChanged(WheelView wheelView, int oldValue, int newValue) {

        }
    };

    /**
     * Must run before setContentView and before any setPollCountRange call, because that method
     * uses wheelView. The cancel and confirm labels share StoragePaths.secondaryColor as their
     * background.
     */
    private void initViews() {
        setContainerLayout((LinearLayout)contentView.findViewById(R.id.ll_root));

        cancelLayout = (LinearLayout)contentView.findViewById(R.id.layout_confirm_dialog_cancelLayout);
        cancelText = (TextView)contentView.findViewById(R.id.layout_confirm_dialog_cancelText);
        cancelLayout.setOnClickListener(this);

        confirmLayout = (LinearLayout)contentView.findViewById(R.id.layout_confirm_dialog_confirmLayout);
        confirmText = (TextView)contentView.findViewById(R.id.layout_confirm_dialog_confirmText);
        confirmLayout.setOnClickListener(this);

        cancelText.setBackgroundColor(StoragePaths.secondaryColor);
        confirmText.setBackgroundColor(StoragePaths.secondaryColor);

        titleLayout = (LinearLayout)contentView.findViewById(R.id.ll_skip);
        titleLayout.setOnClickListener(this);

        wheelView = (WheelView)contentView.findViewById(R.id.layout_wheel_time_picker_wheelView);
        wheelView.addChangingListener(wheelChangeListener);
        wheelView.setLabel(context.getResources().getString(R.string.common_add_event_reminder_tip));
        // Shows three rows at a time with cyclic scrolling turned on.
        wheelView.setVisibleItems(3);
        wheelView.setCyclic(true);
    }

    public void setListener(OnPollCountListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh adapter from minPollCount to maxPollCount shown with two digits, so 2 appears
     * as "02". currentPollCount is a position counted from the minimum: inside 0 to max - min it
     * is selected, otherwise the selection is left as it is. For example, the range 2 to 30 allows
     * 0 to 28, and position 2 selects "04".
     */
    public void setPollCountRange(int maxPollCount, int minPollCount, int currentPollCount) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(minPollCount, maxPollCount, "%02d");
        wheelView.setAdapter(adapter);
        if (currentPollCount > (maxPollCount - minPollCount)) {
            return;
        }
        if (currentPollCount < 0) {
            return;
        }
        wheelView.setCurrentItem(currentPollCount);
    }

    /**
     * The layout is inflated without a parent, so the match-parent params are set explicitly
     * before setContentView.
     */
    public PollCountDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        new WeakHandler(this);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialogview_wheel_time_picker, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        initViews();
        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel and the ll_skip area close without calling the listener. Confirm calls the
        // listener only if one is set, then closes either way. The value passed is on the position
        // scale that setPollCountRange uses, so callers add the minimum back to get a count.
        if (view == cancelLayout || view == titleLayout) {
            dismiss();
        } else if (view == confirmLayout) {
            if (listener != null) {
                listener.onPollCountSelected(wheelView.getCurrentItem());
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives a wheel position counted from the range minimum, not the displayed number.
     */
    public interface OnPollCountListener {
        void onPollCountSelected(int pollCount);
    }
}
