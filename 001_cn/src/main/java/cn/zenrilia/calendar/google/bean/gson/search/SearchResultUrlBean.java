/*
 * Response whose data field holds one url, through UrlKeyword.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class SearchResultUrlBean extends BaseResponse {

    public UrlKeyword data;

}
