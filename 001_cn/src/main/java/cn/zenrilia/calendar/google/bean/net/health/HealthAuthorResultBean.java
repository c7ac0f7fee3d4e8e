/*
 * Response wrapper whose data is a BaseListBean of TodayUser authors, reusing the user type from
 * the today feed.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class HealthAuthorResultBean extends BaseResponse {

    public BaseListBean<TodayUser> data;

}
