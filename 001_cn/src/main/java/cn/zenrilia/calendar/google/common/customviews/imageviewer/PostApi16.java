/*
 * Declares an API 16 postOnAnimation hook whose body performs no action.
 */
package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class PostApi16{
    public static void postOnAnimation(View view, Runnable action) {
    }
}
