/*
 * Plain data holder for an activity's extra details; its text fields start empty rather than null.
 */
package cn.zenrilia.calendar.google.bean.gson;

/**
 * desc   :  Activity 扩展数据
 **/
public class FishActivityBeanExtend {

    public long id;
    public String title = "";
    public String desc = "";
    public String join_desc = "";
    public String link = "";
    public int user_count;
    public int join_count;

}
