/*
 * Turns device orientation readings into tilt deltas for an AngleListener. The first reading
 * inside 10–100 or 250–359 degrees fixes the base angle. Each later reading in those bands,
 * accepted at most once per 50 ms, is reported as its distance from that base.
 */
package cn.zenrilia.calendar.google.ad.manager;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 监听设备方向角变化，回调相对首次记录角度的偏移
 */
public class OrientationTracker extends OrientationEventListener {
    
    private int lastAngle;
    private long lastChangeTime;
    private final AngleListener listener;
    
    public interface AngleListener {
        void onAngleChanged(int deltaAngle, int baseAngle);
    }
    
    public OrientationTracker(Context context, AngleListener listener) {
        super(context);
        this.listener = listener;
    }
    
    @Override
    public void onOrientationChanged(int orientation) {
        long now = System.currentTimeMillis();
        // Unknown readings return before the timestamp moves, so they never restart the 50 ms
        // window.
        if (now - lastChangeTime < 50) {
            return;
        }
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        lastChangeTime = now;
        if (orientation >= 10 && orientation <= 100) {
            if (lastAngle == 0) {
                lastAngle = orientation;
            } else {
                if (listener != null) {
                    listener.onAngleChanged(Math.abs(orientation - lastAngle),
                        lastAngle);
                }
            }
        } else if (orientation >= 250 && orientation < 360) {
            if (lastAngle == 0) {
                // Mirrors the angle so that 330 becomes a base of 30; a later 320 then reports
                // |360 - 320 - 30| = 10.
                lastAngle = Math.abs(360 - orientation);
            } else {
                if (listener != null) {
                    listener.onAngleChanged(
                        Math.abs(360 - orientation - lastAngle), lastAngle);
                }
            }
        }
    }
}
