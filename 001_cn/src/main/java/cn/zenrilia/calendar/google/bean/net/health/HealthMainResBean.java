/*
 * Response wrapper whose data is the list of health home modules.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class HealthMainResBean extends BaseResponse {

    public List<HealthMainBean> data;

}
