/*
 * Response model that carries a single URL string nested under its data field.
 */
package cn.zenrilia.calendar.google.bean.gson;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * desc   :  Search 搜索结果视图
 **/
public class SearchUrlResultBean extends BaseResponse {
    public SearchUrlBean data;

    /**
     * The url field has no default, so it stays null when absent.
     */
    public static class SearchUrlBean {
        public String url;
    }
}
