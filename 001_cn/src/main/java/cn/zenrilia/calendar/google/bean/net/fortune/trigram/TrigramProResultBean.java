/*
 * Response wrapper carrying a single trigram reading in data.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.trigram;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TrigramProResultBean extends BaseResponse {

    /**
     * 卦文
     */
    public TrigramProBean data;

}
