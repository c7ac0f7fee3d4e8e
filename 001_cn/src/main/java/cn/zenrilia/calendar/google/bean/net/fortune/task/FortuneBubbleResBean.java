/*
 * Response wrapper carrying a FortuneBubbleData in data.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class FortuneBubbleResBean extends BaseResponse {

    public FortuneBubbleData data;

}
