/*
 * Response wrapper whose data field holds one MineUserBean.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class MineUserResBean extends BaseResponse {
    public MineUserBean data;
}
