package cn.zenrilia.calendar.google.common.component.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for moving a video view between containers.
 */
public class VideoBindHelper {

    /** Takes the view out of its parent, if it has one. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A row's video layout can take the player when it is shown and part of it is on screen. */
    public static boolean isPlayable(View videoLayout) {
        return videoLayout != null && videoLayout.isShown()
                && videoLayout.getLocalVisibleRect(new Rect());
    }

    /** The activity behind a context, unwrapping context wrappers; null when there is none. */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
