/*
 * Response wrapper whose data holds CalHealthBean items inside the shared BaseListBean generic.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class CalHealthDataBean extends BaseResponse {
    public BaseListBean<CalHealthBean> data;
}
