/*
 * Holds the hot-word list in the data field of a BaseResponse.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 搜索热词接口返回的内容
 */
public class SearchHotWordResultBean extends BaseResponse{

    public SearchHotWordBean data;
}
