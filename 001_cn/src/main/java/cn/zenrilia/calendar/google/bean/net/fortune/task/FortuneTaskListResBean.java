/*
 * Response wrapper whose data is the list of bubble tasks.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 运势-泡泡任务
 */
public class FortuneTaskListResBean extends BaseResponse {

    public List<FortuneTaskBean> data;

}
