/*
 * Response whose data is itself the list of recent dream entries, empty rather than null on a new
 * instance.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class RecentDreamListBean extends BaseResponse {
    public ArrayList<RecentDreamItemBean> data = new ArrayList<>();
}
