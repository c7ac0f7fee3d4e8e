/*
 * Chooses the server base URLs once, at class load, from AppLogger.isTestEnv and isPreEnv. The
 * test flag takes precedence over the pre flag, and production is used when neither is set. The
 * log URLs are formed by appending paths to the resolved log host.
 */
package cn.torralor.exitpage.common;

import app.ad.cache.AppLogger;

public interface ApiEndpoints {
    public static final String PEACOCK_URL = AppLogger.isTestEnv ?
            "http://test-pc.alpha.example/peacock/" :
            (AppLogger.isPreEnv ? "https://pc.beta.example/peacock/" : "https://pc.gamma.example/peacock/");

    public static final String STATS_URL = AppLogger.isTestEnv ?
            "http://b.pc.gamma.example/peacock/api/v2/collect?" :
            (AppLogger.isPreEnv ? "https://pcstats.beta.example/peacock/api/collect?" : "http://pcstats.gamma.example/peacock/api/v2/collect?");

    /**
     * Must stay above EVENT_LOG_URL and CE_LOG_URL, because static fields initialise in textual
     * order and the derived URLs would otherwise concatenate null.
     */
    static final String LOG_HOST = resolveLogHost();

    /**
     * Pre and production resolve to the same log host; only the test environment differs.
     */
    private static String resolveLogHost() {
        String logHost = "https://log-dmp.delta.example/";
        if (AppLogger.isTestEnv) {
            logHost = "http://b-log-dmp.delta.example/";
        } else if (AppLogger.isPreEnv) {
            logHost = "https://log-dmp.delta.example/";
        }
        return logHost;
    }

    static final String EVENT_LOG_URL = LOG_HOST + "collect/event/log?";
    static final String CE_LOG_URL = LOG_HOST + "collect/ce/log?";
}
