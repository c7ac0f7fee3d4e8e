/*
 * Response wrapper whose data is a BaseNewListBean of TrigramProBean readings.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.trigram;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class TrigramListResultBean extends BaseResponse {

    public BaseNewListBean<TrigramProBean> data;

}
