package adsdk.lib.core.config;

/**
 * Settings of the ad statistics: the key that the stored counters are signed with (see
 * AdsStatsSigner). The host app may set it before the first count is stored; rows signed with one
 * key don't verify under another.
 */
public class StatsConfig {
    public static String signKey = "";
}
