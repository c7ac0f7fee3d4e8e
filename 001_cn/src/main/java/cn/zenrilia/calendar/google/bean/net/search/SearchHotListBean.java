/*
 * Response whose public data field holds the list of SearchHotBean entries.
 */
package cn.zenrilia.calendar.google.bean.net.search;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class SearchHotListBean extends BaseResponse
{
    public List<SearchHotBean> data;
}
