/*
 * Response for VIP details. VipInfoResult bundles the user's VIP state, guide text, comparison
 * rows, privileges in flat and sectioned form, and recommended titles.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class VipInfoResultBean extends BaseResponse {

    public VipInfoResult data;

    public static class VipInfoResult {

        public VipUserInfoBean user;

        public VipGuideBean card_info;

        public List<VipCompareBean> compare_info;

        public List<VipPrivilegeBean> privilege;

        public List<VipPrivilegeSectionBean> privilege_v2;

        public List<VipRecBean> rec_title;
    }
}
