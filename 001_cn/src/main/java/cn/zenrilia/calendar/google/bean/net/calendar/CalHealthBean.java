package cn.zenrilia.calendar.google.bean.net.calendar;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One dated health article with a title, cover, share link, praise state, praise count and a list
 * of titled sections.
 */
public class CalHealthBean {

    public String date;
    public String title;
    public String cover;
    public String share_link;

    /**
     * 是否点赞
     */
    public int has_praise;
    public long post_id;
    //总点赞数
    public long praise;
    public List<CalHealthSectionBean> section_list;

    public boolean hasPraise() {
        // Only the value 1 counts as praised, so 0 or any other value returns false.
        return has_praise == 1;
    }

    @Expose(serialize = false, deserialize = false)
    public String nlDate;
    @Expose(serialize = false, deserialize = false)
    public int scrollY;
}
