/*
 * BaseResponse whose data field carries the hot keywords and today's search count.
 */
package cn.zenrilia.calendar.google.bean.gson.search;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * Json对应bean
 */
public class SearchTaskInfoResponseBean extends BaseResponse{

    public SearchTaskInfoBean data;
}
