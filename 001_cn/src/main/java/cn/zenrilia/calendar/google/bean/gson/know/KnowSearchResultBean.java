/*
 * Search response with result data and a page number for the next request.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * @desc:  搜索结果描述
 */
public class KnowSearchResultBean extends BaseResponse {

    public KnowSearchResultDataBean data;
    /**
     * Set for the next page request.
     */
    public int nowPage; // 下次请求页数
}
