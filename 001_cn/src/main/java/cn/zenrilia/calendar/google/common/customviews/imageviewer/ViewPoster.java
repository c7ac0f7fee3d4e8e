/*
 * Schedules an action for a view's next frame: from API 17 up it calls PostApi16.postOnAnimation,
 * and below that it posts the action with a 16 ms delay.
 */
package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.os.Build;
import android.view.View;

public class ViewPoster {

    public static void postOnNextFrame(View view, Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            PostApi16.postOnAnimation(view, action);
        } else {
            view.postDelayed(action, 16L);
        }
    }
}
