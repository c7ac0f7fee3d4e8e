package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up for screens that show a text input at their bottom.
 */
public class ActivityHelper {

    /**
     * Keeps the keyboard hidden until the input is touched, and lets the window shrink above the
     * keyboard so the input stays in sight.
     */
    public static void prepare(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
