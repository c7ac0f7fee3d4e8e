/*
 * Shows a picker dialog with a cyclic wheel of four fixed hour strings, anchored to the bottom of
 * the screen at full display width. The wheel reports each change through onChanged, which only
 * records the index. The confirm button then passes times[selectedIndex] to the registered
 * OnTimeSelectListener and dismisses. Views are bound in the constructor before setupWheelView
 * runs, because applyTheme and the wheel setup both use those fields.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.tools.wheel.ArrayWheelAdapter;
import cn.zenrilia.calendar.google.tools.wheel.WheelChangedListener;
import cn.zenrilia.calendar.google.tools.wheel.WheelView;

public class SelectTimeDialog extends WidthScaledDialog implements WheelChangedListener {

    @BindView(R.id.wv_snooze) WheelView mWvSnooze;
    @BindView(R.id.dialog_icon_close) TextView mDialogIconClose;
    @BindView(R.id.dialog_icon_sure) TextView mDialogIconSure;

    OnTimeSelectListener listener;

    /**
     * These values are handed to the listener unchanged, and selectedIndex indexes into this
     * array.
     */
    String[] times = {"06:00", "07:00", "08:00", "09:00",};
    int selectedIndex = 0;

    public SelectTimeDialog(Context context) {
        super(context);
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_select_time, null, false);
        ButterKnife.bind(this, parentView);
        setContentView(parentView);
        // Must run after ButterKnife.bind, or mWvSnooze and the icon views would still be null.
        setupWheelView();
    }

    private void setupWheelView() {
        applyTheme();
        mWvSnooze.addChangingListener(this);//添加 WheelListener
        mWvSnooze.setVisibleItems(4);
        mWvSnooze.setCyclic(true);// 设置可循环滚动
        mWvSnooze.setAdapter(new ArrayWheelAdapter<>(times));
        // Starts the wheel on index 2, which is "08:00".
        mWvSnooze.setCurrentItem(2);
        Window win = getWindow();
        if (win != null) win.setWindowAnimations(R.style.popwin_anim_style);
    }

    @Override
    public void onChanged(WheelView wv, int oldIndex, int newIndex) {
        // Only the index is recorded here; nothing is delivered until the confirm button is
        // pressed.
        selectedIndex = newIndex;
    }

    public void applyTheme() {
        // Colours are read from static fields on StoragePaths, so calling applyTheme again picks
        // up their current values.
        mWvSnooze.setItemColor(StoragePaths.primaryColor);
        mDialogIconClose.setBackgroundColor(StoragePaths.secondaryColor);
        mDialogIconSure.setBackgroundColor(StoragePaths.secondaryColor);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Display d;
        WindowManager.LayoutParams p;
        Window win = getWindow();
        if (win != null) {
            d = win
                    .getWindowManager().getDefaultDisplay();
            p = win.getAttributes();
            // Each time the dialog attaches, its window is set to the full display width and
            // pinned to the bottom edge.
            p.width = d.getWidth();
            p.gravity = Gravity.BOTTOM;
            win.setAttributes(p);
        }
    }

    @OnClick({R.id.dialog_layout_close, R.id.dialog_layout_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_layout_close:
                dismiss();
                break;
            case R.id.dialog_layout_sure:
                // The listener fires before dismiss. The length check guards the array access, and
                // the dialog still dismisses when no listener is set.
                if (listener != null && selectedIndex < times.length) listener.onTimeSelected(times[selectedIndex]);
                dismiss();
                break;
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(String selectTime);
    }
}
