/*
 * Response wrapper that carries a FortuneDataBean in its data field.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class FortuneDataResBean extends BaseResponse {

    public FortuneDataBean data;

}
