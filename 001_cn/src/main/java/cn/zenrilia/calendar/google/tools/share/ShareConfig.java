/*
 * Accepts a sharing flag in its constructor but keeps no state.
 */
package cn.zenrilia.calendar.google.tools.share;

public class ShareConfig {

    public ShareConfig(boolean isSharingEnabled) {
    }
}
