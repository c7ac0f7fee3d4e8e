/*
 * Response for a page of video comments. data holds CommentBean items, and total and total_count
 * hold two separate counts, each with a getter and setter.
 */
package cn.zenrilia.calendar.google.bean.net.video;

import cn.zenrilia.calendar.google.bean.net.CommentBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class VideoCommentListBean extends BaseResponse
{
    private int                total;
    private int                total_count;
    private List<CommentBean> data;

    public List<CommentBean> getData()
    {
        return data;
    }

    public int getTotal()
    {
        return total;
    }

    /**
     * getTotalCount and setTotalCount give camel-case access to the total_count field, which keeps
     * its underscore. They are not tied to total.
     */
    public int getTotalCount()
    {
        return total_count;
    }

    public void setData(List<CommentBean> data)
    {
        this.data = data;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setTotalCount(int total_count)
    {
        this.total_count = total_count;
    }
}
