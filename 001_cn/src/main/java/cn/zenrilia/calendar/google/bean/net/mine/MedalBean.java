/*
 * Describes one medal by icon, name, description and integer type.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class MedalBean {

    public String icon;

    public String name;

    public String desc;

    public int type;
}
