/*
 * Static helpers for the remind flow. One probe checks overlay permission and reports the
 * orientation and whether a window sits at the top of the screen. Another helper loads a bean on a
 * background thread, and a third posts a remind notification that opens AlarmRemindActivity. The
 * probe answers through ResultCallback, either at once or after a one-pixel view has been added
 * and posted. The loader answers through LoadCallback on its worker thread, so callers must move
 * to the UI thread themselves.
 */
package cn.zenrilia.calendar.google.remind;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;

public class RemindUtils {

 /**
     * 检测悬浮窗权限确认是否为横屏
     * @param context
     * @param callback
	 */
    public static void checkOverlayPermission(final Context context, final ResultCallback callback) {
        // Orientation is read before the try so that every path, including the exception path, can
        // report it.
        final int orientation = context.getResources().getConfiguration().orientation;
        boolean canDrawOverlays = true; //默认有权限
        try {
            final WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            final View view = new View(context.getApplicationContext());
            view.setBackgroundColor(Color.TRANSPARENT);
            // A 1x1 transparent overlay that takes neither focus nor touches; only its position on
            // screen is measured.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = 1;
            layoutParams.height = 1;
            // On API 23 and later the overlay setting decides; below that, the SYSTEM_ALERT_WINDOW
            // permission check decides.
            canDrawOverlays = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? Settings.canDrawOverlays(context)
                    : ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;
            if (canDrawOverlays) {
                windowManager.addView(view, layoutParams); //有权限的时候才执行这个操作
                // new Handler() binds to the calling thread's looper, so this must be called from
                // a looper thread. Posting lets the added view be placed before its location is
                // read. isOnTop is true when its y is 0, and the view is removed in the same
                // runnable.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        callback.onResult(orientation == Configuration.ORIENTATION_LANDSCAPE, location[1] == 0);
                        windowManager.removeView(view);
                    }
                });
            } else {
                callback.onResult(orientation == Configuration.ORIENTATION_LANDSCAPE, false);
                //没权限的时候，只检测横屏参数，屏幕位置返回默认值false
            }
        } catch (Exception e) {
            callback.onResult(orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        }
    }

    /**
     * 异步加载提醒数据
	 * @param id
	 * @param callback
	 */
    public static void loadDataAsync(Context context, final int id, boolean isNotice, final LoadCallback callback){
        // Each call creates a new loader and a plain thread, and the callback is invoked on that
        // worker thread.
        final RemindDataLoader loader = new RemindDataLoader(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                loader.loadRemindBean(id , callback);
            }
        }).start();
    }

    /**
     * 发出提醒通知
	 * @param id
	 * @param content
	 * @param context
	 */
    public static void showNotification(int id, String content, Context context,boolean isPublicNotice) {
        // The activity receives the id as passed in under festvial_id, because the bundle is
        // filled before the id is mapped below.
        Intent activityAlarmBox = new Intent(context, AlarmRemindActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("festvial_id", id);
        activityAlarmBox.putExtra("isPublicNotice",isPublicNotice); // 公共日历全屏弹窗
        activityAlarmBox.putExtra("isFromNotifycation",false);
        activityAlarmBox.putExtras(mBundle);

        // Public notices use getNotificationId kind 2, and zero and positive ids use kind 1. Negative
        // ids are used unchanged. The resulting id is both the request code and the notification id, so a
        // later notice with the same id replaces the shown one.
        if(isPublicNotice){
            id = ViewUtils.getNotificationId(context, id, 2);
        } else if(id >= 0){
            id = ViewUtils.getNotificationId(context, id, 1);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, activityAlarmBox, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = NotificationChannels.createDefaultBuilder(context);
        mBuilder.setContentTitle(content);
        mBuilder.setContentText(context.getString(2131756379));
        mBuilder.setSmallIcon(ViewUtils.getNotificationIcon());
        mBuilder.setAutoCancel(true);
        mBuilder.setTicker(content);
        mBuilder.setContentIntent(contentIntent);
        // Priority 2 is NotificationCompat.PRIORITY_MAX, and defaults -1 is DEFAULT_ALL: sound,
        // vibration and lights.
        mBuilder.setPriority(2);
        mBuilder.setDefaults(-1);
        Notification notification = mBuilder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }


    /**
     * Reports whether the device is in landscape and whether the probe overlay sat at y 0.
     */
    public interface ResultCallback {
        void onResult(boolean landscape, boolean isOnTop);
    }
}
