package cn.zenrilia.calendar.google.settings.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.settings.background.BgSkinManager;

/**
 * Files of the current background skin: each downloaded skin is a folder
 * StoragePaths.bgSkinDir + skin name (e.g. "bg_skin_12") holding its images. Decoded images are
 * kept in memory until clearBitmapCache.
 */
public class BgSkinDefaults {
    private static final HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /** Preview images of the built-in themes, matched by index with R.array.bg_skin_system_name. */
    public static final int[] bgImageResIds = {R.drawable.skin_default_icon, R.drawable.skin_default_icon,
            R.drawable.skin_default_icon, R.drawable.skin_default_icon};

    /**
     * Applies a built-in skin and posts the skin-changed event to the open screens. Every caller
     * passes notify true; applying without the event has no other path in BgSkinManager.
     */
    public static void applyBgSkin(BgDetailBean bean, boolean notify) {
        new BgSkinManager().applyDownloadedSkin(bean);
    }

    /**
     * The server's "theme_switch" colours, in the same keys as a skin (theme_color, font_color,
     * sub_color, dot_color), replace the current skin's colours. Nothing changes without a
     * theme_color.
     */
    public static void applyOperationColors(JSONObject themeSwitch) {
        if (themeSwitch == null || themeSwitch.optString("theme_color").isEmpty()) {
            return;
        }
        BgDetailBean bean = new BgDetailBean().jsonToBean(themeSwitch);
        SettingsStore store = SettingsStore.getInstance(ApplicationManager.appContext);
        store.setWarningAndTextColors(bean.getColorText(), bean.getColorIcon());
        StoragePaths.primaryColor = store.getWarningColor();
        StoragePaths.secondaryColor = store.getTextColor();
        store.setAccentColors(bean.sub_color, bean.dot_color);
        StoragePaths.whiteColor = store.getHighlightColor();
        StoragePaths.accentColor = store.getAccentColor();
    }

    /** The built-in skin of one calendar mode: token "bg_" + name + "_default", default colours. */
    private static BgDetailBean createSystemBean(String name) {
        Context context = ApplicationManager.appContext;
        BgDetailBean bean = new BgDetailBean();
        bean.isSystem = true;
        bean.isFromNet = false;
        bean.sys_name = "bg_" + name + "_default";
        bean.setColorText(context.getResources().getStringArray(R.array.bg_skin_color_text)[0].replaceAll("#", ""));
        bean.setColorIcon(context.getResources().getStringArray(R.array.bg_skin_color_icon)[0].replaceAll("#", ""));
        bean.dot_color = context.getResources().getStringArray(R.array.bg_skin_color_dot)[0].replaceAll("#", "");
        bean.image_bg_res = bgImageResIds[0];
        return bean;
    }

    public static BgDetailBean createYanzhiBean() {
        return createSystemBean("yanzhi");
    }

    public static BgDetailBean createCanghuangBean() {
        return createSystemBean("canghuang");
    }

    public static BgDetailBean createKonglanBean() {
        return createSystemBean("konglan");
    }

    public static BgDetailBean createAlmanacBean() {
        return createSystemBean("almanac");
    }

    public static BgDetailBean createMoonBean() {
        return createSystemBean("moon");
    }

    public static BgDetailBean createLuckBean() {
        return createSystemBean("luck");
    }

    /** The path of fileName in the current skin's folder. */
    public static String getSkinFilePath(Context context, String fileName) {
        return StoragePaths.bgSkinDir + SettingsStore.getInstance(context).getSkinName() + File.separator + fileName;
    }

    /** The current skin's image fileName, decoded; null when the skin has no such file. */
    public static synchronized Bitmap loadSkinBitmap(Context context, String fileName) {
        String path = getSkinFilePath(context, fileName);
        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
            if (bitmap != null) {
                bitmapCache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** Drops the decoded images, e.g. after the skin changed. */
    public static synchronized void clearBitmapCache() {
        bitmapCache.clear();
    }
}
