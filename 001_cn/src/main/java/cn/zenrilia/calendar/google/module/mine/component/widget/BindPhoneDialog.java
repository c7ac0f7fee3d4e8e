/*
 * Shows a centered, untitled dialog that offers phone binding and logs a view and a page-view
 * event each time it is attached to a window. The close button only dismisses it; the bind button
 * opens BindPhoneActivity, dismisses, then logs a click. The window is configured before the
 * content view is set, and the generated binding sends both buttons to the same click handler.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.sync.BindPhoneActivity;

public class BindPhoneDialog extends Dialog {
    public BindPhoneDialog(Context context) {
        super(context);
        // configureWindow must run before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        configureWindow();
        setContentView(2131493142);
        ButterKnife.bind(this);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (null != window) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background with FLAG_DIM_BEHIND leaves only the layout's own shape
            // visible over a dimmed screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (null != window) {
            final Display display = window.getWindowManager().getDefaultDisplay();
            final WindowManager.LayoutParams windowParams = window.getAttributes();
            // Width is 84% of the display width, e.g. a 1080-pixel display gives (int) 907.2 = 907
            // pixels; height is left as the window already has it.
            windowParams.width = (int) (display.getWidth() * 0.84);
            windowParams.gravity = Gravity.CENTER;
            window.setAttributes(windowParams);
        }

        // Both events are logged on every attach, so each show of the dialog logs them again.
        AdEventLogger.logEventDetailed("view", -2071L, 22, 0, "", "");

        AdEventLogger.logEventDetailed("page_view", -20711L, 22, 0, "", "");
    }

    @OnClick({R.id.close, R.id.bind_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.bind_phone:
                Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                // Both extras are always true here; what they change is decided by
                // BindPhoneActivity.
                intent.putExtra("fromBind", true);
                intent.putExtra("fromShare", true);
                getContext().startActivity(intent);
                // The dialog closes after the activity is started; the click event then reuses the
                // page-view id -20711.
                dismiss();

                AdEventLogger.logEventDetailed("click", -20711L, 22, 0, "", "");
                break;
        }
    }
}
