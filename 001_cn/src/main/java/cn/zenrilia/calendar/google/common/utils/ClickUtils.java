package cn.zenrilia.calendar.google.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Click helpers: double-tap guard, a pressed look, visibility and snapshots of views.
 */
public class ClickUtils {
    private static final long FAST_CLICK_MILLIS = 500;
    private static final Map<View, Long> lastClicks = new WeakHashMap<>();

    /** True when the same view was clicked less than half a second ago. */
    public static boolean isFastClick(View view) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.put(view, now);
        return last != null && now - last < FAST_CLICK_MILLIS;
    }

    /** Dims the view while it is pressed. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setClickEffect(View view, Context context) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }

    /** True when some part of the view is on screen. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** Draws the laid-out view group into a new bitmap. */
    public static Bitmap viewToBitmap(ViewGroup view) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void setViewBackground(TextView view, int resId) {
        view.setBackgroundResource(resId);
    }
}
