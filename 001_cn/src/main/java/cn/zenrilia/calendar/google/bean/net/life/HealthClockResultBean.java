/*
 * Extends BaseResponse with a HealthClockBean payload in the data field.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class HealthClockResultBean extends BaseResponse {

    public HealthClockBean data;
}
