/*
 * Generic paged list variant, with a boolean has_more and its items in data_list.
 */
package cn.zenrilia.calendar.google.bean.net;

import java.util.List;

public class BaseNewListBean<T> {

    public int incr_by;
    public long offset;
    public boolean has_more;
    public List<T> data_list;
}
