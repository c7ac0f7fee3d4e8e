/*
 * Name and alias strings, both empty by default.
 */
package cn.zenrilia.calendar.google.bean;

public class NameInfo extends BaseBean{
    public String name = "";
    public String alias = "";
}
