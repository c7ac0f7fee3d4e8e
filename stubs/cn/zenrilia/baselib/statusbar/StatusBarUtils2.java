// Stand-in for the outside status-bar library's size helper (its own package named after another
// product, not served by any registry).
package cn.zenrilia.baselib.statusbar;

import android.content.Context;

public class StatusBarUtils2 {

    /** The system's status bar height in pixels, 0 if the system names none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
