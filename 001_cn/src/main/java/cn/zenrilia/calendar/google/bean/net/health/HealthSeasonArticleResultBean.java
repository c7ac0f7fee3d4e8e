/*
 * Response wrapper whose data is a BaseListBean of dated groups of seasonal posts.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class HealthSeasonArticleResultBean extends BaseResponse {

    public BaseListBean<HealthSeasonPostBean> data;

}
