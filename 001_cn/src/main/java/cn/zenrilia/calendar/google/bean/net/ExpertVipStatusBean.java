/*
 * Response with an expert's uid, expert status and VIP period; data is created up front, so
 * callers start from defaults.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

/**
 * 专家vip状态
 */
public class ExpertVipStatusBean extends BaseResponse {
    public Data data = new Data();

    public static class Data {
        public String uid = "";
        //        1入驻中 2 入驻结束
        public int expert_status;
        public int vip_status;
        public long vip_start_date;
        public long vip_expire_date;
    }
}
