/*
 * Chooses between ActivityToast and ReflectToast on each construction and forwards every IToast
 * call to that delegate. The mode is decided from the first context seen and kept in a static
 * field for the rest of the process. From API 19 it picks the activity toast only when
 * notifications are disabled, and below API 19 always. Even then, a non-Activity context gets a
 * ReflectToast.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * 包装类，提供默认的Toast以及兼容控制的Toast
 */

public class ToastWrapper implements IToast {

    // 1：通知被关闭时改用Activity上的Toast；0：使用系统Toast
    private static int activityToastMode = -1;
    private IToast delegate;

    ToastWrapper(Context context, String msg, int duration) {
        // -1 means not yet decided; later wrappers reuse the first result even if notification
        // settings change.
        if (activityToastMode == -1) {
            if (Build.VERSION.SDK_INT >= 19) {
                activityToastMode = !NotificationManagerCompat.from(context).areNotificationsEnabled()
                        ? 1 : 0;
            } else {
                activityToastMode = 1;
            }
        }
        if (activityToastMode == 1 && context instanceof Activity) {
            delegate = ActivityToast.makeText((Activity) context, msg, duration);
        } else {
            delegate = ReflectToast.makeText(context, msg, duration);
        }
    }

    public static IToast makeText(Context context, String msg, int duration) {
        return new ToastWrapper(context, msg, duration);
    }

    @Override
    public void show() {
        delegate.show();
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        // Returns the delegate itself, so chained calls continue on the delegate rather than on
        // this wrapper.
        return delegate.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public IToast setText(String s) {
        return delegate.setText(s);
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public IToast setDuration(long duration) {
        return delegate.setDuration(duration);
    }
}
