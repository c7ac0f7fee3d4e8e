/*
 * One recent dream entry: a numeric id, a name that starts empty, and parentId.
 */
package cn.zenrilia.calendar.google.bean.net;

public class RecentDreamItemBean {

    public int id;
    public String name = "";
    public int parentId;

}
