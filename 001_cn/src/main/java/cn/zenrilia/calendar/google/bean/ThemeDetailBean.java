/*
 * Response wrapper extending BaseResponse whose data field holds a BgDetailBean.
 */
package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.bean.net.BgDetailBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class ThemeDetailBean extends BaseResponse {
    public BgDetailBean data;
}
