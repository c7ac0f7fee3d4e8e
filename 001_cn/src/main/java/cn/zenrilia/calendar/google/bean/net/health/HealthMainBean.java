/*
 * One module of the health home page: a name, a module_type string and its content.
 */
package cn.zenrilia.calendar.google.bean.net.health;

public class HealthMainBean {

    /**
     * Known module_type values. The type string decides which HealthContentBean list carries the
     * data.
     */
    public static final String TYPE_AD = "commodity_ad";
    public static final String TYPE_GOODS = "health_commodity";
    public static final String TYPE_ALBUM = "health_user";
    public static final String TYPE_HOT = "health_hot";
    public static final String TYPE_POST = "season_article";

    public String module_name;

    /**
     * 取值：{@link #TYPE_AD} {@link #TYPE_GOODS} {@link #TYPE_ALBUM} {@link #TYPE_HOT} {@link #TYPE_POST}
     */
    public String module_type;

    public HealthContentBean data;

}
