/*
 * Holds the fortune home-page payload: the user, a key, and the fortune results for today,
 * tomorrow, the week and the year.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

/**
 * @说明 运势-首页 data
 */
public class FortuneDataBean {

    /**
     * Score category values. FortuneDayBean matches FortuneScore.type against these to pick out
     * one category's score.
     */
    public static final String TYPE_LOVE = "love";
    public static final String TYPE_HEALTH = "health";
    public static final String TYPE_MONEY = "money";
    public static final String TYPE_TRIP = "trip";
    public static final String TYPE_CAUSE = "cause";
    public static final String TYPE_ALL = "all";

    public FortuneUser user;

    public String fortuneKey;

    /**
     * 当天运势
     */
    public FortuneDayBean today;

    /**
     * 明日运势
     */
    public FortuneDayBean tomorrow;

    /**
     * 本周运势
     */
    public FortuneWeekBean week;

    /**
     * 本年运势
     */
    public FortuneYearBean year;

}
