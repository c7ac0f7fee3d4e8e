package cn.zenrilia.calendar.google.tools.screen;

import android.content.res.Configuration;

import cn.zenrilia.calendar.google.common.ApplicationManager;

/**
 * Screen mode of the detail pages. In blackbox mode, the landscape screen, a detail page shows
 * its video player at half the screen width.
 */
public class DetailActivity {

    /**
     * True while the app runs in landscape orientation.
     */
    public static boolean isBlackbox() {
        return ApplicationManager.appContext != null
                && ApplicationManager.appContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
