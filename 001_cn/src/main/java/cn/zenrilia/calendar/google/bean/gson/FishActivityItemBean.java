/*
 * Plain data holder for one activity entry, with a sort number, a type and display text, all text
 * defaulting to empty.
 */
package cn.zenrilia.calendar.google.bean.gson;

/**
 * desc   :  Activity type class
 **/
public class FishActivityItemBean {

    public String top_desc = "";
    public int sort;
    public String type = "";
    public String link = "";
    public String title = "";
    public String desc = "";
    public String image = "";
    public long id;
}
