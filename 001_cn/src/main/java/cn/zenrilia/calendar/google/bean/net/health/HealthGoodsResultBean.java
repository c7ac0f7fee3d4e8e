/*
 * Response wrapper whose data is a BaseListBean of HealthGoodsBean products.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class HealthGoodsResultBean extends BaseResponse {

    public BaseListBean<HealthGoodsBean> data;

}
