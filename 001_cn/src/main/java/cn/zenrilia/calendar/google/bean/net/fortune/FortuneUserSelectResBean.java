/*
 * Response wrapper carrying one FortuneNetBean user in its data field.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class FortuneUserSelectResBean extends BaseResponse {
    public FortuneNetBean data;
}
