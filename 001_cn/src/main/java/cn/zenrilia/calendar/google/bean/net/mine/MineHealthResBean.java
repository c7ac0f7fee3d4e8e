/*
 * Response wrapper whose data field holds one MineHealthBean.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class MineHealthResBean extends BaseResponse {
    public MineHealthBean data;
}
