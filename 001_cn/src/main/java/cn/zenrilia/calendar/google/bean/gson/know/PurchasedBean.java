/*
 * Response wrapper whose data holds a list of purchased items.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 描述： 新的数据类型描述
 */
public class PurchasedBean extends BaseResponse {
    public PurchasedListBean data;
}
