/*
 * Data holder for one featured question item with its spot, group, price and popularity fields.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 占卜问道 -> 精选问题bean类
 */
public class QuestionItemBean {
    /**
     * String keys naming the hot-question and all-question item types.
     */
    public static final String HOT_QUESTION_TYPE = "hot_question";
    public static final String ALL_QUESTION_TYPE = "all_question";
    public String spot_img;
    public String spot_id;
    public String spot_tag;
    public String content;
    public String desc;
    public int group_id;
    public int kins_expected;
    public String favor_rate_str;
    public String customer_cnt_str;
    public String customer_cnt;
    public String group_name;
    public String price_formatted;
    public String price;
}
