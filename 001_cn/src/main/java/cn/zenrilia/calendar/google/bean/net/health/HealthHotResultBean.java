/*
 * Response wrapper whose data is a BaseListBean of hot HealthPostBean posts.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class HealthHotResultBean extends BaseResponse {

    public BaseListBean<HealthPostBean> data;

}
