/*
 * Pairs a card id with an int hide status. Both are set by the constructor and stay publicly
 * writable.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

/**
 * 只包含卡片id 与 是否隐藏两个字段的 基础Bean
 */

public class SimpleCardBean
{
    public int id;
    public int hide_status;

    public SimpleCardBean(int id, int hide_status)
    {
        this.id = id;
        this.hide_status = hide_status;
    }
}
