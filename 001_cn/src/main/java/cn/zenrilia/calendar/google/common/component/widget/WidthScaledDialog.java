/*
 * A title-less dialog with a transparent background and a dimmed backdrop, 83% as wide as the
 * display. showSafely shows it only while the given Activity is alive.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrilia.calendar.google.R;

public class WidthScaledDialog extends Dialog {

    public Context context;

    public WidthScaledDialog(Context context) {
        super(context);
        this.context = context;
        setupWindow();
        Window w = getWindow();
        if (w != null) {
            w.setWindowAnimations(R.style.ETDialogWindowAnim);
        }
    }

    private void setupWindow() {
        Window w = getWindow();
        if (w != null) {
            // requestWindowFeature has to run before any content is set, so it sits in the
            // constructor ahead of the callers' setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Color 0 is fully transparent, so only the content's own background is drawn.
            w.setBackgroundDrawable(new ColorDrawable(0));
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    public void showSafely(Activity a) {
        // show is skipped for a finishing or destroyed Activity, since adding a window for it
        // would fail.
        if(a != null && !a.isFinishing() && !a.isDestroyed()) {
            super.show();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window w = getWindow();
        if (w != null) {
            Display display = w.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = w.getAttributes();
            // The width is set when the window attaches, so it uses the current display width:
            // 1080 px gives 896 px after int truncation of 896.4.
            p.width = (int) (display.getWidth() * 0.83f);
            w.setAttributes(p);
        }
    }

}
