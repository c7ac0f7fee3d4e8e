/*
 * Applies brand-specific window flags. When the device brand is exactly HUAWEI, it wraps the
 * window's layout parameters in LayoutParamsEx through reflection and adds a fixed flag with
 * addHwFlags; every other brand goes to an empty default. Any reflection failure, such as the
 * class being absent, is caught and logged.
 */
package cn.zenrilia.calendar.google.tools.window;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 按机型品牌设置窗口标志的工具类
 */
public class StatusBarHelper {
    public static void applyStatusBarStyle(Window window){
        String brand = ApkInstaller.getDeviceBrand();
        // The match is exact and case-sensitive, so any other spelling of the brand falls through
        // to the default.
        switch (brand) {
            case "HUAWEI":
                addHuaweiFlags(window);
                break;
            default:
                applyDefaultStyle(window);
                break;
        }
    }
    private static void applyDefaultStyle(Window window) {

    }

    // 通过反射调用华为 LayoutParamsEx.addHwFlags
    private static void addHuaweiFlags(Window window) {
        if(window == null)
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class LayoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = LayoutParamsExCls.getConstructor(new Class[]{WindowManager.LayoutParams.class});
            Object layoutParamsExObj = con.newInstance(lp);

            Method method = LayoutParamsExCls.getMethod("addHwFlags", new Class[]{int.class});
            method.invoke(layoutParamsExObj, new Object[] {Integer.valueOf(65536)});
        }catch(Exception e) {
            e.printStackTrace();
            Log.e("test", "other Exception");
        }
    }

}
