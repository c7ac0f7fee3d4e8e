/*
 * Response wrapper whose data carries a BaseNewListBean of LuckCoinRecordBean ledger entries.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.bean.net.BaseNewListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class LuckCoinRecordListBean extends BaseResponse {
    public BaseNewListBean<LuckCoinRecordBean> data;
}
