/*
 * Response wrapper whose data is a list of FortuneSpot concern groups.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class QuestionPanelResBean extends BaseResponse {
    public List<FortuneSpot> data;
}
