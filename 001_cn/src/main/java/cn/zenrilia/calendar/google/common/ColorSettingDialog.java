/*
 * Builds a dialog from dlg_color_setting that spans the screen width and tints its views with
 * StoragePaths colours. Both buttons go through one onClick, which runs the caller's listener and
 * then dismisses the dialog.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

/**
 * Color swatch dialog: the four colour circles take StoragePaths.secondaryColor, the title and
 * positive button StoragePaths.primaryColor. Both buttons stay hidden until their setter is
 * called.
 */
public class ColorSettingDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener positiveListener = null;
    private View.OnClickListener negativeListener = null;
    private Context context;
    private LinearLayout rootView;
    private CustomCircleView cycleView1;
    private CustomCircleView cycleView2;
    private CustomCircleView cycleView3;
    private CustomCircleView cycleView4;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private boolean cancelable = true;

    public ColorSettingDialog(Context context) {
        super(context, R.style.ChoiceDialogStyle);
        this.context = context;
        // Inflated without a parent, so the layout params are set by hand below.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_color_setting, null);
        cycleView1 = rootView.findViewById(R.id.colorView1);
        cycleView2 = rootView.findViewById(R.id.colorView2);
        cycleView3 = rootView.findViewById(R.id.colorView3);
        cycleView4 = rootView.findViewById(R.id.colorView4);
        cycleView1.setRoundColor(StoragePaths.secondaryColor);
        cycleView2.setRoundColor(StoragePaths.secondaryColor);
        cycleView3.setRoundColor(StoragePaths.secondaryColor);
        cycleView4.setRoundColor(StoragePaths.secondaryColor);
        titleView = rootView.findViewById(R.id.txtTitle);
        titleView.setTextColor(StoragePaths.primaryColor);
        TextView descView = rootView.findViewById(R.id.txtDesc);
        positiveButton = rootView.findViewById(R.id.dialog_positive_btn);
        positiveButton.setTextColor(StoragePaths.primaryColor);
        negativeButton = rootView.findViewById(R.id.dialog_negative_btn);

        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);

        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // The width is the display's full pixel width, so the dialog spans the screen; the height
        // wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);

        setContentView(rootView, params);
    }

    /**
     * Shows the button and replaces any earlier listener. A null text gives an empty label, and a
     * null listener still dismisses on click.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeListener = listener;
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text == null ? "" : text);
        negativeButton.setOnClickListener(this);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveListener = listener;
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text == null ? "" : text);
        positiveButton.setOnClickListener(this);
    }

    /**
     * The listener runs before dismiss(), so it sees the dialog while it is still showing.
     */
    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            }
        } else if (v == negativeButton) {
            if (negativeListener != null) {
                negativeListener.onClick(v);
            }
        }
        dismiss();
    }

    /**
     * Dialog gets the touches that no child view consumed, such as those outside the window; while
     * cancelable is true, which it is from construction, any such touch dismisses the dialog
     * before the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Writes to the custom title view rather than the window title; only this resource-id overload
     * is redirected.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }
}
