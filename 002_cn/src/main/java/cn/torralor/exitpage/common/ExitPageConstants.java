package cn.torralor.exitpage.common;

/**
 * The list category that the exit page shows, shared by its views, and the default cache window.
 */
public class ExitPageConstants {
    /**
     * The main list of a page.
     */
    public static final String categoryAll = "all";
    public static final String categoryGames = "games";
    public static final String categoryAppList = "appList";
    public static final String categoryMust = "must";

    /**
     * The category shown now; set when a tab or header category is chosen.
     */
    public static String category = "";

    /**
     * How long, in milliseconds, an ad's view limit holds before its count is cleared: one day.
     */
    public static final long DEFAULT_LIMIT_TIME = 24L * 60 * 60 * 1000;
}
