/*
 * Response wrapper carrying a single FortuneGuideBean in its data field.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class FortuneGuideResBean extends BaseResponse {
    public FortuneGuideBean data;
}
