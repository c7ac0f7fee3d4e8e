/*
 * Holds app-wide mutable settings: file paths under rootDir, a few colours, counters and boolean
 * flags used elsewhere. Every path is built from rootDir once, when the class loads. Assigning a
 * new rootDir therefore changes nothing until resetPaths() rebuilds the paths.
 */
package cn.zenrilia.calendar.google.common;

import android.graphics.Color;

public class StoragePaths {

    /**
     * Every other path is appended directly to this value, so it needs its trailing slash.
     */
    public static String rootDir = "storage/emulated/0/Android/data/cn.zenrilia.calendar.google/appdata/";
    public static String iconDir = rootDir + ".icon/";
    public static String recordDir = rootDir + ".record/";
    public static String fengImagePath = rootDir + "feng.jpg";
    public static String attachmentDir = rootDir + ".attachment/";
    public static String defaultBgPath = rootDir + "defaultbg.jpg";
    public static String widgetDir = rootDir + ".widget/";
    public static String apksDir = rootDir + ".apks/";
    public static String tempDir = rootDir + ".temp/";
    public static String widgetSkinDir = rootDir + "widgetSkin/";
    public static String bgSkinDir = rootDir + "bgSkin/";
    public static String exitPageDir = rootDir + "exitpage/";
    public static String delayDir = rootDir + ".delay/";
    public static String loginInfoDir = rootDir + "loginInfo/";
    public static String dreamDir = rootDir + "dream/";
    public static int minCount = 0;
    public static int maxCount = 0;
    public static boolean flagA = false;
    public static int modeValue = 0;
    public static String shareIconPath = rootDir + "wnlIcon4share2018.jpg";
    /**
     * Color.rgb returns a fully opaque packed ARGB int, and whiteColor is written in that same
     * form directly.
     */
    public static int primaryColor = Color.rgb(208, 63, 63);
    public static int secondaryColor = Color.rgb(208, 61, 61);
    public static int whiteColor = 0xffffffff;
    public static int accentColor = Color.rgb(255, 51, 34);
    public static boolean flagB = false;
    /** Set while the skin must be redrawn; cleared once a screen has applied it. */
    public static boolean skinFlag = false;
    /** True turns skin backgrounds off. */
    public static boolean skinDisabled = false;
    /** True lets screens show over the lock screen. */
    public static boolean showWhenLocked = false;
    /** True draws title bars in the plain list-skin colour. */
    public static boolean appListSkin = false;
    public static String backupDir = rootDir + "/eCalendarBackup/";

    /**
     * Call this after changing rootDir. It rebuilds each derived path from rootDir with the same
     * suffixes as the field initialisers, so a rootDir of /a/ gives an iconDir of /a/.icon/.
     * Counters, flags and colours are left as they are.
     */
    public static void resetPaths() {
        iconDir = rootDir + ".icon/";
        recordDir = rootDir + ".record/";
        fengImagePath = rootDir + "feng.jpg";
        attachmentDir = rootDir + ".attachment/";
        defaultBgPath = rootDir + "defaultbg.jpg";
        widgetDir = rootDir + ".widget/";
        apksDir = rootDir + ".apks/";
        tempDir = rootDir + ".temp/";
        widgetSkinDir = rootDir + "widgetSkin/";
        bgSkinDir = rootDir + "bgSkin/";
        exitPageDir = rootDir + "exitpage/";
        delayDir = rootDir + ".delay/";
        loginInfoDir = rootDir + "loginInfo/";
        dreamDir = rootDir + "dream/";
        shareIconPath = rootDir + "wnlIcon4share2018.jpg";
        backupDir = rootDir + "/eCalendarBackup/";
    }
}
