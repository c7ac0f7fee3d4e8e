/*
 * Holds one card's config in public fields. canHide and isHide turn the int flags into booleans,
 * true only for exactly 1.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

/**
 * 日历卡片的 隐藏配置实体
 */

public class CardConfigBean
{

    public int id;
    public int can_hide;
    public String module_name;
    public String module_type;
    public int hide_status;

    public boolean canHide()
    {
        return can_hide == 1;
    }

    public boolean isHide()
    {
        return hide_status == 1;
    }
}
