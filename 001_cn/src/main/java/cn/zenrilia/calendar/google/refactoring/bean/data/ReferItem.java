package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * Where a record came from: the referring data's type, user and id, and the post it was added
 * from with its name, link and picture.
 */
public class ReferItem {
    public String ref_type = "";
    public String ref_user_id = "";
    public String ref_data_id = "";
    public String name = "";
    public String url = "";
    public String postid = "";
    public String picurl = "";
}
