/*
 * Response listing search hint entries, each with an id and a name.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

/**
 * @desc:  搜索关键字描述
 */
public class KnowSearchHintKeywordsBean extends BaseResponse {

    /**
     * No default value, so this stays null when the response lacks data.
     */
    public ArrayList<HintDataBean> data;

    public class HintDataBean {
        public long id;
        public String name;
    }
}
