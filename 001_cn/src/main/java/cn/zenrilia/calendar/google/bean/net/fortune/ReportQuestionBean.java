/*
 * Serializable data holder for one customizable report item with spot, group, price and banner
 * fields.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import java.io.Serializable;

/**
 * 专属报告bean类
 */
public class ReportQuestionBean implements Serializable {
    public long spot_id;
    public long group_id;
    public String group_name;
    public String spot_img;
    public String spot_tag;
    public String content;
    public String desc;
    public long item_id;
    public String price;
    public String price_formatted;
    public String price_unit;
    public int kins_expected;
    public String favor_rate_str;
    public String group_banner;

    /**
     * True when more than one user is expected: kins_expected 2 gives true, 1 or 0 false.
     */
    public boolean isCombineUser() {
        return kins_expected > 1;
    }
}
