/*
 * Generic page of list results with offset paging; hasMore is true only when has_more equals 1.
 */
package cn.zenrilia.calendar.google.bean.net;

import java.util.List;

public class BaseListBean<T> {

    public int has_more;
    public int incr_by;
    public long last_offset;
    public List<T> list;

    public boolean hasMore() {
        return has_more == 1;
    }

}
