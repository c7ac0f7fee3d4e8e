package cn.zenrilia.calendar.google.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrilia.calendar.google.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import app.support.Md5Utils;
import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.sync.AccountPrefs;

/**
 * The app's general helper: toasts, dp/px, status bar, keyboard, shapes and tints, network,
 * logging and dates.
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    /** Scheme of the app's own links ("zhwnl://..."). */
    public static final String SCHEME_PREFIX = "zhwnl://";

    /** Debug switches; the Application turns them off for release runs. */
    public static boolean isDebug = true;
    public static boolean logEnabled = true;
    public static boolean reportEnabled = true;

    /** The range of years the calendar shows. */
    public static int minYear = 1900;
    public static int maxYear = 2100;

    /** Widths of the image sizes that the image server serves, smallest first. */
    public static int[] imageSizes = {120, 240, 320, 480, 640, 720, 960, 1080, 1280};

    private static Toast toast;

    // ------------------------------------------------------------------ dp / px / screen

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dip2px(context, 24);
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Height of the top bar: the status bar and the 46dp title bar under it. */
    public static int getHeaderHeight(Context context) {
        return getStatusBarHeight(context) + dip2px(context, 46);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK)
                >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    /** Whether the screen point (x, y) lies inside the view. */
    public static boolean isTouchInView(View view, float x, float y) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /** Grows the view's touch area by the given dp on every side. */
    public static void expandTouchArea(final View view, final int dp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                int extra = dip2px(view.getContext(), dp);
                bounds.top -= extra;
                bounds.bottom += extra;
                bounds.left -= extra;
                bounds.right += extra;
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    public static void setViewSize(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
        }
    }

    public static void setTopMargin(View view, float margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = (int) margin;
            view.setLayoutParams(params);
        }
    }

    /** Moves the view down by the status bar height (for screens drawn under the status bar). */
    public static void applyStatusBarMargin(View view) {
        setTopMargin(view, getStatusBarHeight(view.getContext()));
    }

    /** Sets the view's height and its left and right margins (given in dp). */
    public static void applyLayoutParams(View view, int height, int marginDp, int sideMarginDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            margins.topMargin = dip2px(view.getContext(), marginDp);
            margins.leftMargin = dip2px(view.getContext(), sideMarginDp);
            margins.rightMargin = dip2px(view.getContext(), sideMarginDp);
        }
        view.setLayoutParams(params);
    }

    public static void resetTranslation(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    /** Light status-bar icons (mode 0) or dark ones (mode 1) on the activity's window. */
    public static void applyStatusBarMode(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mode == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setMaxLines(TextView textView, int lines) {
        textView.setMaxLines(lines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Shrinks the text size (in sp) until the text fits on one line of the view's width. */
    public static void adjustTextSize(TextView textView, int maxSp) {
        float size = maxSp;
        Paint paint = new Paint(textView.getPaint());
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        String text = textView.getText().toString();
        paint.setTextSize(spToPx(textView.getContext(), size));
        while (width > 0 && size > 8 && paint.measureText(text) > width) {
            size -= 1;
            paint.setTextSize(spToPx(textView.getContext(), size));
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    // ------------------------------------------------------------------ toasts

    public static void showToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showToast(String text) {
        showToast(ApplicationManager.appContext, text);
    }

    // ------------------------------------------------------------------ keyboard

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard from the activity's window. */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Whether a touch falls outside the focused input, so the keyboard should go. */
    public static boolean shouldHideKeyboard(View focus, android.view.MotionEvent event) {
        if (!(focus instanceof android.widget.EditText)) {
            return false;
        }
        return !isTouchInView(focus, event.getRawX(), event.getRawY());
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ------------------------------------------------------------------ logging

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (isDebug && logEnabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    /** level is one of "v", "d", "i", "w", "e". */
    public static void log(String level, String tag, String message) {
        if (!isDebug || !logEnabled) {
            return;
        }
        String text = String.valueOf(message);
        if ("e".equals(level)) {
            Log.e(tag, text);
        } else if ("w".equals(level)) {
            Log.w(tag, text);
        } else if ("i".equals(level)) {
            Log.i(tag, text);
        } else if ("v".equals(level)) {
            Log.v(tag, text);
        } else {
            Log.d(tag, text);
        }
    }

    public static void logError(String message) {
        log("e", TAG, message);
    }

    // ------------------------------------------------------------------ colours, bitmaps

    /** The colour with its alpha replaced (0..255). */
    public static int colorWithAlpha(int alpha, int color) {
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The colour with its alpha replaced by a fraction (0..1) of full. */
    public static int colorWithAlpha(float fraction, int color) {
        return colorWithAlpha((int) (fraction * 255 + 0.5f), color);
    }

    /** "#RRGGBB" of the colour. */
    public static String colorToHex(int color) {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }

    /** A colour from a hex string ("RRGGBB", with or without '#') with the given alpha hex ("FF"). */
    public static int parseColor(String hex, String alpha) {
        try {
            String value = hex == null ? "" : hex.trim();
            if (value.startsWith("#")) {
                value = value.substring(1);
            }
            if (value.length() == 8) {
                value = value.substring(2);
            }
            return Color.parseColor("#" + alpha + value);
        } catch (Exception e) {
            return StoragePaths.secondaryColor;
        }
    }

    /** A colour read from the system calendar, made opaque. */
    public static int toDisplayColor(int color) {
        return 0xFF000000 | color;
    }

    /** A copy of the bitmap with every pixel painted in the colour, keeping its alpha. */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap cut to a circle, with a 2px ring in the given colour. */
    public static Bitmap toCircleBitmap(Bitmap source, int borderColor) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(2);
        ring.setColor(borderColor);
        canvas.drawCircle(radius, radius, radius - 1, ring);
        return result;
    }

    /** Writes the bitmap as a JPEG named by the time into the folder; returns the file's path, or "". */
    public static String saveBitmap(String dirPath, Bitmap bitmap) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        return saveBitmap(bitmap, file.getAbsolutePath()) ? file.getAbsolutePath() : "";
    }

    /** Writes the bitmap to the path (PNG for a ".png" path, else JPEG). */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            Bitmap.CompressFormat format = path.toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            logError(e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    // ------------------------------------------------------------------ shapes

    /**
     * A rounded rectangle with a stroke and a fill, and other stroke and fill colours while
     * pressed, selected or checked. Radii are top-left, top-right, bottom-right, bottom-left.
     */
    public static Drawable createShapeDrawable(int strokeWidth, int strokeColor, int pressedStrokeColor,
                                               int fillColor, int pressedFillColor,
                                               float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable normal = new GradientDrawable();
        normal.setCornerRadii(radii);
        normal.setColor(fillColor);
        normal.setStroke(strokeWidth, strokeColor);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setCornerRadii(radii);
        pressed.setColor(pressedFillColor);
        pressed.setStroke(strokeWidth, pressedStrokeColor);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, pressed);
        states.addState(new int[]{android.R.attr.state_checked}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    public static void setShapeBackground(View view, int strokeWidth, int strokeColor, int pressedStrokeColor,
                                          int fillColor, int pressedFillColor,
                                          float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (view != null) {
            view.setBackground(createShapeDrawable(strokeWidth, strokeColor, pressedStrokeColor, fillColor,
                    pressedFillColor, topLeft, topRight, bottomRight, bottomLeft));
        }
    }

    public static void setShapeBackground(View view, int strokeWidth, int strokeColor, int pressedStrokeColor,
                                          int fillColor, int pressedFillColor, float radius) {
        setShapeBackground(view, strokeWidth, strokeColor, pressedStrokeColor, fillColor, pressedFillColor,
                radius, radius, radius, radius);
    }

    /** A filled rounded background, another fill while pressed. */
    public static void setRoundBackground(View view, float radius, int color, int pressedColor) {
        setShapeBackground(view, 0, color, pressedColor, color, pressedColor, radius);
    }

    /** A filled rounded background of one colour. */
    public static void setRoundBackground(View view, int color, float radius) {
        setShapeBackground(view, 0, color, color, color, color, radius);
    }

    /** A rounded background in the theme colour. */
    public static void setRoundBackground(View view, float radius) {
        setRoundBackground(view, StoragePaths.secondaryColor, radius);
    }

    /** A rounded border in the colour with a clear inside. */
    public static void setBorderBackground(View view, int color, int strokeWidth, float radius) {
        setShapeBackground(view, strokeWidth, color, color, Color.TRANSPARENT, colorWithAlpha(0.1f, color), radius);
    }

    /** A rounded border in the theme colour with a clear inside. */
    public static void setBorderBackground(View view, int strokeWidth, float radius) {
        setBorderBackground(view, StoragePaths.secondaryColor, strokeWidth, radius);
    }

    // ------------------------------------------------------------------ title bar theme

    /** The colour of title-bar text and icons: dark on a light theme colour, else white. */
    public static int getTitleForegroundColor() {
        int color = StoragePaths.secondaryColor;
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.8 ? Color.rgb(51, 51, 51) : Color.WHITE;
    }

    /** Tints a title-bar icon button to the theme's title colour. */
    public static void applyIconButtonTheme(ETIconButtonTextView button, Context context) {
        if (button != null) {
            button.setColorFilter(getTitleForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /** Colours a title-bar text to the theme's title colour. */
    public static void applyTitleTheme(TextView textView, Context context) {
        if (textView != null) {
            textView.setTextColor(getTitleForegroundColor());
        }
    }

    // ------------------------------------------------------------------ network and device

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(ApplicationManager.appContext);
    }

    /** 0 no network, 1 mobile data, 2 Wi-Fi. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "" with no network. */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /** The SIM operator: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or none. */
    public static int getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                || operator.equals("46007") || operator.equals("46008")) {
            return 1;
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return 2;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return 3;
        }
        return 0;
    }

    public static int getSimCount(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Math.max(1, tm.getPhoneCount());
        }
        return 1;
    }

    /** A stable id of this installation on this device (Android id, hashed). */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Build.MODEL + Build.MANUFACTURER;
        }
        return Md5Utils.md5Hex(androidId.getBytes());
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The number of the build channel, from the manifest meta-data "UMENG_CHANNEL" (0 when it is
     * absent or no number).
     */
    public static int getAppChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                return channel == null ? 0 : Integer.parseInt(String.valueOf(channel).trim());
            }
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return 0;
    }

    /** The device and app facts that requests carry, as a JSON string. */
    public static String getClientInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("device_id", getDeviceId(context));
            json.put("network", getNetworkTypeName(context));
            json.put("carrier", getCarrier(context));
            json.put("channel", getAppChannel(context));
            json.put("app_version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return json.toString();
    }

    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        Context context = ApplicationManager.appContext;
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
            return context.getPackageName();
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The periodic check of the app: starts the background service again when it is gone (below
     * API 26 only, as background starts are restricted from 26 on).
     */
    public static void checkAppRunning(Context context) {
        Class<?> service = cn.zenrilia.calendar.google.service.MyService.class;
        if (Build.VERSION.SDK_INT < 26 && !isServiceRunning(context, service.getName())) {
            context.startService(new Intent(context, service));
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False for a null context or an activity that is finishing or destroyed. */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            logError(e.getMessage());
        }
    }

    /** Sets an alarm that fires at the time even in idle mode where the system allows it. */
    public static void setAlarm(AlarmManager alarmManager, int type, long triggerAtMillis, PendingIntent operation) {
        if (alarmManager == null || operation == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            alarmManager.setExact(type, triggerAtMillis, operation);
        }
    }

    // ------------------------------------------------------------------ dates

    /** {year, month (1-12), day, hour, minute, second} of now. */
    public static int[] getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /** {year, month, day} of tomorrow. */
    public static int[] getNextDayDate() {
        int[] today = getCurrentDate();
        return getNextDate(today[0], today[1], today[2]);
    }

    /** {year, month, day} of the day after the given date. */
    public static int[] getNextDate(int year, int month, int day) {
        Calendar c = new GregorianCalendar(year, month - 1, day);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** {year, month} of the month after. */
    public static int[] getNextMonth(int year, int month) {
        return month >= 12 ? new int[]{year + 1, 1} : new int[]{year, month + 1};
    }

    /** {year, month} of the month before. */
    public static int[] getPrevMonth(int year, int month) {
        return month <= 1 ? new int[]{year - 1, 12} : new int[]{year, month - 1};
    }

    /** Days in a solar month. */
    public static int getDaysInMonth(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Days in a solar month, or in a lunar month (the leap month when isLeap is 1). */
    public static int getMonthDays(boolean isSolar, int year, int month, int isLeap) {
        if (isSolar) {
            return getDaysInMonth(year, month);
        }
        CnNongLiManager manager = new CnNongLiManager();
        return isLeap == 1 ? manager.leapDays(year) : manager.monthDays(year, month);
    }

    /** Days from the first date to the second (negative when the second is earlier). */
    public static int daysBetween(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        long start = Date.UTC(startYear - 1900, startMonth - 1, startDay, 0, 0, 0);
        long end = Date.UTC(endYear - 1900, endMonth - 1, endDay, 0, 0, 0);
        return (int) ((end - start) / 86400000L);
    }

    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the time falls on a day before today. */
    public static boolean isBeforeToday(long timeMillis) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return timeMillis < today.getTimeInMillis();
    }

    public static boolean isYearSupported(int year) {
        return year >= minYear && year <= maxYear;
    }

    public static boolean isValidMonth(int month) {
        return month >= 1 && month <= 12;
    }

    /** "HH:mm". */
    public static String formatTime(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    /** How long ago the time was: just now, minutes, hours, yesterday, or the date. */
    public static String formatTime(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        if (timeMillis < 100000000000L) {
            timeMillis *= 1000;
        }
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < 60000L) {
            return "刚刚";
        }
        if (diff < 3600000L) {
            return diff / 60000L + "分钟前";
        }
        if (isToday(timeMillis)) {
            return diff / 3600000L + "小时前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + formatTime(then.get(Calendar.HOUR_OF_DAY), then.get(Calendar.MINUTE));
        }
        String pattern = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A time in milliseconds (as text) in the pattern; the text itself when it is no number. */
    public static String formatTime(String timeMillis, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(timeMillis.trim())));
        } catch (Exception e) {
            return timeMillis == null ? "" : timeMillis;
        }
    }

    /** A count for display: as is below 10000, else in units of 10000 ("1.2万"). */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return trimZero(count / 10000.0) + "万";
        }
        return trimZero(count / 100000000.0) + "亿";
    }

    private static String trimZero(double value) {
        String text = String.format(Locale.US, "%.1f", value);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /** value / unit with two decimals (bytes in megabytes with a unit of 1048576). */
    public static String formatSize(long value, int unit) {
        return String.format(Locale.US, "%.2f", unit == 0 ? 0.0 : (double) value / unit);
    }

    // ------------------------------------------------------------------ weather

    /** Whether the weather is shown by day: now between its sunrise and sunset (06:00-18:00 without them). */
    public static boolean isDaytime(WeatherForecast forecast) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int sunrise = 6 * 60;
        int sunset = 18 * 60;
        if (forecast != null) {
            sunrise = parseClock(forecast.sunrise, sunrise);
            sunset = parseClock(forecast.sunset, sunset);
        }
        return minutes >= sunrise && minutes < sunset;
    }

    public static boolean isNight(WeatherForecast forecast) {
        return !isDaytime(forecast);
    }

    private static int parseClock(String text, int fallback) {
        if (TextUtils.isEmpty(text) || !text.contains(":")) {
            return fallback;
        }
        try {
            String[] parts = text.trim().split(":");
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }


    // ------------------------------------------------------------------ calendar texts

    private static final String[] WEEK_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] WEEK_LONG = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** The weekday name of a Calendar day of week (1 Sunday .. 7 Saturday): style 1 "星期一", else "周一". */
    public static String getWeekName(int dayOfWeek, int style) {
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return "";
        }
        return style == 1 ? WEEK_LONG[dayOfWeek - 1] : WEEK_SHORT[dayOfWeek - 1];
    }

    /** The weekday name of a solar date: style 1 "星期一", else "周一". */
    public static String getWeekName(int year, int month, int day, int style) {
        return getWeekName(getWeekdayIndex(year, month, day) + 1, style);
    }

    /** The weekday of a date written "yyyyMMdd": 1 Monday .. 7 Sunday; 7 when it is no date. */
    public static int getWeekdayIndex(String date) {
        int[] ymd = parseDate(date);
        if (ymd == null) {
            return 7;
        }
        int index = getWeekdayIndex(ymd[0], ymd[1], ymd[2]);
        return index == 0 ? 7 : index;
    }

    /** The place of a month and day in a (leap) year: 0 for January 1 .. 365 for December 31. */
    public static int getIndexByMonthDay(int month, int day) {
        return new GregorianCalendar(2000, month - 1, day).get(Calendar.DAY_OF_YEAR) - 1;
    }

    /** The weekday of a solar date: 0 Sunday .. 6 Saturday. */
    public static int getWeekdayIndex(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** "M月d日" for a solar month and day (isSolar 1), else the lunar names ("正月初一"). */
    public static String formatMonthDay(int month, int day, int isSolar) {
        if (isSolar == 1) {
            return month + "月" + day + "日";
        }
        if (month < 1 || month > 12 || day < 1 || day > 30) {
            return "";
        }
        return CnNongLiManager.lunarMonth[month - 1] + CnNongLiManager.lunarDate[day - 1];
    }

    public static String formatMonthDay(int month, int day) {
        return formatMonthDay(month, day, 1);
    }

    /** "yyyy年M月d日" for a solar date (isSolar 1), else the lunar year, month and day names. */
    public static String formatDate(int year, int month, int day, int isSolar) {
        if (isSolar == 1) {
            return year + "年" + month + "月" + day + "日";
        }
        return year + "年" + formatMonthDay(month, day, 0);
    }

    public static String formatDate(Context context, int year, int month, int day, boolean isSolar) {
        return formatDate(year, month, day, isSolar ? 1 : 0);
    }

    /** The stem-branch name of the lunar year of a solar date ("甲子"). */
    public static String getYearName(int year, int month, int day, int isSolar) {
        CnNongLiManager manager = new CnNongLiManager();
        if (isSolar == 1) {
            return manager.cyclicalm((int) manager.calGongliToNongli(year, month, day)[3]);
        }
        return manager.cyclicalm(Math.floorMod(year - 1864, 60));
    }

    /** The animal of the lunar year of a solar date. */
    public static String getZodiacName(int year, int month, int day, int isSolar) {
        CnNongLiManager manager = new CnNongLiManager();
        long[] lunar = isSolar == 1 ? manager.calGongliToNongli(year, month, day) : new long[]{year, month, day};
        return manager.AnimalsYear((int) lunar[0]);
    }

    /** The years a birthday (subCatId 1003) or an anniversary comes to: "N岁" or "N周年"; "" below 1. */
    public static String getYearsText(int years, int subCatId) {
        if (years <= 0) {
            return "";
        }
        return subCatId == 1003 ? years + "岁" : years + "周年";
    }

    /**
     * The star sign of a birthday after its date: names indexed 0 Aries .. 11 Pisces, a lunar
     * date (calendarType 0, its leap month in the record's data) taken to the solar date first.
     */
    public static String formatFestivalText(String[] names, int year, int month, int day, int calendarType,
                                            String data) {
        if (names == null || month < 1 || month > 12 || day < 1) {
            return "";
        }
        if (calendarType != 1) {
            cn.zenrilia.calendar.google.refactoring.bean.data.DataFestivalBean festival =
                    new cn.zenrilia.calendar.google.refactoring.bean.data.DataFestivalBean();
            festival.json2DataBean(data);
            long[] solar = new CnNongLiManager().nongliToGongli(year, month, day, festival.isLeapMonth == 1);
            month = (int) solar[1];
            day = (int) solar[2];
        }
        int index = getAstroIndex(month, day);
        return index < names.length ? names[index] : "";
    }

    /**
     * The repeat of an event: cycle 0 none, 1 yearly, 2 monthly, 3 weekly on the days of the mask,
     * 4 every cycleWeek months, 5 every cycleWeek days, 6 daily, 7 every cycleWeek weeks.
     */
    public static String getCycleText(int cycle, int cycleWeek) {
        switch (cycle) {
            case 1:
                return "每年";
            case 2:
                return "每月";
            case 3:
                return "每周" + getWeekDaysText(padBinaryString(Integer.toBinaryString(cycleWeek)));
            case 4:
                return "每" + cycleWeek + "个月";
            case 5:
                return "每" + cycleWeek + "天";
            case 6:
                return "每天";
            case 7:
                return "每" + cycleWeek + "周";
            default:
                return "不重复";
        }
    }

    /** A week mask as seven bits, Monday first ("1010000"). */
    public static String padBinaryString(String bits) {
        StringBuilder sb = new StringBuilder(bits == null ? "" : bits);
        while (sb.length() < 7) {
            sb.insert(0, '0');
        }
        return sb.length() > 7 ? sb.substring(sb.length() - 7) : sb.toString();
    }

    /** The seven bits of a week mask, Monday first. */
    public static String toBinaryString(int mask) {
        return padBinaryString(Integer.toBinaryString(mask));
    }

    /** The bits as flags, one per character. */
    public static boolean[] toFlagArray(String bits) {
        boolean[] flags = new boolean[bits.length()];
        for (int i = 0; i < bits.length(); i++) {
            flags[i] = bits.charAt(i) == '1';
        }
        return flags;
    }

    /**
     * The days of a seven-bit week mask (Monday first) as the list that
     * CalendarAlarmManager.computeNextAlarmTime takes: Calendar.DAY_OF_WEEK - 1, so "1,3,0" is
     * Monday, Wednesday and Sunday.
     */
    public static String toCycleWeekString(String bits) {
        String padded = padBinaryString(bits);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (padded.charAt(i) == '1') {
                sb.append(sb.length() > 0 ? "," : "").append((i + 1) % 7);
            }
        }
        return sb.toString();
    }

    public static String reverseBits(String bits) {
        return new StringBuilder(bits).reverse().toString();
    }

    public static int parseBinary(String bits) {
        try {
            return Integer.parseInt(bits, 2);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The days of a seven-bit week mask (Monday first): "一三五", or "每天" for all seven. */
    public static String getWeekDaysText(String bits) {
        String padded = padBinaryString(bits);
        if ("1111111".equals(padded)) {
            return "每天";
        }
        String[] names = {"一", "二", "三", "四", "五", "六", "日"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (padded.charAt(i) == '1') {
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }

    /** {year, month, day} of a date written "yyyyMMdd" or "yyyy-MM-dd"; null when it is none. */
    public static int[] parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return null;
        }
        try {
            int year = Integer.parseInt(digits.substring(0, 4));
            int month = Integer.parseInt(digits.substring(4, 6));
            int day = Integer.parseInt(digits.substring(6, 8));
            if (!isValidMonth(month) || day < 1 || day > 31) {
                return null;
            }
            return new int[]{year, month, day};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** {hour, minute} of a time written "HHmm" or "HH:mm"; null when it is none. */
    public static int[] parseBirthTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() < 3 || digits.length() > 4) {
            return null;
        }
        int value = Integer.parseInt(digits);
        int hour = value / 100;
        int minute = value % 100;
        return hour < 24 && minute < 60 ? new int[]{hour, minute} : null;
    }

    /** A date text reduced to its digits ("2024-05-06" to "20240506"); numbers the same way, keeping a leading minus ("-8℃" to "-8"). */
    public static String cleanNumber(String text) {
        return text == null ? "" : text.replaceAll("(?!^-)[^0-9]", "");
    }

    /** The solar days from one time to another, one DateBean each, both days included. */
    public static ArrayList<DateBean> getDatesBetween(long startTime, long stopTime) {
        ArrayList<DateBean> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.getTimeInMillis() <= stopTime) {
            DateBean bean = new DateBean();
            bean.timestamp = c.getTimeInMillis();
            bean.year = c.get(Calendar.YEAR);
            bean.month = c.get(Calendar.MONTH) + 1;
            bean.day = c.get(Calendar.DAY_OF_MONTH);
            bean.weekday = c.get(Calendar.DAY_OF_WEEK);
            list.add(bean);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /** Whether a cache saved at the time (ms) is from an earlier day. */
    public static boolean isExpired(long savedTime) {
        return !isToday(savedTime);
    }

    /** Whether the block time (minutes) has passed since the server time (ms). */
    public static boolean isBlockTimePassed(long serverTime, int blockMinutes) {
        return System.currentTimeMillis() - serverTime > blockMinutes * 60000L;
    }

    /** A request code unique to an id and a kind of pending intent. */
    public static int getNotificationId(Context context, int id, int type) {
        return type * 10000000 + id % 10000000;
    }

    // ------------------------------------------------------------------ text checks

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** A mainland mobile number (11 digits, leading 1). */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** An account is a phone number or an e-mail address. */
    public static boolean isValidAccount(String text) {
        return isPhoneNumber(text) || (text != null && EMAIL.matcher(text.trim()).matches());
    }

    /** A password of 6 to 16 characters, letters, digits and symbols, not all one character. */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        if (!password.matches("[\\x21-\\x7e]+")) {
            return false;
        }
        return !password.matches("^(.)\\1*$");
    }

    public static String getBundleString(Bundle bundle, String key) {
        if (bundle == null || !bundle.containsKey(key)) {
            return "";
        }
        Object value = bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    // ------------------------------------------------------------------ air quality

    /** AQI level 0..5 (excellent .. severe) of an AQI value; 6 when there is none. */
    public static int getAqiLevel(String aqi) {
        String digits = cleanNumber(aqi);
        if (digits.isEmpty()) {
            return 6;
        }
        int value = (int) parseLong(digits);
        if (value <= 50) {
            return 0;
        } else if (value <= 100) {
            return 1;
        } else if (value <= 150) {
            return 2;
        } else if (value <= 200) {
            return 3;
        } else if (value <= 300) {
            return 4;
        }
        return 5;
    }

    /** The AQI value, held to 0..500. */
    public static float normalizeAqi(String aqi) {
        return Math.max(0f, Math.min(500f, parseFloat(aqi)));
    }


    // ------------------------------------------------------------------ screens

    /** Starts the main screen with the intent's extras. */
    public static boolean startMainActivity(Context context, Intent intent) {
        return startMainActivity(context, intent, false);
    }

    /** Starts the main screen; clearTop brings an open main screen to the front instead. */
    public static boolean startMainActivity(Context context, Intent intent, boolean clearTop) {
        setMainIntent(context, intent, clearTop);
        return startActivity(context, intent);
    }

    /** Points the intent at the main screen (a reused intent of another screen included). */
    public static void setMainIntent(Context context, Intent intent, boolean clearTop) {
        intent.setClass(context, cn.zenrilia.calendar.google.module.main.ui.MainActivity.class);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
    }

    /** Opens the sign-in screen (for a feature that needs an account). */
    public static void startLoginActivity(Context context, Intent intent) {
        intent.setClass(context, cn.zenrilia.calendar.google.sync.RegistAndLoginActivity.class);
        startActivity(context, intent);
    }

    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** The app's loading dialog with the message, shown at once. */
    public static cn.zenrilia.calendar.google.common.component.widget.LoadingDialog createLoadingDialog(
            Context context, String message, boolean cancelable) {
        cn.zenrilia.calendar.google.common.component.widget.LoadingDialog dialog =
                new cn.zenrilia.calendar.google.common.component.widget.LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        if (isContextValid(context)) {
            dialog.show();
        }
        return dialog;
    }

    /** An input error text, drawn black so it reads on the error popup. */
    public static CharSequence getErrorText(Context context, String message) {
        return android.text.Html.fromHtml("<font color=\"#000000\">" + TextUtils.htmlEncode(message) + "</font>");
    }

    public static CharSequence getErrorText(Context context, int resId) {
        return getErrorText(context, context.getString(resId));
    }

    // ------------------------------------------------------------------ text

    /** The text of a note without its markup, trimmed. */
    public static String toPlainContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return android.text.Html.fromHtml(content).toString().replace('\uFFFC', ' ').trim();
    }

    /** The statistics extra with the ad's type added ("ad_type" in a JSON extra, else appended). */
    public static String appendAdType(String extra, String adType) {
        if (TextUtils.isEmpty(adType)) {
            return extra == null ? "" : extra;
        }
        try {
            JSONObject json = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
            json.put("ad_type", adType);
            return json.toString();
        } catch (Exception e) {
            return (extra == null ? "" : extra) + "_" + adType;
        }
    }

    /** The cache tag of a post's video. */
    public static String buildVideoTag(String postId) {
        return "video_" + postId;
    }

    /** The request signature: MD5 of the parameters sorted by name, "name=value" joined by '&'. */
    public static String generateSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return Md5Utils.md5Hex(sb.toString().getBytes());
    }

    /** The signed-in user's token: the access token, client and device, encoded. */
    public static String getAuthToken() {
        cn.zenrilia.calendar.google.sync.SyncSettings settings =
                cn.zenrilia.calendar.google.sync.SyncSettings.getInstance(ApplicationManager.appContext);
        JSONObject token = new JSONObject();
        try {
            token.put("acctk", settings.getAccessToken());
            token.put("up", "ANDROID");
            token.put("device", settings.getDeviceId());
        } catch (Exception e) {
            logError(e.getMessage());
        }
        return cn.zenrilia.calendar.google.common.TokenEncoder.encode(token.toString().getBytes());
    }

    public static boolean isPhoneUnbound(Context context) {
        return isUserLoggedIn() && TextUtils.isEmpty(AccountPrefs.getInstance(context).getUserPhone());
    }

    /** "上午" before noon, else "下午". */
    public static String getAmPmText(Context context, int hour) {
        return hour < 12 ? "上午" : "下午";
    }

    /** The width among imageSizes that covers the width (the largest when none does). */
    public static int fitImageWidth(int width) {
        for (int size : imageSizes) {
            if (size >= width) {
                return size;
            }
        }
        return imageSizes[imageSizes.length - 1];
    }

    /** Loads the image into the image cache ahead of showing it. */
    public static void preloadImage(String url) {
        if (!TextUtils.isEmpty(url) && ApplicationManager.appContext != null) {
            com.bumptech.glide.Glide.with(ApplicationManager.appContext).load(url).preload();
        }
    }

    /** Empties the app's cache folder. */
    public static void clearAppCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    /** Deletes the app's temporary files. */
    public static void clearLocalCache() {
        deleteFile(new File(StoragePaths.tempDir));
    }

    /** The constellation of a solar month and day: 0 Aries .. 11 Pisces. */
    public static int getAstroIndex(int month, int day) {
        int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        // Index of the sign that starts in this month (Jan: Aquarius = 10).
        int index = (month + 9) % 12;
        return day >= startDays[month - 1] ? index : (index + 11) % 12;
    }

    /** The dates of a constellation ("3.21-4.19"), 0 Aries .. 11 Pisces. */
    public static String getAstroDateRange(int index) {
        String[] ranges = {"3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22", "7.23-8.22", "8.23-9.22",
                "9.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-1.19", "1.20-2.18", "2.19-3.20"};
        return index >= 0 && index < ranges.length ? ranges[index] : "";
    }


    /** The image to share: a web address as is, a local file by its path ("" when it is gone). */
    public static String getImageUrl(Context context, String path, String fallback, boolean allowLocal) {
        if (TextUtils.isEmpty(path)) {
            return fallback == null ? "" : fallback;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return allowLocal && new File(path).exists() ? path : (fallback == null ? "" : fallback);
    }

    /** Whether the app may use the location (the permission is granted and location is on). */
    public static boolean isLocationEnabled(Context context) {
        boolean granted = context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        android.location.LocationManager lm = (android.location.LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        return granted && lm != null && (lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
                || lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER));
    }

    public static boolean isRelease() {
        return !isDebug;
    }

    public static boolean isDevDebug() {
        return isDebug;
    }

    /** Whether the app may post notifications. */
    public static boolean isPermissionGranted(Context context) {
        return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The small icon of the app's notifications: the app's icon. */
    public static int getNotificationIcon() {
        return ApplicationManager.appContext.getApplicationInfo().icon;
    }

    /** The first run on a new day: true once a day (the day is remembered). */
    public static boolean isNewDay() {
        android.content.SharedPreferences prefs = ApplicationManager.appContext
                .getSharedPreferences("view_utils", Context.MODE_PRIVATE);
        int[] today = getCurrentDate();
        String key = today[0] + app.support.StringUtils.padTwo(today[1]) + app.support.StringUtils.padTwo(today[2]);
        if (key.equals(prefs.getString("last_day", ""))) {
            return false;
        }
        prefs.edit().putString("last_day", key).apply();
        return true;
    }


    // ------------------------------------------------------------------ records

    /** The name of a record's category, for a record with no title of its own. */
    public static String getCategoryName(Context context, int subCatId) {
        switch (subCatId) {
            case 1003:
                return "生日";
            case 1004:
                return "纪念日";
            case 5001:
                return "闹钟";
            case 8002:
                return "记事";
            case 998:
            case 999:
                return "节日";
            default:
                return "提醒";
        }
    }

    /** The icon of a record's category, the one the record page shows for that kind. */
    public static int getSubCatIcon(Context context, int subCatId) {
        switch (subCatId) {
            case 1003:
            case 1004:
                return R.drawable.ico_record_birthday;
            case 5001:
                return R.drawable.ico_record_alarm;
            case 8002:
                return R.drawable.ico_record_notes;
            case 998:
            case 999:
                return R.drawable.ico_record_festival;
            default:
                return R.drawable.ico_record_calendar;
        }
    }

    /** The id of a built-in festival (-100 .. -107) of that name this year; -1 when none is. */
    public static int findFestivalId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int id = -100; id >= -107; id--) {
            if (name.equals(HolidayManager.buildNoticeBean(context, id, year).title)) {
                return id;
            }
        }
        return -1;
    }

    /** A system-calendar event as a record of the app, on the day it starts. */
    public static cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean toRecordBean(
            cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent event, Context context) {
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(event.begin);
        return toRecordBean(event, begin.get(Calendar.YEAR), begin.get(Calendar.MONTH) + 1,
                begin.get(Calendar.DAY_OF_MONTH), context);
    }

    /** A system-calendar event as a record of the app, shown on the given solar day. */
    public static cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean toRecordBean(
            cn.zenrilia.calendar.google.tools.systemcalendar.CalendarEvent event, int year, int month, int day,
            Context context) {
        cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean bean =
                new cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean();
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(event.begin);
        bean.eventId = (int) event.eventId;
        bean.title = event.title == null ? "" : event.title.toString();
        bean.note = event.description == null ? "" : event.description;
        bean.location = event.location == null ? "" : event.location.toString();
        bean.calendarType = 1;
        bean.startYear = year;
        bean.startMonth = month;
        bean.startDay = day;
        bean.startHour = event.allDay ? 0 : begin.get(Calendar.HOUR_OF_DAY);
        bean.startMinute = event.allDay ? 0 : begin.get(Calendar.MINUTE);
        bean.notifyYear = year;
        bean.notifyMonth = month;
        bean.notifyDay = day;
        bean.notifyHour = bean.startHour;
        bean.notifyMinute = bean.startMinute;
        bean.time = event.begin;
        // A system event: lineType 8, hidden, with its calendar colour; all-day ones are pinned.
        bean.lineType = 8;
        bean.isHidden = true;
        bean.sysCalendarItem = event;
        bean.isPinned = event.allDay;
        bean.isAllDay = event.allDay;
        bean.sysCalendarData = new cn.zenrilia.calendar.google.refactoring.bean.data.SysCalendarDataBean();
        bean.sysCalendarData.colorIntValue = event.color;
        bean.remindEnabled = event.hasAlarm;
        bean.repeatEnabled = event.repeating;
        return bean;
    }

    public static String getPrivacyUrl(Context context) {
        return cn.zenrilia.calendar.google.common.api.ApiUrls.privacyUrl;
    }

    public static String getUserAgreementUrl(Context context) {
        return cn.zenrilia.calendar.google.common.api.ApiUrls.userAgreementUrl;
    }

    public static String getChildPrivacyPolicyUrl(Context context) {
        return cn.zenrilia.calendar.google.common.api.ApiUrls.childPrivacyPolicyUrl;
    }

    /** The VIP service agreement that recharging accepts. */
    public static String getRechargeProtocolUrl(Context context) {
        return cn.zenrilia.calendar.google.common.api.ApiUrls.serviceUrl;
    }


    /**
     * Opens a link: an app link in its screen, a web page in the app's web view (titled when a
     * title is given; from names where the link was opened, for the page's statistics).
     */
    public static boolean openUrl(Context context, String url, String title, String from) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (handleUrl(context, url)) {
            return true;
        }
        Intent intent = new Intent(context, cn.zenrilia.calendar.google.WebViewActivity.class);
        intent.putExtra("webUrl", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("webTitle", title);
        }
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        return startActivity(context, intent);
    }

    /** A themed button, shown or hidden. */
    public static void applyButtonStyle(TextView textView, int visibility) {
        applyButtonStyle(textView);
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    /** An input line and cursor in the theme colour. */
    public static void applyEditTextTheme(android.widget.EditText editText) {
        if (editText != null) {
            androidx.core.view.ViewCompat.setBackgroundTintList(editText,
                    ColorStateList.valueOf(StoragePaths.secondaryColor));
            editText.setHighlightColor(colorWithAlpha(0.3f, StoragePaths.secondaryColor));
        }
    }

    /** An underlined link text. */
    public static void setLinkStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /** A duration in seconds as "mm:ss". */
    public static String formatDuration(long seconds) {
        return app.support.StringUtils.padTwo((int) (seconds / 60)) + ":"
                + app.support.StringUtils.padTwo((int) (seconds % 60));
    }


    /** A phone number as its digits, without a leading "+86" or "86". */
    public static String normalizePhone(String phone) {
        String digits = cleanNumber(phone);
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    /** Text colours: normal, and another while pressed or selected (the padding in px on all sides). */
    public static void setTextColorState(TextView textView, int padding, int color, int selectedColor) {
        int[][] states = {{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}};
        textView.setTextColor(new ColorStateList(states, new int[]{selectedColor, selectedColor, color}));
        if (padding > 0) {
            textView.setPadding(padding, padding, padding, padding);
        }
    }

    /** The weekday ("周一") of a solar date, or of a lunar date converted to solar. */
    public static String getWeekdayText(Context context, int year, int month, int day, boolean isSolar) {
        if (!isSolar) {
            long[] solar = new CnNongLiManager().nongliToGongli(year, month, day, false);
            year = (int) solar[0];
            month = (int) solar[1];
            day = (int) solar[2];
        }
        return getWeekName(year, month, day, 0);
    }

    /**
     * The date icon (the day-of-month calendar drawable, as in the status bar) of a solar date, or
     * of a lunar date converted to solar. Days above 31 give the day-31 icon.
     */
    public static int getDateIconRes(int year, int month, int day, boolean isSolar) {
        if (!isSolar) {
            day = (int) new CnNongLiManager().nongliToGongli(year, month, day, false)[2];
        }
        int[] icons = {R.drawable.status_bar_calendar_1, R.drawable.status_bar_calendar_2,
                R.drawable.status_bar_calendar_3, R.drawable.status_bar_calendar_4,
                R.drawable.status_bar_calendar_5, R.drawable.status_bar_calendar_6,
                R.drawable.status_bar_calendar_7, R.drawable.status_bar_calendar_8,
                R.drawable.status_bar_calendar_9, R.drawable.status_bar_calendar_10,
                R.drawable.status_bar_calendar_11, R.drawable.status_bar_calendar_12,
                R.drawable.status_bar_calendar_13, R.drawable.status_bar_calendar_14,
                R.drawable.status_bar_calendar_15, R.drawable.status_bar_calendar_16,
                R.drawable.status_bar_calendar_17, R.drawable.status_bar_calendar_18,
                R.drawable.status_bar_calendar_19, R.drawable.status_bar_calendar_20,
                R.drawable.status_bar_calendar_21, R.drawable.status_bar_calendar_22,
                R.drawable.status_bar_calendar_23, R.drawable.status_bar_calendar_24,
                R.drawable.status_bar_calendar_25, R.drawable.status_bar_calendar_26,
                R.drawable.status_bar_calendar_27, R.drawable.status_bar_calendar_28,
                R.drawable.status_bar_calendar_29, R.drawable.status_bar_calendar_30,
                R.drawable.status_bar_calendar_31};
        return icons[Math.min(day, 31) - 1];
    }


    /**
     * The pay route: 0 through the Ping++ SDK when it is in the app, else 1 (the web pay page).
     */
    public static int getPayMode(Context context) {
        try {
            Class.forName("com.pingplusplus.android.Pingpp");
            return 0;
        } catch (ClassNotFoundException e) {
            return 1;
        }
    }

    /** The average colour of the image at the path as "RRGGBB"; the theme colour without one. */
    public static String getColorHex(String imagePath) {
        int color = StoragePaths.secondaryColor;
        Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : android.graphics.BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            color = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
        }
        return String.format(Locale.US, "%06X", 0xFFFFFF & color);
    }

    /** Whether the system runs animations (the animator duration scale is not off). */
    public static boolean isAnimEnabled() {
        return Settings.Global.getFloat(ApplicationManager.appContext.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /** Notes that an ad item of the GDT network was left out of a list. */
    public static void skipGdtItem() {
        log("skip gdt ad item");
    }


    /** {lineType, subCatId} of the record with the id; {-1, -1} when there is none. */
    public static int[] getNoticeTypeInfo(Context context, int id) {
        int[] info = {-1, -1};
        android.database.Cursor cursor = CalendarDatabase.getInstance(context).getEventById(id);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                info[0] = cursor.getInt(cursor.getColumnIndex("lineType"));
                info[1] = cursor.getInt(cursor.getColumnIndex("sub_catid"));
            }
            cursor.close();
        }
        return info;
    }

    /** Removes the festival records the app put on the calendar (sub-categories 998 and 999). */
    public static void clearFestivalEvents(Context context) {
        CalendarDatabase.getInstance(context).deleteSubCatRecords();
    }

    /** At sign-out: removes the user's records (not the festivals), note groups and backups. */
    public static void clearUserData(CalendarDatabase database, String uid) {
        database.clearUserTableData();
        database.clearNoteBookGroups();
        database.deleteBackupData(uid);
    }

    /** Notes stay out of searches over everything while the notebook is locked by a pattern. */
    public static boolean shouldExcludeNotes(Context context) {
        return new cn.zenrilia.calendar.google.tools.locked.LockPatternUtils(context).isPatternSet();
    }


    /** A stored text colour setting as a colour; -100 (keep the layout's colours) when none is set. */
    public static int getFontColor(int storedColor) {
        return storedColor == 0 ? -100 : storedColor;
    }

    // ------------------------------------------------------------------ account

    public static boolean isVip() {
        return AccountPrefs.getInstance(ApplicationManager.appContext).getVipStatus() == 1;
    }

    public static boolean isUserLoggedIn() {
        return !TextUtils.isEmpty(AccountPrefs.getInstance(ApplicationManager.appContext).getUserUid());
    }

    /** No ads are shown to a VIP user, nor while the compliance switch blocks ads. */
    public static boolean isAdFree() {
        return isVip() || cn.zenrilia.calendar.google.common.AppSettings
                .getInstance(ApplicationManager.appContext).isBlockLoadAds(false);
    }

    /** Whether the compliance switch leaves the fortune features open. */
    public static boolean isFortuneOpen() {
        return cn.zenrilia.calendar.google.common.AppSettings
                .getInstance(ApplicationManager.appContext).isNeedUpdateMessageData();
    }

    /** The compliance defaults of a channel under the policy: ads blocked. */
    public static boolean defaultBlockLoadAds() {
        return true;
    }

    /** The compliance defaults of a channel under the policy: fortune data not updated. */
    public static boolean defaultNeedUpdateMessageData() {
        return false;
    }

    /** The compliance defaults of a channel under the policy: no notifications shown. */
    public static boolean defaultHwNotificationShow() {
        return false;
    }

    public static boolean isAdEnabled() {
        return !isAdFree();
    }

    // ------------------------------------------------------------------ links

    /**
     * Fills the intent to open an app link ("zhwnl://...", handled by DealIntentActivity) or a
     * link of another installed app. False for a web page or a link nothing here can open.
     */
    public static boolean fillIntentForUrl(Context context, String url, Intent intent) {
        if (context == null || TextUtils.isEmpty(url) || intent == null) {
            return false;
        }
        String link = url.trim();
        String lower = link.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false;
        }
        Uri uri = Uri.parse(link);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (link.startsWith(SCHEME_PREFIX)) {
            intent.setComponent(new ComponentName(context, cn.zenrilia.calendar.google.DealIntentActivity.class));
            return true;
        }
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Opens an app link or another app's link; false for a web page or a link nothing can open. */
    public static boolean handleUrl(Context context, String url) {
        Intent intent = new Intent();
        if (!fillIntentForUrl(context, url, intent)) {
            return false;
        }
        return startActivity(context, intent);
    }

    /** Starts the intent, as a new task when the context is no activity. */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            logError(e.getMessage());
            return false;
        }
    }

    // ------------------------------------------------------------------ buttons

    /** A button in the theme colour: filled, rounded, white text. */
    public static void applyButtonStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        setRoundBackground(textView, dip2px(textView.getContext(), 4), StoragePaths.secondaryColor,
                colorWithAlpha(0.8f, StoragePaths.secondaryColor));
        textView.setTextColor(Color.WHITE);
    }

    /** Reports the signed-in user to the analytics SDK after a sync. */
    public static void reportState(Context context, String uid) {
        UmengLogger.logAccountEvent(context, "uid", uid);
    }
}
