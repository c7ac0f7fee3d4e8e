/*
 * Turns raw sensor angles into one of four orientation codes and reports each change through an
 * optional callback. Readings are sampled at most once every 200 ms. Only angles within ten
 * degrees of 0, 90, 180 or 270 map to a code; any other angle yields ORIENTATION_UNKNOWN.
 */
package cn.zenrilia.calendar.google.common.component.widget.video;

import android.content.Context;
import android.view.OrientationEventListener;

public class VideoOrientationListener extends OrientationEventListener {

    /** * 屏幕方向改变必须大于200ms */
    private long lastChangeTime;

    /**
     * 上一个记录的屏幕方向，这里初始化为竖屏
     */
    private int lastOrientation = 0;

    /**
     * 回调函数
     */
    private OrientationCallback callback;

    public VideoOrientationListener(Context context) {
        super(context);
    }

    public void setOrientationCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        long now = System.currentTimeMillis();
        // lastChangeTime advances on every accepted known reading, not only when the orientation
        // changes, so this check throttles sampling itself.
        if (now - lastChangeTime < 200) {
            return;
        }

        int newOrientation = ORIENTATION_UNKNOWN;
        // An unknown reading resets lastOrientation without a callback or a timestamp update. The
        // next angle that maps to a code is therefore reported even if it matches the code from
        // before.
        if (orientation == ORIENTATION_UNKNOWN) {
            lastOrientation = ORIENTATION_UNKNOWN;
            return;
        } else {
            lastChangeTime = now;
        }
        // The bounds are exclusive. For example, 90 gives 3, while 100 falls through every branch
        // and stays ORIENTATION_UNKNOWN.
        if (orientation < 10 || orientation > 350) {
            newOrientation = 0;
        } else if (orientation > 80 && orientation < 100) {
          newOrientation = 3;
        } else if (orientation > 170 && orientation < 190) {
          newOrientation = 2;
        } else if (orientation > 260 && orientation < 280) {
          newOrientation = 1;
        }


        // A move to ORIENTATION_UNKNOWN is reported too. lastOrientation is updated even when no
        // callback is set.
        if (newOrientation != lastOrientation) {
            if (callback != null) {
                callback.onOrientation(newOrientation);
            }
            lastOrientation = newOrientation;
        }
    }

    public interface OrientationCallback {
        /**
         * 角度改变回调
         */
        void onOrientation(int orientation);
    }
}
