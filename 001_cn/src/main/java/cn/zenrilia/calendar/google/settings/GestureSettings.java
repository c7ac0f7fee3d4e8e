package cn.zenrilia.calendar.google.settings;

import cn.zenrilia.calendar.google.common.ApplicationManager;

/**
 * The gesture lock state of this run: the flags record a lock turned on or off and a password
 * created from the settings screens; whether a gesture is set comes from the stored pattern.
 */
public class GestureSettings {
    /** Set when the lock is turned on from the notebook lock screen, cleared when it is removed. */
    public static boolean gestureLockEnabled;
    /** Set when a gesture password has been created from the account screen. */
    public static boolean passwordCreated;

    /** Whether a gesture pattern is stored. */
    public static boolean isGestureEnabled() {
        return ApplicationManager.getInstance().getLockScreenHelper().isPatternSet();
    }
}
