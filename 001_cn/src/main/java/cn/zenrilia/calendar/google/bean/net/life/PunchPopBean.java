/*
 * Holds the texts and icon of the bottom check-in prompt; isPunchDown reports whether type equals
 * "down".
 */
package cn.zenrilia.calendar.google.bean.net.life;

import app.support.StringUtils;

/**
 * 生活版防疫打卡-打卡-获取底部打卡提示
 */
public class PunchPopBean {

    public String title;//主标题

    public String sub_title;//副标题

    public String desc;//提示

    public String bottom;//打开卡的底部提示

    public String button;//打卡按钮文字

    public String type;//按钮是否可点击（up），down（不可点击）

    public String icon;//图片链接


    /**
     * Returns false for any other type value, including "up".
     */
    public boolean isPunchDown() {
        return StringUtils.equalsContent(type, "down");
    }
}
