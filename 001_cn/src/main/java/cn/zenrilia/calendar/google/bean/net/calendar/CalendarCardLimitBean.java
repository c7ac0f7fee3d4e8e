/*
 * Payload of the traffic-restriction card, which CalendarCardBean fills from a LIMIT_LINE card's
 * data string. It holds a list of per-day entries and a list of cities. Each LimitsBean gives a
 * date, its display text, an int restriction flag, the restriction text and a click URL. Each
 * LimitCityListBean gives a city key, a display name and a click URL. Fields are private with
 * plain accessors, and their names match the JSON keys.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import java.util.List;

public class CalendarCardLimitBean {

  /**
   * Both lists stay null unless the JSON or a setter provides them, so null-check them before
   * iterating.
   */
  private List<LimitsBean> limits;
  private List<LimitCityListBean> limit_city_list;

  public List<LimitCityListBean> getLimit_city_list() {
    return limit_city_list;
  }

  public List<LimitsBean> getLimits() {
    return limits;
  }

  public void setLimit_city_list(List<LimitCityListBean> limit_city_list) {
    this.limit_city_list = limit_city_list;
  }

  public void setLimits(List<LimitsBean> limits) {
    this.limits = limits;
  }

  public static class LimitsBean {

    /**
     * click_url :
     * date :
     * date_desc : 12月20日星期一
     * is_limit : 0
     * limit : 周一周二限行
     */

    private String click_url;
    private String date;
    private String date_desc;
    /**
     * The sample above pairs is_limit 0 with a non-empty limit text, so the flag and the text are
     * separate values to check.
     */
    private int is_limit;
    private String limit;

    public String getClick_url() {
      return click_url;
    }

    public String getDate() {
      return date;
    }

    public String getDate_desc() {
      return date_desc;
    }

    public int getIs_limit() {
      return is_limit;
    }

    public String getLimit() {
      return limit;
    }

    public void setClick_url(String click_url) {
      this.click_url = click_url;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public void setDate_desc(String date_desc) {
      this.date_desc = date_desc;
    }

    public void setIs_limit(int is_limit) {
      this.is_limit = is_limit;
    }

    public void setLimit(String limit) {
      this.limit = limit;
    }
  }

  public static class LimitCityListBean {

    /**
     * city_key : beijing
     * city_name : 北京
     * click_url :
     */

    private String city_key;
    /**
     * Per the sample, city_key holds the identifier form ("beijing") and city_name holds the
     * displayed name.
     */
    private String city_name;
    private String click_url;

    public String getCity_key() {
      return city_key;
    }

    public String getCity_name() {
      return city_name;
    }

    public String getClick_url() {
      return click_url;
    }

    public void setCity_key(String city_key) {
      this.city_key = city_key;
    }

    public void setCity_name(String city_name) {
      this.city_name = city_name;
    }

    public void setClick_url(String click_url) {
      this.click_url = click_url;
    }
  }
}
