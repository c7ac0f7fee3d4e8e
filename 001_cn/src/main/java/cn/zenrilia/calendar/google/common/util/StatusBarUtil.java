/*
 * Adjusts the status bar by Android version. It either colors the bar through StatusBarUtils or
 * makes it transparent so content lays out beneath it. Versions below the lowest handled level are
 * left untouched.
 */
package cn.zenrilia.calendar.google.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.zenrilia.baselib.statusbar.StatusBarUtils;
import cn.zenrilia.calendar.google.R;

/**
 * 根据不同版本的sdk设置状态显示样式
 */

public class StatusBarUtil {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 6.0及以上使用指定的状态栏颜色，5.x使用主题色
     */
    public static void setStatusBarColor(Activity activity, int statusColor, boolean status) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(activity, statusColor, status);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop up to but not including Marshmallow, the statusColor argument is
            // ignored and the theme color is used instead.
            StatusBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.themeColor), status);
        }
    }

    /**
     * 修改系统状态样式为无色状态
     */
    public static void setTransparentStatusBar(Activity activity) {

        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // The layout flags let content extend behind the status bar.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            // KitKat offers only a translucent bar, not a fully transparent one. The flag is ORed
            // in to keep the existing window flags.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
        }
    }
}
