package media.video.player.core;

import com.google.android.exoplayer2.LoadControl;

/**
 * The load control that every player built afterwards uses; null leaves the player's default.
 */
public class LoadControlManager {
    private static LoadControl loadControl;

    public static void setLoadControl(LoadControl control) {
        loadControl = control;
    }

    public static LoadControl getLoadControl() {
        return loadControl;
    }
}
