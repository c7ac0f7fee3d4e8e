/*
 * One VIP privilege with title, icon, content and a priv_type code. PrivilegeExtraBean adds an
 * account string and a list of discounted measure items, each with a normal and a VIP price.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import java.util.List;

public class VipPrivilegeBean {

    /**
     * Named priv_type codes; the values are sparse, so a code not listed here has no named
     * constant.
     */
    public static final int TYPE_RECOVER = 2;
    public static final int TYPE_CE_SUAN = 3;
    public static final int TYPE_EXCEPT = 6;
    public static final int TYPE_MESSAGE = 9;
    public static final int TYPE_FORTUNE = 11;
    public static final int TYPE_TYPHOON = 12;
    public static final int TYPE_RAIN = 13;
    public static final int TYPE_NOTICE = 14;
    public static final int TYPE_WEEKLY = 15;
    public static final int TYPE_SKIN = 17;
    public static final int TYPE_QUESTION = 19;
    public static final int TYPE_VIDEO = 20;

    public int priv_type;

    public String title;

    public String sub_title;

    public String icon;

    public PrivilegeExtraBean extra;

    public String content;

    public String priv_type_desc;

    public static class PrivilegeExtraBean {

        public String wx_account;

        public List<MeasureDiscountBean> measure_discounts;
    }

    public static class MeasureDiscountBean {
        public String icon;

        public String jump_url;

        /**
         * Both prices are Strings, so any arithmetic or comparison on them needs parsing first.
         */
        public String price;

        public String vip_price;

        public String name;
    }
}
