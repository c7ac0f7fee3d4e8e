package cn.zenrilia.calendar.google.tools.tag;

/**
 * Configuration of the extra channel (id 70). The channel managers offer that channel only while
 * this is non-empty; nothing in the app supplies it, so it stays empty.
 */
public class ChannelConfig {

    private static String extraChannelConfig = "";

    public static String getExtraChannelConfig() {
        return extraChannelConfig;
    }
}
