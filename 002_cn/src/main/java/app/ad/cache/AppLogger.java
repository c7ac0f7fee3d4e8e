package app.ad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import cn.torralor.exitpage.common.ApiEndpoints;

/**
 * Settings, logging and small view helpers of the exit page and its ad cache.
 */
public class AppLogger {
    private static final String TAG = "ExitPage";

    /**
     * Debug builds also read the stored imsi.
     */
    public static boolean isDebug = false;
    /**
     * Select the test or the pre-release hosts in ApiEndpoints; the test flag wins.
     */
    public static boolean isTestEnv = false;
    public static boolean isPreEnv = false;
    /**
     * A channel set here takes priority over the one in the manifest.
     */
    public static String channel = "";
    /**
     * Where the ad pages are requested.
     */
    public static String apiUrl = ApiEndpoints.PEACOCK_URL;

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds the device and app values that every ad request carries. auth holds the appid and
     * publisher that the caller has already put; it may be null.
     */
    public static void addCommonParams(Context context, Map<String, String> params, JSONObject auth)
            throws JSONException {
        DeviceInfoCollector collector = DeviceInfoCollector.getInstance(context);
        params.put("channel", String.valueOf(collector.getChannel()));
        params.put("app_version", String.valueOf(collector.getAppVersionName()));
        params.put("android_id", String.valueOf(collector.getAndroidId()));
        params.put("net_type", String.valueOf(collector.getNetworkType()));
    }

    /**
     * The nine-patch image at path (a compiled .9.png that carries its chunk); null when the file
     * can't be decoded or has no nine-patch chunk.
     */
    public static NinePatchDrawable loadNinePatch(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return null;
    }

    /**
     * A button background: pressed, focused, disabled and the normal state, in that order of
     * precedence.
     */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed,
                                                        Drawable focused, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, focused);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
