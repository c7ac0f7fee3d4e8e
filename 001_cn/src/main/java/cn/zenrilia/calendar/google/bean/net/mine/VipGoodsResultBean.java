/*
 * Response wrapper whose data field is the list of VipGoodsBean items.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class VipGoodsResultBean extends BaseResponse {
    public List<VipGoodsBean> data;
}
