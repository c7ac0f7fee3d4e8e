/*
 * Response whose data is a list of hot search keywords.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * @desc:  搜索关键字描述
 */
public class KnowSearchKeywordsBean extends BaseResponse {

    /**
     * Has no initializer, so it is null when absent.
     */
    public ArrayList<KeywordsDataBean> data;
}
